package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.feitu.user.UserInfoBean;

/**
 * Loads and saves the current user's info, loads the avatar URL and calls the service line.
 */
public interface UserDetailView {
    void saveUserInfo(UserInfoBean user);

    void loadPhotoUrl(String photoKey);

    void callServiceLine();

    void loadUserInfo();
}
