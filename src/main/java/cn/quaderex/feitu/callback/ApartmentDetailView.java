/*
 * Receives an apartment's details and, separately, a decoded Android Bitmap tagged with an office
 * name. Errors arrive through the inherited error callback.
 */
package cn.quaderex.feitu.callback;

import android.graphics.Bitmap;

import cn.quaderex.model.response.ApartmentResponse;
import cn.quaderex.view.ErrorCallback;

public interface ApartmentDetailView extends ErrorCallback {
    void showApartmentDetail(ApartmentResponse.ResultBean apartmentBean);

    void showApartmentImage(String officeName, Bitmap bitmap);
}
