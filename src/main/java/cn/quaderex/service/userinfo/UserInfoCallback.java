/*
 * Receives what a PermissionChecker query produced: the parsed user or an error message.
 */
package cn.quaderex.service.userinfo;

import cn.quaderex.feitu.user.UserInfoBean;

/**
 * 用户信息查询结果
 */
public interface UserInfoCallback {

    void onUserInfo(UserInfoBean loginInfo);

    void error(String msg);
}
