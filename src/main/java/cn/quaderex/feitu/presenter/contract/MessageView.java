package cn.quaderex.feitu.presenter.contract;

/**
 * Single method taking only text, so a lambda can implement it.
 */
public interface MessageView {
    void showMessage(String message);
}
