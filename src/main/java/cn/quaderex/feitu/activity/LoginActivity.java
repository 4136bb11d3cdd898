/*
 * Runs the phone-and-password login screen and routes to registration, password reset, SMS login
 * and WeChat authorization. A password login starts in submitLogin, which validates input and
 * calls domainPresenter.lookupDomain(phone). Next, onDataReady hands the saved phone and password
 * to accountPresenter.loginWith. Last, onUserInfoSaved saves the user and opens MainActivity. The
 * fields phone, password and loginType carry state between these callbacks: submitLogin sets
 * loginType to 1, the WeChat paths set it to 2, and only type 1 gets the password-rule check on
 * success.
 */
package cn.quaderex.feitu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.cache.SearchCache;
import cn.quaderex.callback.DialogCallback;
import cn.quaderex.common2.util.ActivityStack;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.common2.util.VersionUtils;
import cn.quaderex.common2.util.WeChatApiProvider;
import cn.quaderex.feitu.AppController;
import cn.quaderex.feitu.presenter.contract.HintView;
import cn.quaderex.feitu.presenter.contract.LoginView;
import cn.quaderex.feitu.presenter.impl.DomainPresenterImpl;
import cn.quaderex.feitu.presenter.impl.LoginPresenter;
import cn.quaderex.feitu.callback.DataReadyView;
import cn.quaderex.feitu.callback.UserAccountView;
import cn.quaderex.feitu.security.StatusChecks;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.view.PasswordRuleDialog;
import cn.quaderex.util.EmailValidator;
import cn.quaderex.util.StringUtils;
import cn.quaderex.util.UiUtils;
import cn.quaderex.view.CleanableCallback;
import cn.quaderex.view.CleanableEditText;
import cn.quaderex.view.ConfirmDialog;
import cn.quaderex.view.DialogActivity;
import cn.quaderex.widget.SubmitProgressButton;

import com.example.administrator.feituapp.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Password login screen. An incoming intent with a non-empty "code" extra starts a login with that
 * code through accountPresenter.checkWechatBindStatus.
 */
public class LoginActivity extends BaseActivity
        implements UserAccountView, CleanableCallback, View.OnClickListener, DataReadyView, PasswordRuleDialog.RuleListener {
    private static final String TAG = LoginActivity.class.getSimpleName();

    protected CleanableEditText mobileEditText;
    protected CleanableEditText passwordEditText;
    private ImageView pwdToggleIcon;
    private TextView forgotPasswordTv;
    private SubmitProgressButton loginButton;
    private LinearLayout smsLoginLayout;
    private TextView agreementTv;
    private CheckBox agreementCheckBox;

    /**
     * Set by submitLogin from the trimmed fields and read later by onDataReady, onUserInfoSaved
     * and showBindDialog; readIntentPhone may also fill phone from the intent.
     */
    private String phone;
    private String password;
    private Boolean pwdVisible = false;    //密码是否可见
    /**
     * Time of the first Back press of a pair; it starts at 0, so the first press always shows the
     * exit hint.
     */
    private long lastBackPressTime;
    private int loginType = 1;  // 1账号登录 2微信登录
    /**
     * Both presenters are created in onCreate with this screen passed as both constructor
     * arguments.
     */
    private LoginView accountPresenter;
    private HintView domainPresenter;
    //账号校验和密码是否校验成功
    private Boolean mobileValid = false;
    /**
     * Updated by onTextChanged; the login button is enabled only while both this and mobileValid
     * are true.
     */
    private Boolean passwordValid = false;
    /**
     * Same object as this, assigned in onCreate before setupAgreementText reads strings and colors
     * through it.
     */
    private Context context;

    /**
     * Builds one string from a fixed prefix and two privacy strings, then marks ranges by
     * cumulative length: the prefix is white, the first privacy string opens page type 2 and the
     * second opens type 3, both blue. With a 5-character prefix and two 6-character strings the
     * ranges are 0-5, 5-11 and 11-17.
     */
    private void setupAgreementText() {
        String privacy2 = context.getString(R.string.splash_privacy_content2);
        String privacy3 = context.getString(R.string.splash_privacy_content3);
        final String privacyStringInfo1 = "阅读并同意"+privacy2 + privacy3;
        SpannableStringBuilder style = new SpannableStringBuilder(privacyStringInfo1);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFFFF")), 0, "阅读并同意".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openAgreementPage(2);
            }
        }, "阅读并同意".length(),("阅读并同意"+privacy2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.verify_blue)), "阅读并同意".length(),("阅读并同意"+privacy2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openAgreementPage(3);
            }
        }, ("阅读并同意"+privacy2).length(),("阅读并同意"+privacy2+privacy3).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.verify_blue)), ("阅读并同意"+privacy2).length(),("阅读并同意"+privacy2+privacy3).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        agreementTv.setText(style);
        if (TextUtils.isEmpty(null)) {
            StringUtils.check(null);
        }
    }

    /**
     * Called on every resume and again just before MainActivity starts.
     */
    private void clearLoginCache() {
        SearchCache.clear();
    }

    /**
     * 读取intent传入的手机号，用来登录
     */
    private void readIntentPhone() {
        // A phone passed under DialogActivity.KEY_PHONE prefills the mobile field; handleIntent
        // then checks the same intent for a code.
        phone = getIntent().getStringExtra(DialogActivity.KEY_PHONE);
        if (phone != null) {
            mobileEditText.setText(phone);
        }
        handleIntent(getIntent());
    }

    private void openRegister() {
        RegisterActivity.start(this, 1);
    }

    private void showBindDialog() {
        // This screen is the dialog's listener, and updateRules receives the password just
        // submitted.
        final PasswordRuleDialog dialog = new PasswordRuleDialog(this);
        dialog.setListener(this);
        dialog.updateRules(password);
        dialog.show();
    }


    private void loginWithWechat() {
        // Same agreement check as SMS and password login; without it no authorization request is
        // sent.
        if (!agreementCheckBox.isChecked()) {
            showDialog("请先阅读并同意《用户协议》、《隐私条款》");
            return;
        }
        // Set before the installation check, so it stays 2 even when only the toast appears.
        loginType = 2;
        IWXAPI api = WeChatApiProvider.getApi();
        if (api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            // The scope asks for user-info authorization; state is a fixed value sent with the
            // request.
            req.scope = "snsapi_userinfo";
            req.state = "none";
            api.sendReq(req);
        } else {
            Toast.makeText(LoginActivity.this, "没有安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开协议页面
     * @param type 页面类型
     */
    private void openAgreementPage(int type) {
        Intent intent = new Intent(LoginActivity.this, UserAgreementActivity.class);
        // webType selects the page; the agreement spans pass 2 and 3.
        intent.putExtra("webType", type);
        startActivity(intent);
    }

    private void initView() {
        Button btn = (Button) findViewById(R.id.right_btn);
        btn.setText(R.string.register);
        btn.setOnClickListener(this);
        btn.setVisibility(View.VISIBLE);
        agreementTv = (TextView) findViewById(R.id.user_agreement);
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        LinearLayout thirdLoginLayout = (LinearLayout) findViewById(R.id.thirdLoginV);
        loginButton = (SubmitProgressButton) findViewById(R.id.spb_login);
        smsLoginLayout = (LinearLayout) findViewById(R.id.sms_login);
        forgotPasswordTv = (TextView) findViewById(R.id.login_forgot_password);
        TextView serviceTextView = (TextView) findViewById(R.id.service_tv);
        agreementCheckBox = (CheckBox) findViewById(R.id.user_checkbox);
        mobileEditText = (CleanableEditText) findViewById(R.id.login_mobile_et);
        // Caps the mobile field at 11 characters.
        mobileEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(11),

        });
        // Both fields report length changes to onTextChanged together with their view id.
        mobileEditText.setCallBack(this);
        passwordEditText = (CleanableEditText) findViewById(R.id.login_password_et);
        passwordEditText.setCallBack(this);
        // The password starts masked, matching pwdVisible false and the initial toggle state.
        passwordEditText.setPasswordState(true);
        findViewById(R.id.wx_login).setOnClickListener(this);
        pwdToggleIcon = (ImageView) findViewById(R.id.pwd_iv);
        pwdToggleIcon.setOnClickListener(this);
        forgotPasswordTv.setOnClickListener(this);
        smsLoginLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onUserInfoSaved(UserInfoBean userInfo, String imUuid) {
        // An account login whose password fails matchesPasswordRules stops here: the user is not
        // saved, the progress ends and the rule dialog opens. A WeChat login (loginType 2) skips
        // this check.
        if(loginType==1&& !EmailValidator.matchesPasswordRules(password)){
            loginButton.hideProgress();
            showBindDialog();
            return;
        }
        // The cache is cleared and the user is saved before MainActivity starts. finish() then
        // removes this screen, so Back cannot return to it.
        clearLoginCache();
        accountPresenter.saveLoginUser(userInfo);
        startActivity(new Intent(this, MainActivity.class));
        finish();
        // finish() does not return early, so the progress still stops.
        loginButton.hideProgress();
    }

    @Override
    public void showResult(String header, String message) {
        // This is the loading dialog that handleIntent shows for a code login.
        dismissLoadingDialog();
        // header and message are ignored; a fixed prompt offers registration, confirm opens
        // RegisterActivity with type 1 and cancel does nothing.
        ConfirmDialog dialog =
           new ConfirmDialog(this, "使用第三方找好登录需要注册用户，是否前往注册 ", null, "取消");
        dialog.setCallback(new DialogCallback() {
            @Override
            public void selectSure() {
                openRegister();
            }

            @Override
            public void selectCancel() {
            }
        });
        dialog.show();
    }

    @Override
    public void error(String message) {
        // Ends the button progress started in submitLogin after the base error handling.
        super.error(message);
        loginButton.hideProgress();
    }

    @Override
    public void onDataReady() {
        // Uses the phone and password stored by the last submitLogin.
        accountPresenter.loginWith(phone, password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title-bar button opens registration with type 1; forgot-password and onAlter use
            // type 3.
            case R.id.right_btn:
                RegisterActivity.start(this, 1);
                break;
            case R.id.wx_login:
                loginWithWechat();
                break;
            case R.id.sms_login:
                // SMS login also needs the agreement ticked; it then opens LoginSmsActivity with
                // type 2.
                if (!agreementCheckBox.isChecked()) {
                    showDialog("请先阅读并同意《用户协议》、《隐私条款》");
                    return;
                }
                LoginSmsActivity.openSmsLogin(this, 2);
                break;
            case R.id.login_forgot_password:
                RegisterActivity.start(this, 3);
                break;
            case R.id.spb_login:
                submitLogin();
                break;
            case R.id.pwd_iv:
                // Each tap flips pwdVisible, then sets the field mask and icon from the new value.
                pwdVisible = !pwdVisible;
                if (pwdVisible) {
                    passwordEditText.setPasswordState(false);
                    pwdToggleIcon.setImageResource(R.mipmap.icon_pwd_see);
                } else {
                    passwordEditText.setPasswordState(true);
                    pwdToggleIcon.setImageResource(R.mipmap.icon_pwd_no_see);
                }
                break;
            case R.id.user_agreement:
                Intent intent = new Intent(this, UserAgreementActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        context = this;
        // Any stored user is cleared whenever this screen is created.
        UserShared.clearUser(this);
        accountPresenter =  new LoginPresenter(this, this);
        domainPresenter =  new DomainPresenterImpl(this, this);
        // Views and presenters must exist before readIntentPhone, which writes to the mobile field
        // and may call accountPresenter through handleIntent.
        initView();
        readIntentPhone();
        setupAgreementText();
        VersionUtils.check();
        // Resets MainActivity's counter, then calls finishAllExceptLogin on ActivityStack.
        MainActivity.launchCount = 0;
        ActivityStack.getInstance().finishAllExceptLogin();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back needs two presses within 2000 ms to exit: a press at 10000 ms shows the hint
            // and is stored; one at 11500 (gap 1500) exits, while one at 12500 (gap 2500) shows
            // the hint again and becomes the new reference.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                UiUtils.showToast(this, "再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            }else{
                ActivityStack.getInstance().exitApp();
            }
            // Back is always consumed, so the default handling never finishes this screen.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launch one.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Fields are disabled and unfocusable while paused; onResume restores them and also sets
        // touch-mode focus again, which setFocusable(false) removes.
        mobileEditText.setEnabled(false);
        passwordEditText.setEnabled(false);
        mobileEditText.setFocusable(false);
        passwordEditText.setFocusable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cache is cleared on every return to this screen.
        clearLoginCache();
        mobileEditText.setEnabled(true);
        passwordEditText.setEnabled(true);
        mobileEditText.setFocusable(true);
        mobileEditText.setFocusableInTouchMode(true);
        passwordEditText.setFocusable(true);
        passwordEditText.setFocusableInTouchMode(true);
    }

    @Override
    public void onAlter() {
        // Opens registration with type 3, the same as forgot-password.
        RegisterActivity.start(this, 3);
    }

    protected void submitLogin() {
        // Checks run in order and the first failure stops the login: empty phone, empty password,
        // then the agreement box.
        hideKeyboard(this);
        loginType = 1;
        phone = mobileEditText.getText().toString().trim();
        password = passwordEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            mobileEditText.setError("手机号码不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordEditText.setError("密码不能为空");
            return;
        }
        if (!agreementCheckBox.isChecked()) {
            showDialog("请先阅读并同意《用户协议》、《隐私条款》");
            return;
        }
        // A password failing isValidPassword still goes on to login. Only the global
        // AppController.weakPassword flag (MainActivity then offers a password change) is set, and nothing here clears it.
        if(!EmailValidator.isValidPassword(password)){
            AppController.weakPassword = true;
        }
        // The progress started here ends in error or onUserInfoSaved.
        loginButton.showProgress();
        domainPresenter.lookupDomain(phone);
    }



    /**
     * 隐藏键盘
     *
     * @param act activity
     */
    public void hideKeyboard(Activity act) {
        // peekDecorView returns null before the window has a decor view; then there is nothing to
        // hide.
        final View view = act.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void handleIntent(Intent intent) {
        String code = intent.getStringExtra("code");
        // the authorization code itself is not written to the log
        LogUtils.debug(TAG,"handlerIntent-code:" + (TextUtils.isEmpty(code) ? "empty" : "***"));
        if (!TextUtils.isEmpty(code)) {
            // A WeChat code is a WeChat login, also on a screen started by the code itself.
            loginType = 2;
            showLoadingDialog("正在登录");
            accountPresenter.checkWechatBindStatus(code, null);
        }
    }

    @Override
    public void onTextChanged(int id, int count) {
        LogUtils.debug(TAG,"mobileEt length"+count);
        if (id == R.id.login_mobile_et) {
            // count is the field's current length; each field updates only its own flag, and the
            // button is enabled only when both flags pass.
            mobileValid = StatusChecks.isStatusEleven(count);
        } else if (id == R.id.login_password_et) {
            passwordValid = StatusChecks.isStatusAtLeastSix(count);
        }
        if (mobileValid && passwordValid) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    @Override
    public void onPasswordChanged(String phone, String password, String newPassword) {
        // Only newPassword is forwarded to the presenter.
        accountPresenter.showLoginError(newPassword);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
