package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.common2.model.SeriesEntity;

/**
 * Each method adds one argument to the previous one. isJump is boxed and may be null.
 */
public interface SeriesView {
    void showSeries(SeriesEntity seriesEntity, int index);

    void showSeriesWithTag(SeriesEntity seriesEntity, int index, String tag);

    void showSeriesDetail(SeriesEntity seriesEntity, int index, String tag, Boolean isJump);
}
