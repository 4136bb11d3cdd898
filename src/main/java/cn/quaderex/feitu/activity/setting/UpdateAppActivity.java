/*
 * Shows the installed version and asks AppUpdatePresenter for the newest one as soon as the screen
 * opens. When the result offers an update, its version and download URL are stored and shown, and
 * the update button appears; tapping it starts UpdateAppService with them. Download progress comes
 * back as IntEvent posts on EventBus. This activity receives them between registering in onCreate
 * and unregistering in onDestroy, and writes each one onto the button label.
 */
package cn.quaderex.feitu.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.common2.util.VersionUtils;
import cn.quaderex.feitu.callback.AppUpdateResultView;
import cn.quaderex.feitu.presenter.impl.AppUpdatePresenter;
import cn.quaderex.feitu.presenter.contract.ReportRefreshView;
import cn.quaderex.model.response.UpdateAppResponse;
import cn.quaderex.service.UpdateAppService;
import cn.quaderex.utils.event.IntEvent;

import com.example.administrator.feituapp.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateAppActivity extends BaseActivity implements AppUpdateResultView, View.OnClickListener {
    private static String TAG = UpdateAppActivity.class.getSimpleName();
    private TextView updateTitleView;

    private TextView updateVersionView;
    //更新App
    private ReportRefreshView updatePresenter;
    //检测更新
    private Button updateButton;
    //服务器存在的最新版本
    private String latestVersion;
    //下载的链接
    private String downloadUrl;

    private void initView() {
        updateTitleView = (TextView) findViewById(R.id.update_title);
        updateVersionView = (TextView) findViewById(R.id.update_version);
        //检测更新
        updateButton = (Button) findViewById(R.id.update_btn);
        updateButton.setOnClickListener(this);
        // Stays hidden until onUpdateAppLoaded reports a nonzero upOperation.
        updateButton.setVisibility(View.INVISIBLE);
        //版本
        updateVersionView.setText("示例应用" + " V " + VersionUtils.getVersionName() + "");
    }

    @Override
    public void onUpdateAppLoaded(UpdateAppResponse.ResultBean info) {
        LogUtils.debug(TAG, "");
        // Stored whatever upOperation is, but used only when the button has been revealed and
        // tapped.
        latestVersion = info.getLatestVersion();
        downloadUrl = info.getDownloadurl();
        // Zero means no update is offered, so the button stays hidden. Any other value reveals the
        // button and replaces the version text with the server's version.
        if (info.getUpOperation() != 0) {
            updateButton.setVisibility(View.VISIBLE);
            updateTitleView.setText("检查到最新版本");
            updateVersionView.setText("示例应用" + " V " + latestVersion + "");
        } else {
            updateButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void error(String error) {

    }

    public void startUpdateService(String newVersion, String url) {
        Intent intent = new Intent(UpdateAppActivity.this, UpdateAppService.class);
        intent.putExtra("version", newVersion);
        intent.putExtra("url", url);
        // The activity's class name is passed along with the version and URL in the service
        // Intent.
        intent.putExtra("clazz", UpdateAppActivity.class.getName());
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_btn) {
            startUpdateService(latestVersion, downloadUrl);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_update);
        // onDestroy unregisters to match, so events stop once the screen is gone.
        EventBus.getDefault().register(this);
        //沉浸式状态栏
        initStatusBar();
        //标题栏
        initTitle();
        //返回
        initBackBtn();
        //控件初始化
        initView();
        updatePresenter = new AppUpdatePresenter(this, this);
        // Runs as soon as the screen is built, so the result may arrive while the user is already
        // looking at it.
        updatePresenter.checkUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收下载进度事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntEvent event) {
        LogUtils.debug(TAG, "UpdateAppActivity " + event.getValue());
        Button viewById = (Button) findViewById(R.id.update_btn);
        // Example: a value of 42 shows "正在下载中   42%". At 100 or more, the line below replaces that
        // label with the update prompt.
        viewById.setText("正在下载中" + "   " + event.getValue() + "%");
        if (event.getValue() >= 100) {
            viewById.setText("立即更新");
        }
    }
}
