/*
 * Edits a diagnosis report. Patient and study fields plus the report and audit sections are filled
 * from a DiagnosisReportBean, finding and conclusion are typed into two inputs, templates can be
 * appended, and the result is submitted through a presenter. onCreate builds the presenters and
 * starts three template loads whose results fill the maps the template dialog uses.
 * onViewStateRestored then reads the arguments, after bindViews has run, and draws the views. The
 * bean is the shared state: the inputs are copied into it before it is read, extended or
 * submitted, and it is set to null after a submit or a discarded edit.
 */
package cn.quaderex.feitu.diagnosis.studydetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.callback.DialogCallback;
import cn.quaderex.common2.dict.CodeDictionary;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.fragment.ExitInterceptor;
import cn.quaderex.feitu.report.WritePacsReportFragment;
import cn.quaderex.feitu.presenter.impl.TemplatePresenter;
import cn.quaderex.feitu.presenter.impl2.DiagnosisReportPresenter;
import cn.quaderex.feitu.presenter.impl2.SubmitReportPresenter;
import cn.quaderex.feitu.callback.StatusProgressView;
import cn.quaderex.feitu.callback.TemplateView;
import cn.quaderex.feitu.view.callback.DiagnosisReportView;
import cn.quaderex.feitu.presenter.contract.LoadingStateView;
import cn.quaderex.feitu.presenter.contract.callback.BatchCallback;
import cn.quaderex.feitu.presenter.contract.callback.ReportCallback;
import cn.quaderex.feitu.widget.ReadMoreTextView;
import cn.quaderex.util.StringUtils;
import cn.quaderex.model.entity.DiagnosisReportBean;
import cn.quaderex.model.entity.DiagnosisSubmitReportBean;
import cn.quaderex.model.entity.TemplateItemBean;
import cn.quaderex.view.ConfirmDialog;
import cn.quaderex.view.ConfirmDialog2;
import cn.quaderex.widget.SubmitProgressButton;
import cn.quaderex.widget.templateview.TemplateSelectDialog;

import com.example.administrator.feituapp.R;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;
import java.util.Map;

public class ReportWriteFragment extends BaseFragment implements View.OnClickListener, TemplateView, StatusProgressView, TemplateSelectDialog.OnTemplateSelectedListener, ExitInterceptor, DiagnosisReportView {

    private static final String TAG = ReportWriteFragment.class.getSimpleName();

    /**
     * Loads the three template groups; the results arrive in showTemplateGroup, showTemplateUpdate
     * and showTemplateList.
     */
    private LoadingStateView templatePresenter;
    private TemplateSelectDialog templateDialog;

    private TextView tvPatName;
    private TextView tvPatGender;
    private TextView tvPatAge;
    private TextView tvModality;
    private TextView tvStudyNum;
    private TextView tvStudyTime;
    private TextView tvExamBodyPart;
    private TextView tvExamItem;
    private TextView tvReportDoctorName;
    /**
     * Report doctor's signature image; showSignature toggles it against tvReportDoctorName
     * depending on whether the image loads.
     */
    private ImageView reportSignatureView;
    private TextView tvReportTime;
    private TextView tvAuditTime;
    private TextView tvAuditDoctorName;
    private ImageView auditSignatureView;
    private EditText etFinding;
    private EditText etConclusion;
    private View btReportTemplate;
    private View rlProgress;
    private SubmitProgressButton submitButton;
    /**
     * Shows the study's attachment text through setFullText.
     */
    private ReadMoreTextView tvAttach;

    /**
     * Receives diagnosisType after a successful submit.
     */
    private WritePacsReportFragment.OnEditReportSuccessListener editReportListener;
    /**
     * Chooses which sections are drawn: 0 skips the report doctor part, 1 skips the audit part,
     * and any other value draws both. It is also sent with each submit and compared with 3 for the
     * exit dialog.
     */
    private int diagnosisType = 0;
    private DiagnosisReportBean reportBean;
    private SeriesEntity seriesEntity;
    /**
     * Submits the report and loads signature URLs, which come back through showSignature.
     */
    private ReportCallback submitPresenter;

    /**
     * Template groups keyed by an integer: One holds public templates (showTemplateGroup), Two
     * custom ones (showTemplateUpdate), Three hospital ones (showTemplateList); each stays null
     * until its load returns.
     */
    private Map<Integer, List<TemplateItemBean>> templateMapTwo;
    private Map<Integer, List<TemplateItemBean>> templateMapOne;
    private Map<Integer, List<TemplateItemBean>> templateMapThree;

    /**
     * Built on first use in onExitRequested and reused afterwards.
     */
    ConfirmDialog2 exitConfirmDialog;

    /**
     * Signature keys taken from the bean in refreshReportViews and passed to loadSignatureUrl.
     */
    private String reportDoctorSign;
    private String auditDoctorSign;
    /**
     * Used here only to unlock the report when an edit is discarded.
     */
    private BatchCallback reportPresenter;
    /**
     * Copied from the study in readArguments and sent with each submit; stays 0 when no study is
     * given.
     */
    private int seriesDiagnosisState = 0;

    /**
     * Set by the host through setEditing; read by onExitRequested.
     */
    private boolean editing = false;


    /**
     * Copies the trimmed input text into the bean; does nothing when there is no bean, for example
     * after a submit.
     */
    private void syncReportFromInputs() {
        if (reportBean != null) {
            reportBean.setFinding(etFinding.getText().toString().trim());
            reportBean.setConclusion(etConclusion.getText().toString().trim());
        }
    }

    /**
     * Overwrites both inputs from the bean, so unsynced typing is replaced; callers that must keep
     * typed text sync first. Signature slot 0 is the report doctor and 1 the audit doctor,
     * matching showSignature.
     */
    private void refreshReportViews() {
        LogUtils.debug(TAG, "mSeriesEntity:" + seriesEntity);
        LogUtils.debug(TAG, "mReportBean:" + reportBean);
        if (reportBean != null) {
            tvPatName.setText(reportBean.getPatName());
            String gender;
            gender = CodeDictionary.toGenderLabel(reportBean.getPatGender());
            tvPatGender.setText(gender);
            tvPatAge.setText(reportBean.getPatAge());
            tvModality.setText(reportBean.getModality());
            tvStudyNum.setText(reportBean.getStudyNo());
            tvStudyTime.setText(reportBean.getStudyTime());
            tvExamBodyPart.setText(reportBean.getExamBodyPart());
            tvExamItem.setText(reportBean.getExamItem());
            // The attachment text comes from the study, not the bean, and is left unchanged when
            // there is no study.
            if (seriesEntity != null) {
                tvAttach.setFullText(seriesEntity.getAttach());
            }
            String finding = reportBean.getFinding();
            etFinding.setText(finding);
            etConclusion.setText(reportBean.getConclusion());

            reportDoctorSign = reportBean.getRptDoctorSign();
            auditDoctorSign = reportBean.getAdtDoctorSign();
            // Example: diagnosisType 0 fills only the audit time and doctor, 1 only the report
            // doctor and time, and 3 fills both.
            if (diagnosisType != 0) {
                tvReportDoctorName.setText(reportBean.getRptDoctorName());
                tvReportTime.setText(reportBean.getRptTime());
                // Signatures are requested only when present; the result arrives in showSignature.
                if (!TextUtils.isEmpty(reportDoctorSign)) {
                    submitPresenter.loadSignatureUrl(reportDoctorSign, 0);
                }
            }
            if (diagnosisType != 1) {
                tvAuditTime.setText(reportBean.getAdtTime());
                tvAuditDoctorName.setText(reportBean.getAdtDoctorName());
                if (!TextUtils.isEmpty(auditDoctorSign)) {
                    submitPresenter.loadSignatureUrl(auditDoctorSign, 1);
                }
            }
        }
    }

    /**
     * The maps are passed again on every show, so groups that finished loading since the last show
     * appear; groups still loading are passed as null.
     */
    private void showTemplateDialog() {
        if (templateDialog == null) {
            templateDialog = new TemplateSelectDialog(getContext());
            templateDialog.setOnTemplateSelectedListener(this);
        }
        templateDialog.setPublicTemplates(templateMapOne);
        templateDialog.setCustomTemplates(templateMapTwo);
        templateDialog.setHospitalTemplates(templateMapThree);
        templateDialog.show();
    }

    /**
     * When both inputs are empty after trimming, submission waits for a confirmation that cannot
     * be cancelled by back or an outside tap; otherwise the button shows progress and submission
     * starts at once. A missing presenter or bean ends in error.
     */
    private void confirmSubmit() {
        if (StringUtils.isEmpty(etFinding.getText().toString().trim()) && StringUtils.isEmpty(etConclusion.getText().toString().trim())) {
            FragmentActivity activity = getActivity();
            ConfirmDialog dialog = new ConfirmDialog(activity, "影像所见（印象）内容为空，是\n否确定提交？", "确定", "返回书写");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setDialogCallback(new DialogCallback() {
                @Override
                public void selectCancel() {
                }

                @Override
                public void selectSure() {
                    // Presenter and bean are checked when the user confirms, not when the dialog
                    // opened.
                    if (submitPresenter != null && reportBean != null) {
                        doSubmit();
                    } else {
                        error("提交失败");
                    }
                }
            });
            dialog.show();
        } else {
            submitButton.showProgress();
            if (submitPresenter != null && reportBean != null) {
                doSubmit();
            } else {
                error("提交失败");
            }
        }
    }

    /**
     * Syncs first so the submitted copy holds the on-screen text. Success comes back through
     * onReportSubmitted, failure through error.
     */
    private void doSubmit() {
        syncReportFromInputs();
        DiagnosisSubmitReportBean submitReportBean = new DiagnosisSubmitReportBean(reportBean);
        LogUtils.debug(TAG, "submitReportBean:" + submitReportBean);
        submitPresenter.submitReport(submitReportBean, diagnosisType, seriesDiagnosisState);
    }

    /**
     * Without arguments the views are not refreshed and the fields keep their values. The study's
     * diagnosis state is read here so that each submit can send it.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        diagnosisType = arguments.getInt("diagnosis_type", 0);
        DiagnosisReportBean reportBean = arguments.getParcelable("diagnosis_report");
        this.reportBean = reportBean;
        seriesEntity = (SeriesEntity) arguments.getSerializable("diagnosis_study");
        if (seriesEntity != null) {
            seriesDiagnosisState = seriesEntity.getDiagnosisState();
        }
        refreshReportViews();
    }

    @Override
    public void error(String message) {
        submitButton.hideProgress();
        super.error(message);
    }

    @Override
    public void onClick(View v) {
        // Only the template and submit buttons are registered with this listener in bindViews.
        int id = v.getId();
        if (id == R.id.bt_report_template) {
            showTemplateDialog();
        } else if (id == R.id.bt_submit) {
            confirmSubmit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Presenters are created only when missing, so a repeated onCreate on the same instance
        // keeps them; the three template loads restart on each onCreate.
        super.onCreate(savedInstanceState);
        if (templatePresenter == null) {
            templatePresenter = new TemplatePresenter(getContext(), this);
        }
        if (submitPresenter == null) {
            submitPresenter = new SubmitReportPresenter(this);
        }
        if(reportPresenter==null){
            reportPresenter = new DiagnosisReportPresenter(this);
        }
        templatePresenter.loadCustomTemplates();
        templatePresenter.loadHospitalTemplates();
        templatePresenter.loadPublicTemplates();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_write_report_layout, container, false);
        bindViews(contentView);
        return contentView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        readArguments();
    }

    /**
     * Syncs first so the caller gets the on-screen text; returns null after a submit or a
     * discarded edit.
     */
    public DiagnosisReportBean getReportBean() {
        syncReportFromInputs();
        return reportBean;
    }

    /**
     * The bundle keys match those read in readArguments and written by setReportArguments.
     */
    public static ReportWriteFragment newInstance(DiagnosisReportBean reportBean, SeriesEntity mSeriesEntity, int diagnosisType) {
        ReportWriteFragment fragment = new ReportWriteFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("diagnosis_report", reportBean);
        bundle.putInt("diagnosis_type", diagnosisType);
        bundle.putSerializable("diagnosis_study", mSeriesEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showTemplateUpdate(Map<Integer, List<TemplateItemBean>> map) {
        this.templateMapTwo = map;
    }

    @Override
    public boolean onExitRequested() {
        if (editing && diagnosisType == 3) {
            if (exitConfirmDialog == null) {
                exitConfirmDialog = new ConfirmDialog2(getContext(), "退出修改报告", "离开当前页面，则放弃报告修改", "确定", "取消");
                exitConfirmDialog.setDialogCallback(new DialogCallback() {
                    @Override
                    public void selectCancel() {
                        exitConfirmDialog.dismiss();
                    }

                    @Override
                    public void selectSure() {
                        exitConfirmDialog.dismiss();
                        editing=false;
                        //发送取消编辑报告的请求
                        if(reportBean!=null){
                            // The lock scene comes from the study and is null when there is no
                            // study.
                            reportPresenter.unlockReport(reportBean.getSeriesUuid(),reportBean.getStudyId(),reportBean.getHospitalCode(),reportBean.getStudyUuid(),seriesEntity!=null?seriesEntity.getLockScene():null);
                        }
                        // Cleared after the unlock request, so later syncs and getReportBean see
                        // no bean.
                        reportBean=null;
                        ComponentActivity activity = getActivity();
                        if (activity != null) {
                            activity.onBackPressed();
                        }
                    }
                });
            }
            exitConfirmDialog.show();
            return true;
        }
        return editing;
    }

    /**
     * Set by the host; without a listener a successful submit only stops the progress and clears
     * the bean.
     */
    public void setEditReportListener(WritePacsReportFragment.OnEditReportSuccessListener listener) {
        editReportListener = listener;
    }

    @Override
    public void showTemplateGroup(Map<Integer, List<TemplateItemBean>> map) {
        this.templateMapOne = map;
    }

    @Override
    public void onTemplateSelected(TemplateItemBean templateItemBean) {
        if (reportBean != null) {
            syncReportFromInputs();
            reportBean.setFinding(reportBean.getFinding() + templateItemBean.getFinding());
            reportBean.setConclusion(reportBean.getConclusion() + templateItemBean.getConclusion());
            refreshReportViews();
        }
    }

    @Override
    public void onReportSubmitted(int status) {
        submitButton.hideProgress();
        if (editReportListener != null) {
            editReportListener.onEditReportSuccess(diagnosisType);
        }
        reportBean=null;
    }

    @Override
    public void showTemplateList(Map<Integer, List<TemplateItemBean>> map) {
        this.templateMapThree = map;
    }

    @Override
    public void showReport(DiagnosisReportBean reportBean, int type, String errorMessage) {

    }

    /**
     * Replaces the arguments; they take effect the next time readArguments runs from
     * onViewStateRestored.
     */
    public void setReportArguments(DiagnosisReportBean bean, SeriesEntity mSeriesEntity, int diagnosisType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("diagnosis_report", bean);
        bundle.putInt("diagnosis_type", diagnosisType);
        bundle.putSerializable("diagnosis_study", mSeriesEntity);
        setArguments(bundle);
    }

    /**
     * The host sets this; onExitRequested reads it and clears it when an edit is discarded.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    @Override
    public void showLoading(boolean pullRefresh) {

    }

    @Override
    public void onDataEmpty() {

    }

    private void bindViews(View contentView) {
        tvPatName = contentView.findViewById(R.id.tv_pat_name);
        tvPatGender = contentView.findViewById(R.id.tv_pat_gender);
        tvPatAge = contentView.findViewById(R.id.tv_pat_age);
        tvModality = contentView.findViewById(R.id.tv_modality);
        tvStudyNum = contentView.findViewById(R.id.tv_study_num);
        tvStudyTime = contentView.findViewById(R.id.tv_study_time);
        tvExamBodyPart = contentView.findViewById(R.id.tv_exam_body_part);
        tvExamItem = contentView.findViewById(R.id.tv_exam_item);

        btReportTemplate = contentView.findViewById(R.id.bt_report_template);
        btReportTemplate.setOnClickListener(this);
        etFinding = contentView.findViewById(R.id.et_finding);
        etConclusion = contentView.findViewById(R.id.et_conclusion);
        tvReportDoctorName = contentView.findViewById(R.id.tv_report_doctor_name);
        reportSignatureView = contentView.findViewById(R.id.iv_report_esignature);
        tvReportTime = contentView.findViewById(R.id.tv_report_time);
        tvAuditTime = contentView.findViewById(R.id.tv_audit_time);
        tvAuditDoctorName = contentView.findViewById(R.id.tv_audit_doctor_name);
        auditSignatureView = contentView.findViewById(R.id.iv_audit_esignature);

        rlProgress = contentView.findViewById(R.id.rl_progress);
        // The progress overlay starts hidden.
        rlProgress.setVisibility(View.GONE);
        submitButton = contentView.findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(true);

        tvAttach = contentView.findViewById(R.id.tv_attach);
    }

    @Override
    public void showSignature(String signature, int type) {
        if (TextUtils.isEmpty(signature)) {
            return;
        }
        if (type == 0) {
            reportSignatureView.setVisibility(View.VISIBLE);
            // Glide.with(getActivity()) ties the request to the hosting activity's lifecycle.
            DrawableTypeRequest<String> request = Glide.with(getActivity()).load(signature);
            request.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    reportSignatureView.setVisibility(View.GONE);
                    tvReportDoctorName.setVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    reportSignatureView.setVisibility(View.VISIBLE);
                    tvReportDoctorName.setVisibility(View.GONE);
                    return false;
                }
            });
            request.into(reportSignatureView);
        } else if (type == 1) {
            auditSignatureView.setVisibility(View.VISIBLE);
            DrawableTypeRequest<String> request = Glide.with(getActivity()).load(signature);
            request.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    auditSignatureView.setVisibility(View.GONE);
                    tvAuditDoctorName.setVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    auditSignatureView.setVisibility(View.VISIBLE);
                    tvAuditDoctorName.setVisibility(View.GONE);
                    return false;
                }
            });
            request.into(auditSignatureView);
        }
    }
}
