package cn.quaderex.feitu.presenter.contract;

/**
 * Single method taking only text, so a lambda can implement it.
 */
public interface AuthErrorView {
    void showAuthError(String message);
}
