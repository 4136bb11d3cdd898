package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.feitu.user.UserInfoBean;

/**
 * clearUser takes nothing, so the implementer drops whatever showUser last supplied.
 */
public interface UserInfoView {
    void clearUser();

    void showUser(UserInfoBean user);
}
