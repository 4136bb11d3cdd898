/*
 * Carries a consultation report's patient, study, finding, conclusion and reporting and auditing
 * doctor fields, and exposes them through ReportBase and ReportPacsBase. The two
 * replaceReportField overloads lay fresher study and patient values over the report once it has
 * arrived, keeping the report's own value wherever the source is empty. The object travels between
 * screens as a Parcelable whose writer and reader share one field order.
 */
package cn.quaderex.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.quaderex.common2.model.SeriesEntity;

/**
 * 会诊报告（diagnosis/{seriesUuid}/report 与报告操作的回复）
 */
public class DiagnosisReportBean implements Parcelable, ReportBase, ReportPacsBase {
    /**
     * Apart from finding and conclusion, the fields have getters only; they change only through
     * replaceReportField or when the bean is rebuilt from a Parcel.
     */
    private String patName;
    private String patGender;
    private String patAge;
    private String patNo;
    private String applyDept;
    private String applyDoctor;
    private String clinicId;
    private String studyNo;
    private String studyTime;
    private String modality;
    private String examBodyPart;
    private String examItem;
    private String finding;
    private String conclusion;
    private String hospitalCode;
    private String studyId;
    private String studyUuid;
    private String seriesId;
    private String seriesUuid;
    private String instanceUuid;
    private String rptDoctor;
    private String rptDoctorName;
    private String rptDoctorSign;
    private String rptTime;
    private String adtDoctor;
    private String adtDoctorName;
    private String adtDoctorSign;
    private String adtTime;
    /** 3 待审核，5、7 已审核 */
    private int status;

    /**
     * Leaves every String null and status at 0.
     */
    public DiagnosisReportBean() {
    }

    /**
     * 用检查中的字段替换报告里的对应字段（检查中为空的字段保留报告原值）
     */
    public void replaceReportField(SeriesEntity series) {
        // A null series leaves the report untouched.
        if (series == null) {
            return;
        }
        // Only these six study fields are overlaid; series, instance and doctor fields keep their
        // report values. For example, a series with hospital code "H1" and an empty study number
        // sets hospitalCode to "H1" and leaves studyNo as it was.
        hospitalCode = pick(series.getHospitalCode(), hospitalCode);
        studyId = pick(series.getStudyId(), studyId);
        studyUuid = pick(series.getStudyUuid(), studyUuid);
        studyNo = pick(series.getStudyNo(), studyNo);
        studyTime = pick(series.getStudyTime(), studyTime);
        modality = pick(series.getModality(), modality);
    }

    /**
     * 用患者详情替换报告里的患者与申请信息（详情中为空的字段保留报告原值）
     */
    public void replaceReportField(PatDetailInfoBean detail) {
        // A null detail leaves the report untouched.
        if (detail == null) {
            return;
        }
        // Only these nine patient and requisition fields are overlaid; finding, conclusion, the
        // ids and the doctor fields are not touched.
        patName = pick(detail.getPatName(), patName);
        patGender = pick(detail.getPatGender(), patGender);
        patAge = pick(detail.getPatAge(), patAge);
        patNo = pick(detail.getPatNo(), patNo);
        clinicId = pick(detail.getClinicId(), clinicId);
        applyDept = pick(detail.getApplyDept(), applyDept);
        applyDoctor = pick(detail.getApplyDoctor(), applyDoctor);
        examBodyPart = pick(detail.getExamBodyPart(), examBodyPart);
        examItem = pick(detail.getExamItem(), examItem);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so a blank source never wipes out an
     * existing value. A whitespace-only string such as " " is not empty, however, and does replace
     * it.
     */
    private static String pick(String value, String current) {
        return TextUtils.isEmpty(value) ? current : value;
    }

    public String getPatName() {
        return patName;
    }

    public String getPatGender() {
        return patGender;
    }

    public String getPatAge() {
        return patAge;
    }

    public String getPatNo() {
        return patNo;
    }

    public String getApplyDept() {
        return applyDept;
    }

    public String getApplyDoctor() {
        return applyDoctor;
    }

    public String getClinicId() {
        return clinicId;
    }

    public String getStudyNo() {
        return studyNo;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public String getModality() {
        return modality;
    }

    public String getExamBodyPart() {
        return examBodyPart;
    }

    public String getExamItem() {
        return examItem;
    }

    public String getFinding() {
        return finding;
    }

    /**
     * finding and conclusion are the only fields with setters, so they are the only text a caller
     * can edit directly.
     */
    public void setFinding(String finding) {
        this.finding = finding;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getStudyId() {
        return studyId;
    }

    public String getStudyUuid() {
        return studyUuid;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getSeriesUuid() {
        return seriesUuid;
    }

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public String getRptDoctor() {
        return rptDoctor;
    }

    public String getRptDoctorName() {
        return rptDoctorName;
    }

    public String getRptDoctorSign() {
        return rptDoctorSign;
    }

    public String getRptTime() {
        return rptTime;
    }

    public String getAdtDoctor() {
        return adtDoctor;
    }

    public String getAdtDoctorName() {
        return adtDoctorName;
    }

    public String getAdtDoctorSign() {
        return adtDoctorSign;
    }

    public String getAdtTime() {
        return adtTime;
    }

    @Override
    public int getStatus() {
        return status;
    }

    /** 会诊报告没有退回，退回时间与退回医生为空 */
    @Override
    public String getReturnTime() {
        return null;
    }

    @Override
    public String getReturnDoctor() {
        // Always null, for the same reason as getReturnTime.
        return null;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay in step with the Parcel constructor: 28 Strings in declaration
        // order, then status as an int.
        dest.writeString(this.patName);
        dest.writeString(this.patGender);
        dest.writeString(this.patAge);
        dest.writeString(this.patNo);
        dest.writeString(this.applyDept);
        dest.writeString(this.applyDoctor);
        dest.writeString(this.clinicId);
        dest.writeString(this.studyNo);
        dest.writeString(this.studyTime);
        dest.writeString(this.modality);
        dest.writeString(this.examBodyPart);
        dest.writeString(this.examItem);
        dest.writeString(this.finding);
        dest.writeString(this.conclusion);
        dest.writeString(this.hospitalCode);
        dest.writeString(this.studyId);
        dest.writeString(this.studyUuid);
        dest.writeString(this.seriesId);
        dest.writeString(this.seriesUuid);
        dest.writeString(this.instanceUuid);
        dest.writeString(this.rptDoctor);
        dest.writeString(this.rptDoctorName);
        dest.writeString(this.rptDoctorSign);
        dest.writeString(this.rptTime);
        dest.writeString(this.adtDoctor);
        dest.writeString(this.adtDoctorName);
        dest.writeString(this.adtDoctorSign);
        dest.writeString(this.adtTime);
        dest.writeInt(this.status);
    }

    /**
     * Reads the same sequence back. A field added on only one side shifts every later value, and
     * status is read last as an int to match its write.
     */
    protected DiagnosisReportBean(Parcel in) {
        this.patName = in.readString();
        this.patGender = in.readString();
        this.patAge = in.readString();
        this.patNo = in.readString();
        this.applyDept = in.readString();
        this.applyDoctor = in.readString();
        this.clinicId = in.readString();
        this.studyNo = in.readString();
        this.studyTime = in.readString();
        this.modality = in.readString();
        this.examBodyPart = in.readString();
        this.examItem = in.readString();
        this.finding = in.readString();
        this.conclusion = in.readString();
        this.hospitalCode = in.readString();
        this.studyId = in.readString();
        this.studyUuid = in.readString();
        this.seriesId = in.readString();
        this.seriesUuid = in.readString();
        this.instanceUuid = in.readString();
        this.rptDoctor = in.readString();
        this.rptDoctorName = in.readString();
        this.rptDoctorSign = in.readString();
        this.rptTime = in.readString();
        this.adtDoctor = in.readString();
        this.adtDoctorName = in.readString();
        this.adtDoctorSign = in.readString();
        this.adtTime = in.readString();
        this.status = in.readInt();
    }

    /**
     * Android finds this by the name CREATOR when unparcelling; createFromParcel delegates to the
     * protected constructor.
     */
    public static final Parcelable.Creator<DiagnosisReportBean> CREATOR = new Parcelable.Creator<DiagnosisReportBean>() {
        @Override
        public DiagnosisReportBean createFromParcel(Parcel source) {
            return new DiagnosisReportBean(source);
        }

        @Override
        public DiagnosisReportBean[] newArray(int size) {
            return new DiagnosisReportBean[size];
        }
    };
}
