/*
 * Shows whether the app may post notifications, and on tap opens the system notification settings
 * for this app.
 */
package cn.quaderex.feitu.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import cn.quaderex.base.BaseActivity;

import com.example.administrator.feituapp.R;

/**
 * 消息通知：显示本应用的通知是否开启，点击进入系统的通知设置
 */
public class AppNotificationActivity extends BaseActivity implements View.OnClickListener {
    private TextView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_notification);
        initStatusBar();
        initTitle();
        initBackBtn();
        stateView = findViewById(R.id.notification_state);
        findViewById(R.id.ll_notification).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The state is read in onResume so the text updates when the user returns from system
        // settings after changing it.
        boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        stateView.setText(enabled ? "已开启" : "已关闭");
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // The package extra selects this app's page inside the system notification settings.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        startActivity(intent);
    }
}
