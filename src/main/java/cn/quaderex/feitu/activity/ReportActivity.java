/*
 * Displays one imaging report and marks its window secure, so the content is kept out of
 * screenshots and non-secure displays. start packs the study, series, QR record, title and report
 * type into the intent, and onCreate reads them back and asks the presenter to load the report.
 * The presenter replies through showReport, which fills patient fields from the study and exam
 * fields from the report, then requests signature URLs for the report doctor and the audit doctor.
 * Each URL comes back through showSignature, which loads it with Glide and shows either the
 * signature image or the doctor's name, depending on whether the load succeeds.
 */
package cn.quaderex.feitu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.dict.CodeDictionary;
import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.presenter.impl.ReportPresenter;
import cn.quaderex.feitu.callback.ReportView;
import cn.quaderex.feitu.presenter.contract.QrCodeRecordView;
import cn.quaderex.util.StringUtils;
import cn.quaderex.model.response.ReportResponse;

import com.example.administrator.feituapp.R;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ReportActivity extends BaseActivity implements ReportView {

    private TextView patientNameText;
    private TextView patientAgeText;
    private TextView modalityText;
    private TextView studyNumText;
    private TextView patientNumText;
    private TextView studyTimeText;
    private TextView examBodyPartText;
    private TextView examItemText;

    private TextView checkThinkText;
    private TextView reportThinkText;
    private TextView reportDoctorNameText;
    private ImageView reportSignatureImage;
    private TextView auditDoctorNameText;
    private ImageView auditSignatureImage;
    private TextView reportTimeText;

    /**
     * Typed as QrCodeRecordView, but used here only to load the report and the signature URLs.
     */
    private QrCodeRecordView reportPresenter;
    /**
     * Both entities come from the launch intent. showReport reads the patient fields from
     * studyEntity, not from the report.
     */
    private SeriesEntity studyEntity;
    private SeriesEntity.ReportSeriesBean seriesEntity;
    private QrCodeEntity qrCodeEntity;

    /**
     * Binds every view that showReport and showSignature write to, so it must run before the
     * presenter is started in onCreate.
     */
    private void initView() {
        patientNameText = (TextView) findViewById(R.id.patient_name);
        patientAgeText = (TextView) findViewById(R.id.patient_age);
        modalityText = (TextView) findViewById(R.id.tv_modality);
        studyNumText = (TextView) findViewById(R.id.tv_study_num);
        patientNumText = (TextView) findViewById(R.id.tv_pat_num);
        studyTimeText = (TextView) findViewById(R.id.tv_study_time);
        examBodyPartText = (TextView) findViewById(R.id.tv_exam_body_part);
        examItemText = (TextView) findViewById(R.id.tv_exam_item);

        checkThinkText = (TextView) findViewById(R.id.check_think);
        reportThinkText = (TextView) findViewById(R.id.report_think);
        reportDoctorNameText = (TextView) findViewById(R.id.tv_report_doctor_name);
        reportSignatureImage = (ImageView) findViewById(R.id.iv_report_esignature);
        auditDoctorNameText = (TextView) findViewById(R.id.tv_audit_doctor_name);
        auditSignatureImage = (ImageView) findViewById(R.id.iv_audit_esignature);
        reportTimeText = (TextView) findViewById(R.id.tv_report_time);
        TextView auditTimeText = (TextView) findViewById(R.id.tv_audit_time);
    }


    @Override
    public void error(String message) {
        super.error(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_report);
        // FLAG_SECURE stops the system from capturing this window in screenshots or showing it on
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        initStatusBar();
        initTitle();
        initBackBtn();
        initView();

        reportPresenter = new ReportPresenter(this, this);

        Intent intent = getIntent();
        // The extra keys must match the ones written by start.
        studyEntity = (SeriesEntity) intent.getSerializableExtra("extra_study_entity");
        seriesEntity = (SeriesEntity.ReportSeriesBean) intent.getSerializableExtra("extra_series_entity");
        String title = intent.getStringExtra("title");
        qrCodeEntity = (QrCodeEntity) intent.getSerializableExtra("qr_entity");

        if (!TextUtils.isEmpty(title)) {
            initTitle(title);
        }
        // seriesEntity and studyEntity are dereferenced here, so a launch without those extras
        // throws at this point.
        String seriesId = seriesEntity.getSeriesId();
        // The report type is read straight from the intent instead of being stored in a field.
        reportPresenter.loadReport(qrCodeEntity, seriesId, seriesEntity.getSeriesUuid(), studyEntity.getHospitalCode(), getIntent().getStringExtra("reportType"));
    }

    /**
     * Builds the intent from the fragment's context and starts it through the fragment. onCreate
     * reads each key back.
     */
    public static void start(Fragment fragment, SeriesEntity study,
                             SeriesEntity.ReportSeriesBean series, QrCodeEntity qrCodeEntity,
                             String title, String reportType) {
        Intent intent = new Intent(fragment.getContext(), ReportActivity.class);
        intent.putExtra("extra_series_entity", series);
        intent.putExtra("qr_entity", qrCodeEntity);
        intent.putExtra("extra_study_entity", study);
        intent.putExtra("title", title);
        intent.putExtra("reportType", reportType);
        fragment.startActivity(intent);
    }

    @Override
    public void showReport(ReportResponse.ReportEntity report) {
        // With a null report the method returns early and every field keeps its layout default.
        if (report == null) {
            return;
        }
        patientNameText.setText(studyEntity.getPatName());

        String age = studyEntity.getPatAge();
        String patGender = CodeDictionary.toGenderLabelOrEmpty(studyEntity.getPatGender());
        // A gender label G and an age "30" give "G / 30". A null or empty age shows only the
        // label, which can itself be empty.
        if (age != null && age.length() > 0) {
            patientAgeText.setText(patGender + " / " + age);
        } else {
            patientAgeText.setText(patGender);
        }

        // The field is cleared first, so an empty patient number shows nothing.
        patientNumText.setText("");
        if (!StringUtils.isEmpty(studyEntity.getPatNo())) {
            patientNumText.setText(studyEntity.getPatNo());
        }

        modalityText.setText(report.getModality());
        studyNumText.setText(report.getStudyNo());
        studyTimeText.setText(report.getChkTime());
        examBodyPartText.setText(report.getExamBodyPart());
        examItemText.setText(report.getExamItem());

        reportDoctorNameText.setText(report.getReportDoctorName());
        auditDoctorNameText.setText(report.getReviewDoctorName());
        reportTimeText.setText(report.getReviewTime());

        // Only non-empty signature values start a load. Type 0 is the report doctor and 1 the
        // audit doctor, matching the types handled in showSignature.
        String reportEsignature = report.getRpteSignature();
        // The type argument comes back unchanged in showSignature and selects which image and name
        // pair to update.
        if (!TextUtils.isEmpty(reportEsignature)) {
            reportPresenter.loadSignatureUrl(reportEsignature, 0);
        }

        String auditEsignature = report.getAdteSignature();
        if (!TextUtils.isEmpty(auditEsignature)) {
            reportPresenter.loadSignatureUrl(auditEsignature, 1);
        }

        checkThinkText.setText(report.getFinding());
        reportThinkText.setText(report.getConclusion());
    }

    @Override
    public void showSignature(String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (type == 0) {// 报告
            reportSignatureImage.setVisibility(View.VISIBLE);
            DrawableTypeRequest<String> requestBuilder = Glide.with(this).load(url);
            requestBuilder.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    reportSignatureImage.setVisibility(View.GONE);
                    reportDoctorNameText.setVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    reportSignatureImage.setVisibility(View.VISIBLE);
                    reportDoctorNameText.setVisibility(View.GONE);
                    return false;
                }
            });
            // The request begins only when it is bound to the image view, after the listener has
            // been attached.
            requestBuilder.into(reportSignatureImage);
        } else if (type == 1) {
            auditSignatureImage.setVisibility(View.VISIBLE);
            DrawableTypeRequest<String> requestBuilder = Glide.with(this).load(url);
            requestBuilder.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    auditSignatureImage.setVisibility(View.GONE);
                    auditDoctorNameText.setVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    auditSignatureImage.setVisibility(View.VISIBLE);
                    auditDoctorNameText.setVisibility(View.GONE);
                    return false;
                }
            });
            // Same flow as the report branch, but it updates the audit doctor's image and name.
            requestBuilder.into(auditSignatureImage);
        }
    }
}
