/*
 * Describes one meeting entry: identifiers, hospital code, subject and description, room number
 * and password, and start, end and creation times kept as strings. It also holds an early-join
 * switch, an early time and a password flag. It extends BaseEntity, is Serializable, and adds only
 * pass-through getters and setters with no checks. toString lists the twelve fields declared here
 * and none of the state inherited from BaseEntity.
 */
package cn.quaderex.model.entity;

import cn.quaderex.okhttp.error.BaseEntity;

import java.io.Serializable;

/**
 * Being Serializable with no declared serialVersionUID, the class gets one computed from its
 * structure. Adding or changing members changes that identifier and can stop older serialized
 * instances from being read.
 */
public class MeetingListInfoEntity extends BaseEntity implements Serializable {

    private String createDate;
    private String desc;
    private String hospitalCode;
    private String id;
    private String password;
    private String roomNumber;
    private String subject;
    private String timeToEnd;
    private String timeToStart;
    /**
     * canJoinEarly, earlyTime and pwdFlag are primitives that read false or 0 when unset. Nothing
     * here links earlyTime to canJoinEarly or pwdFlag to password.
     */
    private boolean canJoinEarly;
    private int earlyTime;
    private int pwdFlag;

    public String getCreateDate() {
        return createDate;
    }

    public String getDesc() {
        return desc;
    }

    public int getEarlyTime() {
        return earlyTime;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public int getPwdFlag() {
        return pwdFlag;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getSubject() {
        return subject;
    }

    public String getTimeToEnd() {
        return timeToEnd;
    }

    public String getTimeToStart() {
        return timeToStart;
    }

    public boolean isCanJoinEarly() {
        return canJoinEarly;
    }

    public void setCanJoinEarly(boolean canJoinEarly) {
        this.canJoinEarly = canJoinEarly;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEarlyTime(int earlyTime) {
        this.earlyTime = earlyTime;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPwdFlag(int pwdFlag) {
        this.pwdFlag = pwdFlag;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTimeToEnd(String timeToEnd) {
        this.timeToEnd = timeToEnd;
    }

    public void setTimeToStart(String timeToStart) {
        this.timeToStart = timeToStart;
    }

    /**
     * Strings are wrapped in single quotes, while the boolean and the ints are written bare.
     * password is included like every other field.
     */
    @Override
    public String toString() {
        return "MeetingListInfoEntity{" + "createDate='" + createDate + '\'' + ", desc='" + desc + '\'' + ", hospitalCode='" + hospitalCode + '\'' + ", id='" + id + '\'' + ", password='" + password + '\'' + ", roomNumber='" + roomNumber + '\'' + ", subject='" + subject + '\'' + ", timeToEnd='" + timeToEnd + '\'' + ", timeToStart='" + timeToStart + '\'' + ", canJoinEarly=" + canJoinEarly + ", earlyTime=" + earlyTime + ", pwdFlag=" + pwdFlag + '}';
    }
}
