/*
 * Carries privacy and fee-check values (charge status, fee, hospital code, ID card number, mobile,
 * patient ID and a skip flag) as a plain mutable bean. It has only getters, setters and a
 * JSON-style toString, with no validation or Parcel support.
 */
package cn.quaderex.model.entity;

public class PatPrivacyInfo {
    /**
     * Both boolean fields default to false, so until they are set, isChargeStatus and
     * isSkipFeeCheck report false.
     */
    private boolean chargeStatus;
    private String fee;
    private String hospitalCode;
    private String idCardNo;
    private String mobile;
    private String patientId;
    private boolean skipFeeCheck;

    public String getFee() {
        return fee;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPatientId() {
        return patientId;
    }

    public boolean isChargeStatus() {
        return chargeStatus;
    }

    public boolean isSkipFeeCheck() {
        return skipFeeCheck;
    }

    public void setChargeStatus(boolean chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setSkipFeeCheck(boolean skipFeeCheck) {
        this.skipFeeCheck = skipFeeCheck;
    }

    @Override
    public String toString() {
        // Boolean fields are written unquoted and String fields quoted, so a null fee appears as
        // "fee": "null".
        return "\"PatPrivacyInfo\": {" +
                "\"chargeStatus\": " + chargeStatus +
                ", \"fee\": \"" + fee + "\"" +
                ", \"hospitalCode\": \"" + hospitalCode + "\"" +
                ", \"idCardNo\": \"" + idCardNo + "\"" +
                ", \"mobile\": \"" + mobile + "\"" +
                ", \"patientId\": \"" + patientId + "\"" +
                ", \"skipFeeCheck\": " + skipFeeCheck +
                "}";
    }
}
