/*
 * Holds one refresh flag fixed at construction; the class has no accessor for it.
 */
package cn.quaderex.utils.event;

public class RefreshEvent<T> {
    private final boolean refresh;

    public RefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
