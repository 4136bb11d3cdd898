package cn.quaderex.feitu.presenter.contract;

/**
 * reload takes no arguments, so the implementer must keep whatever query it repeats.
 */
public interface SearchRetryView {
    void reload();

    void showError(String message);
}
