package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.feitu.user.UserInfoBean;

/**
 * SMS login, binding a phone to a WeChat account, and keeping the logged-in user.
 */
public interface UserSearchView {
    void saveLoginUser(UserInfoBean user);

    void showError(String message);

    void loginBySms(String phone, String smsCode);

    void bindWechat(String phone, String code, String accessToken, String openId);
}
