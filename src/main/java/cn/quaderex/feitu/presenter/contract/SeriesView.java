package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.common2.model.SeriesEntity;

/**
 * Loads, adds and sets the favor classifies of a series' study. position and isNote are handed
 * back to the view unchanged; isNote is boxed and may be null.
 */
public interface SeriesView {
    void loadFavorClassifies(SeriesEntity seriesEntity, int position);

    void addFavorClassify(SeriesEntity seriesEntity, int position, String classify);

    void updateFavorStudy(SeriesEntity seriesEntity, int position, String classify, Boolean isNote);
}
