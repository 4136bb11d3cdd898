package cn.quaderex.feitu.presenter.contract;

/**
 * Single generic method, so a lambda can implement it. Loads one page for a query; lastStudyTime
 * is the time cursor left by the previous page. isRefresh is boxed and may be null.
 */
public interface ResultCallbackView<T> {
    void onResult(int pageSize, int pageNo, String lastStudyTime, T query, Boolean isRefresh);
}
