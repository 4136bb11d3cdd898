/*
 * Sends a screen-display request for one study over a web socket and shows whether it worked. The
 * study comes from three intent extras, and the request goes out only when a one-second progress
 * animation ends. Replies come back through the MessageListener callbacks, which fill the bar and
 * show either the success view or the failure view. On first use a help overlay appears instead,
 * and the progress only begins once the user dismisses it. Retry restarts the animation, which
 * sends a new request with a new id.
 */
package cn.quaderex.feitu.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.prefs.PrefsHelper;
import cn.quaderex.feitu.AppController;
import cn.quaderex.feitu.service.websocket.MessageListener;
import cn.quaderex.feitu.service.websocket.WebSocketError;
import cn.quaderex.feitu.service.websocket.WebSocketHelper;
import cn.quaderex.model.socket.ScreenResultBean;

import com.example.administrator.feituapp.R;

public class ScreenActivity extends BaseActivity implements View.OnClickListener, MessageListener {
    private static final String logTag = ScreenActivity.class.getSimpleName();

    /**
     * Created and attached in onCreate with this activity as the message listener, and detached in
     * onDestroy before super runs.
     */
    private WebSocketHelper socketHelper;

    private ProgressBar progressBar;

    private View successView;
    private View failureView;

    private ScrollView helpView;
    /**
     * Set only by animateHelpIn and animateHelpOut. The first-use path in onCreate makes the help
     * visible without setting it, so it stays false there.
     */
    private boolean helpShown;

    private ValueAnimator progressAnimator;

    /**
     * True means this is the first use: onCreate then shows the help rather than starting the
     * progress. dismissHelp clears it after starting the progress once.
     */
    private boolean showHelp;

    /**
     * Id of the latest request sent. onSendFailed compares it with the failed message id, so only
     * a failure of this request fills the bar.
     */
    private int requestId;

    /**
     * Reads the three extras written by start(). If any of them is null or empty, nothing is sent
     * and no id is taken.
     */
    private void sendScreenRequest() {
        Intent intent = getIntent();
        if (intent != null) {
            LogUtils.debug(logTag, "intent:" + intent);
            String hospitalCode = intent.getStringExtra("intent_data_hospitalCode");
            String studyId = intent.getStringExtra("intent_data_studyId");
            String studyUuid = intent.getStringExtra("intent_data_studyUuid");

            boolean invalid = TextUtils.isEmpty(hospitalCode)
                    || TextUtils.isEmpty(studyId)
                    || TextUtils.isEmpty(studyUuid);

            if (!invalid) {
                // Takes the shared counter's current value and advances it, so each send, retries
                // included, gets a new id, for example 5 and then 6.
                requestId = AppController.messageIdCounter.getAndIncrement();

                socketHelper.onMessage(requestId, hospitalCode, studyId, studyUuid);
                LogUtils.debug(logTag, "sendMsg:" + requestId);
            }
        }
    }

    /**
     * Hides both result views so only the bar shows. Starting the animator resets the bar to 0,
     * and when the animation ends it sends a fresh request.
     */
    private void startProgress() {
        failureView.setVisibility(View.GONE);
        successView.setVisibility(View.GONE);
        if (progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        progressAnimator.start();
    }

    private void showFailure() {
        failureView.setVisibility(View.VISIBLE);
        successView.setVisibility(View.GONE);
    }

    private void showSuccess() {
        failureView.setVisibility(View.GONE);
        successView.setVisibility(View.VISIBLE);
    }

    /**
     * The help slides in only when it is not already marked as shown. Scrolling to 0,0 afterwards
     * means every opening starts at the top of the help.
     */
    private void scrollHelpToTop() {
        if (!helpShown) {
            animateHelpIn(helpView);
        }
        helpView.scrollTo(0, 0);
    }

    /**
     * The sure, retry and give-up buttons are looked up inside the success and failure views they
     * belong to. Every button routes its clicks to onClick.
     */
    private void initView() {
        Button rightBtn = (Button) findViewById(R.id.right_btn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.instructions_for_use);
        rightBtn.setOnClickListener(this);

        View normalView = findViewById(R.id.view_normal);

        successView = findViewById(R.id.view_screen_success);

        failureView = findViewById(R.id.view_screen_failure);

        helpView = (ScrollView) findViewById(R.id.view_screen_help);

        View knownBtn = findViewById(R.id.bt_known);
        knownBtn.setOnClickListener(this);


        View sureBtn = successView.findViewById(R.id.bt_sure);
        sureBtn.setOnClickListener(this);

        View retryBtn = failureView.findViewById(R.id.bt_retry);
        retryBtn.setOnClickListener(this);
        View giveUpBtn = failureView.findViewById(R.id.bt_give_up);
        giveUpBtn.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.pb_screen);
    }

    private void dismissHelp() {
        // When the help was shown on first use, onCreate did not start the progress, so dismissing
        // starts it. showHelp is cleared here, so only the first dismissal starts the progress.
        if (showHelp) {
            showHelp = false;
            startProgress();
        }
        animateHelpOut(helpView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Give-up and sure both close the screen, got-it dismisses the help, retry restarts the
        // progress and the title-bar button reopens the help.
        switch (v.getId()) {

            case R.id.bt_give_up:
            case R.id.bt_sure:
                finish();
                break;

            case R.id.bt_known:
                dismissHelp();
                break;

            case R.id.bt_retry:
                startProgress();
                break;

            case R.id.right_btn:
                scrollHelpToTop();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        initStatusBar();
        initBackBtn();
        initTitle();

        initView();

        // Defaults to true, so a missing preference means the help is shown.
        showHelp = PrefsHelper.getValue("app_config", "app_config_show_screen_help", true);

        socketHelper = new WebSocketHelper();
        socketHelper.attach(this, this);

        // The bar runs from 0 to 70 over 1000 ms and stops there. It reaches 100 only when
        // onSendFailed, onCommand or onError runs.
        progressAnimator = ValueAnimator.ofInt(0, 70);
        progressAnimator.setDuration(1000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Integer value = (Integer) animator.getAnimatedValue();
                progressBar.setProgress(value);
            }
        });
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                progressBar.setProgress(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The request goes out only at the end of the animation, so it always follows a
                // visible progress run.
                sendScreenRequest();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // The flag is stored as false at once, so the help shows automatically only on this one
        // launch even if it is never dismissed.
        if (showHelp) {
            PrefsHelper.putValue("app_config", "app_config_show_screen_help", false);
            helpView.setVisibility(View.VISIBLE);
        } else {
            progressAnimator.start();
        }
    }

    @Override
    protected void onDestroy() {
        socketHelper.detach((Activity) this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a running progress animation when the screen leaves the foreground.
        if (progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
    }

    /**
     * The extra keys written here must match those read in sendScreenRequest.
     */
    public static void start(Context context, String hospitalCode, String studyId, String studyUuid) {
        Intent intent = new Intent(context, ScreenActivity.class);
        intent.putExtra("intent_data_hospitalCode", hospitalCode);
        intent.putExtra("intent_data_studyId", studyId);
        intent.putExtra("intent_data_studyUuid", studyUuid);
        context.startActivity(intent);
    }

    /**
     * The enter animation starts first and the view is then made visible. Both animate methods
     * keep helpShown in step with what is on screen.
     */
    void animateHelpIn(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_enter_bottom);
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);

        helpShown = true;
    }

    void animateHelpOut(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_exit_bottom);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);

        helpShown = false;
    }

    @Override
    public void onSendSuccess(long msgId) {
    }

    @Override
    public void onSendFailed(long msgId) {
        LogUtils.debug(logTag, "sendMsgFailed:" + msgId);
        // The bar is filled only for the current request id. The failure view is shown for any
        // failed id.
        if (msgId == requestId) {
            progressBar.setProgress(100);
        }
        showFailure();
    }

    @Override
    public void onCommand(int cmd, String msg) {
        LogUtils.debug(logTag, "onNewMessages:" + cmd + " msg:" + msg);
        // The cmd value is only logged. Only the JSON in msg decides the outcome.
        progressBar.setProgress(100);
        ScreenResultBean bean = GsonUtils.fromJson2(msg, ScreenResultBean.class);
        if (bean != null) {
            // Status 1 shows success. Status 0 shows failure along with the not-logged-in message.
            // Any other status, or JSON that does not parse, leaves just the full bar with no
            // result view.
            if (bean.getStatus() == 1) {
                showSuccess();
            } else if (bean.getStatus() == 0) {
                showFailure();
                error(getText(R.string.screen_web_not_login).toString());
            }
        }
    }

    @Override
    public void onError(WebSocketError error) {
        progressBar.setProgress(100);
        LogUtils.debug(logTag, "onError:" + error);
        // Error types 0 and 1 are handled the same way, with the error message and the failure
        // view. Any other type only fills the bar.
        if (error.getType() == 0) {
            error(error.getErrMsg());
            showFailure();
        } else if (error.getType() == 1) {
            error(error.getErrMsg());
            showFailure();
        }
    }
}
