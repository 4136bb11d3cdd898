package cn.quaderex.feitu.view;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.view.ErrorCallback;

import java.util.List;

/**
 * isLoadMore is a boxed Boolean, so an implementation must handle null before unboxing it.
 */
public interface SeriesView extends ErrorCallback {

    void showSeries(List<SeriesEntity> list, String noticeContent, Boolean isLoadMore);

}
