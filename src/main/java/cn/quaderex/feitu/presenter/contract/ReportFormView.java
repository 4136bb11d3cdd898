package cn.quaderex.feitu.presenter.contract;

/**
 * Changes the signed-in user's password (old password + new password).
 */
public interface ReportFormView {
    void changePassword(String mobile, String oldPassword, String newPassword);
}
