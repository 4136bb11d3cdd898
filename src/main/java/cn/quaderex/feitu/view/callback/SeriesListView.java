/*
 * Single callback that delivers a list of series with a user name and a boxed Boolean flag.
 */
package cn.quaderex.feitu.view.callback;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.view.ErrorCallback;

import java.util.List;

public interface SeriesListView extends ErrorCallback {
    void showSeriesList(List<SeriesEntity> list, String userName, Boolean this_user);
}
