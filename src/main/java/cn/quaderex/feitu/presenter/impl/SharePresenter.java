/*
 * shareStudy trims studyDate to a compact date, then enqueues the request with the fixed version
 * V4.0 and the token. The callback decodes a ShareDataBean from a successful result. Failures
 * reach view.error either through onError with the raw message or as a fixed timeout message.
 */
package cn.quaderex.feitu.presenter.impl;

import android.text.TextUtils;

import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.feitu.callback.ShareView;
import cn.quaderex.feitu.presenter.contract.FormSubmitView;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.ShareDataBean;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.callback.ResponseCallback;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Shares a study and hands the parsed share data to ShareView.
 */
public class SharePresenter implements FormSubmitView {
    /**
     * Checked for null in handleEntity before each use there.
     */
    private ShareView view;

    public SharePresenter(ShareView view) {
        this.view = view;
    }

    @Override
    public void shareStudy(String hospitalCode,
                           String pntStudyUuid,
                           String studyDate,
                           int validHours,
                           boolean anonymous,
                           boolean encrypted,
                           int viewHistory,
                           String qrSource,
                           boolean trainCase,
                           String trainCaseItems) {

        //将studyDate格式转换为YYYYMMDD
        if (!TextUtils.isEmpty(studyDate)) {
            // Only the text before the first space is kept, with hyphens removed. A value shaped
            // YYYY-MM-DD hh:mm is sent as YYYYMMDD, and a value without a space only loses its
            // hyphens. A null or empty studyDate is sent unchanged.
            String[] strings = studyDate.split(" ");
            if (strings.length > 0) {
                String date = strings[0].replace("-", "");
                studyDate = date;
            }
        }

        String version = "V4.0";
        // The eighth argument is the constant 1, not qrSource.
        Call<ResponseBody> call =
                ApiService.service.shareStudy(
                        hospitalCode,
                        pntStudyUuid,
                        studyDate,
                        validHours,
                        anonymous,
                        encrypted,
                        viewHistory,
                        1,
                        trainCase,
                        trainCaseItems,
                        version,
                        ApiHelper.getToken());

        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isFromCache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    String json = responseEntity.getResult();
                    // A null result with a success status produces no view call.
                    if (json != null) {
                        // When decoding gives null, the user sees the same timeout message as for
                        // a failed status.
                        ShareDataBean shareDataBean = GsonUtils.fromJson2(json, ShareDataBean.class);
                        if (shareDataBean != null && view != null) {
                            view.showShareData(shareDataBean);
                        } else {
                            if (view != null) {
                                view.error("网络超时，请稍后重试");
                            }
                        }
                    }
                } else if (view != null) {
                    // Any unsuccessful status is shown as this fixed timeout message, not the
                    // server's own message.
                    view.error("网络超时，请稍后重试");
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }

            // Errors from ResponseCallback's own error path pass the raw errorMsg through, unlike
            // the fixed message used above.
            @Override
            public void onError(String errorCode, String errorMsg) {
                view.error(errorMsg);
            }
        });

    }
}
