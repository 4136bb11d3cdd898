package cn.quaderex.feitu.presenter.contract;

/**
 * showContentWith adds a label, while showContent passes the text alone.
 */
public interface ContentView {
    void showContent(String content);

    void showContentWith(String content, String label);
}
