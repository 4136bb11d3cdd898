/*
 * Resolves where a study instance file can be fetched, then downloads the file's bytes for a
 * DownloadView. loadDownloadUrl picks one of three requests based on what the QrCodeEntity
 * carries, and hands the decoded DownloadUrl plus rawKey to the view. downloadFile prefixes a path
 * with AppConfig.VERSION_URL and fetches it through a ProgressHttpClient, posting each view
 * callback to the UI thread.
 */
package cn.quaderex.feitu.presenter.impl;

import android.text.TextUtils;

import cn.quaderex.base.AppConfig;
import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.AppController;
import cn.quaderex.feitu.callback.DownloadView;
import cn.quaderex.feitu.presenter.contract.QrCodeEditView;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.DownloadUrlResponse;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.okhttp.error.ApiErrors;
import cn.quaderex.okhttp.progress.ProgressHttpClient;
import cn.quaderex.okhttp.progress.ProgressResponseBody;

import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;

import java.io.IOException;

public class QrDownloadPresenter implements QrCodeEditView, ProgressResponseBody.ProgressListener {
    /**
     * Log tag for downloadFile.
     */
    private static final String TAG = "l";
    private DownloadView view;
    private ProgressHttpClient httpClient;
    private long lastTime = 0;
    /**
     * Holds the first length passed to onLength, not a time, and 0 means none has been recorded
     * yet. Nothing resets it, so later downloads keep the first value.
     */
    private long startTime;

    public QrDownloadPresenter(DownloadView view) {
        this.view = view;
        httpClient = new ProgressHttpClient(this);
    }

    @Override
    public void loadDownloadUrl(QrCodeEntity entity, String hospitalCode, String studyUuid, String seriesUuid, String instanceUuid, String rawKey) {
        Call<ResponseBody> downloadUrlCall = null;
        // This is the plain path. Both patient branches rewrite it, so instance uuid 42 gives
        // "pat/instance/42", while the fallback branch keeps "instance/42".
        String url = "instance/" + instanceUuid;

        // A patient id takes precedence, because it is checked first, and it is sent as the last
        // argument of fetchRawFileWithToken. A null entity skips both patient branches.
        if (entity != null && !TextUtils.isEmpty(entity.getPatientId())) {
            url = url.replace("instance", "pat/instance");
            downloadUrlCall = ApiService.service.fetchRawFileWithToken (
                    url,
                    hospitalCode,
                    "6",
                    studyUuid,
                    seriesUuid,
                    rawKey,
                    null,
                    entity.getPatientId()
            );

        } else if (entity != null && !TextUtils.isEmpty(entity.getPatientCode())) {
            // Only reached when there is no patient id. The patient code goes in the last slot of
            // fetchRawFileWithStm.
            url = url.replace("instance", "pat/instance");
            downloadUrlCall = ApiService.service.fetchRawFileWithStm (
                    url,
                    hospitalCode,
                    "6",
                    studyUuid,
                    seriesUuid,
                    rawKey,
                    null,
                    entity.getPatientCode()
            );

        } else {
            // With neither value, the plain instance path is kept and the login token fills the
            // last slot.
            downloadUrlCall = ApiService.service.fetchRawFileWithStm (
                    url,
                    hospitalCode,
                    "6",
                    studyUuid,
                    seriesUuid,
                    rawKey,
                    null,
                    ApiHelper.getToken()
            );
        }

        // Every branch assigns downloadUrlCall, so it is non-null here.
        downloadUrlCall.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isFromCache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    String json = responseEntity.getResult();
                    DownloadUrlResponse.DownloadUrl downloadUrl = GsonHolder.gson.fromJson(json, DownloadUrlResponse.DownloadUrl.class);
                    // rawKey is passed back unchanged alongside the decoded URL.
                    view.onDownloadUrlLoaded(downloadUrl, rawKey);
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String msg) {
                view.error(msg);
                return false;
            }
        });

        RequestManager.bindCall(view, downloadUrlCall);
    }

    @Override
    public void downloadFile(String path, final String fileName) {

        // path is appended to AppConfig.VERSION_URL without adding a separator.
        String url = AppConfig.VERSION_URL + path;
        LogUtils.debug(TAG, "downloadFilm url" + url);
        okhttp3.Call call = httpClient.newDownloadCall(url, 0);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // OkHttp calls onFailure on a background thread. ApiErrors maps the exception to a
                // message, and the error is posted to the UI thread.
                AppController.runOnUiThread(() -> view.error(ApiErrors.toApiError(e).getMessage()));
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body == null) return;
                    try {
                        // The array is final so the lambda below can capture it, and bytes() also
                        // closes the body.
                        final byte[] data = body.bytes();
                        if (data != null && data.length > 0) {
                            // The view renders the file, so it is handed over on the main thread.
                            AppController.runOnUiThread(() -> view.onFileDownloaded(data, fileName));
                            LogUtils.debug(TAG, "downloadFilm data" + data.length);
                        }
                    } catch (IOException e) {
                        // A read failure partway through the body is reported the same way as a
                        // network failure.
                        AppController.runOnUiThread(() -> view.error(ApiErrors.toApiError(e).getMessage()));
                    }
                } else {
                    // Non-successful responses are closed without a view callback.
                    response.close();
                }

            }
        });
        // The call is registered through addCall, which takes no view.
        RequestManager.addCall(call);
    }

    /**
     * No progress handling is done here.
     */
    @Override
    public void onProgress(long totalBytes, boolean done) {

    }

    @Override
    public void onLength(long length) {
        // 只记录第一次回调的长度
        if (startTime == 0) {
            startTime = length;
        }

    }
}
