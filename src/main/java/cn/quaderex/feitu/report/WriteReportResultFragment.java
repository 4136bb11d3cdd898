/*
 * Shows whether a report submission succeeded and offers one follow-up action. onViewCreated reads
 * the result, message, report, series and edit type from the arguments written by newInstance. It
 * then shows the matching text and icon and labels the action button for audit (type 2) or review
 * (type 1). With the "cp_report_auditV2" permission, the action button asks PatientInfoPresenter2
 * to load the study. showSeriesInfo stores the series and its status and requests the reports of
 * its first report series, and showPacsReportList picks a report and lets switchAction open either
 * the operate screen or the read-only report screen. The close button finishes the host activity.
 */
package cn.quaderex.feitu.report;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.activity.pacs.PacsReportActivity;
import cn.quaderex.feitu.presenter.impl.PatientInfoPresenter2;
import cn.quaderex.feitu.callback.SeriesDetailView;
import cn.quaderex.feitu.presenter.contract.PatientInfoView;
import cn.quaderex.feitu.user.ApiAuthority;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.model.response.ImageListResponse;

import com.example.administrator.feituapp.R;

import java.util.List;

public class WriteReportResultFragment extends BaseFragment implements SeriesDetailView {

    private static final String TAG = WriteReportResultFragment.class.getSimpleName();

    private ImageView resultImageView;
    private TextView resultTextView;
    private TextView resultReasonView;
    private Button actionButton;
    private Button closeButton;
    private PacsReportBean pacsReport;
    private SeriesEntity series;

    /**
     * False when the argument is absent, in which case the failure text and icon are shown.
     */
    private boolean resultSuccess;
    private String resultMessage;

    /**
     * From the arguments: 2 labels the button for audit and 1 for review. Any other value, or a
     * null series, leaves the layout's own label.
     */
    private int editType;

    /**
     * Created in onViewCreated, once per view. It loads the study and then the series reports.
     */
    private PatientInfoView reportLoadPresenter;

    /**
     * Set from the series status in showSeriesInfo. It stays 0 until then, and switchAction
     * ignores 0.
     */
    private int pacsStatus;

    private void switchAction() {
        LogUtils.debug(TAG, "switchAction mPacsStatus:" + pacsStatus);
        // Status 2 or 3 opens the operate screen and 4 or 5 the read-only screen. Any other value
        // does nothing.
        switch (pacsStatus) {
            case 2:
            case 3:
                startOperateReport();
                break;
            case 4:
            case 5:
                startReadReport();
                break;
            default:
                break;
        }
    }

    private void startOperateReport() {
        LogUtils.debug(TAG, "mPacsReportBean:" + pacsReport);
        // Without a report, both identifiers are passed as null.
        String instanceUuid = null, seriesUuid = null;
        if (pacsReport != null) {
            instanceUuid = pacsReport.getInstanceUuid();
            seriesUuid = pacsReport.getSeriesUuid();
        }
        PacsReportActivity.startOperateReport(this, null, series, null, instanceUuid, seriesUuid, true);
    }

    private void startReadReport() {
        // Opens the read-only screen with the current report and series.
        PacsReportActivity.startReadReport(getContext(), pacsReport, series, null, false, false);


    }

    @Override
    public void showPacsReportList(List<PacsReportBean> pacsReportBeans) {
        // A null or empty list does nothing and does not call switchAction.
        boolean isEmpty = pacsReportBeans == null || pacsReportBeans.size() == 0;
        if (!isEmpty) {
            // Takes the first report whose source is not 2. If every report has source 2,
            // pacsReport keeps its previous value, which may be the report from the arguments.
            for (PacsReportBean pacsReportBean : pacsReportBeans) {
                if (pacsReportBean.getRptSource() != 2) {
                    pacsReport = pacsReportBean;
                    break;
                }
            }
            // Runs for any non-empty list, even when no report matched.
            switchAction();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write_report_result, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        LogUtils.debug(TAG, "arguments ==null:" + (arguments == null));

        if (arguments != null) {
            pacsReport = arguments.getParcelable("pacs_report");
            series = (SeriesEntity) arguments.getSerializable("pacs_series");
            resultSuccess = arguments.getBoolean("pacs_result");
            resultMessage = arguments.getString("pacs_result_message");
            editType = arguments.getInt("pacs_edit_type");
        }

        if (resultSuccess) {
            resultTextView.setText(R.string.submit_success);
            resultImageView.setImageResource(R.mipmap.icon_submit_success);
        } else {
            resultTextView.setText(R.string.submit_failed);
            resultImageView.setImageResource(R.mipmap.icon_submit_failed);
        }

        resultReasonView.setText(resultMessage);

        reportLoadPresenter = new PatientInfoPresenter2(this);

        if (editType == 2 && series!=null) {// audit
            actionButton.setText(R.string.audit_report);
        } else if (editType == 1 && series!=null){ // review
            actionButton.setText(R.string.review_report);

        }

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug(TAG, "onClick");
                // Without the "cp_report_auditV2" permission, only an error is shown. series comes
                // from arguments or from showSeriesInfo; until then the click does nothing.
                if (ApiAuthority.getSecondApiPermission("cp_report_auditV2")) {
                    if (series == null) {
                        return;
                    }
                    // The disabled background is set before the request and is not reset in this
                    // class.
                    actionButton.setBackgroundResource(R.drawable.bg_rounded_corners_positive_disable);
                    reportLoadPresenter.loadReportStudy(series.getStudyUuid(), series.getStudyId(), series.getHospitalCode());
                } else {
                    actionButton.setBackgroundResource(R.drawable.bg_rounded_corners_positive);
                    error(getString(R.string.this_feature_is_not_authorized));
                }
            }
        });

    }

    /**
     * The keys written here must match those read in onViewCreated.
     */
    public static WriteReportResultFragment newInstance(PacsReportBean reportBean, SeriesEntity series, boolean resultSuccess, String resultMessage, int editType) {
        WriteReportResultFragment fragment = new WriteReportResultFragment();
        Bundle args = new Bundle();
        args.putParcelable("pacs_report", reportBean);
        args.putSerializable("pacs_series", series);
        args.putBoolean("pacs_result", resultSuccess);
        args.putInt("pacs_edit_type", editType);
        args.putString("pacs_result_message", resultMessage);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        resultImageView = (ImageView) view.findViewById(R.id.iv_result);
        resultTextView = (TextView) view.findViewById(R.id.tv_result);
        resultReasonView = (TextView) view.findViewById(R.id.tv_result_reason);
        actionButton = (Button) view.findViewById(R.id.bt_action);
        closeButton = (Button) view.findViewById(R.id.bt_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                // The click may come after the fragment is detached, so a null activity is
                // skipped.
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void showSeriesInfo(SeriesEntity resultBean) {
        LogUtils.debug(TAG, "resultBean:" + resultBean);
        // A null result is ignored and leaves series and pacsStatus unchanged.
        if (resultBean == null) {
            return;
        }
        series = resultBean;
        pacsStatus = resultBean.getStatus();
        List<SeriesEntity.ReportSeriesBean> reportSeries = resultBean.getReportSeries();
        // Only the first report series is used, and an empty uuid skips the load.
        // showPacsReportList then receives the reports.
        if (reportSeries != null && reportSeries.size() > 0) {
            String seriesUuid = reportSeries.get(0).getSeriesUuid();
            if (!TextUtils.isEmpty(seriesUuid)) {
                reportLoadPresenter.loadSeriesReports(seriesUuid, series.getHospitalCode(), series.getStudyUuid());
            }
        }
    }

    /**
     * The remaining SeriesDetailView callbacks are empty, and their data is not used here.
     */
    @Override
    public void showSeriesDetail(SeriesEntity seriesEntity) {

    }

    @Override
    public void showReportDetail(PacsReportBean reportBean) {

    }

    @Override
    public void showDoctorInfo(String hospitalDepartment, String doctorSubGroup) {

    }

    @Override
    public void showApplicationForm(ApplicationFormBean applicationFormBean) {

    }

    @Override
    public void showStudyHistory(List<StudyHistoryBean> studyHistories) {

    }

    @Override
    public void showImageSeriesStatus(boolean status, SeriesEntity.ImageSeriesBean data) {

    }

    @Override
    public void showImageList(SeriesEntity.ImageSeriesBean imageSeries, List<ImageListResponse.ImageListEntity> data) {

    }

}
