package cn.quaderex.feitu.presenter.contract;

/**
 * Single generic method, so a lambda can implement it. isJump is boxed and may be null.
 */
public interface ResultCallbackView<T> {
    void onResult(int requestCode, int resultCode, String reportId, T result, Boolean isJump);
}
