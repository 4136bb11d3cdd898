/*
 * Holds one imaging study's record as a mutable bean: patient details, hospital, modality, report
 * and film counters, status codes and times. Each field is private, and its getter and setter
 * store and return the value unchanged, with no validation and nothing derived. Callers fill the
 * object through the no-argument constructor and the setters, then read it back through the
 * getters in any order. Times and ages are strings, so their format is whatever the caller stored.
 * toString renders every field as a quoted-key text fragment.
 */
package cn.quaderex.model.entity;

public class DiagnosisStudyBean {

    /**
     * Fields are declared alphabetically, which differs from the order toString writes them in.
     * Adding a field means adding a getter, a setter and a toString entry by hand.
     */
    private String adtDoctorId;
    private String aiResultType;
    private String applyTime;
    private String clinicId;
    private String clinicSource;
    private String clinicSourceName;
    /**
     * Primitive int fields such as this one read as 0 until set, so a caller cannot tell an unset
     * value from a stored zero.
     */
    private int count;
    private String examBodyPart;
    private String examItem;
    private int favor;
    /**
     * Declared as Object, so any value type can be stored. toString writes it through its own
     * toString with no surrounding quotes, and null prints as null.
     */
    private Object filmSeries;
    private int ftFilm;
    private int ftReport;
    private String hospitalCode;
    private String hospitalName;
    private Object imageSeries;
    private String issueDoctorId;
    private String issueTime;
    private String modality;
    private int pacsReport;
    private int pacsStatus;
    private String patAge;
    private String patGender;
    private String patName;
    private String patNo;
    private String pntStudyUuid;
    private Object reportSeries;
    private int rpFlag;
    private int state;
    private String studyId;
    private String studyNo;
    private String studyTime;
    private String studyUuid;
    /**
     * Primitive boolean, false until setUrgent is called. Its getter uses the is-prefix (isUrgent)
     * rather than get.
     */
    private boolean urgent;

    /**
     * Leaves every String and Object field null, every int 0 and urgent false. There is no
     * constructor that sets fields.
     */
    public DiagnosisStudyBean() {}

    public String getAdtDoctorId() {
        return adtDoctorId;
    }

    public String getAiResultType() {
        return aiResultType;
    }

    public String getApplyTime() {
        return applyTime;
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

    public int getCount() {
        return count;
    }

    public String getExamBodyPart() {
        return examBodyPart;
    }

    public String getExamItem() {
        return examItem;
    }

    public int getFavor() {
        return favor;
    }

    public Object getFilmSeries() {
        return filmSeries;
    }

    public int getFtFilm() {
        return ftFilm;
    }

    public int getFtReport() {
        return ftReport;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public Object getImageSeries() {
        return imageSeries;
    }

    public String getIssueDoctorId() {
        return issueDoctorId;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public String getModality() {
        return modality;
    }

    public int getPacsReport() {
        return pacsReport;
    }

    public int getPacsStatus() {
        return pacsStatus;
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

    public String getPntStudyUuid() {
        return pntStudyUuid;
    }

    public Object getReportSeries() {
        return reportSeries;
    }

    public int getRpFlag() {
        return rpFlag;
    }

    public int getState() {
        return state;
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

    public String getStudyUuid() {
        return studyUuid;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public void setAdtDoctorId(String adtDoctorId) {
        this.adtDoctorId = adtDoctorId;
    }

    public void setAiResultType(String aiResultType) {
        this.aiResultType = aiResultType;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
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

    public void setCount(int count) {
        this.count = count;
    }

    public void setExamBodyPart(String examBodyPart) {
        this.examBodyPart = examBodyPart;
    }

    public void setExamItem(String examItem) {
        this.examItem = examItem;
    }

    public void setFavor(int favor) {
        this.favor = favor;
    }

    public void setFilmSeries(Object filmSeries) {
        this.filmSeries = filmSeries;
    }

    public void setFtFilm(int ftFilm) {
        this.ftFilm = ftFilm;
    }

    public void setFtReport(int ftReport) {
        this.ftReport = ftReport;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setImageSeries(Object imageSeries) {
        this.imageSeries = imageSeries;
    }

    public void setIssueDoctorId(String issueDoctorId) {
        this.issueDoctorId = issueDoctorId;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public void setPacsReport(int pacsReport) {
        this.pacsReport = pacsReport;
    }

    public void setPacsStatus(int pacsStatus) {
        this.pacsStatus = pacsStatus;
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

    public void setPntStudyUuid(String pntStudyUuid) {
        this.pntStudyUuid = pntStudyUuid;
    }

    public void setReportSeries(Object reportSeries) {
        this.reportSeries = reportSeries;
    }

    public void setRpFlag(int rpFlag) {
        this.rpFlag = rpFlag;
    }

    public void setState(int state) {
        this.state = state;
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

    public void setStudyUuid(String studyUuid) {
        this.studyUuid = studyUuid;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    /**
     * Builds the text by appending, for each of the 34 fields, a quoted key, the value and a
     * comma-space separator. There is no separator after the last entry, examItem.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The output opens with the class name as a quoted key followed by an opening brace, with
        // no enclosing brace around it. The result is therefore a key-value fragment rather than a
        // complete JSON object.
        sb.append("\"DiagnosisStudyBean\": {");
        sb.append("\"studyId\": \"");
        // String values sit between literal quotes and are appended as they are. A null studyId
        // produces "studyId": "null", which reads like the text null rather than an absent value.
        sb.append(this.studyId);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"studyUuid\": \"");
        sb.append(this.studyUuid);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"patName\": \"");
        sb.append(this.patName);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"patGender\": \"");
        sb.append(this.patGender);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"patAge\": \"");
        sb.append(this.patAge);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"patNo\": \"");
        sb.append(this.patNo);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"clinicId\": \"");
        sb.append(this.clinicId);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"clinicSourceName\": \"");
        sb.append(this.clinicSourceName);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"clinicSource\": \"");
        sb.append(this.clinicSource);
        sb.append("\"");
        sb.append(", ");
        // Time fields are strings and are printed exactly as stored, with no date formatting
        // applied.
        sb.append("\"studyTime\": \"");
        sb.append(this.studyTime);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"studyNo\": \"");
        sb.append(this.studyNo);
        sb.append("\"");
        sb.append(", ");
        // Numbers are written without quotes: favor = 3 yields "favor": 3, then the separator.
        sb.append("\"favor\": ");
        sb.append(this.favor);
        sb.append(", ");
        sb.append("\"hospitalCode\": \"");
        sb.append(this.hospitalCode);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"hospitalName\": \"");
        sb.append(this.hospitalName);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"modality\": \"");
        sb.append(this.modality);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"ftFilm\": ");
        sb.append(this.ftFilm);
        sb.append(", ");
        sb.append("\"ftReport\": ");
        sb.append(this.ftReport);
        sb.append(", ");
        sb.append("\"pacsReport\": ");
        sb.append(this.pacsReport);
        sb.append(", ");
        sb.append("\"state\": ");
        sb.append(this.state);
        sb.append(", ");
        sb.append("\"pntStudyUuid\": \"");
        sb.append(this.pntStudyUuid);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"imageSeries\": ");
        // Object fields also go in unquoted, following StringBuilder.append(Object): a null
        // imageSeries gives "imageSeries": null, while a non-null value contributes whatever its
        // own toString returns.
        sb.append(this.imageSeries);
        sb.append(", ");
        sb.append("\"filmSeries\": ");
        sb.append(this.filmSeries);
        sb.append(", ");
        sb.append("\"reportSeries\": ");
        sb.append(this.reportSeries);
        sb.append(", ");
        sb.append("\"count\": ");
        sb.append(this.count);
        sb.append(", ");
        sb.append("\"urgent\": ");
        // The boolean is written bare, giving "urgent": true or "urgent": false.
        sb.append(this.urgent);
        sb.append(", ");
        sb.append("\"aiResultType\": \"");
        sb.append(this.aiResultType);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"rpFlag\": ");
        sb.append(this.rpFlag);
        sb.append(", ");
        sb.append("\"pacsStatus\": ");
        sb.append(this.pacsStatus);
        sb.append(", ");
        sb.append("\"issueDoctorId\": \"");
        sb.append(this.issueDoctorId);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"adtDoctorId\": \"");
        sb.append(this.adtDoctorId);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"issueTime\": \"");
        sb.append(this.issueTime);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"applyTime\": \"");
        sb.append(this.applyTime);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"examBodyPart\": \"");
        sb.append(this.examBodyPart);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"examItem\": \"");
        sb.append(this.examItem);
        sb.append("\"");
        // Closes the brace opened after the class-name key. The final entry before it has no
        // trailing comma.
        sb.append("}");
        return sb.toString();
    }
}
