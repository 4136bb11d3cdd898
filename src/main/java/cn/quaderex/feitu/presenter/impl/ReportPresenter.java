/*
 * Loads a series report and signature picture addresses for a ReportView. loadReport picks its
 * credential in a fixed order: the QR entity's cloud key, then the entity's own token, then the
 * session token from ApiHelper. The first two use the pat/report path and different API methods. A
 * non-success reply is dropped without calling the view.
 */
package cn.quaderex.feitu.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.quaderex.base.AppConfig;
import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.feitu.callback.ReportView;
import cn.quaderex.feitu.presenter.contract.QrCodeRecordView;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.ReportResponse;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 获取报告信息及报告地址
 */

public class ReportPresenter implements QrCodeRecordView {

    /**
     * Receives reports, signature URLs and transport errors, and is the owner passed to bindCall.
     */
    private ReportView view;

    /**
     * The context argument is neither stored nor used.
     */
    public ReportPresenter(ReportView view, Context context) {
        this.view = view;
    }

    @Override
    public void loadReport(QrCodeEntity qrCodeEntity, String seriesId, String seriesUuid, String hospitalCode, String reportType) {

        // The path starts as "series/report/" plus the series uuid. When the QR entity has a cloud
        // key or a token, the prefix is swapped, so a uuid of "a" becomes "pat/report/a".
        String path = "series/report/" + seriesUuid;
        final Call<ResponseBody> report;
        if (qrCodeEntity != null && !TextUtils.isEmpty(qrCodeEntity.getCloudKey())) {
            path = path.replace("series/report", "pat/report");
            report = ApiService.api.fetchSeriesReportByUrl(path, hospitalCode, seriesId, reportType, qrCodeEntity.getCloudKey());
        } else if (qrCodeEntity != null && !TextUtils.isEmpty(qrCodeEntity.getToken())) {
            path = path.replace("series/report", "pat/report");
            report = ApiService.api.fetchReportByUrl(path, hospitalCode, seriesId, reportType, qrCodeEntity.getToken());
        } else {
            // With no QR entity, or with one that has neither key nor token, the plain
            // series/report path is used with the session token.
            String token = ApiHelper.getToken();
            report = ApiService.api.fetchReportByUrl(path, hospitalCode, seriesId, reportType, token);
        }
        report.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean fromCache) {
                boolean success = ApiHelper.isSuccess(entity);
                // A non-success reply is dropped; only a transport message reaches error.
                if (success) {
                    String result = entity.getResult();
                    ReportResponse.ReportEntity fromJson = GsonHolder.gson.fromJson(result, ReportResponse.ReportEntity.class);
                    view.showReport(fromJson);
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                view.error(message);
                return false;
            }
        });
        RequestManager.bindCall(view, report);
    }

    /**
     * 获取签名图片地址
     */
    @Override
    public void loadSignatureUrl(String signatureKey, final int type) {
        // Fetches the picture path for a signature key. type is passed through unchanged to the
        // view.
        final Call<ResponseBody> call = ApiService.api.getUserPicture(signatureKey, ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean fromCache) {
                boolean success = ApiHelper.isSuccess(entity);
                if (success) {
                    String result = entity.getResult();
                    // The result is appended to BASE_URL with no separator added: a result of
                    // "sig/1.png" gives BASE_URL + "sig/1.png".
                    String codeUrl = AppConfig.BASE_URL + result;
                    view.showSignature(codeUrl, type);
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                // Failures are silent, and the view is not told.
                return false;
            }
        });
        RequestManager.bindCall(view, call);
    }
}
