/*
 * Holds the fourteen String fields of a study's requisition and carries them between screens as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same fields in the same order,
 * and CREATOR rebuilds a copy through that constructor. The no-argument constructor and the
 * setters serve callers that fill the bean one field at a time.
 */
package cn.quaderex.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 申请单: the requisition of a study (rpt/report/requisition), handed to
 * ApplicationFormDetailsActivity as a Parcelable in field order.
 */
public class ApplicationFormBean implements Parcelable {
    /**
     * Every field is a String and may be null; the Parcel methods pass nulls through unchanged.
     */
    private String hisId;
    private String patName;
    private String patGender;
    private String patAge;
    private String clinicSource;
    private String clinicId;
    private String patPhone;
    private String patIdCard;
    private String examBodyPart;
    private String applyDept;
    private String applyDoctor;
    private String clinicDiagnosis;
    private String conclusion;
    private String advice;

    public ApplicationFormBean() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Parcel strings carry no
     * names, so adding, removing or reordering a field on only one side shifts every later value
     * into the wrong field.
     */
    protected ApplicationFormBean(Parcel in) {
        hisId = in.readString();
        patName = in.readString();
        patGender = in.readString();
        patAge = in.readString();
        clinicSource = in.readString();
        clinicId = in.readString();
        patPhone = in.readString();
        patIdCard = in.readString();
        examBodyPart = in.readString();
        applyDept = in.readString();
        applyDoctor = in.readString();
        clinicDiagnosis = in.readString();
        conclusion = in.readString();
        advice = in.readString();
    }

    public String getHisId() {
        return hisId;
    }

    public void setHisId(String hisId) {
        this.hisId = hisId;
    }

    public String getPatName() {
        return patName;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public String getPatGender() {
        return patGender;
    }

    public void setPatGender(String patGender) {
        this.patGender = patGender;
    }

    public String getPatAge() {
        return patAge;
    }

    public void setPatAge(String patAge) {
        this.patAge = patAge;
    }

    public String getClinicSource() {
        return clinicSource;
    }

    public void setClinicSource(String clinicSource) {
        this.clinicSource = clinicSource;
    }

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public String getPatPhone() {
        return patPhone;
    }

    public void setPatPhone(String patPhone) {
        this.patPhone = patPhone;
    }

    public String getPatIdCard() {
        return patIdCard;
    }

    public void setPatIdCard(String patIdCard) {
        this.patIdCard = patIdCard;
    }

    public String getExamBodyPart() {
        return examBodyPart;
    }

    public void setExamBodyPart(String examBodyPart) {
        this.examBodyPart = examBodyPart;
    }

    public String getApplyDept() {
        return applyDept;
    }

    public void setApplyDept(String applyDept) {
        this.applyDept = applyDept;
    }

    public String getApplyDoctor() {
        return applyDoctor;
    }

    public void setApplyDoctor(String applyDoctor) {
        this.applyDoctor = applyDoctor;
    }

    public String getClinicDiagnosis() {
        return clinicDiagnosis;
    }

    public void setClinicDiagnosis(String clinicDiagnosis) {
        this.clinicDiagnosis = clinicDiagnosis;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor, one for one. flags is
        // ignored because every value is a plain String.
        dest.writeString(hisId);
        dest.writeString(patName);
        dest.writeString(patGender);
        dest.writeString(patAge);
        dest.writeString(clinicSource);
        dest.writeString(clinicId);
        dest.writeString(patPhone);
        dest.writeString(patIdCard);
        dest.writeString(examBodyPart);
        dest.writeString(applyDept);
        dest.writeString(applyDoctor);
        dest.writeString(clinicDiagnosis);
        dest.writeString(conclusion);
        dest.writeString(advice);
    }

    /**
     * Android looks up this field by the name CREATOR when unparcelling. createFromParcel
     * delegates to the protected constructor, and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Creator<ApplicationFormBean> CREATOR = new Creator<ApplicationFormBean>() {
        @Override
        public ApplicationFormBean createFromParcel(Parcel in) {
            return new ApplicationFormBean(in);
        }

        @Override
        public ApplicationFormBean[] newArray(int size) {
            return new ApplicationFormBean[size];
        }
    };
}
