package cn.quaderex.feitu.presenter.contract;

/**
 * Asks the server for the latest app release.
 */
public interface DismissView {
    void checkUpdate();
}
