/*
 * Base activity that gives subclasses shared window setup, dialog handling and cleanup. onCreate
 * lets content draw under a transparent status bar, registers the activity with ActivityStack and
 * creates one reusable loading dialog. onDestroy dismisses the dialogs, unregisters the activity
 * and hands it to RequestManager.cancelCalls. Errors reported through ErrorCallback hide the
 * loading dialog and show the message in a confirm dialog. The title, back-button and status-bar
 * helpers expect layouts that contain the matching view ids.
 */
package cn.quaderex.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.quaderex.R;
import cn.quaderex.callback.DialogCallback;
import cn.quaderex.common2.util.ActivityStack;
import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.view.ConfirmDialog;
import cn.quaderex.view.ErrorCallback;
import cn.quaderex.widget.CleanCacheDialog;

import java.util.List;

public class BaseActivity extends FragmentActivity implements ErrorCallback {
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Last plain message dialog; dialog1 holds the last dialog shown with a callback, so each kind
     * replaces only its own earlier dialog.
     */
    private ConfirmDialog dialog;
    private ConfirmDialog dialog1;
    /**
     * Created in onCreate and reused, so showLoadingDialog must not be called before onCreate.
     */
    public CleanCacheDialog mLoadingProgressDialog;

    /**
     * Hides only the loading dialog; the confirm dialogs stay up.
     */
    public void dismissDialog() {
        dismissLoadingDialog();
    }

    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersiveStatusBar();
        ActivityStack.getInstance().push(this);
        // One instance serves every showLoadingDialog call, which just swaps its message.
        mLoadingProgressDialog = new CleanCacheDialog(this);
    }


    @Override
    protected void onDestroy() {
        // The dialogs are dismissed before super.onDestroy so they are not left attached to a
        // window that is going away.
        dismissLoadingDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog1 != null && dialog1.isShowing()) {
            dialog1.dismiss();
        }
        ActivityStack.getInstance().remove(this);
        // Passes this activity so that calls linked to it are cancelled along with it.
        RequestManager.cancelCalls(this);
        super.onDestroy();
    }

    @Override
    public void error(String msg) {
        dismissLoadingDialog();
        showDialog(msg);
    }


    public void showDialog(String message) {
        // A null or whitespace-only message shows nothing.
        if (message == null) {
            return;
        }
        if (message.trim().length() == 0) {
            return;
        }
        // The message is dropped unless the window is active and the activity is not finishing. An
        // earlier plain dialog is closed first, so only the newest one shows.
        if (getWindow() != null && getWindow().isActive() && !isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new ConfirmDialog(this, message, null, null);
            dialog.show();
        }


    }

    /**
     * The dialog is held only in a local variable, so onDestroy and later calls do not dismiss it.
     * Confirming starts the implicit action "RealNameAction" with category "RealName" in a new
     * task. Cancelling does nothing.
     */
    public void showRealNameDialog(String message) {
        if (message == null) {
            return;
        }
        if (message.trim().length() == 0) {
            return;
        }
        if (getWindow() != null && getWindow().isActive()) {
            ConfirmDialog dialog = new ConfirmDialog(this, message, null, null);
            dialog.setCallback(new DialogCallback() {
                @Override
                public void selectSure() {
                    Intent intent = new Intent("RealNameAction");
                    intent.addCategory("RealName");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                @Override
                public void selectCancel() {

                }
            });
            dialog.show();
        }

    }

    public void showDialog(String message, DialogCallback callback) {
        if (message == null) {
            return;
        }
        if (message.trim().length() == 0) {
            return;
        }
        if (getWindow() != null && getWindow().isActive() && !isFinishing()) {
            if (dialog1 != null && dialog1.isShowing()) {
                dialog1.dismiss();
            }
            dialog1 = new ConfirmDialog(this, message, null, null);
            // With a null callback the dialog keeps ConfirmDialog's own button handling.
            if (callback != null)
                dialog1.setCallback(callback);
            dialog1.show();
        }

    }

    protected void showLoadingDialog() {
        showLoadingDialog("正在加载...");
    }

    protected void showLoadingDialog(String message) {
        // A blank message leaves the loading dialog unchanged. If it is already showing, a new
        // message just replaces its text.
        if (message == null || message.trim().length() == 0)
            return;
        CleanCacheDialog dialog = mLoadingProgressDialog;
        dialog.setMessage(message);
        dialog.show();
    }

    public void dismissLoadingDialog() {
        if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
            mLoadingProgressDialog.dismiss();
        }
    }


    public void setImmersiveStatusBar() {
        // From API 21 the layout flags let content extend under the status bar.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the transparent color to apply. API
        // 19–20 falls back to the translucent flag, and older versions are left alone.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            //设置系统UI元素的可见性，控制是否全屏
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Every call overwrites the configuration with Configuration defaults, such as font scale 1,
     * so system font-size settings do not change text size. This also applies to internal calls
     * such as the dimension lookup in initStatusBar.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Requires a view with id back_btn in the current layout. Clicking it behaves like the system
     * back key.
     */
    public void initBackBtn() {
        Button btnReturn = findViewById(R.id.back_btn);
        btnReturn.setVisibility(View.VISIBLE);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void initTitle() {
        TextView title = findViewById(R.id.title_tv);
        title.setVisibility(View.VISIBLE);
        // getTitle is the activity's own title, such as its label.
        title.setText(getTitle());
    }

    public void initTitle(String titleText) {
        TextView title = findViewById(R.id.title_tv);
        title.setVisibility(View.VISIBLE);
        title.setText(titleText);
    }

    public void initStatusBar() {
        View statusBar = findViewById(R.id.status_bar);
        ViewGroup.MarginLayoutParams marLayoutparams = (ViewGroup.MarginLayoutParams) statusBar.getLayoutParams();
        // When DensityUtils reports 0 or less, the status_height dimension resource is used as the
        // top margin instead.
        int statusBarHeight = DensityUtils.getStatusBarHeight();
        if (statusBarHeight <= 0) {
            marLayoutparams.setMargins(0, (int) this.getResources().getDimension(R.dimen.status_height), 0, 0);//4个参数按顺序分别是左上右下
        } else {
            marLayoutparams.setMargins(0, statusBarHeight, 0, 0);//4个参数按顺序分别是左上右下
        }
        statusBar.setLayoutParams(marLayoutparams);
    }

    /**
     * 获取当前显示fragment
     */
    public Fragment getStackTopFragment() {
        // Returns the last fragment in the manager's list, or null when it holds none.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        LogUtils.debug(TAG, "fragments:" + fragments);
        if (fragments.size() > 0) {
            Fragment fragment = fragments.get(fragments.size() - 1);
            return fragment;
        }
        return null;
    }

    @Deprecated
    public void loading(String hits) {
        // Only null or "" is replaced by the default text. A hint of "  " reaches
        // showLoadingDialog, which then ignores it.
        if (TextUtils.isEmpty(hits))
            hits = "正在加载...";
        showLoadingDialog(hits);
    }
}
