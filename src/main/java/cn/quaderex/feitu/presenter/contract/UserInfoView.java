package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.feitu.user.UserInfoBean;

/**
 * loadUserInfo fetches the current user's info; saveAuditingStatus stores its auditing status.
 */
public interface UserInfoView {
    void loadUserInfo();

    void saveAuditingStatus(UserInfoBean user);
}
