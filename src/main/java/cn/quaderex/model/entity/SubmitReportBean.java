/*
 * Mutable request body for submitting a report. createSubmitReportBean copies most values from a
 * PacsReportBean and takes studyUuid from its second argument. It leaves token, eSignature and
 * mobile unset, so a caller must fill those through their setters before the bean is complete.
 * toString renders every field as JSON-like text, starting with token.
 */
package cn.quaderex.model.entity;

public class SubmitReportBean {
    private String applyDept;
    private String applyDoctor;
    private String attributes;
    private String clinicId;
    private String conclusion;
    private String criticalValue;
    private String draftFlag;
    private String examBodyPart;
    private String examItem;
    private String eSignature;
    private String finding;
    private String hospitalCode;
    private String instanceUuid;
    private String interimReport;
    /**
     * The only field with an initialiser, so it starts as an empty string rather than null; the
     * factory does not touch it, so it keeps that value unless setMobile is called.
     */
    private String mobile="";
    private String modality;

    private String patAge;
    private String patGender;
    private String patName;
    private String patNo;
    private String remark;
    private String seriesUuid;
    /**
     * The only numeric field; it is 0 until the factory copies a status or setStatus runs, and
     * toString prints it unquoted.
     */
    private int status;
    private String studyId;
    private String studyNo;
    private String studyUuid;
    /**
     * Not filled by createSubmitReportBean; it stays null until setToken is called.
     */
    private String token;

    /**
     * Builds a new bean by copying 23 values from pacsReportBean and one from the studyUuid
     * argument, leaving eSignature, token and mobile at their defaults. Copies are references to
     * the source's values, taken at call time, so later changes to pacsReportBean's fields do not
     * reach this bean. A null pacsReportBean throws NullPointerException on the first getter call.
     */
    public static SubmitReportBean createSubmitReportBean(PacsReportBean pacsReportBean,String studyUuid){
        SubmitReportBean bean = new SubmitReportBean();
        bean.hospitalCode = pacsReportBean.getHospitalCode();
        bean.studyId = pacsReportBean.getStudyId();
        bean.instanceUuid = pacsReportBean.getInstanceUuid();
        bean.patGender = pacsReportBean.getPatGender();
        bean.patAge = pacsReportBean.getPatAge();
        bean.patNo = pacsReportBean.getPatNo();
        bean.patName = pacsReportBean.getPatName();
        bean.applyDept = pacsReportBean.getApplyDept();
        bean.applyDoctor = pacsReportBean.getApplyDoctor();
        bean.examBodyPart = pacsReportBean.getExamBodyPart();
        bean.examItem = pacsReportBean.getExamItem();
        bean.modality = pacsReportBean.getModality();
        bean.clinicId = pacsReportBean.getClinicId();
        bean.studyNo = pacsReportBean.getStudyNo();
        bean.finding = pacsReportBean.getFinding();
        bean.conclusion = pacsReportBean.getConclusion();
        bean.attributes = pacsReportBean.getAttributes();
        bean.remark = pacsReportBean.getRemark();
        bean.seriesUuid = pacsReportBean.getSeriesUuid();
        // Copied as an int, so the source's getStatus must return a value assignable to int.
        bean.status = pacsReportBean.getStatus();
        // Taken from the method argument, not from pacsReportBean, so a caller can submit the
        // report against a study identifier of its choosing; a null argument is stored as null.
        bean.studyUuid = studyUuid;
        bean.interimReport = pacsReportBean.getInterimReport();
        bean.criticalValue = pacsReportBean.getCriticalValue();
        // draftFlag is a String here and is copied without conversion or checking.
        bean.draftFlag =pacsReportBean.getDraftFlag();
        return bean;
    }

    public String getApplyDept() {
        return applyDept;
    }

    public String getApplyDoctor() {
        return applyDoctor;
    }

    public String getAttributes() {
        return attributes;
    }

    public String getClinicId() {
        return clinicId;
    }

    public String getConclusion() {
        return conclusion;
    }

    public String getCriticalValue() {
        return criticalValue;
    }

    public String getDraftFlag() {
        return draftFlag;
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

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public String getInterimReport() {
        return interimReport;
    }

    public String getMobile() {
        return mobile;
    }

    public String getModality() {
        return modality;
    }

    public String getPatAge() {
        return patAge;
    }

    public String getPatGender() {
        return patGender;
    }

    public String getPatName() {
        return patName;
    }

    public String getPatNo() {
        return patNo;
    }

    public String getRemark() {
        return remark;
    }

    public String getSeriesUuid() {
        return seriesUuid;
    }

    public int getStatus() {
        return status;
    }

    public String getStudyId() {
        return studyId;
    }

    public String getStudyNo() {
        return studyNo;
    }

    public String getStudyUuid() {
        return studyUuid;
    }

    public String getToken() {
        return token;
    }

    /**
     * Getter and setter use a lowercase e after get and set to match the field name eSignature;
     * renaming them changes the property name that reflection-based tools see.
     */
    public String geteSignature() {
        return eSignature;
    }

    public void setApplyDept(String applyDept) {
        this.applyDept = applyDept;
    }

    public void setApplyDoctor(String applyDoctor) {
        this.applyDoctor = applyDoctor;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public void setCriticalValue(String criticalValue) {
        this.criticalValue = criticalValue;
    }

    public void setDraftFlag(String draftFlag) {
        this.draftFlag = draftFlag;
    }

    public void setExamBodyPart(String examBodyPart) {
        this.examBodyPart = examBodyPart;
    }

    public void setExamItem(String examItem) {
        this.examItem = examItem;
    }

    public void setFinding(String finding) {
        this.finding = finding;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public void setInstanceUuid(String instanceUuid) {
        this.instanceUuid = instanceUuid;
    }

    public void setInterimReport(String interimReport) {
        this.interimReport = interimReport;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public void setPatAge(String patAge) {
        this.patAge = patAge;
    }

    public void setPatGender(String patGender) {
        this.patGender = patGender;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public void setPatNo(String patNo) {
        this.patNo = patNo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSeriesUuid(String seriesUuid) {
        this.seriesUuid = seriesUuid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setStudyNo(String studyNo) {
        this.studyNo = studyNo;
    }

    public void setStudyUuid(String studyUuid) {
        this.studyUuid = studyUuid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * eSignature is set only through this method, since the factory never assigns it.
     */
    public void seteSignature(String eSignature) {
        this.eSignature = eSignature;
    }

    /**
     * Concatenates every field in a fixed order that differs from declaration order, starting with
     * token. String fields are quoted and print null when unset, status is unquoted, and mobile
     * prints as empty quotes if it was never set.
     */
    @Override
    public String toString() {
        return "\"SubmitReportBean\": {" +
                "\"token\": \"" + token + '\"' +
                ", \"hospitalCode\": \"" + hospitalCode + '\"' +
                ", \"studyId\": \"" + studyId + '\"' +
                ", \"instanceUuid\": \"" + instanceUuid + '\"' +
                ", \"patGender\": \"" + patGender + '\"' +
                ", \"patAge\": \"" + patAge + '\"' +
                ", \"patNo\": \"" + patNo + '\"' +
                ", \"patName\": \"" + patName + '\"' +
                ", \"applyDept\": \"" + applyDept + '\"' +
                ", \"applyDoctor\": \"" + applyDoctor + '\"' +
                ", \"examBodyPart\": \"" + examBodyPart + '\"' +
                ", \"examItem\": \"" + examItem + '\"' +
                ", \"modality\": \"" + modality + '\"' +
                ", \"clinicId\": \"" + clinicId + '\"' +
                ", \"studyNo\": \"" + studyNo + '\"' +
                ", \"finding\": \"" + finding + '\"' +
                ", \"conclusion\": \"" + conclusion + '\"' +
                ", \"attributes\": \"" + attributes + '\"' +
                ", \"remark\": \"" + remark + '\"' +
                ", \"eSignature\": \"" + eSignature + '\"' +
                ", \"seriesUuid\": \"" + seriesUuid + '\"' +
                ", \"status\": " + status +
                ", \"studyUuid\": \"" + studyUuid + '\"' +
                ", \"interimReport\": \"" + interimReport + '\"' +
                ", \"criticalValue\": \"" + criticalValue + '\"' +
                ", \"mobile\": \"" + mobile + '\"' +
                ", \"draftFlag\": \"" + draftFlag + '\"' +
                '}';
    }
}
