package cn.quaderex.feitu.presenter.contract.callback;

/**
 * Receives a single result as a series id paired with its URL.
 */
public interface SimpleCallback {
    void onResult(String seriesId, String url);
}
