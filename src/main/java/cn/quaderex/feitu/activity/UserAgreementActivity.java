/*
 * Shows one of several web documents in a full-screen WebView, chosen by the "webType" int extra,
 * with a confirm button that closes the screen. onCreate picks the URL and, for the known types,
 * the title text before it calls loadPage, so the url field is settled before the page loads.
 */
package cn.quaderex.feitu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;

import com.example.administrator.feituapp.R;

/**
 * @Title: 用户协议
 */
public class UserAgreementActivity extends BaseActivity {
    private WebView webView;
    //用户协议
    private String url = "https://app.vendor.example/statementApp.html";

    private void initView() {
        findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button only closes this screen.
                finish();
            }
        });
    }

    private void loadPage() {
        webView = findViewById(R.id.web_view);
        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window to full screen before the layout is applied.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_user_agreement);
        initBackBtn();
        initTitle();
        Intent intent = getIntent();
        // The default of 1 matches none of the branches below, so a missing extra or any value
        // other than 2, 3 or 4 keeps the field's initial user agreement URL and leaves the title
        // as initTitle set it.
        int contentType = intent.getIntExtra("webType", 1);
        if (contentType == 2) {
            //法律声明
            url = "https://app.vendor.example/statement.html";
            TextView title = findViewById(R.id.title_tv);
            title.setText(R.string.setting_user_str);
        } else if (contentType == 3) {
            //隐私政策
            url = "https://app.vendor.example/privacyPolicy.html";
            TextView title = findViewById(R.id.title_tv);
            title.setText(R.string.setting_privacy_str);
        } else if (contentType == 4)
        { //信息收集清单
            url = "https://app.vendor.example/collectionList.html";
            TextView title = findViewById(R.id.title_tv);
            title.setText(R.string.setting_IdCard_str);
        }
        // loadPage reads the url field, so it must run after the branches.
        loadPage();
        initView();
    }
}
