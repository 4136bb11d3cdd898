package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.feitu.user.UserInfoBean;

/**
 * showUserError passes a user id, not message text.
 */
public interface UserDetailView {
    void showUserInfo(UserInfoBean user);

    void showUserError(String userId);

    void hideUserInfo();

    void clearUserInfo();
}
