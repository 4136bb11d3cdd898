/*
 * Fetches the profile of the user behind the current token for a UserInfoFetchView and updates the
 * locally stored audit status. loadUserInfo decodes a successful result into UserInfoBean and
 * passes it to the view without storing it. saveAuditingStatus copies only the two auditing fields
 * from a given bean into the stored one.
 */
package cn.quaderex.feitu.presenter.impl;

import android.content.Context;

import cn.quaderex.feitu.callback.UserInfoFetchView;
import cn.quaderex.feitu.presenter.contract.UserInfoView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class UserProfilePresenter implements UserInfoView {
    private UserInfoFetchView view;
    private Context context;

    public UserProfilePresenter(UserInfoFetchView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadUserInfo() {
        Call<ResponseBody> call = ApiService.service.getUserInfo(ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isFromCache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    String json = responseEntity.getResult();
                    UserInfoBean infoBean = GsonHolder.gson.fromJson(json, UserInfoBean.class);
                    // An unsuccessful entity produces no view call, and only handleMessage reports
                    // errors.
                    view.onUserInfoFetched(infoBean);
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

    @Override
    public void saveAuditingStatus(UserInfoBean user) {
        // Reading, changing and then saving keeps every other stored field as it was. The given
        // user only supplies the status and its name.
        UserInfoBean userInfo = UserShared.getUserInfo(context);
        userInfo.setAuditingStatus(user.getAuditingStatus());
        userInfo.setAuditingStatusName(user.getAuditingStatusName());
        // Requires a stored bean, since the setters above run on it without a null check.
        UserShared.saveUserInfo(context, userInfo);
    }

}
