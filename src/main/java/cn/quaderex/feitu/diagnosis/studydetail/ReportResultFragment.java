/*
 * Shows the outcome of a report submission as an icon, a title and a message, then offers one
 * follow-up action chosen by editType: audit (0), issue (1) or review (4). onViewCreated reads the
 * arguments written by newInstance, builds the two presenters and calls showResult to draw the
 * screen. A button click shows the loading dialog and starts a presenter request. The answers come
 * back through the view callbacks below, which either chain the next request, open
 * DiagnosisReportActivity, or call error, which hides the dialog. onDataEmpty moves the screen
 * into the review state and redraws it.
 */
package cn.quaderex.feitu.diagnosis.studydetail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.activity.diagnosis.DiagnosisReportActivity;
import cn.quaderex.feitu.presenter.impl2.DiagnosisReportPresenter;
import cn.quaderex.feitu.presenter.impl2.PatientInfoPresenter;
import cn.quaderex.feitu.view.callback.DiagnosisReportView;
import cn.quaderex.feitu.view.callback.ImageSeriesView;
import cn.quaderex.feitu.user.ApiAuthority;
import cn.quaderex.feitu.view.LoadingDialog;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.DiagnosisReportBean;
import cn.quaderex.model.entity.PatDetailInfoBean;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.utils.event.DiagnosisReceiverEvent;

import com.example.administrator.feituapp.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ReportResultFragment extends BaseFragment implements ImageSeriesView, DiagnosisReportView {

    private static final String TAG = ReportResultFragment.class.getSimpleName();

    private ImageView ivResult;
    private TextView tvResult;
    private TextView tvResultReason;
    private Button btAction;
    private Button btClose;

    private boolean success;
    /**
     * The study the result belongs to; its ids feed every presenter request, and when it is null
     * in audit mode the action button is hidden.
     */
    private SeriesEntity seriesEntity;
    private PatDetailInfoBean patDetailInfo;
    private String resultMessage;
    /**
     * Follow-up mode: 0 audit, 1 issue, 4 review; any other value leaves the button with its
     * layout text and no click listener.
     */
    private int editType;

    /**
     * Loads the study (loadDiagnosisStudy) and its reports (loadDiagnosisReports) for the audit
     * and review paths.
     */
    private PatientInfoPresenter reportPresenter;
    /**
     * Sends the auditReport and issueStudy requests.
     */
    private DiagnosisReportPresenter reportPresenterBase;
    
    /**
     * Created on first use in showLoadingDialog and reused afterwards.
     */
    private LoadingDialog loadingDialog;
    
    /**
     * Redraws the whole screen from the current fields, so it can run again after the state
     * changes, as onDataEmpty does; each call installs a fresh click listener that replaces the
     * previous one.
     */
    private void showResult() {
        if (success) {
            tvResult.setText(R.string.submit_success);
            ivResult.setImageResource(R.mipmap.icon_submit_success);
        } else {
            tvResult.setText(R.string.submit_failed);
            ivResult.setImageResource(R.mipmap.icon_submit_failed);
        }
        tvResultReason.setText(resultMessage);
        if (editType == 0) {
            btAction.setText(R.string.audit_report);
            // Without the key the button only gets the disabled background; it stays clickable,
            // and a click reports the missing permission through error.
            if (ApiAuthority.getSecondApiPermission("cd_diagnosis_rpt_audit")) {
                btAction.setBackgroundResource(R.drawable.bg_rounded_corners_positive);
            } else {
                btAction.setBackgroundResource(R.drawable.bg_rounded_corners_positive_disable);
            }
            // With no study there is nothing to audit, so the button is removed from the layout.
            if (seriesEntity==null) {
                btAction.setVisibility(View.GONE);
            }
            btAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is shown before the permission check, so the refused branch
                    // relies on error to hide it and re-enable the button.
                    showLoadingDialog(null);
                    if(ApiAuthority.getSecondApiPermission("cd_diagnosis_rpt_audit")){
                        reportPresenter.loadDiagnosisStudy(seriesEntity.getStudyUuid(), seriesEntity.getStudyId(), seriesEntity.getHospitalCode());
                    }else {
                     error(getString(R.string.this_feature_is_not_authorized));
                    }
                }
            });
        } else if (editType == 1) {
            btAction.setText(R.string.issue_report);
            if (ApiAuthority.getSecondApiPermission("cd_diagnosis_studies_multi_issue")) {
                btAction.setBackgroundResource(R.drawable.bg_rounded_corners_positive);
            } else {
                btAction.setBackgroundResource(R.drawable.bg_rounded_corners_positive_disable);
            }
            btAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here the permission is checked before the dialog is shown; on refusal the
                    // background is forced to the disabled look.
                    if(ApiAuthority.getSecondApiPermission("cd_diagnosis_studies_multi_issue")){
                    showLoadingDialog("");
                    reportPresenterBase.issueStudy(seriesEntity.getStudyUuid(), seriesEntity.getStudyId());
                    }else{
                        btAction.setBackgroundResource(R.drawable.bg_rounded_corners_positive_disable);
                        error(getString(R.string.this_feature_is_not_authorized));
                    }
                }
            });
        } else if (editType == 4) {
            btAction.setText(R.string.review_report);
            btAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Review needs no permission key; it loads the study again, and showReports
                    // then opens the first report with mode 2.
                    showLoadingDialog(null);
                    reportPresenter.loadDiagnosisStudy(seriesEntity.getStudyUuid(), seriesEntity.getStudyId(), seriesEntity.getHospitalCode());
                }
            });
        }
    }

    /**
     * Hides the dialog and re-enables the button before the base class reports the message, so
     * every failure leaves the button clickable again.
     */
    @Override
    public void error(String errorMessage) {
        hideLoading();
        super.error(errorMessage);
    }

    /**
     * The button is disabled while the dialog is up so a second tap cannot start a parallel
     * request; hideLoading re-enables it.
     */
    public void showLoadingDialog(String message) {
        if(loadingDialog==null){
            loadingDialog=new LoadingDialog(getContext());
        }
        btAction.setEnabled(false);
        loadingDialog.show();
    }

    @Override
    public void onDataEmpty() {
        hideLoading();
        resultMessage=getString(R.string.issue_submit_success);
        editType = 4;
        showResult();
        EventBus.getDefault().post(new DiagnosisReceiverEvent(seriesEntity.getStudyId(), 7));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_write_report_result, container, false);
        bindViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments leave every field at its default: success false, editType 0 and a null
        // study, which hides the action button.
        Bundle arguments = getArguments();
        if (arguments != null) {
            DiagnosisReportBean reportBean=arguments.getParcelable("diagnosis_report");
            success = arguments.getBoolean("diagnosis_result", false);
            seriesEntity = (SeriesEntity) arguments.getSerializable("diagnosis_study");
            resultMessage = arguments.getString("diagnosis_result_message");
            patDetailInfo = arguments.getParcelable("diagnosis_pat_detail_info");
            editType = arguments.getInt("diagnosis_edit_type");
        }
        LogUtils.debug(TAG, "arguments:" + arguments);

        // Presenters are built before showResult installs the click listeners, so any click finds
        // them.
        reportPresenter = new PatientInfoPresenter(this);
        reportPresenterBase = new DiagnosisReportPresenter(this);
        
        showResult();
    }

    /**
     * Works even when no dialog was ever created, since dismiss is only called on an existing one.
     */
    public void hideLoading() {
        btAction.setEnabled(true);
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }

    /**
     * The bundle keys here must match those read in onViewCreated.
     */
    public static ReportResultFragment newInstance(DiagnosisReportBean reportBean, SeriesEntity mSeriesEntity,
                                                   PatDetailInfoBean patDetailInfo, boolean success, String message, int editType) {
        ReportResultFragment fragment = new ReportResultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("diagnosis_report", reportBean);
        bundle.putSerializable("diagnosis_study", mSeriesEntity);
        bundle.putBoolean("diagnosis_result", success);
        bundle.putInt("diagnosis_edit_type",editType);
        bundle.putString("diagnosis_result_message", message);
        bundle.putParcelable("diagnosis_pat_detail_info", patDetailInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindViews(View contentView) {
        ivResult = contentView.findViewById(R.id.iv_result);
        tvResult = contentView.findViewById(R.id.tv_result);
        tvResultReason = contentView.findViewById(R.id.tv_result_reason);
        btAction = contentView.findViewById(R.id.bt_action);
        btClose = contentView.findViewById(R.id.bt_close);
        // Close ends the hosting activity; when the fragment is detached getActivity returns null
        // and the tap does nothing.
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void showReports(List<DiagnosisReportBean> reportsResponse) {
        if (reportsResponse != null && reportsResponse.size() > 0) {
            DiagnosisReportBean reportBean = reportsResponse.get(0);
            if (editType == 0 && seriesEntity != null) {
                reportPresenterBase.auditReport(seriesEntity.getStudyUuid(), seriesEntity.getStudyId(), seriesEntity.getHospitalCode(), reportBean.getSeriesUuid(), reportBean.getInstanceUuid());
                return;
            } else if (editType == 4) {
                hideLoading();
                DiagnosisReportActivity.startReport(this, reportBean, seriesEntity, patDetailInfo, 2);
                return;
            }
        }
        error("网络超时,请稍后重试");
    }

    @Override
    public void showImageList(SeriesEntity.ImageSeriesBean imageSeriesBean, List<ImageListResponse.ImageListEntity> list) {

    }

    @Override
    public void showImageSelection(boolean selected, SeriesEntity.ImageSeriesBean seriesBean) {

    }

    @Override
    public void showSeries(SeriesEntity seriesEntity) {

    }

    @Override
    public void showSeriesDetail(SeriesEntity seriesEntity) {
        if (seriesEntity == null) {
            return;
        }
        List<SeriesEntity.ReportSeriesBean> reportSeriesBeanList = seriesEntity.getReportSeries();
        if (reportSeriesBeanList != null && reportSeriesBeanList.size() > 0) {
            SeriesEntity.ReportSeriesBean reportSeriesBean = reportSeriesBeanList.get(0);
            if (reportSeriesBean != null) {
                String seriesUuid = reportSeriesBean.getSeriesUuid();
                String mHospitalCode = this.seriesEntity.getHospitalCode();
                reportPresenter.loadDiagnosisReports(seriesUuid, mHospitalCode);
                return;
            }
        }
        hideLoading();
    }

    @Override
    public void showStudyHistory(List<StudyHistoryBean> studyEntityList) {

    }

    @Override
    public void showMessage(String operation, String message) {

    }

    @Override
    public void showReport(DiagnosisReportBean reportBean, int type, String errorMessage) {
        hideLoading();
        if (reportBean != null) {
            reportBean.replaceReportField(seriesEntity);
            reportBean.replaceReportField(patDetailInfo);
            DiagnosisReportActivity.startReport(this, reportBean, seriesEntity, patDetailInfo, 1);
        }
    }

    @Override
    public void showLoading(boolean pullRefresh) {

    }

    @Override
    public void showApplicationForm(ApplicationFormBean applicationFormBean) {

    }
}
