/*
 * Receives the loaded list of apartment result entries. Errors arrive through the inherited error
 * callback.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.model.response.ApartmentResponse;
import cn.quaderex.view.ErrorCallback;

import java.util.List;

public interface ApartmentListView extends ErrorCallback {
    void onApartmentsLoaded(List<ApartmentResponse.ResultBean> apartments);
}
