package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.feitu.user.UserInfoBean;

/**
 * Register, reset the password with an SMS code, log in, and keep the logged-in user.
 */
public interface UserAuthView {
    void saveLoginUser(UserInfoBean user);

    void login(String phone, String password);

    void register(String phone, String password, String code);

    void resetPassword(String phone, String password, String code);
}
