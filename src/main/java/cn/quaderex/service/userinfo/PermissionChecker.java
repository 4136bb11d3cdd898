/*
 * The constructor sends the getUserInfo request with ApiHelper's token, so making an instance is
 * the query itself. A reply that ApiHelper counts as a success has its result JSON parsed into
 * UserInfoBean for onUserInfo, and error text goes to callback.error.
 */
package cn.quaderex.service.userinfo;

import android.content.Context;

import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.callback.ResponseCallback;

import okhttp3.ResponseBody;

/**
 * 创建时即向服务端查询当前用户信息（含权限），结果交给回调
 */
public class PermissionChecker {

    public PermissionChecker(final UserInfoCallback callback, Context context) {
        ApiService.api.getUserInfo(ApiHelper.getToken(context)).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean hint) {
                if (ApiHelper.isSuccess(entity)) {
                    callback.onUserInfo(GsonHolder.gson.fromJson(entity.getResult(), UserInfoBean.class));
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                callback.error(message);
                return false;
            }
        });
    }
}
