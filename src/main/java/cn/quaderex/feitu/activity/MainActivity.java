/*
 * Runs the app's main screen: a five-page pager tied to a tab bar, shown only when a saved login
 * exists. On create it checks the login, builds the pages and tabs, registers for bus events, may
 * warn about the real-name verification state, asks the upgrade presenter for update info, and
 * closes itself if the signing certificate fingerprint differs from a fixed value. Update info
 * comes back through onUpdateInfoLoaded, which shows the update dialog and can start the download
 * service. Bus events and activity results are passed on to pages, and onResume may show a
 * weak-password prompt driven by a shared flag in AppController.
 */
package cn.quaderex.feitu.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.util.ActivityStack;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.callback.DialogCallback;
import cn.quaderex.listener.OnUpdateConfirmListener;
import cn.quaderex.feitu.AppController;
import cn.quaderex.feitu.adapter.MainPagerAdapter;
import cn.quaderex.feitu.activity.setting.ModifyPsdActivity;
import cn.quaderex.feitu.callback.AppUpdateView;
import cn.quaderex.feitu.fragment.AbstractSeriesListFragment;
import cn.quaderex.feitu.fragment.AiEntryFragment;
import cn.quaderex.feitu.fragment.CloudImageFragment;
import cn.quaderex.feitu.fragment.MedicalFragment;
import cn.quaderex.feitu.fragment.PersonFragment;
import cn.quaderex.feitu.fragment.SearchTabsFragment;
import cn.quaderex.feitu.presenter.contract.DismissView;
import cn.quaderex.feitu.presenter.impl.UpgradePresenter;
import cn.quaderex.feitu.security.SignatureUtils;
import cn.quaderex.feitu.user.ApiAuthority;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.model.response.UpdateAppResponse;
import cn.quaderex.service.UpdateAppService;
import cn.quaderex.util.ToastUtil;
import cn.quaderex.view.ConfirmDialog2;
import cn.quaderex.view.CustomViewPager;
import cn.quaderex.view.UpdateDialog;
import cn.quaderex.utils.event.StringIntEvent;

import com.example.administrator.feituapp.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements AppUpdateView {

    private static final String logTag = MainActivity.class.getSimpleName();

    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private MedicalFragment cloudMedicalFragment;
    private SearchTabsFragment cloudImageFragment = new SearchTabsFragment();
    private PersonFragment mineFragment;
    private CloudImageFragment cloudFilmFragment;
    private AiEntryFragment cloudAiFragment;
    /**
     * Pages must be listed in the same order as the tabs added in setupTabs, because pager
     * positions and tab indices are matched one to one, and bus events select a page by that
     * index.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and only shows the
     * exit hint.
     */
    private long lastBackPressTime;
    private UpdateDialog updateDialog;
    private DismissView presenter;
    private ConfirmDialog2 passwordWeakDialog;

    public static int launchCount = 0;


    /**
     * Inflates the shared tab layout, puts the title text in it with the drawable above the text,
     * and makes that view the tab's custom view.
     */
    private TabLayout.Tab createTab(TabLayout.Tab tab, int tabStrId, int tabDrawableId) {
        String strTitle = getTabTitle(tabStrId);
        View tabView = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
        TextView tv = (TextView) tabView.findViewById(R.id.tab_title);
        tv.setText(strTitle);
        int sdkInt = Build.VERSION.SDK_INT;
        // Below API 21 the drawable comes from Resources; from 21 on it comes from the Context
        // method.
        Drawable mDrawable = sdkInt < 21 ? getResources().getDrawable(tabDrawableId) :
                getDrawable(tabDrawableId);
        tv.setCompoundDrawablesWithIntrinsicBounds(null, mDrawable, null, null);
        tab.setCustomView(tabView);
        return tab;
    }

    private void initView() {
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
    }

    /**
     * Takes a string resource id and returns the localized text.
     */
    private String getTabTitle(int position) {
        return getResources().getString(position);
    }

    private void setupTabs() {
        //添加5个Tab页面
        fragments.add(cloudImageFragment);
        // These pages are created in onCreate just before this runs; if they were created later,
        // nulls would be added to the list.
        fragments.add(cloudMedicalFragment);
        fragments.add(cloudFilmFragment);
        fragments.add(cloudAiFragment);
        // With five pages, the offscreen limit of 4 set below keeps every other page alive once it
        // is built.
        fragments.add(mineFragment);
        //viewPager设置预加载页面
        viewPager.setOffscreenPageLimit(4);
        //viewpager设置适配器
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragments));
        //TabLayout添加Tab
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // The tab order here matches the page order in fragments, so the listeners below keep both
        // on the same index.
        tabLayout.addTab(createTab(tabLayout.newTab(), R.string.tab_cloud_image, R.drawable.select_tab_cloud_image));
        tabLayout.addTab(createTab(tabLayout.newTab(), R.string.tab_cloud_medical, R.drawable.selector_tab_cloud_medical));
        tabLayout.addTab(createTab(tabLayout.newTab(), R.string.tab_cloud_film, R.drawable.selector_tab_cloud_film));
        tabLayout.addTab(createTab(tabLayout.newTab(), R.string.tab_cloud_ai, R.drawable.selector_tab_cloud_ai));
        tabLayout.addTab(createTab(tabLayout.newTab(), R.string.tab_mine, R.drawable.selector_tab_person));
        //当viewpager选中页发生变化 改变tab下标
        viewPager.addPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        //tabLayout选中 改变viewpager选中页
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.setCurrentItem(0);
    }

    @Override
    public void error(String msg) {
        super.error(msg);
    }

    @Override
    public void onUpdateInfoLoaded(UpdateAppResponse.ResultBean resultBean) {
        final String version = resultBean.getLatestVersion();
        LogUtils.debug(logTag, "new version:" + version);
        final String downloadUrl = resultBean.getDownloadurl();
        // An upOperation of 0 shows nothing, 2 makes the dialog forced, and any other nonzero
        // value shows it as optional. For example, 1 shows a dialog that is not forced.
        if (resultBean.getUpOperation() != 0) {
            // The dialog is built once and reused; the listener is replaced on each call, so
            // confirming always uses this call's download URL.
            if (updateDialog == null) {
                updateDialog = new UpdateDialog(this, R.style.ScheduleExitDialogNoBg);
            }
            updateDialog.setVersion(version);
            if (resultBean.getUpOperation() == 2) {
                updateDialog.setForced(true);
            } else {
                updateDialog.setForced(false);
            }
            updateDialog.setConfirmListener(new OnUpdateConfirmListener() {
                @Override
                public void onConfirm(String version) {
                    startUpdateService(version, downloadUrl);
                }
            });
            updateDialog.show();
        }
    }

    /**
     * Sends the version, the download URL and this activity's class name to the update service as
     * extras keyed "version", "url" and "clazz".
     */
    public void startUpdateService(String version, String downloadUrl) {
        Intent intent = new Intent(this, UpdateAppService.class);
        intent.putExtra("version", version);
        intent.putExtra("url", downloadUrl);
        intent.putExtra("clazz", MainActivity.class.getName());
        startService(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0x111 goes to the search tabs page. Result codes 0x72 or 0xB3 go to the
        // person page whatever the request code was, so one result can reach both pages.
        if (requestCode == 0x111) {
            cloudImageFragment.onActivityResult(0x111, resultCode, data);
        }
        if (resultCode == 0x72 || resultCode == 0xB3) {
            mineFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Resets the shared static list mode each time the main screen is created.
        AbstractSeriesListFragment.listMode = 0;

        //获取本地保存的用户信息，若没有则跳到登录页面
        if (!UserShared.isLogin(this)) {
            // Without a saved login this opens the login screen and returns early, skipping all
            // setup below.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        ApiAuthority.initFromLocal();
        //初始化布局
        initView();
        //创建fragment
        cloudMedicalFragment = new MedicalFragment();
        mineFragment = new PersonFragment();
        cloudFilmFragment = new CloudImageFragment();
        cloudAiFragment = new AiEntryFragment();
        //初始化tab
        setupTabs();
        EventBus.getDefault().register(this);
        UserShared.getUserInfo(this);
        String state = UserShared.getUserState();
        // User state "1" or "5" gets the failed-verification message and "0" gets the
        // not-submitted message; any other value shows no dialog.
        if ("1".equals(state) || "5".equals(state)) {//1、5审核未通过
            showRealNameDialog("实名认证未通过审核，\n请核对信息后，\n进行重新认证");
        } else if ("0".equals(state)) {//0未进行实名认证
            showRealNameDialog("您的账户未提交实名认证，\n将影响功能使用，\n建议您前往认证");
        }
        // The presenter reports back through this activity's AppUpdateView callbacks,
        // onUpdateInfoLoaded and error.
        presenter = new UpgradePresenter(this);
        presenter.checkUpdate();
        // The SHA-1 fingerprint of the signing certificate is compared with a fixed string, and on
        // a mismatch the activity finishes. This runs after the rest of the setup above has
        // already been done.
        String sha1 = SignatureUtils.getSha1(this);
        //签名校验不通过则退出
        if (!sha1.equals("53:C9:79:0C:56:44:34:26:79:A8:E1:A3:B1:BC:69:CE:24:DC:6E:5B")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringIntEvent event) {
        LogUtils.debug(logTag, "MainActivity ViewPagerEvent event" + event.getPosition());
        // Only events tagged by the medical page or the search tabs page switch pages, and the
        // event position is used directly as the pager index.
        if (event.getTag().equals(MedicalFragment.TAG) || event.getTag().equals(SearchTabsFragment.TAG))
            viewPager.setCurrentItem(event.getPosition());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//退出
            // For example, a first press at time t shows the hint; a press at t+1500 exits the
            // app, while a press at t+2500 shows the hint again and resets the timer.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtil.show(this, "再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                ActivityStack.getInstance().exitApp();
            }
            // Returning true consumes the back key, so the default handling, which would finish
            // the activity, never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is checked on every resume. The dialog is built once and cannot be cancelled by
        // a touch outside or the back key, so the user must choose a button.
        if(AppController.weakPassword){
            if (passwordWeakDialog == null) {
                passwordWeakDialog = new ConfirmDialog2(this, null,
                        getResources().getString(R.string.pwd_weak_tips),
                        getResources().getString(R.string.password_change),
                        getResources().getString(R.string.continue_using));
                passwordWeakDialog.setCanceledOnTouchOutside(false);
                passwordWeakDialog.setCancelable(false);
                passwordWeakDialog.setCallback(new DialogCallback() {
                    @Override
                    public void selectCancel() {
                        // Clearing the shared flag stops the prompt from coming back on the next
                        // resume.
                        AppController.weakPassword = false;

                    }

                    @Override
                    public void selectSure() {
                        // Clears the flag before opening the password change screen, so returning
                        // here does not show the prompt again.
                        AppController.weakPassword = false;
                        Intent intent = new Intent(MainActivity.this, ModifyPsdActivity.class);
                        startActivity(intent);
                    }
                });
            }
            // Stops the dialog from being shown twice when the activity resumes while it is still
            // open.
            if (!passwordWeakDialog.isShowing()) {
                passwordWeakDialog.show();
            }
        }

    }

}
