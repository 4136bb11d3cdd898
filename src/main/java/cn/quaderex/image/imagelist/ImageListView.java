package cn.quaderex.image.imagelist;

import cn.quaderex.model.entity.PrResultBean;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.view.ErrorCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks the image list screen receives: loading, empty and error states, the image and series
 * lists, and two-part messages. Errors also arrive through ErrorCallback.
 */
public interface ImageListView extends ErrorCallback {
    void showLoading();

    void showEmpty();

    void showError(String info);

    void showImageList(ArrayList<ImageListResponse.ImageListEntity> data, String selectedSopuid,String studyuid);

    void showSeriesList(List<PrResultBean.SeriesListBean.PrListBean> list);

    void showMessage(String msg1, String msg2);

    void showPrResult(String msg1, String msg2);
}
