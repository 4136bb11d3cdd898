/*
 * Holds one imaging report record as a flat set of mutable String and int fields, with plain
 * getters and setters for nearly all of them. The record moves between Android components through
 * Parcelable: writeToParcel writes every field in a fixed sequence, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence. replaceReportBy overlays patient
 * and exam fields from a PatDetailInfoBean by field name through reflection. clone gives a shallow
 * copy so a caller can edit one report without touching another, and toString renders all fields
 * as JSON-like text.
 */
package cn.quaderex.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class PacsReportBean implements Parcelable, Cloneable, ReportPacsBase {
    /**
     * String fields start as null and int fields start at 0 until a setter, replaceReportBy or the
     * Parcel constructor fills them. Every field added here must also be written in writeToParcel
     * and read in the Parcel constructor at the matching position, or it is lost when the bean
     * crosses a Parcel.
     */
    private String adtDoctor;
    private String adtDoctorName;
    private String adtDoctorSign;
    private String adtESignature;
    private String adtTime;
    private String advice;
    private String applyDate;
    private String applyDept;
    private String applyDoctor;
    private String applyNote;
    private String attributes;
    private String chiefComplain;
    private String clinicDiagnosis;
    private String clinicId;
    private String clinicSource;
    /**
     * Has no getter or setter. In this class it is written only by replaceReportBy and the Parcel
     * constructor, and read only by writeToParcel and toString.
     */
    private String clinicSourceName;
    private String reqDept;
    /**
     * Unlike most fields these are ints, sent with writeInt and read with readInt, so they cannot
     * hold null and stay 0 when never set.
     */
    private int rptSource;
    private int rptStatus;
    private String conclusion;
    private String createTime;
    private String esignature;
    private String examBodyPart;
    private String examItem;
    private String fee;
    private String finding;
    private String hisId;
    private String hospitalCode;
    private String instanceUuid;
    private String insuCard;
    private String modality;
    private String patAddr;
    private String patAge;
    private String patBed;
    private String patGender;
    private String patIdCard;
    private String patMarriage;
    private String patName;
    private String patNo;
    private String patPhone;
    private String patRoom;
    private String patSection;
    private String remark;
    private String rptDoctor;
    private String rptDoctorName;
    private String rptDoctorSign;
    private String rptESignature;
    private String rptTime;
    private String seriesUuid;
    /**
     * Int like rptSource and rptStatus; its getter is one of the ReportPacsBase overrides, and
     * replaceField's type check keeps reflective String writes away from it.
     */
    private int status;
    private String studyDoctorName;
    private String studyId;
    private String studyNo;
    private String studyTime;
    private String studyType;
    private String studyUuid;
    private String treatItem;
    private String token;
    private String interimReport;//中期报告
    private String visitsStatus;//院内、院外、急诊标记
    private String criticalValue;//危急值标记
    /**
     * visitsStatusold and criticalValueold are separate from visitsStatus and criticalValue;
     * nothing in this class copies values between each pair, so a caller must set each field of a
     * pair itself.
     */
    private String visitsStatusold;
    private String criticalValueold;
    private String criticalValuId;
    private String returnDoctor;//退回医生
    private String returnTime;//退回时间

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * Parcel, so it must keep that name and stay static.
     */
    public static final Creator<PacsReportBean> CREATOR = new Creator<PacsReportBean>() {
        @Override
        public PacsReportBean createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor so all reading logic and its field
            // order live in one place.
            return new PacsReportBean(source);
        }

        @Override
        public PacsReportBean[] newArray(int size) {
            // The returned array holds only nulls; the platform fills its slots itself.
            return new PacsReportBean[size];
        }
    };

    /**
     * Leaves every field at null or 0; clone also returns an instance built this way as its
     * fallback.
     */
    public PacsReportBean() {

    }

    /**
     * Declared after the constructors but still serialized, as the last value in both
     * writeToParcel and the Parcel constructor, and printed last by toString.
     */
    private String draftFlag;

    // Sets the named String field via reflection; non-String or unknown fields are ignored
    private void replaceField(String fieldName, String value) {
        try {
            // A null or empty name returns here before any reflection instead of falling through
            // to the catch block below.
            if (TextUtils.isEmpty(fieldName)) {
                return;
            }
            // getDeclaredField searches only this class, not superclasses, and throws
            // NoSuchFieldException for a name that matches no field here. That exception lands in
            // the catch, so the target field simply stays unchanged.
            Field declaredField = PacsReportBean.class.getDeclaredField(fieldName);
            // Needed because every field is private; without it the set call below would throw
            // IllegalAccessException.
            declaredField.setAccessible(true);
            // The type check skips int fields such as status and rptStatus, so a String never
            // reaches them. The value itself is assigned as given, including null.
            if (declaredField.getType() == String.class) {
                declaredField.set(this, value);
            }
        } catch (Exception e) {
            // Any reflection failure is only printed; the method never throws to its caller, so
            // replaceReportBy goes on with the remaining fields.
            e.printStackTrace();
        }
    }

    /**
     * Getters return the stored reference as is, without turning null into empty text, so callers
     * that display these values must handle null themselves.
     */
    public String getAdtDoctor() {
        return adtDoctor;
    }

    public String getAdtDoctorName() {
        return adtDoctorName;
    }

    public String getAdtDoctorSign() {
        return adtDoctorSign;
    }

    public String getAdtESignature() {
        return adtESignature;
    }

    @Override
    public String getAdtTime() {
        return adtTime;
    }

    public String getAdvice() {
        return advice;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public String getApplyDept() {
        return applyDept;
    }

    public String getApplyDoctor() {
        return applyDoctor;
    }

    public String getApplyNote() {
        return applyNote;
    }

    public String getAttributes() {
        return attributes;
    }

    public String getChiefComplain() {
        return chiefComplain;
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

    public String getConclusion() {
        return conclusion;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCriticalValuId() {
        return criticalValuId;
    }

    public String getEsignature() {
        return esignature;
    }

    public String getExamBodyPart() {
        return examBodyPart;
    }

    @Override
    public String getExamItem() {
        return examItem;
    }

    public String getFee() {
        return fee;
    }

    public String getFinding() {
        return finding;
    }

    public String getHisId() {
        return hisId;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public String getInsuCard() {
        return insuCard;
    }

    public String getInterimReport() {
        return interimReport;
    }

    public String getModality() {
        return modality;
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

    public String getPatRoom() {
        return patRoom;
    }

    public String getPatSection() {
        return patSection;
    }

    public String getRemark() {
        return remark;
    }

    public String getReqDept() {
        return reqDept;
    }

    @Override
    public String getReturnDoctor() {
        return returnDoctor;
    }

    @Override
    public String getReturnTime() {
        return returnTime;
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

    public String getRptESignature() {
        return rptESignature;
    }

    public int getRptSource() {
        return rptSource;
    }

    public int getRptStatus() {
        return rptStatus;
    }

    @Override
    public String getRptTime() {
        return rptTime;
    }

    public String getSeriesUuid() {
        return seriesUuid;
    }

    @Override
    public int getStatus() {
        return status;
    }

    public String getStudyDoctorName() {
        return studyDoctorName;
    }

    public String getStudyId() {
        return studyId;
    }

    public String getStudyNo() {
        return studyNo;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public String getStudyType() {
        return studyType;
    }

    public String getStudyUuid() {
        return studyUuid;
    }

    public String getToken() {
        return token;
    }

    public String getTreatItem() {
        return treatItem;
    }


    public String getVisitsStatus() {
        return visitsStatus;
    }

    public String getVisitsStatusold() {
        return visitsStatusold;
    }

    public String getCriticalValue() {
        return criticalValue;
    }

    /**
     * Copies 18 patient and exam fields from bean onto this report by name and leaves the other
     * fields, such as finding, conclusion, doctors and times, untouched. Each value is assigned
     * even when it is null, so a missing value in bean clears the matching field here. For
     * example, if patName was set and bean.getPatName() returns null, patName is null after the
     * call. A null bean leaves the report unchanged.
     */
    public void replaceReportBy(PatDetailInfoBean bean) {
        if (bean == null) {
            return;
        }
        // Each string literal must match a declared field name exactly. Renaming a field without
        // updating its literal breaks that copy at run time, not at compile time.
        replaceField("patPhone", bean.getPatPhone());
        replaceField("clinicId", bean.getClinicId());
        replaceField("patGender", bean.getPatGender());
        replaceField("advice", bean.getAdvice());
        replaceField("patIdCard", bean.getPatIdCard());
        replaceField("patName", bean.getPatName());
        replaceField("clinicDiagnosis", bean.getClinicDiagnosis());
        // Of the 18 copies, this is the only way in this class to set clinicSourceName after
        // construction, because that field has no setter.
        replaceField("clinicSourceName", bean.getClinicSourceName());
        replaceField("patMarriage", bean.getPatMarriage());
        replaceField("patRoom", bean.getPatRoom());
        replaceField("patNo", bean.getPatNo());
        replaceField("examBodyPart", bean.getExamBodyPart());
        replaceField("clinicSource", bean.getClinicSource());
        replaceField("patAddr", bean.getPatAddr());
        replaceField("patBed", bean.getPatBed());
        replaceField("patAge", bean.getPatAge());
        replaceField("examItem", bean.getExamItem());
        replaceField("patSection", bean.getPatSection());
    }

    /**
     * Setters store the argument as given with no checks; null and empty strings are accepted and
     * kept.
     */
    public void setAdtDoctor(String adtDoctor) {
        this.adtDoctor = adtDoctor;
    }

    public void setAdtDoctorName(String adtDoctorName) {
        this.adtDoctorName = adtDoctorName;
    }

    public void setAdtDoctorSign(String adtDoctorSign) {
        this.adtDoctorSign = adtDoctorSign;
    }

    public void setAdtESignature(String adtESignature) {
        this.adtESignature = adtESignature;
    }

    public void setAdtTime(String adtTime) {
        this.adtTime = adtTime;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public void setApplyDept(String applyDept) {
        this.applyDept = applyDept;
    }

    public void setApplyDoctor(String applyDoctor) {
        this.applyDoctor = applyDoctor;
    }

    public void setApplyNote(String applyNote) {
        this.applyNote = applyNote;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public void setChiefComplain(String chiefComplain) {
        this.chiefComplain = chiefComplain;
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

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCriticalValuId(String criticalValuId) {
        this.criticalValuId = criticalValuId;
    }

    public void setEsignature(String esignature) {
        this.esignature = esignature;
    }

    public void setExamBodyPart(String examBodyPart) {
        this.examBodyPart = examBodyPart;
    }

    public void setExamItem(String examItem) {
        this.examItem = examItem;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setFinding(String finding) {
        this.finding = finding;
    }

    public void setHisId(String hisId) {
        this.hisId = hisId;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public void setInstanceUuid(String instanceUuid) {
        this.instanceUuid = instanceUuid;
    }

    public void setInsuCard(String insuCard) {
        this.insuCard = insuCard;
    }

    public void setInterimReport(String interimReport) {
        this.interimReport = interimReport;
    }

    public void setModality(String modality) {
        this.modality = modality;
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

    public void setPatRoom(String patRoom) {
        this.patRoom = patRoom;
    }

    public void setPatSection(String patSection) {
        this.patSection = patSection;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReqDept(String reqDept) {
        this.reqDept = reqDept;
    }

    public void setReturnDoctor(String returnDoctor) {
        this.returnDoctor = returnDoctor;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public void setRptDoctor(String rptDoctor) {
        this.rptDoctor = rptDoctor;
    }

    public void setRptDoctorName(String rptDoctorName) {
        this.rptDoctorName = rptDoctorName;
    }

    public void setRptDoctorSign(String rptDoctorSign) {
        this.rptDoctorSign = rptDoctorSign;
    }

    public void setRptESignature(String rptESignature) {
        this.rptESignature = rptESignature;
    }

    /**
     * Any int is accepted here and in setRptStatus and setStatus, including negative values; no
     * range is enforced in this class.
     */
    public void setRptSource(int rptSource) {
        this.rptSource = rptSource;
    }

    public void setRptStatus(int rptStatus) {
        this.rptStatus = rptStatus;
    }

    public void setRptTime(String rptTime) {
        this.rptTime = rptTime;
    }

    public void setSeriesUuid(String seriesUuid) {
        this.seriesUuid = seriesUuid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStudyDoctorName(String studyDoctorName) {
        this.studyDoctorName = studyDoctorName;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setStudyNo(String studyNo) {
        this.studyNo = studyNo;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    public void setStudyType(String studyType) {
        this.studyType = studyType;
    }

    public void setStudyUuid(String studyUuid) {
        this.studyUuid = studyUuid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTreatItem(String treatItem) {
        this.treatItem = treatItem;
    }

    public void setVisitsStatus(String visitsStatus) {
        this.visitsStatus = visitsStatus;
    }

    public void setVisitsStatusold(String visitsStatusold) {
        this.visitsStatusold = visitsStatusold;
    }

    public String getDraftFlag() {
        return draftFlag;
    }

    public void setDraftFlag(String draftFlag) {
        this.draftFlag = draftFlag;
    }

    public String getCriticalValueold() {
        return criticalValueold;
    }

    public void setCriticalValueold(String criticalValueold) {
        this.criticalValueold = criticalValueold;
    }

    public void setCriticalValue(String criticalValue) {
        this.criticalValue = criticalValue;
    }

    @Override
    public String toString() {
        // Builds JSON-like text by concatenation. String fields are wrapped in quotes and the int
        // fields rptSource, rptStatus and status are not, and a null String field prints as the
        // word null inside quotes. For example, patName "A" and status 2 appear as "patName": "A"
        // and "status": 2. Fields appear in the same order as in writeToParcel, not in declaration
        // order.
        return "\"PacsReportBean\": " +
                "{\"adtDoctor\": \"" + adtDoctor +
                "\", \"adtDoctorName\": \"" + adtDoctorName +
                "\", \"adtDoctorSign\": \"" + adtDoctorSign +
                "\", \"adtESignature\": \"" + adtESignature +
                "\", \"adtTime\": \"" + adtTime +
                "\", \"advice\": \"" + advice +
                "\", \"applyDate\": \"" + applyDate +
                "\", \"applyDept\": \"" + applyDept +
                "\", \"applyDoctor\": \"" + applyDoctor +
                "\", \"applyNote\": \"" + applyNote +
                "\", \"attributes\": \"" + attributes +
                "\", \"chiefComplain\": \"" + chiefComplain +
                "\", \"clinicDiagnosis\": \"" + clinicDiagnosis +
                "\", \"clinicId\": \"" + clinicId +
                "\", \"clinicSource\": \"" + clinicSource +
                "\", \"clinicSourceName\": \"" + clinicSourceName +
                "\", \"reqDept\": \"" + reqDept +
                "\", \"rptSource\": " + rptSource +
                ", \"rptStatus\": " + rptStatus +
                ", \"conclusion\": \"" + conclusion +
                "\", \"createTime\": \"" + createTime +
                "\", \"esignature\": \"" + esignature +
                "\", \"examBodyPart\": \"" + examBodyPart +
                "\", \"examItem\": \"" + examItem +
                "\", \"fee\": \"" + fee +
                "\", \"finding\": \"" + finding +
                "\", \"hisId\": \"" + hisId +
                "\", \"hospitalCode\": \"" + hospitalCode +
                "\", \"instanceUuid\": \"" + instanceUuid +
                "\", \"insuCard\": \"" + insuCard +
                "\", \"modality\": \"" + modality +
                "\", \"patAddr\": \"" + patAddr +
                "\", \"patAge\": \"" + patAge +
                "\", \"patBed\": \"" + patBed +
                "\", \"patGender\": \"" + patGender +
                "\", \"patIdCard\": \"" + patIdCard +
                "\", \"patMarriage\": \"" + patMarriage +
                "\", \"patName\": \"" + patName +
                "\", \"patNo\": \"" + patNo +
                "\", \"patPhone\": \"" + patPhone +
                "\", \"patRoom\": \"" + patRoom +
                "\", \"patSection\": \"" + patSection +
                "\", \"remark\": \"" + remark +
                "\", \"rptDoctor\": \"" + rptDoctor +
                "\", \"rptDoctorName\": \"" + rptDoctorName +
                "\", \"rptDoctorSign\": \"" + rptDoctorSign +
                "\", \"rptESignature\": \"" + rptESignature +
                "\", \"rptTime\": \"" + rptTime +
                "\", \"seriesUuid\": \"" + seriesUuid +
                "\", \"status\": " + status +
                ", \"studyDoctorName\": \"" + studyDoctorName +
                "\", \"studyId\": \"" + studyId +
                "\", \"studyUuid\": \"" + studyUuid +
                "\", \"studyNo\": \"" + studyNo +
                "\", \"studyTime\": \"" + studyTime +
                "\", \"studyType\": \"" + studyType +
                "\", \"treatItem\": \"" + treatItem +
                "\", \"token\": \"" + token +
                "\", \"interimReport\": \"" + interimReport +
                "\", \"visitsStatus\": \"" + visitsStatus +
                "\", \"criticalValue\": \"" + criticalValue +
                "\", \"visitsStatusold\": \"" + visitsStatusold +
                "\", \"criticalValueold\": \"" + criticalValueold +
                "\", \"criticalValuId\": \"" + criticalValuId +
                "\", \"returnDoctor\": \"" + returnDoctor +
                "\", \"returnTime\": \"" + returnTime +
                "\", \"draftFlag\": \"" + draftFlag +
                "\"}";
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and ints are written, and no file descriptors are
        // involved.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 67 values in one fixed sequence and ignores flags. A Parcel stores no field
        // names, so the Parcel constructor must read the same types in exactly this order.
        // Dropping the writeString for fee, for example, would make the constructor read finding's
        // value into fee and shift every later field by one.
        dest.writeString(this.adtDoctor);
        dest.writeString(this.adtDoctorName);
        dest.writeString(this.adtDoctorSign);
        dest.writeString(this.adtESignature);
        dest.writeString(this.adtTime);
        dest.writeString(this.advice);
        dest.writeString(this.applyDate);
        dest.writeString(this.applyDept);
        dest.writeString(this.applyDoctor);
        dest.writeString(this.applyNote);
        dest.writeString(this.attributes);
        dest.writeString(this.chiefComplain);
        dest.writeString(this.clinicDiagnosis);
        dest.writeString(this.clinicId);
        dest.writeString(this.clinicSource);
        dest.writeString(this.clinicSourceName);
        dest.writeString(this.reqDept);
        // The two ints sit between reqDept and conclusion; reading them back with readString, or
        // moving them, would misalign every value that follows.
        dest.writeInt(this.rptSource);
        dest.writeInt(this.rptStatus);
        dest.writeString(this.conclusion);
        dest.writeString(this.createTime);
        dest.writeString(this.esignature);
        dest.writeString(this.examBodyPart);
        dest.writeString(this.examItem);
        dest.writeString(this.fee);
        dest.writeString(this.finding);
        dest.writeString(this.hisId);
        dest.writeString(this.hospitalCode);
        dest.writeString(this.instanceUuid);
        dest.writeString(this.insuCard);
        dest.writeString(this.modality);
        dest.writeString(this.patAddr);
        dest.writeString(this.patAge);
        dest.writeString(this.patBed);
        dest.writeString(this.patGender);
        dest.writeString(this.patIdCard);
        dest.writeString(this.patMarriage);
        dest.writeString(this.patName);
        dest.writeString(this.patNo);
        dest.writeString(this.patPhone);
        dest.writeString(this.patRoom);
        dest.writeString(this.patSection);
        dest.writeString(this.remark);
        dest.writeString(this.rptDoctor);
        dest.writeString(this.rptDoctorName);
        dest.writeString(this.rptDoctorSign);
        dest.writeString(this.rptESignature);
        dest.writeString(this.rptTime);
        dest.writeString(this.seriesUuid);
        dest.writeInt(this.status);
        dest.writeString(this.studyDoctorName);
        dest.writeString(this.studyId);
        // studyUuid is written before studyNo, unlike the declaration order. The constructor reads
        // in this same order, and matching this sequence is what keeps the fields aligned.
        dest.writeString(this.studyUuid);
        dest.writeString(this.studyNo);
        dest.writeString(this.studyTime);
        dest.writeString(this.studyType);
        dest.writeString(this.treatItem);
        dest.writeString(this.token);
        dest.writeString(this.interimReport);
        dest.writeString(this.visitsStatus);
        dest.writeString(this.criticalValue);
        dest.writeString(this.visitsStatusold);
        dest.writeString(this.criticalValueold);
        dest.writeString(this.criticalValuId);
        dest.writeString(this.returnDoctor);
        dest.writeString(this.returnTime);
        dest.writeString(this.draftFlag);
    }

    /**
     * Reads each value back in exactly writeToParcel's order and type. CREATOR reaches it from
     * outside; reordering any line here without the same change in writeToParcel puts values into
     * the wrong fields.
     */
    protected PacsReportBean(Parcel in) {
        this.adtDoctor = in.readString();
        this.adtDoctorName = in.readString();
        this.adtDoctorSign = in.readString();
        this.adtESignature = in.readString();
        this.adtTime = in.readString();
        this.advice = in.readString();
        this.applyDate = in.readString();
        this.applyDept = in.readString();
        this.applyDoctor = in.readString();
        this.applyNote = in.readString();
        this.attributes = in.readString();
        this.chiefComplain = in.readString();
        this.clinicDiagnosis = in.readString();
        this.clinicId = in.readString();
        this.clinicSource = in.readString();
        this.clinicSourceName = in.readString();
        this.reqDept = in.readString();
        // readInt pairs with the writeInt calls for rptSource and rptStatus; the type must match
        // the write, not only the position.
        this.rptSource = in.readInt();
        this.rptStatus = in.readInt();
        this.conclusion = in.readString();
        this.createTime = in.readString();
        this.esignature = in.readString();
        this.examBodyPart = in.readString();
        this.examItem = in.readString();
        this.fee = in.readString();
        this.finding = in.readString();
        this.hisId = in.readString();
        this.hospitalCode = in.readString();
        this.instanceUuid = in.readString();
        this.insuCard = in.readString();
        this.modality = in.readString();
        this.patAddr = in.readString();
        this.patAge = in.readString();
        this.patBed = in.readString();
        this.patGender = in.readString();
        this.patIdCard = in.readString();
        this.patMarriage = in.readString();
        this.patName = in.readString();
        this.patNo = in.readString();
        this.patPhone = in.readString();
        this.patRoom = in.readString();
        this.patSection = in.readString();
        this.remark = in.readString();
        this.rptDoctor = in.readString();
        this.rptDoctorName = in.readString();
        this.rptDoctorSign = in.readString();
        this.rptESignature = in.readString();
        this.rptTime = in.readString();
        this.seriesUuid = in.readString();
        this.status = in.readInt();
        this.studyDoctorName = in.readString();
        this.studyId = in.readString();
        this.studyUuid = in.readString();
        this.studyNo = in.readString();
        this.studyTime = in.readString();
        this.studyType = in.readString();
        this.treatItem = in.readString();
        this.token = in.readString();
        this.interimReport = in.readString();
        this.visitsStatus = in.readString();
        this.criticalValue = in.readString();
        this.visitsStatusold = in.readString();
        this.criticalValueold = in.readString();
        this.criticalValuId = in.readString();
        this.returnDoctor = in.readString();
        this.returnTime = in.readString();
        this.draftFlag = in.readString();
    }

    /**
     * Returns a shallow copy through Object.clone, so both copies share every String reference.
     * That is enough here because every field is a String or an int and Strings cannot change.
     * Since the class implements Cloneable, super.clone does not throw for it, so the fallback
     * below returns a fresh bean with every field null or 0 only when cloning is refused.
     */
    @Override
    public PacsReportBean clone() {
        try {
            return (PacsReportBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return new PacsReportBean();
    }
}
