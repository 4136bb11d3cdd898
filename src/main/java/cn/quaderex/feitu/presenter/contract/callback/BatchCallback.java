package cn.quaderex.feitu.presenter.contract.callback;

/**
 * Progress callbacks for a multi-item job; all counts and sizes arrive as strings, not numbers.
 */
public interface BatchCallback {

    void onResult(String current, String total);

    void onPartial(String seriesId, String current, String total);

    void onDetail(String shown, String current, String seriesId, String size, String total);

    void onComplete(String shown, String current, String seriesId, String total, String path, String relPath);

    void onFailure(String seriesId, String shown, String current, String total, String fileName);
}
