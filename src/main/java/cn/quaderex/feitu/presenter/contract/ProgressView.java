package cn.quaderex.feitu.presenter.contract;

/**
 * Logs the session out, or cancels the account, on the server.
 */
public interface ProgressView {
    void unregister();

    void logout();
}
