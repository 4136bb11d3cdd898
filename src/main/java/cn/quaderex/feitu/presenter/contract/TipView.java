package cn.quaderex.feitu.presenter.contract;

/**
 * Both methods take one String, so only the method name tells them apart.
 */
public interface TipView {
    void showTip(String message);

    void showWarning(String warning);
}
