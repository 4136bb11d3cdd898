/*
 * No-argument callback the note handler fires when the active note is tapped again.
 */
package app.gesture.listener;

public interface RefreshListener {

    void onRefresh();
}
