/*
 * Edits one search filter (a Search object) for one of four list screens, chosen by the
 * "search_type" int extra, and returns it to the caller. onCreate binds the views, creates the
 * presenter, and then calls initSearchByType. That method loads the cached Search for the type and
 * picks which rows and status arrays apply; refreshViews then copies that Search into the views.
 * Popups, dialogs and grid adapters write the user's choices straight back into the shared search
 * object and into the list fields. The presenter answers asynchronously through the
 * SearchResultView callbacks, which refill checkEntities, authWardItems, patSectionItems and
 * hospitalList in place. submitSearch copies the remaining text fields into search and saves it to
 * SearchCache under a per-type key. It then returns search as the "search" extra and finishes.
 */
package cn.quaderex.feitu.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.model.CheckBean;
import cn.quaderex.common2.util.DateUtils;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.cache.SearchCache;
import cn.quaderex.listener.HospitalSelectListener;
import cn.quaderex.listener.OnClassifySelectListener;
import cn.quaderex.listener.StatusSelectCallback;
import cn.quaderex.feitu.adapter.AttributeAdapter;
import cn.quaderex.feitu.adapter.AuthWardItem;
import cn.quaderex.feitu.adapter.PatSectionItem;
import cn.quaderex.feitu.adapter.SearchTypeAdapter;
import cn.quaderex.feitu.adapter.SimpleSearchTypeAdapter;
import cn.quaderex.feitu.callback.SearchResultView;
import cn.quaderex.feitu.listener.CheckListener;
import cn.quaderex.feitu.listener.StateListener;
import cn.quaderex.feitu.listener.ToggleListener;
import cn.quaderex.feitu.presenter.contract.HospitalSearchView;
import cn.quaderex.feitu.presenter.impl.SearchPresenterImpl;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.view.AreaPickerDialog;
import cn.quaderex.feitu.view.HospitalSelectDialog;
import cn.quaderex.feitu.view.HospitalSelectDialog2;
import cn.quaderex.feitu.view.PatSectionSelectDialog;
import cn.quaderex.feitu.view.StatusSelectPanel;
import cn.quaderex.model.entity.CheckEntity;
import cn.quaderex.model.entity.Search;
import cn.quaderex.model.entity.SearchHospitalBean;
import cn.quaderex.model.entity.StatusReportPACSModel;
import cn.quaderex.util.StringUtils;
import cn.quaderex.util.UiUtils;
import cn.quaderex.view.GoalPickerPopupAlt;
import cn.quaderex.view.HospitalPickerPopup;
import cn.quaderex.view.picker.DatePickerPopup;
import cn.quaderex.view.picker.DateSelectListener;
import cn.quaderex.view.picker.HourPickerPopup;
import cn.quaderex.view.picker.HourSelectListener;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the grid, dialog and presenter callback interfaces itself, so adapters, dialogs and
 * SearchPresenterImpl call back into this activity and mutate its fields directly.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, CheckListener, SearchResultView, HospitalSelectDialog2.SelectCallback, ToggleListener, StateListener {

    private static final String TAG = SearchActivity.class.getSimpleName();

    /**
     * Values of the "search_type" extra. initSearchByType compares the extra with these; a missing
     * extra reads as 0 and takes the patient-list branch there.
     */
    private static final int SEARCH_FROM_LIST = 0;
    private static final int SEARCH_FROM_CLOUND_PACS = 1;
    private static final int SEARCH_FROM_DIA_SEND = 2;
    private static final int SEARCH_FROM_DIA_RECEIVER = 3;

    //云PACS状态选择
	private static final int[] CLOUD_PACS_STATUS_VALUES = new int[] { -1, 0, 1, 2, 3, 4 };
	
	//患者端状态选择
	private static final int[] PATIENT_PACS_STATUS_VALUES = new int[] { -1, 0, 4 };

	//云PACS 报告状态选择
	private static final int[] CLOUD_REPORT_STATUS_VALUES = new int[] { -1, 2, 5, 1 };

	//患者端报告状态选择
	private static final int[] PATIENT_REPORT_STATUS_VALUES = new int[] { -1, 2, 1 };

    /**
     * Parallel to the diagnosis send and receiver string-array resources. An entry can be a
     * comma-joined list: picking send index 2 stores "1,2,3,4,5,6" through setDiagnosisStatus.
     */
    private static final String[] DIAGNOSIS_SEND_STATUS_VALUES = new String[]{"-1", "0", "1,2,3,4,5,6", "7"};
    private static final String[] DIAGNOSIS_RECEIVER_STATUS_VALUES = new String[]{"-1", "6", "1", "2", "3", "4", "5", "7", "10"};

    /**
     * Created in onCreate after initView and before initSearchByType, which already issues
     * presenter loads.
     */
    private HospitalSearchView presenter;

    /**
     * The filter under edit. It is replaced from SearchCache in initSearchByType and by a new
     * Search in resetSearch, and every popup callback writes into whichever instance is current.
     */
    private Search search;
    /**
     * Mirrors of indices stored in search. They give the initial selection when a picker popup is
     * first built.
     */
    private int reportStatusIndex;
    private int pacsStatusIndex;
    private String[] pacsStatusArray;
    private String[] reportStatusArray;
    private int[] pacsStatusValues;
    private int[] reportStatusValues;
    private String[] clinicTypeArray;
    private int clinicSourceIndex;

    private int diagnosisSendIndex;
    private int diagnosisReceiverIndex;

    private View rootView;
    /**
     * The modality list shown in imageTypeGrid. The adapter and search.setModalityList receive
     * this same instance, so it is cleared and refilled in place and each change needs
     * notifyDataSetChanged. When present, the "全选" entry sits last.
     */
    private List<CheckEntity> checkEntities = new ArrayList<>();
    private CheckEntity allImageTypeEntity;
    private GridView imageTypeGrid;
    private SearchTypeAdapter imageTypeAdapter;

    private AreaPickerDialog areaDialog;
    private SearchHospitalBean areaHospital;
    private String zoneName;

    private String[] diagnosisSendArray;
    private String[] diagnosisReceiverArray;

    /**
     * Holds the raw "search_type" extra; every branch in the activity switches on it.
     */
    private int searchType = 0;

    private TextView startDateText;
    private TextView endDateText;
    private TextView startHourText;
    private TextView endHourText;
    private TextView todayText;
    private TextView threeDayText;
    private TextView weekText;

    private TextView clinicNoText;
    private TextView patientNameText;
    private TextView patientNoText;
    private TextView checkTypeText;

    private TextView patSectionText, authWardsText;
    private TextView pacsStatusText;
    private TextView reportStatusText;
    private TextView clinicTypeText;
    private TextView diagnosisStatusText;
    private TextView hospitalText, hospitalTitleText;
    private TextView selectAreaText;

    private HospitalSelectDialog2 areaHospitalDialog;
    //云PACS，诊断接收专用（这两种可以多选），普通查询时单选
    private List<SearchHospitalBean> selectedHospitals;

    private View hospitalParent;
    private View pacsStatusParent;
    private View reportStatusParent;
    private View authWardsParent;
    private View patSectionParent;
    private View diagnosisStatusParent;
    private View pacsYiyangParent, pacsPropertyParent;

    private View selectAreaParent;
    /**
     * True only for the patient list when the user has area hospitals; refreshViews uses it to
     * decide whether the area row is shown.
     */
    private boolean hasAreaHospitals;
    private GridView yinyangGrid, propertyGrid;
    private AttributeAdapter yinyangAdapter;
    private SimpleSearchTypeAdapter propertyAdapter;
    /**
     * Yin/yang and property choices for the cloud PACS screen. Index 0 is "全选", and onToggle and
     * onStateChanged rely on those positions.
     */
    private List<CheckEntity> yinyangEntities = new ArrayList<>();
    private List<CheckEntity> propertyEntities = new ArrayList<>();

    private UserInfoBean userInfo;

    /**
     * Comma-joined modality types built in submitSearch and stored with search.setModality.
     */
    private String modalityString = "";
    private String beginDate = "";
    private String endDate = "";
    private int hospitalIndex;
    private String hospitalCode = "";
    private String hospitalName = "";

    private PatSectionSelectDialog patSectionDialog;
    private HospitalSelectDialog authWardDialog;
    /**
     * Filled by showNameList and showTagList from presenter results. Each item carries its own
     * selected flag, which the dialogs display and refreshViews sets from the stored search.
     */
    private List<PatSectionItem> patSectionItems = new ArrayList<>();
    private List<AuthWardItem> authWardItems = new ArrayList<>();
    /**
     * Filled in place by showSearchHospitals and showHospitalMatches. The same instance is passed
     * to the hospital pickers.
     */
    private List<SearchHospitalBean> hospitalList = new ArrayList<>();

    private DatePickerPopup dateDialog;
    /**
     * "1", "3" and "7" mark the today, three-day and week quick ranges, and "0" a manual range.
     * refreshViews recomputes dates for the quick ranges instead of reusing stored ones.
     */
    private String searchTimeStyle = "0";
    /**
     * Hours are kept as four characters "HHmm". The substring(0, 2) and substring(2, 4) splits
     * used for display rely on that length.
     */
    private String startHour = "";
    private String endHour = "";
    private HourPickerPopup hourDialog;
    private GoalPickerPopupAlt clinicTypePopup;

    private GoalPickerPopupAlt pacsStatusPopup;
    private GoalPickerPopupAlt reportStatusPopup;
    private GoalPickerPopupAlt diagnosisSendPopup;
    private GoalPickerPopupAlt diagnosisReceiverPopup;

    private StatusSelectPanel pacsStatusDialog;

    private void hideKeyboard() {
        UiUtils.hideKeyboard(this, this);
    }

    /**
     * Reads the screen type and picks the status arrays and value arrays. It loads the cached
     * Search under the type's key and sets row visibility. It must run before loadSearchFields,
     * which reads search and these arrays.
     */
    private void initSearchByType() {
        int intExtra = getIntent().getIntExtra("search_type", 0);
        searchType = intExtra;

        if (intExtra == SEARCH_FROM_CLOUND_PACS) {//云pacs
            // Hospital results arrive later through a callback, so hospitalList can still be empty
            // when refreshViews runs right after.
            presenter.loadAuthHospitals();
            pacsStatusArray = getResources().getStringArray(R.array.cloud_pacs_report_status_array2);
            reportStatusArray = getResources().getStringArray(R.array.report_status_array2);
            reportStatusValues = CLOUD_REPORT_STATUS_VALUES;
            pacsStatusValues = CLOUD_PACS_STATUS_VALUES;
            search = SearchCache.getSearch("cloud_pacs_search");

        } else if (intExtra == SEARCH_FROM_DIA_SEND) {//诊断申请
            // Diagnosis screens load no PACS or report status arrays; their status rows are hidden
            // below, so refreshViews does not index those arrays for them.
            search = SearchCache.getSearch("diagnosis_send_search");
        } else if (intExtra == SEARCH_FROM_DIA_RECEIVER) {//诊断接收
            search = SearchCache.getSearch("diagnosis_receiver_search");
        } else {//患者列表
            pacsStatusArray = getResources().getStringArray(R.array.cloud_pacs_report_status_array1);
            reportStatusArray = getResources().getStringArray(R.array.report_status_array1);
            pacsStatusValues = PATIENT_PACS_STATUS_VALUES;
            reportStatusValues = PATIENT_REPORT_STATUS_VALUES;
            presenter.loadAuthHospitals();
            search = SearchCache.getSearch("patient_list_search");
        }
        // Both attribute rows start hidden; only the cloud PACS branch just below shows them
        // again.
        pacsPropertyParent.setVisibility(View.GONE);
        pacsYiyangParent.setVisibility(View.GONE);

        LogUtils.debug(TAG, "search:" + search);
        if (searchType ==  SEARCH_FROM_LIST){
            pacsStatusParent.setVisibility(View.VISIBLE);
            reportStatusParent.setVisibility(View.VISIBLE);
        }else if(searchType == SEARCH_FROM_CLOUND_PACS){
            pacsStatusParent.setVisibility(View.VISIBLE);
            reportStatusParent.setVisibility(View.GONE);
            pacsPropertyParent.setVisibility(View.VISIBLE);
            pacsYiyangParent.setVisibility(View.VISIBLE);
        }else{
            reportStatusParent.setVisibility(View.GONE);
            pacsStatusParent.setVisibility(View.GONE);
        }

        // Diagnosis-send hides the hospital row. Diagnosis-receiver retitles it and loads the
        // sending hospitals as the choices.
        if (searchType == SEARCH_FROM_DIA_SEND) { //诊断端隐藏医院，显示诊断状态
            hospitalParent.setVisibility(View.GONE);
            diagnosisStatusParent.setVisibility(View.VISIBLE);
        } else if (searchType == SEARCH_FROM_DIA_RECEIVER) {
            hospitalParent.setVisibility(View.VISIBLE);
            diagnosisStatusParent.setVisibility(View.VISIBLE);
            hospitalTitleText.setText(R.string.diagnosis_apply_hospital);
            presenter.loadSenderHospitals();
        } else {
            hospitalParent.setVisibility(View.VISIBLE);
            diagnosisStatusParent.setVisibility(View.GONE);
        }
    }



    /**
     * Copies the current search into fields and views. It fills in default hospitals, marks stored
     * section and ward selections, and recomputes quick date ranges. It also starts check-type
     * loads when no modality list is stored. It runs at start and after a reset.
     */
    private void refreshViews() {
        List<UserInfoBean.AreaHospitalsBean> areaHospitals = userInfo.getAreaHospitals();

        zoneName = search.getZoneName();
        areaHospital = search.getAreaHospital();
        hospitalCode = search.getHospitalCode();
        hospitalName = search.getHospitalName();


        // Area selection is offered only on the patient list, and only when the user info lists at
        // least one area hospital.
        hasAreaHospitals = (searchType == SEARCH_FROM_LIST && areaHospitals != null && areaHospitals.size()> 0);

        // A stored area hospital replaces the stored single hospital, provided real-name
        // authentication has passed.
        if (hasAreaHospitals && UserShared.isRealNameAuthenticationPassed(this)){
            selectAreaParent.setVisibility(View.VISIBLE);
            if (areaHospital != null){
                hospitalCode = areaHospital.getHospitalCode();
                hospitalName = areaHospital.getHospitalName();
            }
        }else{
            selectAreaParent.setVisibility(View.GONE);
        }

        // Multi-select screens show all chosen hospital names. For example, two chosen hospitals
        // named A and B give "A,B". With no stored selection, the first entry of hospitalList is
        // chosen if the list has already loaded.
        if(searchType == SEARCH_FROM_CLOUND_PACS ||searchType == SEARCH_FROM_DIA_RECEIVER){
            StringBuilder builder = new StringBuilder();
            selectedHospitals =  search.getSelectedHospitals();

            if(selectedHospitals == null){
                selectedHospitals = new ArrayList<>();
                if (hospitalList.size() > 0){
                    hospitalList.get(0).setSelected(true);
                    selectedHospitals.add(hospitalList.get(0));
                }
            }
            int size = selectedHospitals.size();
            for (int i = 0; i< size; i++){
                builder.append(selectedHospitals.get(i).getHospitalName());
                if (i != size -1){
                    builder.append(",");
                }
            }
            hospitalName = builder.toString();
        }

        hospitalText.setText(hospitalName);
        patSectionParent.setVisibility(searchType == SEARCH_FROM_LIST ? View.VISIBLE : View.GONE);
        authWardsParent.setVisibility(searchType == SEARCH_FROM_LIST ? View.VISIBLE : View.GONE);


        // With no hospital chosen, single-select screens fall back to the user's own hospital.
        // Multi-select screens keep the joined names built above.
        if (TextUtils.isEmpty(hospitalCode)) { //如果没有选择，默认为所属医院
            if (searchType != SEARCH_FROM_DIA_RECEIVER && searchType != SEARCH_FROM_CLOUND_PACS) {
                hospitalCode = userInfo.getOwnHospitalCode();
                hospitalName = userInfo.getOwnHospitalName();
                hospitalText.setText(hospitalName);
            }
        }
        // When an area hospital is chosen, its name moves to the area row and the hospital row is
        // blanked, matching what showAreaDialog does.
        if (areaHospital!=null){
            hospitalText.setText(null);
            selectAreaText.setText(hospitalName);
        }


        // Only sets flags to true for items whose title matches a stored value; items already
        // flagged stay flagged. The item lists may still be empty here if the presenter has not
        // answered yet.
        if (searchType == SEARCH_FROM_LIST) {
            List<String> localPatSection = search.getPatSection();
            for (String s : localPatSection) {
                int size = patSectionItems.size();
                for (int i = 0; i < size; i++) {
                    PatSectionItem sectionItem = patSectionItems.get(i);
                    String title = sectionItem.getItemTitle();
                    if (title != null && title.equals(s)) {
                        sectionItem.setSelected(true);
                    }
                }
            }
            List<String> authWards = search.getAuthWards();
            for (String s : authWards) {
                int size = authWardItems.size();
                for (int i = 0; i < size; i++) {
                    AuthWardItem authWardItem = authWardItems.get(i);
                    String title = authWardItem.getItemTitle();
                    if (title != null && title.equals(s)) {
                        authWardItem.setSelected(true);
                    }
                }
            }
        }


        // The stored index is used directly, so it must lie within the clinic type resource array.
        clinicTypeText.setText(clinicTypeArray[search.getPatSourceIndex()]);
        if (searchType == SEARCH_FROM_LIST) {//只在患者列表显示PACS状态和报告状态

            reportStatusText.setText(reportStatusArray[search.getReportStatusIndex()]);
            pacsStatusText.setText( pacsStatusArray[search.getPacsStatusIndex()]);
        }

        if(searchType == SEARCH_FROM_CLOUND_PACS){//云PACS
            // Cloud PACS keeps a multi-choice id string instead of an index. An empty string shows
            // "全部", otherwise the stored display names are shown.
            if(StringUtils.isEmpty(search.getPacsStatusIdStr())){
                reportStatusText.setText(reportStatusArray[search.getReportStatusIndex()]);
                pacsStatusText.setText( "全部");
            }else{
                reportStatusText.setText(reportStatusArray[search.getReportStatusIndex()]);
                pacsStatusText.setText( search.getPacsShowNameStr());
            }
        }
        if (searchType == SEARCH_FROM_LIST) {
            patSectionText.setText(GsonUtils.joinWithComma(search.getPatSection()));
            authWardsText.setText(GsonUtils.joinWithComma(search.getAuthWards()));
        }





        // dialog显示时，默认选中
        diagnosisSendIndex = search.getDiagnosisSendStatusIndex();
        diagnosisReceiverIndex = search.getDiagnosisReceiverStatusIndex();
        // Writes the status value for the stored index back into search, so the filter carries it
        // even if the user never opens the status popup.
        if (searchType == SEARCH_FROM_DIA_SEND) {
            diagnosisStatusText.setText(diagnosisSendArray[diagnosisSendIndex]);
            search.setDiagnosisStatus(DIAGNOSIS_SEND_STATUS_VALUES[diagnosisSendIndex]);
            diagnosisStatusText.setTextColor(Color.BLACK);
        } else if (searchType == SEARCH_FROM_DIA_RECEIVER) {
            diagnosisStatusText.setText(diagnosisReceiverArray[diagnosisReceiverIndex]);
            search.setDiagnosisStatus(DIAGNOSIS_RECEIVER_STATUS_VALUES[diagnosisReceiverIndex]);
            diagnosisStatusText.setTextColor(Color.BLACK);
        }


        clinicNoText.setText(nullToEmpty(search.getClinicId()));
        patientNameText.setText(nullToEmpty(search.getPatName()));
        patientNoText.setText(nullToEmpty(search.getPatNo()));
        checkTypeText.setText(nullToEmpty(search.getStudyNo()));

        LogUtils.debug(TAG, "search:" + search);
        List<CheckEntity> modalityList = search.getModalityList();
        checkEntities.clear();

        // When either the ward or the section items are empty, the list and cloud screens issue
        // loadHospitalCheck with last argument 1. This call is separate from the modality load
        // below, which passes 0.
        boolean isRequestHospital = false;
        if (authWardItems.size() == 0 || patSectionItems.size() == 0) {
            isRequestHospital = true;
        }
        if (searchType == SEARCH_FROM_LIST  || searchType == SEARCH_FROM_CLOUND_PACS) {

            if (isRequestHospital)
                presenter.loadHospitalCheck(hospitalCode, getSearchMode(), 1);
        }
        // A stored modality list is reused as is. Otherwise the receiver screen gets the fixed
        // diagnosis_image_type resource, all selected. Cloud PACS loads the common types of the
        // chosen hospitals, and other screens load by hospitalCode. Loaded types arrive in
        // showCheckTypes.
        if (modalityList != null && modalityList.size() != 0) {
            checkEntities.addAll(modalityList);
        } else {
            if (searchType == SEARCH_FROM_DIA_RECEIVER){
                setImageTypes(getResources().getStringArray(R.array.diagnosis_image_type), true);
            }else if(searchType == SEARCH_FROM_CLOUND_PACS){
                if(selectedHospitals!=null)
                    presenter.loadCommonCheckTypes(selectedHospitals, getSearchMode(),0);
            }
            else {
                presenter.loadHospitalCheck(hospitalCode, getSearchMode(), 0);
            }
        }


        imageTypeAdapter.notifyDataSetChanged();
        LogUtils.debug(TAG, "mImageCheckList:" + checkEntities);
        LogUtils.debug(TAG, "SearchActivity initData search" + search.toString());


        // Quick ranges are recomputed from today so they never reuse stale stored dates. For
        // example, style "3" gives a begin date two days back and an end date of today.
        if (searchTimeStyle.equals("1")) {
            beginDate = getTodayDate();
            endDate = getTodayDate();
            startDateText.setText(beginDate);
            endDateText.setText(endDate);
            todayText.setBackgroundResource(R.drawable.search_date_blue_selected_corner_bg);
            threeDayText.setBackgroundResource(R.drawable.search_date_blue_corner_bg);
            weekText.setBackgroundResource(R.drawable.search_date_blue_corner_bg);
            todayText.setTextColor(getResources().getColor(R.color.white));
            threeDayText.setTextColor(getResources().getColor(R.color.primary_bar_txt));
            weekText.setTextColor(getResources().getColor(R.color.primary_bar_txt));
        } else if (searchTimeStyle.equals("3")) {
            beginDate = getThreeDaysAgoDate();
            endDate = getTodayDate();
            startDateText.setText(beginDate);
            endDateText.setText(endDate);
            todayText.setBackgroundResource(R.drawable.search_date_blue_corner_bg);
            threeDayText.setBackgroundResource(R.drawable.search_date_blue_selected_corner_bg);
            weekText.setBackgroundResource(R.drawable.search_date_blue_corner_bg);
            todayText.setTextColor(getResources().getColor(R.color.primary_bar_txt));
            threeDayText.setTextColor(getResources().getColor(R.color.white));
            weekText.setTextColor(getResources().getColor(R.color.primary_bar_txt));
        } else if (searchTimeStyle.equals("7")) {
            beginDate = getWeekAgoDate();
            endDate = getTodayDate();
            startDateText.setText(beginDate);
            endDateText.setText(endDate);
            todayText.setBackgroundResource(R.drawable.search_date_blue_corner_bg);
            threeDayText.setBackgroundResource(R.drawable.search_date_blue_corner_bg);
            weekText.setBackgroundResource(R.drawable.search_date_blue_selected_corner_bg);
            todayText.setTextColor(getResources().getColor(R.color.primary_bar_txt));
            threeDayText.setTextColor(getResources().getColor(R.color.primary_bar_txt));
            weekText.setTextColor(getResources().getColor(R.color.white));
        } else {
            beginDate = search.getBeginDate();
            endDate = search.getEndDate();
            startDateText.setText(beginDate);
            endDateText.setText(endDate);
            todayText.setBackgroundResource(R.drawable.search_date_blue_corner_bg);
            threeDayText.setBackgroundResource(R.drawable.search_date_blue_corner_bg);
            weekText.setBackgroundResource(R.drawable.search_date_blue_corner_bg);
            todayText.setTextColor(getResources().getColor(R.color.primary_bar_txt));
            threeDayText.setTextColor(getResources().getColor(R.color.primary_bar_txt));
            weekText.setTextColor(getResources().getColor(R.color.primary_bar_txt));
        }

        // Both hours are needed together; if either is empty the full day "0000" to "2359" is
        // used. A stored "0830" displays as "08:30".
        if (!StringUtils.isEmpty(search.getStartHourStr())
                && !StringUtils.isEmpty(search.getEndHourStr())) {
            startHour = search.getStartHourStr();
            endHour = search.getEndHourStr();
        } else {

            startHour = "0000";
            endHour = "2359";
        }
        String start = startHour.substring(0, 2) + ":" + startHour.substring(2, 4);
        String end = endHour.substring(0, 2) + ":" + endHour.substring(2, 4);
        startHourText.setText(start);
        endHourText.setText(end);

        //如果没有实名认证相关描述变更
        if (!UserShared.isRealNameAuthenticationPassed(this) && searchType != SEARCH_FROM_DIA_RECEIVER){
            // Without real-name authentication, an empty hospital code falls back to
            // ApiHelper.IMAGING_CENTER_CODE with the name "影像中心". The receiver screen is excluded
            // from this.
            if (TextUtils.isEmpty(hospitalCode)){
                hospitalCode = ApiHelper.IMAGING_CENTER_CODE;
                hospitalName = "影像中心";
            }
            hospitalText.setText(hospitalName);
        }


        // Rebuilds both attribute grids from search.getAttributesList(), a comma-joined list of
        // "group:value" codes written by submitSearch. "1:2" selects 阴性 at index 1 and "1:1"
        // selects 阳性 at index 2, while "全选" starts unselected.
        if(searchType == SEARCH_FROM_CLOUND_PACS){//云PACS
            yinyangEntities.clear();
            propertyEntities.clear();
            String attributesList = search.getAttributesList();
            String visitsStatus = search.getVisitsStatus();

            String[] yinyang_names = new String[] {"全选","阴性","阳性"};
            for (int i = 0; i < yinyang_names.length; i++ ){

                String name = yinyang_names[i];
                boolean isSelected = false;
                if(i ==1 && attributesList.contains("1:2")){
                    isSelected = true;
                }
                if(i==2 && attributesList.contains("1:1")){
                    isSelected = true;
                }
                CheckEntity checkEntity = new CheckEntity(name,isSelected);
                yinyangEntities.add(checkEntity);
            }
            yinyangAdapter.notifyDataSetChanged();

            String[] property_names = new String[] {"全选","传染病","需随访"};
            // When both "2:1" and a visits status of "1" are stored, all three property entries,
            // including "全选", start selected. Otherwise each entry follows its own code.
            if(attributesList.contains("2:1") && visitsStatus.equals("1")){ //全选
                for (String name:property_names ) {

                    CheckEntity checkEntity = new CheckEntity(name,true);
                    propertyEntities.add(checkEntity);

                }
            }else {
                for (int i = 0; i<property_names.length; i++ ){

                    String name = property_names[i];
                    boolean isSelected = false;
                    if(i ==1 && attributesList.contains("2:1")){
                        isSelected = true;
                    }
                    if(i==2 && visitsStatus.equals("1")){
                        isSelected = true;
                    }
                    CheckEntity checkEntity = new CheckEntity(name,isSelected);
                    propertyEntities.add(checkEntity);
                }
            }

            propertyAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The area dialog is built once and reopened with the current zone and hospital. On confirm it
     * switches hospitalCode and hospitalName to the area hospital. refreshPatientList then runs
     * even if no hospital came back.
     */
    private void showAreaDialog() {
        if (areaDialog == null) {
            areaDialog = new AreaPickerDialog(this);
            areaDialog.setOnConfirmListener((zoneName, selectedValue) -> {
                SearchActivity.this.zoneName = zoneName;
                SearchActivity.this.areaHospital = selectedValue;
                if (SearchActivity.this.areaHospital != null) {
                    SearchActivity.this.hospitalCode = SearchActivity.this.areaHospital.getHospitalCode();
                    SearchActivity.this.hospitalName = SearchActivity.this.areaHospital.getHospitalName();

                    selectAreaText.setText(SearchActivity.this.hospitalName);
                    hospitalText.setText(null);
                }
                refreshPatientList();
            });
        }
        areaDialog.show(zoneName,areaHospital);
    }

    /**
     * Built once. Each show passes authWardItems again, so it reflects the latest loaded tags and
     * their flags. The chosen titles go into search and the joined text.
     */
    private void showAuthWardDialog() {
        if (authWardDialog == null) {
            authWardDialog = new HospitalSelectDialog(this);
            authWardDialog.setListener(new HospitalSelectDialog.OnSelectedListener() {
                @Override
                public void onSelected(List<String> selectedValues) {
                    if (search != null) {
                        search.setAuthWards(selectedValues);
                    }
                    authWardsText.setText(GsonUtils.joinWithComma(selectedValues));
                }
            });
        }
        authWardDialog.showItems(authWardItems);
    }

    /**
     * Built once and reshown with the current patSectionItems. Here the label is updated only when
     * search is non-null.
     */
    private void showPatSectionDialog() {
        if (patSectionDialog == null) {
            patSectionDialog = new PatSectionSelectDialog(this);
            patSectionDialog.setCallback(new PatSectionSelectDialog.SelectCallback() {
                @Override
                public void onSelected(List<String> selectedValues) {
                    if (search != null) {
                        search.setPatSection(selectedValues);
                        patSectionText.setText(GsonUtils.joinWithComma(selectedValues));
                    }
                }
            });
        }
        patSectionDialog.showItems(patSectionItems);
    }

    /**
     * 显示报告状态
     */
    private void showReportStatusPopup() {
        LogUtils.debug(TAG, "mReportStatusNameArray:" + reportStatusArray);

        // The popup is built once with the index current at that time. The listener is set again
        // on every show.
        if (reportStatusPopup == null) {
            reportStatusPopup = new GoalPickerPopupAlt(this, reportStatusIndex, reportStatusArray);
        }
        reportStatusPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        reportStatusPopup.setOnSelectListener(new OnClassifySelectListener() {
            @Override
            public void onSelect(int position) {
                SearchActivity.this.reportStatusIndex = position;
                // The value comes from the parallel value array and the label from the name array
                // at the same position, for example patient list index 2 stores 2.
                search.setReportStatus(reportStatusValues[position]);
                search.setReportStatusIndex(reportStatusIndex);
                reportStatusText.setText(reportStatusArray[position]);
                reportStatusText.setTextColor(Color.BLACK);
            }
        });
    }

    /**
     * 显示就诊类型
     */
    private void showClinicTypePopup() {
        // The clinic popup is rebuilt on every show so its start position follows
        // clinicSourceIndex.
        String[] clinicTypeArry = getResources().getStringArray(R.array.clinic_type_arry);

        clinicTypePopup = new GoalPickerPopupAlt(this, clinicSourceIndex, clinicTypeArry);
        clinicTypePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        clinicTypePopup.setOnSelectListener(new OnClassifySelectListener() {
            @Override
            public void onSelect(int position) {
                clinicSourceIndex = position;
                // The code is derived from the chosen label, not from the position, through
                // clinicTypeToCode.
                search.setClinicSource(clinicTypeToCode(clinicTypeArry[position]));
                search.setPatSourceIndex(clinicSourceIndex);
                clinicTypeText.setText(clinicTypeArry[position]);
                clinicTypeText.setTextColor(Color.BLACK);
            }
        });
    }

    /**
     * Maps a clinic type label to its code, for example "住院" to "2". "全部" and any unknown label
     * both give "", so an unknown label adds no clinic filter.
     */
    private String clinicTypeToCode(String clinicType) {
        if (clinicType.equalsIgnoreCase("全部")) {
            return "";
        } else if (clinicType.equalsIgnoreCase("门诊")) {
            return "1";
        } else if (clinicType.equalsIgnoreCase("住院")) {
            return "2";
        } else if (clinicType.equalsIgnoreCase("新生儿")) {
            return "3";
        } else if (clinicType.equalsIgnoreCase("体检")) {
            return "4";
        } else if (clinicType.equalsIgnoreCase("急诊")) {
            return "5";
        } else if (clinicType.equalsIgnoreCase("住院急诊")) {
            return "6";
        } else if (clinicType.equalsIgnoreCase("其他")) {
            return "0";
        } else {
            return "";
        }
    }

    /**
     * 显示PACS状态
     */
    private void showPacsStatusPopup() {

        // Cloud PACS uses a multi-choice panel. Options are built from parallel name and id
        // resources, indexed by the name array's length, so both arrays must be the same length.
        // The panel gets the stored id string to preselect from.
        if(searchType == SEARCH_FROM_CLOUND_PACS){
            Resources resources = this.getResources();
            String[] nameArr = resources.getStringArray(R.array.cloud_pacs_report_status_name);
            String[] idArr = resources.getStringArray(R.array.cloud_pacs_report_status_id);

            List<StatusReportPACSModel> list = new ArrayList<>();
            for (int i = 0; i < nameArr.length; i++){
                String name = nameArr[i];
                String id = idArr[i];
                StatusReportPACSModel model = new StatusReportPACSModel();
                model.setStatusId(id);
                model.setStatusName(name);
                list.add(model);
            }
            if (pacsStatusDialog == null) {
                pacsStatusDialog = new StatusSelectPanel(this, rootView, Gravity.BOTTOM);
            }
            pacsStatusDialog.showPanel(search.getPacsStatusIdStr(),list);
            pacsStatusDialog.setCallback(new StatusSelectCallback() {
                @Override
                public void onSelect(String status, String showNameStr) {
                    // Both the id string and its display text are stored, so refreshViews can show
                    // the names without rebuilding them.
                    search.setPacsShowNameStr(showNameStr);
                    search.setPacsStatusIdStr(status);
                    pacsStatusText.setText(showNameStr);
                    pacsStatusText.setTextColor(Color.BLACK);
                }
            });

        }else {
            // Other screens use a single-choice popup, built once and mapped through
            // pacsStatusValues.
            if (pacsStatusPopup == null) {
                pacsStatusPopup = new GoalPickerPopupAlt(this, pacsStatusIndex, pacsStatusArray);
            }
            pacsStatusPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            pacsStatusPopup.setOnSelectListener(new OnClassifySelectListener() {
                @Override
                public void onSelect(int position) {
                    pacsStatusIndex = position;
                    search.setPacsStatus(pacsStatusValues[position]);
                    search.setPacsStatusIndex(pacsStatusIndex);
                    pacsStatusText.setText(pacsStatusArray[position]);
                    pacsStatusText.setTextColor(Color.BLACK);
                }
            });
        }



    }

    /**
     * Built once with the index current at the time. A pick stores both the index and its status
     * string.
     */
    private void showDiagnosisReceiverPopup() {
        if (diagnosisReceiverPopup == null) {
            diagnosisReceiverPopup = new GoalPickerPopupAlt(this, diagnosisReceiverIndex, diagnosisReceiverArray);
        }
        diagnosisReceiverPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        diagnosisReceiverPopup.setOnSelectListener(new OnClassifySelectListener() {
            @Override
            public void onSelect(int position) {
                SearchActivity.this.diagnosisReceiverIndex = position;
                search.setDiagnosisReceiverStatusIndex(diagnosisReceiverIndex);
                search.setDiagnosisStatus(DIAGNOSIS_RECEIVER_STATUS_VALUES[position]);
                diagnosisStatusText.setText(diagnosisReceiverArray[position]);
                diagnosisStatusText.setTextColor(Color.BLACK);
            }
        });
    }

    private void showDiagnosisSendPopup() {
        if (diagnosisSendPopup == null) {
            diagnosisSendPopup = new GoalPickerPopupAlt(this, diagnosisSendIndex, diagnosisSendArray);
        }
        diagnosisSendPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        diagnosisSendPopup.setOnSelectListener(new OnClassifySelectListener() {
            @Override
            public void onSelect(int position) {
                SearchActivity.this.diagnosisSendIndex = position;
                search.setDiagnosisSendStatusIndex(diagnosisSendIndex);
                search.setDiagnosisStatus(DIAGNOSIS_SEND_STATUS_VALUES[position]);
                diagnosisStatusText.setText(diagnosisSendArray[position]);
                diagnosisStatusText.setTextColor(Color.BLACK);
            }
        });
    }

    /**
     * Any screen other than diagnosis-send opens the receiver statuses.
     */
    private void showDiagnosisStatusPopup() {
        if (searchType == SEARCH_FROM_DIA_SEND) {
            showDiagnosisSendPopup();
        } else {
            showDiagnosisReceiverPopup();
        }
    }

    /**
     * Cloud PACS and the receiver screen use a multi-select dialog, built once, whose confirm
     * arrives in onConfirm. Other screens open a new single-choice popup each time. That popup's
     * pick clears any area choice and reloads the modalities.
     */
    private void showHospitalSelector() {

        if(searchType == SEARCH_FROM_CLOUND_PACS || searchType == SEARCH_FROM_DIA_RECEIVER){
            if (areaHospitalDialog == null) {
                areaHospitalDialog = new HospitalSelectDialog2(this,rootView,searchType);
                LogUtils.debug(TAG, "hospitalList:" + hospitalList);
                areaHospitalDialog.setHospitals(hospitalList);
                areaHospitalDialog.setSelectCallback(this);
            }
            areaHospitalDialog.showWithSelected(selectedHospitals);
        }else{
            LogUtils.debug(TAG, "hospitalList:" + hospitalList);
            HospitalPickerPopup popup = new HospitalPickerPopup(this,hospitalIndex,hospitalList);
            popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            popup.setOnHospitalSelectedListener(new HospitalSelectListener() {
                @Override
                public void onSelect(int position, SearchHospitalBean hospital) {
                    // A null pick leaves the current selection untouched.
                    if (hospital == null) return;
                    hospitalIndex = position;
                    hospitalCode = hospital.getHospitalCode();
                    hospitalName = hospital.getHospitalName();
                    LogUtils.debug(TAG, "select hospital:" + hospitalCode);
                    hospitalText.setText(hospitalName);
                    selectAreaText.setText(null);
                    areaHospital = null;
                    zoneName = null;
                    refreshPatientList();
                }
            });
        }


    }

    /**
     * Resets the date range after a hospital or area change and reloads modalities. The begin date
     * is three years back for the imaging-center code, six days back on the receiver screen and
     * today otherwise. The end date is today.
     */
    private void refreshPatientList() {
        if (hospitalCode.equalsIgnoreCase(ApiHelper.IMAGING_CENTER_CODE)) {
            beginDate = getCurrentDateString();
        }else if(searchType == SearchActivity.SEARCH_FROM_DIA_RECEIVER){
            beginDate = getWeekAgoDate();
        }else{
            beginDate = getTodayDate();
        }
        endDate = getTodayDate();
        startDateText.setText(beginDate);
        endDateText.setText(endDate);
        // The receiver screen keeps its fixed modality list. Other screens empty the grid first so
        // old types do not stay visible while the new load is pending.
        if (searchType != SEARCH_FROM_DIA_RECEIVER){//接收方不用获取影像信息
            checkEntities.clear();
            imageTypeAdapter.notifyDataSetChanged();
            search.setModalityList(checkEntities);
            presenter.loadHospitalCheck(hospitalCode,getSearchMode(),0);
        }

    }

    /**
     * The begin date used for the imaging-center code: three years before now, as "yyyy/MM/dd".
     */
    private String getCurrentDateString() {
        return DateUtils.threeYearsAgoString("yyyy/MM/dd");
    }
    /**
     * Binds views and click handlers and loads the label arrays. It wraps the shared entity lists
     * in adapters, so later in-place edits show after notifyDataSetChanged. It must run before
     * initSearchByType, which sets visibility on these views.
     */
    private void initView() {
        rootView = findViewById(R.id.root_view);
        imageTypeGrid = findViewById(R.id.grid_view);


        hospitalTitleText = findViewById(R.id.tv_hospital_title);
        hospitalText = findViewById(R.id.select_hospital);
        hospitalParent = findViewById(R.id.ll_select_hospital_parent);

        selectAreaParent = findViewById(R.id.ll_select_area_parent);
        selectAreaParent.setOnClickListener(this);
        selectAreaText = findViewById(R.id.tv_select_area);

        patSectionParent = findViewById(R.id.ll_patSection);
        patSectionText = findViewById(R.id.tv_patSection);
        patSectionParent.setOnClickListener(this);

        authWardsParent = findViewById(R.id.ll_authWards);
        authWardsText = findViewById(R.id.tv_authWards);
        authWardsParent.setOnClickListener(this);

        reportStatusParent = findViewById(R.id.ll_report_status);
        reportStatusText = findViewById(R.id.tv_report_status);
        reportStatusParent.setOnClickListener(this);

        clinicTypeText = findViewById(R.id.tv_clinic_type);

        startDateText = findViewById(R.id.search_start_time);
        endDateText = findViewById(R.id.search_end_time);
        startHourText = findViewById(R.id.search_start_hour_Time);
        endHourText = findViewById(R.id.search_end_hour_Time);


        clinicNoText = findViewById(R.id.clinic_no_tv);
        patientNameText = findViewById(R.id.patient_name);
        patientNoText = findViewById(R.id.patient_no);
        checkTypeText = findViewById(R.id.check_type);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        startHourText.setOnClickListener(this);
        endHourText.setOnClickListener(this);

        todayText = findViewById(R.id.tv_today);
        threeDayText = findViewById(R.id.tv_three_day);
        weekText = findViewById(R.id.tv_a_week);
        todayText.setOnClickListener(this);
        threeDayText.setOnClickListener(this);
        weekText.setOnClickListener(this);

        findViewById(R.id.select_type).setOnClickListener(this);

        pacsStatusText = findViewById(R.id.tv_pacs_status);
        pacsStatusParent = findViewById(R.id.select_pacs_status);
        pacsStatusParent.setOnClickListener(this);

        diagnosisStatusParent = findViewById(R.id.ll_select_diagnosis_status);
        diagnosisStatusParent.setOnClickListener(this);
        diagnosisStatusText = findViewById(R.id.tv_diagnosis_status);



        findViewById(R.id.bt_close).setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.reset_btn).setOnClickListener(this);
        findViewById(R.id.select_hospital).setOnClickListener(this);//选择医院


        clinicTypeArray = getResources().getStringArray(R.array.clinic_type_arry);

        diagnosisSendArray = getResources().getStringArray(R.array.diagnosis_send_status_array);
        diagnosisReceiverArray = getResources().getStringArray(R.array.diagnosis_receiver_status_array);



        // The adapter and search share the checkEntities instance, so the list is never
        // reassigned, only cleared and refilled.
        imageTypeAdapter = new SearchTypeAdapter(this, checkEntities);
        imageTypeAdapter.setListener(this);
        imageTypeGrid.setAdapter(imageTypeAdapter);



        pacsYiyangParent = findViewById(R.id.report_pacs_yiyang);
        pacsPropertyParent = findViewById(R.id.report_pacs_property);
        yinyangGrid = findViewById(R.id.report_yinyang_view);
        yinyangAdapter = new AttributeAdapter(this, yinyangEntities);
        yinyangAdapter.setListener(this);
        yinyangGrid.setAdapter(yinyangAdapter);
        propertyGrid = findViewById(R.id.report_property_view);
        propertyAdapter = new SimpleSearchTypeAdapter(this, propertyEntities);
        propertyAdapter.setListener(this);
        propertyGrid.setAdapter(propertyAdapter);
    }

    /**
     * Routes every click. Picker rows hide the keyboard first. Quick-range buttons set the dates
     * and highlight one button, and searchTimeStyle records which range is active.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_end_time:
                hideKeyboard();
                showDateDialog(endDateText.getText().toString(), "结束日期");
                // showDateDialog replaces dateDialog, so the listener must be bound after it. The
                // listener keeps v to tell the start field from the end field.
                bindDatePickerListener(v);
                break;
            case R.id.search_start_time:
                hideKeyboard();
                showDateDialog(startDateText.getText().toString(), "开始日期");
                bindDatePickerListener(v);
                break;
            case R.id.search_start_hour_Time:
                hideKeyboard();
                showHourDialog(startHour, "开始时间");
                break;
            case R.id.search_end_hour_Time:
                hideKeyboard();
                showHourDialog(endHour, "结束时间");
                break;
            case R.id.tv_today:
                beginDate = getTodayDate();
                endDate = getTodayDate();
                startDateText.setText(beginDate);
                endDateText.setText(endDate);
                todayText.setBackgroundResource(R.drawable.search_date_blue_selected_corner_bg);
                threeDayText.setBackgroundResource(R.drawable.search_date_blue_corner_bg);
                weekText.setBackgroundResource(R.drawable.search_date_blue_corner_bg);
                todayText.setTextColor(getResources().getColor(R.color.white));
                threeDayText.setTextColor(getResources().getColor(R.color.primary_bar_txt));
                weekText.setTextColor(getResources().getColor(R.color.primary_bar_txt));
                searchTimeStyle = "1";
                break;
            case R.id.tv_three_day:
                beginDate = getThreeDaysAgoDate();
                endDate = getTodayDate();
                startDateText.setText(beginDate);
                endDateText.setText(endDate);
                todayText.setBackgroundResource(R.drawable.search_date_blue_corner_bg);
                threeDayText.setBackgroundResource(R.drawable.search_date_blue_selected_corner_bg);
                weekText.setBackgroundResource(R.drawable.search_date_blue_corner_bg);
                todayText.setTextColor(getResources().getColor(R.color.primary_bar_txt));
                threeDayText.setTextColor(getResources().getColor(R.color.white));
                weekText.setTextColor(getResources().getColor(R.color.primary_bar_txt));
                searchTimeStyle = "3";
                break;
            case R.id.tv_a_week:
                beginDate = getWeekAgoDate();
                endDate = getTodayDate();
                startDateText.setText(beginDate);
                endDateText.setText(endDate);
                todayText.setBackgroundResource(R.drawable.search_date_blue_corner_bg);
                threeDayText.setBackgroundResource(R.drawable.search_date_blue_corner_bg);
                weekText.setBackgroundResource(R.drawable.search_date_blue_selected_corner_bg);
                todayText.setTextColor(getResources().getColor(R.color.primary_bar_txt));
                threeDayText.setTextColor(getResources().getColor(R.color.primary_bar_txt));
                weekText.setTextColor(getResources().getColor(R.color.white));
                searchTimeStyle = "7";
                break;
            case R.id.ll_authWards:
                showAuthWardDialog();
                break;
            case R.id.ll_patSection:
                showPatSectionDialog();
                break;
            case R.id.ll_report_status:
                hideKeyboard();
                showReportStatusPopup();
                break;
            case R.id.select_type:
                hideKeyboard();
                showClinicTypePopup();
                break;
            case R.id.select_hospital://点击申请单医院选择
                hideKeyboard();
                showHospitalSelector();
                break;

            case R.id.select_pacs_status:
                hideKeyboard();
                showPacsStatusPopup();
                break;
            case R.id.ll_select_diagnosis_status:
                hideKeyboard();
                showDiagnosisStatusPopup();
                break;
            case R.id.ll_select_area_parent:
                hideKeyboard();
                showAreaDialog();
                break;
            case R.id.bt_close:
                finish();
                break;
            case R.id.reset_btn:
                LogUtils.debug(TAG, "----------Reset Btn Action----------");
                resetSearch();
                break;
            case R.id.search_btn://搜索
                LogUtils.debug(TAG, "onSearch search mImageCheckList");
                submitSearch();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_dialog_layout);
        initView();

        // The presenter must exist before initSearchByType, which issues its first loads.
        presenter = new SearchPresenterImpl(this, this);
        initSearchByType();
        loadSearchFields();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs the type setup and field reload again against the activity's current intent,
        // without rebuilding views or the presenter.
        initSearchByType();
        loadSearchFields();
    }

    /**
     * Copies stored indices and the time style out of search before refreshViews uses them for
     * popups and date handling.
     */
    private void loadSearchFields() {
        userInfo = UserShared.getUserInfo(this);

        clinicSourceIndex = search.getPatSourceIndex();

        pacsStatusIndex = search.getPacsStatusIndex();
        reportStatusIndex = search.getReportStatusIndex();
        hospitalIndex = search.getHospitalIndex();
        searchTimeStyle = search.getSearchTimeStyleStr();
        refreshViews();
    }

    /**
     * Starts from an empty Search and a manual time style, then redraws. Nothing reaches
     * SearchCache until submitSearch.
     */
    private void resetSearch() {
        search = new Search();
        selectAreaText.setText(null);
        searchTimeStyle = "0";
        refreshViews();
    }

    /**
     * Also sets the "全选" entry, since it is part of checkEntities.
     */
    private void selectAllModalities() {
        for (CheckEntity entity : checkEntities) {
            entity.setSelect(true);
        }
    }

    private void deselectAllModalities() {
        for (CheckEntity entity : checkEntities) {
            entity.setSelect(false);
        }
    }

    private String getTodayDate() {
        return DateUtils.formatNow("yyyy/MM/dd");
    }

    /**
     * Goes back two days so that, together with today, the range covers three calendar days.
     * getWeekAgoDate likewise goes back six days for seven days.
     */
    private String getThreeDaysAgoDate() {
        Date date = new Date();
        date.setTime(DateUtils.twoDaysAgoMillis());
        return DateUtils.format2(date, "yyyy/MM/dd");

    }

    private String getWeekAgoDate() {
        Date date = new Date();
        date.setTime(DateUtils.sixDaysAgoMillis());
        return DateUtils.format2(date, "yyyy/MM/dd");

    }

    /**
     * Rebuilds checkEntities from presenter results. The patient list and diagnosis-send keep
     * types with operType 0, and the other screens keep operType 1. Empty type names and types
     * already in the list are skipped. "全选" is appended last when any type remains. Cloud PACS
     * starts with everything selected.
     */
    @Override
    public void showCheckTypes(List<CheckBean.TypeListBean> typeList) {
        LogUtils.debug(TAG, "showImageType not diagnosis");
        checkEntities.clear();
        // The list is already cleared, so a null result leaves it empty.
        if (typeList == null) return;
        for (CheckBean.TypeListBean t : typeList) {
            int operType = t.getOperType();
            //患者列表和诊断申请看0，其他看1
            if (searchType == SEARCH_FROM_LIST || searchType == SEARCH_FROM_DIA_SEND){
                if (operType != 0){
                    continue;
                }
            }else{
                if (operType != 1){
                    continue;
                }
            }
            String imageType = t.getImageType();
            if (!TextUtils.isEmpty(imageType)) {
                LogUtils.debug(TAG, "add " + imageType);
                CheckEntity entity = new CheckEntity(imageType, false);
                if (!checkEntities.contains(entity)) {
                    checkEntities.add(entity);
                }
            }
        }
        if (checkEntities.size() > 0) {
            LogUtils.debug(TAG, "add 全选");
            allImageTypeEntity = new CheckEntity("全选", false);
            if (!checkEntities.contains(allImageTypeEntity)) {
                checkEntities.add(allImageTypeEntity);
            }
        }

        if (searchType == SEARCH_FROM_CLOUND_PACS){
            selectAllModalities();
        }

        // Stores the same list instance, so later grid toggles are already reflected in search.
        search.setModalityList(checkEntities);
        LogUtils.debug(TAG, "mImageCheckList:" + checkEntities);

        imageTypeAdapter.notifyDataSetChanged();

    }

    /**
     * Mode 0 only for the patient list with an area hospital chosen; every other case gives 1.
     */
    private int getSearchMode() {
        if (searchType == SEARCH_FROM_LIST && areaHospital != null) { //如果是主页，并且有选中区域，就是区域查询
            return 0;
        }else{
            return 1;
        }
    }

    /**
     * Rebuilds the ward items from the loaded tags, flagging those already stored in
     * search.getAuthWards().
     */
    @Override
    public void showTagList(List<String> tags) {
        authWardItems.clear();
        if (tags == null) return;

        List<String> selectedValues = search.getAuthWards();
        for (String tag : tags) {
            boolean isSelected = selectedValues.contains(tag);
            AuthWardItem item = new AuthWardItem(tag);
            item.setSelected(isSelected);
            authWardItems.add(item);
        }
    }

    /**
     * Rebuilds the section items from the loaded names, flagging those stored in
     * search.getPatSection().
     */
    @Override
    public void showNameList(List<String> names) {
        patSectionItems.clear();
        if (names == null) return;

        List<String> selectedValues = search.getPatSection();

        for (String name : names) {
            boolean isSelected = selectedValues.contains(name);
            PatSectionItem item = new PatSectionItem(name);
            item.setSelected(isSelected);
            patSectionItems.add(item);
        }
    }

    /**
     * Copies all view values into search and builds the modality and attribute strings. It saves
     * to the type's cache key, returns the result and finishes. Cloud PACS returns early with an
     * error when the range check below fails.
     */
    protected void submitSearch() {
        beginDate = startDateText.getText().toString();
        endDate = endDateText.getText().toString();
        // With any date or hour empty the values are stored as typed. Otherwise, if the start
        // moment is later than the end, both the date pair and the hour pair are swapped so the
        // stored begin is not after the end.
        if (TextUtils.isEmpty(beginDate)
                || TextUtils.isEmpty(endDate)
                || TextUtils.isEmpty(startHour)
                || TextUtils.isEmpty(endHour)) {
            search.setBeginDate(beginDate);
            search.setEndDate(endDate);
            search.setStartHourStr(startHour);
            search.setEndHourStr(endHour);
        } else {
            boolean startAfterEnd = DateUtils.isStartAfterEnd(beginDate, startHour, endDate, endHour);
            if (startAfterEnd) {
                search.setBeginDate(endDate);
                search.setEndDate(beginDate);
                search.setStartHourStr(endHour);
                search.setEndHourStr(startHour);
            } else {
                search.setBeginDate(beginDate);
                search.setEndDate(endDate);
                search.setStartHourStr(startHour);
                search.setEndHourStr(endHour);
            }
        }

        search.setSearchTimeStyleStr(searchTimeStyle);

        String patientName = patientNameText.getText().toString().trim();
        String patientNo = patientNoText.getText().toString().trim();
        String clinicId = clinicNoText.getText().toString().trim();
        String checkType = checkTypeText.getText().toString().trim();

        search.setHospitalCode(hospitalCode);
        search.setHospitalName(hospitalName);
        search.setHospitalIndex(hospitalIndex);
        search.setPatName(patientName);
        search.setPatNo(patientNo);
        search.setClinicId(clinicId);
        search.setStudyNo(checkType);
        search.setAreaHospital(zoneName,areaHospital); //设置区域

        modalityString = "";
        // Joins the selected types in list order. "全选" is skipped unless it is the first selected
        // entry, so selected A and B give "A,B". Slashes inside a type become separators: "A,B/C"
        // becomes "A,B,C".
        for (CheckEntity entity : checkEntities) {
            if (entity.getSelect()) {
                if (modalityString.length() == 0) {
                    modalityString = entity.getType();
                } else {
                    if (!entity.getType().equalsIgnoreCase("全选")) {
                        modalityString = modalityString + "," + entity.getType();
                    }
                }
            }
        }
        search.setModalityList(checkEntities);
        modalityString = modalityString.replaceAll("/", ",");
       search.setModality(modalityString);

       if(searchType == SEARCH_FROM_CLOUND_PACS){//只在云PACS才有属性和状态查询
            String attributeString = "";
            String zaoyang = "";
           // Only one yin/yang code is kept, and a later selected entry overwrites an earlier one.
           for (int i = 0 ; i< yinyangEntities.size();i++){
               CheckEntity checkEntity = yinyangEntities.get(i);
               if(checkEntity.getType().trim().equals("阴性") && checkEntity.getSelect()){
                   zaoyang = "1:2";
               }else if(checkEntity.getType().trim().equals("阳性") && checkEntity.getSelect()){
                   zaoyang = "1:1";
               }
           }
           String chuanran = "";
           String suifang = "";
           for (int i = 0 ; i< propertyEntities.size();i++){
               CheckEntity checkEntity = propertyEntities.get(i);
               if(checkEntity.getType().trim().equals("传染病") && checkEntity.getSelect()){
                   chuanran = "2:1";
               }else if(checkEntity.getType().trim().equals("需随访") && checkEntity.getSelect()){
                   suifang = "1";
               }
           }

           // The yin/yang code comes before the infectious code, for example "1:2,2:1". Follow-up
           // is stored separately as "1" or "", the form refreshViews reads back.
           if (!StringUtils.isEmpty(zaoyang)){
               attributeString = zaoyang;
               if(!StringUtils.isEmpty(chuanran)){
                   attributeString =attributeString +","+chuanran;
               }
           }else if (!StringUtils.isEmpty(chuanran)){
               attributeString = chuanran;
           }
           search.setAttributesList(attributeString);
           search.setVisitsStatus(suifang);
       }
       int searchType = this.searchType;
       if(searchType == SEARCH_FROM_LIST){
           SearchCache.saveSearch(search, "patient_list_search");
       }else if(searchType == SEARCH_FROM_CLOUND_PACS){
           List<SearchHospitalBean> searchHospitals = search.getSelectedHospitals();
           // With more than one hospital selected, a range longer than two days is refused. For
           // example, a begin three days before the end gives a 3-day difference, which exceeds
           // 172800000 ms. Search is then neither saved nor returned. The check uses the dates as
           // typed, before any swap.
           if(searchHospitals!=null && searchHospitals.size()>1){
               Date start = DateUtils.parse(beginDate,"yyyy/MM/dd");
               Date end = DateUtils.parse(endDate,"yyyy/MM/dd");
               if(end!= null && start!= null){
                   if (end.getTime()-start.getTime() > 2*24*60*60*1000){
                       error("多个医院查询时，时间请选择三天之内");
                       return;
                   }
               }
           }
           SearchCache.saveSearch(search, "cloud_pacs_search");
       }else if(searchType == SEARCH_FROM_DIA_SEND){
           // If nothing was selected, the string is built from every entry, and all entries, "全选"
           // included, are marked selected before storing.
           if (StringUtils.isEmpty(modalityString)){
               for (CheckEntity entity1 : checkEntities) {
                   if (modalityString.length() == 0) {
                       modalityString = entity1.getType();
                   } else {
                       if (!entity1.getType().equalsIgnoreCase("全选")) {
                           modalityString = modalityString + "," + entity1.getType();
                       }
                   }
               }
               int size = checkEntities.size();
               for (int i = 0; i<size; i++){
                   CheckEntity checkEntity = checkEntities.get(i);
                   checkEntity.setSelect(true);
                   checkEntities.set(i,checkEntity);
               }
           }
           search.setModalityList(checkEntities);
           modalityString = modalityString.replaceAll("/", ",");
           search.setModality(modalityString);

           SearchCache.saveSearch(search, "diagnosis_send_search");
       }else if(searchType == SEARCH_FROM_DIA_RECEIVER){
           // Same fallback as diagnosis-send: no selection means every entry is joined into the
           // string and marked selected.
           if (StringUtils.isEmpty(modalityString)){
               for (CheckEntity entity1 : checkEntities) {
                   if (modalityString.length() == 0) {
                       modalityString = entity1.getType();
                   } else {
                       if (!entity1.getType().equalsIgnoreCase("全选")) {
                           modalityString = modalityString + "," + entity1.getType();
                       }
                   }
               }
               int size = checkEntities.size();
               for (int i = 0; i<size; i++){
                   CheckEntity checkEntity = checkEntities.get(i);
                   checkEntity.setSelect(true);
                   checkEntities.set(i,checkEntity);
               }
           }
           search.setModalityList(checkEntities);
           modalityString = modalityString.replaceAll("/", ",");
           search.setModality(modalityString);

           SearchCache.saveSearch(search, "diagnosis_receiver_search");
       }else{
           SearchCache.saveSearch(search, "patient_list_search");
       }


        LogUtils.debug(TAG, "on search:" + search);
        Intent intent = new Intent();
        // The caller receives the filter as the "search" extra with result code 257.
        intent.putExtra("search", search);
        setResult(257, intent);
        LogUtils.debug(TAG, "onSearch-search.getModalityList():" + search.getModalityList());
        finish();
    }


    /**
     * Opens the picker at the date in the clicked field, or at today when the field is empty.
     * DateUtils.parseYmd must give year, month and day in its first three slots.
     */
    private DatePickerPopup getDateDialog(String date) {
        String currentDate =
                TextUtils.isEmpty(date) ? getTodayDate()
                        : date;
        int[] ymd = DateUtils.parseYmd(currentDate);
        int year = ymd[0];
        int month = ymd[1];
        int day = ymd[2];
        return new DatePickerPopup(this, year, month, day);
    }

    private void bindDatePickerListener(View v) {
        dateDialog.setListener(new DateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // Zero-pads month and day, so month 3 and day 7 give year + "/03/07". That is the
                // "yyyy/MM/dd" form the parsers and the range check expect.
                switch (v.getId()) {
                    case R.id.search_start_time:
                        if (month <= 9) {
                            beginDate = year + "/0" + month;
                        } else {
                            beginDate = year + "/" + month;
                        }
                        if (day <= 9) {
                            beginDate += ("/0" + day);
                        } else {
                            beginDate += ("/" + day);
                        }
                        startDateText.setText(beginDate);
                        break;
                    case R.id.search_end_time:
                        if (month <= 9) {
                            endDate = year + "/0" + month;
                        } else {
                            endDate = year + "/" + month;
                        }
                        if (day <= 9) {
                            endDate += ("/0" + day);
                        } else {
                            endDate += ("/" + day);
                        }
                        endDateText.setText(endDate);
                        break;
                    default:
                        break;
                }
                // Any manual date pick drops the quick-range highlight and marks the range as
                // manual.
                searchTimeStyle = "0";
                todayText.setBackgroundResource(R.drawable.search_date_blue_corner_bg);
                threeDayText.setBackgroundResource(R.drawable.search_date_blue_corner_bg);
                weekText.setBackgroundResource(R.drawable.search_date_blue_corner_bg);
                todayText.setTextColor(getResources().getColor(R.color.primary_bar_txt));
                threeDayText.setTextColor(getResources().getColor(R.color.primary_bar_txt));
                weekText.setTextColor(getResources().getColor(R.color.primary_bar_txt));
            }
        });
    }

    /**
     * date picker
     *
     * @param date date in yyyy/MM/dd
     */
    private void showDateDialog(String date, String title) {
        dateDialog = getDateDialog(date);
        dateDialog.setDateName(title);
        dateDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void showHourDialog(String defaultHour, final String title) {
        hourDialog = new HourPickerPopup(this, defaultHour);
        hourDialog.setListener(new HourSelectListener() {
            @Override
            public void onHourSelected(String hourString) {
                // hourString is "HHmm", so "0930" is kept as "0930" and shown as "09:30". The
                // title passed in decides whether the start or the end hour is updated.
                String start = hourString.substring(0, 2);
                String end = hourString.substring(2, 4);
                String temp = start + ":" + end;
                if (title.equals("开始时间")) {
                    startHour = hourString.substring(0, 2) + hourString.substring(2, 4);
                    startHourText.setText(temp);
                } else {
                    endHour = hourString.substring(0, 2) + hourString.substring(2, 4);
                    endHourText.setText(temp);
                }
                searchTimeStyle = "0";
                todayText.setBackgroundResource(R.drawable.search_date_blue_corner_bg);
                threeDayText.setBackgroundResource(R.drawable.search_date_blue_corner_bg);
                weekText.setBackgroundResource(R.drawable.search_date_blue_corner_bg);
                todayText.setTextColor(getResources().getColor(R.color.primary_bar_txt));
                threeDayText.setTextColor(getResources().getColor(R.color.primary_bar_txt));
                weekText.setTextColor(getResources().getColor(R.color.primary_bar_txt));
            }
        });

        hourDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Property grid toggle, with index 0 as "全选". Checking an item when size - 2 entries are
     * selected selects everything, "全选" included. With three entries, checking the second item
     * while the other is on gives all three. Unchecking an item while all are selected also clears
     * "全选".
     */
    @Override
    public void onToggle(int parentPosition, boolean isCheck) {

        if (parentPosition == 0){//所有
            for (CheckEntity entity:propertyEntities){
                entity.setSelect(isCheck);
            }
        }else{
            if(isCheck){
                int counts = 0;
                for (CheckEntity entity:propertyEntities){
                    if (entity.getSelect()){
                        counts ++;
                    }
                }
                if (counts == propertyEntities.size() - 2){
                    for (CheckEntity entity:propertyEntities){
                        entity.setSelect(isCheck);
                    }
                }else{
                    propertyEntities.get(parentPosition).setSelect(isCheck);
                }
            }else{
                int counts = 0;
                for (CheckEntity entity:propertyEntities){
                    if (entity.getSelect()){
                        counts ++;
                    }
                }
                if (counts == propertyEntities.size()){
                    propertyEntities.get(0).setSelect(isCheck);
                    propertyEntities.get(parentPosition).setSelect(isCheck);
                }else{
                    propertyEntities.get(parentPosition).setSelect(isCheck);
                }

            }
        }
        propertyAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the contents in place so the pickers holding hospitalList see the new entries.
     */
    @Override
    public void showSearchHospitals(List<SearchHospitalBean> list) {
        LogUtils.debug(TAG,"showAuthHospitalList:" + list);
        hospitalList.clear();
        if (list != null) {
            hospitalList.addAll(list);
        }
    }



    /**
     * Replaces the multi-select hospitals, stores them in search and shows the joined names. The
     * dates are reset to today. Cloud PACS also clears the modalities and reloads the types the
     * chosen hospitals share.
     */
    @Override
    public void onConfirm(List<SearchHospitalBean> selectedValues) {
        LogUtils.debug(TAG, "onSelectedHospital"+ searchType);
        if (searchType == SEARCH_FROM_CLOUND_PACS || searchType == SearchActivity.SEARCH_FROM_DIA_RECEIVER) {
            if(searchType == SEARCH_FROM_CLOUND_PACS){
                checkEntities.clear();
                imageTypeAdapter.notifyDataSetChanged();
            }
            if (selectedHospitals == null) {
                selectedHospitals = new ArrayList<>();
            }
            selectedHospitals.clear();
            selectedHospitals.addAll(selectedValues);
            StringBuilder builder = new StringBuilder();
            if (selectedHospitals !=null){
                int size = selectedHospitals.size();
                for (int i = 0; i< size; i++){
                    builder.append(selectedHospitals.get(i).getHospitalName());
                    if (i != size -1){
                        builder.append(",");
                    }
                }
            }

            search.setSelectedHospitals(selectedHospitals);
            String showHospitalText = builder.toString();
            LogUtils.debug(TAG,"-----select Hospital String---------" + showHospitalText);
            hospitalText.setText(showHospitalText);
            beginDate = getTodayDate();
            endDate = getTodayDate();
            startDateText.setText(beginDate);
            endDateText.setText(endDate);

            if(searchType == SEARCH_FROM_CLOUND_PACS){
                presenter.loadCommonCheckTypes(selectedValues,getSearchMode(),0);
            }

        }
    }

    /**
     * Position -1 is the "全选" toggle and sets every entry. Any other position sets that item, then
     * recomputes the last entry ("全选") as true only when every other entry is selected. For
     * example, with [A, B, 全选] and B already on, checking A turns 全选 on. This assumes the list is
     * non-empty with "全选" last.
     */
    @Override
    public void onCheckChanged(int position, boolean isChecked) {

        if (position != -1) {//被选择
            checkEntities.get(position).setSelect(isChecked);
            boolean isAll = true;
            for (int i = 0; i < checkEntities.size() - 1; i++) { //除去最后一个”全选“
                CheckEntity entity = checkEntities.get(i);
                if (entity.getSelect() == false) {
                    //只要有一个为false，就不是全选
                    isAll = false;
                    break;
                }
            }
            checkEntities.get(checkEntities.size() - 1).setSelect(isAll);
        } else {

            if (isChecked) {
                selectAllModalities();
            } else {
                deselectAllModalities();
            }
        }

        imageTypeAdapter.notifyDataSetChanged();

    }

    /**
     * Yin/yang is single-choice: the tapped entry takes isCheck and every other entry, "全选"
     * included, is cleared.
     */
    @Override
    public void onStateChanged(int parentPosition, boolean isCheck) {

        int i = 0;
        for (CheckEntity entity:yinyangEntities){
            if (i == parentPosition){
                entity.setSelect(isCheck);
            }else{
                entity.setSelect(false);
            }
            i++;
        }
        yinyangAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the sending hospitals for the receiver screen and refills hospitalList in place, as
     * showSearchHospitals does.
     */
    @Override
    public void showHospitalMatches(List<SearchHospitalBean> list) {
        LogUtils.debug(TAG,"showDiagnosisSendHospitalList :" + list);
        hospitalList.clear();
        if (list != null) {
            hospitalList.addAll(list);
        }
    }







    /**
     * Starts the screen for a result with the given type. It returns "search", the extra key under
     * which submitSearch places the filter.
     */
    public static String startSearchActivity(Activity activity,int type,int r_code){
        Intent intent = new Intent(activity,SearchActivity.class);
        intent.putExtra("search_type", type);
        activity.startActivityForResult(intent,r_code);
        return "search";
    }

    /**
     * Fragment variant; the result is delivered to the fragment's onActivityResult.
     */
    public static String startSearchActivity(Fragment activity,int type,int r_code){
        Intent intent = new Intent(activity.getContext(),SearchActivity.class);
        intent.putExtra("search_type", type);
        activity.startActivityForResult(intent,r_code);
        return "search";
    }


    private String nullToEmpty(String input) {
        return input == null ? "" : input;
    }

    /**
     * Merges a fixed type list into checkEntities. Missing types are added with isSelected, while
     * existing entries keep their own flags. Entries not in types are removed, which also drops an
     * old "全选". A new "全选" with the same flag is then appended last when any type remains.
     */
    public void setImageTypes(String types[], boolean isSelected) {

        List<String> imageTypes = Arrays.asList(types);
        for (String s : types) {
            CheckEntity entity = new CheckEntity(s, isSelected);
            if (!checkEntities.contains(entity)) {
                checkEntities.add(entity);
            }
        }

        Iterator<CheckEntity> iterator = checkEntities.iterator();
        while (iterator.hasNext()) {
            CheckEntity checkEntity = iterator.next();
            if (!imageTypes.contains(checkEntity.getType())) {
                iterator.remove();
            }
        }

        if (checkEntities.size() > 0) {
            LogUtils.debug(TAG, "add 全选");
            allImageTypeEntity = new CheckEntity("全选", isSelected);
            if (!checkEntities.contains(allImageTypeEntity)) {
                checkEntities.add(allImageTypeEntity);
            }
        }

        search.setModalityList(checkEntities);

        imageTypeAdapter.notifyDataSetChanged();
    }
}
