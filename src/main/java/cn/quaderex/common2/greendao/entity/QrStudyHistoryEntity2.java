/*
 * Holds one row of QR_STUDY_HISTORY_ENTITY2: the QrCodeEntity that opened a study, kept whole so
 * QrStudyHistoryEntity2Dao can store it as text, plus patient and study fields copied from a
 * SeriesEntity. The two-argument constructor does that copying but leaves id and user unset. id is
 * filled when the row is inserted, and the caller has to set user.
 */
package cn.quaderex.common2.greendao.entity;

import cn.quaderex.common2.model.SeriesEntity;

/**
 * A study opened by a QR code, kept per user (mobile number) for the QR history list: the QR code
 * to open it again and the study's list texts.
 */
public class QrStudyHistoryEntity2 {
    private Long id;
    private String user;
    /**
     * Stored by the DAO as a single text column through QrCodeEntityConverter; a null value is
     * stored as NULL.
     */
    private QrCodeEntity qrCodeEntity;
    private String patientName;
    private String gender;
    private String age;
    private String checkNo;
    private String checkTime;
    private String checkType;
    private String hospital;
    /**
     * Primitive ints, so they default to 0 and are stored in NOT NULL columns; unlike the String
     * fields, they can never be NULL in the table.
     */
    private int reportStatus;
    private int nullFilm;

    public QrStudyHistoryEntity2() {
    }

    /**
     * series must not be null. Some field names differ from the SeriesEntity getters they copy:
     * checkNo from getStudyNo, checkTime from getStudyTime, checkType from getModality,
     * reportStatus from getFtReport and nullFilm from getFtFilm.
     */
    public QrStudyHistoryEntity2(SeriesEntity series, QrCodeEntity qrCodeEntity) {
        this.qrCodeEntity = qrCodeEntity;
        this.patientName = series.getPatName();
        this.gender = series.getPatGender();
        this.age = series.getPatAge();
        this.checkNo = series.getStudyNo();
        this.checkTime = series.getStudyTime();
        this.checkType = series.getModality();
        this.hospital = series.getHospitalName();
        this.reportStatus = series.getFtReport();
        this.nullFilm = series.getFtFilm();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public QrCodeEntity getQrCodeEntity() {
        return qrCodeEntity;
    }

    public void setQrCodeEntity(QrCodeEntity qrCodeEntity) {
        this.qrCodeEntity = qrCodeEntity;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCheckNo() {
        return checkNo;
    }

    public void setCheckNo(String checkNo) {
        this.checkNo = checkNo;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public int getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    public int getNullFilm() {
        return nullFilm;
    }

    public void setNullFilm(int nullFilm) {
        this.nullFilm = nullFilm;
    }

    @Override
    public String toString() {
        // Leaves out the copied study fields and shows the QR code through QrCodeEntity's own
        // toString.
        return "QrStudyHistoryEntity2{id=" + id + ", user='" + user + "', patientName='" + patientName
                + "', qrCodeEntity=" + qrCodeEntity + '}';
    }
}
