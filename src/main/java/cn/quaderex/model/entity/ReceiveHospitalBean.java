/*
 * Holds a hospital's code and name with two status flags, validStatus and writebackStatus, as a
 * plain mutable bean. Both flags default to false, and nothing here ties either flag to the code
 * or name.
 */
package cn.quaderex.model.entity;

public class ReceiveHospitalBean {

    private String hospitalCode;
    private String hospitalName;
    private boolean validStatus;
    private boolean writebackStatus;

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public boolean isValidStatus() {
        return validStatus;
    }

    public boolean isWritebackStatus() {
        return writebackStatus;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setValidStatus(boolean validStatus) {
        this.validStatus = validStatus;
    }

    public void setWritebackStatus(boolean writebackStatus) {
        this.writebackStatus = writebackStatus;
    }
}
