/*
 * Shows one imaging study's detail screen: patient header fields, lists of image series, reports
 * and films, and buttons for favoriting, sharing, fee check and patient-info edits. onCreate reads
 * the study and flags from the Intent extras that start and startFromFragment write, builds the
 * views, creates the presenters and calls refreshPatientInfo to request the study. showAiSeries
 * takes a returned SeriesEntity, fills the three lists and starts follow-up loads for thumbnails,
 * requisition, history and downloads. Tapping an image series goes through storage and non-Wi-Fi
 * checks, then openImage and openImageActivity, which either send a restore request (answered
 * through showAiData) or launch ImageActivity. The shareInProgress flag set by the share dialog is
 * read in onRestart to show the shared link.
 */
package cn.quaderex.feitu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.gesture.shape.NoteStore;
import cn.quaderex.base.AppConfig;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.dict.CodeDictionary;
import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.DateUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.common2.util.StorageUtils;
import cn.quaderex.prefs.PrefsHelper;
import cn.quaderex.feitu.activity.setting.CacheSettingsActivity;
import cn.quaderex.feitu.adapter.ImageSeriesAdapter;
import cn.quaderex.feitu.adapter.ReportSeriesAdapter;
import cn.quaderex.feitu.callback.AiDataView;
import cn.quaderex.feitu.callback.CodeSentView;
import cn.quaderex.feitu.callback.PrivacyView;
import cn.quaderex.feitu.callback.SeriesChoiceView;
import cn.quaderex.feitu.presenter.contract.AuthErrorView;
import cn.quaderex.feitu.presenter.contract.IPatientInfoPresenter;
import cn.quaderex.feitu.presenter.contract.SeriesStatusView;
import cn.quaderex.feitu.presenter.contract.SeriesView;
import cn.quaderex.feitu.presenter.contract.StudyActionView;
import cn.quaderex.feitu.presenter.impl.CriticalWordPresenter;
import cn.quaderex.feitu.presenter.impl.PatPrivacyPresenterImpl;
import cn.quaderex.feitu.presenter.impl.PatientInfoPresenter;
import cn.quaderex.feitu.presenter.impl.SeriesClassifyPresenter;
import cn.quaderex.feitu.security.NetworkUtils;
import cn.quaderex.feitu.util.share.ShareManager;
import cn.quaderex.feitu.user.ApiAuthority;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.view.AttentionCancelPanel;
import cn.quaderex.feitu.view.AttentionSelectDialog;
import cn.quaderex.feitu.view.CacheWarningDialog;
import cn.quaderex.feitu.view.CheckBoxDialog;
import cn.quaderex.feitu.view.DisclaimerDialog;
import cn.quaderex.feitu.view.EditPatInfoDialog;
import cn.quaderex.feitu.view.FeeCheckDialog;
import cn.quaderex.feitu.view.NonWifiWarningDialog;
import cn.quaderex.feitu.view.share.ShareSelectPlatformDialog;
import cn.quaderex.feitu.view.share.ShareSuccessDialog;
import cn.quaderex.image.ImageActivity;
import cn.quaderex.image.download.DownloadManager;
import cn.quaderex.model.entity.AIDataBean;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.AttentionClassifyModel;
import cn.quaderex.model.entity.PatPrivacyInfo;
import cn.quaderex.model.entity.ShareDataBean;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.util.AiConclusionChecker;
import cn.quaderex.util.EventPoster;
import cn.quaderex.util.StorageDirs;
import cn.quaderex.util.StringUtils;
import cn.quaderex.util.ToastUtil;
import cn.quaderex.utils.event.AiResultCloseEvent;
import cn.quaderex.utils.event.LocationImageUpdate;
import cn.quaderex.utils.event.PatDetailUpdateEvent;
import cn.quaderex.view.ConfirmDialog2;
import cn.quaderex.view.MeasureListView;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements several callback interfaces so presenters and dialogs report back to this screen;
 * onContinue and onCancel2 are shared by the non-Wi-Fi and cache warning dialogs and tell them
 * apart by comparing the dialog instance.
 */
public class PatientInfoActivity extends BaseActivity implements AiDataView, AdapterView.OnItemClickListener,
        View.OnClickListener, CheckBoxDialog.ActionListener, PrivacyView, SeriesChoiceView, SeriesStatusView, CodeSentView {
    private static final String LOG_TAG = PatientInfoActivity.class.getSimpleName();
    private LocationImageUpdate locationUpdate;
    /**
     * Static, so entries outlive one instance of this screen; keys are series ids from
     * showAiImageList or icon keys from showAiResult, values are thumbnail URLs or jpeg
     * references, and the map is passed to ImageSeriesAdapter in initView with
     * notifyDataSetChanged called after each put.
     */
    public static HashMap<String, String> seriesJpegMap = new HashMap<>();
    /**
     * Maps an image list position to the AI progress flag handed to ImageActivity; openImage
     * stores false on the first open of a position, and AiResultCloseEvent only overwrites
     * positions already stored.
     */
    private Map<Integer, Boolean> aiProgressMap = new HashMap<>();
    /**
     * The image and report lists are the backing lists of their adapters and are final so the
     * adapters keep the same instances; showAiSeries clears and refills all three lists on each
     * load.
     */
    private final List<SeriesEntity.ImageSeriesBean> imageSeriesList = new ArrayList<>();
    private final List<SeriesEntity.ReportSeriesBean> reportSeriesList = new ArrayList<>();
    /**
     * Has no adapter; it only feeds the film counts and the emptiness check in error.
     */
    private final List<SeriesEntity.FilmSeriesBean> filmSeriesList = new ArrayList<>();
    private boolean showAi = false;
    private boolean canAttention = true;
    private boolean showForm = true;
    private boolean showEdit = false;
    /**
     * Set true by the share dialog's success callback and read in onRestart; every click, item
     * tap, back press, dialog dismiss or share error resets it to false.
     */
    private boolean shareInProgress;
    /**
     * Forwarded to ImageActivity as show_network_warning; a direct open sets it to whether the
     * network type is 1, and cancelling the non-Wi-Fi dialog sets it to true.
     */
    private boolean showNetworkWarning = true;
    /**
     * Copied from the launch entity because showAiSeries replaces studyEntity and must set this
     * flag again on the new object.
     */
    private boolean imageQrAnony = false;
    /**
     * Keyed by series UUID; a false entry means the user already continued past the non-Wi-Fi
     * warning for that series, and a missing entry counts as true. refreshPatientInfo clears it.
     */
    private Map<String, Boolean> skipWarningMap = new HashMap<>();
    private ConfirmDialog2 archiveDialog;
    /**
     * Replaced by each showAiSeries result, so the header, clicks and ImageActivity extras use the
     * latest loaded study.
     */
    private SeriesEntity studyEntity;
    /**
     * Read from the same extra as studyEntity but never replaced; favoriting and the attention
     * icon in updateInfoViews use this entity's favor fields.
     */
    private SeriesEntity originalEntity;
    private QrCodeEntity qrCodeEntity;
    private ImageSeriesAdapter imageAdapter;
    private ReportSeriesAdapter reportAdapter;
    private MeasureListView reportListView;
    private MeasureListView imageListView;
    private IPatientInfoPresenter presenter;
    private TextView patientNameView;
    private TextView patientAgeView;
    private TextView hospitalView;
    private TextView patientNoView;
    private TextView studyNoView;
    private TextView studyTimeView;
    private TextView modalityView;
    private TextView filmCountView;
    private LinearLayout filmLayout;
    private ImageView attentionButton;
    private AttentionSelectDialog singleClassifyPicker;
    private AttentionCancelPanel multiClassifyPicker;
    private StudyActionView feeCheckPresenter;
    private AuthErrorView hospitalConfigPresenter;
    /**
     * favorSeries resets it to a single element, originalEntity, so the pos values passed back by
     * the classify callbacks are 0 and index into this list.
     */
    private List<SeriesEntity> seriesEntities = new ArrayList<>();
    private FeeCheckDialog feePrivacyDialog;
    private ImageView loadingImage;
    /**
     * Set by onCodeSent and passed to ImageActivity as grpcAddressHost; empty until that callback
     * arrives.
     */
    private String grpcHost = "";
    private View rootView;
    private SeriesView favorPresenter;
    private String studyId;
    private String studyUuid;
    private String hospitalCode;
    private View loadingView;
    private View formParentLayout;
    private Button applicationFormButton;
    private Button studyHistoryButton;
    private View patientDetailButton;
    private View shareButton;
    private View editFeeButton;
    private View editPatInfoButton;
    private View additionButton;
    private ApplicationFormBean applicationForm;
    private ArrayList<StudyHistoryBean> studyHistoryList;
    private UserInfoBean userInfo;
    private View emptyView;
    private EditPatInfoDialog privacyDialog;
    private ShareManager.SharePlatform shareChannel;
    private ShareDataBean shareData;
    private ShareSuccessDialog shareResultDialog;
    private NonWifiWarningDialog networkWarningDialog;
    private CacheWarningDialog cacheWarningDialog;
    private ShareSelectPlatformDialog shareDialog;
    /**
     * The tapped list and position are remembered while the non-Wi-Fi dialog is open so onContinue
     * can open the same series.
     */
    private AdapterView<?> pendingAdapterView;
    private int selectedImagePosition;

    /**
     * The presenter is rebuilt on each tap and asked for favorite classifies of element 0,
     * matching the index that later callbacks use with seriesEntities.
     */
    private void favorSeries() {
        seriesEntities.clear();
        seriesEntities.add(originalEntity);
        favorPresenter = new SeriesClassifyPresenter(this, this);
        SeriesEntity seriesEntity = seriesEntities.get(0);
        favorPresenter.loadFavorClassifies(seriesEntity, 0);
    }

    /**
     * Clears warning skips, reloads user info, redraws the header from the current studyEntity,
     * then requests study info and the hospital config; the reload button on the empty view also
     * runs this.
     */
    private void refreshPatientInfo() {
        skipWarningMap.clear();
        this.userInfo = UserShared.getUserInfo(this);
        updateInfoViews();
        presenter.loadStudyInfo(hospitalCode, studyUuid, studyId);
        hospitalConfigPresenter.loadHospitalConfig(hospitalCode);

        // With a null hospital code the fee button keeps its layout visibility and
        // feeCheckPresenter is not created.
        if (hospitalCode != null) {
            String ownHospitalCode = userInfo.getOwnHospitalCode();
            boolean isOwnHospital = hospitalCode.equals(ownHospitalCode);
            // Each permission is looked up by its key: patient update, fee check update and
            // authorized-hospital operation.
            boolean hasPatInfoPermission = ApiAuthority.getSecondApiPermission("ci_patient_update");
            boolean hasFeePermission = ApiAuthority.getSecondApiPermission("ci_feecheck_update");
            boolean hasPermission = ApiAuthority.getSecondApiPermission("ci_auth_hosp_operate");

            //查账判断
            if ((isOwnHospital && hasFeePermission && showEdit) || (hasPermission && hasFeePermission && showEdit)) {
                // Needs the fee permission and the show_edit extra, plus either the user's own
                // hospital or the authorized-hospital permission.
                editFeeButton.setVisibility(View.VISIBLE);
            } else {
                editFeeButton.setVisibility(View.GONE);
            }
            //查账或修改病人信息判断
            if ((isOwnHospital && (hasFeePermission || hasPatInfoPermission)) || (hasPermission && (hasFeePermission || hasPatInfoPermission))) {
                // Without this, feeCheckPresenter stays null and both edit handlers in onClick do
                // nothing.
                feeCheckPresenter = new PatPrivacyPresenterImpl(this);
            }
        }
    }

    /**
     * Header text comes from studyEntity, while the attention icon comes from originalEntity;
     * canAttention hides the icon whatever its state.
     */
    private void updateInfoViews() {
        hospitalView.setText("检查医院：  " + studyEntity.getHospitalName());
        patientNoView.setText("病人编号：  " + studyEntity.getPatNo());
        studyNoView.setText("检查编号：  " + studyEntity.getStudyNo());
        // A null or empty modality makes the view invisible; otherwise the text is set and
        // visibility is left unchanged.
        if (studyEntity.getModality() == null) {
            modalityView.setVisibility(View.INVISIBLE);
        } else if (studyEntity.getModality().length() == 0) {
            modalityView.setVisibility(View.INVISIBLE);
        } else {
            modalityView.setText(studyEntity.getModality());
        }
        studyTimeView.setText("检查时间：  " + studyEntity.getStudyTime());
        // The gender label is joined with the age when the age is non-empty, for example label G
        // and age "45" give "G / 45"; with a null or empty age only the label is shown.
        String gender = CodeDictionary.toGenderLabelOrEmpty(studyEntity.getPatGender());
        String age = studyEntity.getPatAge();
        if (age != null && age.length() > 0) {
            patientAgeView.setText(gender + " / " + age);
        } else {
            patientAgeView.setText(gender);
        }
        patientNameView.setText(studyEntity.getPatName());

        // The filled icon needs both a nonzero favor flag and a non-empty classify id list; either
        // one missing gives the plain icon.
        if (originalEntity.getFavor() != 0 && !StringUtils.isEmpty(originalEntity.getFavorClassifyIds())) {
            attentionButton.setImageResource(R.mipmap.icon_atteion_success);
        } else {
            attentionButton.setImageResource(R.mipmap.icon_atteion_btn);
        }

        attentionButton.setVisibility(canAttention ? View.VISIBLE : View.GONE);

        // Without a QR entity the share button starts visible; with one, hasQrPermission decides.
        if (qrCodeEntity == null) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(hasQrPermission(qrCodeEntity) ? View.VISIBLE : View.GONE);
        }
        // This check runs last: switch value 1 hides the share button, any other value keeps the
        // QR permission result.
        if (userInfo.getShareSwitch() == 1) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(qrCodeEntity == null || hasQrPermission(qrCodeEntity) ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * The disclaimer must be agreed before the share dialog, built in onCreate, gets the study's
     * identifiers and is shown.
     */
    private void showShareDialog() {
        new DisclaimerDialog(this, new DisclaimerDialog.DisclaimerListener() {
            @Override
            public void onAgree() {
                shareDialog.setShareInfo(studyEntity.getPntStudyUuid(),
                        studyEntity.getStudyTime(), studyEntity.getHospitalCode(), studyEntity.getPatName());
                shareDialog.show();
            }
        }).show();
    }

    private void openApplicationForm() {
        ApplicationFormDetailsActivity.start(this, applicationForm);
    }

    private void openStudyHistory() {
        StudyHistoryActivity.launch(this, studyHistoryList);
    }

    /**
     * An empty string counts as 0; any other value goes to Integer.parseInt, which throws
     * NumberFormatException for text that is not a plain integer such as " 12".
     */
    private int parseImageCount(String value) {
        if (value.equalsIgnoreCase("")) {
            return 0;
        }
        return Integer.parseInt(value);
    }

    /**
     * Runs before onCreate reads the intent, so the image adapter is built with the default showAi
     * of false and onCreate calls setShowAiResult afterwards.
     */
    private void initView() {
        reportListView = findViewById(R.id.report_lv);
        imageListView = findViewById(R.id.image_lv);

        imageAdapter = new ImageSeriesAdapter(this, imageSeriesList, seriesJpegMap, this, showAi);
        reportAdapter = new ReportSeriesAdapter(this, reportSeriesList);
        reportListView.setAdapter(reportAdapter);
        reportListView.setOnItemClickListener(this);
        imageListView.setAdapter(imageAdapter);
        imageListView.setOnItemClickListener(this);

        patientNameView = findViewById(R.id.patient_name);
        patientAgeView = findViewById(R.id.patient_age);
        hospitalView = findViewById(R.id.check_hospital);
        patientNoView = findViewById(R.id.patient_no);
        studyNoView = findViewById(R.id.check_no);
        studyTimeView = findViewById(R.id.check_time);
        modalityView = findViewById(R.id.check_type);
        filmLayout = findViewById(R.id.film_layout);
        filmCountView = findViewById(R.id.film_tv);
        filmLayout.setOnClickListener(this);
        attentionButton = findViewById(R.id.attention_btn);
        attentionButton.setOnClickListener(this);

        shareButton = findViewById(R.id.share_btn);
        shareButton.setOnClickListener(this);

        applicationFormButton = findViewById(R.id.bt_application_form);
        applicationFormButton.setOnClickListener(this);
        findViewById(R.id.bt_screen).setOnClickListener(this);
        studyHistoryButton = findViewById(R.id.bt_study_history);
        studyHistoryButton.setOnClickListener(this);
        patientDetailButton = findViewById(R.id.bt_pat_detail_info);
        patientDetailButton.setOnClickListener(this);
        patientDetailButton.setEnabled(true);
        formParentLayout = findViewById(R.id.ll_form_parent);
        editFeeButton = findViewById(R.id.iv_bt_edit_fee);
        editFeeButton.setOnClickListener(this);
        editPatInfoButton = findViewById(R.id.iv_bt_edit_patinfo);
        editPatInfoButton.setOnClickListener(this);

        additionButton = findViewById(R.id.bt_addition);
        additionButton.setVisibility(View.VISIBLE);
        additionButton.setOnClickListener(this);

        loadingView = findViewById(R.id.load_detail_anim);
        emptyView = findViewById(R.id.load_detail_empty);
        loadingImage = findViewById(R.id.load_empty_img_pro);

        // The loading view stays up until showAiSeries hides it or error swaps it for the empty
        // view.
        Animation loadingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_detail_anim);
        loadingImage.startAnimation(loadingAnim);
        loadingView.setVisibility(View.VISIBLE);

        findViewById(R.id.reload_detail_btn).setOnClickListener(v -> refreshPatientInfo());
    }

    /**
     * Shows the message, and swaps the loading view for the empty view only when all three lists
     * are empty, so a later failure keeps already loaded content on screen.
     */
    @Override
    public void error(String error) {
        dismissLoadingDialog();
        showDialog(error);
        if (imageSeriesList.size() <= 0 && reportSeriesList.size() <= 0 && filmSeriesList.size() <= 0) {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initBackBtn() {
        Button backBtn = findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(v -> onBackPressed());
    }


    /**
     * Pending download queues are cleared before the screen finishes.
     */
    @Override
    public void onBackPressed() {
        DownloadManager manager = DownloadManager.getInstance();
        manager.clearQueues();
        super.onBackPressed();
        LogUtils.debug(LOG_TAG, "onBackPressed");
        shareInProgress = false;
    }

    /**
     * Every branch falls through to resetting shareInProgress, so any tap after a share cancels
     * the pending result dialog in onRestart.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_screen:
                ScreenActivity.start(this, studyEntity.getHospitalCode(), studyEntity.getStudyId(), studyEntity.getStudyUuid());
                break;
            case R.id.bt_application_form:
                openApplicationForm();
                break;
            case R.id.bt_study_history:
                openStudyHistory();
                break;
            case R.id.attention_btn:
                favorSeries();
                break;
            case R.id.film_layout:
                FilmActivity.start(this, studyEntity, qrCodeEntity);
                break;
            case R.id.share_btn:
                showShareDialog();
                break;
            case R.id.bt_pat_detail_info:
                EditPatInfoActivity.start(this, studyEntity, null, 0, 0);
                break;
            case R.id.iv_bt_edit_fee:
                if (feeCheckPresenter != null) {
                    showLoadingDialog();
                    // The study time is parsed with the pattern yyyy-MM-dd HH:mm:ss and
                    // reformatted to yyyyMMdd for the request; the false flag asks for the
                    // fee-check flow.
                    String date = DateUtils.format2(DateUtils.parse(studyEntity.getStudyTime(), "yyyy-MM-dd HH:mm:ss"), "yyyyMMdd");
                    // showPrivacyInfo picks the fee dialog only when its editPatInfo argument is
                    // exactly false.
                    feeCheckPresenter.loadPrivacyInfo(studyEntity.getPntStudyUuid(), date, studyEntity.getHospitalCode(), false);
                }
                break;
            case R.id.iv_bt_edit_patinfo:
                if (feeCheckPresenter != null) {
                    showLoadingDialog();
                    String date = DateUtils.format2(DateUtils.parse(studyEntity.getStudyTime(), "yyyy-MM-dd HH:mm:ss"), "yyyyMMdd");
                    // Same request with the flag true, which leads showPrivacyInfo to the patient
                    // privacy dialog.
                    feeCheckPresenter.loadPrivacyInfo(studyEntity.getPntStudyUuid(), date, studyEntity.getHospitalCode(), true);
                }
                break;
            case R.id.bt_addition:
                // A fresh entity carries only the identifying fields and body part, so the
                // addition screen gets none of the series lists.
                SeriesEntity seriesEntity = new SeriesEntity();
                seriesEntity.setPatName(studyEntity.getPatName());
                seriesEntity.setPatNo(studyEntity.getPatNo());
                seriesEntity.setStudyNo(studyEntity.getStudyNo());
                seriesEntity.setStudyUuid(studyEntity.getStudyUuid());
                seriesEntity.setHospitalCode(studyEntity.getHospitalCode());
                seriesEntity.setExamBodyPart(studyEntity.getExamBodyPart());
                LogUtils.debug(LOG_TAG, "onClick: " + studyEntity.getExamBodyPart());
                AdditionActivity.start(this, seriesEntity, true);
                break;
            default:
                break;
        }
        shareInProgress = false;
    }

    /**
     * Order matters: views are created before the intent is read, and both presenters must exist
     * before refreshPatientInfo calls them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_detail);
        rootView = findViewById(R.id.activity_patient_info_before);
        initStatusBar();
        initBackBtn();
        EventBus.getDefault().register(this);
        initTitle();
        initView();
        // Resets the shared note string held by NoteStore; onDestroy clears it again.
        NoteStore.note = "";

        Intent intent = getIntent();
        studyEntity = (SeriesEntity) intent.getSerializableExtra("extra_study_entity");
        originalEntity = (SeriesEntity) intent.getSerializableExtra("extra_study_entity");
        showAi = intent.getBooleanExtra("isShowAi", false);
        canAttention = intent.getBooleanExtra("canAttention", true);
        showForm = intent.getBooleanExtra("show_form", true);
        qrCodeEntity = (QrCodeEntity) intent.getSerializableExtra("qr_entity");
        showEdit = intent.getBooleanExtra("show_edit", false);
        imageAdapter.setShowAiResult(showAi);
        // These ids come from the launch entity and stay fixed for refreshes, requisition and icon
        // loads, even after showAiSeries replaces studyEntity.
        studyId = studyEntity.getStudyId();
        studyUuid = studyEntity.getStudyUuid();
        hospitalCode = studyEntity.getHospitalCode();
        imageQrAnony = studyEntity.isImageQrAnony();


        if (!canAttention) {
            attentionButton.setVisibility(View.GONE);
        }

        if (showForm) {
            formParentLayout.setVisibility(View.VISIBLE);
        } else {
            formParentLayout.setVisibility(View.GONE);
        }

        // Created before refreshPatientInfo, which calls loadStudyInfo on this presenter and
        // loadHospitalConfig on the next one.
        presenter = new PatientInfoPresenter(this);
        hospitalConfigPresenter = new CriticalWordPresenter(this, true);
        refreshPatientInfo();
        // The selected platform and the share result are stored so onRestart can show the link
        // when the user returns from the sharing app; dismiss and error clear the pending flag.
        shareDialog = new ShareSelectPlatformDialog(this, new ShareSelectPlatformDialog.ShareDialogListener() {
            @Override
            public void onPlatformSelected(ShareManager.SharePlatform platform) {
                shareChannel = platform;
            }

            @Override
            public void onShareSuccess(ShareDataBean shareData) {
                shareInProgress = true;
                PatientInfoActivity.this.shareData = shareData;
            }

            @Override
            public void onDismiss(Dialog dialog) {
                shareInProgress = false;
            }

            @Override
            public void onShareError(String message) {
                PatientInfoActivity.this.error(message);
                shareInProgress = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unregister pairs with the register in onCreate, so event callbacks stop after
        // destruction.
        NoteStore.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Updates only positions that openImage has already stored; an event for index 2 with no entry
     * for 2 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AiResultCloseEvent closeEvent) {
        int key = closeEvent.index;
        if (aiProgressMap.get(key) != null) {
            aiProgressMap.put(key, closeEvent.closeAll);
        }
    }

    /**
     * Report rows open a PDF viewer or the report screen; image rows go through a storage check
     * and an optional non-Wi-Fi warning before openImage.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == reportListView.getId()) {
            SeriesEntity.ReportSeriesBean series = (SeriesEntity.ReportSeriesBean) parent.getItemAtPosition(position);
            if (series != null) {
                // Reports of type "pdf" open in ShowPDFActivity and return early; other types open
                // ReportActivity with the series, its source and the current study.
                if (series.getReportType().equals("pdf")) {
                    ShowPDFActivity.start(this, series, hospitalCode);
                    return;
                } else {
                    Intent intent = new Intent(this, ReportActivity.class);
                    intent.putExtra("extra_series_entity", series);
                    intent.putExtra("reportType", series.getReportSource());
                    intent.putExtra("extra_study_entity", studyEntity);
                    startActivity(intent);
                }
            }
        } else if (parent.getId() == imageListView.getId()) {
            long availableExternalStorageSize = StorageUtils.availableExternalBytes();
            // 1073741824 bytes is 1 GiB; a value of -1 does not block, so only a known free size
            // under 1 GiB stops the open.
            if (availableExternalStorageSize != -1 && availableExternalStorageSize < 1073741824L) {
                new ConfirmDialog2(this, "", "手机内部储存空间不足", null, null).show();
                return;
            }
            int networkType = NetworkUtils.getNetworkType(this);
            // The warning preference defaults to true when unset.
            Boolean networkWarning = PrefsHelper.get("app_setting", "app_setting_network_warning", true);
            SeriesEntity.ImageSeriesBean series = (SeriesEntity.ImageSeriesBean) parent.getItemAtPosition(position);
            Boolean showWarning = skipWarningMap.get(series.getSeriesUuid());
            showWarning = showWarning == null ? true : showWarning;
            // The warning shows only when all three hold: network type 1, the preference enabled,
            // and no earlier continue for this series.
            if ((networkType == 1) && networkWarning && showWarning) {
                pendingAdapterView = parent;
                selectedImagePosition = position;
                // The dialog is created once and reused, with this activity as its listener, which
                // leads to onContinue or onCancel2.
                if (networkWarningDialog == null) {
                    networkWarningDialog = new NonWifiWarningDialog(this);
                    networkWarningDialog.setActionListener(this);
                }
                networkWarningDialog.show();
            } else {
                // Records whether the network type is 1 so ImageActivity receives that state.
                showNetworkWarning = networkType == 1;
                openImage(parent, position);
            }
        }
        shareInProgress = false;
    }

    /**
     * Reloads with the current studyEntity's identifiers rather than the fields captured in
     * onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPatDetailInfoChanged(PatDetailUpdateEvent event) {
        LogUtils.debug(LOG_TAG, "onPatDetailInfoChanged");
        presenter.loadStudyInfo(studyEntity.getHospitalCode(), studyEntity.getStudyUuid(), studyEntity.getStudyId());
    }

    /**
     * Runs when the user comes back from the sharing app; only the three WeChat platforms show the
     * result, and other platforms leave shareInProgress set until the next tap or back press.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (shareInProgress && shareData != null) {
            if (shareChannel == ShareManager.SharePlatform.WeChatSession
                    || shareChannel == ShareManager.SharePlatform.WeChatTimeline
                    || shareChannel == ShareManager.SharePlatform.WeChatFavorite) {
                // The dialog is created once; if it is still showing it is dismissed before new
                // content is set and shown again.
                if (shareResultDialog == null) {
                    shareResultDialog = new ShareSuccessDialog(this);
                }
                if (shareResultDialog.isShowing()) {
                    shareResultDialog.dismiss();
                }
                String message = getResources().getString(R.string.share_url_success);
                // The full link is AppConfig.BASE_URL followed by the path returned by the share
                // call, shown with its encryption code.
                String url = AppConfig.BASE_URL + shareData.getUrl();
                shareResultDialog.setContent(message, url, shareData.getEncCode());
                shareResultDialog.show();
                shareInProgress = false;
            }
        }
    }

    /**
     * Checks free storage first and returns without the cache check when it is under 1 GiB;
     * otherwise the cache check runs only when the cache warning preference is on, default off.
     */
    @Override
    protected void onStart() {
        super.onStart();
        long availableExternalStorageSize = StorageUtils.availableExternalBytes();
        if (availableExternalStorageSize != -1 && availableExternalStorageSize < 1073741824L) {
            new ConfirmDialog2(this, "", "手机内部储存空间不足", null, null).show();
            return;
        }
        Boolean openCacheWarning = PrefsHelper.get("app_setting", "app_setting_cache_warning", false);
        if (openCacheWarning != null ? openCacheWarning : false) {
            Long cacheThreshold = PrefsHelper.get("app_setting", "app_setting_cache_threshold", -1L);
            cacheThreshold = cacheThreshold != null ? cacheThreshold : -1L;
            // A threshold of -1 means none is stored, so the first entry of
            // AppConfig.FILE_SIZE_LIMITS is saved and used.
            if (cacheThreshold == -1L) {
                PrefsHelper.put("app_setting", "app_setting_cache_threshold", AppConfig.FILE_SIZE_LIMITS[0]);
                cacheThreshold = AppConfig.FILE_SIZE_LIMITS[0];
            }
            // Warns at 98% of the threshold: a threshold of 1000 triggers the dialog once the
            // cache size reaches 980. The dialog is created once and not shown twice.
            if (StorageDirs.getCacheSize() >= cacheThreshold * 0.98F) {
                if (cacheWarningDialog == null) {
                    cacheWarningDialog = new CacheWarningDialog(this);
                    cacheWarningDialog.setActionListener(this);
                }
                if (!cacheWarningDialog.isShowing()) {
                    cacheWarningDialog.show();
                }
            }
        }
    }

    /**
     * Both save callbacks show their success message and then close the loading dialog opened
     * before the request.
     */
    @Override
    public void onPatientInfoSaved() {
        String message = getResources().getString(R.string.edit_pat_privacy_success);
        showDialog(message);
        dismissLoadingDialog();
    }

    @Override
    public void onFeeCheckSaved() {
        String message = getResources().getString(R.string.edit_pat_feecheck_success);
        showDialog(message);
        dismissLoadingDialog();
    }

    /**
     * Takes a loaded study: the new entity replaces studyEntity, keeping the old body part and the
     * launch anonymity flag, then the header is redrawn and the three sections are rebuilt.
     */
    @Override
    public void showAiSeries(SeriesEntity series) {
        LogUtils.debug(LOG_TAG, "showSeriesInfo" + series);
        if (series == null) {
            return;
        }
        // The body part is read before the swap because the incoming entity's value is overwritten
        // with the previous one, null when there was no previous study.
        String examBodyPart = null;
        if (studyEntity != null) {
            examBodyPart = studyEntity.getExamBodyPart();
        }
        studyEntity = series;
        studyEntity.setExamBodyPart(examBodyPart);
        if (studyEntity != null) {
            studyEntity.setImageQrAnony(imageQrAnony);
        }
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        updateInfoViews();
        int patCount = 0;
        // Every image series gets its thumbnail: an icon URL by icon key when one exists, otherwise
        // its image list. patCount sums image counts. For example, counts "120", "60" and "" give
        // "3序列  共180张".
        for (SeriesEntity.ImageSeriesBean seriesBean : series.getImageSeries()) {
            if (!StringUtils.isEmpty(seriesBean.getIconKey())) {
                presenter.loadIconUrl(qrCodeEntity, seriesBean.getIconKey(), hospitalCode,
                        studyUuid, seriesBean.getSeriesUuid(), seriesBean.getSeriesId());
            } else {
                presenter.loadImageList(qrCodeEntity, seriesBean, hospitalCode, studyUuid);
            }
            patCount += parseImageCount(seriesBean.getImageCount());
        }

        // Clearing before addAll keeps repeated loads, from reload or PatDetailUpdateEvent, from
        // duplicating rows.
        imageSeriesList.clear();
        reportSeriesList.clear();
        filmSeriesList.clear();

        imageSeriesList.addAll(series.getImageSeries());
        imageAdapter.notifyDataSetChanged();
        // Each section and its title are shown only when its list is non-empty.
        if (imageSeriesList.size() != 0) {
            findViewById(R.id.image_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.image_title).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.image_size)).setText(imageSeriesList.size() + "序列  共" + patCount + "张");
        } else {
            findViewById(R.id.image_layout).setVisibility(View.GONE);
            findViewById(R.id.image_title).setVisibility(View.GONE);
        }

        reportSeriesList.addAll(series.getReportSeries());
        reportAdapter.notifyDataSetChanged();
        if (reportSeriesList.size() == 0) {
            findViewById(R.id.report_lv_layout).setVisibility(View.GONE);
            findViewById(R.id.report_title).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.report_size)).setText(reportSeriesList.size() + "份报告");
            findViewById(R.id.report_lv_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.report_title).setVisibility(View.VISIBLE);
        }

        // Films have no list adapter; only the count is written to the two film text views.
        filmSeriesList.addAll(series.getFilmSeries());
        if (filmSeriesList.size() == 0) {
            filmLayout.setVisibility(View.GONE);
            findViewById(R.id.film_title).setVisibility(View.GONE);
        } else {
            filmLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.film_title).setVisibility(View.VISIBLE);
            filmCountView.setText("共" + filmSeriesList.size() + "张");
            ((TextView) findViewById(R.id.file_size)).setText("共" + filmSeriesList.size() + "张");
        }

        // The requisition and study history loads are skipped for anonymous QR studies and when
        // the form is hidden. downloadSeriesImages always runs.
        if (showForm && !imageQrAnony) {
            presenter.loadRequisition(studyId, studyUuid, hospitalCode);
        }
        if (showForm && !imageQrAnony) {
            presenter.loadStudyHistory(series.getHospitalCode(), series);
        }
        presenter.downloadSeriesImages(series, qrCodeEntity);
    }

    /**
     * pos indexes seriesEntities, which holds originalEntity at 0 after favorSeries.
     */
    @Override
    public void addFavorClassify(String classifyName, int pos) {
        SeriesEntity seriesEntity = seriesEntities.get(pos);
        favorPresenter = new SeriesClassifyPresenter(this, this);
        favorPresenter.addFavorClassify(seriesEntity, pos, classifyName);
    }

    @Override
    public void onCodeSent(String host) {
        grpcHost = host;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationImageUpdate updateEvent) {
        locationUpdate = updateEvent;
    }


    /**
     * The extra keys here must match those read in onCreate; startFromFragment writes the same
     * keys using the fragment's context.
     */
    public static void start(Activity activity, SeriesEntity seriesEntity, QrCodeEntity qrCodeEntity,
                             boolean showAi, boolean showForm, boolean canAttention, boolean showEdit) {
        Intent detailIntent = new Intent(activity, PatientInfoActivity.class);
        detailIntent.putExtra("qr_entity", qrCodeEntity);
        detailIntent.putExtra("extra_study_entity", seriesEntity);
        detailIntent.putExtra("isShowAi", showAi);
        detailIntent.putExtra("show_form", showForm);
        detailIntent.putExtra("show_edit", showEdit);
        detailIntent.putExtra("canAttention", canAttention);
        activity.startActivity(detailIntent);
    }

    public static void startFromFragment(Fragment fragment, SeriesEntity seriesEntity, QrCodeEntity qrCodeEntity,
                                         boolean showAi, boolean showForm, boolean canAttention, boolean showEdit) {
        Intent detailIntent = new Intent(fragment.getContext(), PatientInfoActivity.class);
        detailIntent.putExtra("qr_entity", qrCodeEntity);
        detailIntent.putExtra("extra_study_entity", seriesEntity);
        detailIntent.putExtra("isShowAi", showAi);
        detailIntent.putExtra("show_form", showForm);
        detailIntent.putExtra("canAttention", canAttention);
        detailIntent.putExtra("show_edit", showEdit);
        fragment.startActivity(detailIntent);
    }


    /**
     * The first image's jpeg becomes the thumbnail, stored under the series id.
     */
    @Override
    public void showAiImageList(SeriesEntity.ImageSeriesBean current, List<ImageListResponse.ImageListEntity> imageResults) {
        seriesJpegMap.put(current.getSeriesId(), imageResults.get(0).getImageResult().getJpeg());
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAiResult(String iconKey, String iconUrl) {
        seriesJpegMap.put(iconKey, iconUrl);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * A null form disables the button, so openApplicationForm runs only with a loaded form.
     */
    @Override
    public void showAiApplicationForm(ApplicationFormBean form) {
        if (form != null) {
            applicationForm = form;
            applicationFormButton.setEnabled(true);
        } else {
            applicationFormButton.setEnabled(false);
        }
    }

    /**
     * Drops entries whose UUID equals the current study, walking backward so removals do not shift
     * entries not yet visited; 3 entries with one match leave 2 and enable the button, and a null
     * or empty list disables it.
     */
    @Override
    public void showAiHistory(List<StudyHistoryBean> history) {
        if (history != null && history.size() > 0) {
            int count = history.size();
            if (studyUuid != null) {
                for (int i = count - 1; i >= 0; i--) {
                    StudyHistoryBean studyHistoryBean = history.get(i);
                    String uuid = studyHistoryBean.getStudyUuid();
                    if (studyUuid.equals(uuid)) {
                        history.remove(studyHistoryBean);
                    }
                }
            }
            if (history.size() > 0) {
                // The filtered history is copied into a new list before it is stored.
                studyHistoryList = new ArrayList<>(history);
                studyHistoryButton.setEnabled(true);
            } else {
                studyHistoryButton.setEnabled(false);
            }
        } else {
            studyHistoryButton.setEnabled(false);
        }
    }

    /**
     * Success clears needRestore so openImageActivity launches ImageActivity instead of asking for
     * another restore; failure shows the archived-files dialog, created once and reused.
     */
    @Override
    public void showAiData(boolean isSuccess, AIDataBean dataBean, SeriesEntity.ImageSeriesBean seriesBean) {
        dismissLoadingDialog();
        if (isSuccess) {
            studyEntity.setNeedRestore(false);
            openImageActivity(dataBean, seriesBean);
        } else {
            if (archiveDialog == null) {
                archiveDialog = new ConfirmDialog2(this, null, "影像文件已归档，需要重新获取，\n" +
                        "请3-5分钟后继续查看", null, null);
            }
            archiveDialog.show();
        }
    }

    /**
     * With no existing info the dialog saves through fillPatientInfo; otherwise submitPatientInfo
     * also sends the info's fee. Name, ID card and phone are prefilled only when the dialog is not
     * already showing.
     */
    private void showPrivacyDialog(final PatPrivacyInfo info) {
        if (privacyDialog == null) {
            privacyDialog = new EditPatInfoDialog(this);
            privacyDialog.setListener(new EditPatInfoDialog.EditPatListener() {
                @Override
                public void onSave(String phone, String idCard) {
                    privacyDialog.dismiss();
                    if (feeCheckPresenter != null) {
                        showLoadingDialog();
                        if (info == null) {
                            LogUtils.debug(LOG_TAG, "StudyTime :" + studyEntity.getStudyTime());
                            String date = DateUtils.format2(DateUtils.parse(studyEntity.getStudyTime(), "yyyy-MM-dd HH:mm:ss"), "yyyyMMdd");
                            feeCheckPresenter.fillPatientInfo(studyEntity.getPntStudyUuid(), phone, idCard, studyEntity.getHospitalCode(),
                                    date);
                        } else {
                            String date = DateUtils.format2(DateUtils.parse(studyEntity.getStudyTime(), "yyyy-MM-dd HH:mm:ss"), "yyyyMMdd");
                            feeCheckPresenter.submitPatientInfo(studyEntity.getPntStudyUuid(), phone, idCard,
                                    info.getFee(), studyEntity.getHospitalCode(), date);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    privacyDialog.dismiss();
                }
            });
        }
        LogUtils.debug(LOG_TAG, "patPrivacyInfo:" + info);
        if (!privacyDialog.isShowing()) {
            privacyDialog.setName(studyEntity.getPatName());
            if (info != null) {
                privacyDialog.setIdCard(info.getIdCardNo());
                privacyDialog.setPhone(info.getMobile());
            } else {
                // With no info both fields are set to null so values from an earlier study are not
                // reused.
                privacyDialog.setIdCard(null);
                privacyDialog.setPhone(null);
            }
            privacyDialog.show();
        }
    }

    /**
     * Cancelling the non-Wi-Fi warning sets showNetworkWarning to true; cancelling the cache
     * warning opens the cache settings screen.
     */
    @Override
    public void onCancel2(Dialog dialog) {
        if (dialog == networkWarningDialog) {
            showNetworkWarning = true;
        } else if (dialog == cacheWarningDialog) {
            CacheSettingsActivity.start(this);
        }
    }

    /**
     * A null info shows nothing; otherwise the dialog is prefilled with the fee and skip flag, and
     * saving sends the user's choice along with the info's skip flag to checkFee.
     */
    private void showFeeDialog(final PatPrivacyInfo info) {
        if (info == null) {
            return;
        }
        if (feePrivacyDialog == null) {
            feePrivacyDialog = new FeeCheckDialog(this);
            feePrivacyDialog.setListener(new FeeCheckDialog.FeeCheckListener() {
                @Override
                public void onSave(boolean isFeeCheck) {
                    feePrivacyDialog.dismiss();
                    if (feeCheckPresenter != null) {
                        showLoadingDialog();
                        String date = DateUtils.format2(DateUtils.parse(studyEntity.getStudyTime(), "yyyy-MM-dd HH:mm:ss"), "yyyyMMdd");
                        feeCheckPresenter.checkFee(studyEntity.getPntStudyUuid(), studyEntity.getHospitalCode(),
                                isFeeCheck, info.isSkipFeeCheck(), date);
                    }
                }

                @Override
                public void onCancel() {
                    feePrivacyDialog.dismiss();
                }
            });
        }
        if (!feePrivacyDialog.isShowing()) {
            feePrivacyDialog.setFee(info.getFee());
            feePrivacyDialog.setChecked(info.isSkipFeeCheck());
            feePrivacyDialog.show();
        }
    }

    /**
     * AI results show only when showAi is set and the series has a valid AI conclusion; the first
     * open of a position shows AI progress and stores false, so later opens skip it unless an
     * AiResultCloseEvent changed the entry.
     */
    private void openImage(AdapterView<?> parent, int position) {
        LogUtils.debug(LOG_TAG, "position:" + position);
        SeriesEntity.ImageSeriesBean series = (SeriesEntity.ImageSeriesBean) parent.getItemAtPosition(position);
        if (series != null) {
            AIDataBean dataBean = new AIDataBean();
            dataBean.isShowAi = showAi && AiConclusionChecker.hasValidAiConclusion(series);
            dataBean.imageSeriesBean = series;
            dataBean.index = position;
            Boolean showProgress = aiProgressMap.get(position);
            if (showProgress == null) {
                dataBean.isShowAiProgress = true;
                aiProgressMap.put(position, false);
            } else {
                dataBean.isShowAiProgress = showProgress;
            }
            openImageActivity(dataBean, series);
        }
    }

    /**
     * If the study needs restoring, a single restore request for this study is sent and the
     * loading dialog is shown; showAiData continues the open once the restore is answered.
     */
    private void openImageActivity(AIDataBean dataBean, SeriesEntity.ImageSeriesBean series) {
        if (studyEntity.isNeedRestore()) {
            ArrayList<IPatientInfoPresenter.Restore> requests = new ArrayList<>();
            IPatientInfoPresenter.Restore request = new IPatientInfoPresenter.Restore();
            request.setHospitalCode(studyEntity.getHospitalCode());
            request.setStudyId(studyEntity.getStudyId());
            request.setStudyUuid(studyEntity.getStudyUuid());
            requests.add(request);
            presenter.restoreAiData(requests, dataBean, series);
            showLoadingDialog();
        } else {
            Intent intent = new Intent(PatientInfoActivity.this, ImageActivity.class);
            intent.putExtra("extra_series_id", series.getSeriesId());
            intent.putExtra("extra_series_uuid", series.getSeriesUuid());
            intent.putExtra("qr_entity", qrCodeEntity);
            intent.putExtra("grpcAddressHost", grpcHost);
            // A clone is sent with the film and report lists set to null, so ImageActivity gets
            // the study without those lists and studyEntity itself keeps them.
            SeriesEntity clone = studyEntity.clone();
            clone.setFilmSeries(null);
            clone.setReportSeries(null);
            intent.putExtra("extra_study_entity", clone);
            intent.putExtra("location_data", locationUpdate);
            intent.putExtra("ai_data", dataBean);
            intent.putExtra("show_network_warning", showNetworkWarning);
            startActivity(intent);
        }
    }


    /**
     * Only the non-Wi-Fi dialog is handled: its series is marked so later taps skip the warning
     * until the next refresh, then it opens; showNetworkWarning keeps its previous value here.
     */
    @Override
    public void onContinue(Dialog dialog) {
        if (dialog == networkWarningDialog) {
            SeriesEntity.ImageSeriesBean series = (SeriesEntity.ImageSeriesBean) pendingAdapterView.getItemAtPosition(selectedImagePosition);
            if (series != null) {
                String uuid = series.getSeriesUuid();
                skipWarningMap.put(uuid, false);
            }
            openImage(pendingAdapterView, selectedImagePosition);
        }
    }

    /**
     * Only an explicit false opens the fee dialog; null or true opens the patient privacy dialog.
     */
    @Override
    public void showPrivacyInfo(PatPrivacyInfo info, Boolean editPatInfo) {
        dismissLoadingDialog();
        if (editPatInfo != null && editPatInfo.equals(false)) {
            showFeeDialog(info);
        } else {
            showPrivacyDialog(info);
        }
    }

    /**
     * False for a null entity, an empty hospital code or no stored user; true for the user's own
     * hospital; otherwise the authorized hospitals are checked, then the area hospitals.
     */
    private boolean hasQrPermission(QrCodeEntity entity) {
        if (entity != null) {
            String hospital = entity.getHospitalCode();
            UserInfoBean loginInfo = UserShared.getUserInfo(this);
            if (TextUtils.isEmpty(hospital) || loginInfo == null) {
                return false;
            }
            if (hospital.equals(loginInfo.getOwnHospitalCode())) {
                return true;
            }
            boolean containAuth = UserShared.includedInAuthHospitals(hospital, loginInfo);
            if (!containAuth) {
                containAuth = UserShared.includedInAreaHospitals(hospital, loginInfo);
            }
            return containAuth;
        }
        return false;
    }


    /**
     * No favorite ids opens the picker with nothing selected; exactly one id unfavors directly
     * with empty ids; two or more, such as "3,7", open the cancel panel with those ids
     * preselected.
     */
    @Override
    public void showSeriesClassify(SeriesEntity seriesEntity, int pos, List<AttentionClassifyModel> models) {
        if (StringUtils.isEmpty(seriesEntity.getFavorClassifyIds())) {
            singleClassifyPicker = new AttentionSelectDialog(this, rootView, pos);
            singleClassifyPicker.setData(models);
            ArrayList<String> selectedItem = new ArrayList<>();
            singleClassifyPicker.setPresenter(this);
            singleClassifyPicker.show2(selectedItem, true);
        } else {
            int classifyCount = seriesEntity.getFavorClassifyIds().split(",").length;
            if (classifyCount < 2) {
                boolean status = false;
                favorPresenter = new SeriesClassifyPresenter(this, this);
                favorPresenter.updateFavorStudy(seriesEntity, pos, "", status);
            } else {
                multiClassifyPicker = new AttentionCancelPanel(this, rootView, pos);
                multiClassifyPicker.setModels(models);
                List selectedItem = Arrays.asList(seriesEntity.getFavorClassifyIds().split(","));
                multiClassifyPicker.setPresenter(this);
                multiClassifyPicker.showPanel(selectedItem, true);
            }
        }
    }

    @Override
    public void showSeriesChoiceWithNote(SeriesEntity seriesEntity, int pos, String classifyIds, Boolean isAdd) {
        // Empty ids clear the favor flag and show the plain icon; any ids set it to 1 and show the
        // filled icon.
        seriesEntity.setFavorClassifyIds(classifyIds);
        if (StringUtils.isEmpty(classifyIds)) {
            seriesEntity.setFavor(0);
            attentionButton.setImageResource(R.mipmap.icon_atteion_btn);
        } else {
            seriesEntity.setFavor(1);
            attentionButton.setImageResource(R.mipmap.icon_atteion_success);
        }
        seriesEntities.set(pos, seriesEntity);
        //广播关注状态变化
        boolean attentionState = seriesEntity.getFavor() == 1;
        // Posts the new favor state, study UUID and ids so other screens can update the same
        // study.
        EventPoster.postTripleEvent(attentionState, seriesEntity.getStudyUuid(), seriesEntity.getFavorClassifyIds());
        if (isAdd) {
            ToastUtil.show(this, "收藏成功");
        } else {
            ToastUtil.show(this, "取消收藏成功");
        }
    }

    @Override
    public void showSeriesChoice(SeriesEntity seriesEntity, int pos) {
        favorPresenter = new SeriesClassifyPresenter(this, this);
        favorPresenter.loadFavorClassifies(seriesEntity, pos);
    }

    /**
     * Reuses the current presenter when one exists and applies the ids to the entity at pos in
     * seriesEntities.
     */
    @Override
    public void updateFavorStudy(String classifyIds, int pos, Boolean isAdd) {
        if (favorPresenter == null) {
            favorPresenter = new SeriesClassifyPresenter(this, this);
        }
        SeriesEntity seriesEntity = seriesEntities.get(pos);
        favorPresenter.updateFavorStudy(seriesEntity, pos, classifyIds, isAdd);
    }
}
