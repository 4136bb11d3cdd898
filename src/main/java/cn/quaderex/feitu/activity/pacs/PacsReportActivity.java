/*
 * Hosts one report screen for an image series by placing a fragment in R.id.fl_content. The static
 * launchers pack the report bean, series, patient info and uuids into intent extras, together with
 * an operate type. switchOperate reads those extras back and shows a write or audit fragment, a
 * read-only fragment, or a modify fragment. The write fragment calls back into
 * onEditReportSuccess, which posts a refresh event and then either swaps in a result fragment or
 * shows a dialog. mNeedRefresh is set by an EventBus status event, survives recreation, and is
 * returned from finish() with the write fragment's result intent.
 */
package cn.quaderex.feitu.activity.pacs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.callback.DialogCallback;
import cn.quaderex.feitu.report.ReadReportFragment;
import cn.quaderex.feitu.report.ReportRefreshEvent;
import cn.quaderex.feitu.report.WritePacsReportFragment;
import cn.quaderex.feitu.report.WriteReportResultFragment;
import cn.quaderex.image.ImageActivity;
import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.model.entity.PatDetailInfoBean;
import cn.quaderex.utils.event.PacsStatusChangedEvent;

import com.example.administrator.feituapp.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the write fragment's edit listener, both when it creates that fragment and
 * when it finds a restored one.
 */
public class PacsReportActivity extends BaseActivity implements WritePacsReportFragment.OnEditReportSuccessListener {

    private static final String TAG = PacsReportActivity.class.getSimpleName();
    /**
     * Int extra that picks the screen in switchOperate. It is read with a default of 0, and 0
     * matches no case, so an intent without it shows no fragment.
     */
    private static final String OPERATE_TYPE = "operate_type";
    private static final String PACS_SERIES = "pacs_series";
    private static final String PACS_REPORT = "pacs_report";
    private static final String PACS_FORM = "pacs_form";

    /**
     * Only the read-only launchers set this extra; every other path reads it as false.
     */
    private static final String PACS_CAN_EDIT = "pacs_can_edit";

    /**
     * Not set by startBackOperateReportForResult or by the Activity overload of
     * startOperateReportForResult, so those screens read it as false.
     */
    private static final String PACS_CAN_RETURN = "pacs_can_return";

    /**
     * The two uuid extras are set only by the operate launchers; the read-only launchers leave
     * both null.
     */
    private static final String PACS_INSTANCEUUID = "pacs_instanceUuid";
    private static final String PACS_SERIESUUID = "pacs_seriesUuid";
    private static final String PAT_DETAIL_INFO = "pat_detail_info";

    /**
     * Title-bar button that opens the image viewer. initRightButton, the back-stack listener and
     * onEditReportSuccess toggle its visibility and enabled state together.
     */
    private Button mBtRight;

    /**
     * Always uses operate type 4 (modify), whatever the series status is. It sets no
     * PACS_CAN_RETURN extra.
     */
    public static void startBackOperateReportForResult(Fragment fragment, PacsReportBean pacsReportBean, SeriesEntity series, PatDetailInfoBean patDetailInfoBean, String instanceUuid, String seriesUuid, int requestCode) {

        Intent intent = new Intent(fragment.getContext(), PacsReportActivity.class);
        intent.putExtra(PACS_REPORT, pacsReportBean);
        intent.putExtra(PACS_SERIES, series);
        intent.putExtra(PACS_INSTANCEUUID, instanceUuid);
        intent.putExtra(PACS_SERIESUUID, seriesUuid);
        intent.putExtra(PAT_DETAIL_INFO, patDetailInfoBean);
        intent.putExtra(OPERATE_TYPE, 4);

        fragment.startActivityForResult(intent, requestCode);
    }
    /**
     * Chooses the operate type from the series status. Status 0 or 1 gives write (2), and status 2
     * or 3 gives audit (1); in either group the matching lock scene switches it to modify (4). Any
     * other status gives read only (3). series must be non-null because getStatus is called on it.
     */
    public static void startOperateReport(Fragment fragment, PacsReportBean pacsReportBean, SeriesEntity series, PatDetailInfoBean patDetailInfoBean, String instanceUuid, String seriesUuid, boolean canReturn) {

        Intent intent = new Intent(fragment.getContext(), PacsReportActivity.class);
        intent.putExtra(PACS_REPORT, pacsReportBean);
        intent.putExtra(PACS_SERIES, series);
        intent.putExtra(PACS_INSTANCEUUID, instanceUuid);
        intent.putExtra(PACS_SERIESUUID, seriesUuid);
        intent.putExtra(PAT_DETAIL_INFO, patDetailInfoBean);
        intent.putExtra(PACS_CAN_RETURN, canReturn);


        switch (series.getStatus()) {
            case 0:
            case 1:
                // The constant is the receiver of equals, so a null lock scene simply fails the
                // test. For example, status 1 with a null lock scene gives type 2.
                if ("reported_lock".equals(series.getLockScene())) {
                    intent.putExtra(OPERATE_TYPE, 4);
                } else {
                    intent.putExtra(OPERATE_TYPE, 2);
                }
                break;
            case 2:
            case 3:
                // For example, status 3 with lock scene "audited_lock" gives 4, while status 3
                // with "reported_lock" still gives 1, because each status group checks only its
                // own scene.
                if ("audited_lock".equals(series.getLockScene())) {
                    intent.putExtra(OPERATE_TYPE, 4);
                } else {
                    intent.putExtra(OPERATE_TYPE, 1);
                }
                break;
            default:
                intent.putExtra(OPERATE_TYPE, 3);
                break;
        }

        fragment.startActivity(intent);
    }


    /**
     * Uses the same status-to-type mapping as the Fragment launchers but sends no PACS_CAN_RETURN
     * extra, so the screen cannot return.
     */
    public static void startOperateReportForResult(Activity activity,
                                                   PacsReportBean pacsReportBean,
                                                   SeriesEntity series,
                                                   PatDetailInfoBean patDetailInfoBean,
                                                   String instanceUuid,
                                                   String seriesUuid, int requestCode) {

        Intent intent = new Intent(activity, PacsReportActivity.class);
        intent.putExtra(PACS_REPORT, pacsReportBean);
        intent.putExtra(PACS_SERIES, series);
        intent.putExtra(PACS_INSTANCEUUID, instanceUuid);
        intent.putExtra(PACS_SERIESUUID, seriesUuid);
        intent.putExtra(PAT_DETAIL_INFO, patDetailInfoBean);

        switch (series.getStatus()) {
            case 0:
            case 1:
                if ("reported_lock".equals(series.getLockScene())) {
                    intent.putExtra(OPERATE_TYPE, 4);
                } else {
                    intent.putExtra(OPERATE_TYPE, 2);
                }
                break;
            case 2:
            case 3:
                if ("audited_lock".equals(series.getLockScene())) {
                    intent.putExtra(OPERATE_TYPE, 4);
                } else {
                    intent.putExtra(OPERATE_TYPE, 1);
                }
                break;
            default:
                intent.putExtra(OPERATE_TYPE, 3);
                break;
        }

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Has the same mapping as startOperateReport but starts for a result; the caller reads
     * RESULT_OK and the "NeedRefresh" extra that finish() sets.
     */
    public static void startOperateReportForResult(Fragment fragment,
                                                   PacsReportBean pacsReportBean,
                                                   SeriesEntity series,
                                                   PatDetailInfoBean patDetailInfoBean,
                                                   String instanceUuid,
                                                   String seriesUuid, int requestCode, boolean canReturn) {

        Intent intent = new Intent(fragment.getContext(), PacsReportActivity.class);
        intent.putExtra(PACS_REPORT, pacsReportBean);
        intent.putExtra(PACS_SERIES, series);
        intent.putExtra(PACS_INSTANCEUUID, instanceUuid);
        intent.putExtra(PACS_SERIESUUID, seriesUuid);
        intent.putExtra(PAT_DETAIL_INFO, patDetailInfoBean);
        intent.putExtra(PACS_CAN_RETURN, canReturn);

        switch (series.getStatus()) {
            case 0:
            case 1:
                if ("reported_lock".equals(series.getLockScene())) {
                    intent.putExtra(OPERATE_TYPE, 4);
                } else {
                    intent.putExtra(OPERATE_TYPE, 2);
                }
                break;
            case 2:
            case 3:
                if ("audited_lock".equals(series.getLockScene())) {
                    intent.putExtra(OPERATE_TYPE, 4);
                } else {
                    intent.putExtra(OPERATE_TYPE, 1);
                }
                break;
            default:
                intent.putExtra(OPERATE_TYPE, 3);
                break;
        }

        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * canReturn is a boxed Boolean. If it is null, nothing readable is stored, and getBooleanExtra
     * falls back to false. Operate type 3 ignores series status and lock scene.
     */
    public static void startReadReport(Context context, PacsReportBean pacsReportBean, SeriesEntity series, PatDetailInfoBean patDetailInfoBean, boolean canEdit, Boolean canReturn) {
        LogUtils.debug(TAG, "startOperateReport");
        Intent intent = new Intent(context, PacsReportActivity.class);
        intent.putExtra(PACS_REPORT, pacsReportBean);
        intent.putExtra(PACS_SERIES, series);
        intent.putExtra(OPERATE_TYPE, 3);
        intent.putExtra(PACS_CAN_EDIT, canEdit);
        intent.putExtra(PACS_CAN_RETURN, canReturn);
        intent.putExtra(PAT_DETAIL_INFO, patDetailInfoBean);

        context.startActivity(intent);
    }

    /**
     * Read-only launcher for a result. Because it creates no write fragment, finish() reports
     * RESULT_CANCELED unless the user moves on to editing from the read screen.
     */
    public static void startReadReportForResult(Fragment fragment, PacsReportBean pacsReportBean, SeriesEntity series, PatDetailInfoBean patDetailInfoBean, boolean canEdit, Boolean canReturn, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), PacsReportActivity.class);
        intent.putExtra(PACS_REPORT, pacsReportBean);
        intent.putExtra(PACS_SERIES, series);
        intent.putExtra(OPERATE_TYPE, 3);
        intent.putExtra(PACS_CAN_EDIT, canEdit);
        intent.putExtra(PACS_CAN_RETURN, canReturn);
        intent.putExtra(PAT_DETAIL_INFO, patDetailInfoBean);

        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the other read-only launchers but without PACS_CAN_RETURN, so that flag is read as
     * false.
     */
    public static void startReadReportForResult(Activity activity, PacsReportBean pacsReportBean, SeriesEntity series, PatDetailInfoBean patDetailInfoBean, boolean canEdit, int requestCode) {
        LogUtils.debug(TAG, "startOperateReport");
        Intent intent = new Intent(activity, PacsReportActivity.class);
        intent.putExtra(PACS_REPORT, pacsReportBean);
        intent.putExtra(PACS_SERIES, series);
        intent.putExtra(OPERATE_TYPE, 3);
        intent.putExtra(PACS_CAN_EDIT, canEdit);
        intent.putExtra(PAT_DETAIL_INFO, patDetailInfoBean);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The fields below are refilled from the intent on every switchOperate call, so onNewIntent
     * overwrites them all.
     */
    private int mOperateType;
    private SeriesEntity mSeriesEntity;
    private String mInstanceUuid;
    private String mSeriesUuid;
    private PatDetailInfoBean mPatDetailInfoBean;
    private PacsReportBean mPacsReportBean;
    private boolean mCanEdit;
    private boolean mCanReturn;
    /**
     * Once set, it stays set even after its fragment is popped off the back stack; finish() uses
     * it to decide between a real result and RESULT_CANCELED.
     */
    private WritePacsReportFragment mWriteReportFragment;
    private ReadReportFragment mReadReportFragment;
    private boolean mBackSuccess;

    /**
     * Set only by onPacsStatusChanged, kept across recreation under "NeedRefresh", and copied into
     * the result intent.
     */
    private boolean mNeedRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // Pairs with the unregister in onDestroy; without it, onPacsStatusChanged would never
        // receive events.
        EventBus.getDefault().register(this);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps list
        // while the report is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        initStatusBar();
        initTitle();
        initBackBtn();

        mBtRight = (Button) findViewById(R.id.right_btn);

        // Shows the image button only while the top fragment is a write fragment, for example
        // after popping back from a pushed edit screen to the read-only screen.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getStackTopFragment() instanceof WritePacsReportFragment) {
                    initRightButton();
                } else {
                    mBtRight.setVisibility(View.INVISIBLE);
                    mBtRight.setEnabled(false);
                }
            }
        });

        // Restores the flag before switchOperate so that a rotation does not lose a pending
        // refresh signal.
        if (savedInstanceState != null) {
            mNeedRefresh = savedInstanceState.getBoolean("NeedRefresh");
        }
        // The restoring flag stops switchOperate from replacing the fragment that the fragment
        // manager has already restored.
        switchOperate(getIntent(), savedInstanceState != null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("NeedRefresh", mNeedRefresh);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes restoring as false, so the current fragment is replaced with a fresh one built
        // from the new extras; mNeedRefresh is left as it was.
        switchOperate(intent, false);
    }

    /**
     * Reads mSeriesEntity, so it may run only after switchOperate has filled that field. The
     * button is shown and enabled only when the series has at least one image series.
     */
    private void initRightButton() {
        mBtRight.setText(R.string.image);

        List<SeriesEntity.ImageSeriesBean> imageSeries = mSeriesEntity.getImageSeries();
        if (imageSeries == null || imageSeries.size() == 0) {
            mBtRight.setVisibility(View.INVISIBLE);
            mBtRight.setEnabled(false);
        } else {
            mBtRight.setVisibility(View.VISIBLE);
            mBtRight.setEnabled(true);
        }

        mBtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the list again at click time. Only the first image series is opened, with
                // saving key objects and presentation states enabled.
                List<SeriesEntity.ImageSeriesBean> imageSeries = mSeriesEntity.getImageSeries();
                if (imageSeries != null && imageSeries.size() > 0) {
                    SeriesEntity.ImageSeriesBean imageSeriesBean = imageSeries.get(0);
                    Intent intent = new Intent(PacsReportActivity.this, ImageActivity.class);
                    intent.putExtra("extra_series_id", imageSeriesBean.getSeriesId());
                    intent.putExtra("extra_series_uuid", imageSeriesBean.getSeriesUuid());
                    intent.putExtra("extra_study_entity", mSeriesEntity);
                    intent.putExtra("can_ko", true);
                    intent.putExtra("can_save_pr", true);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * restoring is true when onCreate reads the launch intent again after a recreation (a rotation,
     * say). The fragment manager has then restored the shown fragment with its typed text, and it is
     * kept instead of replaced.
     */
    private void switchOperate(Intent intent, boolean restoring) {
        // The transaction is begun every time but committed only in cases 1–3 when not restoring.
        // Case 4 builds its own transaction in startEditReport.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        mOperateType = intent.getIntExtra(OPERATE_TYPE, 0);
        mSeriesEntity = (SeriesEntity) intent.getSerializableExtra(PACS_SERIES);
        mPacsReportBean = intent.getParcelableExtra(PACS_REPORT);
        mCanEdit = intent.getBooleanExtra(PACS_CAN_EDIT, false);
        mCanReturn = intent.getBooleanExtra(PACS_CAN_RETURN,false);
        mInstanceUuid = intent.getStringExtra(PACS_INSTANCEUUID);
        mSeriesUuid = intent.getStringExtra(PACS_SERIESUUID);
        mPatDetailInfoBean = intent.getParcelableExtra(PAT_DETAIL_INFO);
        LogUtils.debug(TAG, "mPatDetailInfoBean:" + mPatDetailInfoBean);

        Log.d(TAG, "----------------ffffff---mPacsReportBean------"+mPacsReportBean);

        // 1: audit, 2: write, 3: read only, 4: modify
        switch (mOperateType) {
            case 1:
            case 2:
                // Prefers the report bean's series uuid and falls back to the extra. For example,
                // a bean whose seriesUuid is empty uses mSeriesUuid instead.
                String seriesUuid = null;
                if (mPacsReportBean != null) {
                    seriesUuid = mPacsReportBean.getSeriesUuid();
                }

                if (TextUtils.isEmpty(seriesUuid)) {
                    seriesUuid = mSeriesUuid;
                }

                // Runs even when restoring, because the button state is not saved with the
                // fragment.
                initRightButton();

                if (!restoring) {
                    mWriteReportFragment = WritePacsReportFragment.newInstance(mSeriesEntity, mPacsReportBean, mPatDetailInfoBean, mInstanceUuid, seriesUuid, mOperateType,mCanReturn);
                    mWriteReportFragment.setEditListener(this);
                    fragmentTransaction.replace(R.id.fl_content, mWriteReportFragment);

                    fragmentTransaction.commit();
                }
                // The title is set on restore as well, since only the fragment, not the title, is
                // restored.
                if (mOperateType == 2) {
                    initTitle(getResources().getString(R.string.write_report));
                } else if (mOperateType == 1) {
                    initTitle(getResources().getString(R.string.audit_report));
                } else {
                    initTitle(getResources().getString(R.string.modify));
                }
                break;
            // Leaves the default title from initTitle() in place; only the fragment changes.
            case 3:
                if (!restoring) {
                    mReadReportFragment = ReadReportFragment.newInstance(mPacsReportBean, mSeriesEntity, mCanEdit,mCanReturn);
                    fragmentTransaction.replace(R.id.fl_content, mReadReportFragment);

                    fragmentTransaction.commit();
                }
                break;
            // Without a back-stack entry, confirming the "修改成功" dialog finds nothing to pop and
            // finishes the activity.
            case 4:
                Log.d(TAG, "----------------ffffff---mPacsReportBean------"+mPacsReportBean);
                if (!restoring) {
                    startEditReport(mSeriesEntity, mPacsReportBean,mInstanceUuid,mSeriesUuid,false);
                }
                break;
        }
        // After recreation, this points mWriteReportFragment at the restored write fragment and
        // registers this activity as its listener again, so onEditReportSuccess and finish() keep
        // working. Read-only screens leave the field null.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (restoring && shown instanceof WritePacsReportFragment) {
            mWriteReportFragment = (WritePacsReportFragment) shown;
            mWriteReportFragment.setEditListener(this);
        }
    }

    @Override
    public void finish() {
        LogUtils.debug(TAG, "finish");
        if (mWriteReportFragment != null) {
            Intent intent = mWriteReportFragment.buildResultIntent();
            if (intent != null) {
                intent.putExtra("NeedRefresh", mNeedRefresh);
                setResult(RESULT_OK, intent);
                LogUtils.debug(TAG, "needRefresh:" + mNeedRefresh);
            } else {
                setResult(RESULT_CANCELED, null);
                LogUtils.debug(TAG, "not needRefresh");
            }
        } else {
            setResult(RESULT_CANCELED, null);
            LogUtils.debug(TAG, "not needRefresh");
        }

        super.finish();
    }

    @Override
    public void onEditReportSuccess(int status) {
        LogUtils.debug(TAG, "onEditReportSuccess");
        // Posted before the switch, so every status, including the dialog cases, sends a refresh
        // event.
        EventBus.getDefault().post(new ReportRefreshEvent());
        String content = "";
        switch (status) {
            case 1:
                content = getResources().getString(R.string.audit_submit_success);
                break;
            case 2:
                content = getResources().getString(R.string.report_submit_success);
                break;

            case 99999:
                showDialog("暂存成功", new DialogCallback() {
                    @Override
                    public void selectCancel() {
                        finish();
                    }

                    @Override
                    public void selectSure() {
                        finish();
                    }
                });
                return;
            default:
                showDialog("修改成功", new DialogCallback() {
                    @Override
                    public void selectCancel() {
                        finish();
                    }

                    @Override
                    public void selectSure() {
                        FragmentManager supportFragmentManager = getSupportFragmentManager();
                        // Returns false when there is no back-stack entry, for example a modify
                        // screen opened directly with type 4; the activity then closes instead.
                        mBackSuccess = supportFragmentManager.popBackStackImmediate();
                        if (!mBackSuccess) {
                            finish();
                        }
                    }
                });
                return;
        }
        // Replaced without a back-stack entry, so the back-stack listener does not fire, and the
        // image button is hidden by hand below.
        WriteReportResultFragment writeReportResultFragment = WriteReportResultFragment.newInstance(mPacsReportBean, mSeriesEntity, true, content, status);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_content, writeReportResultFragment);

        fragmentTransaction.commit();
        mBtRight.setVisibility(View.INVISIBLE);
        mBtRight.setEnabled(false);
    }

    public void onEditReportFailed(String message,int type) {

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPacsStatusChanged(PacsStatusChangedEvent event) {
        mNeedRefresh = true;
    }

    /**
     * Public so the hosted fragments can push a newer report. It updates the bean and instance
     * uuid used by later screens, but mSeriesUuid is left unchanged, and a null bean changes
     * nothing.
     */
    public void onReprotRefresh(PacsReportBean pacsReportBean) {

        if(pacsReportBean!=null){
            this.mPacsReportBean=pacsReportBean;
            mInstanceUuid=pacsReportBean.getInstanceUuid();
        }

    }

    /**
     * Pushes a modify fragment onto the back stack so that back returns to the current screen. The
     * bean itself is passed only when its draft flag equals "1"; otherwise the fragment gets null.
     * For example, draft flag "0" still passes the bean's uuids but no report.
     */
    public void startEditReport(SeriesEntity seriesEntity, PacsReportBean pacsReportBean) {

        String mInstanceUuids =null;
        String mSeriesUuids =null;
        if(pacsReportBean!=null){
            mInstanceUuids =pacsReportBean.getInstanceUuid();
            mSeriesUuids =pacsReportBean.getSeriesUuid();
        }
        Log.d(TAG, "--------111111---pacsReportBean---------"+pacsReportBean);
        if(pacsReportBean!=null&&!TextUtils.isEmpty(pacsReportBean.getDraftFlag())&&pacsReportBean.getDraftFlag().equals("1")) {
            startEditReport(seriesEntity, pacsReportBean, mInstanceUuids, mSeriesUuids, true);
        }else{
            startEditReport(seriesEntity,null,mInstanceUuids,mSeriesUuids,true);
        }
    }

    /**
     * addToBackStack decides whether back returns to the previous fragment (the public overload)
     * or finishes the activity (operate type 4 from switchOperate).
     */
    private void startEditReport(SeriesEntity seriesEntity,
                                 PacsReportBean pacsReportBean,
                                 String instanceUuid,
                                 String seriesUuid,
                                 boolean addToBackStack) {
        Log.d(TAG, "------ffffffff---------"+pacsReportBean);
        // Always builds operate type 4, whatever mOperateType holds, so the fragment runs as
        // modify.
        mWriteReportFragment = WritePacsReportFragment.newInstance(seriesEntity, pacsReportBean, mPatDetailInfoBean,instanceUuid,seriesUuid, 4, mCanReturn);
        mWriteReportFragment.setEditListener(this);
        FragmentTransaction supportFragmentManager = getSupportFragmentManager().beginTransaction();
        supportFragmentManager.replace(R.id.fl_content, mWriteReportFragment);
        if (addToBackStack) {
            supportFragmentManager.addToBackStack(null);
        }
        supportFragmentManager.commit();

        initTitle(getResources().getString(R.string.modify));
    }
}
