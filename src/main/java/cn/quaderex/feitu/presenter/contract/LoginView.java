package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.feitu.user.UserInfoBean;

/**
 * Password login, WeChat login by authorization code, and keeping the logged-in user.
 */
public interface LoginView {
    void saveLoginUser(UserInfoBean user);

    void showLoginError(String message);

    void loginWith(String username, String password);

    void checkWechatBindStatus(String code, String unused);
}
