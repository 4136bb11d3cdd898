/*
 * Shows a message dialog from a background service when started with an intent carrying an int
 * "CODE" and a "MESSAGE" string. For codes 600 and 601, confirming the dialog logs the user out
 * and opens the login screen. For codes 603 and 606, the listener does nothing. Other codes show
 * the dialog with no listener. On creation a PermissionChecker is built with this service as its
 * UserInfoCallback, but both callback methods are empty.
 */
package cn.quaderex.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.WindowManager;

import cn.quaderex.R;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.listener.OnSelectListener;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.service.userinfo.PermissionChecker;
import cn.quaderex.service.userinfo.UserInfoCallback;
import cn.quaderex.view.MessageDialog;

public class PermissionService extends Service implements UserInfoCallback {
    private static final String TAG = PermissionService.class.getSimpleName();
    private Context context;
    /**
     * Holds the latest dialog; each start command replaces it with a new one.
     */
    private static MessageDialog dialog;


    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The service is passed both as the callback and as the context.
        new PermissionChecker(this,context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        // A sticky restart delivers a null intent, so no dialog is shown.
        if (intent == null){
            return Service.START_STICKY;
        }

        // A missing code defaults to 0, which takes the default branch.
        int code = intent.getIntExtra("CODE",0);
        String message = intent.getStringExtra("MESSAGE");
        dialog = new MessageDialog(context, R.style.ScheduleExitDialog);
        // A service has no activity window, so the dialog needs an overlay window type, and it
        // must be set before show(). Android 8 and later require TYPE_APPLICATION_OVERLAY, while
        // older versions use TYPE_SYSTEM_ALERT.
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setMessage(message);
        dialog.show();
        LogUtils.debug(TAG,"PermissionService code"+code);
        switch (code) {
            case 600:
            case 601:
                dialog.setOnSelectListener(new OnSelectListener() {
                    @Override
                    public void selectSure() {
                        UserShared.logout(context);
                        // The login screen is reached through an implicit action with the
                        // "LoginState" category. FLAG_ACTIVITY_NEW_TASK is required when starting
                        // an activity from a non-activity context.
                        Intent intent = new Intent("cn.quaderex.feitu.activity.LoginActivity");
                        intent.addCategory("LoginState");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                break;
            case 603:
            case 606:
                dialog.setOnSelectListener(new OnSelectListener() {
                    @Override
                    public void selectSure() {

                    }
                });
                break;
            default:
                break;
        }
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onUserInfo(UserInfoBean loginInfo) {

    }

    @Override
    public void error(String msg) {

    }
}
