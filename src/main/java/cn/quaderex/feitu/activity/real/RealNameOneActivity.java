/*
 * Runs the first step of real-name verification. It collects name, nationality, phone, ID card,
 * hospital, department and title, checks them, and hands a filled RealEntity to
 * RealNameTwoActivity. Each picker screen is opened with startActivityForResult, and its answer
 * comes back to onActivityResult keyed by result code. Picking a hospital clears the department
 * and title, and picking a department clears the title, so the hospital→department→title chain
 * always matches. Saved user info pre-fills the form, and a department lookup through the
 * presenter may fill in department details in showApartmentDetail. Both the back button and the
 * back key go through an exit confirmation dialog.
 */
package cn.quaderex.feitu.activity.real;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.callback.DialogCallback;
import cn.quaderex.feitu.activity.UserAgreementActivity;
import cn.quaderex.feitu.callback.ApartmentDetailView;
import cn.quaderex.feitu.presenter.contract.PhotoView2;
import cn.quaderex.feitu.presenter.impl.UserEditPresenter2;
import cn.quaderex.feitu.security.CountryCodes;
import cn.quaderex.feitu.user.RealEntity;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.util.IdCardUtils;
import cn.quaderex.util.UiUtils;
import cn.quaderex.model.response.ApartmentResponse;
import cn.quaderex.view.CleanableCallback;
import cn.quaderex.view.CleanableEditText;
import cn.quaderex.view.ConfirmDialog;

import com.example.administrator.feituapp.R;

import java.util.HashMap;
import java.util.List;

/**
 * 实名认证第一步
 */

public class RealNameOneActivity extends BaseActivity implements ApartmentDetailView, View.OnClickListener, CleanableCallback {
    private static final String TAG = RealNameOneActivity.class.getSimpleName();
    private PhotoView2 presenter;
    private Context context;
    private CheckBox agreementCheckBox;
    private CleanableEditText phoneEdit, idCardEdit, nameEdit;
    private TextView hospitalText, apartmentText, professionalText, nationText, agreementText;
    /**
     * nationId starts as "156" and is replaced by saved user info or by the nation picker. The
     * other selection fields start empty, and validateAndNext treats an empty value as not yet
     * chosen.
     */
    private String nationId = "156", hospitalCode = "", sectionId = "", sectionType = "", sectionName = "", titleId = "", titleName = "";
    private UserInfoBean userInfo;
    private RealEntity realEntity = new RealEntity();
    /**
     * This map is static, so it is shared by every instance and outlives one screen. onDestroy
     * clears it.
     */
    public static HashMap<String, UserInfoBean.HpListBean> hpListMap = new HashMap<>();

    /**
     * This flag stays true except between the department request in initView and a later reset.
     * While it is true, showApartmentDetail drops late responses, so they cannot overwrite a
     * department or title the user has just changed. It is volatile because the response may
     * arrive on another thread.
     */
    private volatile boolean ignoreDepartmentResult = true;

    private void setupAgreementText() {
        String agreementName = context.getString(R.string.setting_IdCard2_str);
        String text = "阅读并同意" + agreementName;
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        // "阅读并同意" is exactly 5 characters. Range 0–5 colours that prefix black, and range 5 to
        // text.length() covers the agreement name, which becomes clickable and blue.
        span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        //设置服务条款部分可点击
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The index is passed on as the "webType" extra, which selects the page
                // UserAgreementActivity shows.
                openAgreement(4);
            }
        }, 5, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.verify_blue)), 5, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod, the TextView does not pass touches to the ClickableSpan, so
        // tapping the agreement name would do nothing.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(span);
    }

    /**
     * 重置职称
     */
    private void resetProfessional() {
        // Only the title is cleared here. The department stays valid because this runs after a new
        // department is picked.
        ignoreDepartmentResult = true;
        professionalText.setText("");
        titleId = "";
    }

    /**
     * 重置科室
     */
    private void resetApartment() {
        // A new hospital makes both the department and the title invalid, so both are cleared.
        // Setting the flag also discards any department lookup still in flight.
        ignoreDepartmentResult = true;
        apartmentText.setText("");
        sectionId = "";
        sectionName = "";
        professionalText.setText("");
        titleId = "";
    }

    /**
     * 打开用户协议
     */
    private void openAgreement(int index) {
        Intent intent = new Intent(RealNameOneActivity.this, UserAgreementActivity.class);
        intent.putExtra("webType", index);
        RealNameOneActivity.this.startActivity(intent);
    }

    private void showExitConfirm(String str) {
        // When the user confirms, onBackPressed is called directly. That path does not go through
        // onKeyDown, so the dialog is not shown again and the screen closes.
        ConfirmDialog dialog = new ConfirmDialog(RealNameOneActivity.this, str, null, "取消");
        dialog.show();
        dialog.setCallback(new DialogCallback() {
            @Override
            public void selectSure() {
                RealNameOneActivity.this.onBackPressed();
            }

            @Override
            public void selectCancel() {
            }
        });
    }

    private void initView() {
        findViewById(R.id.nation_layout).setOnClickListener(this);
        findViewById(R.id.hosptial_layout).setOnClickListener(this);
        findViewById(R.id.apartment_layout).setOnClickListener(this);
        findViewById(R.id.professional_layout).setOnClickListener(this);
        findViewById(R.id.next_step).setOnClickListener(this);
        apartmentText = (TextView) findViewById(R.id.user_apartment);
        professionalText = (TextView) findViewById(R.id.user_professional);
        phoneEdit = (CleanableEditText) findViewById(R.id.user_phone);
        phoneEdit.setCallBack(this);
        // The phone field is capped at 11 characters and the ID card field at 18, matching a
        // mainland mobile number and an 18-digit resident ID.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        idCardEdit = (CleanableEditText) findViewById(R.id.user_id_card);
        idCardEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        idCardEdit.setCallBack(this);
        nationText = (TextView) findViewById(R.id.user_nation);
        hospitalText = (TextView) findViewById(R.id.user_hosptial);
        nameEdit = (CleanableEditText) findViewById(R.id.user_name);
        nameEdit.setCallBack(this);
        UiUtils.setRedTextSpan(context, "*名字", (TextView) findViewById(R.id.user_name_tv));
        UiUtils.setRedTextSpan(context, "*国籍", (TextView) findViewById(R.id.user_nation_tv));
        UiUtils.setRedTextSpan(context, "*手机号", (TextView) findViewById(R.id.user_phone_tv));
        UiUtils.setRedTextSpan(context, "*身份证号", (TextView) findViewById(R.id.user_id_card_tv));
        UiUtils.setRedTextSpan(context, "*就职医院", (TextView) findViewById(R.id.user_hosptial_tv));
        UiUtils.setRedTextSpan(context, "*就职科室", (TextView) findViewById(R.id.user_apartment_tv));
        UiUtils.setRedTextSpan(context, "*职称", (TextView) findViewById(R.id.user_professional_tv));
        // Only an already-passed verification pre-fills the department and title. Otherwise
        // sectionId stays empty, so the department lookup below does not run.
        if (UserShared.isRealNameAuthenticationPassed(this)) {
            if (userInfo != null) {
                nameEdit.setText(userInfo.getName());
                nationId = userInfo.getNationalityId();
                nationText.setText(CountryCodes.getCountryName(nationId));
                idCardEdit.setText(userInfo.getIdNo());
                phoneEdit.setText(userInfo.getMobile());
                hospitalText.setText(userInfo.getOwnHospitalName());
                hospitalCode = userInfo.getOwnHospitalCode();
                LogUtils.debug(TAG, "hospitalCode" + hospitalCode);
                sectionName = userInfo.getOwnSection();
                apartmentText.setText(sectionName);
                sectionId = userInfo.getOwnSectionId();
                professionalText.setText(userInfo.getPositionalTitleName());
                titleId = userInfo.getPositionalTitleId();
            }
        } else {
            if (userInfo != null) {
                nameEdit.setText(userInfo.getName());
                nationId = userInfo.getNationalityId();
                nationText.setText(CountryCodes.getCountryName(nationId));
                idCardEdit.setText(userInfo.getIdNo());
                phoneEdit.setText(userInfo.getMobile());
                hospitalText.setText(userInfo.getOwnHospitalName());
                hospitalCode = userInfo.getOwnHospitalCode();
            }
        }
        // The lookup needs both a hospital code and a section id. The flag is cleared first so the
        // response is accepted unless the user changes the hospital or department before it
        // arrives.
        if (!TextUtils.isEmpty(hospitalCode) && !TextUtils.isEmpty(sectionId)) {
            ignoreDepartmentResult = false;
            presenter.loadApartmentDetail(hospitalCode, sectionId);
        }
        // context must already be set here, because setupAgreementText reads resources through it.
        agreementText = (TextView) findViewById(R.id.register_agreement);
        setupAgreementText();
        agreementCheckBox = (CheckBox) findViewById(R.id.user_checkbox);
    }

    /**
     * The checks run in form order. The first failure shows a dialog and returns, so only one
     * message appears per tap. Fields are written into realEntity as each check passes, so a
     * failed attempt leaves the earlier fields set until the next attempt overwrites them.
     */
    private void validateAndNext() {
        if (TextUtils.isEmpty(nameEdit.getText())) {
            showDialog("请输入名字");
            return;
        }
        realEntity.setName(nameEdit.getText().toString());
        if (TextUtils.isEmpty(nationText.getText())) {
            showDialog("请选择国籍");
            return;
        }
        realEntity.setNationalityId(nationId);
        if (TextUtils.isEmpty(idCardEdit.getText())) {
            showDialog("请输入身份证号码");
            return;
        } else if (!IdCardUtils.isValidIdCard(idCardEdit.getText().toString())) {
            showDialog("请输入正确身份证号码");
            return;
        } else {
            realEntity.setIdCardNo(idCardEdit.getText().toString());
        }
        if (TextUtils.isEmpty(hospitalCode)) {
            showDialog("请选择就职医院");
            return;
        }
        realEntity.setOwnHospitalCode(hospitalCode);
        // The department check uses sectionName, not sectionId. sectionName is what the pickers
        // and the saved info fill in alongside the id.
        if (TextUtils.isEmpty(sectionName)) {
            showDialog("请选择就职科室");
            return;
        }
        realEntity.setOwnSectionId(sectionId);
        if (TextUtils.isEmpty(titleId)) {
            showDialog("请选择职称");
            return;
        }
        // The agreement check comes after all field checks, so the user fixes missing data before
        // being asked to accept the terms.
        if (!this.agreementCheckBox.isChecked()) {
            showDialog("请先阅读并同意《用户协议》、《隐私条款》");
            return;
        }
        realEntity.setPositionalTitleId(titleId);
        // These image keys come straight from the saved user info rather than the form. That lets
        // later steps reuse photos that were already uploaded.
        realEntity.setIdCardFrontKey(userInfo.getIdCardFrontKey());
        realEntity.setIdCardBackKey(userInfo.getIdCardBackKey());
        realEntity.setCertificateKey(userInfo.getCertificateKey());
        realEntity.setPostiontitleKey(userInfo.getPostiontitleKey());
        Intent intent = new Intent(RealNameOneActivity.this, RealNameTwoActivity.class);
        intent.putExtra("RealEntity", realEntity);
        // Request code 179 matches the result code handled below. When the following step finishes
        // the flow with 179, this screen finishes too.
        startActivityForResult(intent, 179);
    }

    /**
     * 初始化返回按钮
     */
    @Override
    public void initBackBtn() {
        Button button = (Button) findViewById(R.id.back_btn);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitConfirm("已修改过的信息确定放弃？");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by resultCode, not requestCode, so each picker must return its
        // own code: 129 for nation, 169 for hospital, 149 for department, 139 for title. A
        // cancelled picker returns neither the code nor data, and nothing changes.
        if (resultCode == 129) {
            if (data != null) {
                nationText.setText(data.getStringExtra("SELECT_NATION"));
                nationId = data.getStringExtra("SELECT_NATION_ID");
            }
        } else if (resultCode == 169) {
            if (data != null) {
                hospitalText.setText(data.getStringExtra("NAME"));
                hospitalCode = data.getStringExtra("ID");
                resetApartment();
            }
        } else if (resultCode == 149) {
            if (data != null) {
                apartmentText.setText(data.getStringExtra("NAME"));
                sectionId = data.getStringExtra("ID");
                sectionType = data.getStringExtra("TYPE");
                sectionName = data.getStringExtra("NAME");
                // The department name is stored both for display and in sectionName, because later
                // checks test sectionName.
                resetProfessional();
            }
        } else if (resultCode == 139) {
            if (data != null) {
                titleName = data.getStringExtra("NAME");
                professionalText.setText(titleName);
                titleId = data.getStringExtra("ID");
            }
        } else if (resultCode == 179) {
            // The flow finished further on, so the same code is passed up to whoever started this
            // screen, and this screen closes.
            setResult(179);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nation_layout:
                startActivityForResult(new Intent(RealNameOneActivity.this, SelectNationActivity.class), 129);
                break;
            case R.id.hosptial_layout:
                startActivityForResult(new Intent(RealNameOneActivity.this, SelectHosptialActivity.class), 169);
                break;
            case R.id.apartment_layout:
                // The department picker needs a hospital to list departments for. It receives the
                // chosen code as "HOSPITAL_ID".
                if (this.hospitalCode.length() > 0) {
                    Intent intent = new Intent(RealNameOneActivity.this, SelectApartmentActivity.class);
                    intent.putExtra("HOSPITAL_ID", this.hospitalCode);
                    startActivityForResult(intent, 149);
                } else {
                    showDialog("请选择就职医院");
                }
                break;
            case R.id.professional_layout:
                // The title picker is scoped by department id, department type and hospital code,
                // so all three are sent. sectionType is empty when the department came from saved
                // info and not from the picker.
                if (this.sectionName.length() > 0) {
                    Intent intent = new Intent(RealNameOneActivity.this, SelectProfessionActivity.class);
                    intent.putExtra(SelectProfessionActivity.departmentIdExtra, sectionId);
                    intent.putExtra(SelectProfessionActivity.departmentTypeExtra, sectionType);
                    intent.putExtra(SelectProfessionActivity.hospitalCodeExtra, hospitalCode);
                    startActivityForResult(intent, 139);
                } else {
                    showDialog("请选择就职科室");
                }
                break;
            case R.id.next_step:
                validateAndNext();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_one);
        // context, userInfo and presenter must be assigned before initView. initView reads all
        // three to pre-fill the form and may start the department lookup.
        context = this;
        initStatusBar();
        initBackBtn();
        initTitle();
        userInfo = UserShared.getUserInfo(this);
        presenter = new UserEditPresenter2(this, this);
        initView();
        // userInfo is dereferenced without a null check here and again in validateAndNext, so
        // saved user info is expected to exist when this screen opens.
        List<UserInfoBean.HpListBean> hpLists = userInfo.getAuthHospitals();
        if (hpLists != null) {
            LogUtils.debug(TAG, "authHospitals:" + hpLists.size());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static map would otherwise keep its entries after this screen is gone.
        hpListMap.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen closes only through the confirmation
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
            showExitConfirm("已修改过的信息确定放弃？");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showApartmentDetail(ApartmentResponse.ResultBean result) {
        LogUtils.debug(TAG, "getDepartmentsTypeSuccess:" + result);
        // The response is dropped if a reset happened after the request was sent. It is also
        // dropped if no request was made by initView.
        if (ignoreDepartmentResult) return;
        sectionId = result.getId();
        sectionName = result.getName();
        sectionType = result.getType();
    }

    @Override
    public void showApartmentImage(String photoKey, Bitmap avatar) {

    }

    /**
     * Each edit copies the field's current text into a static ActivityDefaults field, chosen by
     * the view id the callback reports.
     */
    @Override
    public void onTextChanged(int id, int length) {
        if (id == R.id.user_phone) {
            ActivityDefaults.cachedCode = phoneEdit.getText().toString();
        } else if (id == R.id.user_id_card) {
            ActivityDefaults.cachedId = idCardEdit.getText().toString();
        } else if (id == R.id.user_name) {
            ActivityDefaults.cachedName = nameEdit.getText().toString();
        }
    }
}
