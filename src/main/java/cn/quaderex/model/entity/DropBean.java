/*
 * Pairs a hospital code and name with a choiced flag that starts false, as a mutable bean with
 * plain accessors. toString prints the two strings in single quotes and the flag bare.
 */
package cn.quaderex.model.entity;

public class DropBean {

    private String hospitalCode;
    private String hospitalName;
    /**
     * Explicitly set to false, the same value a boolean field gets by default.
     */
    private boolean choiced = false;

    public DropBean() {}

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public boolean isChoiced() {
        return choiced;
    }

    public void setChoiced(boolean choiced) {
        this.choiced = choiced;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    @Override
    public String toString() {
        return "DropBean{" + "hospitalCode='" + hospitalCode + '\'' + ", hospitalName='" + hospitalName + '\'' + ", choiced=" + choiced + '}';
    }
}
