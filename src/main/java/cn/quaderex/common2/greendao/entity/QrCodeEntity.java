package cn.quaderex.common2.greendao.entity;

import java.io.Serializable;

/**
 * A scanned QR code (QrCodeParser), kept in the QR history as JSON. The parser fills it in its
 * own terms and the QR screens read it in theirs, so most values carry two names:
 * <ul>
 * <li>codeType (setCodeType) = getSource: "stm", "key" or the query field of the code;</li>
 * <li>codeValue (setCodeValue) = getSeriesUid: the value of that field;</li>
 * <li>hsCode (setHsCode, 2nd constructor argument) = getHospitalCode;</li>
 * <li>date (setDate, 1st constructor argument) = getStudyId: the study date the server looks the
 * code up with;</li>
 * <li>extra (setExtra) = getSeriesUuid: the report source a "key" code may carry;</li>
 * <li>cloudKey (4th constructor argument, the stm of a cloud code) = getCustomInfo and the patient
 * credential getters (getPatientToken, getInviteCode, getEmpiId, getPatientCode, getShareId);</li>
 * <li>token (setToken, from the server's reply) = getShareToken, getPushCode, getPatientId,
 * getAccessToken.</li>
 * </ul>
 */
public class QrCodeEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String codeType;
    private String codeValue;
    private String hsCode;
    private String date;
    private String extra;
    private String studyUuid;
    private String cloudKey;
    private String token;

    public QrCodeEntity() {
    }

    public QrCodeEntity(String date, String hsCode, String studyUuid, String cloudKey) {
        this.date = date;
        this.hsCode = hsCode;
        this.studyUuid = studyUuid;
        this.cloudKey = cloudKey;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public void setCodeValue(String codeValue) {
        this.codeValue = codeValue;
    }

    public void setHsCode(String hsCode) {
        this.hsCode = hsCode;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setStudyUuid(String studyUuid) {
        this.studyUuid = studyUuid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSource() {
        return codeType;
    }

    public String getSeriesUid() {
        return codeValue;
    }

    public String getHospitalCode() {
        return hsCode;
    }

    public String getStudyId() {
        return date;
    }

    public String getSeriesUuid() {
        return extra;
    }

    public String getStudyUuid() {
        return studyUuid;
    }

    public String getCloudKey() {
        return cloudKey;
    }

    public String getCustomInfo() {
        return cloudKey;
    }

    public String getPatientToken() {
        return cloudKey;
    }

    public String getInviteCode() {
        return cloudKey;
    }

    public String getEmpiId() {
        return cloudKey;
    }

    public String getPatientCode() {
        return cloudKey;
    }

    public String getShareId() {
        return cloudKey;
    }

    public String getToken() {
        return token;
    }

    public String getShareToken() {
        return token;
    }

    public String getPushCode() {
        return token;
    }

    public String getPatientId() {
        return token;
    }

    public String getAccessToken() {
        return token;
    }

    @Override
    public String toString() {
        return "QrCodeEntity{codeType='" + codeType + "', codeValue='" + codeValue + "', hsCode='" + hsCode
                + "', date='" + date + "', extra='" + extra + "', studyUuid='" + studyUuid
                + "', cloudKey='" + cloudKey + "', token='" + token + "'}";
    }
}
