package cn.quaderex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.feitu.user.UserShared;

/**
 * Dialog-styled screen for a message raised outside any screen (extras "CODE" and "MESSAGE").
 * For codes 3, 4 (real-name check result) and 5 (login expired) OK logs the user out and opens
 * the login screen with the user's phone under KEY_PHONE; for other codes OK only closes.
 */
public class DialogActivity extends Activity {
    public static final String KEY_PHONE = "phone";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        setFinishOnTouchOutside(false);
        final int code = getIntent().getIntExtra("CODE", 0);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(getIntent().getStringExtra("MESSAGE"));
        findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (code == 3 || code == 4 || code == 5) {
                    String phone = UserShared.getUserInfo(DialogActivity.this).getMobile();
                    UserShared.logout(DialogActivity.this);
                    Intent intent = new Intent("cn.quaderex.feitu.activity.LoginActivity");
                    intent.addCategory("LoginState");
                    intent.putExtra(KEY_PHONE, phone);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                finish();
            }
        });
    }
}
