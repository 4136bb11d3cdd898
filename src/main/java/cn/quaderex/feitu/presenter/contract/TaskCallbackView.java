package cn.quaderex.feitu.presenter.contract;

/**
 * Both callbacks receive a String only; neither passes an exception object.
 */
public interface TaskCallbackView {
    void onSuccess(String task);

    void onFailure(String error);
}
