package cn.quaderex.feitu.presenter.contract;

/**
 * isJump is a boxed Boolean and may be null. cancelSeries takes no such flag.
 */
public interface SeriesStatusView {
    void updateSeriesStatus(String studyId, int index, Boolean isJump);

    void cancelSeries(String studyId, int index);
}
