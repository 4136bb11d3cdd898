/*
 * Hosts a web page inside the app and bridges it to native controls. The target URL and optional
 * title come from the launching intent (see startMySelf). init configures the WebView and
 * registers an "AndroidApp" JavaScript bridge that is given the handler. Messages with the public
 * codes below change the title, the right button, or trigger back(). Links on the page's own
 * scheme, host and port stay in the WebView, and any other link is handed to an external app. Back
 * presses walk the WebView history before closing the screen.
 */
package cn.quaderex.feitu.activity.pacs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.util.LogUtils;

import com.example.administrator.feituapp.R;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = WebViewActivity.class.getSimpleName();

    private WebView mWebView;
    private ProgressBar progress_webView;
    private String url;
    private boolean mIsError = false;
    private boolean mIsSuccess = false;
    private Button rightBtn;

    public static final int SHOW_RIGHT_BUTTON = 6;
    public static final int BACK_CODE = 7;
    public static final int SHOWUI = 8;
    public static final int TITLE = 9;

    /**
     * Created on the main thread with the default constructor, so it runs handleMessage on the
     * main looper, where touching views is allowed. The message code picks the action, and msg.obj
     * carries the argument: a Boolean for SHOW_RIGHT_BUTTON, or a String for SHOWUI and TITLE.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_RIGHT_BUTTON:
                    boolean flag = (boolean) msg.obj;
                    // INVISIBLE rather than GONE keeps the button's space in the title bar, so the
                    // layout does not shift when it is toggled.
                    rightBtn.setVisibility(flag?View.VISIBLE:View.INVISIBLE);
                    break;

                case BACK_CODE:
                    back();
                    break;
                case SHOWUI:
                    // A non-empty string becomes the button label. An empty or null one restores
                    // the default label, which clickRightBtn treats as "close the screen".
                    if(rightBtn!=null && !TextUtils.isEmpty((String)msg.obj)){
                        rightBtn.setText((String)msg.obj);
                    }else{
                        rightBtn.setText("关闭");
                    }
                    break;
                case TITLE:
                    initTitle((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks the page to run its beforeGoBack() function; the returned value is only logged.
     */
    private void H5Back() {
        mWebView.evaluateJavascript("beforeGoBack()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtils.debug(TAG, "H5Back value"+value);
            }
        });
    }

    /**
     * The label decides the action. The default label set in initButton finishes the activity, and
     * any other label (set through SHOWUI) forwards the click to the page's
     * clickRightButtonEvent(), ignoring its result.
     */
    private void clickRightBtn() {
        String text = rightBtn.getText().toString();
        if(text.equalsIgnoreCase("关闭")){
            finish();
        }else {
            mWebView.evaluateJavascript("clickRightButtonEvent()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }

    }

    private void init() {
        mWebView = (WebView) findViewById(R.id.my_webview);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 移除旧版 WebView 默认暴露给 JavaScript 的接口
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
        progress_webView = (ProgressBar) findViewById(R.id.progress_webView);
        // LOAD_NO_CACHE makes every load go to the network instead of using cached responses.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.getSettings().setAllowFileAccess(true);

        mWebView.addJavascriptInterface(new AndroidToHtml(this,handler,mWebView), "AndroidApp");
        mWebView.requestFocus();

        // Both clients are installed before loadUrl below, so the very first navigation already
        // goes through them.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());

        String title="";
        url = "";
        Intent intent = getIntent();
        if(intent!=null){
            Bundle extras = intent.getExtras();
            if(extras!=null){
                // The URL stored in the field is also the origin that isSameOrigin compares
                // against. If the extra is missing, it is null or empty and every link is treated
                // as foreign.
                url = extras.getString("url");
                title = extras.getString("title");
            }
        }

        // onCreate has already cleared the title, so an empty extra leaves it blank until the page
        // reports its own title.
        if(!TextUtils.isEmpty(title)){
            initTitle(title);
        }

        if(!TextUtils.isEmpty(url)) {
            LogUtils.debug(TAG, "url " + url);
            mWebView.loadUrl(url);
        }


    }


    private void initButton(){
        rightBtn = (Button) findViewById(R.id.right_btn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("关闭");
        rightBtn.setOnClickListener(this);
    }

    public static void startMySelf(Context context, String url) {
        startMySelf(context, url, "");
    }

    /**
     * A null title is simply not put into the intent. The two-argument form passes "", which init
     * then skips.
     */
    public static void startMySelf(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        LogUtils.debug(TAG,"URL: " + url);
        intent.putExtra("url", url);
        if (title != null) {
            intent.putExtra("title", title);
        }
        context.startActivity(intent);
    }

    /**
     * Two URLs match only on equal scheme (case-insensitive), equal host (case-insensitive, or
     * both absent) and equal explicit port. Uri.getPort returns -1 when no port is written, so the
     * same host written once without a port and once with :443 counts as different origins.
     */
    private boolean isSameOrigin(String target) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(target)) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri dest = Uri.parse(target);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(dest.getScheme())
                && (base.getHost() == null ? dest.getHost() == null : base.getHost().equalsIgnoreCase(dest.getHost()))
                && base.getPort() == dest.getPort();
    }

    /**
     * Steps back through the WebView's own history first. Only when no history remains does it
     * close the activity.
     */
    public void back(){
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 清除所有的历史，并且不能返回
     */
    public void clearHistory() {
        // Posted to the UI thread because WebView methods must run on the thread that created the
        // view; this lets callers on other threads invoke it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.clearHistory();
            }
        });
    }


    @Override
    public void initBackBtn() {
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    public void initTitle(String title) {
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setVisibility(View.VISIBLE);
        // Null is shown as an empty title, so page callbacks that report no title simply clear the
        // title text.
        titleTv.setText(title == null ? "" : title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:
                clickRightBtn();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initStatusBar();
        initTitle("");
        initBackBtn();
        // The right button is set up before init, so rightBtn exists before the bridge and handler
        // can address it.
        initButton();
        init();
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Cancelling the result and returning true suppresses the alert dialog and lets the
            // page's alert() return at once.
            result.cancel();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progress_webView.setProgress(newProgress);
            // The bar is hidden once progress passes 95. shouldOverrideUrlLoading shows it again
            // for the next same-origin navigation.
            if (newProgress > 95) {
                progress_webView.setVisibility(View.GONE);
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            initTitle(title);
        }
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The title is taken from the page only when no error was reported during this load.
            // mIsError is then reset so that the next load starts without an error.
            if (!mIsError) {
                mIsSuccess = true;
                if(mWebView.getTitle() != null){
                    initTitle(mWebView.getTitle());
                }
            }
            mIsError = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mIsSuccess = false;
            mIsError = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Foreign links go to whatever app handles ACTION_VIEW. If none exists, the exception
            // is logged and the link is still consumed, so the WebView never loads it.
            if (!isSameOrigin(url)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    LogUtils.debug(TAG, e.toString());
                }
                return true;
            }
            progress_webView.setVisibility(View.VISIBLE);
            LogUtils.debug(TAG, "shouldOverrideUrlLoading:" + url);
            // Below API 26 the page is loaded explicitly and the event consumed; from API 26 up,
            // returning false lets the WebView load the URL itself.
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                view.loadUrl(url);
                return true;
            }

            return false;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event is acted on, so holding the back key steps back once
        // rather than repeatedly.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            try {
                mWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.debug(TAG,e.toString());
            }
        }
        if(handler!=null){
            // Drops any queued messages so that none of them reaches views after the WebView has
            // been destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

}
