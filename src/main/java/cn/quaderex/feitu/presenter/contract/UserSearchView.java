package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.feitu.user.UserInfoBean;

/**
 * type is passed as a free String, so any value compiles.
 */
public interface UserSearchView {
    void showSearchUser(UserInfoBean user);

    void showSearchUserError(String message);

    void searchUser(String userId, String type);

    void searchUserDetail(String userId, String code, String explain, String remakeName);
}
