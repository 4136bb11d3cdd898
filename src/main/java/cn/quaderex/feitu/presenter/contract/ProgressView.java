package cn.quaderex.feitu.presenter.contract;

/**
 * Two no-argument callbacks. Any visible state lives in the implementer.
 */
public interface ProgressView {
    void hideProgress();

    void showProgress();
}
