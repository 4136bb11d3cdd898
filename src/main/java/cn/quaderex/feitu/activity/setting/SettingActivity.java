/*
 * A settings menu. Every row is routed to onClick, which either opens the matching screen or, for
 * quitting and deleting the account, first asks for confirmation in a ConfirmDialog. Both
 * confirmed paths call ConfigPresenter (logout or unregister) and then follow the same cleanup:
 * clear the stored user, run ActivityStack.finishAllExceptLogin, start LoginActivity and empty the
 * search cache. The presenter is created in onCreate after the views are wired, before any tap can
 * arrive.
 */
package cn.quaderex.feitu.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.cache.SearchCache;
import cn.quaderex.callback.DialogCallback;
import cn.quaderex.feitu.activity.LoginActivity;
import cn.quaderex.feitu.activity.UserAgreementActivity;
import cn.quaderex.feitu.callback.BaseStatusView;
import cn.quaderex.feitu.presenter.impl.ConfigPresenter;
import cn.quaderex.feitu.presenter.contract.ProgressView;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.common2.util.ActivityStack;
import cn.quaderex.view.ConfirmDialog;

import com.example.administrator.feituapp.R;

/**
 * Acts as the click listener for every row and as the BaseStatusView handed to ConfigPresenter.
 */
public class SettingActivity extends BaseActivity implements BaseStatusView, View.OnClickListener {
    //登出导演
    private ProgressView logoutPresenter;
    //退出按钮
    protected LinearLayout quitButton;

    //弹出确定注销当前账号对话框
    private void showDeleteAccountDialog() {
        // A new dialog is built on each tap. Cancel does nothing here, and only confirming runs
        // deleteAccount.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, "注销当前账号？", null, "取消");
        confirmDialog.setCallback(new DialogCallback() {
            @Override
            public void selectSure() {
                deleteAccount();
            }

            @Override
            public void selectCancel() {
            }
        });

        confirmDialog.show();
    }

    //弹出确认退出当前账号对话框
    private void showQuitDialog() {
        // Works like the delete dialog, but confirming leads to logout instead of unregistering.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, "确认退出当前账号？", null, "取消");
        confirmDialog.setCallback(new DialogCallback() {
            @Override
            public void selectSure() {
                // The listener is removed before logout, so the quit row cannot start a second
                // logout while the screen is closing.
                quitButton.setOnClickListener(null);
                logout();
            }

            @Override
            public void selectCancel() {
            }
        });

        confirmDialog.show();
    }

    private void initView() {
        //缓存设置
        findViewById(R.id.ll_cache_setting).setOnClickListener(this);
        //修改密码
        findViewById(R.id.setting_password_change).setOnClickListener(this);
        //关于页面
        findViewById(R.id.setting_about_us).setOnClickListener(this);
        //声明
        findViewById(R.id.setting_statement).setOnClickListener(this);
        //用户协议
        findViewById(R.id.setting_user).setOnClickListener(this);
        //隐私政策
        findViewById(R.id.setting_privacy).setOnClickListener(this);
        //注销
        findViewById(R.id.setting_destory).setOnClickListener(this);
        //消息通知
        findViewById(R.id.setting_app_notification).setOnClickListener(this);
        //账号设置
        findViewById(R.id.ll_account_settings).setOnClickListener(this);
        //登出
        quitButton = (LinearLayout) findViewById(R.id.setting_quit);
        quitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case opens one screen. setting_statement, setting_user and setting_privacy all open
        // UserAgreementActivity and differ only in the "webType" extra, which is 1, 2 or 3.
        switch (v.getId()) {
            case R.id.setting_password_change:
                intent = new Intent(this, ModifyPsdActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_about_us:
                // The about row opens the update screen.
                intent = new Intent(this, UpdateAppActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_statement:
                intent = new Intent(this, UserAgreementActivity.class);
                intent.putExtra("webType",1);
                startActivity(intent);
                break;
            case R.id.setting_user:
                intent = new Intent(this, UserAgreementActivity.class);
                intent.putExtra("webType",2);
                startActivity(intent);
                break;
            case R.id.setting_privacy:
                intent = new Intent(this, UserAgreementActivity.class);
                intent.putExtra("webType",3);
                startActivity(intent);
                break;
            case R.id.setting_quit:
                showQuitDialog();
                break;
            case R.id.setting_destory:
                showDeleteAccountDialog();
                break;
            case R.id.setting_app_notification:
                intent = new Intent(this, AppNotificationActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_cache_setting:
                // Cache settings is started through its own static helper rather than a plain
                // Intent.
                CacheSettingsActivity.startMySelf(this);
                break;
            case R.id.ll_account_settings:
                intent = new Intent(this, AccountSettingsActivity.class);
                startActivity(intent);
                break;
            // Ids not listed here are ignored.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        //沉浸式状态栏
        initStatusBar();
        //标题栏
        initTitle();
        //返回
        initBackBtn();
        //控件初始化
        initView();

        // Shared by logout and deleteAccount. onCreate creates it before either confirm dialog can
        // be answered.
        logoutPresenter = new ConfigPresenter(this);
    }

    /**
     * 退出登录并跳转到登录界面
     */
    public void logout() {
        // Steps run in order: presenter logout, clearing the local user, finishing the stack
        // except login, starting the login screen, and clearing the search cache.
        logoutPresenter.logout();
        UserShared.logout(SettingActivity.this);
        ActivityStack.getInstance().finishAllExceptLogin();
        startActivity(new Intent(SettingActivity.this, LoginActivity.class));
        SearchCache.clear();
    }

    /**
     * 注销
     */
    public void deleteAccount() {
        // Follows the same sequence as logout except that the presenter call is unregister. The
        // local cleanup and the return to the login screen are the same for both.
        logoutPresenter.unregister();
        UserShared.logout(SettingActivity.this);
        ActivityStack.getInstance().finishAllExceptLogin();
        startActivity(new Intent(SettingActivity.this, LoginActivity.class));
        SearchCache.clear();
    }
}
