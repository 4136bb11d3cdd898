/*
 * Holds one record's detail values as mutable strings and ints, and lets the record pass between
 * Android components by flattening it into a Parcel and rebuilding it. Callers fill a bean through
 * its setters or through the Parcel constructor, which CREATOR calls. They read it through the
 * getters and can take a shallow copy with clone(). writeToParcel and the Parcel constructor share
 * one fixed order of 36 strings and 4 ints, and that shared order is the only link between them.
 * toString renders every field as JSON-style text.
 */
package cn.quaderex.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.quaderex.common2.util.LogUtils;

/**
 * Implements Cloneable so that Object.clone, called from clone(), copies all forty fields in one
 * step; without this interface Object.clone throws CloneNotSupportedException.
 */
public class PatDetailInfoBean implements Parcelable, Cloneable {

    /**
     * All thirty-six String fields start as null, and the four int fields (fetation, urgent,
     * smsNotify, smsType) start as 0 until they are set or read from a Parcel. Nothing in this
     * class checks related fields or keeps them in step, for example patPhone, patPhone_EN and
     * patPhone_old.
     */
    private String patPhone;
    private String clinicId;
    private String patGender;
    private String serieseId;
    private String advice;
    private String patIdCard;
    private String patName;
    private String insuranceType;
    private int fetation;
    private String hospitalCode;
    private String conclusion;
    private String studyUuid;
    private String applyDept;
    private String studyNo;
    private String clinicDiagnosis;
    private String clinicSourceName;
    private String updateBy;
    private String identity;
    private String patMarriage;
    private String patRoom;
    private String patNo;
    private int urgent;
    private String examBodyPart;
    private String pntStudyUuid;
    private String birth;
    private String updateTime;
    private String clinicSource;
    private String applyDoctor;
    private String patAddr;
    private String patBed;
    private String patAge;
    private String examItem;
    private String patSection;
    private int smsNotify;
    private String studyDate;
    private int smsType;
    private String patPhone_EN;
    private String patIdCard_EN;
    private String patPhone_old;
    private String patIdCard_old;

    /**
     * Leaves every field at its default value; clone() also returns a bean built this way when
     * copying throws.
     */
    public PatDetailInfoBean() {
    }

    /**
     * The getters below return the stored value directly, so an unset String comes back as null
     * and an unset int as 0; callers have to handle null themselves.
     */
    public String getAdvice() {
        return advice;
    }

    public String getApplyDept() {
        return applyDept;
    }

    public String getApplyDoctor() {
        return applyDoctor;
    }

    public String getBirth() {
        return birth;
    }

    public String getClinicDiagnosis() {
        return clinicDiagnosis;
    }

    public String getClinicId() {
        return clinicId;
    }

    public String getClinicSource() {
        return clinicSource;
    }

    public String getClinicSourceName() {
        return clinicSourceName;
    }

    public String getConclusion() {
        return conclusion;
    }

    public String getExamBodyPart() {
        return examBodyPart;
    }

    public String getExamItem() {
        return examItem;
    }

    public int getFetation() {
        return fetation;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getIdentity() {
        return identity;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public String getPatAddr() {
        return patAddr;
    }

    public String getPatAge() {
        return patAge;
    }

    public String getPatBed() {
        return patBed;
    }

    public String getPatGender() {
        return patGender;
    }

    public String getPatIdCard() {
        return patIdCard;
    }

    public String getPatIdCard_EN() {
        return patIdCard_EN;
    }

    public String getPatIdCard_old() {
        return patIdCard_old;
    }

    public String getPatMarriage() {
        return patMarriage;
    }

    public String getPatName() {
        return patName;
    }

    public String getPatNo() {
        return patNo;
    }

    public String getPatPhone() {
        return patPhone;
    }

    public String getPatPhone_EN() {
        return patPhone_EN;
    }

    public String getPatPhone_old() {
        return patPhone_old;
    }

    public String getPatRoom() {
        return patRoom;
    }

    public String getPatSection() {
        return patSection;
    }

    public String getPntStudyUuid() {
        return pntStudyUuid;
    }

    public String getSerieseId() {
        return serieseId;
    }

    public int getSmsNotify() {
        return smsNotify;
    }

    public int getSmsType() {
        return smsType;
    }

    public String getStudyDate() {
        return studyDate;
    }

    public String getStudyNo() {
        return studyNo;
    }

    public String getStudyUuid() {
        return studyUuid;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getUrgent() {
        return urgent;
    }

    /**
     * The setters below store the value exactly as given, with no validation or trimming. Null and
     * empty strings are accepted, and writeToParcel later writes them unchanged.
     */
    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public void setApplyDept(String applyDept) {
        this.applyDept = applyDept;
    }

    public void setApplyDoctor(String applyDoctor) {
        this.applyDoctor = applyDoctor;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setClinicDiagnosis(String clinicDiagnosis) {
        this.clinicDiagnosis = clinicDiagnosis;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public void setClinicSource(String clinicSource) {
        this.clinicSource = clinicSource;
    }

    public void setClinicSourceName(String clinicSourceName) {
        this.clinicSourceName = clinicSourceName;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public void setExamBodyPart(String examBodyPart) {
        this.examBodyPart = examBodyPart;
    }

    public void setExamItem(String examItem) {
        this.examItem = examItem;
    }

    public void setFetation(int fetation) {
        this.fetation = fetation;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    public void setPatAddr(String patAddr) {
        this.patAddr = patAddr;
    }

    public void setPatAge(String patAge) {
        this.patAge = patAge;
    }

    public void setPatBed(String patBed) {
        this.patBed = patBed;
    }

    public void setPatGender(String patGender) {
        this.patGender = patGender;
    }

    public void setPatIdCard(String patIdCard) {
        this.patIdCard = patIdCard;
    }

    public void setPatIdCard_EN(String patIdCard_EN) {
        this.patIdCard_EN = patIdCard_EN;
    }

    public void setPatIdCard_old(String patIdCard_old) {
        this.patIdCard_old = patIdCard_old;
    }

    public void setPatMarriage(String patMarriage) {
        this.patMarriage = patMarriage;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public void setPatNo(String patNo) {
        this.patNo = patNo;
    }

    public void setPatPhone(String patPhone) {
        this.patPhone = patPhone;
    }

    public void setPatPhone_EN(String patPhone_EN) {
        this.patPhone_EN = patPhone_EN;
    }

    public void setPatPhone_old(String patPhone_old) {
        this.patPhone_old = patPhone_old;
    }

    public void setPatRoom(String patRoom) {
        this.patRoom = patRoom;
    }

    public void setPatSection(String patSection) {
        this.patSection = patSection;
    }

    public void setPntStudyUuid(String pntStudyUuid) {
        this.pntStudyUuid = pntStudyUuid;
    }

    public void setSerieseId(String serieseId) {
        this.serieseId = serieseId;
    }

    public void setSmsNotify(int smsNotify) {
        this.smsNotify = smsNotify;
    }

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }

    public void setStudyDate(String studyDate) {
        this.studyDate = studyDate;
    }

    public void setStudyNo(String studyNo) {
        this.studyNo = studyNo;
    }

    public void setStudyUuid(String studyUuid) {
        this.studyUuid = studyUuid;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrgent(int urgent) {
        this.urgent = urgent;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation in field declaration order, which is not the order of
        // the getters. String fields go inside double quotes and int fields stay bare. For
        // example, a null patPhone with urgent set to 1 yields "patPhone": "null" and "urgent": 1.
        return "\"PatDetailInfoBean\": {" +
                "\"patPhone\": \"" + patPhone + "\"" +
                ", \"clinicId\": \"" + clinicId + "\"" +
                ", \"patGender\": \"" + patGender + "\"" +
                ", \"serieseId\": \"" + serieseId + "\"" +
                ", \"advice\": \"" + advice + "\"" +
                ", \"patIdCard\": \"" + patIdCard + "\"" +
                ", \"patName\": \"" + patName + "\"" +
                ", \"insuranceType\": \"" + insuranceType + "\"" +
                ", \"fetation\": " + fetation +
                ", \"hospitalCode\": \"" + hospitalCode + "\"" +
                ", \"conclusion\": \"" + conclusion + "\"" +
                ", \"studyUuid\": \"" + studyUuid + "\"" +
                ", \"applyDept\": \"" + applyDept + "\"" +
                ", \"studyNo\": \"" + studyNo + "\"" +
                ", \"clinicDiagnosis\": \"" + clinicDiagnosis + "\"" +
                ", \"clinicSourceName\": \"" + clinicSourceName + "\"" +
                ", \"updateBy\": \"" + updateBy + "\"" +
                ", \"identity\": \"" + identity + "\"" +
                ", \"patMarriage\": \"" + patMarriage + "\"" +
                ", \"patRoom\": \"" + patRoom + "\"" +
                ", \"patNo\": \"" + patNo + "\"" +
                ", \"urgent\": " + urgent +
                ", \"examBodyPart\": \"" + examBodyPart + "\"" +
                ", \"pntStudyUuid\": \"" + pntStudyUuid + "\"" +
                ", \"birth\": \"" + birth + "\"" +
                ", \"updateTime\": \"" + updateTime + "\"" +
                ", \"clinicSource\": \"" + clinicSource + "\"" +
                ", \"applyDoctor\": \"" + applyDoctor + "\"" +
                ", \"patAddr\": \"" + patAddr + "\"" +
                ", \"patBed\": \"" + patBed + "\"" +
                ", \"patAge\": \"" + patAge + "\"" +
                ", \"examItem\": \"" + examItem + "\"" +
                ", \"patSection\": \"" + patSection + "\"" +
                ", \"smsNotify\": " + smsNotify +
                ", \"studyDate\": \"" + studyDate + "\"" +
                ", \"smsType\": " + smsType +
                ", \"patPhone_EN\": \"" + patPhone_EN + "\"" +
                ", \"patIdCard_EN\": \"" + patIdCard_EN + "\"" +
                ", \"patPhone_old\": \"" + patPhone_old + "\"" +
                ", \"patIdCard_old\": \"" + patIdCard_old + "\"" +
                "}";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    /**
     * Writes the fields in exactly the order the Parcel constructor reads them. A Parcel stores
     * values by position without names, so inserting, removing or reordering a write without the
     * matching read shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.patPhone);
        dest.writeString(this.clinicId);
        dest.writeString(this.patGender);
        dest.writeString(this.serieseId);
        dest.writeString(this.advice);
        dest.writeString(this.patIdCard);
        dest.writeString(this.patName);
        dest.writeString(this.insuranceType);
        // fetation is the ninth value and the first int. This writeInt must stay paired with the
        // readInt at the same position in the constructor, or every value read after it is
        // misread.
        dest.writeInt(this.fetation);
        dest.writeString(this.hospitalCode);
        dest.writeString(this.conclusion);
        dest.writeString(this.studyUuid);
        dest.writeString(this.applyDept);
        dest.writeString(this.studyNo);
        dest.writeString(this.clinicDiagnosis);
        dest.writeString(this.clinicSourceName);
        dest.writeString(this.updateBy);
        dest.writeString(this.identity);
        dest.writeString(this.patMarriage);
        dest.writeString(this.patRoom);
        dest.writeString(this.patNo);
        dest.writeInt(this.urgent);
        dest.writeString(this.examBodyPart);
        dest.writeString(this.pntStudyUuid);
        dest.writeString(this.birth);
        dest.writeString(this.updateTime);
        dest.writeString(this.clinicSource);
        dest.writeString(this.applyDoctor);
        dest.writeString(this.patAddr);
        dest.writeString(this.patBed);
        dest.writeString(this.patAge);
        dest.writeString(this.examItem);
        dest.writeString(this.patSection);
        dest.writeInt(this.smsNotify);
        dest.writeString(this.studyDate);
        dest.writeInt(this.smsType);
        dest.writeString(this.patPhone_EN);
        dest.writeString(this.patIdCard_EN);
        dest.writeString(this.patPhone_old);
        // This is the last of the forty values. A new field is added safely by writing it after
        // this line and reading it after the last read in the constructor.
        dest.writeString(this.patIdCard_old);
    }

    /**
     * Rebuilds a bean from a Parcel that writeToParcel produced, reading the same forty values in
     * the same order. Outside this package and its subclasses it is reached only through CREATOR.
     */
    protected PatDetailInfoBean(Parcel in) {
        // readString returns null where writeString wrote null, so unset fields come back from the
        // round trip as null rather than as empty strings.
        this.patPhone = in.readString();
        this.clinicId = in.readString();
        this.patGender = in.readString();
        this.serieseId = in.readString();
        this.advice = in.readString();
        this.patIdCard = in.readString();
        this.patName = in.readString();
        this.insuranceType = in.readString();
        this.fetation = in.readInt();
        this.hospitalCode = in.readString();
        this.conclusion = in.readString();
        this.studyUuid = in.readString();
        this.applyDept = in.readString();
        this.studyNo = in.readString();
        this.clinicDiagnosis = in.readString();
        this.clinicSourceName = in.readString();
        this.updateBy = in.readString();
        this.identity = in.readString();
        this.patMarriage = in.readString();
        this.patRoom = in.readString();
        this.patNo = in.readString();
        this.urgent = in.readInt();
        this.examBodyPart = in.readString();
        this.pntStudyUuid = in.readString();
        this.birth = in.readString();
        this.updateTime = in.readString();
        this.clinicSource = in.readString();
        this.applyDoctor = in.readString();
        this.patAddr = in.readString();
        this.patBed = in.readString();
        this.patAge = in.readString();
        this.examItem = in.readString();
        this.patSection = in.readString();
        this.smsNotify = in.readInt();
        this.studyDate = in.readString();
        this.smsType = in.readInt();
        this.patPhone_EN = in.readString();
        this.patIdCard_EN = in.readString();
        this.patPhone_old = in.readString();
        this.patIdCard_old = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when it unparcels the class, so
     * the name and modifiers must stay exactly as they are.
     */
    public static final Creator<PatDetailInfoBean> CREATOR = new Creator<PatDetailInfoBean>() {
        @Override
        public PatDetailInfoBean createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads from the parcel's current position
            // onward.
            return new PatDetailInfoBean(source);
        }

        @Override
        public PatDetailInfoBean[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, used when arrays of beans
            // are unparcelled.
            return new PatDetailInfoBean[size];
        }
    };

    @Override
    public PatDetailInfoBean clone() {
        try {
            // super.clone() makes a shallow field-by-field copy. Every field is a String or an
            // int, so a later setter call on either the copy or the original does not change the
            // other.
            return (PatDetailInfoBean) super.clone();
        } catch (Exception e) {
            // If copying throws, the stack trace is printed and the error is logged instead of
            // rethrown.
            e.printStackTrace();
            LogUtils.debug("PatDetailInfoBean", "error :" + e.toString());
            // The fallback means clone() does not return null, but after a failure the caller gets
            // a bean with every field unset rather than a copy.
            return new PatDetailInfoBean();
        }
    }
}
