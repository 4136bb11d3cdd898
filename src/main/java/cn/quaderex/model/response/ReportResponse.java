/*
 * Wraps one ReportEntity as the response result. The entity is a flat bean of seventeen String
 * fields: patient and study data, exam, finding and conclusion, two doctor names, the
 * rpteSignature and adteSignature strings, and three time values, all set and read unchanged
 * through accessors. Nothing is parsed or converted here; age and times stay text, so any numeric
 * or date handling falls to the callers. The outer toString embeds the entity's own string.
 */
package cn.quaderex.model.response;

import cn.quaderex.okhttp.error.BaseResponse;

import java.io.Serializable;

public class ReportResponse extends BaseResponse {

    private ReportEntity result;

    public ReportEntity getResult() {
        return result;
    }

    public void setResult(ReportEntity result) {
        this.result = result;
    }

    /**
     * Concatenation calls ReportEntity.toString, giving for example
     * ReportResponse{result="ReportEntity": {"patName": "...", ...}}; a null result prints as
     * result=null.
     */
    @Override
    public String toString() {
        return "ReportResponse{" +
                "result=" + result +
                '}';
    }

    /**
     * Every field is a String, so the entity can be written with Java serialization without any
     * other type needing to be Serializable.
     */
    public static class ReportEntity implements Serializable {

        private String patName;
        /**
         * Held as text, so the value is kept exactly as received with no numeric check; an empty
         * or non-numeric age is stored as is.
         */
        private String patAge;
        private String studyNo;
        private String modality;
        private String clinicId;
        private String clinicSourceName;
        private String finding;
        private String conclusion;
        private String examBodyPart;
        private String examItem;
        private String reportDoctorName;
        private String rpteSignature;
        private String reviewDoctorName;
        private String adteSignature;
        /**
         * The three time fields are plain Strings; no parsing, format check or ordering between
         * them happens in this class.
         */
        private String reviewTime;
        private String chkTime;
        private String rptTime;

        public String getAdteSignature() {
            return adteSignature;
        }

        public String getChkTime() {
            return chkTime;
        }

        public String getClinicId() {
            return clinicId;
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

        public String getFinding() {
            return finding;
        }

        public String getModality() {
            return modality;
        }

        public String getPatAge() {
            return patAge;
        }

        public String getPatName() {
            return patName;
        }

        public String getReportDoctorName() {
            return reportDoctorName;
        }

        public String getReviewDoctorName() {
            return reviewDoctorName;
        }

        public String getReviewTime() {
            return reviewTime;
        }

        public String getRptTime() {
            return rptTime;
        }

        public String getRpteSignature() {
            return rpteSignature;
        }

        public String getStudyNo() {
            return studyNo;
        }

        public void setAdteSignature(String adteSignature) {
            this.adteSignature = adteSignature;
        }

        public void setChkTime(String chkTime) {
            this.chkTime = chkTime;
        }

        public void setClinicId(String clinicId) {
            this.clinicId = clinicId;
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

        public void setFinding(String finding) {
            this.finding = finding;
        }

        public void setModality(String modality) {
            this.modality = modality;
        }

        public void setPatAge(String patAge) {
            this.patAge = patAge;
        }

        public void setPatName(String patName) {
            this.patName = patName;
        }

        public void setReportDoctorName(String reportDoctorName) {
            this.reportDoctorName = reportDoctorName;
        }

        public void setReviewDoctorName(String reviewDoctorName) {
            this.reviewDoctorName = reviewDoctorName;
        }

        public void setReviewTime(String reviewTime) {
            this.reviewTime = reviewTime;
        }

        public void setRptTime(String rptTime) {
            this.rptTime = rptTime;
        }

        public void setRpteSignature(String rpteSignature) {
            this.rpteSignature = rpteSignature;
        }

        public void setStudyNo(String studyNo) {
            this.studyNo = studyNo;
        }

        /**
         * Each value is placed between double quotes as it stands, and a null field prints as the
         * word null inside quotes, for example "patName": "null". The text starts with a quoted
         * label and a colon, the same shape ImageResultBean.toString uses, so it reads as a
         * key-value pair rather than a standalone object.
         */
        @Override
        public String toString() {
            return "\"ReportEntity\": {" +
                    "\"patName\": \"" + patName + '"' +
                    ", \"patAge\": \"" + patAge + '"' +
                    ", \"studyNo\": \"" + studyNo + '"' +
                    ", \"modality\": \"" + modality + '"' +
                    ", \"clinicId\": \"" + clinicId + '"' +
                    ", \"clinicSourceName\": \"" + clinicSourceName + '"' +
                    ", \"finding\": \"" + finding + '"' +
                    ", \"conclusion\": \"" + conclusion + '"' +
                    ", \"examBodyPart\": \"" + examBodyPart + '"' +
                    ", \"examItem\": \"" + examItem + '"' +
                    ", \"reportDoctorName\": \"" + reportDoctorName + '"' +
                    ", \"rpteSignature\": \"" + rpteSignature + '"' +
                    ", \"reviewDoctorName\": \"" + reviewDoctorName + '"' +
                    ", \"adteSignature\": \"" + adteSignature + '"' +
                    ", \"reviewTime\": \"" + reviewTime + '"' +
                    ", \"chkTime\": \"" + chkTime + '"' +
                    ", \"rptTime\": \"" + rptTime + '"' +
                    '}';
        }
    }
}
