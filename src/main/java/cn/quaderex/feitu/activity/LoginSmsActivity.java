/*
 * Runs an SMS verification-code screen with modes chosen by the "sms_type" extra: 2 (the default)
 * logs in, 14 binds a phone using accessToken and openId from the intent, and 5 sets its own title
 * and button text and is passed to the code dialog. Getting a code starts in requestSmsCode, which
 * validates the phone and calls domainPresenter.lookupDomain. Next, onDataReady shows
 * SmsCodeDialog for that phone and mode, and onSmsCodeSent starts the countdown. Submitting
 * validates the phone and a 6-character code and calls the presenter; onUserInfoLoaded saves the
 * user and onRequestStart opens MainActivity and closes this screen.
 */
package cn.quaderex.feitu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.cache.SearchCache;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.presenter.contract.HintView;
import cn.quaderex.feitu.presenter.contract.UserSearchView;
import cn.quaderex.feitu.presenter.impl.BindPresenter;
import cn.quaderex.feitu.presenter.impl.DomainPresenterImpl;
import cn.quaderex.feitu.callback.DataReadyView;
import cn.quaderex.feitu.callback.UserProfileView;
import cn.quaderex.feitu.security.KeyboardLayoutUtils;
import cn.quaderex.feitu.security.ResourceUtils;
import cn.quaderex.feitu.security.SpannableUtils;
import cn.quaderex.feitu.security.StatusChecks;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.view.SmsCodeDialog;
import cn.quaderex.util.EmailValidator;
import cn.quaderex.util.KeyboardVisibilityWatcher;
import cn.quaderex.util.UiUtils;
import cn.quaderex.view.CleanableCallback;
import cn.quaderex.view.CleanableEditText;
import cn.quaderex.view.TimerButton;

import com.example.administrator.feituapp.R;

public class LoginSmsActivity extends BaseActivity implements UserProfileView, DataReadyView, CleanableCallback, View.OnClickListener, SmsCodeDialog.Callback {
    private static final String TAG = LoginSmsActivity.class.getSimpleName();
    protected CleanableEditText phoneEditText;
    protected CleanableEditText codeEditText;
    protected TimerButton getCodeButton;
    protected Button confirmButton;

    /**
     * Set by requestSmsCode and submitLogin; onDataReady hands it to the code dialog.
     */
    private String phoneNumber;
    /**
     * Both come from intent extras in handleIntent and are used only by a type 14 bind.
     */
    private String accessToken;
    private String openId;
    //2短信登录 5微信解绑 14绑定手机号码
    private int loginType;
    private Boolean phoneValid = false;
    private Boolean codeValid = false;
    /**
     * Tracked by the keyboard watcher so onDestroy hides the keyboard only while it is shown.
     */
    private Boolean keyboardVisible = false;
    private UserSearchView smsPresenter;
    private HintView domainPresenter;
    /**
     * Created on the first onDataReady and reused afterwards.
     */
    private SmsCodeDialog codeDialog;
    private Context context;
    private TextView serviceTv;
    private LinearLayout contentLayout;
    private LinearLayout bottomLayout;

    /**
     * LoginActivity opens this screen with type 2.
     */
    public static void openSmsLogin(Activity activity, int loginType) {
        Intent intent = new Intent(activity, LoginSmsActivity.class);
        intent.putExtra("sms_type", loginType);
        activity.startActivity(intent);
    }

    private void updateTitle() {
        // Needs confirmButton, so it runs after initView; any type other than 14 or 5, including
        // 2, gets the login texts.
        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setVisibility(View.VISIBLE);
        if (loginType == 14) {
            title.setText("绑定手机号码");
            confirmButton.setText("确认绑定");
        } else if (loginType == 5) {
            title.setText("微信解绑");
            confirmButton.setText("提交");
        } else {
            title.setText(R.string.sms_login);
            confirmButton.setText(R.string.login);
        }
    }

    private void setupKeyboardListener() {
        // Watches the root layout and only records whether the keyboard is up.
        KeyboardVisibilityWatcher watcher = new KeyboardVisibilityWatcher(findViewById(R.id.root_layout));
        watcher.addListener(new KeyboardVisibilityWatcher.KeyboardVisibilityListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                keyboardVisible = true;
            }

            @Override
            public void onKeyboardHidden() {
                keyboardVisible = false;
            }
        });
    }

    private void requestSmsCode() {
        phoneNumber = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            showDialog("手机号码不能为空");
            return;
        }
        // The phone is checked locally before its server domain is looked up (then the code dialog opens).
        if (!EmailValidator.isPhoneNumber(phoneNumber)) {
            showDialog("请输入正确的手机号码");
            return;
        }
        domainPresenter.lookupDomain(phoneNumber);
    }

    private void initView() {
        confirmButton = (Button) findViewById(R.id.login_confirm);
        getCodeButton = (TimerButton) findViewById(R.id.login_get_sms_code);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        phoneEditText = (CleanableEditText) findViewById(R.id.login_username);
        phoneEditText.setCallBack(this);
        // Phone input is capped at 11 characters and the code at 6, the length submitLogin
        // demands.
        phoneEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(11),
        });
        codeEditText = (CleanableEditText) findViewById(R.id.login_verify_code);
        codeEditText.setCallBack(this);
        codeEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(6),
        });
        serviceTv = (TextView) findViewById(R.id.service_tv);
        // The service text is built from two string resources with an empty extra argument, and
        // this screen listens for its taps.
        SpannableString spannableString = SpannableUtils.buildLinkSpannable(this,
                R.string.connect_service, R.string.connect_service_tv, "");
        serviceTv.setText(spannableString);
        serviceTv.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void error(String message) {
        super.error(message);
        // Re-enables the confirm button that submitLogin disabled.
        confirmButton.setEnabled(true);
    }

    @Override
    public void showError(String header, String message) {
        // Only message is passed to the presenter; header is dropped.
        smsPresenter.showError(message);
    }

    @Override
    public void onDataReady() {
        if (codeDialog == null) {
            codeDialog = new SmsCodeDialog(this);
            codeDialog.setCallback(this);
        }
        // Phone and mode are refreshed on every call, and show() runs only if the dialog is not
        // already visible, so repeated lookups never stack dialogs.
        codeDialog.setPhone(phoneNumber);
        codeDialog.setSmsType(loginType);
        if (!codeDialog.isShowing()) {
            codeDialog.show();
        }
    }

    @Override
    public void initBackBtn() {
        Button butBack = (Button) findViewById(R.id.back_btn);
        butBack.setVisibility(View.VISIBLE);
        butBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first, then performs the normal back navigation.
                UiUtils.hideKeyboard(LoginSmsActivity.this, context);
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_confirm:
                submitLogin();
                break;
            case R.id.login_get_sms_code:
                requestSmsCode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sms_layout);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        context = this;
        initBackBtn();
        initView();
        setupKeyboardListener();
        // Presenters are built before handleIntent runs, and handleIntent comes after initView
        // because it enables confirmButton.
        smsPresenter = new BindPresenter(this, this);
        domainPresenter = new DomainPresenterImpl(this, this);
        // A missing extra defaults to type 2, SMS login.
        loginType = getIntent().getIntExtra("sms_type", 2);
        handleIntent(getIntent());
        updateTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown started in onSmsCodeSent.
        getCodeButton.cancel();
        // An open code dialog is dismissed so it does not outlive the screen.
        if (codeDialog != null && codeDialog.isShowing()) {
            codeDialog.dismiss();
        }
        if (keyboardVisible) {
            UiUtils.hideKeyboard(this, this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike LoginActivity, the intent is not stored with setIntent; only openId and
        // accessToken are refreshed, and loginType keeps its value.
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Puts the content and bottom layouts back through KeyboardLayoutUtils, then disables the
        // fields until onResume.
        KeyboardLayoutUtils.resetLayout(contentLayout, bottomLayout);
        phoneEditText.setEnabled(false);
        codeEditText.setEnabled(false);
        phoneEditText.setFocusable(false);
        codeEditText.setFocusable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        phoneEditText.setEnabled(true);
        codeEditText.setEnabled(true);
        phoneEditText.setFocusable(true);
        phoneEditText.setFocusableInTouchMode(true);
        codeEditText.setFocusable(true);
        codeEditText.setFocusableInTouchMode(true);
    }

    /**
     * 启动倒计时
     */
    @Override
    public void onSmsCodeSent() {
        getCodeButton.start();
    }

    protected void submitLogin() {
        phoneNumber = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            showDialog("手机号码不能为空");
            return;
        }
        if (!EmailValidator.isPhoneNumber(phoneNumber)) {
            showDialog("请输入正确的手机号码");
            return;
        }
        String sms = codeEditText.getText().toString().trim();
        // The trimmed code must be exactly 6 characters; "12345" or an empty field is rejected.
        if (TextUtils.isEmpty(sms) || sms.length() != 6) {
            showDialog("请输入正确的验证码");
            return;
        }
        // Stays disabled until error() or handleIntent re-enables it; only types 2 and 14 send a
        // request.
        confirmButton.setEnabled(false);
        if (loginType == 2) {
            smsPresenter.loginBySms(phoneNumber, sms);
        } else if (loginType == 14) {
            smsPresenter.bindWechat(phoneNumber, sms, accessToken, openId);
        }
    }

    private void handleIntent(Intent intent) {
        // Both values are reset first, so an intent without these extras leaves them null rather
        // than keeping older values.
        openId = null;
        accessToken = null;
        if (intent != null) {
            openId = intent.getStringExtra("openId");
            accessToken = intent.getStringExtra("accessToken");
        }
        confirmButton.setEnabled(true);
    }

    @Override
    public void onUserInfoLoaded(UserInfoBean userInfo, String imUuid) {
        // The search cache is cleared before the user is saved, as in LoginActivity.
        SearchCache.clear();
        smsPresenter.saveLoginUser(userInfo);
    }

    @Override
    public void onRequestStart() {
        // Logs the stored user, then opens MainActivity and finishes, so Back cannot return here.
        LogUtils.debug(TAG, "loginSuccess" + UserShared.getUserInfo(this).toString());
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onTextChanged(int id, int count) {
        if (id == R.id.login_username) {
            phoneValid = StatusChecks.isStatusEleven(count);
            // While a countdown runs (time above 0 and a timer present), the code button loses its
            // listener; otherwise its label is reset and this screen handles its taps. Changes to
            // the phone field are the only place this listener is set.
            if (getCodeButton.getTime() > 0 && (getCodeButton.getTimer() != null)) {
                getCodeButton.setOnClickListener(null);
            } else {
                getCodeButton.setText(R.string.get_verification_code);
                getCodeButton.setOnClickListener(this);
            }
        } else if (id == R.id.login_verify_code) {
            // Each field sets its own flag from its length.
            codeValid = StatusChecks.isStatusSix(count);
        }
        if (phoneValid && codeValid) {
            // Only the background follows validity; the button's enabled state is not touched
            // here, and submitLogin repeats the checks.
            confirmButton.setBackground(ResourceUtils.getDrawable2(this, R.drawable.corners_login_bg));
        } else {
            confirmButton.setBackground(ResourceUtils.getDrawable2(this, R.drawable.corners_un_login_bg));
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
