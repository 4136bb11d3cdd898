/*
 * Edits the patient details of one exam on a working copy while leaving the original bean
 * untouched. onCreateView builds the form and one shared dropdown popup, then onViewCreated reads
 * the bean from the arguments, clones it into editBean and fills the form. The four coded fields
 * open the same popup; currentSelectViewId records which field the list belongs to, and
 * onItemClick writes the chosen label to the view and the code to editBean. On submit,
 * collectInput copies the form into editBean, phone and ID card are checked against the original,
 * and unchanged ones are swapped for the original encrypted values before the presenter uploads.
 * Back presses are held by onExitRequested until the exiting flag is set by a successful save or a
 * confirmed discard.
 */
package cn.quaderex.feitu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.callback.DialogCallback;
import cn.quaderex.common2.dict.CodeDictionary;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.adapter.SimpleStringSelectAdapter;
import cn.quaderex.feitu.bean.SimpleStringSelectBean;
import cn.quaderex.feitu.presenter.impl.PatientDetailPresenter;
import cn.quaderex.feitu.callback.PatientDetailView;
import cn.quaderex.feitu.presenter.contract.PatDetailView;
import cn.quaderex.model.entity.PatDetailInfoBean;
import cn.quaderex.util.EmailValidator;
import cn.quaderex.util.IdCardUtils;
import cn.quaderex.util.StringUtils;
import cn.quaderex.utils.event.PatDetailUpdateEvent;
import cn.quaderex.view.ConfirmDialog2;
import cn.quaderex.widget.LengthLimitEditText;
import cn.quaderex.widget.PopupHelper;
import cn.quaderex.widget.SubmitProgressButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 编辑某个检查的病人信息
 */
public class EditPatInfoFragment extends BaseFragment implements ExitInterceptor, PatientDetailView, View.OnClickListener,
        OnItemClickListener,
        PopupHelper.DismissListener {
    private static final String TAG = EditPatInfoFragment.class.getSimpleName();
    /**
     * Created at the end of onViewCreated with this fragment as its view; the submit branch of
     * onClick hands it editBean through updatePatientDetail.
     */
    private PatDetailView presenter;
    /**
     * fillForm displays this bean, and on submit its phone and ID card are the baseline for change
     * checks and the source of the _EN values put back when unchanged.
     */
    private PatDetailInfoBean originalBean;//这里的bean不能改动，是该检查的原始数据
    /**
     * Set to null when the user confirms discarding the edits, so getEditBean returns null after
     * that.
     */
    private PatDetailInfoBean editBean;//在editBean上进行编辑修改，然后再上传给服务器

    /**
     * While false, onExitRequested shows the discard dialog and blocks the exit; showPatientDetail
     * and the dialog's confirm set it true, and onCreateView resets it to false.
     */
    private boolean exiting;
    /**
     * Built on the first blocked exit and then reused, so its callback is registered only once.
     */
    private ConfirmDialog2 confirmDialog;
    /**
     * Read from the "pat_from" argument with a default of -1, and only when a bean was passed; 0
     * shows the editable conclusion, purpose and abstract boxes, and any other value shows the
     * read-only text. If no bean arrives the field keeps its default of 0, so the editable boxes
     * show.
     */
    private int fromType;

    /**
     * The one list that backs selectAdapter for all four dropdowns; onClick clears and refills it
     * in place, never reassigning it, because this same object was passed to the adapter's
     * constructor.
     */
    private List<SimpleStringSelectBean> selectItems;

    /**
     * Cached option lists, one per dropdown, each built once from its CodeDictionary map; later
     * opens only refresh the selected flags.
     */
    private List<SimpleStringSelectBean> genderItems;
    private List<SimpleStringSelectBean> marriageItems;
    private List<SimpleStringSelectBean> insuranceItems;
    private List<SimpleStringSelectBean> clinicSourceItems;

    /**
     * Map keys become item ids and map values become labels, in the iteration order of
     * genderLabels' entry set. The selected flags are recomputed on every call because onItemClick
     * may have changed editBean's gender since the last open. If editBean's gender is null,
     * id.equals(null) is false for every item, so nothing is marked selected.
     */
    private List<SimpleStringSelectBean> buildGenderItems() {
        // The entry set is fetched on every call but read only on the first, when the cache is
        // still null.
        Set<Map.Entry<String, String>> entries = CodeDictionary.genderLabels.entrySet();
        if (genderItems == null) {
            genderItems = new ArrayList<>();
            for (Map.Entry<String, String> entry : entries) {
                String k = entry.getKey();
                String label = entry.getValue();
                SimpleStringSelectBean bean = new SimpleStringSelectBean(label, k, false /*是否被选中*/);
                genderItems.add(bean);
            }
        }
        String patGender = this.editBean.getPatGender();
        for (SimpleStringSelectBean gender : genderItems) {
            gender.selected = gender.id.equals(patGender);
        }

        return genderItems;
    }

    /**
     * Works like buildGenderItems, but over insuranceTypes, and it marks the item whose id equals
     * editBean's insurance type.
     */
    private List<SimpleStringSelectBean> buildInsuranceItems() {
        Set<Map.Entry<String, String>> entries = CodeDictionary.insuranceTypes.entrySet();
        if (insuranceItems == null) {
            insuranceItems = new ArrayList<>();
            for (Map.Entry<String, String> entry : entries) {
                String k = entry.getKey();
                String label = entry.getValue();
                SimpleStringSelectBean bean = new SimpleStringSelectBean(label, k, false /*是否被选中*/);
                insuranceItems.add(bean);
            }
        }
        String patInsurance = this.editBean.getInsuranceType();
        for (SimpleStringSelectBean insurance : insuranceItems) {
            insurance.selected = insurance.id.equals(patInsurance);
        }

        return insuranceItems;
    }

    /**
     * Works like buildGenderItems, but over maritalStatuses, and it marks the item whose id equals
     * editBean's marital status.
     */
    private List<SimpleStringSelectBean> buildMarriageItems() {
        Set<Map.Entry<String, String>> entries = CodeDictionary.maritalStatuses.entrySet();
        if (marriageItems == null) {
            marriageItems = new ArrayList<>();
            for (Map.Entry<String, String> entry : entries) {
                String k = entry.getKey();
                String label = entry.getValue();
                SimpleStringSelectBean bean = new SimpleStringSelectBean(label, k, false /*是否被选中*/);
                marriageItems.add(bean);
            }
        }
        String patMarriage = this.editBean.getPatMarriage();
        for (SimpleStringSelectBean marriage : marriageItems) {
            marriage.selected = marriage.id.equals(patMarriage);
        }

        return marriageItems;
    }

    /**
     * Inflated in onCreateView; bindViews and every view lookup depend on it, so it must exist
     * before they run.
     */
    private View rootView;

    private LengthLimitEditText etName;
    private TextView tvGender;
    private LengthLimitEditText etAge;
    private LengthLimitEditText etBirth;
    private LengthLimitEditText etJob;
    private TextView tvMarriage;

    private LengthLimitEditText etAddress;
    private LengthLimitEditText etPhoneNum;
    private LengthLimitEditText etIdNum;
    private TextView tvInsuranceType;
    private LengthLimitEditText etStudyNum;
    private LengthLimitEditText etPatNum;
    private TextView tvClinicSource;
    private LengthLimitEditText etClinicId;

    private LengthLimitEditText etExamItem;
    private LengthLimitEditText etExamBodyPart;
    private LengthLimitEditText etPatSection;
    private LengthLimitEditText etPatRoom;
    private LengthLimitEditText etBedNum;
    private LengthLimitEditText etApplyDept;
    private LengthLimitEditText etApplyDoctor;
    private CheckBox cbFetation;
    private CheckBox cbUrgent;

    private LengthLimitEditText etConclusion;
    private LengthLimitEditText etExamPurpose;
    private LengthLimitEditText etCaseAbstract;

    private RadioGroup rgSmsNotify;
    private RadioButton rbSmsNotifyYes;
    private RadioButton rbSmsNotifyNo;
    private SubmitProgressButton btnSubmit;
    private TextView tvConclusion;
    private TextView tvExamPurpose;
    private TextView tvCaseAbstract;
    private View llNoEditConclusionParent;
    private View llEditConclusionParent;
    private View llNoEditExamPurposeParent;
    private View llEditExamPurposeParent;
    private View llNoEditCaseAbstractParent;
    private View llEditCaseAbstractParent;

    private View ivGenderScroll;
    private View ivMarriageScroll;
    private View ivInsuranceTypeScroll;
    private View ivClinicSourceScroll;

    private RecyclerView rvList;
    /**
     * One popup shared by the four dropdowns; onClick re-anchors it to the tapped field before
     * each show, and its dismiss listener is this fragment.
     */
    private PopupHelper selectPopup;

    private SimpleStringSelectAdapter selectAdapter;
    /**
     * -1 until a dropdown is first opened; onItemClick and onDismiss2 branch on it, and -1 matches
     * none of their cases.
     */
    private int currentSelectViewId = -1;


    /**
     * Must run right after rootView is inflated and before fillForm. Only the four dropdown text
     * views and the submit button get this fragment as click listener, so those are the only ids
     * onClick can receive from them.
     */
    private void bindViews() {
        this.etName = rootView.findViewById(R.id.et_name);//病人姓名

        this.tvGender = rootView.findViewById(R.id.tv_gender);//病人性别
        this.tvGender.setOnClickListener(this);
        this.etAge = rootView.findViewById(R.id.et_age);//病人年龄
        this.etBirth = rootView.findViewById(R.id.et_birth);//病人出生日期
        this.etJob = rootView.findViewById(R.id.et_job);//病人职业

        this.tvMarriage = rootView.findViewById(R.id.tv_marriage);//婚姻状态
        this.tvMarriage.setOnClickListener(this);
        this.etAddress = rootView.findViewById(R.id.et_address);//病人地址
        this.etPhoneNum = rootView.findViewById(R.id.et_phone_num);//病人电话
        this.etIdNum = rootView.findViewById(R.id.et_id_num);//病人身份证

        this.tvInsuranceType = rootView.findViewById(R.id.tv_insurance_type);//医保类型
        this.tvInsuranceType.setOnClickListener(this);

        this.etStudyNum = rootView.findViewById(R.id.et_study_num);//检查号
        this.etPatNum = rootView.findViewById(R.id.et_pat_num);//病人号

        this.tvClinicSource = rootView.findViewById(R.id.tv_clinic_source);//就诊来源
        this.tvClinicSource.setOnClickListener(this);

        this.etClinicId = rootView.findViewById(R.id.et_clinic_id);//门诊号/住院号
        this.etExamItem = rootView.findViewById(R.id.et_exam_item);//检查项目
        this.etExamBodyPart = rootView.findViewById(R.id.et_exam_body_part);//检查部位
        this.etPatSection = rootView.findViewById(R.id.et_pat_section);//病人科室
        this.etPatRoom = rootView.findViewById(R.id.et_pat_room);//病人病区
        this.etBedNum = rootView.findViewById(R.id.et_bed_num);//病人床号
        this.etApplyDept = rootView.findViewById(R.id.et_apply_dept);//申请科室
        this.etApplyDoctor = rootView.findViewById(R.id.et_apply_doctor);//申请医生
        this.cbFetation = rootView.findViewById(R.id.cb_fetation);//是否妊娠
        this.cbUrgent = rootView.findViewById(R.id.cb_urgent);//是否急诊

        this.etConclusion = rootView.findViewById(R.id.et_conclusion_linchuang);//检查结论
        this.etExamPurpose = rootView.findViewById(R.id.et_exam_purpose);//检查目的
        this.etCaseAbstract = rootView.findViewById(R.id.et_case_abstract);//病例摘要

        this.rgSmsNotify = rootView.findViewById(R.id.rg_sms_notify);//是否短信通知
        this.rbSmsNotifyYes = rootView.findViewById(R.id.rb_sms_notify_yes);
        this.rbSmsNotifyNo = rootView.findViewById(R.id.rb_sms_notify_no);
        // The SMS choice starts at no, so collectInput stores 0 and submit uses the looser phone
        // check unless the user switches to yes.
        this.rgSmsNotify.check(rbSmsNotifyNo.getId());
        this.btnSubmit = rootView.findViewById(R.id.spb_submit);//提交
        this.btnSubmit.setOnClickListener(this);

        this.tvConclusion = rootView.findViewById(R.id.tv_conclusion_linchuang);
        this.tvExamPurpose = rootView.findViewById(R.id.tv_exam_purpose);
        this.tvCaseAbstract = rootView.findViewById(R.id.tv_case_abstract);

        this.llEditConclusionParent = rootView.findViewById(R.id.ll_edit_conclusion_parent);
        this.llNoEditConclusionParent = rootView.findViewById(R.id.ll_no_edit_conclusion_parent);

        this.llEditExamPurposeParent = rootView.findViewById(R.id.ll_edit_exam_purpose_parent);
        this.llNoEditExamPurposeParent = rootView.findViewById(R.id.ll_no_edit_exam_purpose_parent);

        this.llEditCaseAbstractParent = rootView.findViewById(R.id.ll_edit_case_abstract_parent);
        this.llNoEditCaseAbstractParent = rootView.findViewById(R.id.ll_no_edit_case_abstract_parent);

        this.ivGenderScroll = rootView.findViewById(R.id.iv_gender_scroll);
        this.ivMarriageScroll = rootView.findViewById(R.id.iv_marriage_scroll);
        this.ivInsuranceTypeScroll = rootView.findViewById(R.id.iv_insurance_type_scroll);
        this.ivClinicSourceScroll = rootView.findViewById(R.id.iv_clinic_source_scroll);
    }

    /**
     * A null bean returns early and leaves the form blank. Free-text fields take their values
     * directly, while coded fields are turned into labels through CodeDictionary, so a code that
     * is not a key of its map gives null to setText.
     */
    private void fillForm(PatDetailInfoBean patDetailInfoBean) {
        if (patDetailInfoBean == null) {
            return;
        }
        LogUtils.debug(TAG, "patDetailInfoBean:" + patDetailInfoBean);

        this.etName.setText(patDetailInfoBean.getPatName());
        this.etAge.setText(patDetailInfoBean.getPatAge());
        this.etBirth.setText(patDetailInfoBean.getBirth());
        this.etJob.setText(patDetailInfoBean.getIdentity());
        this.etAddress.setText(patDetailInfoBean.getPatAddr());
        this.etPhoneNum.setText(patDetailInfoBean.getPatPhone());
        this.etIdNum.setText(patDetailInfoBean.getPatIdCard());
        this.etStudyNum.setText(patDetailInfoBean.getStudyNo());
        this.etPatNum.setText(patDetailInfoBean.getPatNo());
        this.etClinicId.setText(patDetailInfoBean.getClinicId());
        this.etExamItem.setText(patDetailInfoBean.getExamItem());

        this.etExamBodyPart.setText(patDetailInfoBean.getExamBodyPart());
        this.etPatSection.setText(patDetailInfoBean.getPatSection());
        this.etPatRoom.setText(patDetailInfoBean.getPatRoom());
        this.etBedNum.setText(patDetailInfoBean.getPatBed());
        this.etApplyDept.setText(patDetailInfoBean.getApplyDept());
        this.etApplyDoctor.setText(patDetailInfoBean.getApplyDoctor());
        // Conclusion, purpose and abstract are each written to both the editable box and the
        // read-only text, so whichever pair fromType makes visible already holds the value.
        this.etConclusion.setText(patDetailInfoBean.getConclusion());
        this.tvConclusion.setText(patDetailInfoBean.getConclusion());

        this.etExamPurpose.setText(patDetailInfoBean.getAdvice());
        this.tvExamPurpose.setText(patDetailInfoBean.getAdvice());
        this.etCaseAbstract.setText(patDetailInfoBean.getClinicDiagnosis());
        this.tvCaseAbstract.setText(patDetailInfoBean.getClinicDiagnosis());

        // The flags are ints where 1 means checked and any other value means unchecked;
        // collectInput writes back only 1 or 0.
        this.cbUrgent.setChecked(patDetailInfoBean.getUrgent() == 1);
        this.cbFetation.setChecked(patDetailInfoBean.getFetation() == 1);

        // Gender goes through toGenderLabel, while the other three coded fields below use a direct
        // map get.
        String genderLabel = CodeDictionary.toGenderLabel(patDetailInfoBean.getPatGender());
        this.tvGender.setText(genderLabel);

        String patMarriage = patDetailInfoBean.getPatMarriage();
        this.tvMarriage.setText(CodeDictionary.maritalStatuses.get(patMarriage));

        String insuranceType = patDetailInfoBean.getInsuranceType();
        this.tvInsuranceType.setText(CodeDictionary.insuranceTypes.get(insuranceType));

        String clinicSource = patDetailInfoBean.getClinicSource();
        this.tvClinicSource.setText(CodeDictionary.visitTypes.get(clinicSource));
    }

    /**
     * Works like buildGenderItems, but over visitTypes, and it marks the item whose id equals
     * editBean's clinic source.
     */
    private List<SimpleStringSelectBean> buildClinicSourceItems() {
        Set<Map.Entry<String, String>> entries = CodeDictionary.visitTypes.entrySet();
        if (clinicSourceItems == null) {
            clinicSourceItems = new ArrayList<>();
            for (Map.Entry<String, String> entry : entries) {
                String k = entry.getKey();
                String label = entry.getValue();
                SimpleStringSelectBean bean = new SimpleStringSelectBean(label, k, false /*是否被选中*/);
                clinicSourceItems.add(bean);
            }
        }
        String clinicSourceId = this.editBean.getClinicSource();
        for (SimpleStringSelectBean clinicSource : clinicSourceItems) {
            clinicSource.selected = clinicSource.id.equals(clinicSourceId);
        }

        return clinicSourceItems;
    }

    /**
     * 收集用户输入，供上传
     */
    private void collectInput() {
        // Name, study number and patient number are overwritten only when StringUtils.isEmpty
        // rejects the raw text, so clearing one of these boxes keeps the value editBean already
        // had. All other text fields are overwritten every time, so a cleared box sends an empty
        // string.
        if (!StringUtils.isEmpty(this.etName.getText().toString())) {
            String patName = this.etName.getText().toString().trim();
            this.editBean.setPatName(patName);
        }
        this.editBean.setPatAge(this.etAge.getText().toString().trim());
        this.editBean.setBirth(this.etBirth.getText().toString().trim());
        this.editBean.setIdentity(this.etJob.getText().toString().trim());
        this.editBean.setPatAddr(this.etAddress.getText().toString().trim());
        this.editBean.setPatPhone(this.etPhoneNum.getText().toString().trim());
        this.editBean.setPatIdCard(this.etIdNum.getText().toString().trim());
        if (!StringUtils.isEmpty(this.etStudyNum.getText().toString())) {
            String studyNum = this.etStudyNum.getText().toString().trim();
            this.editBean.setStudyNo(studyNum);
        }
        if (!StringUtils.isEmpty(this.etPatNum.getText().toString())) {
            String patNum = this.etPatNum.getText().toString().trim();
            this.editBean.setPatNo(patNum);
        }
        this.editBean.setClinicId(this.etClinicId.getText().toString().trim());
        this.editBean.setExamItem(this.etExamItem.getText().toString().trim());
        this.editBean.setExamBodyPart(this.etExamBodyPart.getText().toString().trim());
        this.editBean.setPatSection(this.etPatSection.getText().toString().trim());
        this.editBean.setPatRoom(this.etPatRoom.getText().toString().trim());
        this.editBean.setPatBed(this.etBedNum.getText().toString().trim());

        this.editBean.setApplyDept(this.etApplyDept.getText().toString().trim());
        this.editBean.setApplyDoctor(this.etApplyDoctor.getText().toString().trim());
        this.editBean.setConclusion(this.etConclusion.getText().toString().trim());
        this.editBean.setAdvice(this.etExamPurpose.getText().toString().trim());
        this.editBean.setClinicDiagnosis(this.etCaseAbstract.getText().toString().trim());
        this.editBean.setUrgent(this.cbUrgent.isChecked() ? 1 : 0);
        this.editBean.setFetation(this.cbFetation.isChecked() ? 1 : 0);

        // The value is 1 only when the yes button is the checked one, and 0 in every other case.
        int smsNotify = this.rgSmsNotify.getCheckedRadioButtonId() == this.rbSmsNotifyYes.getId() ? 1 : 0;
        this.editBean.setSmsNotify(smsNotify);

        // The stored gender value is mapped through genderCodes, and a value missing from that map
        // becomes "U". For example, an id stored by onItemClick that is not a key of genderCodes
        // is uploaded as "U".
        String gender = this.editBean.getPatGender();
        String genderCode = CodeDictionary.genderCodes.get(gender);
        genderCode = genderCode == null ? "U" : genderCode;
        this.editBean.setPatGender(genderCode);
    }

    @Override
    public void showPatientDetail(PatDetailInfoBean data) {
        this.btnSubmit.hideProgress();
        this.btnSubmit.setEnabled(true);
        this.exiting = true;
        String msg = getResources().getString(R.string.edit_pat_info_success);
        org.greenrobot.eventbus.EventBus.getDefault()
                .post(new PatDetailUpdateEvent(data));

        // Choosing cancel keeps the user on the page, but exiting is already true, so the next
        // back press leaves without asking.
        showDialogWithCallback(msg, new DialogCallback() {
            @Override
            public void selectCancel() {
            }

            @Override
            public void selectSure() {
                ComponentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
    }

    @Override
    public void showPatientEdit(PatDetailInfoBean data) {

    }

    @Override
    public void error(String msg) {
        super.error(msg);
        this.btnSubmit.hideProgress();
        this.btnSubmit.setEnabled(true);
    }

    /**
     * @return true-拦截本次退出，先弹出确认框
     */
    @Override
    public boolean onExitRequested() {
        // The return value is !exiting. A first back press shows the dialog and returns true.
        // Confirming sets exiting to true and calls onBackPressed again, and that second call
        // returns false, so the exit goes ahead.
        if (!this.exiting) {
            if (this.confirmDialog == null) {
                this.confirmDialog = new ConfirmDialog2(getContext(),
                        "退出修改病人信息",
                        "离开当前页面，则放弃病人信息修改",
                        "确定",
                        "取消");
                this.confirmDialog.setCallback(new DialogCallback() {
                    @Override
                    public void selectCancel() {
                    }

                    @Override
                    public void selectSure() {
                        exiting = true;
                        editBean = null;
                        ComponentActivity activity = getActivity();
                        if (activity != null) {
                            activity.onBackPressed();
                        }
                    }
                });
            }
            this.confirmDialog.show();
        }
        return !this.exiting;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
            case R.id.tv_gender:
                this.currentSelectViewId = R.id.tv_gender;
                selectItems.clear();
                selectItems.addAll(buildGenderItems());
                this.selectAdapter.notifyDataSetChanged();
                if (this.selectPopup.isShowing()) {
                    this.selectPopup.dismiss();
                }
                rotateArrow(ivGenderScroll, true);//箭头向上
                this.selectPopup.setAnchorView(this.tvGender);
                this.selectPopup.show();
                break;
            case R.id.tv_marriage:
                this.currentSelectViewId = R.id.tv_marriage;
                selectItems.clear();
                selectItems.addAll(buildMarriageItems());
                this.selectAdapter.notifyDataSetChanged();
                if (this.selectPopup.isShowing()) {
                    this.selectPopup.dismiss();
                }
                rotateArrow(ivMarriageScroll, true);
                this.selectPopup.setAnchorView(this.tvMarriage);
                this.selectPopup.show();
                break;
            case R.id.tv_insurance_type:
                this.currentSelectViewId = R.id.tv_insurance_type;
                selectItems.clear();
                selectItems.addAll(buildInsuranceItems());
                this.selectAdapter.notifyDataSetChanged();
                if (this.selectPopup.isShowing()) {
                    this.selectPopup.dismiss();
                }
                rotateArrow(ivInsuranceTypeScroll, true);
                this.selectPopup.setAnchorView(this.tvInsuranceType);
                this.selectPopup.show();
                break;
            case R.id.tv_clinic_source:
                this.currentSelectViewId = R.id.tv_clinic_source;
                selectItems.clear();
                selectItems.addAll(buildClinicSourceItems());
                this.selectAdapter.notifyDataSetChanged();
                if (this.selectPopup.isShowing()) {
                    this.selectPopup.dismiss();
                }
                rotateArrow(ivClinicSourceScroll, true);
                this.selectPopup.setAnchorView(this.tvClinicSource);
                this.selectPopup.show();
                break;
            case R.id.spb_submit:
                //上传修改

                //1、收集board里面的修改内容到editBean里面，上传给服务器
                collectInput();

                String phone = editBean.getPatPhone();
                String originalPhone = originalBean.getPatPhone();

                boolean updatePhone = false;
                // The check applies only when the number was changed. With SMS on, a changed
                // number must pass isValidPhone, so an empty changed number is rejected. With SMS
                // off, a changed number may be empty but must be valid otherwise. An unchanged
                // number passes either way.
                if (editBean.getSmsNotify() == 1) {//需要短信通知时，请输入正确的手机号码
                    if (!phone.equals(originalPhone) && !EmailValidator.isValidPhone(phone)) {
                        showDialog(getString(R.string.sms_notify_need_phone_num));
                        return;
                    }
                } else {//需要确保手机号码是正确的
                    //不需要短信通知时，也需要确保输入的手机号码是正确格式，不然提交时会返回错误
                    if (!phone.equals(originalPhone) && !TextUtils.isEmpty(phone) && !EmailValidator.isValidPhone(phone)) {
                        showDialog(getString(R.string.need_the_correct_phone_num));
                        return;
                    }
                }

                //判断是否要提交新号码，相同不用提交
                //相同，就用之前获取到的加密号码，因为在看这个界面时已经进行了手机号码加密
                //不同，则提交新手机号码
                if (phone.equals(originalPhone)) {
                    updatePhone = true;
                }

                boolean updateIdCard = false;

                String idCard = editBean.getPatIdCard().trim();//当前界面最新身份证号码
                String originalIdCard = originalBean.getPatIdCard();//看到当前界面时的原始身份证号码

                // Only a non-empty ID card that differs from the original is checked. Its length
                // must be 8 to 18 inclusive, so 7 characters fails and 18 passes, and it must then
                // be alphanumeric. An unchanged value skips both checks whatever its length.
                if (!TextUtils.isEmpty(idCard)) {
                    if (!originalIdCard.equals(idCard) && (idCard.length() > 18 || idCard.length() < 8)) {
                        showDialog(getResources().getString(R.string.idcard_passport_number_invalid));
                        return;
                    }
                    if (!originalIdCard.equals(idCard) && !IdCardUtils.isAlphanumeric(idCard)) {
                        showDialog(getResources().getString(R.string.idcard_passport_number_error));
                        return;
                    }
                }

                //判断是否要提交新身份证号码，相同不用提交
                //相同，就用之前获取到的加密身份证号码
                //不同，则提交新身份证号码
                if (originalIdCard.equals(idCard)) {
                    updateIdCard = true;
                }

                // The plain values as typed are saved into the _old fields before the phone and ID
                // card may be replaced by encrypted values below.
                this.editBean.setPatIdCard_old(idCard);
                this.editBean.setPatPhone_old(phone);

                //判断phone和idCard是否进行了修改，未进行
                if (updatePhone) {//使用之前的加密手机号码
                    this.editBean.setPatPhone(originalBean.getPatPhone_EN());
                }

                if (updateIdCard) {//使用之前的加密身份证号码
                    this.editBean.setPatIdCard(originalBean.getPatIdCard_EN());
                }
                //2、上传该检查的编辑信息给服务器
                if (this.editBean != null) {
                    // The button stays disabled until showPatientDetail or error re-enables it,
                    // which stops a second submit while one is in progress.
                    this.btnSubmit.showProgress();
                    this.btnSubmit.setEnabled(false);
                    this.presenter.updatePatientDetail(this.editBean);
                }

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_edit_pat_info, container, false);
        bindViews();
        this.exiting = false;
        View box = View.inflate(getContext(), R.layout.layout_edittext_history_list, null);

        this.selectPopup = new PopupHelper(getContext(), box, this.tvInsuranceType);
        this.selectPopup.setDismissListener(this);
        this.rvList = box.findViewById(R.id.rv_list);
        this.selectItems = new ArrayList<>();
        this.selectAdapter = new SimpleStringSelectAdapter(getContext(), R.layout.item_dialog_simple_string_select, selectItems);
        this.selectAdapter.setOnItemClickListener(this);
        this.rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.rvList.setAdapter(this.selectAdapter);
        this.selectAdapter.notifyDataSetChanged();

        // The listener is never removed, so on every layout pass the popup width is reset to the
        // marriage field's width, and all four dropdowns share that width.
        this.tvMarriage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int w = tvMarriage.getWidth();
                if (selectPopup != null) {
                    selectPopup.setWidth(w);
                }
            }
        });

        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared popup is dismissed so its window does not stay on screen after the fragment
        // is destroyed.
        if (this.selectPopup != null) {
            this.selectPopup.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so the views fillForm writes to are already bound. The
        // bean is cloned into editBean and the form is filled from the original, so edits never
        // reach originalBean.
        Bundle arguments = getArguments();
        if (arguments != null) {
            PatDetailInfoBean bean = (PatDetailInfoBean) arguments.get("pat_detail_info");
            this.originalBean = bean;
            if (this.originalBean != null) {
                this.editBean = this.originalBean.clone();
                this.fromType = arguments.getInt("pat_from", -1);
                fillForm(this.originalBean);
            }
        }
        // Exactly one of each edit/no-edit pair is visible, chosen by fromType.
        if (this.fromType == 0) {
            this.llEditConclusionParent.setVisibility(View.VISIBLE);
            this.llEditExamPurposeParent.setVisibility(View.VISIBLE);
            this.llEditCaseAbstractParent.setVisibility(View.VISIBLE);

            this.llNoEditConclusionParent.setVisibility(View.GONE);
            this.llNoEditExamPurposeParent.setVisibility(View.GONE);
            this.llNoEditCaseAbstractParent.setVisibility(View.GONE);
        } else {
            this.llEditConclusionParent.setVisibility(View.GONE);
            this.llEditExamPurposeParent.setVisibility(View.GONE);
            this.llEditCaseAbstractParent.setVisibility(View.GONE);

            this.llNoEditConclusionParent.setVisibility(View.VISIBLE);
            this.llNoEditExamPurposeParent.setVisibility(View.VISIBLE);
            this.llNoEditCaseAbstractParent.setVisibility(View.VISIBLE);
        }

        this.presenter = new PatientDetailPresenter(this);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment EditPatInfoFragment.
     */
    public static EditPatInfoFragment newInstance(PatDetailInfoBean bean, int smsType, int from) {
        Bundle args = new Bundle();
        args.putParcelable("pat_detail_info", bean);
        args.putInt("pat_sms_type", smsType);
        args.putInt("pat_from", from);
        EditPatInfoFragment fragment = new EditPatInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the whole argument bundle on an existing instance with the same keys as
     * newInstance. The arguments are read only in onViewCreated, so this has an effect only if
     * called before the view is created.
     */
    public void setPatInfoArguments(PatDetailInfoBean bean, int smsType, int from) {
        Bundle args = new Bundle();
        args.putParcelable("pat_detail_info", bean);
        args.putInt("pat_sms_type", smsType);
        args.putInt("pat_from", from);
        super.setArguments(args);
    }

    /**
     * Returns the working copy: null before onViewCreated or after a confirmed discard. After a
     * submit it may hold the encrypted phone or ID card in place of the typed values.
     */
    public PatDetailInfoBean getEditBean() {
        return editBean;
    }

    /**
     * @param adapter  adapter to be clicked
     * @param view     the view clicked in adapter.
     * @param position The position(index) of the clicked item.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The popup is dismissed first, so it closes even when the position is out of range. For
        // example, position 2 in a two-item list fails the size check (2 < 3) and returns with
        // nothing changed.
        this.selectPopup.dismiss();
        if (selectItems.size() < position + 1 || position < 0) {
            return;
        }

        SimpleStringSelectBean bean = selectItems.get(position);
        String selectedName = bean.name;
        String selectedId = bean.id;
        // The selection goes to whichever field opened the popup; clinic source also stores the
        // label in editBean next to its id.
        if (this.currentSelectViewId == R.id.tv_gender) {
            this.tvGender.setText(selectedName);
            this.editBean.setPatGender(selectedId);
        } else if (this.currentSelectViewId == R.id.tv_marriage) {
            this.tvMarriage.setText(selectedName);
            this.editBean.setPatMarriage(selectedId);
        } else if (this.currentSelectViewId == R.id.tv_insurance_type) {
            this.tvInsuranceType.setText(selectedName);
            this.editBean.setInsuranceType(selectedId);
        } else if (this.currentSelectViewId == R.id.tv_clinic_source) {
            this.tvClinicSource.setText(selectedName);
            this.editBean.setClinicSource(selectedId);
            this.editBean.setClinicSourceName(selectedName);//前端显示使用的
        }
    }

    @Override
    public void onDismiss2(PopupHelper popup) {
        if (this.currentSelectViewId == R.id.tv_gender) {
            rotateArrow(ivGenderScroll, false);
        } else if (this.currentSelectViewId == R.id.tv_marriage) {
            rotateArrow(ivMarriageScroll, false);
        } else if (this.currentSelectViewId == R.id.tv_insurance_type) {
            rotateArrow(ivInsuranceTypeScroll, false);
        } else if (this.currentSelectViewId == R.id.tv_clinic_source) {
            rotateArrow(ivClinicSourceScroll, false);
        }
    }

    private void rotateArrow(View arrow, boolean up) {
        float start;
        float end;

        // Opening turns 0 to 180 degrees and closing turns 180 to 360, so the arrow keeps turning
        // the same way and ends at 360, which looks the same as its starting position. fillAfter
        // keeps the end angle once the 300 ms animation finishes, and the pivot is the view's
        // center.
        if (up) {
            start = 0;
            end = 180;
        } else {
            start = 180;
            end = 360;
        }

        RotateAnimation rotateAnimation = new RotateAnimation(
                start, end,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(300);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());//设置插入器，修改动画的变化速率
        arrow.startAnimation(rotateAnimation);
    }
}
