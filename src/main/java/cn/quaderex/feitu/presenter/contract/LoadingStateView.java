package cn.quaderex.feitu.presenter.contract;

/**
 * Three no-argument state callbacks, so the implementer holds any state they change.
 */
public interface LoadingStateView {
    void hideLoading();

    void showEmpty();

    void showLoading();
}
