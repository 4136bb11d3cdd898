/*
 * Presenter for the image-based verification step before an SMS code is sent, reporting to a
 * VerifyView. loadVerifyImage fetches and parses the verification images for display. sendSmsCode
 * submits the phone, SMS type, token and slider distance, then reports completion or the error
 * code. Neither call is bound through RequestManager, and neither uses ApiHelper's session token.
 */
package cn.quaderex.feitu.presenter.impl;

import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.feitu.callback.VerifyView;
import cn.quaderex.feitu.presenter.contract.ImageLoadView;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.VerifyImagesBean;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.callback.ResponseCallback;
import okhttp3.ResponseBody;

/**
 * 获取并提交验证图片
 */
public class VerifyImagesPresenter implements ImageLoadView {

    private VerifyView view;

    public VerifyImagesPresenter(VerifyView view) {
        this.view = view;
    }


    @Override
    public void loadVerifyImage() {
        ApiService.service.getVerifyImage().enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean from_cache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    // The parsed bean goes to the view as is, with no null check; a response that
                    // is not a success shows nothing and calls no error.
                    VerifyImagesBean bean = GsonUtils.fromJson(responseEntity.getResult(), VerifyImagesBean.class);
                    view.showVerifyImages(bean);
                }
                return false;
            }

            @Override
            public void onError(String code, String errorMsg) {
                view.error(errorMsg);
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }
        });
    }



    /**
     * Asks for the SMS code, with the slider distance as the answer for the verification images.
     * Success only calls onVerifyDone.
     * Errors pass both code and message to showVerifyResult, so the view can branch on the code.
     */
    @Override
    public void sendSmsCode(String phone, int smsType, String token, int distance) {
        // token is the caller's argument, not ApiHelper.getToken(), and is passed on as given.
        ApiService.service.sendSmsCode(phone, smsType, token, distance).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean from_cache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    // A response that is not a success reaches neither onVerifyDone nor
                    // showVerifyResult from this callback.
                    view.onVerifyDone();
                }
                return false;
            }

            @Override
            public void onError(String code, String errorMsg) {
                view.showVerifyResult(code,errorMsg);
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }
        });

    }
}
