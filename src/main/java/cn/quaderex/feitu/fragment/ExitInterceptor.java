/*
 * Lets a screen veto an exit request; returning true blocks the exit.
 */
package cn.quaderex.feitu.fragment;

public interface ExitInterceptor {
    boolean onExitRequested();
}
