/*
 * Receives series search results with a key string and a boxed Boolean flag, which may be null.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.view.ErrorCallback;

import java.util.List;

public interface SeriesSearchView extends ErrorCallback {
    void showSeriesSearchResult(List<SeriesEntity> data, String key, Boolean search);
}
