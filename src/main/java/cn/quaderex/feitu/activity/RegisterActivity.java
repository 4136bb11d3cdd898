/*
 * Drives one screen that either creates an account or resets a password, chosen by the "sms_type"
 * extra (1 or 3) read in onCreate. The user enters a phone number and requests an SMS code through
 * SmsCodeDialog. For type 3, that dialog opens only after domainPresenter reports back through
 * onDataReady. Field-length callbacks in onTextChanged enable or disable the confirm button, and
 * submitRegister repeats a full validation before calling the account presenter. A success dialog
 * then starts a login, the returned user is saved through the presenter, and onSaveSuccess opens
 * MainActivity and closes this screen. A side path asks for call permission and dials a service
 * line.
 */
package cn.quaderex.feitu.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.presenter.impl.AccountPresenter;
import cn.quaderex.feitu.presenter.impl.DomainPresenterImpl;
import cn.quaderex.feitu.callback.AccountSaveView;
import cn.quaderex.feitu.callback.DataReadyView;
import cn.quaderex.feitu.presenter.contract.HintView;
import cn.quaderex.feitu.presenter.contract.UserAuthView;
import cn.quaderex.feitu.security.KeyboardLayoutUtils;
import cn.quaderex.feitu.security.SpannableUtils;
import cn.quaderex.feitu.security.StatusChecks;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.view.PasswordInfoDialog;
import cn.quaderex.feitu.view.PasswordRuleDialog;
import cn.quaderex.feitu.view.SmsCodeDialog;
import cn.quaderex.callback.DialogCallback;
import cn.quaderex.qrcode.util.PermissionHelper;
import cn.quaderex.util.EmailValidator;
import cn.quaderex.util.KeyboardHeightWatcher;
import cn.quaderex.util.KeyboardVisibilityWatcher;
import cn.quaderex.util.UiUtils;
import cn.quaderex.view.CleanableCallback;
import cn.quaderex.view.CleanableEditText;
import cn.quaderex.view.ConfirmDialog;
import cn.quaderex.view.IntBooleanCallback;
import cn.quaderex.view.PwdCleanableEditText;
import cn.quaderex.view.TimerButton;
import cn.quaderex.widget.SubmitProgressButton;

import com.example.administrator.feituapp.R;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the listener for its presenters, edit fields, SMS dialog and permission results, so
 * their callbacks arrive in the methods below.
 */
public class RegisterActivity extends BaseActivity implements AccountSaveView, DataReadyView, View.OnClickListener, CleanableCallback, IntBooleanCallback, EasyPermissions.PermissionCallbacks, SmsCodeDialog.Callback {

    private static final String TAG = RegisterActivity.class.getSimpleName();

    /**
     * Passed with callPermissionRequestCode to PermissionHelper.requestPermissions in
     * startCallHelp. The request code is never assigned in this class, so it keeps Java's default
     * of 0.
     */
    public static final String[] callPermissions = new String[]{Manifest.permission.CALL_PHONE};
    public static int callPermissionRequestCode;

    protected TimerButton smsCodeButton;
    /**
     * Created on the first requestSmsCode call that passes validation, then reused. onDataReady
     * depends on it already existing, which holds because requestSmsCode creates it before calling
     * lookupDomain.
     */
    private SmsCodeDialog smsDialog;
    protected CleanableEditText usernameEdit;
    protected CleanableEditText verifyCodeEdit;
    protected PwdCleanableEditText passwordEdit;
    protected PwdCleanableEditText passwordConfirmEdit;
    private TextView agreementText;
    private ImageView pwdVisibleIcon;
    private ImageView pwdConfirmIcon;
    private TextView serviceText;
    /**
     * Set only by showRegisterSuccess and null until then, which is why onDestroy wraps its
     * dismiss in a try block.
     */
    private ConfirmDialog successDialog;

    private Context context;
    private CheckBox agreementCheck;
    private SubmitProgressButton confirmButton;
    /**
     * Both presenters are created in onCreate with this activity passed twice. Their results come
     * back through the AccountSaveView and DataReadyView methods here.
     */
    private UserAuthView registerPresenter;
    private HintView domainPresenter;

    private KeyboardHeightWatcher keyboardHelper;
    /**
     * Read only after bottomLayout has been measured, inside the Runnable posted by initKeyboard.
     */
    private int bottomHeight;
    private LinearLayout bottomLayout;
    private LinearLayout contentLayout;

    /**
     * These four flags are set from the field lengths that onTextChanged reports. The confirm
     * button is enabled only while all four are true.
     */
    private Boolean usernameValid = false;
    private Boolean verifyCodeValid = false;
    private Boolean passwordValid = false;
    private Boolean passwordConfirmValid = false;

    /**
     * Value 1 means register and 3 means password reset. Any other value matches no branch in
     * updateTitleText, requestSmsCode or submitRegister, so those switches do nothing.
     */
    private int smsType;
    /**
     * Cached by requestSmsCode and submitRegister so that onDataReady and the success dialog's
     * login can reuse the last validated values.
     */
    private String phone = "";
    private String password = "";

    /**
     * Kept current by the visibility listener in initKeyboard. The back button and onDestroy hide
     * the keyboard only while this is true.
     */
    private Boolean keyboardShown = false;
    private Boolean passwordVisible = false;
    private Boolean confirmPasswordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        context = this;
        initStatusBar();
        initBackBtn();
        // initView has to run before updateTitleText, because updateTitleText writes to
        // confirmButton, which is bound in initView.
        initView();
        registerPresenter = new AccountPresenter(this, this);
        domainPresenter = new DomainPresenterImpl(this, this);
        // Without the extra, the screen falls back to 1, which is register mode.
        smsType = getIntent().getIntExtra("sms_type", 1);
        updateTitleText();
        initKeyboard();
    }


    /**
     * ACTION_CALL dials at once without opening the dialer, and it needs the CALL_PHONE
     * permission. It is reached from the confirm dialog's sure button and from
     * onPermissionsGranted.
     */
    private void callService() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:4001234567");
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Sets the title and both button labels for the mode. For example, smsType 3 gives the
     * password_find title, the confirm label and the confirming progress text.
     */
    private void updateTitleText() {
        TextView title = ((TextView) findViewById(R.id.title_tv));
        title.setVisibility(View.VISIBLE);
        switch (smsType) {
            case 1:
                title.setText(R.string.register);
                this.confirmButton.setText(R.string.register);
                this.confirmButton.setProgressText(R.string.registering);
                break;
            case 3:
                title.setText(R.string.password_find);
                this.confirmButton.setText(R.string.confirm);
                this.confirmButton.setProgressText(R.string.confirming);
                break;
        }
    }

    /**
     * The height must be read in a posted Runnable, because before the first layout pass getHeight
     * returns 0. Inside it, setHeightListener reads the static
     * KeyboardLayoutUtils.keyboardListener, so initKeyboardListener must run first.
     */
    private void initKeyboard() {
        keyboardHelper = new KeyboardHeightWatcher(this);
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                bottomHeight = bottomLayout.getHeight();
                KeyboardLayoutUtils.initKeyboardListener(RegisterActivity.this,
                        contentLayout, bottomLayout, bottomHeight);
                keyboardHelper.setHeightListener(KeyboardLayoutUtils.keyboardListener);
                LogUtils.debug(TAG, "initKeyBoard re " + bottomHeight);
            }
        });

        // Tracks keyboard visibility only to keep keyboardShown current.
        KeyboardVisibilityWatcher keyboardVisibilityWatcher = new KeyboardVisibilityWatcher(findViewById(R.id.root_layout));
        keyboardVisibilityWatcher.addListener(new KeyboardVisibilityWatcher.KeyboardVisibilityListener() {
            @Override
            public void onKeyboardShown(int heightParams) {
                keyboardShown = true;
            }

            @Override
            public void onKeyboardHidden() {
                keyboardShown = false;
            }
        });
    }

    private void initView() {
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);

        confirmButton = (SubmitProgressButton) findViewById(R.id.spb_register_confirm);
        // smsCodeButton gets its click listener only in onTextChanged. Tapping it does nothing
        // until the username field reports a change.
        smsCodeButton = (TimerButton) findViewById(R.id.register_get_sms_code);
        pwdVisibleIcon = (ImageView) findViewById(R.id.pwd_iv);
        pwdVisibleIcon.setOnClickListener(this);

        pwdConfirmIcon = (ImageView) findViewById(R.id.pwd_confrim_iv);
        pwdConfirmIcon.setOnClickListener(this);

        usernameEdit = (CleanableEditText) findViewById(R.id.register_username);
        usernameEdit.setCallBack(this);
        // Caps typing at 11 characters. submitRegister still checks the number with
        // EmailValidator.isMobileNumber.
        usernameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        verifyCodeEdit = (CleanableEditText) findViewById(R.id.register_verify_code);
        verifyCodeEdit.setCallBack(this);
        // Caps the code at 6 characters, the exact length that submitRegister requires.
        verifyCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        passwordEdit = (PwdCleanableEditText) findViewById(R.id.register_password);
        passwordEdit.setCallBack(this);
        passwordEdit.setEditPwdCallBack(this);
        // Passing true starts the field masked, matching passwordVisible being false. onClick
        // passes false to reveal the text.
        passwordEdit.setPasswordState(true);

        passwordConfirmEdit = (PwdCleanableEditText) findViewById(R.id.register_password_confirm);
        passwordConfirmEdit.setCallBack(this);
        passwordConfirmEdit.setEditPwdCallBack(this);
        passwordConfirmEdit.setPasswordState(true);

        serviceText = (TextView) findViewById(R.id.service_tv);
        // Only the text's styling comes from the span builder. Taps reach onClick through the view
        // listener set on the next lines and lead to startCallHelp.
        SpannableString spannableString = SpannableUtils.buildLinkSpannable(this,
                R.string.connect_service, R.string.connect_service_tv, "");
        serviceText.setText(spannableString);
        serviceText.setOnClickListener(this);

        confirmButton.setOnClickListener(this);

        agreementText = (TextView) findViewById(R.id.register_agreement);
        initAgreementText();

        agreementCheck = (CheckBox) findViewById(R.id.user_checkbox);
        findViewById(R.id.pwd_info_btn).setOnClickListener(this);
    }

    private void initAgreementText() {
        // The two strings are joined after a fixed five-character prefix, and the span offsets
        // below are built from those lengths.
        final String UserString = context.getString(R.string.splash_privacy_content2);
        final String PrivateString = context.getString(R.string.splash_privacy_content3);

        String content = "阅读并同意" + UserString + PrivateString;
        SpannableStringBuilder spanText = new SpannableStringBuilder(content);

        // Offsets 0 to 5 cover exactly the fixed prefix, which is colored white.
        spanText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan userClickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openAgreement(2);
            }
        };
        // The first link runs from 5 to the end of UserString. For example, with a 6-character
        // UserString and a 6-character PrivateString, the spans are [0,5), [5,11) and [11,17).
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside each span.
        spanText.setSpan(userClickable, 5, ("阅读并同意" + UserString).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.verify_blue)), 5,
                ("阅读并同意" + UserString).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privateClickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openAgreement(3);
            }
        };
        // The second link starts where the first one ends and runs to the end of the text. It
        // opens the agreement screen with webType 3.
        spanText.setSpan(privateClickable, ("阅读并同意" + UserString).length(),
                ("阅读并同意" + UserString + PrivateString).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.verify_blue)),
                ("阅读并同意" + UserString).length(),
                ("阅读并同意" + UserString + PrivateString).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 必须加上以下代码，否则超链接不会响应
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spanText);
    }

    private void showCallConfirmDialog() {
        // The click callback is attached after show(). Only the sure button does anything, and it
        // dials through callService.
        ConfirmDialog dialog = new ConfirmDialog(this, "拨打电话：4001234567", null, "取消");
        dialog.show();
        dialog.setDialogCallback(new DialogCallback() {
            @Override
            public void selectSure() {
                callService();
            }

            @Override
            public void selectCancel() {
            }
        });
    }

    private void showInfoDialog() {
        PasswordInfoDialog dialog = new PasswordInfoDialog(this);
        // Together these two calls stop the back key and outside touches from closing the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * With the permission already granted, the user confirms in a dialog before dialing. Otherwise
     * a permission request is made, and onPermissionsGranted then dials directly without showing
     * that dialog.
     */
    private void startCallHelp() {
        LogUtils.debug(TAG, "startCallHelp");
        if (PermissionHelper.hasPermission(context, Manifest.permission.CALL_PHONE)) {
            showCallConfirmDialog();
        } else {
            PermissionHelper.requestPermissions(
                    this,
                    "需要拨打电话",
                    callPermissionRequestCode,
                    callPermissions
            );
        }
    }

    protected void requestSmsCode() {
        // The trimmed number is stored in the field so that onDataReady can pass it to the dialog
        // on the type-3 path.
        phone = usernameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showDialog("手机号码不能为空");
            return;
        }
        if (!EmailValidator.isMobileNumber(phone)) {
            showDialog("请输入正确的手机号码");
            return;
        }

        // The dialog is created once and registers this activity for onSmsCodeSent.
        if (smsDialog == null) {
            smsDialog = new SmsCodeDialog(this);
            smsDialog.setCallback(this);
        }

        switch (smsType) {
            case 1:
                smsDialog.setSmsType(1);
                smsDialog.setPhone(phone);
                // The isShowing check keeps repeated taps from calling show() on a dialog that is
                // already open.
                if (!smsDialog.isShowing()) {
                    smsDialog.show();
                }
                break;
            case 3:
                // In reset mode, the code dialog is not opened here. It opens from onDataReady
                // once the lookup reports back.
                domainPresenter.lookupDomain(phone);
                break;
        }
    }

    @Override
    public void initBackBtn() {
        Button leftBtn = findViewById(R.id.back_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first, but only when the visibility watcher says it is up,
                // then runs the normal back handling.
                if (keyboardShown) {
                    UiUtils.hideKeyboard(RegisterActivity.this, context);
                }
                onBackPressed();
            }
        });
    }

    @Override
    public void onResult(int requestCode, Boolean isSuccess) {

    }

    @Override
    public void error(String message) {
        // After the base handling, ends the progress state that submitRegister started on the
        // confirm button.
        super.error(message);
        confirmButton.hideProgress();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pwd_iv:
                LogUtils.debug(TAG, "pwdVisble pwdVisble" + passwordVisible);
                // The flag and setPasswordState run in opposite senses: visible true passes false,
                // which unmasks the text and shows the "see" icon.
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    passwordEdit.setPasswordState(false);
                    pwdVisibleIcon.setImageResource(R.mipmap.icon_pwd_see);
                } else {
                    passwordEdit.setPasswordState(true);
                    pwdVisibleIcon.setImageResource(R.mipmap.icon_pwd_no_see);
                }
                break;

            case R.id.pwd_confrim_iv:
                confirmPasswordVisible = !confirmPasswordVisible;
                // Same mapping as the password field, written as one negated call.
                passwordConfirmEdit.setPasswordState(!confirmPasswordVisible);
                if (confirmPasswordVisible) {
                    pwdConfirmIcon.setImageResource(R.mipmap.icon_pwd_see);
                } else {
                    pwdConfirmIcon.setImageResource(R.mipmap.icon_pwd_no_see);
                }
                break;

            case R.id.register_get_sms_code:
                requestSmsCode();
                break;
            case R.id.spb_register_confirm:
                submitRegister();
                break;
            case R.id.service_tv:
                startCallHelp();
                break;

            case R.id.pwd_info_btn:
                showInfoDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSmsCodeSent() {
        // Starts the countdown. While it runs, onTextChanged removes the button's click listener.
        smsCodeButton.start();
    }

    /**
     * Checks run in this order: phone present, phone format, code length, password present, both
     * passwords equal, password rules, agreement ticked. Each failure shows a message and returns
     * before showProgress, so progress appears only when every check passes. For example, a
     * 5-digit code fails at the length check. Both passwords are trimmed before they are compared.
     */
    protected void submitRegister() {
        phone = usernameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showDialog("手机号码不能为空");
            return;
        }

        if (!EmailValidator.isMobileNumber(phone)) {
            showDialog("请输入正确的手机号码");
            return;
        }

        password = passwordEdit.getText().toString().trim();
        String verifyCode = verifyCodeEdit.getText().toString().trim();
        String rePassword = passwordConfirmEdit.getText().toString().trim();

        if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6) {
            showDialog("请输入正确的验证码");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            showDialog("密码不能为空");
            return;
        }

        if (!password.equals(rePassword)) {
            showDialog("两次输入的密码不一致！");
            return;
        }

        // 密码规则验证
        if (!EmailValidator.isValidPassword(password)) {
            // Shows which rules the entered password breaks rather than a single message.
            PasswordRuleDialog ruleDialog = new PasswordRuleDialog(this);
            ruleDialog.updateRules(password);
            ruleDialog.show();
            return;
        }

        if (!agreementCheck.isChecked()) {
            showDialog("请先阅读并同意《用户协议》、《隐私条款》");
            return;
        }

        confirmButton.showProgress();
        // Mode 1 registers and mode 3 resets. The outcome returns through error or the
        // AccountSaveView callbacks.
        switch (smsType) {
            case 1:
                registerPresenter.register(phone, password, verifyCode);
                break;
            case 3:
                registerPresenter.resetPassword(phone, password, verifyCode);
                break;
        }
    }

    /**
     * webType 2 comes from the first agreement link and 3 from the second.
     */
    private void openAgreement(int webType) {
        Intent intent = new Intent(this, UserAgreementActivity.class);
        intent.putExtra("webType", webType);
        startActivity(intent);
    }

    private void showRegisterSuccess(String mes) {
        LogUtils.debug(TAG, "RegisterActivity showSuccess" + mes);
        // Mode 3 shows the password-changed message, and every other mode shows the registration
        // message.
        String message = (smsType == 3) ? "修改密码成功!" : "注册成功";
        successDialog = new ConfirmDialog(context, message, null, null);
        successDialog.show();
        successDialog.setDialogCallback(new DialogCallback() {
            @Override
            public void selectSure() {
                // 登录账号
                registerPresenter.login(phone, password);
            }

            @Override
            public void selectCancel() {

            }
        });
    }

    @Override
    public void showSaveError(String message) {
        // Forwards the presenter's message to showRegisterSuccess, which logs it and opens the
        // success dialog.
        showRegisterSuccess(message);
    }

    @Override
    public void onDataReady() {
        // 跳转验证码框
        smsDialog.setSmsType(3);
        smsDialog.setPhone(phone);
        if (!smsDialog.isShowing()) {
            smsDialog.show();
        }
    }

    @Override
    public void onAccountSaved(UserInfoBean info, String mes) {
        // Hands the returned user to the presenter for saving. The message argument is not used.
        registerPresenter.saveLoginUser(info);
    }

    @Override
    public void onSaveSuccess() {
        LogUtils.debug(TAG, "LoginSuccess LoginSuccess");
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        startActivity(intent);
        // finish() removes this screen, so back from MainActivity does not return to the form.
        finish();
    }

    @Override
    public void onTextChanged(int resId, int count) {
        if (resId == R.id.register_username) {
            usernameValid = StatusChecks.isStatusEleven(count);
            // When the countdown has no time left or there is no timer, the button is relabelled
            // and given this listener. During a countdown its listener is removed, so taps do
            // nothing.
            if (smsCodeButton.getTime() <= 0 || smsCodeButton.getTimer() == null) {
                smsCodeButton.setText(R.string.get_verification_code);
                smsCodeButton.setOnClickListener(this);
            } else {
                smsCodeButton.setOnClickListener(null);
            }
        } else if (resId == R.id.register_verify_code) {
            verifyCodeValid = StatusChecks.isStatusSix(count);
        } else if (resId == R.id.register_password) {
            passwordValid = StatusChecks.isStatusAtLeastSix(count);
        } else if (resId == R.id.register_password_confirm) {
            passwordConfirmValid = StatusChecks.isStatusAtLeastSix(count);
        }

        if (usernameValid && verifyCodeValid && passwordValid && passwordConfirmValid) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and closes an open SMS dialog, so neither outlives the activity.
        smsCodeButton.cancel();
        if (smsDialog != null && smsDialog.isShowing()) {
            smsDialog.dismiss();
        }
        if (keyboardShown) {
            UiUtils.hideKeyboard(this, this);
        }
        // successDialog may still be null here, and the catch absorbs any exception from the
        // dismiss.
        try {
            successDialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * 权限申请后回调函数
     *
     * @param requestCode 请求码
     * @param permissions 权限数组
     * @param grantResult 权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResult, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        LogUtils.debug(TAG, "onPermissionsDenied");
        // Handling of the denial is left entirely to PermissionHelper.
        PermissionHelper.handlePermissionsDenied(this, permissions);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        LogUtils.debug(TAG, "onPermissionsGranted");
        callService();
    }

    /**
     * Launch helper. Pass 1 for registration or 3 for password reset, which onCreate reads back
     * from "sms_type".
     */
    public static void start(Activity context, int smsType) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("sms_type", smsType);
        context.startActivity(intent);
    }
}
