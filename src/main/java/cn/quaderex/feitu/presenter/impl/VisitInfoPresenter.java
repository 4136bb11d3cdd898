/*
 * Lists, adds and deletes follow-up visits for a study's report series. Listing and deleting go
 * through ApiService with the shared callback wrapper and are bound to the view. Adding builds a
 * JSON body by hand and posts it with its own OkHttpClient on a new thread, so its reply is only
 * logged. Of the three methods, only loadVisits ever shows anything on the view.
 */
package cn.quaderex.feitu.presenter.impl;

import cn.quaderex.base.AppConfig;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.callback.VisitInfoView;
import cn.quaderex.feitu.presenter.contract.ImageUploadView;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ReportVisiteInfoEntity;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随访信息获取
 */
public class VisitInfoPresenter implements ImageUploadView {

    /**
     * Receives the parsed visit list, and is the owner passed to bindCall.
     */
    private VisitInfoView view;

    public VisitInfoPresenter(VisitInfoView view) {
        this.view = view;
    }

    @Override
    public void loadVisits(String hospitalCode, String studyId, String studyUuid, String reportSeriesUuid) {
        String token = ApiHelper.getToken();
        Call<ResponseBody> visitInfo = ApiService.api.listFollowUpVisits(hospitalCode, studyId, studyUuid, reportSeriesUuid, token);
        visitInfo.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean fromCache) {
                // Only a successful reply is shown; a non-success reply or a transport message
                // leaves the view unchanged.
                boolean success = ApiHelper.isSuccess(entity);
                if (success) {
                    ReportVisiteInfoEntity reportVisiteInfoEntity = GsonUtils.fromJson2(entity.getResult(), ReportVisiteInfoEntity.class);
                    view.showVisitInfo(reportVisiteInfoEntity);
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }
        });

        RequestManager.bindCall(view, visitInfo);
    }

    @Override
    public void addVisit(final String hospitalCode, final String studyId, final String studyUuid, final String reportSeriesUuid, final String studyDate, final String modality, final String visitsRemark) {
        String token = ApiHelper.getToken();

        // Each put has its own try block, so a failure on one key does not skip the rest.
        // JSONObject.put with a null value removes the key, so null arguments are left out of the
        // body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hospitalCode",hospitalCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("studyId",studyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("hospitalCode",hospitalCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("studyUuid",studyUuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("reportSeriesUuid",reportSeriesUuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("studyDate",studyDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("modality",modality);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("visitsRemark",visitsRemark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token is sent twice, as a query parameter and in the Token header; token "t" gives
        // API_URL + "rpt/fuv/visits?token=t".
        String urlS=AppConfig.API_URL+"rpt/fuv/visits"+"?token="+token;
        LogUtils.debug("excute------------", "----------------fdsfdsfdsfds----Response------" + jsonObject.toString() );
        // A new client is built on every call, and the request is not passed to
        // RequestManager.bindCall, so it is not tied to the view.
        final OkHttpClient client = new OkHttpClient().newBuilder().build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body =RequestBody.create(mediaType,jsonObject.toString());
        final Request.Builder builder = new Request.Builder();
        final Request request = builder
                .url(urlS).method("POST", body)
                .header("Content-Type","application/json")
                .header("Encrpt","true")
                .header("Device","App")
                .header("os", "Android")
                .header("appVersion", ApiHelper.getAppVersion())
                .header("osVersion", ApiHelper.getOsVersion())
                .header("Token",ApiHelper.getToken())
                .build();

        // execute() blocks until the reply arrives, and Android rejects network calls on the main
        // thread, so the request runs on its own thread.
        new Thread(new Runnable() {


            @Override
            public void run() {
                try {
                    Response response = client.newCall(request).execute();
                    LogUtils.debug("excute------------", "-----Response------" + response.body().string());
                } catch (IOException e) {
                    String message = e.getLocalizedMessage();
                    LogUtils.debug("excute------------", "-------------" + message);
                }
            }
        }).start();

    }

    /**
     * Deletes the visit visitsId. reportSeriesUuid is not sent. Result-free request: both
     * callbacks return false and never touch the view.
     */
    @Override
    public void deleteVisit(String hospitalCode, String studyId, String studyUuid, String reportSeriesUuid, String visitsId) {
        String token = ApiHelper.getToken();
        Call<ResponseBody> visitInfo = ApiService.api.updateFollowUpVisit(visitsId, hospitalCode, studyId, studyUuid, visitsId, token);
        visitInfo.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean fromCache) {
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }
        });

        RequestManager.bindCall(view, visitInfo);
    }
}
