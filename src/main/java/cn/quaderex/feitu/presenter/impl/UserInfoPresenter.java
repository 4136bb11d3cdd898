/*
 * Updates one field of the user's profile and resends the others from the locally stored
 * UserInfoBean. Each update method reads the stored info and builds updateUserProfile with skill,
 * introduce and photo key in that order, plus the stored hospital code and the token. It then
 * enqueues the call and binds it to the SubmitView. handleEntity maps to onSubmitSuccess and
 * handleMessage maps to view.error.
 */
package cn.quaderex.feitu.presenter.impl;

import android.content.Context;

import cn.quaderex.feitu.callback.SubmitView;
import cn.quaderex.feitu.presenter.contract.TipView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class UserInfoPresenter implements TipView {
    private SubmitView view;
    private Context context;

    public UserInfoPresenter(SubmitView callback, Context context) {
        this.view = callback;
        this.context = context;
    }

    /**
     * skill goes in the skill slot. The stored introduction and photo key fill the rest
     * unchanged.
     */
    @Override
    public void updateSkill(String skill) {
        // getUserInfo must return a bean here, since its fields are read without a null check.
        UserInfoBean userInfo = UserShared.getUserInfo(context);
        String avatar = userInfo.getPhotoKey();
        String introduce = userInfo.getIntroduce();

        Call<ResponseBody> call = ApiService.service.updateUserProfile(
                skill,
                introduce,
                avatar,
                ApiHelper.getHospitalCode(context),
                ApiHelper.getToken()
        );

        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isFromCache) {
                // onSubmitSuccess is called for every entity that reaches handleEntity, whatever
                // its status.
                view.onSubmitSuccess();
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
     * Mirror of updateSkill: introduce is the new value, while skill and the photo key come from
     * the stored profile.
     */
    @Override
    public void updateIntroduce(String introduce) {
        UserInfoBean userInfo = UserShared.getUserInfo(context);
        String avatar = userInfo.getPhotoKey();
        String skill = userInfo.getSkill();

        // The argument order matches updateSkill's call. Swapping skill and introduce would store
        // each value in the other's field.
        Call<ResponseBody> call = ApiService.service.updateUserProfile(
                skill,
                introduce,
                avatar,
                ApiHelper.getHospitalCode(context),
                ApiHelper.getToken()
        );

        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isFromCache) {
                view.onSubmitSuccess();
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
}
