/*
 * Holds a meeting participant's photo key, mobile number and own hospital code, name and section
 * in a mutable object with a getter and setter for each field. Because it implements Serializable,
 * Java serialization can write it out whole, and all five fields are Strings.
 */
package cn.quaderex.feitu.bean;

import java.io.Serializable;

public class MeetingUserData implements Serializable {
    private String photoKey;
    private String mobile;
    private String ownHospitalCode;
    private String ownHospitalName;
    private String ownSection;

    /**
     * The arguments are taken in the order photoKey, mobile, hospital code, hospital name,
     * section. Any of them may be null, and the matching getter then returns null.
     */
    public MeetingUserData(String photoKey, String mobile, String ownHospitalCode, String ownHospitalName, String ownSection) {
        this.photoKey = photoKey;
        this.mobile = mobile;
        this.ownHospitalCode = ownHospitalCode;
        this.ownHospitalName = ownHospitalName;
        this.ownSection = ownSection;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOwnHospitalCode() {
        return ownHospitalCode;
    }

    public String getOwnHospitalName() {
        return ownHospitalName;
    }

    public String getOwnSection() {
        return ownSection;
    }

    public String getPhotoKey() {
        return photoKey;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOwnHospitalCode(String ownHospitalCode) {
        this.ownHospitalCode = ownHospitalCode;
    }

    public void setOwnHospitalName(String ownHospitalName) {
        this.ownHospitalName = ownHospitalName;
    }

    public void setOwnSection(String ownSection) {
        this.ownSection = ownSection;
    }

    public void setPhotoKey(String photoKey) {
        this.photoKey = photoKey;
    }

    @Override
    public String toString() {
        // Each value is put inside single quotes, so a field that is null prints as 'null'.
        return "MeetingUserData{" +
                "photoKey='" + photoKey + '\'' +
                ", mobile='" + mobile + '\'' +
                ", ownHospitalCode='" + ownHospitalCode + '\'' +
                ", ownHospitalName='" + ownHospitalName + '\'' +
                ", ownSection='" + ownSection + '\'' +
                '}';
    }
}
