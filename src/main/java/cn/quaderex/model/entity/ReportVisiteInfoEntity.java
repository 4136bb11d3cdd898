/*
 * Holds one follow-up record for a study as a plain bean of twenty-one String fields. Each getter
 * and setter stores and returns its value unchanged, with no validation or defaulting. Dates,
 * identifiers and the status are all kept as text, so any parsing or comparison is left to the
 * code that reads them. The toString output lists every field in declaration order.
 */
package cn.quaderex.model.entity;

public class ReportVisiteInfoEntity {
    /**
     * The create fields record who made the record and when; the date is held as a String in
     * whatever format the caller supplies and is never parsed here.
     */
    private String createDate;
    private String createDoctorId;
    private String createDoctorName;
    private String hospitalCode;
    /**
     * The id is a plain String and nothing here checks that it is set or unique; equals is not
     * overridden, so two instances with the same id compare unequal unless they are the same
     * object.
     */
    private String id;
    private String modality;
    /**
     * The remark fields form a third who-and-when group beside the create and visits groups, each
     * pairing a doctor id and doctor name with a date.
     */
    private String remarkDate;
    private String remarkDoctorId;
    private String remarkDoctorName;
    private String reportSeriesUuid;
    /**
     * Status is free text; no set of allowed values is enforced here.
     */
    private String status;
    /**
     * studyDate, studyId and studyUuid tie the record to a study, and reportSeriesUuid above names
     * a report series; all are stored exactly as given.
     */
    private String studyDate;
    private String studyId;
    private String studyUuid;
    private String updateDate;
    /**
     * The visits fields hold the follow-up itself: content, opinion and remark text plus the
     * doctor id, doctor name and date.
     */
    private String visitsContent;
    private String visitsDate;
    private String visitsDoctorId;
    private String visitsDoctorName;
    private String visitsOpinion;
    private String visitsRemark;

    public String getCreateDate() {
        return createDate;
    }

    /**
     * Like every setter in this class, this accepts null or empty input and keeps it, and the
     * matching getter then returns that same null or empty value.
     */
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateDoctorId() {
        return createDoctorId;
    }

    public void setCreateDoctorId(String createDoctorId) {
        this.createDoctorId = createDoctorId;
    }

    public String getCreateDoctorName() {
        return createDoctorName;
    }

    public void setCreateDoctorName(String createDoctorName) {
        this.createDoctorName = createDoctorName;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModality() {
        return modality;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public String getRemarkDate() {
        return remarkDate;
    }

    public void setRemarkDate(String remarkDate) {
        this.remarkDate = remarkDate;
    }

    public String getRemarkDoctorId() {
        return remarkDoctorId;
    }

    public void setRemarkDoctorId(String remarkDoctorId) {
        this.remarkDoctorId = remarkDoctorId;
    }

    public String getRemarkDoctorName() {
        return remarkDoctorName;
    }

    public void setRemarkDoctorName(String remarkDoctorName) {
        this.remarkDoctorName = remarkDoctorName;
    }

    public String getReportSeriesUuid() {
        return reportSeriesUuid;
    }

    public void setReportSeriesUuid(String reportSeriesUuid) {
        this.reportSeriesUuid = reportSeriesUuid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStudyDate() {
        return studyDate;
    }

    public void setStudyDate(String studyDate) {
        this.studyDate = studyDate;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public String getStudyUuid() {
        return studyUuid;
    }

    public void setStudyUuid(String studyUuid) {
        this.studyUuid = studyUuid;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getVisitsContent() {
        return visitsContent;
    }

    public void setVisitsContent(String visitsContent) {
        this.visitsContent = visitsContent;
    }

    public String getVisitsDate() {
        return visitsDate;
    }

    public void setVisitsDate(String visitsDate) {
        this.visitsDate = visitsDate;
    }

    public String getVisitsDoctorId() {
        return visitsDoctorId;
    }

    public void setVisitsDoctorId(String visitsDoctorId) {
        this.visitsDoctorId = visitsDoctorId;
    }

    public String getVisitsDoctorName() {
        return visitsDoctorName;
    }

    public void setVisitsDoctorName(String visitsDoctorName) {
        this.visitsDoctorName = visitsDoctorName;
    }

    public String getVisitsOpinion() {
        return visitsOpinion;
    }

    public void setVisitsOpinion(String visitsOpinion) {
        this.visitsOpinion = visitsOpinion;
    }

    public String getVisitsRemark() {
        return visitsRemark;
    }

    public void setVisitsRemark(String visitsRemark) {
        this.visitsRemark = visitsRemark;
    }

    /**
     * Builds a name='value' list of all fields in declaration order; a null field prints as the
     * text null inside the quotes.
     */
    @Override
    public String toString() {
        return "ReportVisiteInfoEntity{" +
                "createDate='" + createDate + '\'' +
                ", createDoctorId='" + createDoctorId + '\'' +
                ", createDoctorName='" + createDoctorName + '\'' +
                ", hospitalCode='" + hospitalCode + '\'' +
                ", id='" + id + '\'' +
                ", modality='" + modality + '\'' +
                ", remarkDate='" + remarkDate + '\'' +
                ", remarkDoctorId='" + remarkDoctorId + '\'' +
                ", remarkDoctorName='" + remarkDoctorName + '\'' +
                ", reportSeriesUuid='" + reportSeriesUuid + '\'' +
                ", status='" + status + '\'' +
                ", studyDate='" + studyDate + '\'' +
                ", studyId='" + studyId + '\'' +
                ", studyUuid='" + studyUuid + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", visitsContent='" + visitsContent + '\'' +
                ", visitsDate='" + visitsDate + '\'' +
                ", visitsDoctorId='" + visitsDoctorId + '\'' +
                ", visitsDoctorName='" + visitsDoctorName + '\'' +
                ", visitsOpinion='" + visitsOpinion + '\'' +
                ", visitsRemark='" + visitsRemark + '\'' +
                '}';
    }
}
