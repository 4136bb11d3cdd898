package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.feitu.user.UserInfoBean;

/**
 * authWithCode and verifyAuth share one signature. Only the method name tells them apart.
 */
public interface UserAuthView {
    void showAuthUser(UserInfoBean user);

    void authWith(String username, String password);

    void authWithCode(String authCode, String password, String pname);

    void verifyAuth(String authCode, String password, String pname);
}
