/*
 * Handles the user's images and real-name submission through ImageDataView. uploadImage compresses
 * a bitmap off the main thread and uploads it, and loadPhotoUrl turns a stored key into a full
 * URL. downloadImage fetches raw bytes through a ProgressHttpClient, and submitRealName sends the
 * identity form. Successful results go to the matching view callbacks, and messages arriving in
 * handleMessage go to view.error.
 */
package cn.quaderex.feitu.presenter.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.quaderex.base.AppConfig;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.callback.ImageDataView;
import cn.quaderex.feitu.presenter.contract.RealNameView;
import cn.quaderex.feitu.user.RealEntity;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.api.AvatarApi;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.okhttp.progress.ProgressHttpClient;
import cn.quaderex.okhttp.progress.ProgressResponseBody;
import cn.quaderex.util.BitmapUtils;

import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;

import java.io.IOException;

public class PhotoPresenter implements RealNameView, ProgressResponseBody.ProgressListener {
    /**
     * Log tag used by downloadImage.
     */
    private String tag = PhotoPresenter.class.getSimpleName();
    private ImageDataView view;
    /**
     * Built with this presenter as its progress listener, so its downloads report to onProgress
     * and onLength.
     */
    private ProgressHttpClient httpClient;

    public PhotoPresenter(ImageDataView view, Context context) {
        this.view = view;
        this.httpClient = new ProgressHttpClient(this);
    }

    /**
     * 压缩并上传图片
     */
    @Override
    public void uploadImage(final int kind, final Bitmap image) {
        (new AsyncTask<Void, Void, Call<ResponseBody>>() {
            @Override
            protected Call<ResponseBody> doInBackground(Void... voids) {
                // Scaling and JPEG encoding run in doInBackground, off the main thread. The
                // returned call is not run here; it is enqueued in onPostExecute on the main
                // thread.
                Bitmap scaledBmp = BitmapUtils.scaleBitmap(image, 1000);
                byte[] data = BitmapUtils.bitmapToJpegBytes(scaledBmp);
                return AvatarApi.uploadAvatar(kind, data);
            }

            @Override
            protected void onPostExecute(Call<ResponseBody> call) {
                call.enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    protected boolean handleEntity(ResponseEntity responseEntity, Boolean isFromCache) {
                        if (ApiHelper.isSuccess(responseEntity)) {
                            // The server's result string is paired with the original bitmap, not
                            // the scaled copy that was uploaded.
                            view.showNamedImage(responseEntity.getResult(), image);
                        } else {
                            view.error(responseEntity.getMessage());
                        }
                        return false;
                    }

                    @Override
                    protected boolean handleMessage(String msg) {
                        view.error(msg);
                        return false;
                    }
                });
            }
        }).execute();
    }

    /**
     * 根据图片key获取图片地址
     */
    @Override
    public void loadPhotoUrl(String photoKey, final int kind) {
        // A null, empty or all-whitespace key returns before any request, so the view gets no
        // callback. For example, "  " trims to length 0.
        if (photoKey == null) return;
        if (photoKey.trim().length() == 0) return;
        final Call<ResponseBody> call = ApiService.service.getUserPicture(
                photoKey,
                ApiHelper.getToken()
        );
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isFromCache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    String json = responseEntity.getResult();
                    // The result is treated as a path relative to AppConfig.BASE_URL and appended
                    // directly, without adding a separator.
                    String imageUrl = AppConfig.BASE_URL + json;
                    view.onImageUrlLoaded(imageUrl, kind);
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String msg) {
                view.error(msg);
                return false;
            }
        });

        RequestManager.bindCall(view, call);
    }

    /**
     * 保存实名化信息
     */

    @Override
    public void submitRealName(RealEntity real) {
        // Arguments are positional and must follow submitUserAuth's order. The sixth slot is
        // always sent as null.
        Call<ResponseBody> call = ApiService.service.submitUserAuth(
                real.getName(),
                real.getIdCardNo(),
                real.getNationalityId(),
                real.getOwnHospitalCode(),
                real.getOwnSectionId(),
                null,
                real.getPhotoKey(),
                real.getIdCardFrontKey(),
                real.getIdCardBackKey(),
                real.getCertificateKey(),
                real.getPostiontitleKey(),
                real.getPositionalTitleId(),
                ApiHelper.getToken());

        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isFromCache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    // Only a result equal to true, ignoring case and surrounding whitespace,
                    // counts as accepted. For example, " TRUE " gives true, while "false" or "1"
                    // give false.
                    String result = responseEntity.getResult().trim();
                    if (result.equalsIgnoreCase("true")) {
                        view.onAuthSubmitted(true);
                    } else {
                        view.onAuthSubmitted(false);
                    }
                } else {
                    // A failed entity reports the server's message instead of calling
                    // onAuthSubmitted.
                    view.error(responseEntity.getMessage());

                }
                return false;
            }

            @Override
            protected boolean handleMessage(String msg) {
                view.error(msg);
                return false;
            }
        });
        RequestManager.bindCall(view, call);

    }

    /**
     * 下载指定地址的图片数据
     */
    @Override
    public void downloadImage(String url, final int kind) {
        LogUtils.debug(tag, "downloadImagePhoto url" + url);
        // url is used as the full URL, unlike QrDownloadPresenter's download, which prefixes
        // VERSION_URL.
        okhttp3.Call call = httpClient.newDownloadCall(url, 0);
        // OkHttp runs these callbacks on a background thread, and onResponse calls the view
        // directly from it without switching to the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body == null) return;
                    try {
                        // bytes() reads the whole body into memory and closes it, so this path
                        // needs no separate close.
                        byte[] data = body.bytes();
                        // Empty downloads are not reported to the view.
                        if (data != null && data.length > 0) {
                            view.showImageBytes(data, kind);
                            LogUtils.debug(tag, "downloadImagePhoto data" + data.length);
                        }
                    } catch (IOException e) {

                    }
                } else {
                    // Unsuccessful responses are closed to release the connection, and the view is
                    // not told.
                    response.close();
                }

            }
        });

        // The raw OkHttp call is registered with addCall, which takes no view, unlike the Retrofit
        // calls passed to bindCall.
        RequestManager.addCall(call);
    }

    /**
     * Both listener callbacks are required by ProgressResponseBody.ProgressListener and do nothing
     * here.
     */
    @Override
    public void onProgress(long totalBytes, boolean done) {

    }

    @Override
    public void onLength(long length) {

    }

}
