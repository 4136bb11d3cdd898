/*
 * Read-only screen of one study's patient and exam details. Input arrives through arguments set by
 * newInstance or setParams: a SeriesEntity, a PatDetailInfoBean and an sms type. onViewCreated
 * shows the given detail at once. When no detail was given, it asks PatientDetailPresenter to load
 * one and shows it when showPatientEdit is called back. isDataReady and getPatDetail let a caller
 * check whether the detail is available. A PatDetailUpdateEvent on the EventBus triggers a fresh
 * load for the same study.
 */
package cn.quaderex.feitu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.common2.dict.CodeDictionary;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.presenter.contract.PatDetailView;
import cn.quaderex.feitu.presenter.impl.PatientDetailPresenter;
import cn.quaderex.feitu.callback.PatientDetailView;
import cn.quaderex.model.entity.PatDetailInfoBean;
import cn.quaderex.utils.event.PatDetailUpdateEvent;

import com.example.administrator.feituapp.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * reading 页面-----》 查看研究信息界面
 */

public class ReadPatInfoFragment extends BaseFragment implements PatientDetailView {

    private View rootView;
    private PatDetailView presenter;
    private SeriesEntity studyEntity;
    private PatDetailInfoBean patDetail;
    /**
     * Copied into each displayed detail bean by fillDetail. It is 0 when the arguments hold no
     * value.
     */
    private int smsType;
    /**
     * True unless a load started in onViewCreated is still pending. Only showPatientEdit sets it
     * back, so a failed load leaves it false.
     */
    private boolean dataReady = true;

    /**
     * Uses the same three keys that setParams writes and onViewCreated reads.
     */
    public static ReadPatInfoFragment newInstance(SeriesEntity study, PatDetailInfoBean bean, int smsType) {
        ReadPatInfoFragment fragment = new ReadPatInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("pat_study", study);
        args.putInt("pat_sms_type", smsType);
        args.putParcelable("pat_detail_info", bean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mutates the given bean by setting smsType before showing it, so the stored patDetail carries
     * the type too. Every view id below must exist in the layout, since setText2 casts without
     * checks.
     */
    private void fillDetail(PatDetailInfoBean patDetail) {
        if (patDetail == null) {
            return;
        }
        patDetail.setSmsType(smsType);

        //病人姓名
        setText2(R.id.tv_name, patDetail.getPatName());
        //年龄
        setText2(R.id.tv_age, patDetail.getPatAge());
        //出生日期
        setText2(R.id.tv_birth, patDetail.getBirth());
        //工作
        setText2(R.id.tv_job, patDetail.getIdentity());
        //家庭住址
        setText2(R.id.tv_address, patDetail.getPatAddr());
        //手机
        setText2(R.id.tv_phone_num, patDetail.getPatPhone());
        //身份证号
        setText2(R.id.tv_id_num, patDetail.getPatIdCard());

        //检查号
        setText2(R.id.tv_study_num, patDetail.getStudyNo());
        //病人住院号
        setText2(R.id.tv_pat_num, patDetail.getPatNo());
        //诊疗卡号
        setText2(R.id.tv_clinic_id, patDetail.getClinicId());
        //申请项目
        setText2(R.id.tv_exam_item, patDetail.getExamItem());
        //检查部位
        setText2(R.id.tv_exam_body_part, patDetail.getExamBodyPart());
        //所属科室
        setText2(R.id.tv_pat_section, patDetail.getPatSection());
        //病房
        setText2(R.id.tv_pat_room, patDetail.getPatRoom());
        //病床号
        setText2(R.id.tv_bed_num, patDetail.getPatBed());
        //申请科室
        setText2(R.id.tv_apply_dept, patDetail.getApplyDept());
        //申请医生
        setText2(R.id.tv_apply_doctor, patDetail.getApplyDoctor());
        //临床结论
        setText2(R.id.tv_conclusion_linchuang, patDetail.getConclusion());
        //检查目的
        setText2(R.id.tv_exam_purpose, patDetail.getAdvice());
        //临床摘要
        setText2(R.id.tv_case_abstract, patDetail.getClinicDiagnosis());
        //是否妊娠
        CheckBox isMaternity = (CheckBox) rootView.findViewById(R.id.cb_fetation);
        // Only the value 1 checks the box; 0 or any other value leaves it unchecked.
        isMaternity.setChecked(patDetail.getFetation() == 1);
        //是否加急
        CheckBox isUrgent = (CheckBox) rootView.findViewById(R.id.cb_urgent);
        isUrgent.setChecked(patDetail.getUrgent() == 1);

        // Coded fields are turned into labels through CodeDictionary. A code missing from a map
        // gives null, which is passed on to setText2 as it is.
        String gender = patDetail.getPatGender();
        gender = CodeDictionary.toGenderLabel(gender);
        //病人性别
        setText2(R.id.tv_gender, gender);
        //婚姻状况
        String maritalStatus = patDetail.getPatMarriage();
        maritalStatus = CodeDictionary.maritalStatuses.get(maritalStatus);
        setText2(R.id.tv_marriage, maritalStatus);
        //病人医保类型
        String insuranceType = patDetail.getInsuranceType();
        insuranceType = CodeDictionary.insuranceTypes.get(insuranceType);
        setText2(R.id.tv_insurance_type, insuranceType);
        // 就诊类型
        String clinicSource = patDetail.getClinicSource();
        clinicSource = CodeDictionary.visitTypes.get(clinicSource);
        setText2(R.id.tv_clinic_source, clinicSource);
    }


    /**
     * Writes the same keys as newInstance onto an existing instance, replacing any earlier
     * arguments.
     */
    public void setParams(SeriesEntity study, PatDetailInfoBean patInfoBean, int smsType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("pat_study", study);
        bundle.putInt("pat_sms_type", smsType);
        bundle.putParcelable("pat_detail_info", patInfoBean);
        super.setArguments(bundle);
    }

    @Override
    public void error(String msg) {
        // Also closes the loading dialog, so a failed load does not leave it showing.
        super.error(msg);
        dismissLoadingDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_read_patinfo_layout, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到患者信息更新的消息之后的处理
     *
     * @param event 消息对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPatDetailInfoChanged(PatDetailUpdateEvent event) {
        PatDetailInfoBean patDetailInfoBean = event.getDetail();
        LogUtils.debug("ReadPatInfoFragment", "onPatDetailInfoChanged :" + patDetailInfoBean);
        // Nothing happens unless the event carries a detail and a study was passed in. A fragment
        // given only a detail therefore never reloads.
        if (patDetailInfoBean != null && studyEntity != null) {
            // presenter exists only if onViewCreated started a load, so it is created here on
            // demand.
            if (presenter == null) {
                presenter = new PatientDetailPresenter(this);
            }
            // The event's detail only decides whether to reload. The reload uses studyEntity.
            presenter.loadPatientDetail(studyEntity.getHospitalCode(), studyEntity.getStudyUuid(), studyEntity.getStudyTime());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            patDetail = bundle.getParcelable("pat_detail_info");
            smsType = bundle.getInt("pat_sms_type", 0);
            studyEntity = (SeriesEntity) bundle.getSerializable("pat_study");
            // Stops early only when both study and detail are missing.
            if (studyEntity == null && patDetail == null) {
                return;
            }
        }
        // Without a passed detail, the study is loaded by hospital code, uuid and time. dataReady
        // stays false until showPatientEdit delivers the result.
        if (patDetail == null) {
            presenter = new PatientDetailPresenter(this);
            showLoadingDialog();
            dataReady = false;
            presenter.loadPatientDetail(studyEntity.getHospitalCode(), studyEntity.getStudyUuid(), studyEntity.getStudyTime());
        } else {
            fillDetail(patDetail);
        }
    }

    /**
     * 动态给view赋值
     *
     * @param id   view的id
     * @param text 文本
     */
    private void setText2(int id, String text) {
        // Looks the view up on every call, which requires rootView from onCreateView.
        TextView tv = (TextView) rootView.findViewById(id);
        tv.setText(text);
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public PatDetailInfoBean getPatDetail() {
        return patDetail;
    }

    @Override
    public void showPatientEdit(PatDetailInfoBean patDetailInfoBean) {
        // Stores the loaded bean, which getPatDetail then returns, before closing the dialog and
        // displaying it.
        patDetail = patDetailInfoBean;
        dismissLoadingDialog();
        dataReady = true;
        fillDetail(patDetailInfoBean);
    }

    @Override
    public void showPatientDetail(PatDetailInfoBean patDetailInfoBean) {
    }

    public void onDetailChanged(PatDetailInfoBean patDetailInfoBean) {

    }
}
