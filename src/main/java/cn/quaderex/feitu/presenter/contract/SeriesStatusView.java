package cn.quaderex.feitu.presenter.contract;

/**
 * Favor actions for the study at a list position: updateFavorStudy files it under the comma-joined
 * classifyIds (isAdd is true when adding to favorites, false when cancelling), and addFavorClassify
 * creates a favor classify named classifyName.
 */
public interface SeriesStatusView {
    void updateFavorStudy(String classifyIds, int index, Boolean isAdd);

    void addFavorClassify(String classifyName, int index);
}
