/*
 * Splash screen that waits one second and then decides where the app goes next. It checks the
 * signing certificate's SHA-1 against a fixed fingerprint and loads the base URL. Until the
 * privacy agreement has been recorded, it shows the privacy dialog, and agreeing records it and
 * moves on. After that it goes to the guide, only when AppConfig.DEBUG and the show-guide
 * preference are both true, or otherwise to the main screen.
 */
package cn.quaderex.feitu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import cn.quaderex.base.AppConfig;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.util.VersionUtils;
import cn.quaderex.helper.FirstRunHelper;
import cn.quaderex.prefs.PrefsHelper;
import cn.quaderex.feitu.security.SignatureUtils;
import cn.quaderex.feitu.view.PrivacyDialog;

public class SplashActivity extends BaseActivity implements androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback, PrivacyDialog.PrivacyDialogListener {

    private boolean showGuide = true;
    /**
     * Returns true only after markFirstApp has run. It defaults to false, so a new install reads
     * false and gets the privacy dialog.
     */
    private Boolean isFirstApp() {
        SharedPreferences preferences = getSharedPreferences("Quaderex_Data",MODE_PRIVATE);
        return  preferences.getBoolean("FirstApp",false);
    }

    private void markFirstApp() {
        SharedPreferences preferences = getSharedPreferences("Quaderex_Data",MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("FirstApp",true);
        editor.commit();
    }


    /**
     * Turns the guide flag off and moves the stored current version code into the last slot before
     * saving the running one. For example, a stored 12 with the app at 13 gives last 12 and
     * current 13, and the first run stores last 0.
     */
    private void saveVersionInfo() {
        PrefsHelper.putValue("app_config",PrefsHelper.KEY_SHOW_GUIDE,false);
        int last = PrefsHelper.getValue("app_config","app_config_current_version_code",0);
        PrefsHelper.putValue("app_config","app_config_last_version_code",last);
        PrefsHelper.putValue("app_config","app_config_current_version_code",VersionUtils.getVersionCode());
    }

    private void navigateNext() {
        //检测 APP 签名是否正确
        if (!SignatureUtils.getSha1(SplashActivity.this).equals("53:C9:79:0C:56:44:34:26:79:A8:E1:A3:B1:BC:69:CE:24:DC:6E:5B")) {
            finish();
        }
        AppConfig.loadBaseUrl(SplashActivity.this);

        // Stays true only when the agreement is already recorded. Otherwise the dialog takes over
        // and onAgreeResult does the navigation.
        boolean first = true;
        if (!isFirstApp()) {  //如果是第一次安装此版本
            PrivacyDialog privacyDialog = new PrivacyDialog(SplashActivity.this);
            privacyDialog.setListener(this);
            privacyDialog.show();
            first = false;
        }

        if (first) {
            Intent intent;
            if (AppConfig.DEBUG && showGuide) {      //如果是第一次安装此版本
                FirstRunHelper.onFirstRun(this);
                saveVersionInfo();
                intent = new Intent(this, GuideActivity.class);
            } else {
                intent = new Intent(this, MainActivity.class);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onAgreeResult(Boolean result) {
        // Records the agreement and navigates the same way navigateNext does. The result argument
        // is not read here.
        markFirstApp();
        Intent intent;
        if (AppConfig.DEBUG && showGuide) {      //如果是第一次安装此版本
            FirstRunHelper.onFirstRun(this);
            saveVersionInfo();
            intent = new Intent(this, GuideActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onLinkClick(int webType) {
        // Opens the agreement page, passing on which document the dialog link asked for.
        Intent intent = new Intent(this, UserAgreementActivity.class);
        intent.putExtra("webType",webType);
        startActivity(intent);
    }

    private void loadGuideFlag() {
        // Defaults to true, so the guide is allowed until saveVersionInfo stores false.
        showGuide = PrefsHelper.getValue("app_config", PrefsHelper.KEY_SHOW_GUIDE, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    //隐藏状态栏
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Read before the delayed post so navigateNext sees the current flag.
        loadGuideFlag();

        // Created on the main thread in onCreate, so navigateNext runs on the UI thread after 1000
        // ms.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateNext();
            }
        }, 1000);


    }
}
