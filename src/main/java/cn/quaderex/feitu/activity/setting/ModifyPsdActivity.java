/*
 * Lets a signed-in user change their password. Three CleanableEditText fields report every length
 * change to onTextChanged, which arms the submit button only when all three fields pass the length
 * check. submitChange validates the input locally and then hands the request to
 * PasswordResetPresenter, whose answer arrives in onCheckResult. On success, a confirm dialog
 * leads to logout, which ends the session through ConfigPresenter, clears the stored user and the
 * search cache, and restarts at LoginActivity. The button is disabled while a check or request is
 * running and is re-enabled on every path that ends one.
 */
package cn.quaderex.feitu.activity.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.util.ActivityStack;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.cache.SearchCache;
import cn.quaderex.callback.DialogCallback;
import cn.quaderex.feitu.activity.LoginActivity;
import cn.quaderex.feitu.callback.CheckResultView;
import cn.quaderex.feitu.callback.BaseStatusView;
import cn.quaderex.feitu.presenter.impl.ConfigPresenter;
import cn.quaderex.feitu.presenter.impl.PasswordResetPresenter;
import cn.quaderex.feitu.security.ResourceUtils;
import cn.quaderex.feitu.presenter.contract.ProgressView;
import cn.quaderex.feitu.presenter.contract.ReportFormView;
import cn.quaderex.feitu.security.StatusChecks;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.view.PasswordInfoDialog;
import cn.quaderex.feitu.view.PasswordRuleDialog;
import cn.quaderex.util.EmailValidator;
import cn.quaderex.view.CleanableCallback;
import cn.quaderex.view.CleanableEditText;
import cn.quaderex.view.ConfirmDialog;

import com.example.administrator.feituapp.R;

public class ModifyPsdActivity extends BaseActivity implements CleanableCallback, CheckResultView, View.OnClickListener, BaseStatusView {
    private static final String TAG = ModifyPsdActivity.class.getSimpleName();

    //旧密码
    protected CleanableEditText oldPasswordInput;
    //新密码
    protected CleanableEditText newPasswordInput;
    //重复密码
    protected CleanableEditText confirmPasswordInput;
    /**
     * Set in onCreate and read in submitChange to look up the stored user's mobile number for the
     * request.
     */
    private Context context;
    //修改的导演
    private ReportFormView modifyPresenter;
    /**
     * A ConfigPresenter that is used only by logout, to end the session through the presenter.
     */
    private ProgressView logoutPresenter;
    //修改结果对话框
    private ConfirmDialog resultDialog;

    /**
     * Has no click listener after initView. onTextChanged adds or removes this activity as its
     * listener, so the button does nothing until all three fields pass.
     */
    private Button submitButton;

    /**
     * The three flags start false, and each is updated only by onTextChanged for its own field.
     * All three must be true before a tap can reach submitChange.
     */
    private Boolean oldPasswordValid = false;

    private Boolean newPasswordValid = false;

    private Boolean confirmPasswordValid = false;

    /**
     * Despite its name, this opens the password info dialog from the info button.
     * setCancelable(false) blocks dismissal by the back key, and setCanceledOnTouchOutside(false)
     * blocks dismissal by an outside tap.
     */
    private void showProgressDialog() {
        Dialog dialog = new PasswordInfoDialog(ModifyPsdActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 显示修改结果对话框
     */
    private void showResultDialog(String message) {
        // The dialog is built once and then reused, so the message only takes effect on the first
        // call. Later calls show it again with its original text.
        if (resultDialog == null) {
            resultDialog = new ConfirmDialog(this, message, null, null);
            resultDialog.setCancelable(false);
            resultDialog.setCanceledOnTouchOutside(false);
            resultDialog.setCallback(new DialogCallback() {

                @Override
                public void selectSure() {
                    // Closes this screen first; logout then finishes the rest of the stack through
                    // ActivityStack and opens the login screen.
                    finish();
                    logout();
                }

                @Override
                public void selectCancel() {
                }
            });
        }
        if (!resultDialog.isShowing()) {
            resultDialog.show();
        }
    }

    private void initView() {

        oldPasswordInput = (CleanableEditText) findViewById(R.id.change_password_old_password);
        oldPasswordInput.setCallBack(this);
        newPasswordInput = (CleanableEditText) findViewById(R.id.change_password_new_password);
        newPasswordInput.setCallBack(this);
        confirmPasswordInput = (CleanableEditText) findViewById(R.id.change_password_new_password_confirm);
        confirmPasswordInput.setCallBack(this);
        submitButton = findViewById(R.id.change_password_button);
        findViewById(R.id.pwd_info_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.change_password_button) {
            submitChange();
        } else if (id == R.id.pwd_info_btn) {
            showProgressDialog();
        }
    }

    @Override
    public void error(String string) {
        super.error(string);
    }

    /**
     * 修改密码之后直接调到登录界面重新登录
     */
    public void logout() {
        // The steps run in this order: presenter logout, clearing the stored user,
        // ActivityStack.finishAllExceptLogin, starting LoginActivity, and finally clearing the
        // search cache.
        logoutPresenter.logout();
        UserShared.logout(ModifyPsdActivity.this);
        ActivityStack.getInstance().finishAllExceptLogin();
        startActivity(new Intent(ModifyPsdActivity.this, LoginActivity.class));
        SearchCache.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        //沉浸式状态栏
        initStatusBar();
        //返回
        initBackBtn();
        //标题栏
        initTitle();
        //控件初始化
        initView();
        // Assigned after initView, which works because no click can arrive before onCreate
        // returns.
        context = this;
        //修改密码的导演
        modifyPresenter = new PasswordResetPresenter(this, this);
        logoutPresenter = new ConfigPresenter(this);
    }

    /**
     * Callback from PasswordResetPresenter. On success the result dialog is shown; on failure the
     * fourth argument is shown as the dialog text.
     */
    @Override
    public void onCheckResult(boolean isValid, String oldPassword, String newPassword, String newPassword2) {
        if (isValid) {
            showResultDialog(getResources().getString(R.string.pwd_change_success));
        } else {
            showDialog(newPassword2);
        }
        // Runs for both outcomes and undoes the disable done at the start of submitChange.
        submitButton.setEnabled(true);
    }

    /**
     * 提交更改
     */
    protected void submitChange() {
        // Disabled first so that a second tap cannot send a duplicate request. Each early return
        // below re-enables it, while a request that is sent leaves it disabled until
        // onCheckResult.
        submitButton.setEnabled(false);
        // All three values are trimmed before any comparison, so "  abc123 " and "abc123" count as
        // the same password.
        String oldPassword = oldPasswordInput.getText().toString().trim();
        String newPassword = newPasswordInput.getText().toString().trim();
        String passwordAgain = confirmPasswordInput.getText().toString().trim();

        // 旧密码不能为空校验
        if (TextUtils.isEmpty(oldPassword)) {
            showDialog("请输入旧密码");
            submitButton.setEnabled(true);
            return;
        }

        // 新密码不能为空校验
        if (TextUtils.isEmpty(newPassword)) {
            showDialog("新密码不能为空");
            submitButton.setEnabled(true);
            return;
        }
        // 密码一致性校验
        if (!newPassword.equals(passwordAgain)) {
            showDialog("两次输入密码不一致");
            submitButton.setEnabled(true);
            return;
        }

        // Example: an old password of "abc123", with new and confirm both "abc123", passes the
        // three checks above and stops here.
        if (newPassword.equals(oldPassword)) {
            showDialog("新密码不能与旧密码一致");
            submitButton.setEnabled(true);
            return;
        }

        // Only a password that passes all earlier checks reaches this rule check. On failure,
        // PasswordRuleDialog is given the candidate through updateRules before it is shown, and
        // the button is released.
        if (!EmailValidator.isValidPassword(newPassword)) {
            PasswordRuleDialog passwordRuleDialog = new PasswordRuleDialog(ModifyPsdActivity.this);
            passwordRuleDialog.updateRules(newPassword);
            passwordRuleDialog.show();
            submitButton.setEnabled(true);
            return;
        }

        // 最终没问题的情况下 提交表单请求网络
        modifyPresenter.changePassword(UserShared.getUserInfo(context).getMobile(), oldPassword, newPassword);
    }

    @Override
    public void onTextChanged(int id, int length) {
        if (id == R.id.change_password_old_password) {
            oldPasswordValid = StatusChecks.isStatusAtLeastSix(length);
        } else if (id == R.id.change_password_new_password) {
            newPasswordValid = StatusChecks.isStatusAtLeastSix(length);
        } else if (id == R.id.change_password_new_password_confirm) {
            confirmPasswordValid = StatusChecks.isStatusAtLeastSix(length);
        }
        LogUtils.debug(TAG, "callBack length" + length);
        // If any flag is false, the button gets the greyed background and loses its listener.
        // Otherwise it gets the login-style background, and this activity becomes its click
        // handler.
        if (!oldPasswordValid || !newPasswordValid || !confirmPasswordValid) {
            submitButton.setBackground(ResourceUtils.getDrawable2(this, R.drawable.corners_un_modify_bg));
            submitButton.setOnClickListener(null);
        } else {
            submitButton.setBackground(ResourceUtils.getDrawable2(this, R.drawable.corners_login_bg));
            submitButton.setOnClickListener(this);
        }
    }
}
