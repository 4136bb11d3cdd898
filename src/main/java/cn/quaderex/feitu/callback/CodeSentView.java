/*
 * Is told that a code was sent, with a message. It has no error callback.
 */
package cn.quaderex.feitu.callback;

public interface CodeSentView {
    void onCodeSent(String msg);
}
