package cn.quaderex.image.imagelist;

import cn.quaderex.listener.HabitSaveListener;
import cn.quaderex.model.entity.PrResultBean;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.view.ErrorCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks the image viewer screen receives from its presenter: a series' image list or its
 * failure, the PR list and a saved PR, a changed KO mark, a series thumbnail and a saved habit.
 * Errors also arrive through ErrorCallback.
 */
public interface ImageListView extends ErrorCallback, HabitSaveListener {
    void showImageList(ArrayList<ImageListResponse.ImageListEntity> data, String seriesUuid, String seriesId);

    void showImageError(String seriesUuid, String message);

    void onPrListLoaded(List<PrResultBean.SeriesListBean.PrListBean> list);

    void refreshPrList();

    void onKoChanged(String imageUuid);

    void showSeriesIcon(String iconKey, String iconUrl);
}
