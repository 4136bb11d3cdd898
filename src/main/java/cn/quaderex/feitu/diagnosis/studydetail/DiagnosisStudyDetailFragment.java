/*
 * Shows one remote-diagnosis study in a fragment: patient and study fields, a step bar for the
 * diagnosis state, lists of image, report and film series, and a two-button bottom bar whose
 * labels and enabled state depend on the study type and state. The study arrives as a Serializable
 * SeriesEntity argument with a type, where type 0 is the applying side and any other value the
 * receiving side; onViewCreated builds the presenters and initData starts the first loads.
 * Presenter callbacks merge fresh data into the shared studyEntity and rerun updateViews, and
 * showReports later enables the bottom buttons by permission, so click handlers read
 * diagnosisState, lockScene, firstReport and selectedReport as left by earlier callbacks. EventBus
 * events from other screens disable both bottom buttons and trigger a reload, either at once or on
 * the next onStart.
 */
package cn.quaderex.feitu.diagnosis.studydetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.quaderex.base.AppConfig;
import cn.quaderex.base.BaseFragment;
import cn.quaderex.callback.DialogCallback;
import cn.quaderex.common2.dict.CodeDictionary;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.common2.util.StorageUtils;
import cn.quaderex.prefs.PrefsHelper;
import cn.quaderex.feitu.activity.AdditionActivity;
import cn.quaderex.feitu.activity.ApplicationFormDetailsActivity;
import cn.quaderex.feitu.activity.EditPatInfoActivity;
import cn.quaderex.feitu.activity.FilmActivity;
import cn.quaderex.feitu.activity.ReportActivity;
import cn.quaderex.feitu.activity.ScreenActivity;
import cn.quaderex.feitu.activity.ShowPDFActivity;
import cn.quaderex.feitu.activity.StudyHistoryActivity;
import cn.quaderex.feitu.activity.diagnosis.DiagnosisReportActivity;
import cn.quaderex.feitu.activity.setting.CacheSettingsActivity;
import cn.quaderex.feitu.adapter.AttachmentItem;
import cn.quaderex.feitu.adapter.ImageSeriesAdapter;
import cn.quaderex.feitu.adapter.ReportSeriesAdapter;
import cn.quaderex.feitu.presenter.impl.AdditionInfoPresenterImpl;
import cn.quaderex.feitu.presenter.impl.CriticalWordPresenter;
import cn.quaderex.feitu.presenter.impl.PatientDetailPresenter;
import cn.quaderex.feitu.presenter.impl2.DiagnosisReportPresenter;
import cn.quaderex.feitu.presenter.impl2.HospitalPresenter;
import cn.quaderex.feitu.presenter.impl2.PatientInfoPresenter;
import cn.quaderex.feitu.presenter.impl2.ServerCheckPresenter;
import cn.quaderex.feitu.callback.CodeSentView;
import cn.quaderex.feitu.callback.PatientDetailView;
import cn.quaderex.feitu.view.callback.DiagnosisReportView;
import cn.quaderex.feitu.view.callback.ImageSeriesView;
import cn.quaderex.feitu.view.callback.SearchHospitalView;
import cn.quaderex.feitu.view.callback.StatusView;
import cn.quaderex.feitu.presenter.contract.AuthErrorView;
import cn.quaderex.feitu.presenter.contract.DetailContract;
import cn.quaderex.feitu.presenter.contract.IPatientInfoPresenter;
import cn.quaderex.feitu.presenter.contract.PatDetailView;
import cn.quaderex.feitu.presenter.contract.ReportContract;
import cn.quaderex.feitu.presenter.contract.callback.BatchCallback;
import cn.quaderex.feitu.presenter.contract.callback.SeriesCallback;
import cn.quaderex.feitu.presenter.contract.callback.SimpleCallback;
import cn.quaderex.feitu.presenter.contract.callback.UploadCallback;
import cn.quaderex.feitu.security.NetworkUtils;
import cn.quaderex.feitu.user.ApiAuthority;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.view.ApplyDiagnosisDialog;
import cn.quaderex.feitu.view.CacheWarningDialog;
import cn.quaderex.feitu.view.CheckBoxDialog;
import cn.quaderex.feitu.view.DiagnosisReportDialog;
import cn.quaderex.feitu.view.LoadingDialog;
import cn.quaderex.feitu.view.NonWifiWarningDialog;
import cn.quaderex.image.ImageActivity;
import cn.quaderex.model.entity.AdditionInfoBean;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.DiagnosisReportBean;
import cn.quaderex.model.entity.PatDetailInfoBean;
import cn.quaderex.model.entity.SearchHospitalBean;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.util.StorageDirs;
import cn.quaderex.util.StringUtils;
import cn.quaderex.utils.event.DiagnosisReceiverEvent;
import cn.quaderex.utils.event.DiagnosisSendEvent;
import cn.quaderex.utils.event.LocationImageUpdate;
import cn.quaderex.utils.event.PatDetailUpdateEvent;
import cn.quaderex.view.ConfirmDialog2;
import cn.quaderex.widget.stepview.HorizontalStepView;
import cn.quaderex.widget.stepview.bean.StepBean;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能: 远程诊断Study详情界面
 * 描述: 远程会诊Study详情界面
 */
public class DiagnosisStudyDetailFragment extends BaseFragment implements ImageSeriesView, SearchHospitalView,
        StatusView, DiagnosisReportView, View.OnClickListener, CheckBoxDialog.ActionListener, PatientDetailView, DetailContract, CodeSentView {
    private static final String TAG = DiagnosisStudyDetailFragment.class.getSimpleName();
    /**
     * Study presenter whose requests (study info, diagnosis study, requisition, reports, icons,
     * image lists, history, restore, series download) are answered through the view callbacks of
     * this fragment; it is kept across view recreations.
     */
    private SeriesCallback studyDetailPresenter;
    /**
     * Asks for patient detail in showSeries, using the hospital code, study uuid and study time of
     * the refreshed entity.
     */
    private PatDetailView patientDetailPresenter;
    /**
     * Addition-info presenter; initData asks it for the study's addition info, and its view is
     * this fragment through setDetailView.
     */
    private ReportContract reportPresenter;
    /**
     * Created in initData only for the applying side (studyType 0); updateViews uses it for a new
     * application (state 0) to load receiver hospitals, so it stays null on the receiving side,
     * where no branch calls it.
     */
    private UploadCallback hospitalPresenter;
    /**
     * Rebuilt on every onViewCreated; initData uses it to load the hospital configuration for the
     * study's hospital code.
     */
    private AuthErrorView hospitalConfigPresenter;

    private TextView patientNameText;
    private TextView patientAgeGenderText;
    private TextView modalityText;
    private TextView hospitalText;
    private TextView patientNoText;
    private TextView studyNumText;
    private TextView studyTimeText;
    private TextView imageSizeText;
    private TextView reportSizeText;
    private TextView filmSizeText;
    private TextView filmText;

    /**
     * 申请会诊
     */
    private TextView receiverHospitalText;
    private TextView applyTimeText;

    /**
     * 远程会诊
     */
    private TextView receiverHospitalLabel;
    private ImageView loadEmptyImage;
    private View issueTimeLayout;
    private TextView issueTimeText;
    private View applyTimeLayout;
    private Button applicationFormButton;
    private Button studyHistoryButton;
    /**
     * Series uuid of the first report series seen by showSeriesDetail; it is the key for
     * loadDiagnosisReports.
     */
    private String reportSeriesUuid;

    private ListView imageListView;
    private ListView reportListView;
    /**
     * 阶梯式进度条
     */
    private HorizontalStepView stepView;
    /**
     * Report dialog created on first use and reused; both the left button and the state-7 branch
     * of the right button refill it through setData before showing it.
     */
    private DiagnosisReportDialog diagnosisReportDialog;
    /**
     * 图像
     */
    private View imageTitle;
    private View imageLayout;

    /**
     * 报告
     */
    private View reportTitle;
    private View reportLayout;
    private View filmTitle;
    private View filmLayout;
    private View hospitalParentLayout;
    private View loadingAnimView;

    private View emptyView;
    private View patDetailInfoButton;
    private View additionButton;
    private View unlockReportButton;
    private View bottomLeftLayout;
    private View bottomRightLayout;
    private View receiveDiagnosisTitle;
    private View operatingDoctorLayout;

    private TextView operatingDoctorText;
    private TextView bottomLeftText;
    private TextView bottomRightText;
    private ImageView bottomLeftIcon;
    private ImageView bottomRightIcon;

    /**
     * Asks before opening an image series on network type 1; onContinue and onCancel2 tell it
     * apart from the cache dialog by reference.
     */
    private NonWifiWarningDialog networkWarningDialog;
    /**
     * Shown by showImageSelection when restoring an archived study did not succeed; created once
     * and reused.
     */
    private ConfirmDialog2 archiveDialog;
    private LoadingDialog loadingDialog;
    /**
     * Study信息
     */
    private SeriesEntity studyEntity;
    /**
     * Patient detail last given to showPatientEdit, possibly null; it goes to the edit screen, the
     * report screen and the report dialog.
     */
    private PatDetailInfoBean patDetailInfo;
    /**
     * Only replaced by a non-null form; when a null arrives the form button is disabled, so the
     * kept bean is not opened from it.
     */
    private ApplicationFormBean applicationFormBean;
    /**
     * 缓存提醒
     */
    private CacheWarningDialog cacheWarningDialog;
    /**
     * First entry of the most recent non-empty list given to showReports; audit, edit and view
     * actions use its series and instance uuids. An empty list later does not clear it.
     */
    private DiagnosisReportBean firstReport;
    /**
     * Report handed back by DiagnosisReportActivity through onActivityResult. While set, the right
     * button opens it directly, unlockReport sends its series uuid and interceptExit holds the
     * back key; it is cleared by the exit confirm, DiagnosisSendEvent and a successful unlock.
     */
    private DiagnosisReportBean selectedReport;

    /**
     * Enabled state of the two bottom buttons saved just before unlockReport disables them;
     * showLoading(boolean) turns a button back on only if its flag is true.
     */
    private boolean bottomLeftWasEnabled;
    private boolean bottomRightWasEnabled;

    /**
     * Receive and report presenters exist only on the receiving side; initData creates them once
     * and keeps them across retries.
     */
    private SimpleCallback receivePresenter;
    private BatchCallback reportSubmitPresenter;


    /**
     * Confirm dialog for leaving with an unsaved report, built once in interceptExit.
     */
    private ConfirmDialog2 exitDialog;
    /**
     * Bottom-right background colors read in initViews; setBottomRightByPermission sets color and
     * enabled state together.
     */
    private int disableColor;
    private int enableColor;

    /**
     * Index is diagnosisState, value is the current step on the applying side's three-step bar
     * (not applied, applied, completed): state 0 gives step 0, states 1 to 6 give step 1 and state
     * 7 gives step 2. For example state 4 gives step 1; states outside 0..7 leave the bar
     * unchanged.
     */
    private final int[] receiveStatusStepIndex = {
            0,
            1,
            1,
            1,
            1,
            1,
            1,
            2,
    };
    /**
     * Index is diagnosisState, value is the current step on the receiving side's seven-step bar:
     * states 0 to 5 map to the same step, state 6 goes back to step 0 and state 7 to step 6, the
     * last one (issued). State 10 is handled apart with a three-step bar.
     */
    private final int[] applyStatusStepIndex = {
            0,
            1,
            2,
            3,
            4,
            5,
            0,
            6,
    };
    /**
     * Study类型(申请为0 接收为1)
     */
    private int studyType;
    /**
     * Study诊断状态
     */
    private int diagnosisState;
    /**
     * Lock scene copied from studyEntity in updateViews; the values reported_lock and audited_lock
     * pick the re-edit paths, and the field is passed to editReport and unlockReport.
     */
    private String lockScene;
    /**
     * Steps shown on the bar; setReceiveStatusSteps only checks its size, 3 or 7, to decide
     * whether to rebuild.
     */
    private List<StepBean> stepList = new ArrayList<>();
    private ImageSeriesAdapter imageAdapter;
    private ReportSeriesAdapter reportAdapter;
    /**
     * The adapters hold these exact list instances, so the lists are final and only cleared and
     * refilled before notifyDataSetChanged.
     */
    private final List<SeriesEntity.ImageSeriesBean> imageSeriesList = new ArrayList<>();
    private final List<SeriesEntity.ReportSeriesBean> reportSeriesList = new ArrayList<>();
    private final List<SeriesEntity.FilmSeriesBean> filmSeriesList = new ArrayList<>();
    /**
     * Thumbnail key per series id, filled by showImageList and showMessage(seriesId, key);
     * imageAdapter received this map instance in initViews and reads it on each refresh.
     */
    private Map<String, String> imageJpegMap = new HashMap<>();

    /**
     * Host from onCodeSent, put into the ImageActivity intent; empty until that callback runs.
     */
    private String grpcAddress = "";
    /**
     * Latest LocationImageUpdate event, forwarded to ImageActivity; null until one arrives.
     */
    private LocationImageUpdate locationUpdate;
    /**
     * History entries other than this study, kept by showStudyHistory for the history screen.
     */
    private ArrayList<StudyHistoryBean> studyHistoryList;
    private List<DiagnosisReportBean> diagnosisReportList;
    /**
     * Receiver hospitals from showHospitals, handed to the apply dialog.
     */
    private List<SearchHospitalBean> hospitalList = new ArrayList<>();

    private ApplyDiagnosisDialog applyDiagnosisDialog;
    /**
     * Set by the report refresh and receiver events so the next onStart reloads the diagnosis
     * study once; showSeriesDetail clears it because it is itself the answer of such a load.
     */
    private boolean needRefreshOnStart;

    /**
     * 用于标记网络状态是否提示
     */
    private boolean needNetworkWarning = true;
    /**
     * Item view and position saved when the network dialog is shown, so onContinue opens the same
     * series the user tapped.
     */
    private AdapterView<?> clickedView;
    private int clickedPosition;

    /**
     * Step labels read from resources in initData and used when setReceiveStatusSteps builds the
     * seven-step bar or initData builds the three-step bar.
     */
    private String notApplyText;
    private String newApplicationText;
    private String appliedText;
    private String notReportText;
    private String reportingText;
    private String reportedText;
    private String auditingText;
    private String auditedText;
    private String issuedText;
    private String completedText;


    /**
     * 更新Study详情界面的诊断状态、底部按钮和病例信息
     */
    private void updateViews() {
        LogUtils.debug(TAG, "mSeriesEntity:" + studyEntity);
        //Study当前状态
        diagnosisState = studyEntity.getDiagnosisState();
        lockScene = studyEntity.getLockScene();
        // The operating-doctor row and unlock button start hidden on every render; only the state
        // 2 and 4 branches below and showSeriesDetail reveal them again.
        operatingDoctorLayout.setVisibility(View.GONE);
        unlockReportButton.setVisibility(View.INVISIBLE);

        // Locker name with CR and LF removed and null turned into empty, so TextUtils.isEmpty can
        // decide whether the doctor row is shown.
        String locker = studyEntity.getLockerName();
        locker = locker == null ? "" : locker;
        locker = locker.replace("\n", "").replace("\r", "");
        // Applying side: hides the receive title, moves the three-step bar and shows at most the
        // right button.
        if (studyType == 0) {
            receiveDiagnosisTitle.setVisibility(View.GONE);
            // Bounds check on the state, since the server can send values outside the table, such
            // as 10.
            if (diagnosisState < receiveStatusStepIndex.length && diagnosisState >= 0) {
                stepView.setCurrentStep(receiveStatusStepIndex[diagnosisState]);
            }
            if (diagnosisState == 0) { // 新申请
                hospitalParentLayout.setVisibility(View.GONE);
                applyTimeLayout.setVisibility(View.GONE);
                issueTimeLayout.setVisibility(View.GONE);
                // Receivers are looked up by the user's own hospital code; the apply button itself
                // is set up in showHospitals when the list arrives.
                String hospitalCode = UserShared.getUserInfo(getContext()).getOwnHospitalCode();
                hospitalPresenter.loadReceivers(hospitalCode);
            } else if (diagnosisState == 7) { // 已收诊，显示查看诊断结果
                hospitalParentLayout.setVisibility(View.VISIBLE);
                receiverHospitalLabel.setText(R.string.remote_hospital_colon);
                receiverHospitalText.setText(studyEntity.getReceiverHospitalName());
                applyTimeLayout.setVisibility(View.VISIBLE);
                applyTimeText.setText(studyEntity.getApplyTime());
                issueTimeLayout.setVisibility(View.VISIBLE);
                String issueTime = studyEntity.getIssueTime();
                LogUtils.debug(TAG, "issueTime" + issueTime);
                issueTimeText.setText(issueTime);
                bottomLeftLayout.setVisibility(View.GONE);
                bottomRightLayout.setVisibility(View.VISIBLE);
                bottomRightLayout.setEnabled(false);
                bottomRightText.setText(R.string.view_the_diagnosis_result);
                bottomRightIcon.setImageResource(R.mipmap.bt_view_report);
                bottomRightLayout.setEnabled(false);
            } else { // 已申请，显示远程会诊医院
                // Any other applying-side state shows the receiver hospital and apply time with no
                // bottom buttons.
                hospitalParentLayout.setVisibility(View.VISIBLE);
                receiverHospitalLabel.setText(R.string.remote_hospital_colon);
                receiverHospitalText.setText(studyEntity.getReceiverHospitalName());
                applyTimeLayout.setVisibility(View.VISIBLE);
                applyTimeText.setText(studyEntity.getApplyTime());
                issueTimeLayout.setVisibility(View.GONE);
                bottomLeftLayout.setVisibility(View.GONE);
                bottomRightLayout.setVisibility(View.GONE);
            }
        } else {
            // Receiving side: the bar has seven steps for states 0 to 7 and three steps for state
            // 10; other states leave the bar as it was.
            receiveDiagnosisTitle.setVisibility(View.VISIBLE);
            if (applyStatusStepIndex.length > diagnosisState && diagnosisState >= 0) { // UI为7阶状态条
                setReceiveStatusSteps(true);
                stepView.setCurrentStep(applyStatusStepIndex[diagnosisState]);
            } else if (diagnosisState == 10) { // UI为3阶状态条
                setReceiveStatusSteps(false);
                stepView.setCurrentStep(1);
            }
            hospitalParentLayout.setVisibility(View.VISIBLE);
            receiverHospitalLabel.setText(R.string.apply_hospital_colon);
            receiverHospitalText.setText(studyEntity.getHospitalName());
            applyTimeLayout.setVisibility(View.VISIBLE);
            applyTimeText.setText(studyEntity.getApplyTime());
            // The issue-time row stays visible only in state 7, where the branch below fills it.
            if (diagnosisState != 7) {
                issueTimeLayout.setVisibility(View.GONE);
            }
            // Waiting to be received: the receive button is enabled only with the cd_study_rec
            // permission.
            if (diagnosisState == 6) {
                bottomLeftLayout.setVisibility(View.GONE);
                bottomRightLayout.setVisibility(View.VISIBLE);
                bottomRightText.setText(R.string.receive_diagnosis);
                bottomRightIcon.setImageResource(R.mipmap.bt_receive_diagnosis);
                setBottomRightByPermission("cd_study_rec");
            } else if (diagnosisState == 1) {
                bottomLeftLayout.setVisibility(View.GONE);
                bottomRightLayout.setVisibility(View.VISIBLE);
                bottomRightLayout.setEnabled(false);
                bottomRightText.setText(R.string.write_report);
                bottomRightIcon.setImageResource(R.mipmap.icon_write_report);
            } else if (diagnosisState == 2) {
                // Report written but locked for re-edit: review and edit are shown disabled until
                // showReports enables them; otherwise the write button is gated by
                // cd_diagnosis_rpt_write right away.
                if ("reported_lock".equals(lockScene)) {
                    bottomLeftLayout.setVisibility(View.VISIBLE);
                    bottomRightLayout.setVisibility(View.VISIBLE);
                    bottomLeftLayout.setEnabled(false);
                    bottomRightLayout.setEnabled(false);
                    bottomLeftText.setText(R.string.review_report);
                    bottomRightText.setText(R.string.edit_report);

                } else {
                    bottomLeftLayout.setVisibility(View.GONE);
                    bottomRightLayout.setVisibility(View.VISIBLE);
                    bottomRightText.setText(R.string.write_report);
                    bottomRightIcon.setImageResource(R.mipmap.icon_write_report);
                    setBottomRightByPermission("cd_diagnosis_rpt_write");
                }

                // In both state 2 branches, a non-empty locker name fills the doctor row with the
                // doctor_reporting text.
                if (!TextUtils.isEmpty(locker)) {
                    operatingDoctorLayout.setVisibility(View.VISIBLE);
                    String name = getString(R.string.doctor_reporting, locker);
                    operatingDoctorText.setText(name);
                }
            } else if (diagnosisState == 3) {
                // Reported: review and audit start disabled; showReports enables them with the
                // audit permission once reports exist.
                bottomLeftLayout.setVisibility(View.VISIBLE);
                bottomRightLayout.setVisibility(View.VISIBLE);
                bottomRightText.setText(R.string.audit_report);
                bottomRightIcon.setImageResource(R.mipmap.audit_pacs_img);
                bottomLeftText.setText(R.string.review_report);
                bottomLeftIcon.setImageResource(R.mipmap.bt_view_report_gray);
                bottomLeftLayout.setEnabled(false);
                bottomRightLayout.setEnabled(false);

            } else if (diagnosisState == 4) {
                //报告正在被审核
                if (!TextUtils.isEmpty(locker)) {
                    operatingDoctorLayout.setVisibility(View.VISIBLE);
                    String name = getString(R.string.doctor_auditing, locker);
                    operatingDoctorText.setText(name);
                }
                bottomLeftLayout.setEnabled(false);
                bottomRightLayout.setEnabled(false);
                if ("audited_lock".equals(lockScene)) {
                    bottomLeftLayout.setVisibility(View.VISIBLE);
                    bottomRightLayout.setVisibility(View.VISIBLE);
                    bottomLeftText.setText(R.string.review_report);
                    bottomRightText.setText(R.string.edit_report);
                } else {
                    bottomLeftLayout.setVisibility(View.VISIBLE);
                    bottomRightLayout.setVisibility(View.VISIBLE);
                    bottomRightText.setText(R.string.audit_report);
                    bottomRightIcon.setImageResource(R.mipmap.audit_pacs_img);
                }
                bottomLeftText.setText(R.string.review_report);
                bottomLeftIcon.setImageResource(R.mipmap.bt_view_report_gray);
                bottomLeftLayout.setEnabled(false);
                bottomRightLayout.setEnabled(false);
                if (!TextUtils.isEmpty(locker)) {
                    operatingDoctorLayout.setVisibility(View.VISIBLE);
                    String name = getString(R.string.doctor_auditing, locker);
                    operatingDoctorText.setText(name);
                }
            } else if (diagnosisState == 5) {
                // Audited: review and issue start disabled; showReports gates issue with
                // cd_diagnosis_studies_multi_issue.
                bottomLeftLayout.setVisibility(View.VISIBLE);
                bottomRightLayout.setVisibility(View.VISIBLE);
                bottomRightText.setText(R.string.issue_report);
                bottomRightIcon.setImageResource(R.mipmap.bt_issue_report);
                bottomLeftText.setText(R.string.review_report);
                bottomLeftIcon.setImageResource(R.mipmap.bt_view_report_gray);
                bottomLeftLayout.setEnabled(false);
                bottomRightLayout.setEnabled(false);
            } else if (diagnosisState == 7) {
                // Published: doctors with the DC permission get edit on the right and review on
                // the left, others a single review button on the right. Both start disabled and
                // grey until showReports enables them.
                issueTimeLayout.setVisibility(View.VISIBLE);
                issueTimeText.setText(studyEntity.getIssueTime());
                bottomRightLayout.setVisibility(View.VISIBLE);
                LogUtils.debug(TAG, "getDcDoctorPermission():" + ApiAuthority.getDcDoctorPermission());
                if (ApiAuthority.getDcDoctorPermission()) {
                    bottomRightText.setText(R.string.edit_report);
                    bottomRightIcon.setImageResource(R.mipmap.icon_write_report);
                    bottomLeftText.setText(R.string.review_report);
                    bottomLeftIcon.setImageResource(R.mipmap.bt_view_report_gray);
                    bottomLeftLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomRightText.setText(R.string.review_report);
                    bottomRightIcon.setImageResource(R.mipmap.icon_write_report);
                    bottomLeftLayout.setVisibility(View.GONE);
                }
                bottomLeftLayout.setEnabled(false);
                bottomRightLayout.setEnabled(false);
                bottomRightLayout.setBackgroundColor(disableColor);
            } else {
                // Any other receiving-side state hides both bottom buttons.
                bottomLeftLayout.setVisibility(View.GONE);
                bottomRightLayout.setVisibility(View.GONE);
            }
        }
        // Patient and study fields are filled for every type and state.
        patientNameText.setText(studyEntity.getPatName());
        String age = studyEntity.getPatAge();
        // Shown as gender label, slash, age: a label L with age 45Y reads L/45Y.
        age = CodeDictionary.toGenderLabelOrEmpty(studyEntity.getPatGender()) + "/" + age;
        patientAgeGenderText.setText(age);
        modalityText.setText(studyEntity.getModality());
        hospitalText.setText(studyEntity.getHospitalName());
        patientNoText.setText(studyEntity.getPatNo());
        studyNumText.setText(studyEntity.getStudyNo());
        studyTimeText.setText(studyEntity.getStudyTime());
    }

    /**
     * show DiagnosisReport Dialog
     */
    private void showReportDialog() {
        LogUtils.debug(TAG, "mDiagnosisReportList size:" + diagnosisReportList.size());
        LogUtils.debug(TAG, "mDiagnosisReportList:" + diagnosisReportList);
        // The dialog is built once and refilled each time with the current report list, study,
        // patient detail and state, so it shows the latest showReports result.
        if (diagnosisReportDialog == null) {
            diagnosisReportDialog = new DiagnosisReportDialog(this, getContext());
        }
        diagnosisReportDialog.setData(diagnosisReportList, studyEntity, patDetailInfo, diagnosisState);
        diagnosisReportDialog.show();
    }

    /**
     * 底部右侧单击
     */
    private void handleBottomRightClick() {
        // Dispatches on studyType and diagnosisState to match the label that updateViews put on
        // the button. Presenter requests first show the loading dialog, which error, showReport,
        // showSeriesDetail and onRetry close.
        if (studyType == 0) {
            if (diagnosisState == 0) { // 申请远程诊断
                if (applyDiagnosisDialog == null) {
                    applyDiagnosisDialog = new ApplyDiagnosisDialog(getContext());
                }
                // The dialog gets hospitalList as filled by showHospitals; before that callback
                // runs the list is empty.
                applyDiagnosisDialog.showApplyDialog(hospitalList, studyEntity);
            } else if (diagnosisState == 7) { // 查看诊断结果
                // Opens the first report in DiagnosisReportActivity with the study and patient
                // detail and a false flag.
                DiagnosisReportActivity.startEditReportFromContext(getContext(), firstReport, studyEntity, patDetailInfo, false);
            }
        } else {
            if (diagnosisState == 6) { // 新申请状态的接收诊断按钮
                // Sends the receive request for this study's uuid and id.
                showLoading("");
                receivePresenter.receiveStudy(studyEntity.getStudyUuid(), studyEntity.getStudyId());
            } else if (diagnosisState == 1) { // 未报告
                showLoading("");
                // Starts a report for this study; the presenter's answer arrives through the
                // fragment's view callbacks.
                reportSubmitPresenter.startReport(studyEntity.getStudyUuid(), studyEntity.getStudyId(), studyEntity.getHospitalCode());
            } else if (diagnosisState == 2) { // 报告中
                if ("reported_lock".equals(lockScene)) {
                    // Type 3 is the re-edit mode used for the reported_lock and audited_lock
                    // scenes, and showReport uses the same type to set those scenes. Every editor
                    // launch here uses Activity.RESULT_FIRST_USER as the request code, the value
                    // onActivityResult checks.
                    if (selectedReport != null) {// 重新编辑报告
                        DiagnosisReportActivity.startReportForResult(this, selectedReport, studyEntity, patDetailInfo,
                                3,
                                Activity.RESULT_FIRST_USER);
                    } else if (firstReport != null) {
                        // Without a report returned from the editor, asks the presenter to edit
                        // the first report under the current lockScene.
                        showLoading("");
                        String reportSeriesUuid = firstReport.getSeriesUuid();
                        String reportInstanceUuid = firstReport.getInstanceUuid();
                        reportSubmitPresenter.editReport(studyEntity.getStudyUuid(), studyEntity.getStudyId(), studyEntity.getHospitalCode(), reportSeriesUuid, reportInstanceUuid, lockScene);
                    }
                } else {
                    if (selectedReport != null) {// 编辑报告
                        // Type 0 reopens the returned report for plain editing in the report_lock
                        // scene.
                        DiagnosisReportActivity.startReportForResult(this, selectedReport, studyEntity, patDetailInfo,
                                0,
                                Activity.RESULT_FIRST_USER);
                    } else {
                        // No returned report yet, so a new report is started on the server.
                        showLoading("");
                        reportSubmitPresenter.startReport(studyEntity.getStudyUuid(), studyEntity.getStudyId(), studyEntity.getHospitalCode());
                    }
                }

            } else if (diagnosisState == 3) { // 已报告
                // Audits the first report; does nothing while firstReport is still null.
                if (firstReport != null) {
                    String instanceUuid = firstReport.getInstanceUuid();
                    String seriesUuid = firstReport.getSeriesUuid();
                    showLoading("");
                    reportSubmitPresenter.auditReport(studyEntity.getStudyUuid(), studyEntity.getStudyId(), studyEntity.getHospitalCode(), seriesUuid, instanceUuid);
                }
            } else if (diagnosisState == 4) { // 审核中
                if ("audited_lock".equals(lockScene)) {
                    // Same re-edit flow as state 2, for the audited_lock scene.
                    if (selectedReport != null) {// 重新编辑报告
                        DiagnosisReportActivity.startReportForResult(this, selectedReport, studyEntity, patDetailInfo,
                                3,
                                Activity.RESULT_FIRST_USER);
                    } else if (firstReport != null) {
                        showLoading("");
                        String reportSeriesUuid = firstReport.getSeriesUuid();
                        String reportInstanceUuid = firstReport.getInstanceUuid();
                        reportSubmitPresenter.editReport(studyEntity.getStudyUuid(), studyEntity.getStudyId(), studyEntity.getHospitalCode(), reportSeriesUuid, reportInstanceUuid, lockScene);
                    }
                } else {
                    if (selectedReport != null) { // 审核
                        // Type 1 reopens the returned report for auditing.
                        DiagnosisReportActivity.startReportForResult(this, selectedReport, studyEntity, patDetailInfo,
                                1,
                                Activity.RESULT_FIRST_USER);
                    } else if (firstReport != null) {
                        String instanceUuid = firstReport.getInstanceUuid();
                        String seriesUuid = firstReport.getSeriesUuid();
                        showLoading("");
                        reportSubmitPresenter.auditReport(studyEntity.getStudyUuid(), studyEntity.getStudyId(), studyEntity.getHospitalCode(), seriesUuid, instanceUuid);
                    }
                }
            } else if (diagnosisState == 5) { // 已审核， 发布报告
                // Issues the audited study for this study's uuid and id.
                showLoading("");
                reportSubmitPresenter.issueStudy(studyEntity.getStudyUuid(), studyEntity.getStudyId());
            } else if (diagnosisState == 7) { // 已发布， 编辑或者查看诊断结果
                // With the DC permission the published report is reopened for editing; without it
                // the report dialog opens, as it does from the left button.
                if (ApiAuthority.getDcDoctorPermission()) {
                    showLoading(null);
                    String reportSeriesUuid = firstReport.getSeriesUuid();
                    String reportInstanceUuid = firstReport.getInstanceUuid();
                    reportSubmitPresenter.editReport(studyEntity.getStudyUuid(), studyEntity.getStudyId(), studyEntity.getHospitalCode(), reportSeriesUuid, reportInstanceUuid, lockScene);
                } else {
                    if (diagnosisReportDialog == null) {
                        diagnosisReportDialog = new DiagnosisReportDialog(this, getContext());
                    }
                    diagnosisReportDialog.setData(diagnosisReportList, studyEntity, patDetailInfo, diagnosisState);
                    diagnosisReportDialog.show();
                }
            }
        }
    }

    /**
     * unlock report
     */
    private void unlockReport() {
        // The series uuid stays null when no report came back from the editor, so the unlock
        // request then carries only study identifiers and lockScene.
        String seriesUuid = null;
        if (selectedReport != null) {
            seriesUuid = selectedReport.getSeriesUuid();
        }
        String studyId = studyEntity.getStudyId();
        String hospitalCode = studyEntity.getHospitalCode();
        String studyUuid = studyEntity.getStudyUuid();

        // Both enabled states are saved before disabling so showLoading(boolean) restores only the
        // buttons that were on.
        bottomLeftWasEnabled = bottomLeftLayout.isEnabled();
        bottomRightWasEnabled = bottomRightLayout.isEnabled();

        bottomRightLayout.setEnabled(false);
        bottomLeftLayout.setEnabled(false);
        reportSubmitPresenter.unlockReport(seriesUuid, studyId, hospitalCode, studyUuid, lockScene);
    }

    /**
     * 根据权限设置底部右侧按钮
     */
    private void setBottomRightByPermission(String permission) {
        // Background color and enabled state are set as a pair here, so a missing permission
        // leaves the right button grey and disabled.
        if (ApiAuthority.getSecondApiPermission(permission)) {
            bottomRightLayout.setBackgroundColor(enableColor);
            bottomRightLayout.setEnabled(true);
        } else {
            bottomRightLayout.setBackgroundColor(disableColor);
            bottomRightLayout.setEnabled(false);
        }
    }


    /**
     * Returns 0 for null or empty text, else the parsed number: "12" gives 12, while text such as
     * "12a" makes Integer.parseInt throw NumberFormatException.
     */
    private int parseIntOrZero(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        return Integer.parseInt(value);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Arguments are set by newInstance and carry the study and its type under the keys read
        // below.
        Bundle bundle = getArguments();
        if (bundle != null) {
            studyEntity = (SeriesEntity) bundle.getSerializable("diagnosis_study_bean");
            studyType = bundle.getInt("diagnosis_study_type", 0);
            if (studyType == 0) {
                hospitalPresenter = new HospitalPresenter(this);
            } else {
                // The null checks keep these presenters when the retry button runs initData again;
                // hospitalPresenter, unlike them, is rebuilt on each call.
                if (reportSubmitPresenter == null) {
                    reportSubmitPresenter = new DiagnosisReportPresenter(this);
                }
                if (receivePresenter == null) {
                    receivePresenter = new ServerCheckPresenter(this);
                }
            }
            // Three loads start at once, and updateViews renders the argument entity straight away
            // without waiting for any answer.
            studyDetailPresenter.loadStudyInfo(studyEntity.getHospitalCode(), studyEntity.getStudyUuid(), studyEntity.getStudyId());
            hospitalConfigPresenter.loadHospitalConfig(studyEntity.getHospitalCode());
            reportPresenter.loadAdditionInfo(studyEntity.getHospitalCode(), studyEntity.getStudyUuid());
            updateViews();
        }

        // Labels are read after updateViews, so a seven-step bar built there has no labels yet;
        // the clear below makes sure it is rebuilt with them.
        notApplyText = getResources().getString(R.string.not_apply);
        appliedText = getResources().getString(R.string.applied);
        newApplicationText = getResources().getString(R.string.new_application);
        notReportText = getResources().getString(R.string.not_report);
        reportingText = getResources().getString(R.string.reporting);
        reportedText = getResources().getString(R.string.reported);
        auditingText = getResources().getString(R.string.auditing);
        auditedText = getResources().getString(R.string.audited);
        issuedText = getResources().getString(R.string.issued);
        completedText = getResources().getString(R.string.completed);


        /**
         * 阶梯视图,数据
         */
        stepList.clear();
        int state = studyEntity.getDiagnosisState();
        LogUtils.debug(TAG, "diagnosisState:" + state);
        // Applying side: three fixed labels, then the step from receiveStatusStepIndex when the
        // state is within 0..7.
        if (studyType == 0) {
            StepBean step1 = new StepBean(notApplyText, 1);
            StepBean step2 = new StepBean(appliedText, 1);
            StepBean step3 = new StepBean(completedText, 1);
            stepList.add(step1);
            stepList.add(step2);
            stepList.add(step3);
            stepView.setStepData2(stepList);
            if (receiveStatusStepIndex.length > state && state >= 0) {
                stepView.setCurrentStep(receiveStatusStepIndex[state]);
            }
        } else {
            // Same choice of bar as in updateViews: seven steps for states 0..7 and three steps at
            // step 1 for state 10.
            if (applyStatusStepIndex.length > state && state >= 0) { // UI为7阶状态条
                setReceiveStatusSteps(true);
                stepView.setCurrentStep(applyStatusStepIndex[state]);
            } else if (state == 10) { // UI为3阶状态条
                setReceiveStatusSteps(false);
                stepView.setCurrentStep(1);
            }
        }
    }


    /**
     * 加载错误
     */
    @Override
    public void error(String msg) {
        // Closes the loading dialog, lets BaseFragment show the message only while this page is
        // visible to the user, and swaps the loading animation for the empty view with its retry
        // button.
        dismissLoading();
        if (getUserVisibleHint()) {
            super.error(msg);
        }
        loadingAnimView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * showLoading
     */
    public void showLoading(String msg) {
        // Creates the loading dialog on first use and shows it again on later calls;
        // dismissLoading hides it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    /**
     * Posts a receiver event with state 7; onEvent(DiagnosisReceiverEvent) here reloads for any
     * current state when the event state is 7.
     */
    @Override
    public void onDataEmpty() {
        EventBus.getDefault().post(new DiagnosisReceiverEvent(studyEntity.getStudyId(), 7));
    }

    /**
     * Keeps the report from the editor only under the request code RESULT_FIRST_USER; resultCode
     * is not checked, and a null intent leaves selectedReport unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Activity.RESULT_FIRST_USER) {
            if (data != null) {
                selectedReport = data.getParcelableExtra("result");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks for the views wired in initViews; the retry button and list items have
        // their own listeners.
        switch (v.getId()) {
            case R.id.bt_application_form: // 申请单
                ApplicationFormDetailsActivity.start(this, applicationFormBean);
                break;
            case R.id.bt_study_history: // Study历史记录
                StudyHistoryActivity.launch(this, studyHistoryList);
                break;
            case R.id.bt_screen:
                ScreenActivity.start(getContext(), studyEntity.getHospitalCode(), studyEntity.getStudyId(), studyEntity.getStudyUuid());
                break;
            case R.id.bt_pat_detail_info: // 编辑按钮
                // The edit screen gets mode 2 and authority 3 on the receiving side, 2 on the
                // applying side.
                int authority = 3;
                if (studyType == 0) {
                    authority = 2;
                }
                EditPatInfoActivity.start(this, studyEntity, patDetailInfo, 2, authority);
                break;
            case R.id.bt_addition:
                AdditionActivity.startFromFragment(this, studyEntity, false);
                break;
            case R.id.film_layout: // 胶片
                FilmActivity.start(this, studyEntity, null);
                break;
            case R.id.rl_bottom_left:
                // The left button always opens the report dialog; its label varies but not its
                // action.
                showReportDialog();
                break;
            case R.id.rl_bottom_right:
                handleBottomRightClick();
                break;
            case R.id.view_unlock_report:
                unlockReport();
                break;
            default:
                break;
        }
    }

    /**
     * initViews runs before the view is returned so every field is set before onViewCreated calls
     * initData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        View view = inflater.inflate(R.layout.fragment_diagnosis_study_detail, container, false);
        initViews(view);
        return view;
    }

    /**
     * EventBus registration lasts from the first onViewCreated until onDestroy; onViewCreated
     * checks isRegistered so a recreated view does not register twice.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the latest location update is kept, to be passed with the next image opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationImageUpdate event) {
        this.locationUpdate = event;
    }


    /**
     * 个人信息编辑Event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPatDetailInfoChanged(PatDetailUpdateEvent event) {
        // Refetches study info so the edited patient data is shown.
        studyDetailPresenter.loadStudyInfo(studyEntity.getHospitalCode(), studyEntity.getStudyUuid(), studyEntity.getStudyId());
    }

    /**
     * 发布/审核/撰写后刷新报告列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReprotRefresh(ReportRefreshEvent event) {
        // The reload waits for onStart; until its callbacks run, both bottom buttons stay
        // disabled.
        needRefreshOnStart = true;
        bottomLeftLayout.setEnabled(false);
        bottomRightLayout.setEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Deferred reload requested by events; the flag is cleared right after the request.
        if (needRefreshOnStart && studyEntity != null) {
            studyDetailPresenter.loadDiagnosisStudy(studyEntity.getStudyUuid(), studyEntity.getStudyId(), studyEntity.getHospitalCode());
            needRefreshOnStart = false;
        }
        /**
         * 简单的存储空间不足检测
         */
        long availableMemory = StorageUtils.availableExternalBytes();
        // A result of -1 skips the check; below 1073741824 bytes a new warning dialog is shown and
        // the cache check is skipped for this start.
        if (availableMemory != -1 && availableMemory < 1073741824L) {
            Context context = getContext();
            if (context != null) {
                ConfirmDialog2 dialog = new ConfirmDialog2(context, "", "手机内部储存空间不足", null, null);
                dialog.show();
            }
            return;
        }

        // The cache warning is off unless the setting was saved as true; a missing value reads as
        // false.
        Boolean checkCache = PrefsHelper.get("app_setting", "app_setting_cache_warning",  Boolean.valueOf(false));
        if (checkCache == null) {
            checkCache = false;
        }
        if (checkCache) {
            // A threshold of -1 means unset: the first entry of AppConfig.FILE_SIZE_LIMITS is used
            // and saved for later starts.
            Long prefsAppCacheThresh = PrefsHelper.get("app_setting", "app_setting_cache_threshold", (long) -1);
            if (prefsAppCacheThresh == null) {
                prefsAppCacheThresh = (long) -1;
            }
            if (prefsAppCacheThresh == -1) {
                prefsAppCacheThresh = AppConfig.FILE_SIZE_LIMITS[0];
                PrefsHelper.put("app_setting", "app_setting_cache_threshold", prefsAppCacheThresh);
            }
            // Compared in float against 98 percent of the threshold: with a threshold of 1000
            // bytes the dialog appears from a cache of 980 bytes.
            long appCacheSize = StorageDirs.getCacheSize();
            Context context = getContext();
            // 触发阀值的98%时提醒用户
            if ((appCacheSize >= ((float) prefsAppCacheThresh * 0.98f)) && context != null) {
                // The dialog is built once with this fragment as listener, so onCancel2 can open
                // cache settings; isShowing prevents showing it twice.
                if (cacheWarningDialog == null) {
                    cacheWarningDialog = new CacheWarningDialog(context);
                    cacheWarningDialog.setActionListener(this);
                }
                if (!cacheWarningDialog.isShowing()) {
                    cacheWarningDialog.show();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Presenters are created only on the first view creation. hospitalConfigPresenter is rebuilt
        // every time a view is created.
        if (studyDetailPresenter == null) {
            studyDetailPresenter = new PatientInfoPresenter(this);
            patientDetailPresenter = new PatientDetailPresenter(this);
            reportPresenter = new AdditionInfoPresenterImpl();
            reportPresenter.setDetailView(this);
        }
        hospitalConfigPresenter = new CriticalWordPresenter(this, true);
        // initData needs the presenters above and the views found in onCreateView.
        initData();
    }

    @Override
    public void showHospitals(List<SearchHospitalBean> hospitalBeanList) {
        LogUtils.debug(TAG, "hospitalBeanList:" + hospitalBeanList);
        // Only for a new application does the arrival of hospitals show the apply button, gated by
        // cd_studies_report_apply; the list is replaced in every state and a null list leaves it
        // empty.
        if (diagnosisState == 0) {
            bottomLeftLayout.setVisibility(View.GONE);
            bottomRightLayout.setVisibility(View.VISIBLE);
            bottomRightText.setText(R.string.apply_for_remote_diagnosis);
            bottomRightIcon.setImageResource(R.mipmap.bt_apply_for_remote_diagnosis);
            setBottomRightByPermission("cd_studies_report_apply");
        }
        hospitalList.clear();
        if (hospitalBeanList != null) {
            hospitalList.addAll(hospitalBeanList);
        }
    }

    @Override
    public void showAdditionInfo(List<? extends AdditionInfoBean> additionInfoList) {
        // Only reveals the addition button; a null or empty list never hides it.
        if (additionInfoList != null && additionInfoList.size() > 0) {
            additionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * dismissLoading
     */
    public void dismissLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void onRetry() {
        // Posts a receiver event with state 1, which onEvent(DiagnosisReceiverEvent) ignores when
        // the shown state is already 1 and otherwise answers with a reload.
        dismissLoading();
        EventBus.getDefault().post(new DiagnosisReceiverEvent(studyEntity.getStudyId(), 1));
    }


    /**
     * Stores the study as Serializable and the type under the keys initData reads; type 0 selects
     * the applying side.
     */
    public static DiagnosisStudyDetailFragment newInstance(SeriesEntity entity, int type) {
        DiagnosisStudyDetailFragment fragment = new DiagnosisStudyDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("diagnosis_study_bean", entity);
        bundle.putInt("diagnosis_study_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showReports(List<DiagnosisReportBean> reportBeans) {
        // The list is stored even when null or empty; firstReport changes only for a non-empty
        // list.
        diagnosisReportList = reportBeans;
        if (reportBeans != null && reportBeans.size() > 0) {
            firstReport = reportBeans.get(0);
            if (studyType == 0) {
                // Applying side: right-button enablement depends on cd_diagnosis_rpt_getinfo,
                // mainly for the view-result button of state 7.
                setBottomRightByPermission("cd_diagnosis_rpt_getinfo");
            } else {
                // Receiving side: enables what updateViews left disabled. States 3 and 4 use the
                // audit permission, state 5 the issue permission, state 7 enables both outright,
                // and state 2 enables right and shows left only under reported_lock.
                if (diagnosisState == 3 || diagnosisState == 4) {
                    setBottomRightByPermission("cd_diagnosis_rpt_audit");
                    bottomLeftLayout.setEnabled(true);
                } else if (diagnosisState == 5) {
                    setBottomRightByPermission("cd_diagnosis_studies_multi_issue");
                    bottomLeftLayout.setEnabled(true);
                } else if (diagnosisState == 7) {
                    bottomLeftLayout.setEnabled(true);
                    bottomRightLayout.setEnabled(true);
                    bottomRightLayout.setBackgroundColor(enableColor);
                } else if (diagnosisState == 2) {
                    bottomRightLayout.setEnabled(true);
                    if ("reported_lock".equals(lockScene)) {
                        bottomLeftLayout.setEnabled(true);
                    } else {
                        bottomLeftLayout.setVisibility(View.GONE);
                    }
                }
            }
            Context context = getContext();
            if (context != null) {
                // In states 2 and 4 a lock held by another user disables the right button again
                // after the permission check: locker u1 with user u2 gives a disabled button. An
                // empty user id skips this.
                if (diagnosisState == 2 || diagnosisState == 4) {
                    String locker = studyEntity.getLockerId();
                    String userId = UserShared.getUserInfo(context).getUserId();
                    if (!TextUtils.isEmpty(userId) && !userId.equals(locker)) {
                        bottomRightLayout.setEnabled(false);
                    }
                }
            }
        } else {
            // With no reports the left button is disabled; the right keeps what updateViews and
            // the permission checks set.
            bottomLeftLayout.setEnabled(false);
        }
    }

    @Override
    public void showSeriesDetail(SeriesEntity entity) {
        LogUtils.debug(TAG, "showDiagnosisStudyDetails:" + entity);
        // This answer is itself a fresh load, so any pending onStart reload is dropped.
        dismissLoading();
        needRefreshOnStart = false;
        // 重新获取通用病例信息
        if (studyEntity != null) {
            // The requisition is requested before the null check below, so it is refetched even
            // when the entity is missing.
            studyDetailPresenter.loadRequisition(studyEntity.getStudyId(), studyEntity.getStudyUuid(), studyEntity.getHospitalCode());
        }
        if (entity == null) {
            return;
        }
        loadingAnimView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // This local shadows the field; the field only changes when updateViews below reads the
        // merged studyEntity.
        int diagnosisState = entity.getStatus();
        LogUtils.debug(TAG, "showDiagnosisStudyDetails DiagnosisState:" + diagnosisState);
        studyEntity.setDiagnosisState(diagnosisState);

        String bodyPart = entity.getExamBodyPart();
        String examItem = entity.getExamItem();
        String patName = entity.getPatName();
        String patAge = entity.getPatAge();
        String patGender = entity.getPatGender();
        String studyNoBean = entity.getStudyNo();
        // Lock, issue time and attachment are copied even when empty, so a released lock clears
        // here; the patient and exam fields below keep the old value when the new one is empty.
        studyEntity.setLockScene(entity.getLockScene());
        studyEntity.setLockerId(entity.getLockerId());
        studyEntity.setLockerName(entity.getLockerName());
        studyEntity.setIssueTime(entity.getIssueTime()); //发布时间
        studyEntity.setAttach(entity.getAttach()); // 诊断结果附件
        
        if (!TextUtils.isEmpty(bodyPart)) {
            studyEntity.setExamBodyPart(bodyPart);
        }
        if (!TextUtils.isEmpty(examItem)) {
            studyEntity.setExamItem(examItem);
        }
        if (!TextUtils.isEmpty(patName)) {
            studyEntity.setPatName(patName);
        }
        if (!TextUtils.isEmpty(patAge)) {
            studyEntity.setPatAge(patAge);
        }
        if (!TextUtils.isEmpty(patGender)) {
            studyEntity.setPatGender(patGender);
        }
        if (!TextUtils.isEmpty(studyNoBean)) {
            studyEntity.setStudyNo(studyNoBean);
        }


        // Renders after merging so updateViews sees the new state and lock scene.
        updateViews();


        // Reports are loaded for the first report series only.
        List<SeriesEntity.ReportSeriesBean> reportSeries = entity.getReportSeries();
        if (reportSeries != null && reportSeries.size() > 0) {
            SeriesEntity.ReportSeriesBean reportSeries1 = reportSeries.get(0);
            if (reportSeries1 != null) {
                reportSeriesUuid = reportSeries1.getSeriesUuid();
                String hospitalCode = this.studyEntity.getHospitalCode();
                studyDetailPresenter.loadDiagnosisReports(reportSeriesUuid, hospitalCode);
            }
        }
        // Receiving side in state 1: updateViews disabled the write button, so it is gated again
        // by cd_diagnosis_rpt_write.
        if (studyType == 1) {
            if (diagnosisState == 1) {
                setBottomRightByPermission("cd_diagnosis_rpt_write");
            }
        }

        Context context = getContext();
        if (context != null) {
            // The unlock button, hidden by updateViews, returns only when the current user holds
            // the lock in state 2 or 4.
            if (diagnosisState == 2 || diagnosisState == 4) {
                String locker = studyEntity.getLockerId();
                String userId = UserShared.getUserInfo(context).getUserId();
                if (!TextUtils.isEmpty(userId) && userId.equals(locker)) {
                    unlockReportButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onCodeSent(String grpcAddressHost) {
        // Stored for the ImageActivity intent.
        this.grpcAddress = grpcAddressHost;
    }


    /**
     * 返回键阻断
     */
    public boolean interceptExit() {
        // Returns true, consuming back, only while a report from the editor is pending; false lets
        // the host handle back as usual.
        if (selectedReport != null) {
            if (exitDialog == null) {
                exitDialog = new ConfirmDialog2(getContext(), "退出检查详情", "离开当前页面，则放弃报告修改", "确定", "取消");
                exitDialog.setCallback(new DialogCallback() {
                    @Override
                    public void selectCancel() {
                        exitDialog.dismiss();
                    }

                    @Override
                    public void selectSure() {
                        // unlockReport reads selectedReport, so it runs before the field is
                        // cleared; the activity is then finished.
                        DiagnosisStudyDetailFragment.this.unlockReport();
                        exitDialog.dismiss();
                        selectedReport = null;
                        getActivity().finish();
                    }
                });
            }
            if (!exitDialog.isShowing()) {
                exitDialog.show();
            }
            return true;
        }
        return false;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiagnosisSendEvent event) {
        // Ignores events for the state already shown; otherwise drops the pending report, disables
        // both buttons and reloads the diagnosis study at once.
        if (event.getState() == diagnosisState) {
            return;
        }
        bottomLeftLayout.setEnabled(false);
        bottomRightLayout.setEnabled(false);
        selectedReport = null;
        studyDetailPresenter.loadDiagnosisStudy(studyEntity.getStudyUuid(), studyEntity.getStudyId(), studyEntity.getHospitalCode());
    }

    private void initViews(View view) {
        Resources resources = getContext().getResources();
        resources.getString(R.string.this_feature_is_not_authorized);
        getString(R.string.do_not_operate_unless_the_doctor_himself);

        // Finds the views and wires their clicks; the bottom buttons start hidden and disabled,
        // the right one grey, until updateViews sets them up.
        receiveDiagnosisTitle = view.findViewById(R.id.rl_receive_diagnosis_title);
        unlockReportButton = view.findViewById(R.id.view_unlock_report);
        unlockReportButton.setOnClickListener(this);

        stepView = view.findViewById(R.id.hsv_diagnosis_status);
        hospitalParentLayout = view.findViewById(R.id.ll_hospital_parent);
        receiverHospitalLabel = view.findViewById(R.id.tv_receiver_hospital_name_label);
        receiverHospitalText = view.findViewById(R.id.tv_receiver_hospital_name);
        applyTimeLayout = view.findViewById(R.id.ll_apply_time);
        applyTimeText = view.findViewById(R.id.tv_apply_time);
        issueTimeLayout = view.findViewById(R.id.ll_issue_time);
        issueTimeText = view.findViewById(R.id.tv_issue_time);
        operatingDoctorLayout = view.findViewById(R.id.ll_operating_doctor);
        operatingDoctorText = view.findViewById(R.id.tv_operating_doctor);
        patientNameText = view.findViewById(R.id.tv_patient_name);
        patientAgeGenderText = view.findViewById(R.id.tv_patient_age_and_gender);
        modalityText = view.findViewById(R.id.tv_modality);
        hospitalText = view.findViewById(R.id.tv_hospital);

        patientNoText = view.findViewById(R.id.tv_patient_no);
        studyNumText = view.findViewById(R.id.tv_study_num);
        studyTimeText = view.findViewById(R.id.tv_study_time);
        applicationFormButton = view.findViewById(R.id.bt_application_form);
        studyHistoryButton = view.findViewById(R.id.bt_study_history);
        View screenButton = view.findViewById(R.id.bt_screen);

        screenButton.setOnClickListener(this);
        applicationFormButton.setOnClickListener(this);
        studyHistoryButton.setOnClickListener(this);
        patDetailInfoButton = view.findViewById(R.id.bt_pat_detail_info);
        patDetailInfoButton.setOnClickListener(this);
        additionButton = view.findViewById(R.id.bt_addition);
        additionButton.setOnClickListener(this);

        reportListView = view.findViewById(R.id.report_lv);
        reportTitle = view.findViewById(R.id.report_title);
        reportSizeText = view.findViewById(R.id.report_size);
        reportLayout = view.findViewById(R.id.report_lv_layout);
        //胶片
        filmTitle = view.findViewById(R.id.film_title);
        filmSizeText = view.findViewById(R.id.file_size);
        filmText = view.findViewById(R.id.film_tv);
        filmLayout = view.findViewById(R.id.film_layout);
        filmLayout.setOnClickListener(this);
        // 图像
        imageTitle = view.findViewById(R.id.image_title);
        imageSizeText = view.findViewById(R.id.image_size);
        imageListView = view.findViewById(R.id.image_lv);
        imageLayout = view.findViewById(R.id.image_layout);

        // Colors are read before the bottom buttons are configured, since the right button uses
        // disableColor right away.
        disableColor = getResources().getColor(R.color.pacs_study_detail_bottom_disable);
        enableColor = getResources().getColor(R.color.pacs_study_detail_bottom_enable);
        bottomLeftLayout = view.findViewById(R.id.rl_bottom_left);
        bottomLeftLayout.setOnClickListener(this);
        bottomLeftLayout.setEnabled(false);
        bottomLeftLayout.setVisibility(View.GONE);
        bottomLeftText = view.findViewById(R.id.tv_bottom_left);
        bottomLeftIcon = view.findViewById(R.id.iv_bottom_left);
        bottomRightLayout = view.findViewById(R.id.rl_bottom_right);
        bottomRightLayout.setVisibility(View.GONE);
        bottomLeftLayout.setEnabled(false);
        bottomRightLayout.setBackgroundColor(disableColor);
        bottomRightLayout.setOnClickListener(this);
        bottomRightText = view.findViewById(R.id.tv_bottom_right);
        bottomRightIcon = view.findViewById(R.id.iv_bottom_right);


        // The adapters get the shared lists and the thumbnail map, which later callbacks fill
        // before calling notifyDataSetChanged.
        imageAdapter = new ImageSeriesAdapter(getContext(), imageSeriesList, imageJpegMap, getActivity(), false);
        reportAdapter = new ReportSeriesAdapter(getContext(), reportSeriesList);
        reportListView.setAdapter(reportAdapter);
        imageListView.setAdapter(imageAdapter);

        reportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, int position, long l) {
                // Positions outside the current report list are ignored.
                if (reportSeriesList.size() > position) {
                    SeriesEntity.ReportSeriesBean reportSeriesBean = reportSeriesList.get(position);
                    String reportSource = reportSeriesBean.getReportSource();
                    // Each known report source gets a fixed label; an empty or unknown source
                    // leaves it null, and it is passed with the source to ReportActivity.
                    String identification = null;
                    if (!TextUtils.isEmpty(reportSource)) {
                        if (SeriesEntity.ReportSeriesBean.CLOUD_PACS.equals(reportSource)) {//云PACS报告
                            identification = "云PACS报告";
                        } else if (SeriesEntity.ReportSeriesBean.HOSPITAL_REPORT.equals(reportSource)) {//院内报告
                            identification = "院内报告";
                        } else if (SeriesEntity.ReportSeriesBean.DIAGNOSIS_REPORT.equals(reportSource)) {//诊断中心报告
                            identification = "诊断中心报告";
                        }
                    }
                    LogUtils.debug(TAG, "--------reportType------" + reportSource);
                    // A report type of pdf opens the PDF viewer with the hospital code; any other
                    // type opens ReportActivity.
                    if (reportSeriesBean.getReportType().equals("pdf")) {
                        ShowPDFActivity.startFromFragment(DiagnosisStudyDetailFragment.this, reportSeriesBean, studyEntity.getHospitalCode());
                    } else {
                        ReportActivity.start(DiagnosisStudyDetailFragment.this, studyEntity, reportSeriesBean, null, identification, reportSource);
                    }
                }
            }
        });
        imageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same storage check as onStart: below 1073741824 bytes free the series is not
                // opened.
                long availableMemory = StorageUtils.availableExternalBytes();
                if (availableMemory != -1 && availableMemory < 1073741824L) {
                    ConfirmDialog2 dialog = new ConfirmDialog2(getContext(), "", "手机内部储存空间不足", null, null);
                    dialog.show();
                    return;
                }

                // On network type 1, with the session flag and the saved setting both on (the
                // setting defaults to true), the tapped item is saved and the dialog asks first;
                // otherwise the series opens directly.
                int networkType = NetworkUtils.getNetworkType(getContext());
                String key = "app_setting_network_warning";
                Boolean prefsNetWorkWarning = PrefsHelper.get("app_setting", key, Boolean.valueOf(true));
                if (networkType == 1 && needNetworkWarning && prefsNetWorkWarning) {
                    clickedView = adapterView;
                    clickedPosition = i;
                    if (networkWarningDialog == null) {
                        networkWarningDialog = new NonWifiWarningDialog(getContext());
                        networkWarningDialog.setActionListener(DiagnosisStudyDetailFragment.this);
                    }
                    networkWarningDialog.show();
                } else {
                    openSeries(adapterView, i);
                }
            }
        });
        // The loading animation shows from the start; error, showSeries and showSeriesDetail hide
        // it.
        loadingAnimView = view.findViewById(R.id.load_detail_anim);
        emptyView = view.findViewById(R.id.load_detail_empty);
        loadEmptyImage = (ImageView) view.findViewById(R.id.load_empty_img_pro);
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.loading_detail_anim);
        loadEmptyImage.startAnimation(operatingAnim);
        loadingAnimView.setVisibility(View.VISIBLE);
        View retry = view.findViewById(R.id.reload_detail_btn);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns initData, which keeps the existing receiving-side presenters and
                // rebuilds hospitalPresenter.
                initData();
            }
        });
    }


    /**
     * 收诊诊断Event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiagnosisReceiverEvent event) {
        LogUtils.debug(TAG, "DiagnosisReceiveStatusChangedEvent :" + event);
        LogUtils.debug(TAG, "mDiagnosisState:" + diagnosisState);
        // Skips an event for the state already shown, except state 7, which always reloads: shown
        // 2 with event 2 is skipped, shown 7 with event 7 reloads.
        if (event.getState() == diagnosisState && diagnosisState != 7) {
            return;
        }
        // Reloads now and also flags a reload for the next onStart.
        needRefreshOnStart = true;
        bottomLeftLayout.setEnabled(false);
        bottomRightLayout.setEnabled(false);
        studyDetailPresenter.loadDiagnosisStudy(studyEntity.getStudyUuid(), studyEntity.getStudyId(), studyEntity.getHospitalCode());
    }

    private void openImage(SeriesEntity.ImageSeriesBean bean) {
        // Archived studies are restored first; showImageSelection calls back here after a
        // successful restore with needRestore cleared, so the second pass opens the viewer.
        if (studyEntity.isNeedRestore()) {
            ArrayList<IPatientInfoPresenter.Restore> restoreList = new ArrayList<>();
            IPatientInfoPresenter.Restore restore = new IPatientInfoPresenter.Restore();
            restore.setHospitalCode(studyEntity.getHospitalCode());
            restore.setStudyId(studyEntity.getStudyId());
            restore.setStudyUuid(studyEntity.getStudyUuid());
            restoreList.add(restore);
            showLoadingDialog();
            studyDetailPresenter.restoreStudies(restoreList, bean);
        } else {
            // The viewer gets series ids, the host from onCodeSent, the study and the latest
            // location update.
            Intent intent = new Intent(getContext(), ImageActivity.class);
            intent.putExtra("extra_series_id", bean.getSeriesId());
            intent.putExtra("extra_series_uuid", bean.getSeriesUuid());
            intent.putExtra("grpcAddressHost", grpcAddress);
            intent.putExtra("extra_study_entity", studyEntity);
            intent.putExtra("location_data", locationUpdate);
            // 会诊类型Study 禁用KO图, 禁用保存PR图像
            intent.putExtra("can_ko", false);
            intent.putExtra("can_save_pr", false);
            // Tells the image screen whether the current connection is type 1.
            intent.putExtra("show_network_warning", NetworkUtils.getNetworkType(getContext()) == 1);
            startActivity(intent);
        }
    }

    private void openSeries(AdapterView<?> adapterView, int i) {

        // Takes the item from the adapter at that position; a null item opens nothing.
        SeriesEntity.ImageSeriesBean imageSeriesBean = (SeriesEntity.ImageSeriesBean) adapterView.getItemAtPosition(i);
        if (imageSeriesBean != null) {
            openImage(imageSeriesBean);
        }
    }

    @Override
    public void showSeries(SeriesEntity entity) {
        if (entity == null) {
            return;
        }
        loadingAnimView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // The new entity replaces studyEntity, but receiver, receiver hospital name, apply time
        // and issue time are carried over from the old one.
        SeriesEntity oldStudyEntity = studyEntity;
        studyEntity = entity;
        studyEntity.setReceiver(oldStudyEntity.getReceiver());
        studyEntity.setReceiverHospitalName(oldStudyEntity.getReceiverHospitalName());
        studyEntity.setApplyTime(oldStudyEntity.getApplyTime());
        studyEntity.setIssueTime(oldStudyEntity.getIssueTime());
        reportSeriesList.clear();
        List<SeriesEntity.ReportSeriesBean> reportBeans = this.studyEntity.getReportSeries();
        if (reportBeans != null) {
            reportSeriesList.addAll(reportBeans);
        }
        // Count shown after the 共 prefix: three report series read 共3份.
        int reportSize = reportSeriesList.size();
        if (reportSize > 0) {
            reportLayout.setVisibility(View.VISIBLE);
            reportTitle.setVisibility(View.VISIBLE);
            reportSizeText.setText("共" + reportSize + "份");
        } else {
            reportLayout.setVisibility(View.GONE);
            reportTitle.setVisibility(View.GONE);
        }
        reportAdapter.notifyDataSetChanged();
        String hospitalCode2 = this.studyEntity.getHospitalCode();
        String stuUUIDBeans2 = this.studyEntity.getStudyUuid();
        // Each series asks for an icon by key when it has one, else for its image list; image
        // counts add up with empty ones as 0. Three series with counts 20, empty and 5 show 3序列
        // 共25张.
        int imageCount = 0;
        List<SeriesEntity.ImageSeriesBean> imageBeans = entity.getImageSeries();
        for (SeriesEntity.ImageSeriesBean b : imageBeans) {
            if (!StringUtils.isEmpty(b.getIconKey())) {
                studyDetailPresenter.loadIconUrl(b.getIconKey(), hospitalCode2, stuUUIDBeans2, b.getSeriesUuid(), b.getSeriesId());
            } else {
                studyDetailPresenter.loadImageList(b, hospitalCode2, stuUUIDBeans2);
            }
            imageCount = imageCount + parseIntOrZero(b.getImageCount());
        }
        imageSeriesList.clear();
        imageSeriesList.addAll(studyEntity.getImageSeries());
        if (imageSeriesList.size() > 0) {
            imageTitle.setVisibility(View.VISIBLE);
            imageSizeText.setVisibility(View.VISIBLE);
            imageSizeText.setText(imageSeriesList.size() + "序列  共" + imageCount + "张");
            imageLayout.setVisibility(View.VISIBLE);
        } else {
            imageTitle.setVisibility(View.GONE);
            imageSizeText.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
        }
        imageAdapter.notifyDataSetChanged();
        //胶片
        filmSeriesList.clear();
        // The film count text is shared by the film title and the film row.
        filmSeriesList.addAll(studyEntity.getFilmSeries());
        if (filmSeriesList.size() == 0) {
            filmLayout.setVisibility(View.GONE);
            filmTitle.setVisibility(View.GONE);
        } else {
            filmLayout.setVisibility(View.VISIBLE);
            filmTitle.setVisibility(View.VISIBLE);
            String filmSize = getString(R.string.film_total_size, filmSeriesList.size());
            filmSizeText.setText(filmSize);
            filmText.setText(filmSize);
        }

        // Receiving side in state 1: the write button is gated by cd_diagnosis_rpt_write again
        // after the refresh.
        if (studyType == 1) {
            if (diagnosisState == 1) {
                setBottomRightByPermission("cd_diagnosis_rpt_write");
            }
        }
        // Follow-up loads for patient detail, series download and study history use the refreshed
        // entity.
        this.patientDetailPresenter.loadPatientDetail(hospitalCode2, stuUUIDBeans2, studyEntity.getStudyTime());
        studyDetailPresenter.downloadSeriesImages(entity);
        studyDetailPresenter.loadStudyHistory(studyEntity);
    }


    /**
     * 设置接收/远程会诊不同状态数的进度图
     * <p>
     * true  :UI为7阶状态条
     * false :UI为3阶状态条
     */
    private void setReceiveStatusSteps(boolean state) {
        LogUtils.debug(TAG, "setReceiveDiagnosisStatusStepList:" + state);

        if (state) {
            // Skips when the list already holds seven entries, so repeated renders keep the bar;
            // size is the only check, so a seven-entry list is not relabeled.
            if (stepList.size() == 7) {
                return;
            }
            stepList.clear();
            StepBean step0 = new StepBean(newApplicationText, 1);
            StepBean step1 = new StepBean(notReportText, 1);
            StepBean step2 = new StepBean(reportingText, 1);
            StepBean step3 = new StepBean(reportedText, 1);
            StepBean step4 = new StepBean(auditingText, 1);
            StepBean step5 = new StepBean(auditedText, 1);
            StepBean step7 = new StepBean(issuedText, 1);
            stepList.add(step0);
            stepList.add(step1);
            stepList.add(step2);
            stepList.add(step3);
            stepList.add(step4);
            stepList.add(step5);
            stepList.add(step7);
            stepView.setStepData2(stepList);
            // Seven steps are shown five at a time with auto scroll.
            stepView.setMaxShowCount2(5);
            stepView.setAutoScroll(true);
        } else {
            // Same size check for the three-step bar, whose labels are fixed literals.
            if (stepList.size() == 3) {
                return;
            }
            stepList.clear();
            StepBean step1 = new StepBean("新申请", 1);
            StepBean step2 = new StepBean("已转诊", 1);
            StepBean step3 = new StepBean("已签发", 1);
            stepList.add(step1);
            stepList.add(step2);
            stepList.add(step3);
            stepView.setStepData2(stepList);
        }
    }

    @Override
    public void showImageList(SeriesEntity.ImageSeriesBean seriesBean, List<ImageListResponse.ImageListEntity> data) {
        // Keeps the jpeg of the first returned image as the thumbnail for that series id.
        imageJpegMap.put(seriesBean.getSeriesId(), data.get(0).getImageResult().getJpeg());
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String seriesId, String key) {
        // Stores the given key as the thumbnail for the series id and refreshes the image list.
        imageJpegMap.put(seriesId, key);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void showStudyHistory(List<StudyHistoryBean> studyHistoryBeanList) {
        // Removes entries for the current study by uuid, walking backwards so a removal does not
        // shift entries not yet visited. If entries remain, a copy is kept and the button enabled;
        // if all were removed the button keeps its previous state, while a null or empty list
        // disables it.
        if (studyHistoryBeanList != null && studyHistoryBeanList.size() > 0) {
            int size = studyHistoryBeanList.size();
            String studyUuid = studyEntity.getStudyUuid();
            if (studyUuid != null) {
                for (int i = size - 1; i >= 0; i--) {
                    StudyHistoryBean studyHistory = studyHistoryBeanList.get(i);
                    if (studyUuid.equals(studyHistory.getStudyUuid())) {
                        studyHistoryBeanList.remove(studyHistory);
                    }
                }
            }
            if (studyHistoryBeanList.size() > 0) {
                studyHistoryList = new ArrayList<>(studyHistoryBeanList);
                studyHistoryButton.setEnabled(true);
            }
        } else {
            studyHistoryButton.setEnabled(false);
        }
    }

    @Override
    public void showImageSelection(boolean isRestored, SeriesEntity.ImageSeriesBean seriesBean) {
        // A successful restore clears needRestore and opens the series; a failed one shows the
        // archive dialog.
        dismissLoading();
        if (isRestored) {
            studyEntity.setNeedRestore(false);
            openImage(seriesBean);
        } else {
            if (archiveDialog == null) {
                archiveDialog = new ConfirmDialog2(getContext(), null, "影像文件已归档，需要重新获取，\n请3-5分钟后继续查看", null, null);
            }
            archiveDialog.show();
        }
    }


    @Override
    public void showApplicationForm(ApplicationFormBean bean) {
        // A form enables its button; null disables it.
        if (bean != null) {
            this.applicationFormBean = bean;
            applicationFormButton.setEnabled(true);
        } else {
            applicationFormButton.setEnabled(false);
        }
    }


    @Override
    public void onContinue(Dialog dialog) {
        // After the user continues once, needNetworkWarning goes false, so later taps skip the
        // dialog until onCancel2 turns it back on.
        if (dialog == networkWarningDialog) {
            openSeries(clickedView, clickedPosition);
            needNetworkWarning = false;
        }
    }

    @Override
    public void showReport(DiagnosisReportBean bean, int type, String url) {
        dismissLoading();
        if (bean != null) {
            // Maps the current state and launch type to the state and lock scene the study enters:
            // state 1 becomes 2 with report_lock; state 3 with type 3 becomes 2 with
            // reported_lock, other types 4 with audit_lock; state 5 with type 3 becomes 4 with
            // audited_lock, other types set audit_lock and keep 5. States 2 and 4 keep their
            // number and pick the lock by type.
            int diagnosisState = studyEntity.getDiagnosisState();
            if (diagnosisState == 1) {
                studyEntity.setLockScene("report_lock");
                diagnosisState = 2;
            } else if (diagnosisState == 3) {
                if (type == 3) {
                    studyEntity.setLockScene("reported_lock");
                    diagnosisState = 2;
                } else {
                    studyEntity.setLockScene("audit_lock");
                    diagnosisState = 4;
                }
            } else if (diagnosisState == 5) {
                if (type != 3) {
                    studyEntity.setLockScene("audit_lock");
                } else {
                    studyEntity.setLockScene("audited_lock");
                    diagnosisState = 4;
                }
            } else if (diagnosisState == 2) {
                if (type == 3) {
                    studyEntity.setLockScene("reported_lock");
                } else {
                    studyEntity.setLockScene("report_lock");
                }
                diagnosisState = 2;
            } else if (diagnosisState == 4) {
                if (type == 3) {
                    studyEntity.setLockScene("audited_lock");
                } else {
                    studyEntity.setLockScene("audit_lock");
                }
                diagnosisState = 4;
            } else if (diagnosisState == 7) {
                diagnosisState = 7;
            }

            // Fills the report's fields from the study and the patient detail before the editor
            // opens.
            bean.replaceReportField(studyEntity);
            bean.replaceReportField(patDetailInfo);

            DiagnosisReportActivity.startReportForResult(this, bean, studyEntity, patDetailInfo, type, Activity.RESULT_FIRST_USER);
            // The posted state differs from the field whenever the mapping above changed it, so
            // this fragment's onEvent(DiagnosisReceiverEvent) then reloads.
            EventBus.getDefault().post(new DiagnosisReceiverEvent(studyEntity.getStudyId(), diagnosisState));
        }
    }

    @Override
    public void onCancel2(Dialog dialog) {
        // Cancelling the network dialog keeps the warning on; the cache dialog's cancel opens
        // cache settings.
        if (dialog == networkWarningDialog) {
            needNetworkWarning = true;
        } else if (dialog == cacheWarningDialog) {
            CacheSettingsActivity.start(getContext());
        }
    }

    @Override
    public void showPatientEdit(PatDetailInfoBean bean) {
        // Stores the patient detail even when null, enables the edit button only for a non-null
        // one, then requests the diagnosis study.
        patDetailInfo = bean;
        if (bean != null) {
            patDetailInfoButton.setEnabled(true);
        }
        studyDetailPresenter.loadDiagnosisStudy(studyEntity.getStudyUuid(), studyEntity.getStudyId(), studyEntity.getHospitalCode());
    }

    @Override
    public void showLoading(boolean isRequest) {
        // A true isRequest on the visible page drops the pending report, shows the unlock_success
        // toast and hides the unlock button; a true isRequest reloads the study whether visible or
        // not.
        boolean isVisibleToUser = getUserVisibleHint();
        if (isRequest && isVisibleToUser) {
            selectedReport = null;
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.unlock_success, Toast.LENGTH_SHORT).show();
            }
            unlockReportButton.setVisibility(View.INVISIBLE);
        }
        if (isRequest) {
            studyDetailPresenter.loadDiagnosisStudy(studyEntity.getStudyUuid(), studyEntity.getStudyId(), studyEntity.getHospitalCode());
        }
        // On the visible page, turns back on only the buttons that unlockReport saved as enabled.
        if (isVisibleToUser) {
            if (bottomRightWasEnabled) {
                bottomRightLayout.setEnabled(true);
            }
            if (bottomLeftWasEnabled) {
                bottomLeftLayout.setEnabled(true);
            }
        }
    }


    /**
     * These callbacks are required by the implemented interfaces and do nothing in this fragment.
     */
    @Override
    public void updateItem(AttachmentItem item, boolean success) {
    }

    @Override
    public void showPatientDetail(PatDetailInfoBean bean) {

    }

    @Override
    public void onAdditionsSaved(boolean success) {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showSearchStart() {

    }
}
