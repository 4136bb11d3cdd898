package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.feitu.user.UserInfoBean;

/**
 * loginWith and registerWith share one signature, so swapping them still compiles.
 */
public interface LoginView {
    void showLoginUser(UserInfoBean user);

    void showLoginError(String message);

    void loginWith(String username, String password);

    void registerWith(String username, String password);
}
