/*
 * Shows one imaging study (patient header, a five-step status bar, and lists of report, image and
 * film series) and runs the report workflow from one bottom button: write, audit, edit, edit after
 * return, unlock or view. The study comes in as a serialized SeriesEntity in the arguments.
 * loadData then starts the presenters, which are given this fragment as their view, and their
 * results arrive through the show*, error and setLoading methods below. Those results update
 * mSeriesEntity and call refreshViews. The clamped mPacsStatus, the lock scene, the return doctor
 * and the current user id decide what the bottom button does and whether it is enabled. EventBus
 * is registered in onViewCreated and unregistered in onDestroy. Status, patient-detail and refresh
 * events either reload data directly or set mNeedRefresh, and onStart acts on that flag.
 */
package cn.quaderex.feitu.report;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import cn.quaderex.common2.dict.CodeDictionary;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.common2.util.StorageUtils;
import cn.quaderex.prefs.PrefsHelper;
import cn.quaderex.callback.DialogCallback;
import cn.quaderex.feitu.adapter.AttachmentItem;
import cn.quaderex.feitu.adapter.ImageSeriesAdapter;
import cn.quaderex.feitu.adapter.ReportSeriesAdapter;
import cn.quaderex.feitu.activity.AdditionActivity;
import cn.quaderex.feitu.activity.ApplicationFormDetailsActivity;
import cn.quaderex.feitu.activity.EditPatInfoActivity;
import cn.quaderex.feitu.activity.FilmActivity;
import cn.quaderex.feitu.activity.ReportActivity;
import cn.quaderex.feitu.activity.ScreenActivity;
import cn.quaderex.feitu.activity.ShowPDFActivity;
import cn.quaderex.feitu.activity.StudyHistoryActivity;
import cn.quaderex.feitu.activity.pacs.PacsReportActivity;
import cn.quaderex.feitu.activity.setting.CacheSettingsActivity;
import cn.quaderex.feitu.callback.CodeSentView;
import cn.quaderex.feitu.callback.PacsReportView;
import cn.quaderex.feitu.callback.PatientDetailView;
import cn.quaderex.feitu.callback.SeriesDetailView;
import cn.quaderex.feitu.presenter.contract.AuthErrorView;
import cn.quaderex.feitu.presenter.contract.DetailContract;
import cn.quaderex.feitu.presenter.contract.IPatientInfoPresenter;
import cn.quaderex.feitu.presenter.contract.PatDetailView;
import cn.quaderex.feitu.presenter.contract.PatientInfoView;
import cn.quaderex.feitu.presenter.contract.ReportContract;
import cn.quaderex.feitu.presenter.contract.StudyView;
import cn.quaderex.feitu.presenter.impl.AdditionInfoPresenterImpl;
import cn.quaderex.feitu.presenter.impl.CriticalWordPresenter;
import cn.quaderex.feitu.presenter.impl.PatientDetailPresenter;
import cn.quaderex.feitu.presenter.impl.PatientInfoPresenter2;
import cn.quaderex.feitu.presenter.impl.ReportOperatePresenter;
import cn.quaderex.feitu.security.NetworkUtils;
import cn.quaderex.feitu.user.ApiAuthority;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.view.CacheWarningDialog;
import cn.quaderex.feitu.view.CheckBoxDialog;
import cn.quaderex.feitu.view.NonWifiWarningDialog;
import cn.quaderex.feitu.view.PacsReportDialog;
import cn.quaderex.image.ImageActivity;
import cn.quaderex.model.entity.AdditionInfoBean;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.model.entity.PatDetailInfoBean;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.util.StorageDirs;
import cn.quaderex.util.StringUtils;
import cn.quaderex.utils.event.LocationImageUpdate;
import cn.quaderex.utils.event.PacsStatusChangedEvent;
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

public class PacsStudyDetailFragment extends BaseFragment
        implements SeriesDetailView, PacsReportView,
        View.OnClickListener
        , CheckBoxDialog.ActionListener,
        PatientDetailView, DetailContract, CodeSentView {
    private final static String TAG = PacsStudyDetailFragment.class.getSimpleName();
    private View mBottomLeftLayout;
    private View mImageTitleLayout;
    private TextView mReportSizeText;
    private TextView mImageSizeText;
    private TextView mFileSizeText;
    private View mReportTitleLayout;
    private View mFilmTitleLayout;
    private TextView mPatNameText;
    private TextView mPatAgeGenderText;
    private TextView mPatNoText;
    private TextView mStudyNumText;
    private TextView mStudyTimeText;
    private TextView mModalityText;
    private TextView mFilmText;
    private TextView mHospitalText;
    private HorizontalStepView mStepView;
    private ImageSeriesAdapter mImageAdapter;
    private ReportSeriesAdapter mReportAdapter;
    private StudyView mReportPresenter;
    private PatientInfoView mDetailPresenter;
    private PatDetailView mPatientDetailPresenter;
    private AuthErrorView mHospitalConfigPresenter;
    private ReportContract mPacsPresenter;
    private View mFilmLayout;
    private ListView mReportListView;
    private ListView mImageListView;
    private View mImageListLayout;
    private View mReportListLayout;
    private ConfirmDialog2 mExitConfirmDialog;
    private SeriesEntity mSeriesEntity;
    private ApplicationFormBean mApplicationFormBean;
    private ArrayList<StudyHistoryBean> mStudyHistoryList;
    private LocationImageUpdate mLocationImageUpdate;
    /**
     * Copied from mSeriesEntity in refreshViews and capped at 5. The code treats 0 as not
     * reported, 1 as reporting, 2 as reported, 3 as auditing, and 4 and 5 as states where the
     * button only opens the report list.
     */
    private int mPacsStatus;
    private List<SeriesEntity.ImageSeriesBean> mImageSeriesList = new ArrayList<>();
    private List<SeriesEntity.ReportSeriesBean> mReportSeriesList = new ArrayList<>();
    private List<SeriesEntity.FilmSeriesBean> mFilmSeriesList = new ArrayList<>();
    /**
     * Set only by showPacsReportList, so it stays null until the first list result. editReport and
     * auditReport fall back to its first entry for the instance and series uuids when no result
     * bean is held.
     */
    private List<PacsReportBean> mPacsReportList;
    private List<StepBean> mStepList = new ArrayList<>();
    /**
     * Keyed by series id in showImageList and by the given key in showDoctorInfo. The same map
     * instance is handed to ImageSeriesAdapter, so a put followed by notifyDataSetChanged updates
     * the thumbnails.
     */
    private Map<String, String> mIconUrlMap = new HashMap<>();
    /**
     * Report returned from PacsReportActivity through onActivityResult and passed back in on the
     * next launch. It is cleared on a status change, on unlock success, on a confirmed exit and in
     * onDestroy.
     */
    private PacsReportBean mPacsReportBean;
    /**
     * Set true only when the user confirms leaving. It then suppresses error messages and the
     * unlock-success toast while the final unlock request completes.
     */
    private boolean mIsExiting;

    /**
     * Driven by status events: 1 sets writing, 3 sets auditing, and 2 or 4 clear both. While
     * either is true, handleBackPress asks for confirmation and unlocks before finishing.
     */
    private boolean mIsWriting = false;
    private boolean mIsAuditing = false;
    private ConfirmDialog2 mArchivedDialog;
    private TextView mOperatingDoctorText;
    private View mOperatingDoctorLayout;
    private String mDoctorOnlyMsg;

    private TextView mBottomButtonText;
    private ImageView mBottomButtonIcon;
    /**
     * Passed to ImageActivity as "show_network_warning". It is recomputed on each direct image
     * open and reset to true when the network warning dialog is cancelled.
     */
    private boolean mShowNetworkWarning = true;
    /**
     * Series uuid mapped to false once the user has continued past the network warning for that
     * series. A missing key means warn again. loadData clears the map.
     */
    private Map<String, Boolean> mSeriesConfirmedMap = new HashMap<>();
    private NonWifiWarningDialog mNetworkWarningDialog;
    private View mWriteReportButton;
    private int mDisabledBgColor;
    private int mEnabledBgColor;
    /**
     * The list and position of the image tapped while the network warning is shown, kept so
     * onContinue can open the same item.
     */
    private AdapterView<?> mClickedView;
    private int clickedImagePosition;
    private CacheWarningDialog mCacheWarningDialog;
    /**
     * Compared against "reported_lock" and "audited_lock" to choose between editing and writing or
     * auditing.
     */
    private String mLockScene;
    /**
     * Draft loaded through showPacsReport or showReportDetail and reset in each showSeriesInfo.
     * Its finding and conclusion are merged into mPacsReportBean before the editor opens.
     */
    private PacsReportBean mDraftReportBean;
    private Button mApplicationFormButton;
    private View mAdditionButton;
    private Button mStudyHistoryButton;
    private View mUnlockReportView;
    /**
     * Set by status-change and refresh events and by the editor result. onStart reloads the study
     * when it is true, and showPacsReportList clears it.
     */
    private boolean mNeedRefresh = false;
    private String mNotAuthorizedMsg;
    /**
     * True from a study-info request until showPacsReportList. While true, onActivityResult
     * ignores the editor's NeedRefresh flag.
     */
    private boolean mIsLoading = false;
    /**
     * Becomes true after the first showSeriesInfo. error uses it to choose between the empty view
     * and no overlay.
     */
    private boolean mDetailLoaded;
    private View mLoadingAnimView;
    private View mLoadEmptyView;
    private ImageView mLoadingImage;
    /**
     * Records whether the bottom button was enabled before unlockReport disabled it, so that error
     * or setLoading re-enables it exactly once.
     */
    private boolean mBottomButtonWasEnabled = false;

    /**
     * Empty until onCodeSent supplies it, then passed to ImageActivity under "grpcAddressHost".
     */
    private String mGrpcAddressHost = "";
    private PatDetailInfoBean mPatDetailInfoBean;

    private View mPatDetailInfoButton;
    private PacsReportDialog mReportListDialog;

    /**
     * The dialog is created once and reused. setData is called on every show so the dialog
     * reflects the latest report list, study, status and patient details.
     */
    private void showReportList() {
        if (mReportListDialog == null) {
            mReportListDialog = new PacsReportDialog(this, getContext());
        }
        LogUtils.debug(TAG, "------show Report List:------" + mPacsReportList.toString());
        mReportListDialog.setData(mPacsReportList, mSeriesEntity, mPacsStatus, mPatDetailInfoBean);
        mReportListDialog.show();
    }

    /**
     * Opens the report editor for a locked study. Reports are split into status 2 (reported) and
     * status 4 or 5 (interim). The instance and series uuids come from the first list entry only
     * when there is no result bean. Any draft is merged in, and the last flag is derived from
     * status and the split lists. Request code 1 is the code onActivityResult matches.
     */
    private void editReport() {
        LogUtils.debug(TAG, "mPacsReportBeanResult == null: " + (mPacsReportBean == null));
        LogUtils.debug(TAG, "mPatDetailInfoBean:" + mPatDetailInfoBean);
        String instanceUuid = null;
        String seriesUuid = null;
        boolean allInterim = false;
        List<PacsReportBean> reportedList = new ArrayList<>();
        List<PacsReportBean> interimList = new ArrayList<>();
        if (mPacsReportList != null) {
            for (PacsReportBean pacsReportBean : mPacsReportList) {
                if (pacsReportBean.getStatus() == 2) {
                    reportedList.add(pacsReportBean);
                } else if (pacsReportBean.getStatus() == 4 || pacsReportBean.getStatus() == 5) {
                    interimList.add(pacsReportBean);
                }
            }
        }
        // When mPacsReportBean is already set, both uuids stay null and the bean itself carries
        // the report identity into the editor.
        if (mPacsReportBean == null && mPacsReportList != null && mPacsReportList.size() > 0) {
            PacsReportBean pacsReportBean = mPacsReportList.get(0);
            instanceUuid = pacsReportBean.getInstanceUuid();
            seriesUuid = pacsReportBean.getSeriesUuid();
        }
        Log.d(TAG, "----------------------------editReport-----");
        // If a bean exists it takes the draft's finding and conclusion and draft flag "1". If not,
        // the draft object itself becomes mPacsReportBean. Either way the change persists in the
        // field after the editor opens.
        if (mDraftReportBean != null) {
            if (mPacsReportBean != null) {
                mPacsReportBean.setFinding(mDraftReportBean.getFinding());
                mPacsReportBean.setConclusion(mDraftReportBean.getConclusion());
                mPacsReportBean.setDraftFlag("1");
            } else {
                mPacsReportBean = mDraftReportBean;
            }
        }
        // Status 3 gives true when no report is interim; for example, list statuses [2, 2] leave
        // interimList empty, so the flag is true. Status 1 gives true when at least one report has
        // status 2. Any other status leaves the flag false.
        if (mPacsStatus == 3) {
            allInterim = interimList.size() == 0;
        } else if (mPacsStatus == 1) {
            allInterim = reportedList.size() > 0;
        }
        PacsReportActivity.startOperateReportForResult
                (PacsStudyDetailFragment.this,
                        mPacsReportBean,
                        mSeriesEntity,
                        mPatDetailInfoBean,
                        instanceUuid,
                        seriesUuid,
                        1,
                        allInterim);
    }

    /**
     * Also run by the reload button. refreshViews is called before the request so the header shows
     * the argument data while loading, and mIsLoading stays true until showPacsReportList.
     * Clearing the confirmed-series map makes the network warning appear again for every series.
     */
    private void loadData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSeriesEntity = (SeriesEntity) bundle.getSerializable("pacs_series");
            refreshViews();
            mIsLoading = true;
            mDetailPresenter.loadStudyInfo(mSeriesEntity.getHospitalCode(), mSeriesEntity.getStudyUuid(), mSeriesEntity.getStudyId());
        }
        mPacsPresenter.loadAdditionInfo(mSeriesEntity.getHospitalCode(),
                mSeriesEntity.getStudyUuid());
        mHospitalConfigPresenter.loadHospitalConfig(mSeriesEntity.getHospitalCode());
        mSeriesConfirmedMap.clear();
    }

    /**
     * One of three five-step layouts. Only the third label differs: returned here, reported in
     * initReportedSteps, interim in initInterimSteps. refreshViews then selects the current index
     * from mPacsStatus.
     */
    private void initReturnedSteps() {
        mStepList.clear();
        StepBean bean1 = new StepBean("未报告", 1);
        StepBean bean2 = new StepBean("报告中", 1);
        StepBean bean3 = new StepBean("已回退", 1);
        StepBean bean4 = new StepBean("审核中", 1);
        StepBean bean5 = new StepBean("已审核", 1);
        mStepList.add(bean1);
        mStepList.add(bean2);
        mStepList.add(bean3);
        mStepList.add(bean4);
        mStepList.add(bean5);
        mStepView.setStepData2(mStepList);
    }

    private void initReportedSteps() {
        mStepList.clear();
        StepBean bean1 = new StepBean("未报告", 1);
        StepBean bean2 = new StepBean("报告中", 1);
        StepBean bean33 = new StepBean("已报告", 1);
        StepBean bean4 = new StepBean("审核中", 1);
        StepBean bean5 = new StepBean("已审核", 1);
        mStepList.add(bean1);
        mStepList.add(bean2);
        mStepList.add(bean33);
        mStepList.add(bean4);
        mStepList.add(bean5);
        mStepView.setStepData2(mStepList);
    }

    private void initInterimSteps() {
        mStepList.clear();
        StepBean bean1 = new StepBean("未报告", 1);
        StepBean bean2 = new StepBean("报告中", 1);
        StepBean bean3 = new StepBean("临时报告", 1);
        StepBean bean4 = new StepBean("审核中", 1);
        StepBean bean5 = new StepBean("已审核", 1);
        mStepList.add(bean1);
        mStepList.add(bean2);
        mStepList.add(bean3);
        mStepList.add(bean4);
        mStepList.add(bean5);
        mStepView.setStepData2(mStepList);
    }

    /**
     * Rebuilds the header and bottom bar from mSeriesEntity. The step set is interim when
     * interimReport is "1", returned when a return doctor is set, and reported otherwise,
     * including when interimReport is null. Each status branch then sets the button's label, icon
     * and enabled state. Most branches start disabled, and showPacsReportList enables them once
     * reports arrive.
     */
    private void refreshViews() {
        mPacsStatus = mSeriesEntity.getStatus();
        if (mSeriesEntity != null && mSeriesEntity.getInterimReport() != null) {
            if (mSeriesEntity.getInterimReport().equals("1")) {
                initInterimSteps();
            } else {
                if (!StringUtils.isEmpty(mSeriesEntity.getReturnDoctor())) {
                    initReturnedSteps();
                } else {
                    initReportedSteps();
                }
            }
        } else {
            initReportedSteps();
        }
        // Caps the status so the step index stays within the five steps. For example, a status of
        // 7 is shown and handled as 5.
        mPacsStatus = mPacsStatus > 5 ? 5 : mPacsStatus;
        mLockScene = mSeriesEntity.getLockScene();
        LogUtils.debug(TAG, "lock scene:" + mLockScene);
        mStepView.setCurrentStep(mPacsStatus);
        if (!StringUtils.isEmpty(mSeriesEntity.getDraftFlag())
                && mSeriesEntity.getDraftFlag().equals("1")
                && mPacsStatus == 0) {
            // A saved draft on a not-yet-reported study shows as step 1.
            mStepView.setCurrentStep(1);
        }
        mPatNameText.setText(mSeriesEntity.getPatName());
        // Resets the optional views before the branches below. The unlock view becomes visible
        // again only in showSeriesInfo, and only for the lock holder.
        mUnlockReportView.setVisibility(View.INVISIBLE);
        mBottomLeftLayout.setVisibility(View.GONE);
        mOperatingDoctorLayout.setVisibility(View.GONE);
        // Not reported: writing is available right away, without waiting for the report list.
        if (mPacsStatus == 0) {
            {
                mIsLoading = false;
                setBottomButtonEnabled(true);
                mBottomButtonText.setText(R.string.write_report);
                mBottomButtonIcon.setImageResource(R.mipmap.icon_write_report);
            }
        } else if (mPacsStatus == 2) {
            if (StringUtils.isEmpty(mSeriesEntity.getReturnDoctor())) {
                {
                    setBottomButtonEnabled(false);
                    mBottomButtonText.setText(R.string.audit_report);
                    mBottomButtonIcon.setImageResource(R.mipmap.audit_pacs_img);
                    mBottomLeftLayout.setVisibility(View.VISIBLE);
                    mBottomLeftLayout.setEnabled(false);
                }
            } else {
                setBottomButtonEnabled(false);
                mBottomButtonText.setText(R.string.edit_report);
                mBottomButtonIcon.setImageResource(R.mipmap.icon_audit_report);
                mBottomLeftLayout.setVisibility(View.VISIBLE);
                mBottomLeftLayout.setEnabled(false);
            }

        } else if (mPacsStatus == 4 || mPacsStatus == 5) {
            {
                setBottomButtonEnabled(false);
                mBottomButtonText.setText(R.string.review_report);
                mBottomButtonIcon.setImageResource(R.mipmap.icon_read_report);
            }

        } else if (mPacsStatus == 1) {//报告中
            // Enabled here, but showPacsReportList later disables it for anyone other than the
            // lock holder, and a "reported_lock" scene disables it at once.
            setBottomButtonEnabled(true);
            {
                mOperatingDoctorLayout.setVisibility(View.VISIBLE);
                String lockerName = mSeriesEntity.getLockerName();
                if (lockerName == null) {
                    lockerName = "";
                }

                // Line breaks are removed so the locker name stays on one line in front of the
                // suffix.
                lockerName = lockerName.replace("\n", "").replace("\r", "");
                String lockedByMe = lockerName + "  报告中";
                mOperatingDoctorText.setText(lockedByMe);
                mBottomButtonText.setText(R.string.write_report);
                mBottomButtonIcon.setImageResource(R.mipmap.icon_read_report);
                if ("reported_lock".equals(mLockScene)) {
                    setBottomButtonEnabled(false);
                    {
                        mBottomLeftLayout.setVisibility(View.VISIBLE);
                        mBottomLeftLayout.setEnabled(false);
                        mBottomButtonText.setText(R.string.edit_report);
                    }
                }
            }
        } else if (mPacsStatus == 3) {//审核中
            // Auditing starts disabled. showPacsReportList enables it only for the user whose id
            // matches the locker id.
            setBottomButtonEnabled(false);
            {
                mOperatingDoctorLayout.setVisibility(View.VISIBLE);
                String lockerName = mSeriesEntity.getLockerName();
                if (lockerName == null) {
                    lockerName = "";
                }

                lockerName = lockerName.replace("\n", "").replace("\r", "");
                String doctorAuditing = getString(R.string.doctor_auditing, lockerName);
                mOperatingDoctorText.setText(doctorAuditing);
                mBottomButtonText.setText(R.string.audit_report);
                mBottomButtonIcon.setImageResource(R.mipmap.audit_pacs_img);
                if ("reported_lock".equals(mLockScene)) {
                    mBottomButtonText.setText(R.string.edit_report);
                }
                {
                    mBottomLeftLayout.setVisibility(View.VISIBLE);
                    mBottomLeftLayout.setEnabled(false);
                }
            }

        }
        String patAge = mSeriesEntity.getPatAge();
        String patGender = mSeriesEntity.getPatGender();
        // Shown as "gender/age", with the gender code turned into a name by CodeDictionary.
        patGender = CodeDictionary.getGenderName(patGender);
        String patAgeGender = patGender + "/" + patAge;
        mPatAgeGenderText.setText(patAgeGender);
        mModalityText.setText(mSeriesEntity.getModality());
        mHospitalText.setText(mSeriesEntity.getHospitalName());
        mPatNoText.setText(mSeriesEntity.getPatNo());
        this.mStudyNumText.setText(mSeriesEntity.getStudyNo());
        mStudyTimeText.setText(mSeriesEntity.getStudyTime());
    }

    /**
     * Dispatches the bottom button by status and lock scene. Statuses 0 and 1 edit under
     * "reported_lock" and otherwise write, and both need "cp_report_startV2". Statuses 2 and 3
     * edit under "audited_lock", which needs the start permission, and otherwise audit, which
     * needs "cp_report_auditV2". A missing permission shows the doctor-only message on edit paths
     * and the not-authorized message on the others.
     */
    private void onWriteReportClick() {
        LogUtils.debug(TAG, "mPacsStatus:" + mPacsStatus);
        String isRecommandLocked = mSeriesEntity.getLockScene();
        if (mPacsStatus == 0) {
            if ("reported_lock".equals(isRecommandLocked)) {
                if (ApiAuthority.getSecondApiPermission("cp_report_startV2")) {
                    editReport();
                } else {
                    error(mDoctorOnlyMsg);
                }
            } else {
                if (ApiAuthority.getSecondApiPermission("cp_report_startV2")) {
                    writeReport();
                } else {
                    error(mNotAuthorizedMsg);
                }
            }
        } else if (mPacsStatus == 1) {//报告中

            if ("reported_lock".equals(isRecommandLocked)) {
                if (ApiAuthority.getSecondApiPermission("cp_report_startV2")) {
                    editReport();
                } else {
                    error(mDoctorOnlyMsg);
                }
            } else {
                if (ApiAuthority.getSecondApiPermission("cp_report_startV2")) {
                    writeReport();
                } else {
                    error(mNotAuthorizedMsg);
                }
            }
        } else if (mPacsStatus == 3) {//审核中
            if ("audited_lock".equals(isRecommandLocked)) {
                if (ApiAuthority.getSecondApiPermission("cp_report_startV2")) {
                    editReport();
                } else {
                    error(mDoctorOnlyMsg);
                }
            } else {
                if (ApiAuthority.getSecondApiPermission("cp_report_auditV2")) {
                    auditReport();
                } else {
                    error(mNotAuthorizedMsg);
                }
            }
        } else if (mPacsStatus == 2) {//已报告
            // After a return, only the reporting doctor can edit. The user id must equal
            // rptDoctor. An empty user id does nothing, and the early return keeps the audit path
            // from running.
            if (!StringUtils.isEmpty(mSeriesEntity.getReturnDoctor())) {
                String rptDoctor = mSeriesEntity.getRptDoctor();
                String userId = UserShared.getUserInfo(getContext()).getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    if (userId.equals(rptDoctor)) {
                        editBackReport();
                    } else {
                        //非报告医生回退之后，将无法再进行报告编辑。
                        error(mDoctorOnlyMsg);
                    }
                }
                return;
            }
            if ("audited_lock".equals(isRecommandLocked)) {
                if (ApiAuthority.getSecondApiPermission("cp_report_startV2")) {
                    editReport();
                } else {
                    error(mDoctorOnlyMsg);
                }
            } else {
                if (ApiAuthority.getSecondApiPermission("cp_report_auditV2")) {
                    auditReport();
                } else {
                    error(mNotAuthorizedMsg);
                }
            }
        } else if (mPacsStatus == 4 || mPacsStatus == 5) {
            showReportList();
        }
    }

    /**
     * Releases the report lock. The series uuid comes from the held bean while writing, otherwise
     * from the first report series, and is null when there is neither. The bottom button and the
     * unlock view are disabled during the request, and setLoading or error re-enables them.
     */
    private void unlockReport() {
        mBottomButtonWasEnabled = mWriteReportButton.isEnabled();
        String seriesUuid = null;
        if (mIsWriting && mPacsReportBean != null) {
            seriesUuid = mPacsReportBean.getSeriesUuid();
        } else {
            List<SeriesEntity.ReportSeriesBean> reportSeries = mSeriesEntity.getReportSeries();
            if (reportSeries != null && reportSeries.size() > 0) {
                SeriesEntity.ReportSeriesBean bean = reportSeries.get(0);
                if (bean != null) {
                    seriesUuid = bean.getSeriesUuid();
                }
            }
        }

        String studyId = mSeriesEntity.getStudyId();
        // The button is only disabled, and its prior state only recorded as needing restore, when
        // it was enabled, so a disabled button never gets turned on afterwards.
        if (mBottomButtonWasEnabled) {
            mUnlockReportView.setEnabled(false);
            setBottomButtonEnabled(false);
        }
        // Draft-flagged studies go through deleteDraftReport with draft flag "1". All others go
        // through deleteReport.
        if (!StringUtils.isEmpty(mSeriesEntity.getDraftFlag()) && mSeriesEntity.getDraftFlag().equals("1")) {
            mReportPresenter.deleteDraftReport(mPacsStatus, "1", seriesUuid
                    , studyId, mSeriesEntity.getHospitalCode(), mSeriesEntity.getStudyUuid(), mLockScene);
        } else {
            mReportPresenter.deleteReport(mPacsStatus, seriesUuid
                    , studyId, mSeriesEntity.getHospitalCode(), mSeriesEntity.getStudyUuid(), mLockScene);
        }

    }

    /**
     * Opens the editor for a new or continuing report. The uuids are read from mPacsReportBean
     * before the draft merge, so when the draft replaces a null bean both uuids stay null. The
     * false final argument separates this call from auditReport.
     */
    private void writeReport() {
        String seriesUuid = null;
        String instanceUuid = null;
        if (mPacsReportBean != null) {
            instanceUuid = mPacsReportBean.getInstanceUuid();
            seriesUuid = mPacsReportBean.getSeriesUuid();
        }
        Log.d(TAG, "----------------------------writeReport-----" + mDraftReportBean + "-----" + mPacsReportBean);
        if (mDraftReportBean != null) {
            if (mPacsReportBean != null) {
                mPacsReportBean.setFinding(mDraftReportBean.getFinding());
                mPacsReportBean.setConclusion(mDraftReportBean.getConclusion());
                mPacsReportBean.setDraftFlag("1");
            } else {
                mPacsReportBean = mDraftReportBean;
            }
        }
        PacsReportActivity.startOperateReportForResult
                (PacsStudyDetailFragment.this,
                        mPacsReportBean,
                        mSeriesEntity,
                        mPatDetailInfoBean,
                        instanceUuid,
                        seriesUuid,
                        1,
                        false);
    }

    /**
     * An empty string gives 0, and "12" gives 12. Any other text goes to Integer.parseInt, which
     * throws NumberFormatException for text such as "12a".
     */
    private int parseIntOrZero(String str) {
        return (str.equalsIgnoreCase("")) ? 0 : Integer.parseInt(str);
    }

    /**
     * Same launch as writeReport, but the uuids fall back to the first report in mPacsReportList
     * and the final argument is true.
     */
    private void auditReport() {
        String seriesUuid = null;
        String instanceUuid = null;
        if (mPacsReportBean != null) {
            instanceUuid = mPacsReportBean.getInstanceUuid();
            seriesUuid = mPacsReportBean.getSeriesUuid();
        } else if (mPacsReportList != null && mPacsReportList.size() > 0) {
            PacsReportBean pacsReportBean = mPacsReportList.get(0);
            seriesUuid = pacsReportBean.getSeriesUuid();
            instanceUuid = pacsReportBean.getInstanceUuid();
        }
        Log.d(TAG, "----------------------------auditReport-----");
        if (mDraftReportBean != null) {
            if (mPacsReportBean != null) {
                mPacsReportBean.setFinding(mDraftReportBean.getFinding());
                mPacsReportBean.setConclusion(mDraftReportBean.getConclusion());
                mPacsReportBean.setDraftFlag("1");
            } else {
                mPacsReportBean = mDraftReportBean;
            }
        }
        PacsReportActivity.startOperateReportForResult
                (PacsStudyDetailFragment.this,
                        mPacsReportBean,
                        mSeriesEntity,
                        mPatDetailInfoBean,
                        instanceUuid,
                        seriesUuid,
                        1,
                        true);
    }

    /**
     * Used only after a return and by the reporting doctor. It gathers the uuids and draft like
     * editReport but launches startBackOperateReportForResult, which takes no extra flag.
     */
    private void editBackReport() {
        LogUtils.debug(TAG, "mPacsReportBeanResult == null: " + (mPacsReportBean == null));
        LogUtils.debug(TAG, "mPatDetailInfoBean:" + mPatDetailInfoBean);
        String instanceUuid = null;
        String seriesUuid = null;
        if (mPacsReportBean == null && mPacsReportList != null && mPacsReportList.size() > 0) {
            PacsReportBean pacsReportBean = mPacsReportList.get(0);
            instanceUuid = pacsReportBean.getInstanceUuid();
            seriesUuid = pacsReportBean.getSeriesUuid();
        }
        Log.d(TAG, "----------------------------editBackReport-----");
        if (mDraftReportBean != null) {
            if (mPacsReportBean != null) {
                mPacsReportBean.setFinding(mDraftReportBean.getFinding());
                mPacsReportBean.setConclusion(mDraftReportBean.getConclusion());
                mPacsReportBean.setDraftFlag("1");
            } else {
                mPacsReportBean = mDraftReportBean;
            }
        }
        PacsReportActivity.startBackOperateReportForResult
                (PacsStudyDetailFragment.this,
                        mPacsReportBean,
                        mSeriesEntity,
                        mPatDetailInfoBean,
                        instanceUuid,
                        seriesUuid,
                        1);

    }

    /**
     * Shared failure path for the presenters. The base error display is skipped while exiting. A
     * button disabled by unlockReport is restored. If details never loaded, the empty view with
     * its reload button replaces the spinner.
     */
    @Override
    public void error(String message) {
        if (!mIsExiting) {
            super.error(message);
        }
        if (mBottomButtonWasEnabled) {
            setBottomButtonEnabled(true);
            mBottomButtonWasEnabled = false;
        }
        if (!mDetailLoaded) {
            mLoadingAnimView.setVisibility(View.GONE);
            mLoadEmptyView.setVisibility(View.VISIBLE);
        } else {
            mLoadingAnimView.setVisibility(View.GONE);
            mLoadEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty list enables the button for statuses 1 to 5; status 0 was already enabled in
     * refreshViews. For statuses 1 and 3 it is then disabled unless the user id equals the locker
     * id. For example, status 3 with locker "a" and user "b" ends disabled. An empty user id skips
     * that check.
     */
    @Override
    public void showPacsReportList(List<PacsReportBean> dataBeen) {
        boolean isEmptyList = false;
        if (dataBeen == null || dataBeen.size() == 0) {
            isEmptyList = true;
        }
        mIsLoading = false;
        mNeedRefresh = false;
        if (!isEmptyList) {
            if (mPacsStatus == 2) {
                setBottomButtonEnabled(true);
            } else if (mPacsStatus == 4 || mPacsStatus == 5) {
                setBottomButtonEnabled(true);
            } else if (mPacsStatus == 1) {
                setBottomButtonEnabled(true);
            } else if (mPacsStatus == 3) {
                setBottomButtonEnabled(true);
            }
        }
        Context context = getContext();
        if (context != null) {
            if (mPacsStatus == 1
                    || mPacsStatus == 3) {
                String lockId = mSeriesEntity.getLockerId();
                String userId = UserShared.getUserInfo(context).getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    if (!userId.equals(lockId)) {
                        setBottomButtonEnabled(false);
                    }
                }
            }
        }
        mPacsReportList = dataBeen;
        // The left list entry is only enabled if refreshViews made it visible for the current
        // status.
        if (mBottomLeftLayout.getVisibility() == View.VISIBLE) {
            mBottomLeftLayout.setEnabled(true);
        }

    }

    /**
     * Request code 1 is the editor launch used by the report methods. The returned bean replaces
     * mPacsReportBean even when it is null. The editor's NeedRefresh is adopted only when no
     * refresh is already pending and no load is running, so a pending refresh is never cleared
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null) {
                mPacsReportBean = data
                        .getParcelableExtra("result");
                boolean needRefresh = data.getBooleanExtra("NeedRefresh", false);
                if (!mNeedRefresh && !mIsLoading) {
                    mNeedRefresh = needRefresh;
                }
            }
        }

    }

    /**
     * Routes clicks from the views wired in initViews. The write button and the left entry go into
     * the report workflow, and the other buttons open related screens for the current study.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.film_layout:
                FilmActivity.start(this, mSeriesEntity, null);
                break;
            case R.id.bt_application_form:
                ApplicationFormDetailsActivity.start(this, mApplicationFormBean);
                break;
            case R.id.bt_study_history:
                StudyHistoryActivity.launch(this, mStudyHistoryList);
                break;
            case R.id.bt_screen:
                ScreenActivity.start(getContext(), mSeriesEntity.getHospitalCode(),
                        mSeriesEntity.getStudyId(), mSeriesEntity.getStudyUuid());
                break;
            case R.id.bt_addition:
                if (mSeriesEntity != null) {
                    AdditionActivity.startFromFragment(this,
                            mSeriesEntity, false);
                }
                break;
            case R.id.view_unlock_report:
                unlockReport();
                break;
            case R.id.rl_write_report:
                onWriteReportClick();
                break;
            case R.id.rl_bottom_left:
                showReportList();
                break;
            case R.id.bt_pat_detail_info:
                EditPatInfoActivity.start(this, mSeriesEntity, mPatDetailInfoBean, 1, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reset on each view creation so messages are not left suppressed from an earlier exit.
        mIsExiting = false;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pacs_study_detail, container, false);
        initViews(view);
        LogUtils.debug(TAG, "onCreateView");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onViewCreated, so the fragment stops receiving events
        // after destruction.
        EventBus.getDefault().unregister(this);
        mPacsReportBean = null;
        LogUtils.debug(TAG, "onDestroy");
        mPacsPresenter.detachView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationImageUpdate locationImageUpdate) {
        LogUtils.debug(TAG, "LocationImageUpdate");
        mLocationImageUpdate = locationImageUpdate;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPacsStatusChanged(PacsStatusChangedEvent statusChangedEvent) {
        mNeedRefresh = true;
        LogUtils.debug(TAG, "onPacsStatusChanged" + statusChangedEvent.toString());
        String studyId = statusChangedEvent.getStudyId();
        int updatedPacsStatus = statusChangedEvent.getStatus();
        if (mSeriesEntity.getStudyId().equals(studyId)) {
            mSeriesEntity.setStatus(updatedPacsStatus);
            refreshViews();
        }
        mPacsReportBean = null;
        mDetailPresenter.loadReportStudy(mSeriesEntity.getStudyUuid(),
                mSeriesEntity.getStudyId(), mSeriesEntity.getHospitalCode());
        if (updatedPacsStatus == 2 || updatedPacsStatus == 4) {
            mIsWriting = false;
            mIsAuditing = false;
        } else if (updatedPacsStatus == 1) {
            mIsWriting = true;
        } else if (updatedPacsStatus == 3) {
            mIsAuditing = true;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPatDetailInfoChanged(PatDetailUpdateEvent patDetailUpdateEvent) {
        mDetailPresenter.loadStudyInfo(mSeriesEntity.getHospitalCode(), mSeriesEntity.getStudyUuid(), mSeriesEntity.getStudyId());
        PatDetailInfoBean patDetailInfoBean = patDetailUpdateEvent.getPatDetailInfo();
        LogUtils.debug(TAG, "onPatDetailInfoChanged :" + patDetailInfoBean);
        if (patDetailInfoBean != null) {
            mPatDetailInfoBean = patDetailInfoBean;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReprotRefresh(ReportRefreshEvent reportRefreshEvent) {
        LogUtils.debug(TAG, "onReprotRefresh");
        mNeedRefresh = true;
        setBottomButtonEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug(TAG, "onStart mNeedRefresh:" + mNeedRefresh);
        if (mNeedRefresh) {
            if (mSeriesEntity != null) {
                mIsLoading = true;
                setBottomButtonEnabled(false);
                mDetailPresenter.loadStudyInfo(mSeriesEntity.getHospitalCode(), mSeriesEntity.getStudyUuid(), mSeriesEntity.getStudyId());
            }
            mNeedRefresh = false;
        }
        //可用空间小于 1G 时提示存储空间不足
        long availableExternalBytes = StorageUtils.availableExternalBytes();
        if (availableExternalBytes != -1 && availableExternalBytes < 1024 * 1024 * 1024) {
            Context context = getContext();
            if (context != null) {
                ConfirmDialog2 confirmDialog = new ConfirmDialog2(context, "", "手机内部储存空间不足", null, null);
                confirmDialog.show();
            }
            return;
        }
        Boolean cacheWarning = PrefsHelper.get("app_setting", "app_setting_cache_warning", false);
        if (cacheWarning == null) {
            cacheWarning = false;
        }
        if (cacheWarning) {
            Long cacheThreshold = PrefsHelper.get("app_setting", "app_setting_cache_threshold", -1L);
            if (cacheThreshold == null) {
                cacheThreshold = -1L;
            }
            // With no stored threshold, the first entry of FILE_SIZE_LIMITS is saved and used, so
            // later starts read it back.
            if (cacheThreshold == -1L) {
                PrefsHelper.put("app_setting", "app_setting_cache_threshold", AppConfig.FILE_SIZE_LIMITS[0]);
                cacheThreshold = AppConfig.FILE_SIZE_LIMITS[0];
            }

            // The warning fires at 98% of the threshold. For example, a threshold of 1000 bytes
            // gives 980, so a cache of 980 bytes or more shows the dialog. The dialog is reused
            // and not shown twice.
            float threshold98 = cacheThreshold * 0.98f;
            long cacheSize = StorageDirs.getCacheSize();
            Context context = getContext();
            if (cacheSize >= threshold98 && context != null) {
                if (mCacheWarningDialog == null) {
                    mCacheWarningDialog = new CacheWarningDialog(context);
                    mCacheWarningDialog.setActionListener(this);
                }

                if (!mCacheWarningDialog.isShowing()) {
                    mCacheWarningDialog.show();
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
        mDetailPresenter = new PatientInfoPresenter2(this);
        mReportPresenter = new ReportOperatePresenter(this);
        mPatientDetailPresenter = new PatientDetailPresenter(this);
        mPacsPresenter = new AdditionInfoPresenterImpl();
        mPacsPresenter.setDetailView(this);
        mHospitalConfigPresenter = new CriticalWordPresenter(this, true);
        loadData();
    }

    @Override
    public void showAdditionInfo(List<? extends AdditionInfoBean> beanList) {
        if (beanList != null && beanList.size() > 0) {
            mAdditionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The "pacs_series" key must match the key loadData reads.
     */
    public static PacsStudyDetailFragment newInstance(SeriesEntity seriesEntity) {
        PacsStudyDetailFragment fragment = new PacsStudyDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("pacs_series", seriesEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showSeriesInfo(SeriesEntity seriesEntity) {
        if (seriesEntity == null) {
            return;
        }
        mDraftReportBean = null;
        Log.d(TAG, "------showPacsStudyDetails------------" + seriesEntity);
        if (!StringUtils.isEmpty(seriesEntity.getDraftFlag())
                && seriesEntity.getDraftFlag().equals("1")) {
            mDetailPresenter.loadReportDraft(seriesEntity.getHospitalCode(), seriesEntity.getStudyUuid());
        }
        mDetailLoaded = true;
        mLoadingAnimView.setVisibility(View.GONE);
        mLoadEmptyView.setVisibility(View.GONE);
        int updatedPacsStatus = seriesEntity.getStatus();
        mSeriesEntity.setStatus(updatedPacsStatus);
        mSeriesEntity.setDraftFlag(seriesEntity.getDraftFlag());
        mSeriesEntity.setInterimReport(seriesEntity.getInterimReport());
        mSeriesEntity.setRptDoctor(seriesEntity.getRptDoctor());
        mSeriesEntity.setAdtDoctor(seriesEntity.getAdtDoctor());
        mSeriesEntity.setReportSeries(seriesEntity.getReportSeries());
        mSeriesEntity.setLockScene(seriesEntity.getLockScene());
        mSeriesEntity.setLockerName(seriesEntity.getLockerName());
        mSeriesEntity.setLockerId(seriesEntity.getLockerId());
        mSeriesEntity.setReturnDoctor(seriesEntity.getReturnDoctor());
        refreshViews();
        List<SeriesEntity.ReportSeriesBean> reportSeries = seriesEntity.getReportSeries();
        LogUtils.debug(TAG, "reportSeries:" + reportSeries);
        if (reportSeries != null && reportSeries.size() > 0) {
            String seriesUuid = reportSeries.get(0).getSeriesUuid();
            if (!TextUtils.isEmpty(seriesUuid)) {
                mDetailPresenter.loadSeriesReports(seriesUuid
                        , seriesEntity.getHospitalCode()
                        , mSeriesEntity.getStudyUuid());
            }
        }
        Context context = getContext();
        if (context != null) {
            if (mPacsStatus == 1
                    || mPacsStatus == 3) {
                String lockId = mSeriesEntity.getLockerId();
                String userId = UserShared.getUserInfo(context).getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    if (userId.equals(lockId)) {
                        mUnlockReportView.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    }

    /**
     * Always returns true, so the host never handles the back press itself. While writing or
     * auditing, confirming sets mIsExiting before unlockReport so the result's toast and errors
     * are suppressed. The activity finishes without waiting for that result.
     */
    public boolean handleBackPress() {
        if (mIsWriting || mIsAuditing) {
            if (mExitConfirmDialog == null) {
                mExitConfirmDialog = new ConfirmDialog2(getContext(), "退出检查详情", "离开当前页面，则放弃报告修改"
                        , "确定", "取消");
                mExitConfirmDialog.setCallback(new DialogCallback() {
                    @Override
                    public void selectCancel() {
                        mExitConfirmDialog.dismiss();
                    }

                    @Override
                    public void selectSure() {
                        mIsExiting = true;
                        unlockReport();
                        mExitConfirmDialog.dismiss();
                        mPacsReportBean = null;
                        getActivity().finish();
                    }
                });
            }
            if (!mExitConfirmDialog.isShowing()) {
                mExitConfirmDialog.show();
            }
        } else {
            getActivity().finish();
        }
        return true;
    }

    /**
     * mStepView must be bound before initReportedSteps uses it. The bottom button gets the
     * disabled colour here, and refreshViews sets its real state once data arrives.
     */
    private void initViews(View view) {
        mNotAuthorizedMsg = getContext().getResources().getString(R.string.this_feature_is_not_authorized);
        mDoctorOnlyMsg = getString(R.string.do_not_operate_unless_the_doctor_himself);
        mUnlockReportView = view.findViewById(R.id.view_unlock_report);
        mUnlockReportView.setOnClickListener(this);
        mOperatingDoctorText = (TextView) view.findViewById(R.id.tv_operating_doctor);
        mOperatingDoctorLayout = view.findViewById(R.id.ll_operating_doctor);
        mStepView = (HorizontalStepView) view.findViewById(R.id.hsv_pacs_status);
        initReportedSteps();
        mPatNameText = (TextView) view.findViewById(R.id.tv_patient_name);
        mPatAgeGenderText = (TextView) view.findViewById(R.id.tv_patient_age_and_gender);
        mModalityText = (TextView) view.findViewById(R.id.tv_modality);
        mHospitalText = (TextView) view.findViewById(R.id.tv_hospital);
        mPatNoText = (TextView) view.findViewById(R.id.tv_patient_no);
        mStudyNumText = (TextView) view.findViewById(R.id.tv_study_num);
        mStudyTimeText = (TextView) view.findViewById(R.id.tv_study_time);
        mApplicationFormButton = (Button) view.findViewById(R.id.bt_application_form);
        mStudyHistoryButton = (Button) view.findViewById(R.id.bt_study_history);
        view.findViewById(R.id.bt_screen).setOnClickListener(this);
        mApplicationFormButton.setOnClickListener(this);
        mStudyHistoryButton.setOnClickListener(this);
        mPatDetailInfoButton = view.findViewById(R.id.bt_pat_detail_info);
        mPatDetailInfoButton.setOnClickListener(this);
        mAdditionButton = view.findViewById(R.id.bt_addition);
        mAdditionButton.setOnClickListener(this);
        mReportListView = (ListView) view.findViewById(R.id.report_lv);
        mReportTitleLayout = view.findViewById(R.id.report_title);
        mReportSizeText = (TextView) view.findViewById(R.id.report_size);
        mReportListLayout = view.findViewById(R.id.report_lv_layout);
        mFilmTitleLayout = view.findViewById(R.id.film_title);
        mFileSizeText = (TextView) view.findViewById(R.id.file_size);
        mFilmText = (TextView) view.findViewById(R.id.film_tv);
        mFilmLayout = view.findViewById(R.id.film_layout);
        mFilmLayout.setOnClickListener(this);
        mImageTitleLayout = view.findViewById(R.id.image_title);
        mImageSizeText = (TextView) view.findViewById(R.id.image_size);
        mImageListView = (ListView) view.findViewById(R.id.image_lv);
        mImageListLayout = view.findViewById(R.id.image_layout);
        mWriteReportButton = view.findViewById(R.id.rl_write_report);

        mDisabledBgColor = getResources().getColor(R.color.pacs_study_detail_bottom_disable);
        mEnabledBgColor = getResources().getColor(R.color.pacs_study_detail_bottom_enable);
        mWriteReportButton.setBackgroundColor(mDisabledBgColor);
        mWriteReportButton.setOnClickListener(this);
        mBottomButtonText = (TextView) view.findViewById(R.id.tv_bt_name);
        mBottomButtonIcon = (ImageView) view.findViewById(R.id.iv_bt_icon);
        mBottomLeftLayout = view.findViewById(R.id.rl_bottom_left);
        mBottomLeftLayout.setOnClickListener(this);
        mImageAdapter = new ImageSeriesAdapter(getContext(), mImageSeriesList, mIconUrlMap, getActivity(), false);
        mReportAdapter = new ReportSeriesAdapter(getContext(), mReportSeriesList);
        mReportListView.setAdapter(mReportAdapter);
        mImageListView.setAdapter(mImageAdapter);
        // The position check ignores taps on rows beyond the current list. The report source picks
        // a display name (cloud, in-hospital or diagnosis centre), which stays null for any other
        // source. A type of "pdf" opens the PDF viewer, and every other type opens ReportActivity.
        mReportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (mReportSeriesList.size() > position) {
                    SeriesEntity.ReportSeriesBean reportSeriesBean = mReportSeriesList.get(position);
                    LogUtils.debug(TAG, reportSeriesBean.toString());
                    String reportSource = reportSeriesBean.getReportSource();
                    LogUtils.debug(TAG, "--------reportType------" + reportSource);
                    String reportTypeName = null;
                    if (!TextUtils.isEmpty(reportSource)) {
                        if (SeriesEntity.ReportSeriesBean.CLOUD_PACS.equals(reportSource)) {  //云PACS
                            reportTypeName = "云PACS报告";
                        } else if (SeriesEntity.ReportSeriesBean.HOSPITAL_REPORT.equals(reportSource)) {
                            reportTypeName = "院内报告";
                        } else if (SeriesEntity.ReportSeriesBean.DIAGNOSIS_REPORT.equals(reportSource)) {    //诊断中心
                            reportTypeName = "诊断中心报告";
                        }
                    }

                    if (reportSeriesBean.getReportType().equals("pdf")) {
                        ShowPDFActivity.startFromFragment(PacsStudyDetailFragment.this
                                , reportSeriesBean
                                , mSeriesEntity.getHospitalCode());
                    } else {
                        ReportActivity.start(PacsStudyDetailFragment.this,
                                mSeriesEntity,
                                reportSeriesBean,
                                null,
                                reportTypeName,
                                reportSource);
                    }
                }
            }
        });

        mImageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Same 1 GiB free-space guard as onStart. On network type 1, with the preference on
            // and the series not yet confirmed, the tap is remembered and the warning dialog is
            // shown; onContinue finishes the open. Otherwise the image opens directly, with
            // mShowNetworkWarning set to whether the type is 1.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long availableExternalBytes = StorageUtils.availableExternalBytes();
                if (availableExternalBytes != -1 && availableExternalBytes <
                        1073741824L) {
                    ConfirmDialog2 confirmDialog = new ConfirmDialog2(getContext(),
                            "", "手机内部储存空间不足", null, null);
                    confirmDialog.show();
                    return;
                }
                int networkType = NetworkUtils.getNetworkType(getContext());
                Boolean networkWarning = PrefsHelper.get("app_setting",
                        "app_setting_network_warning", true);
                SeriesEntity.ImageSeriesBean imageSeriesBean = (SeriesEntity.ImageSeriesBean) parent.getItemAtPosition(position);
                Boolean isShowNetworkWarning = mSeriesConfirmedMap.get(imageSeriesBean.getSeriesUuid());
                if (isShowNetworkWarning == null) {
                    isShowNetworkWarning = true;
                }
                if (networkType == 1 && isShowNetworkWarning && networkWarning) {
                    mClickedView = parent;
                    clickedImagePosition = position;
                    if (mNetworkWarningDialog == null) {
                        mNetworkWarningDialog = new NonWifiWarningDialog(getContext());
                        mNetworkWarningDialog.setActionListener(PacsStudyDetailFragment.this);
                    }
                    mNetworkWarningDialog.show();
                } else {
                    mShowNetworkWarning = networkType == 1;
                    openImageAt(parent, position);
                }
            }
        });

        mLoadingAnimView = view.findViewById(R.id.load_detail_anim);
        mLoadEmptyView = view.findViewById(R.id.load_detail_empty);
        mLoadingImage = (ImageView) view.findViewById(R.id.load_empty_img_pro);
        // The spinner starts visible. showSeriesInfo, showSeriesDetail and error hide it, and the
        // reload button reruns loadData.
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_detail_anim);
        mLoadingImage.startAnimation(rotateAnimation);
        mLoadingAnimView.setVisibility(View.VISIBLE);
        view.findViewById(R.id.reload_detail_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public void onCodeSent(String grpcAddressHost) {
        mGrpcAddressHost = grpcAddressHost;
    }

    /**
     * Looks the series up in the adapter again, so a null item, for example after the list
     * changed, opens nothing.
     */
    private void openImageAt(AdapterView<?> parent, int position) {
        SeriesEntity.ImageSeriesBean imageSeriesBean = (SeriesEntity.ImageSeriesBean)
                parent.getItemAtPosition(position);
        if (imageSeriesBean != null) {
            openImage(imageSeriesBean);
        }
    }

    /**
     * An archived study is first restored with a single-entry request while the loading dialog
     * shows, and showImageSeriesStatus opens the series after a successful restore. Otherwise
     * ImageActivity is started with the series ids, study, location data, gRPC host and
     * network-warning flag.
     */
    private void openImage(SeriesEntity.ImageSeriesBean imageSeriesBean) {
        if (mSeriesEntity.isNeedRestore()) {
            ArrayList<IPatientInfoPresenter.Restore> restoreList = new ArrayList<>();
            IPatientInfoPresenter.Restore restore = new IPatientInfoPresenter.Restore();
            restore.setHospitalCode(mSeriesEntity.getHospitalCode());
            restore.setStudyId(mSeriesEntity.getStudyId());
            restore.setStudyUuid(mSeriesEntity.getStudyUuid());
            restoreList.add(restore);
            showLoadingDialog();
            mDetailPresenter.restoreStudies(restoreList, imageSeriesBean);
        } else {
            Intent intent = new Intent(getContext(), ImageActivity.class);
            intent.putExtra("extra_series_id", imageSeriesBean.getSeriesId());
            intent.putExtra("extra_series_uuid", imageSeriesBean.getSeriesUuid());
            intent.putExtra("grpcAddressHost", mGrpcAddressHost);
            intent.putExtra("extra_study_entity", mSeriesEntity);
            intent.putExtra("location_data", mLocationImageUpdate);
            intent.putExtra("can_ko", true);
            intent.putExtra("can_save_pr", true);
            intent.putExtra("show_network_warning", mShowNetworkWarning);
            startActivity(intent);
        }
    }

    @Override
    public void showSeriesDetail(SeriesEntity seriesEntity) {
        if (seriesEntity == null) {
            return;
        }
        mSeriesEntity = seriesEntity;
        mLoadingAnimView.setVisibility(View.GONE);
        mLoadEmptyView.setVisibility(View.GONE);
        mReportSeriesList.clear();
        List<SeriesEntity.ReportSeriesBean> reportSeriesBeanList = seriesEntity.getReportSeries();
        if (reportSeriesBeanList != null) {
            mReportSeriesList.addAll(reportSeriesBeanList);
        }

        int reportFileCount = mReportSeriesList.size();
        if (reportFileCount > 0) {
            mReportListLayout.setVisibility(View.VISIBLE);
            mReportTitleLayout.setVisibility(View.VISIBLE);
            mReportSizeText.setText("共" + reportFileCount + "份");
        } else {
            mReportListLayout.setVisibility(View.GONE);
            mReportTitleLayout.setVisibility(View.GONE);
        }
        mReportAdapter.notifyDataSetChanged();

        String studyUuid = mSeriesEntity.getStudyUuid();
        String hospitalCode = mSeriesEntity.getHospitalCode();
        int totalImageCount = 0;
        // Each series fetches a thumbnail: by icon key when one exists, otherwise through
        // loadImageList, whose result reaches showImageList. Image counts are summed along the
        // way. For example, counts "30", "" and "12" give 42, shown as three series with 42
        // images.
        for (SeriesEntity.ImageSeriesBean imageSeriesBean : seriesEntity.getImageSeries()) {
            if (!StringUtils.isEmpty(imageSeriesBean.getIconKey())) {
                mDetailPresenter.loadIconUrl(imageSeriesBean.getIconKey(),
                        hospitalCode, studyUuid
                        , imageSeriesBean.getSeriesUuid()
                        , imageSeriesBean.getSeriesId());
            } else {
                mDetailPresenter.loadImageList(imageSeriesBean, hospitalCode, studyUuid);
            }
            String imageCountStr = imageSeriesBean.getImageCount();
            totalImageCount += parseIntOrZero(imageCountStr);
        }
        mImageSeriesList.clear();
        List<SeriesEntity.ImageSeriesBean> seriesBeanList = mSeriesEntity.getImageSeries();
        mImageSeriesList.addAll(seriesBeanList);

        if (mImageSeriesList.size() > 0) {
            mImageTitleLayout.setVisibility(View.VISIBLE);
            mImageSizeText.setVisibility(View.VISIBLE);
            mImageSizeText.setText(mImageSeriesList.size() + "序列" + "  共" + totalImageCount + "张");
            mImageListLayout.setVisibility(View.VISIBLE);
        } else {
            mImageTitleLayout.setVisibility(View.GONE);
            mImageSizeText.setVisibility(View.GONE);
            mImageListLayout.setVisibility(View.GONE);
        }
        mImageAdapter.notifyDataSetChanged();
        mFilmSeriesList.clear();
        List<SeriesEntity.FilmSeriesBean> filmSeriesList = mSeriesEntity.getFilmSeries();
        mFilmSeriesList.addAll(filmSeriesList);
        if (mFilmSeriesList.size() == 0) {
            mFilmLayout.setVisibility(View.GONE);
            mFilmTitleLayout.setVisibility(View.GONE);
        } else {
            mFilmLayout.setVisibility(View.VISIBLE);
            mFilmTitleLayout.setVisibility(View.VISIBLE);
            String filmFiles = getString(R.string.film_total_size, mFilmSeriesList.size());
            mFileSizeText.setText(filmFiles);
            mFilmText.setText(filmFiles);
        }

        String studyId = mSeriesEntity.getStudyId();
        mDetailPresenter.loadRequisition(studyId, studyUuid, hospitalCode);
        mDetailPresenter.loadStudyHistory(mSeriesEntity);
        mDetailPresenter.downloadSeriesImages(seriesEntity);
        mPatientDetailPresenter.loadPatientDetail(hospitalCode, studyUuid, mSeriesEntity.getStudyTime());
    }

    @Override
    public void showPacsReport(PacsReportBean pacsReportBeanResult) {
        Log.d(TAG, "----------------showDraftReportAction------------" + pacsReportBeanResult);
        // A draft result. It is merged into the report the next time the editor opens.
        mDraftReportBean = pacsReportBeanResult;

    }

    @Override
    public void onAdditionsSaved(boolean success) {

    }

    /**
     * Keeps the background colour in step with the enabled state, so the two are always set
     * together.
     */
    private void setBottomButtonEnabled(boolean enable) {
        if (enable) {
            mWriteReportButton.setBackgroundColor(mEnabledBgColor);
            mWriteReportButton.setEnabled(true);
        } else {
            mWriteReportButton.setBackgroundColor(mDisabledBgColor);
            mWriteReportButton.setEnabled(false);
        }
    }

    @Override
    public void onCancel2(Dialog dialog) {
        if (dialog == mNetworkWarningDialog) {
            mShowNetworkWarning = true;
        } else if (dialog == mCacheWarningDialog) {
            CacheSettingsActivity.start(getContext());
        }
    }

    @Override
    public void showPatientEdit(PatDetailInfoBean patDetailInfoBean) {
        mPatDetailInfoBean = patDetailInfoBean;
        if (patDetailInfoBean != null) {
            mPatDetailInfoButton.setEnabled(true);
        }
        mDetailPresenter.loadReportStudy(mSeriesEntity.getStudyUuid(), mSeriesEntity.getStudyId(), mSeriesEntity.getHospitalCode());
    }

    @Override
    public void showImageList(SeriesEntity.ImageSeriesBean imageSeriesBean, List<ImageListResponse.ImageListEntity> list) {
        mIconUrlMap.put(imageSeriesBean.getSeriesId(), list.get(0).getImageResult().getJpeg());
        mImageAdapter.notifyDataSetChanged();
    }

    @Override
    public void showDoctorInfo(String key, String picAddress) {
        LogUtils.debug(TAG, "iconUrl" + picAddress);
        mIconUrlMap.put(key, picAddress);
        mImageAdapter.notifyDataSetChanged();
    }

    @Override
    public void showApplicationForm(ApplicationFormBean applicationFormBean) {
        LogUtils.debug(TAG, "applicationFormBean:" + applicationFormBean);
        if (applicationFormBean != null) {
            mApplicationFormBean = applicationFormBean;
            mApplicationFormButton.setEnabled(true);
        } else {
            mApplicationFormButton.setEnabled(false);
        }
    }

    @Override
    public void showStudyHistory(List<StudyHistoryBean> beanList) {
        if (beanList != null && beanList.size() > 0) {
            String currentStudyUuid = mSeriesEntity.getStudyUuid();
            int count = beanList.size();
            if (currentStudyUuid != null) {
                for (int i = count - 1; i >= 0; i--) {
                    StudyHistoryBean studyHistoryBean = beanList.get(i);
                    if (currentStudyUuid.equals(studyHistoryBean.getStudyUuid())) {
                        beanList.remove(studyHistoryBean);
                    }
                }
            }

            if (beanList.size() > 0) {
                mStudyHistoryList = new ArrayList<StudyHistoryBean>(beanList);
                mStudyHistoryButton.setEnabled(true);
            }
        } else {
            mStudyHistoryButton.setEnabled(false);
        }
    }

    @Override
    public void showImageSeriesStatus(boolean restrore
            , SeriesEntity.ImageSeriesBean imageSeriesBean) {
        dismissLoadingDialog();
        if (restrore) {
            mSeriesEntity.setNeedRestore(false);
            openImage(imageSeriesBean);
        } else {
            if (mArchivedDialog == null) {
                mArchivedDialog = new ConfirmDialog2(getContext(), null, "影像文件已归档，需要重新获取，\n请3-5分钟后继续查看", null, null);
            }
            mArchivedDialog.show();
        }
    }

    @Override
    public void updateItem(AttachmentItem item, boolean success) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void setLoading(boolean loading) {
        if (loading && !mIsExiting) {
            Toast.makeText(getContext(), R.string.unlock_success, Toast.LENGTH_SHORT).show();
            mIsWriting = false;
            mIsAuditing = false;
            mPacsReportBean = null;
        }
        mUnlockReportView.setEnabled(true);
        if (mBottomButtonWasEnabled) {
            setBottomButtonEnabled(true);
            mBottomButtonWasEnabled = false;
        }

    }

    @Override
    public void onContinue(Dialog dialog) {
        if (dialog == mNetworkWarningDialog) {
            SeriesEntity.ImageSeriesBean imageSeriesBean = (SeriesEntity.ImageSeriesBean) mClickedView.getItemAtPosition(clickedImagePosition);
            if (imageSeriesBean != null) {
                String seriesUuid = imageSeriesBean.getSeriesUuid();
                mSeriesConfirmedMap.put(seriesUuid, false);
            }
            openImageAt(mClickedView, clickedImagePosition);
        }

    }

    @Override
    public void showPatientDetail(PatDetailInfoBean patDetailInfoBean) {

    }

    @Override
    public void showReportDetail(PacsReportBean pacsReportBean) {
        mDraftReportBean = pacsReportBean;
    }

}
