/*
 * Lets the user pick a hospital and an attention type for a saved-items search, then returns them
 * through SearchCache. The hospital comes either from the authorized hospital list or from the
 * area picker. Choosing a hospital from either source clears the type and asks the presenter for
 * that hospital's types. On open it restores the cached hospital and, through the
 * needRestoreAttentionType flag, the cached type once the type list arrives in showClassifyList.
 * The presenter fills hospitalList through showHospitalSearch and classifyList through
 * showClassifyList. The search button needs a hospital, saves hospital and type to the cache, and
 * finishes with result code 401.
 */
package cn.quaderex.feitu.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.cache.SearchCache;
import cn.quaderex.listener.HospitalSelectListener;
import cn.quaderex.listener.OnClassifySelectListener;
import cn.quaderex.feitu.callback.HospitalSearchView;
import cn.quaderex.feitu.presenter.contract.SearchRetryView;
import cn.quaderex.feitu.presenter.impl.AttentionPresenter;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.view.AreaPickerDialog;
import cn.quaderex.util.StringUtils;
import cn.quaderex.model.entity.AttentionClassifyModel;
import cn.quaderex.model.entity.SearchHospitalBean;
import cn.quaderex.view.GoalPickerPopup;
import cn.quaderex.view.HospitalPickerPopup;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAttentActivity extends BaseActivity implements HospitalSearchView,View.OnClickListener {

    private static final String logTag = SearchAttentActivity.class.getSimpleName();

    private View rootView;
    private LinearLayout areaParent;
    private TextView areaText;
    private TextView hospitalText;
    private TextView typeText;
    /**
     * Built on the first area click and reused afterwards, so its confirm listener is attached
     * only once.
     */
    private AreaPickerDialog areaPicker;
    private GoalPickerPopup typePopup;

    private List<SearchHospitalBean> hospitalList = new ArrayList<>();
    private List<AttentionClassifyModel> classifyList = new ArrayList<>();

    private String zoneName;
    private SearchHospitalBean selectedHospital;

    /**
     * Index into classifyList of the chosen type. It is also passed to the type popup as the
     * preselected row and reset to 0 whenever the hospital changes.
     */
    private int selectedTypeIndex;

    /**
     * Index into hospitalList of the hospital picked from the hospital popup, used as that popup's
     * preselected row. Choosing through the area picker does not change it.
     */
    private int hospitalIndex = 0;

    /**
     * One-shot flag. It is set just before a restore-time loadFavorClassifies call so that the
     * next showClassifyList restores the cached type instead of clearing it.
     */
    private Boolean needRestoreAttentionType = false;

    //--------to  search attentionMyList  with--------- hospitalCode    -------- typeName  typeId------
    private String hospitalCode ="";
    /**
     * hospitalCode and hospitalName hold the current choice from either picker. An empty
     * hospitalCode means no hospital has been chosen, which blocks the search.
     */
    private String hospitalName ="";
    private String typeName = "";  //初始值为空 ""
    private String typeId ="";     //初始值为空 ""


    private SearchRetryView presenter;

    /**
     * Binds the views, starts loading the authorized hospitals, and then tries to restore the
     * cached hospital. The first loop can match only if showHospitalSearch has already filled
     * hospitalList by this point.
     */
    private void bindViewsAndRestore(){
        rootView = findViewById(R.id.root_view);
        View closeBtn = findViewById(R.id.bt_close);
        closeBtn.setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(this);
        areaParent = (LinearLayout) findViewById(R.id.ll_select_area_parent);
        areaText = (TextView) findViewById(R.id.tv_select_area);
        hospitalText = (TextView) findViewById(R.id.select_hospital);
        typeText = (TextView) findViewById(R.id.tv_attent_type);
        hospitalText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        areaParent.setOnClickListener(this);
        presenter = new AttentionPresenter(this,this);
        presenter.loadAuthHospitals();
        UserInfoBean userInfo = UserShared.getUserInfo(SearchAttentActivity.this);

        // The area row appears only when the user has at least one area hospital group.
        if (userInfo.getAreaHospitals().size()>0){
            areaParent.setVisibility(View.VISIBLE);
        }

        String searchHospitalCode =  SearchCache.getHospitalCode();

        if (!StringUtils.isEmpty(searchHospitalCode)){

            for (SearchHospitalBean hospital:hospitalList){
                if (hospital.getHospitalCode().equals(searchHospitalCode)){
                    hospitalCode = hospital.getHospitalCode();
                    hospitalName = hospital.getHospitalName();
                    break;
                }
            }


            // Found in the authorized list: the name goes in the hospital field and the area field
            // is cleared.
            if (!StringUtils.isEmpty(hospitalCode)){
                areaText.setText("");
                hospitalText.setText(hospitalName);
                needRestoreAttentionType = true;
                presenter.loadFavorClassifies(hospitalCode);                 //请求账阅类型数据，同时恢复 账阅类型视图选择
            }else {
                // The break leaves only the inner loop. If the code appears in several zones, the
                // last zone that matches supplies zoneName and the hospital.
                for (UserInfoBean.AreaHospitalsBean areaHospital : userInfo.getAreaHospitals()) {
                    for (UserInfoBean.AreaHospitalsBean.AreaHospitalListBean areaHospitalListBean : areaHospital.getAreaHospitalList()) {
                        if (areaHospitalListBean.getHospitalCode().equals(searchHospitalCode)) {
                            zoneName = areaHospital.getZoneName();
                            SearchHospitalBean hospitalBean = new SearchHospitalBean(areaHospitalListBean.getHospitalCode(), areaHospitalListBean.getHospitalName());
                            selectedHospital = hospitalBean;
                            hospitalCode = areaHospitalListBean.getHospitalCode();
                            hospitalName = areaHospitalListBean.getHospitalName();
                            break;
                        }
                    }
                }

                // Found through an area: the name goes in the area field and the hospital field is
                // cleared, the same split the area picker uses.
                if (!StringUtils.isEmpty(hospitalCode)){
                    areaText.setText(hospitalName);
                    hospitalText.setText(null);
                    needRestoreAttentionType = true;
                    presenter.loadFavorClassifies(hospitalCode);                 //请求账阅类型数据，同时恢复 账阅类型视图选择
                }
            }
        }
    }



    /**
     * Parses the cached type id as an integer and compares it with each model id, counting
     * positions to get the index. For example, a cached "7" with ids [3, 7] gives index 1, typeId
     * "7" and that type's name. If nothing matches, the type fields keep their values.
     */
    private void restoreTypeSelection(){
        String attTypeId =   SearchCache.getTypeId();  //初始值为空 ""
        if (!StringUtils.isEmpty(attTypeId)){
            int position = 0;
            for (AttentionClassifyModel classifyModel:classifyList){
                if(classifyModel.getId() == Integer.valueOf(attTypeId).intValue()){
                    selectedTypeIndex = position;
                    typeId = String.valueOf(classifyModel.getId());
                    typeName = classifyModel.getName();
                    break;
                }
                position++;
            }
        }
        typeText.setText(typeName);
    }



    private void searchAttentBtnAction(){
        // A hospital is required, but the type may be empty and is saved as an empty string.
        if (StringUtils.isEmpty(hospitalCode)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SearchAttentActivity.this);
            builder.setTitle("提示")
                    .setMessage("请选择搜索收藏的医院")
                    .setPositiveButton("确定", null)
                    .show();
            return;
        }
        Log.d("-------","--searchAttentBtnAction----"+hospitalCode+"-----"+typeId);
        SearchCache.saveHospitalCode(hospitalCode);
        SearchCache.saveTypeId(typeId);
        Intent intent = new Intent();
        // The returned intent carries no extras. The choices are passed back through SearchCache.
        setResult(401,intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_close:
                this.finish();
                break;
            case R.id.search_btn:
                searchAttentBtnAction();
                break;
            case R.id.ll_select_area_parent:  //area
                showAreaDialog();
                break;
            case R.id.tv_attent_type:   //type
                showTypeSelect();
                break;
            case R.id.select_hospital: //hospitalList
                showHospitalSelect();
                break;
            default:
        }
    }

    /**
     * provide to start the activity
     */
    public static void startForResult(Fragment fragment,int requestCode){
        Intent intent = new Intent(fragment.getContext(), SearchAttentActivity.class);
        fragment.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_attention_layout);

        bindViewsAndRestore();
    }

    /**
     * show the area picker
     */
    private void showAreaDialog() {
        if (areaPicker == null) {
            areaPicker = new AreaPickerDialog(this);
            // A confirm with a null hospital only updates zoneName and selectedHospital. A
            // non-null hospital becomes the current hospital, shown in the area field, and the
            // type is cleared before the types are reloaded.
            areaPicker.setOnConfirmListener((zone, hospital) -> {
                zoneName = zone;
                selectedHospital = hospital;
                if (hospital != null) {
                    hospitalCode = hospital.getHospitalCode();
                    hospitalName = selectedHospital.getHospitalName();
                    areaText.setText(hospitalName);
                    hospitalText.setText(null);
                    selectedTypeIndex = 0;
                    typeId = "";
                    typeName = "";
                    typeText.setText("");
                    presenter.loadFavorClassifies(hospitalCode);
                }
            });
        }
        // Passes the current zone and hospital so the picker can open on the existing choice.
        areaPicker.show(zoneName, selectedHospital);
    }

    /**
     * show the type select
     */
    private void showTypeSelect(){

        // The names are built in classifyList order, so the index the popup returns points
        // straight back into classifyList. An empty list gives an empty array.
        String[] strings = new String[classifyList.size()];
        int index = 0;
        for (AttentionClassifyModel typeModel:classifyList){
            strings[index] = typeModel.getName();
            index++;
        }

        typePopup = new GoalPickerPopup(this,selectedTypeIndex,strings);
        typePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        typePopup.setOnSelectListener(new OnClassifySelectListener() {
            @Override
            public void onSelect(int index) {

                    //第一次从没数据选中数据
                    if (StringUtils.isEmpty(typeId)) {

                        selectedTypeIndex = index;
                        AttentionClassifyModel typeBean = classifyList.get(selectedTypeIndex);
                        typeId = String.valueOf(typeBean.getId());
                        typeName = typeBean.getName();


                        typeText.setText(typeName);
                        typeText.setTextColor(Color.BLACK);

                        return;
                    }


                    // Once a type is set, choosing the same row again changes nothing.
                    if (selectedTypeIndex == index) {
                        return;
                    }


                    selectedTypeIndex = index;
                    AttentionClassifyModel typeBean = classifyList.get(selectedTypeIndex);
                    typeId = String.valueOf(typeBean.getId());
                    typeName = typeBean.getName();

                    typeText.setText(typeName);
                    typeText.setTextColor(Color.BLACK);

            }
        });

    }

    /**
     * show the hospital picker
     */
    private void showHospitalSelect(){
        LogUtils.debug(logTag, "hospitalList:"+hospitalList);
        HospitalPickerPopup picker = new HospitalPickerPopup(this,hospitalIndex,hospitalList);
        picker.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        picker.setOnHospitalSelectedListener(new HospitalSelectListener() {
            @Override
            public void onSelect(int index, SearchHospitalBean hospital) {
                if (hospital == null) {
                    return;
                }

                // An empty hospital field, meaning no pick from this popup or a choice made
                // through an area, accepts any row even if it equals hospitalIndex. Otherwise
                // choosing the same row is ignored. Both branches clear the type, clear the area
                // text when the area row is shown, and reload the types.
                if (StringUtils.isEmpty(hospitalText.getText().toString())){

                    hospitalIndex = index;
                    hospitalCode = hospital.getHospitalCode();
                    hospitalName = hospital.getHospitalName();
                    LogUtils.debug(logTag, "select hospital:" + hospitalCode);
                    hospitalText.setText(hospitalName);

                    selectedTypeIndex = 0;
                    typeId = "";
                    typeName = "";
                    typeText.setText(typeName);

                    if (areaParent.getVisibility() == View.VISIBLE){
                        areaText.setText("");
                    }
                    presenter.loadFavorClassifies(hospitalCode);


                }else {

                    if (hospitalIndex == index) {
                        return;
                    }
                    hospitalIndex = index;
                    hospitalCode = hospital.getHospitalCode();
                    hospitalName = hospital.getHospitalName();
                    LogUtils.debug(logTag, "select hospital:" + hospitalCode);
                    hospitalText.setText(hospitalName);

                    selectedTypeIndex = 0;
                    typeId = "";
                    typeName = "";
                    typeText.setText(typeName);

                    if (areaParent.getVisibility() == View.VISIBLE){
                        areaText.setText("");
                    }

                    presenter.loadFavorClassifies(hospitalCode);

                }

            }
        });
    }
    @Override
    public void showHospitalSearch(List<SearchHospitalBean> hospitalList) {
        LogUtils.debug(logTag, "showAuthHospitalList:"+hospitalList);
        // Replaces the contents but keeps the same list object. A null list leaves it empty.
        this.hospitalList.clear();
        if (hospitalList != null) {
            this.hospitalList.addAll(hospitalList);
        }
    }

    @Override
    public void showClassifyList(List<AttentionClassifyModel> modelList) {

        classifyList.clear();

        if (modelList != null) {
            this.classifyList.addAll(modelList);
        }

        // A restore consumes the flag and reapplies the cached type. Any other load clears the
        // type selection.
        if (needRestoreAttentionType){
            needRestoreAttentionType = false;
            restoreTypeSelection();
        }else {
            typeText.setText("");
            selectedTypeIndex = 0;
            typeId = "";
            typeName = "";
        }


    }
}
