/*
 * Displays one application form as read-only text. Both start overloads put an ApplicationFormBean
 * under the key "applicationForm". onCreate sets the layout, status bar, back button and title,
 * then initView looks up each text view and copies the bean's fields into it. The gender code goes
 * through CodeDictionary.toGenderLabel, and every other field is shown as the bean returns it.
 */
package cn.quaderex.feitu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.dict.CodeDictionary;
import cn.quaderex.model.entity.ApplicationFormBean;

import com.example.administrator.feituapp.R;

public class ApplicationFormDetailsActivity extends BaseActivity {

    /**
     * Launches from any Context. The bean travels as a Parcelable, matching the getParcelableExtra
     * call in initView.
     */
    public static void start(Context context, ApplicationFormBean applicationForm) {
        Intent intent =new Intent(context,ApplicationFormDetailsActivity.class);
        intent.putExtra("applicationForm",applicationForm);
        context.startActivity(intent);
    }


    private void initView(){
        TextView tvApplicationNumber = (TextView) findViewById(R.id.tv_application_number);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvGender = (TextView) findViewById(R.id.tv_gender);
        TextView tvAge = (TextView) findViewById(R.id.tv_age);
        TextView tvClinicSource = (TextView) findViewById(R.id.tv_clinic_source);
        TextView tvClinicId = (TextView) findViewById(R.id.tv_clinicId);
        TextView tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        TextView tvIdCard = (TextView) findViewById(R.id.tv_id_card);
        TextView tvBodyPart = (TextView) findViewById(R.id.tv_body_part);
        TextView tvApplyDept = (TextView) findViewById(R.id.tv_apply_dept);
        TextView tvApplyDoctor = (TextView) findViewById(R.id.tv_apply_doctor);
        TextView tvCaseSummary = (TextView) findViewById(R.id.tv_case_summary);
        TextView tvClinicDiagnosis = (TextView) findViewById(R.id.tv_clinic_diagnosis);
        TextView tvAdvice = (TextView) findViewById(R.id.tv_advice);

        Intent intent = getIntent();
        // No null check follows, so the activity expects to be opened through a start method,
        // which always sets this extra.
        ApplicationFormBean applicationFormBean = intent.getParcelableExtra("applicationForm");
        tvApplyDoctor.setText(applicationFormBean.getApplyDoctor());
        tvName.setText(applicationFormBean.getPatName());
        // The views are not filled from same-named getters: the diagnosis view shows
        // getConclusion, the case-summary view shows getClinicDiagnosis, and the
        // application-number view shows getHisId.
        tvClinicDiagnosis.setText(applicationFormBean.getConclusion());
        tvClinicId.setText(applicationFormBean.getClinicId());
        tvBodyPart.setText(applicationFormBean.getExamBodyPart());
        tvClinicSource.setText(applicationFormBean.getClinicSource());
        // The raw gender code is turned into a display label here, instead of being shown as
        // stored.
        tvGender.setText(CodeDictionary.toGenderLabel(applicationFormBean.getPatGender()));
        tvIdCard.setText(applicationFormBean.getPatIdCard());
        tvAge.setText(applicationFormBean.getPatAge());
        tvApplyDept.setText(applicationFormBean.getApplyDept());
        tvPhoneNum.setText(applicationFormBean.getPatPhone());
        tvAdvice.setText(applicationFormBean.getAdvice());
        tvApplicationNumber.setText(applicationFormBean.getHisId());
        tvCaseSummary.setText(applicationFormBean.getClinicDiagnosis());

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_form_details);
        initStatusBar();
        initBackBtn();
        initTitle();
        // initView runs last so that the layout set above already holds every view it looks up.
        initView();

    }

    /**
     * Fragment overload: the intent is built from the fragment's context and started through the
     * fragment itself.
     */
    public static void start(Fragment fragment, ApplicationFormBean applicationForm) {
        Intent intent =new Intent(fragment.getContext(),ApplicationFormDetailsActivity.class);
        intent.putExtra("applicationForm",applicationForm);
        fragment.startActivity(intent);
    }
}
