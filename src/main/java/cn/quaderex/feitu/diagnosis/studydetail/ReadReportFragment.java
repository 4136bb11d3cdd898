/*
 * Fragment that shows one diagnosis report read-only, built from an arguments Bundle that
 * newInstance or setReportArguments fills. onCreate registers with EventBus, reads the arguments
 * and creates the presenters, with this fragment as their view. onViewCreated fills the text
 * fields and asks for signature URLs; showReportSignature and showAuditSignature then load those
 * images with Glide. The edit button requests an edit lock, and the showReport(report, state,
 * lockScene) callback opens DiagnosisReportActivity. A ReportRefreshEvent reloads the report, and
 * the answer arrives in showReports or error.
 */
package cn.quaderex.feitu.diagnosis.studydetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.base.BaseFragment;
import cn.quaderex.common2.dict.CodeDictionary;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.activity.diagnosis.DiagnosisReportActivity;
import cn.quaderex.feitu.presenter.impl.ImageUrlPresenter;
import cn.quaderex.feitu.presenter.impl2.DiagnosisReportPresenter;
import cn.quaderex.feitu.presenter.impl2.PatientInfoPresenter;
import cn.quaderex.feitu.callback.FileUrlView;
import cn.quaderex.feitu.view.callback.DiagnosisReportView;
import cn.quaderex.feitu.view.callback.ImageSeriesView;
import cn.quaderex.feitu.presenter.contract.TaskCallbackView;
import cn.quaderex.feitu.presenter.contract.callback.BatchCallback;
import cn.quaderex.feitu.presenter.contract.callback.SeriesCallback;
import cn.quaderex.feitu.view.LoadingDialog;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.DiagnosisReportBean;
import cn.quaderex.model.entity.PatDetailInfoBean;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.model.response.ImageListResponse;

import com.example.administrator.feituapp.R;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadReportFragment extends BaseFragment implements FileUrlView, ImageSeriesView, DiagnosisReportView, View.OnClickListener {
    private static final String TAG = ReadReportFragment.class.getName();
    // 编辑报告请求锁
    private BatchCallback reportEditPresenter;

    private TextView patNameView;
    private TextView patAgeView;
    private TextView modalityView;
    private TextView studyNoView;
    private TextView studyTimeView;
    private TextView examBodyPartView;
    private TextView examItemView;
    private TextView findingView;
    private TextView conclusionView;
    private TextView rptDoctorNameView;
    private ImageView rptSignatureView;
    private TextView adtDoctorNameView;
    private ImageView auditSignatureView;
    private TextView reportTimeView;
    private TextView adtTimeView;
    private View editButton;
    /**
     * These three come from the arguments in onCreate and are null if no Bundle was set.
     */
    private DiagnosisReportBean reportBean;
    private SeriesEntity seriesEntity;
    private PatDetailInfoBean patDetailInfo;
    private   boolean canEdit;// 是否能编辑该报告

    /**
     * Signature ids from the report; empty means no signature image is requested.
     */
    private String rptDoctorSign;
    private String adtDoctorSign;
    /**
     * ImageUrlPresenter with this fragment as its view; showReport asks it for the signature URLs.
     */
    private TaskCallbackView signaturePresenter;
    private LoadingDialog progressDialog;
    /**
     * Set when a report refresh is requested. It is cleared by showReports, error and the next
     * onResume, which shows the progress dialog if the flag is still set.
     */
    private boolean waitingForRefresh;
    private SeriesCallback reportRefreshPresenter;

    /**
     * Needs seriesEntity and reportBean to be non-null. The dialog stays up until
     * dismissProgressDialog, error or showReports dismisses it.
     */
    private void requestEditLock() {
        // 显示进度框
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getContext());
        }
        // Checked so that a second tap does not show the same dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // 发起请求锁请求
        String lockScene = "";
        // The lock scene depends on diagnosis state: 5 gives "audited_lock", 3 gives
        // "reported_lock", and any other value gives an empty scene. Example: state 3 sends
        // "reported_lock".
        int studyState = seriesEntity.getDiagnosisState();
        if (studyState == 5) {
            lockScene = "audited_lock";
        } else if (studyState == 3) {
            lockScene = "reported_lock";
        }
        // The scene is stored on seriesEntity as well as sent, and the lock callback later
        // overwrites it with the scene the server returns.
        seriesEntity.setLockScene(lockScene);
        reportEditPresenter.editReport(seriesEntity.getStudyUuid(), seriesEntity.getStudyId(), seriesEntity.getHospitalCode(), reportBean.getSeriesUuid(), reportBean.getInstanceUuid(), lockScene);
    }

    /**
     * Returns early without a report, which leaves the layout's default contents. It also runs
     * again after every successful refresh.
     */
    private void showReport() {
        if (reportBean == null) {
            return;
        }
        patNameView.setText(reportBean.getPatName());
        String patGender = CodeDictionary.getGenderName(reportBean.getPatGender());
        String patAge = reportBean.getPatAge();
        // A null age becomes an empty string so that the concatenation below never prints the word
        // null.
        if (patAge == null) {
            patAge = "";
        }
        patAgeView.setText(patGender + " / " + patAge);
        modalityView.setText(reportBean.getModality());
        studyNoView.setText(reportBean.getStudyNo());
        studyTimeView.setText(reportBean.getStudyTime());
        examBodyPartView.setText(reportBean.getExamBodyPart());
        examItemView.setText(reportBean.getExamItem());
        findingView.setText(reportBean.getFinding());
        conclusionView.setText(reportBean.getConclusion());
        rptDoctorNameView.setText(reportBean.getRptDoctorName());
        adtDoctorNameView.setText(reportBean.getAdtDoctorName());
        reportTimeView.setText(reportBean.getRptTime());
        adtTimeView.setText(reportBean.getAdtTime());
        rptDoctorSign = reportBean.getRptDoctorSign();
        adtDoctorSign = reportBean.getAdtDoctorSign();
        LogUtils.debug(TAG, "mReportBean:" + reportBean);
        // Signature images load only for non-empty ids; otherwise the signature is hidden and the
        // doctor name text shows as the fallback.
        if (!TextUtils.isEmpty(rptDoctorSign)) {
            signaturePresenter.loadReportSignatureUrl(rptDoctorSign);
        } else {
            // Glide.clear cancels any load still pending for this view, so a signature from an
            // earlier report cannot appear after a refresh.
            Glide.clear(rptSignatureView);
            rptSignatureView.setVisibility(View.GONE);
            rptDoctorNameView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(adtDoctorSign)) {
            signaturePresenter.loadAuditSignatureUrl(adtDoctorSign);
        } else {
            Glide.clear(auditSignatureView);
            auditSignatureView.setVisibility(View.GONE);
            adtDoctorNameView.setVisibility(View.VISIBLE);
        }
        // The edit button is shown only when the arguments allowed editing.
        editButton.setVisibility(canEdit ? View.VISIBLE : View.GONE);
    }

    @Override
    public void error(String error) {
        // Clearing the flag here stops onResume from reopening the dialog after a failed refresh.
        waitingForRefresh = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.error(error);
    }

    @Override
    public void showReportSignature(String url) {
        DrawableTypeRequest<String> request = Glide.with(getActivity()).load(url);
        // Both callbacks return false, so Glide still does its usual work of setting the image or
        // error drawable. They only swap which of the image and the name text is visible.
        request.listener(new RequestListener<String, GlideDrawable>() {


            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                rptSignatureView.setVisibility(View.GONE);
                rptDoctorNameView.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                rptSignatureView.setVisibility(View.VISIBLE);
                rptDoctorNameView.setVisibility(View.GONE);
                return false;
            }
        });

        request.into(rptSignatureView);
    }

    /**
     * Same as showReportSignature, but for the audit doctor's signature and name.
     */
    @Override
    public void showAuditSignature(String url) {
        DrawableTypeRequest<String> request = Glide.with(getActivity()).load(url);
        request.listener(new RequestListener<String, GlideDrawable>() {


            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                auditSignatureView.setVisibility(View.GONE);
                adtDoctorNameView.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                auditSignatureView.setVisibility(View.VISIBLE);
                adtDoctorNameView.setVisibility(View.GONE);
                return false;
            }
        });

        request.into(auditSignatureView);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_edit_report) {
            requestEditLock();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before anything else and unregistered in onDestroy, so refresh events reach
        // this fragment for its whole lifetime.
        EventBus.getDefault().register(this);
        reportRefreshPresenter = new PatientInfoPresenter(this);
        reportEditPresenter = new DiagnosisReportPresenter(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            reportBean = bundle.getParcelable("diagnosis_report");
            seriesEntity = (SeriesEntity) bundle.getSerializable("diagnosis_study");
            // Keys must match those written in newInstance and setReportArguments character for
            // character, or the value reads as null.
            patDetailInfo = bundle.getParcelable("diagnosis_pat_detail_info ");
            canEdit = bundle.getBoolean("diagnosis_can_edit",false);
        }
        signaturePresenter = new ImageUrlPresenter(this);
        // The superclass onCreate runs only after the arguments and presenters are in place.
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_report_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. It does nothing without a report, or when the report's series
     * uuid or hospital code is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReprotRefresh(ReportRefreshEvent refreshEvent) {
        if (reportBean == null) {
            return;
        }
        String reportUuid = reportBean.getSeriesUuid();
        String hospitalCode = reportBean.getHospitalCode();
        if (TextUtils.isEmpty(reportUuid) || TextUtils.isEmpty(hospitalCode)) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getContext());
            // The logo layout is applied only when this method creates the dialog. A dialog
            // already made by requestEditLock keeps its default layout.
            progressDialog.setContentView(R.layout.dialog_progress_with_logo);
        }
        // The dialog is not shown here. onResume shows it if the refresh is still pending when the
        // fragment comes back to the foreground.
        waitingForRefresh = true;
        reportRefreshPresenter.loadDiagnosisReports(reportUuid, hospitalCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (waitingForRefresh) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // Cleared once shown so that later resumes do not reopen the dialog.
            waitingForRefresh = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set only when a report exists, and the cast requires the host activity to
        // be a BaseActivity.
        if (reportBean != null) {
            ((BaseActivity) getActivity()).initTitle(getResources().getString(R.string.diagnosis_report));
        }
        showReport();
    }

    @Override
    public void showApplicationForm(ApplicationFormBean applicationForm) {

    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showReports(List<DiagnosisReportBean> reports) {
        // Only the first report in the list is shown. A null or empty list goes to error, which
        // also clears the pending flag.
        waitingForRefresh = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (reports == null || reports.size() <= 0) {
            error("刷新报告失败");
            return;
        }
        reportBean = reports.get(0);
        showReport();
    }

    @Override
    public void showReport(DiagnosisReportBean report, int studyState, String lockScene) {
        // Answer to the edit-lock request. The returned report is passed through
        // replaceReportField with the study and the patient details before the report activity is
        // started for a result.
        dismissProgressDialog();
        report.replaceReportField(seriesEntity);
        report.replaceReportField(patDetailInfo);
        seriesEntity.setLockScene(lockScene);
        LogUtils.debug(TAG, "mSeriesEntity:" + seriesEntity);
        DiagnosisReportActivity.startReportForResult(this, report, seriesEntity, patDetailInfo, 3, 3);
    }

    @Override
    public void showMessage(String message, String httpRequestCode) {

    }

    private void initViews(View view) {
        patNameView = view.findViewById(R.id.tv_pat_name);
        patAgeView = view.findViewById(R.id.tv_pat_age);
        modalityView = view.findViewById(R.id.tv_modality);
        studyNoView = view.findViewById(R.id.tv_study_num);
        studyTimeView = view.findViewById(R.id.tv_study_time);
        examBodyPartView = view.findViewById(R.id.tv_exam_body_part);
        examItemView = view.findViewById(R.id.tv_exam_item);
        findingView = view.findViewById(R.id.tv_finding);
        conclusionView = view.findViewById(R.id.tv_conclusion);
        rptDoctorNameView = view.findViewById(R.id.tv_report_doctor_name);
        rptSignatureView = view.findViewById(R.id.iv_report_esignature);
        adtDoctorNameView = view.findViewById(R.id.tv_audit_doctor_name);
        auditSignatureView = view.findViewById(R.id.iv_audit_esignature);
        reportTimeView = view.findViewById(R.id.tv_report_time);
        adtTimeView = view.findViewById(R.id.tv_audit_time);
        editButton = view.findViewById(R.id.bt_edit_report);
        // The edit button is the only view wired to onClick.
        editButton.setOnClickListener(this);

    }

    @Override
    public void showImageSelection(boolean needShowLoading, SeriesEntity.ImageSeriesBean imageSeries) {

    }

    @Override
    public void showSeries(SeriesEntity series) {

    }

    @Override
    public void showImageList(SeriesEntity.ImageSeriesBean imageSeries, List<ImageListResponse.ImageListEntity> list) {

    }

    @Override
    public void showSeriesDetail(SeriesEntity series) {

    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void showLoading(boolean need) {

    }

    @Override
    public void showStudyHistory(List<StudyHistoryBean> list) { }

    /**
     * Writes the same keys as newInstance, for an instance that already exists. Fragment rules
     * allow setArguments only before the fragment's state is saved.
     */
    public void setReportArguments(DiagnosisReportBean report, SeriesEntity series, PatDetailInfoBean patDetailInfoBean, boolean canEdit) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("diagnosis_report", report);
        bundle.putSerializable("diagnosis_study", series);
        bundle.putParcelable("diagnosis_pat_detail_info ", patDetailInfoBean);
        bundle.putBoolean("diagnosis_can_edit", canEdit);
        setArguments(bundle);
    }

    /**
     * Builds the fragment with its arguments set before it is attached, so onCreate can read them.
     */
    public static ReadReportFragment newInstance(DiagnosisReportBean report, SeriesEntity series, PatDetailInfoBean patDetailInfoBean, boolean canEdit) {
        LogUtils.debug(TAG, "ReadReportFragment newInstance");
        ReadReportFragment f = new ReadReportFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("diagnosis_report", report);
        bundle.putSerializable("diagnosis_study", series);
        bundle.putParcelable("diagnosis_pat_detail_info ", patDetailInfoBean);
        bundle.putBoolean("diagnosis_can_edit", canEdit);
        f.setArguments(bundle);
        return f;
    }
}
