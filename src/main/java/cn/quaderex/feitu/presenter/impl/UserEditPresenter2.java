/*
 * Serves two screens. loadApartmentDetail fetches a hospital's departments and shows the one whose
 * id matches. uploadAvatar uploads a new avatar and then saves its key into the profile. The
 * avatar path runs in a fixed order: it compresses the image and builds the upload call on a
 * background thread, enqueues the call on the main thread, and on success calls saveAvatar, which
 * needs the image key that the upload returned. All results and errors go to ApartmentDetailView.
 */
package cn.quaderex.feitu.presenter.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.quaderex.api.AvatarApi;
import cn.quaderex.feitu.callback.ApartmentDetailView;
import cn.quaderex.feitu.presenter.contract.PhotoView2;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.ApartmentResponse;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.util.BitmapUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 实名认证页取已选科室的详情；头像页上传头像并写入个人资料
 */
public class UserEditPresenter2 implements PhotoView2 {
    /** 头像的图片种类 */
    private static final int AVATAR_TYPE = 0;
    private ApartmentDetailView view;
    private Context context;

    public UserEditPresenter2(ApartmentDetailView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * 加载医院科室，找到 id 为 sectionId 的科室
     */
    @Override
    public void loadApartmentDetail(String hospitalCode, final String sectionId) {
        Call<ResponseBody> call = ApiService.api.getApartments(hospitalCode, ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean hint) {
                if (!ApiHelper.isSuccess(entity)) {
                    view.error(entity.getMessage());
                    return false;
                }
                List<ApartmentResponse.ResultBean> list = GsonHolder.gson.fromJson(entity.getResult(),
                        new TypeToken<List<ApartmentResponse.ResultBean>>() {
                        }.getType());
                // Stops at the first match; when no department has sectionId, the view gets no
                // callback.
                for (ApartmentResponse.ResultBean bean : list) {
                    if (bean.getId().equals(sectionId)) {
                        view.showApartmentDetail(bean);
                        break;
                    }
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                view.error(message);
                return false;
            }
        });
        RequestManager.bindCall(view, call);
    }

    /**
     * 压缩上传头像，再把图片 key 写入个人资料
     */
    @Override
    public void uploadAvatar(final Bitmap avatar) {
        (new AsyncTask<Void, Void, Call<ResponseBody>>() {
            @Override
            protected Call<ResponseBody> doInBackground(Void... voids) {
                // Scaling and JPEG encoding run in doInBackground to keep image work off the main
                // thread; scaleBitmap receives 1000 as its second argument.
                byte[] data = BitmapUtils.bitmapToJpegBytes(BitmapUtils.scaleBitmap(avatar, 1000));
                return AvatarApi.uploadAvatar(AVATAR_TYPE, data);
            }

            @Override
            protected void onPostExecute(Call<ResponseBody> call) {
                // onPostExecute runs on the main thread, so the enqueue and bindCall happen there.
                call.enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    protected boolean handleEntity(ResponseEntity entity, Boolean hint) {
                        if (ApiHelper.isSuccess(entity)) {
                            // The server's result is taken as the new image key and passed on with
                            // the original bitmap.
                            saveAvatar(entity.getResult(), avatar);
                        } else {
                            view.error(entity.getMessage());
                        }
                        return false;
                    }

                    @Override
                    protected boolean handleMessage(String message) {
                        view.error(message);
                        return false;
                    }
                });
                RequestManager.bindCall(view, call);
            }
        }).execute();
    }

    private void saveAvatar(final String imageKey, final Bitmap avatar) {
        // The stored skill and introduction are sent again with the new image key, so the profile
        // update carries their current values.
        UserInfoBean userInfo = UserShared.getUserInfo(context);
        Call<ResponseBody> call = ApiService.api.updateUserProfile(userInfo.getSkill(), userInfo.getIntroduce(),
                imageKey, ApiHelper.getHospitalCode(context), ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean hint) {
                if (ApiHelper.isSuccess(entity)) {
                    // The view gets the key and bitmap to display only after the profile update
                    // succeeds.
                    view.showApartmentImage(imageKey, avatar);
                } else {
                    view.error(entity.getMessage());
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                view.error(message);
                return false;
            }
        });
        RequestManager.bindCall(view, call);
    }
}
