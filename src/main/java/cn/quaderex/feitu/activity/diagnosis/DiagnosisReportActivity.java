/*
 * Hosts the report screens for one study in fl_content: a ReportWriteFragment for writing,
 * auditing or modifying (types 0, 1 and 3) and a ReadReportFragment for viewing (type 2). The
 * static start methods pack the report, study, patient detail and type into extras. handleIntent
 * unpacks them from onCreate and again from onNewIntent, reusing fragments that already exist.
 * When the write fragment reports a successful edit, onEditReportSuccess either swaps in a
 * ReportResultFragment or pops the back stack and posts a ReportRefreshEvent. A back-stack
 * listener shows the image button only while the write fragment is on top, and finish returns the
 * write fragment's current report.
 */
package cn.quaderex.feitu.activity.diagnosis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import cn.quaderex.feitu.diagnosis.studydetail.ReadReportFragment;
import cn.quaderex.feitu.diagnosis.studydetail.ReportRefreshEvent;
import cn.quaderex.feitu.diagnosis.studydetail.ReportResultFragment;
import cn.quaderex.feitu.diagnosis.studydetail.ReportWriteFragment;
import cn.quaderex.feitu.fragment.ExitInterceptor;
import cn.quaderex.feitu.report.WritePacsReportFragment;
import cn.quaderex.image.ImageActivity;
import cn.quaderex.model.entity.DiagnosisReportBean;
import cn.quaderex.model.entity.PatDetailInfoBean;

import com.example.administrator.feituapp.R;

import java.util.List;

/**
 * 书写诊断报告
 */
public class DiagnosisReportActivity extends BaseActivity implements WritePacsReportFragment.OnEditReportSuccessListener {

    private static final String TAG = DiagnosisReportActivity.class.getSimpleName();
    private DiagnosisReportBean reportBean;
    private PatDetailInfoBean patDetailInfo;
    private ReportWriteFragment reportFragment;
    private ReadReportFragment detailFragment;
    private SeriesEntity seriesEntity;
    private Button rightButton;
    /**
     * Decides whether the activity stays open after the modify dialog. It is set from
     * popBackStackImmediate, so it is false when there was nothing to pop, and confirming the
     * dialog then closes the screen.
     */
    private boolean keepOpen = true;

    /**
     * Needs a non-null seriesEntity, so it must run after handleIntent has read the study extra.
     * The button is shown and enabled only when the study has at least one image series; a null or
     * empty list leaves it invisible and disabled.
     */
    private void initRightButton() {

        rightButton.setText(R.string.image);
        List<SeriesEntity.ImageSeriesBean> imageSeriesList = seriesEntity.getImageSeries();
        LogUtils.debug(TAG, "mSeriesEntity:" + seriesEntity);
        if (imageSeriesList != null && imageSeriesList.size() != 0) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setEnabled(true);
        } else {
            rightButton.setVisibility(View.INVISIBLE);
            rightButton.setEnabled(false);
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the series list at click time and opens the image viewer on the first
                // series. It passes the whole study with the can_ko and can_save_pr flags set.
                List<SeriesEntity.ImageSeriesBean> imageSeries = seriesEntity.getImageSeries();
                if (imageSeries != null && imageSeries.size() > 0) {
                    SeriesEntity.ImageSeriesBean imgSeries = imageSeries.get(0);
                    Intent i = new Intent(DiagnosisReportActivity.this, ImageActivity.class);
                    i.putExtra("extra_series_id", imgSeries.getSeriesId());
                    i.putExtra("extra_series_uuid", imgSeries.getSeriesUuid());
                    i.putExtra("extra_study_entity", seriesEntity);
                    i.putExtra("can_ko", true);
                    i.putExtra("can_save_pr", true);
                    startActivity(i);
                }
            }
        });
    }

    @Override
    public void finish() {
        // The result is set on every finish, whatever path leads here. Callers that used
        // startReportForResult get result code 1 with the write fragment's report, or a null extra
        // when only the read view was ever shown.
        Intent data = new Intent();
        DiagnosisReportBean reportBean = reportFragment != null ? reportFragment.getReportBean() : null;
        data.putExtra("result", reportBean);
        setResult(1, data);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Gives the first ExitInterceptor among the attached fragments a chance to consume the
        // back press. Normal back handling runs only when there is no interceptor or it returns
        // false.
        ExitInterceptor interceptFragment = null;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof ExitInterceptor) {
                interceptFragment = (ExitInterceptor) fragment;
                break;
            }
        }
        if (interceptFragment == null || !interceptFragment.onExitRequested()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis_write_report);
        // FLAG_SECURE blocks screenshots and display on non-secure screens while report content is
        // shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        initStatusBar();
        initTitle();
        initBackBtn();

        rightButton = (Button) findViewById(R.id.right_btn);
        // Runs after every back-stack change, for example when the editing entry pushed by a
        // modify intent is popped, so the image button matches the fragment now on top.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {

                Fragment topFragment = getStackTopFragment();
                if (topFragment instanceof ReportWriteFragment) {
                    initRightButton();
                } else {
                    rightButton.setVisibility(View.INVISIBLE);
                    rightButton.setEnabled(false);
                }
            }
        });
        // false marks the first launch, so a modify request here replaces the content without
        // adding a back-stack entry.
        handleIntent(getIntent(), false);
    }

    @Override
    public void onEditReportSuccess(int commitMode) {
        // These guards turn a callback into a no-op when no write fragment exists yet or it has no
        // report bean.
        if (reportFragment == null) return;
        DiagnosisReportBean bean = reportFragment.getReportBean();
        if (bean == null) return;
        // Modes 0, 1 and 4 each replace the content with a ReportResultFragment that differs only
        // in its success message (submit, audit, issue), and none of these replaces is added to
        // the back stack. Any other mode is handled as a modification.
        if (commitMode == 0) {
            ReportResultFragment fragment = ReportResultFragment.newInstance(bean, seriesEntity, patDetailInfo, true,
                    getResources().getString(R.string.report_submit_success),
                    commitMode);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_content, fragment);
            transaction.commit();

        } else if (commitMode == 1) {
            ReportResultFragment fragment = ReportResultFragment.newInstance(bean, seriesEntity, patDetailInfo, true,
                    getResources().getString(R.string.audit_submit_success),
                    commitMode);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_content, fragment);
            transaction.commit();

        } else if (commitMode == 4) {
            ReportResultFragment fragment = ReportResultFragment.newInstance(bean, seriesEntity, patDetailInfo, true,
                    getResources().getString(R.string.issue_submit_success),
                    commitMode);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_content, fragment);
            transaction.commit();

        } else {
            // The dialog is shown before the pop, but keepOpen is read only when the user
            // confirms, and by then it holds the pop result. Example: a modify opened through
            // onNewIntent pushed an entry, so the pop returns true and the activity stays open. A
            // modify opened directly pushed nothing, so the pop returns false and confirming
            // finishes.
            showDialog("修改成功", new DialogCallback() {
                @Override
                public void selectSure() {
                    if (!keepOpen) {
                        finish();
                    }
                }

                @Override
                public void selectCancel() {

                }
            });
            keepOpen = getSupportFragmentManager().popBackStackImmediate();
            LogUtils.debug(TAG, "backStackImmediate:" + keepOpen);
            // Posted on the default EventBus so subscribers can reload the report after a
            // modification.
            org.greenrobot.eventbus.EventBus.getDefault().post(new ReportRefreshEvent());
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent closes the screen instead of reaching handleIntent, which would
        // dereference it.
        if (intent == null) {
            finish();
            return;
        }
        handleIntent(intent, true);
    }

    /**
     * Uses the same extras as startReport, but the result set in finish comes back to this
     * fragment under requestCode.
     */
    public static void startReportForResult(Fragment fragment, DiagnosisReportBean reportBean, SeriesEntity seriesEntity, PatDetailInfoBean bean, int type, int requestCode) {
        Context context = fragment.getContext();
        Intent intent = new Intent(context, DiagnosisReportActivity.class);
        intent.putExtra("diagnosis_report", reportBean);
        intent.putExtra("diagnosis_type", type);
        intent.putExtra("diagnosis_study", seriesEntity);
        intent.putExtra("diagnosis_pat_detail_info", bean);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startReport(Fragment fragment, DiagnosisReportBean reportBean, SeriesEntity seriesEntity, PatDetailInfoBean bean, int type) {
        Context context = fragment.getContext();
        Intent intent = new Intent(context, DiagnosisReportActivity.class);
        intent.putExtra("diagnosis_report", reportBean);
        intent.putExtra("diagnosis_type", type);
        intent.putExtra("diagnosis_study", seriesEntity);
        intent.putExtra("diagnosis_pat_detail_info", bean);
        fragment.startActivity(intent);
    }

    /**
     * Opens the read-only view (type 2) and passes canEdit on to ReadReportFragment. Unlike the
     * fragment variant, it makes no null check on context.
     */
    public static void startEditReportFromContext(Context context, DiagnosisReportBean reportBean, SeriesEntity seriesEntity, PatDetailInfoBean bean, boolean canEdit) {
        Intent intent = new Intent(context, DiagnosisReportActivity.class);
        intent.putExtra("diagnosis_report", reportBean);
        intent.putExtra("diagnosis_type", 2);
        intent.putExtra("diagnosis_study", seriesEntity);
        intent.putExtra("diagnosis_can_edit", canEdit);
        intent.putExtra("diagnosis_pat_detail_info", bean);
        context.startActivity(intent);
    }

    /**
     * Returns without launching when the fragment has no context.
     */
    public static void startEditReportFromFragment(Fragment fragment, DiagnosisReportBean reportBean, SeriesEntity seriesEntity, PatDetailInfoBean bean, boolean canEdit) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DiagnosisReportActivity.class);
        intent.putExtra("diagnosis_report", reportBean);
        intent.putExtra("diagnosis_type", 2);
        intent.putExtra("diagnosis_study", seriesEntity);
        intent.putExtra("diagnosis_can_edit", canEdit);
        intent.putExtra("diagnosis_pat_detail_info", bean);
        context.startActivity(intent);
    }

    /**
     * @param isNewIntent false: onCreate  true:onNewIntent
     */
    void handleIntent(Intent intent, boolean isNewIntent) {
        // Each call overwrites the report, study and patient fields from the new intent. Missing
        // extras leave them null, and a missing type defaults to 0, the write mode.
        reportBean = intent.getParcelableExtra("diagnosis_report");
        int type = intent.getIntExtra("diagnosis_type", 0);
        seriesEntity = (SeriesEntity) intent.getSerializableExtra("diagnosis_study");
        patDetailInfo = intent.getParcelableExtra("diagnosis_pat_detail_info");
        // Types 0, 1 and 3 set a title and evaluate the image button, and type 2 hides it. A type
        // outside 0 to 3 sets no title but still gets the write fragment below.
        if (type == 0) {
            initTitle(getResources().getString(R.string.write_report));
            initRightButton();
        } else if (type == 1) {
            initTitle(getResources().getString(R.string.audit_report));
            initRightButton();
        } else if (type == 3) {
            initTitle(getResources().getString(R.string.modify));
            initRightButton();
        } else if (type == 2) {
            initTitle(getResources().getString(R.string.diagnosis_report));
            rightButton.setVisibility(View.INVISIBLE);
            rightButton.setEnabled(false);
        }
        if (type != 2) {
            // The write fragment is created once and later gets new arguments through
            // setReportArguments, so the same instance and listener serve repeated onNewIntent
            // calls.
            if (reportFragment == null) {
                reportFragment = ReportWriteFragment.newInstance(reportBean, seriesEntity, type);
            } else {
                reportFragment.setReportArguments(reportBean, seriesEntity, type);
            }
            reportFragment.setEditReportListener(this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_content, reportFragment);
            // Only a modify request from onNewIntent puts the fragment into editing mode and adds
            // the replace to the back stack, so back returns to the earlier content.
            if (type == 3) {
                if (isNewIntent) {
                    reportFragment.setEditing(true);
                    transaction.addToBackStack(null);
                }
            }
            transaction.commit();
        } else {
            // canEdit defaults to false when the extra is absent, as with startReport and
            // startReportForResult.
            boolean canEdit = intent.getBooleanExtra("diagnosis_can_edit", false);
            if (detailFragment == null) {
                detailFragment = ReadReportFragment.newInstance(reportBean, seriesEntity, patDetailInfo, canEdit);
            } else {
                detailFragment.setReportArguments(reportBean, seriesEntity, patDetailInfo, canEdit);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_content, detailFragment);
            transaction.commit();
        }
    }

}
