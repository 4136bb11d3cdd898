/*
 * Holds the fields of a diagnosis report together with a token: patient identity, requesting
 * department and doctor, study identifiers, examined body part and item, and the finding and
 * conclusion text. It can be filled field by field through the no-argument constructor and
 * setters. It can also be built in one step from a DiagnosisReportBean, which copies every field
 * except the token. Getters and setters store and return values unchanged, with no checks.
 * toString writes all seventeen fields as quoted strings in a key-value text fragment.
 */
package cn.quaderex.model.entity;

public class DiagnosisSubmitReportBean {

    /**
     * token is the only field the DiagnosisReportBean constructor does not set. After that
     * constructor it stays null until setToken is called.
     */
    private String token;
    private String patName;
    private String patGender;
    private String patAge;
    private String patNo;
    private String applyDept;
    private String applyDoctor;
    private String clinicId;
    private String studyNo;
    private String examBodyPart;
    private String examItem;
    private String finding;
    private String conclusion;
    private String instanceUuid;
    private String hospitalCode;
    private String studyId;
    private String studyUuid;

    /**
     * Leaves all seventeen fields null.
     */
    public DiagnosisSubmitReportBean() {}

    public String getApplyDept() {
        return applyDept;
    }

    public String getApplyDoctor() {
        return applyDoctor;
    }

    public String getClinicId() {
        return clinicId;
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

    public String getFinding() {
        return finding;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getInstanceUuid() {
        return instanceUuid;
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

    public void setApplyDept(String applyDept) {
        this.applyDept = applyDept;
    }

    public void setApplyDoctor(String applyDoctor) {
        this.applyDoctor = applyDoctor;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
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

    public void setFinding(String finding) {
        this.finding = finding;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public void setInstanceUuid(String instanceUuid) {
        this.instanceUuid = instanceUuid;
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
     * Every field is a String, so every value is written between quotes, including nulls, which
     * appear as "null". Entries are separated by comma-space, with none after studyUuid.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The class-name key and its opening brace have no enclosing brace, so the result is a
        // fragment rather than a full JSON object.
        sb.append("\"DiagnosisSubmitReportBean\": {");
        // The token is the first entry, and its value is printed in full like every other field.
        sb.append("\"token\": \"");
        sb.append(this.token);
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
        sb.append("\"applyDept\": \"");
        sb.append(this.applyDept);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"applyDoctor\": \"");
        sb.append(this.applyDoctor);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"clinicId\": \"");
        sb.append(this.clinicId);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"studyNo\": \"");
        sb.append(this.studyNo);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"examBodyPart\": \"");
        sb.append(this.examBodyPart);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"examItem\": \"");
        sb.append(this.examItem);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"finding\": \"");
        sb.append(this.finding);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"conclusion\": \"");
        sb.append(this.conclusion);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"instanceUuid\": \"");
        sb.append(this.instanceUuid);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"hospitalCode\": \"");
        sb.append(this.hospitalCode);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"studyId\": \"");
        sb.append(this.studyId);
        sb.append("\"");
        sb.append(", ");
        sb.append("\"studyUuid\": \"");
        sb.append(this.studyUuid);
        sb.append("\"");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Copies sixteen values from reportBean by calling each of its getters once. Later
     * reassignments of reportBean's fields are not reflected here, though the String values
     * themselves are shared. A null reportBean throws NullPointerException at the first getter
     * call, and token is left null.
     */
    public DiagnosisSubmitReportBean(DiagnosisReportBean reportBean) {
        // Assignments follow this class's declaration order after token. A field added to this
        // class is only filled from the report bean if a matching line is added here.
        this.patName = reportBean.getPatName();
        this.patGender = reportBean.getPatGender();
        this.patAge = reportBean.getPatAge();
        this.patNo = reportBean.getPatNo();
        this.applyDept = reportBean.getApplyDept();
        this.applyDoctor = reportBean.getApplyDoctor();
        this.clinicId = reportBean.getClinicId();
        this.studyNo = reportBean.getStudyNo();
        this.examBodyPart = reportBean.getExamBodyPart();
        this.examItem = reportBean.getExamItem();
        this.finding = reportBean.getFinding();
        this.conclusion = reportBean.getConclusion();
        this.instanceUuid = reportBean.getInstanceUuid();
        this.hospitalCode = reportBean.getHospitalCode();
        this.studyId = reportBean.getStudyId();
        this.studyUuid = reportBean.getStudyUuid();
    }
}
