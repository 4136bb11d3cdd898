/*
 * Shows one PACS report read-only and lets the user edit it or send it back. onViewCreated reads
 * the report, series and edit/return flags from the arguments written by newInstance, then
 * fillReport copies the report into the views. Signature keys go to an ImageUrlPresenter, whose
 * URLs come back through showReportSignature and showAuditSignature and are loaded with Glide. A
 * ReportRefreshEvent on EventBus reloads the report through PacsReportPresenter, and the result
 * comes back through showPacsDetail or error. The return button confirms first and then hands the
 * study and report identifiers to UserEditPresenter. The fragment is registered with EventBus from
 * onCreate to onDestroy.
 */
package cn.quaderex.feitu.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.base.BaseFragment;
import cn.quaderex.callback.DialogCallback;
import cn.quaderex.common2.dict.CodeDictionary;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.activity.pacs.PacsReportActivity;
import cn.quaderex.feitu.presenter.impl.ImageUrlPresenter;
import cn.quaderex.feitu.presenter.impl.PacsReportPresenter;
import cn.quaderex.feitu.presenter.impl.UserEditPresenter;
import cn.quaderex.feitu.callback.FileUrlView;
import cn.quaderex.feitu.callback.PacsDetailView;
import cn.quaderex.feitu.callback.ReasonView;
import cn.quaderex.feitu.presenter.contract.ReportSubmitView;
import cn.quaderex.feitu.presenter.contract.TaskCallbackView;
import cn.quaderex.feitu.presenter.contract.TransferView;
import cn.quaderex.feitu.user.ApiAuthority;
import cn.quaderex.feitu.view.LoadingDialog;
import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.utils.event.PacsStatusChangedEvent;
import cn.quaderex.view.ConfirmDialog;

import com.example.administrator.feituapp.R;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadReportFragment extends BaseFragment implements FileUrlView, PacsDetailView, View.OnClickListener, ReasonView {

    private static final String TAG = ReadReportFragment.class.getSimpleName();

    private TextView patNameView;

    private TextView patAgeView;

    private TextView modalityView;

    private TextView studyNumView;

    private TextView studyTimeView;

    private TextView examBodyPartView;

    private TextView examItemView;

    private TextView findingView;

    private TextView conclusionView;

    private TextView reportDoctorNameView;

    private TextView auditDoctorNameView;

    private TextView reportTimeView;

    private TextView auditTimeView;

    private ImageView reportESignatureView;

    private ImageView auditESignatureView;

    /**
     * Report currently shown. It comes from the arguments and is replaced by each non-null result
     * of showPacsDetail.
     */
    private PacsReportBean pacsReport;

    /**
     * Created lazily by the first accepted refresh and reused afterwards. It stays null if no
     * refresh ever starts, which is why error and showPacsDetail check it.
     */
    private LoadingDialog progressDialog;

    /**
     * Created in onCreateView. It loads the refreshed report, whose result arrives at
     * showPacsDetail or error.
     */
    private TransferView seriesReportPresenter;

    /**
     * Created once in onViewCreated and kept when the view is recreated. fillReport uses it to
     * turn signature keys into URLs.
     */
    private TaskCallbackView signaturePresenter;

    /**
     * Signature key taken from the current report. Only a non-empty key starts a URL lookup.
     */
    private String reportESignature;

    private String auditESignature;

    /**
     * Set only after progressDialog has been created, so onResume can show the dialog without a
     * null check. Cleared by error and showPacsDetail.
     */
    private boolean refreshPending;

    /**
     * Read from the arguments, false by default. The edit button is visible only when this flag
     * and the "cp_report_edit" permission are both true.
     */
    private boolean canEdit;

    /**
     * Same rule as canEdit, but for the return button. It also depends on "cp_report_edit".
     */
    private boolean canReturn;

    private View editReportButtonView;

    private View editReturnButtonView;

    /**
     * Created in onCreateView. It sends the return request built in onClick.
     */
    private ReportSubmitView reportAuditPresenter;

    /**
     * Series read from the arguments. onClick's return path and onReprotRefresh read it directly,
     * so it must be non-null before either can run.
     */
    private SeriesEntity series;

    /**
     * Does nothing when pacsReport is null and leaves the views as they were. Needs initViews to
     * have run and signaturePresenter to be set.
     */
    private void fillReport() {
        if (pacsReport != null) {
            patNameView.setText(pacsReport.getPatName());

            // A null age becomes "", so a missing age shows as "<gender> / " rather than "<gender>
            // / null".
            String patGenderString = CodeDictionary.getGenderText(pacsReport.getPatGender());
            String patAge = pacsReport.getPatAge();
            if (patAge == null) {
                patAge = "";
            }
            patAgeView.setText(patGenderString + " / " + patAge);

            modalityView.setText(pacsReport.getModality());
            studyNumView.setText(pacsReport.getStudyNo());
            studyTimeView.setText(pacsReport.getStudyTime());
            examBodyPartView.setText(pacsReport.getExamBodyPart());
            examItemView.setText(pacsReport.getExamItem());
            findingView.setText(pacsReport.getFinding());
            conclusionView.setText(pacsReport.getConclusion());
            reportDoctorNameView.setText(pacsReport.getRptDoctorName());
            auditDoctorNameView.setText(pacsReport.getAdtDoctorName());
            reportTimeView.setText(pacsReport.getRptTime());
            auditTimeView.setText(pacsReport.getAdtTime());

            // Both keys are kept in fields so the view always reflects the report last passed to
            // fillReport.
            reportESignature = pacsReport.getRptESignature();
            auditESignature = pacsReport.getAdtESignature();

            LogUtils.debug(TAG, "mPacsReportBean:" + pacsReport);
            // A signature request is started only for a non-empty value. With no signature, the
            // image is hidden and the doctor name is shown.
            if (!TextUtils.isEmpty(reportESignature)) {
                signaturePresenter.loadReportSignatureUrl(reportESignature);
            } else {
                reportESignatureView.setVisibility(View.GONE);
                reportDoctorNameView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(auditESignature)) {
                signaturePresenter.loadAuditSignatureUrl(auditESignature);
            } else {
                auditESignatureView.setVisibility(View.GONE);
                auditDoctorNameView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void error(String msg) {
        // Clearing the flag first stops a later onResume from showing the dialog for a load that
        // has already failed.
        refreshPending = false;
        // The dialog exists only if a refresh was started, so it may still be null here.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.error(msg);
    }

    @Override
    public void showAuditSignature(String url) {
        LogUtils.debug(TAG, "showAuditEsignature ");
        // Glide calls back through the listener on failure or success. A failure falls back to the
        // audit doctor's name, and a success shows the image and hides the name. Returning false
        // keeps Glide's default handling of the target.
        DrawableTypeRequest<String> request = Glide.with(getActivity()).load(url);
        request.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
                auditESignatureView.setVisibility(View.GONE);
                auditDoctorNameView.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model,
                                     Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                auditESignatureView.setVisibility(View.VISIBLE);
                auditDoctorNameView.setVisibility(View.GONE);
                return false;
            }
        });
        request.into(auditESignatureView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_edit_report:
                // Editing is started only when the host is PacsReportActivity, and it gets the
                // current series and report.
                FragmentActivity activity = getActivity();
                if (activity instanceof PacsReportActivity) {
                    ((PacsReportActivity) activity).startEditReport(series, pacsReport);
                }
                break;
            case R.id.bt_edit_return:
                // The dialog cannot be dismissed by back or by an outside tap, so only its two
                // buttons close it.
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), "确定要对当前报告进行回退？", "确定", "取消");
                confirmDialog.setCancelable(false);
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.setCallback(new DialogCallback() {
                    @Override
                    public void selectSure() {
                        // Study identifiers come from series and report identifiers come from
                        // pacsReport. The numeric status is sent as text, so status 3 becomes "3".
                        String studyUuid = series.getStudyUuid();
                        String studyId = series.getStudyId();
                        String hospCode = series.getHospitalCode();
                        String modality = series.getModality();
                        String status = String.valueOf(pacsReport.getStatus());
                        String seriesUuid = pacsReport.getSeriesUuid();
                        String instanceUuid = pacsReport.getInstanceUuid();
                        reportAuditPresenter.returnReport(studyUuid, studyId, hospCode, modality, status, seriesUuid, instanceUuid);
                    }

                    @Override
                    public void selectCancel() {

                    }
                });
                confirmDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration here is paired with unregistering in onDestroy, so events reach the
        // fragment while its view is gone too.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_report_layout, container, false);
        initViews(view);
        // Presenters are created anew for each view that is created.
        seriesReportPresenter = new PacsReportPresenter(this);
        reportAuditPresenter = new UserEditPresenter(this);
        LogUtils.debug(TAG, "onCreateView" + this);
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. A refresh starts only when the current report has a non-empty
     * seriesUuid and hospitalCode; otherwise the event does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReprotRefresh(ReportRefreshEvent event) {
        LogUtils.debug(TAG, "onReprotRefresh");
        if (pacsReport != null) {
            String seriesUuid = pacsReport.getSeriesUuid();
            String hospitalCode = pacsReport.getHospitalCode();
            if (!TextUtils.isEmpty(seriesUuid) && !TextUtils.isEmpty(hospitalCode)) {
                if (progressDialog == null) {
                    progressDialog = new LoadingDialog(getContext());
                    progressDialog.setContentView(R.layout.dialog_progress_with_logo);
                }
                // The dialog is not shown here. onResume shows it when the fragment next resumes,
                // unless showPacsDetail or error clears the flag first.
                refreshPending = true;
                seriesReportPresenter.loadSeriesReport(seriesUuid, hospitalCode,series.getStudyUuid());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag implies the dialog exists, because onReprotRefresh sets it only after creating
        // the dialog. Clearing it means the dialog is shown at most once per refresh.
        if (refreshPending) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            refreshPending = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read only when present. showPacsDetail writes the refreshed report back
        // into them, so a recreated view shows the refreshed pacsReport.
        Bundle arguments = getArguments();
        if (arguments != null) {
            pacsReport = arguments.getParcelable("pacs_report");
            series = (SeriesEntity) arguments.getSerializable("pacs_series");
            canEdit = arguments.getBoolean("pacs_can_edit", false);
            canReturn = arguments.getBoolean("pacs_can_return", false);
            // The title is set only when a report was passed in.
            if (pacsReport != null) {
                ((BaseActivity) getActivity()).initTitle(getResources().getString(R.string.cloud_pacs_report));
            }
        }

        // Both conditions are needed. For example, canEdit true without the permission still hides
        // the button.
        if (ApiAuthority.getSecondApiPermission("cp_report_edit") && canEdit) {
            editReportButtonView.setVisibility(View.VISIBLE);
        } else {
            editReportButtonView.setVisibility(View.GONE);
        }

        if (ApiAuthority.getSecondApiPermission("cp_report_edit") && canReturn) {
            editReturnButtonView.setVisibility(View.VISIBLE);
        } else {
            editReturnButtonView.setVisibility(View.GONE);
        }
        // The presenter is kept across view recreation and is created only if it does not exist
        // yet.
        if (signaturePresenter == null) {
            signaturePresenter = new ImageUrlPresenter(this);
        }
        LogUtils.debug(TAG, "onViewCreated");
        fillReport();
    }

    /**
     * The keys written here must match those read in onViewCreated and rewritten in
     * showPacsDetail.
     */
    public static ReadReportFragment newInstance(PacsReportBean reportBean, SeriesEntity series, boolean canEdit, boolean canReturn) {
        LogUtils.debug(TAG, "ReadReportFragment newInstance");
        ReadReportFragment fragment = new ReadReportFragment();
        Bundle args = new Bundle();
        args.putParcelable("pacs_report", reportBean);
        args.putSerializable("pacs_series", series);
        args.putBoolean("pacs_can_edit", canEdit);
        args.putBoolean("pacs_can_return", canReturn);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        patNameView = (TextView) view.findViewById(R.id.tv_pat_name);
        patAgeView = (TextView) view.findViewById(R.id.tv_pat_age);
        modalityView = (TextView) view.findViewById(R.id.tv_modality);
        studyNumView = (TextView) view.findViewById(R.id.tv_study_num);
        studyTimeView = (TextView) view.findViewById(R.id.tv_study_time);
        examBodyPartView = (TextView) view.findViewById(R.id.tv_exam_body_part);
        examItemView = (TextView) view.findViewById(R.id.tv_exam_item);
        findingView = (TextView) view.findViewById(R.id.tv_finding);
        conclusionView = (TextView) view.findViewById(R.id.tv_conclusion);
        reportDoctorNameView = (TextView) view.findViewById(R.id.tv_report_doctor_name);
        reportESignatureView = (ImageView) view.findViewById(R.id.iv_report_esignature);
        auditDoctorNameView = (TextView) view.findViewById(R.id.tv_audit_doctor_name);
        auditESignatureView = (ImageView) view.findViewById(R.id.iv_audit_esignature);
        reportTimeView = (TextView) view.findViewById(R.id.tv_report_time);
        auditTimeView = (TextView) view.findViewById(R.id.tv_audit_time);
        // Both buttons use this fragment as their listener, and onClick tells them apart by view
        // id.
        editReportButtonView = view.findViewById(R.id.bt_edit_report);
        editReportButtonView.setOnClickListener(this);
        editReturnButtonView = view.findViewById(R.id.bt_edit_return);
        editReturnButtonView.setOnClickListener(this);
    }

    @Override
    public void showReportSignature(String url) {
        LogUtils.debug(TAG, "showReportEsignature ");
        // Same pattern as showAuditSignature, but for the report doctor's signature and name.
        DrawableTypeRequest<String> request = Glide.with(getActivity()).load(url);
        request.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
                reportESignatureView.setVisibility(View.GONE);
                reportDoctorNameView.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model,
                                     Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                reportESignatureView.setVisibility(View.VISIBLE);
                reportDoctorNameView.setVisibility(View.GONE);
                return false;
            }
        });
        request.into(reportESignatureView);
    }

    @Override
    public void showPacsDetail(PacsReportBean reportBean) {
        // Updating the argument copy stops a later onViewCreated from putting the older report
        // back over the refreshed report.
        Bundle arguments = getArguments();
        if (arguments != null && reportBean != null) {
            arguments.putParcelable("pacs_report", reportBean);
        }
        // The flag is cleared whatever the result, so a stale refresh never shows the dialog in
        // onResume.
        refreshPending = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A null result is routed to error, which also clears the flag and dismisses the dialog.
        if (reportBean != null) {
            pacsReport = reportBean;
            LogUtils.debug(TAG, "showLatestReport");
            fillReport();
            FragmentActivity activity = getActivity();
            // A host that is PacsReportActivity receives the refreshed report so it can update its
            // own state.
            if (activity instanceof PacsReportActivity) {
                ((PacsReportActivity) activity).onReprotRefresh(pacsReport);
            }
        } else {
            error("刷新报告失败");
        }
    }

    @Override
    public void showReason(String msg) {
        // Shows the message with null button labels. Both callbacks are empty, so closing the
        // dialog has no further effect.
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), msg, null, null);
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCallback(new DialogCallback() {
            @Override
            public void selectSure() {

            }

            @Override
            public void selectCancel() {

            }
        });
        confirmDialog.show();
    }

    @Override
    public void onCancel() {
        // Posts a PacsStatusChangedEvent with status 2 for the series' study id, then finishes the
        // host activity.
        EventBus.getDefault().post(new PacsStatusChangedEvent(series.getStudyId(), 2));
        getActivity().finish();
    }
}
