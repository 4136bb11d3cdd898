/*
 * Callback interface delivering an int result together with a Boolean flag that, being boxed, may
 * be null.
 */
package cn.quaderex.view;

public interface IntBooleanCallback {

    public void onResult(int result, Boolean flag);
}
