/*
 * Mutable holder for one study record: string identifiers, patient details and four int counters
 * or flags, with plain getters and setters. It implements Android's Parcelable so instances can
 * travel in a Parcel. writeToParcel and the Parcel constructor must stay in the same field order,
 * because Parcel values carry no names. CREATOR is the entry point Android uses to rebuild
 * instances, and toString gives a JSON-like text form for display or logging.
 */
package cn.quaderex.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field starts as null or 0 until a setter or the Parcel constructor fills it; no setter
 * validates or normalises its argument.
 */
public class StudyHistoryBean implements Parcelable {
    private String clinicId;
    private int favor;
    private int ftFilm;
    private int ftReport;
    private String hospitalCode;
    private String hospitalName;
    private String modality;
    private int pacsReport;
    private String patAge;
    private String patGender;
    private String patName;
    private String patNo;
    private String pntStudyUuid;
    private String studyId;
    private String studyNo;
    private String studyTime;
    private String studyUuid;

    public String getClinicId() {
        return clinicId;
    }

    public int getFavor() {
        return favor;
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

    public String getModality() {
        return modality;
    }

    public int getPacsReport() {
        return pacsReport;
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

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public void setFavor(int favor) {
        this.favor = favor;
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

    public void setModality(String modality) {
        this.modality = modality;
    }

    public void setPacsReport(int pacsReport) {
        this.pacsReport = pacsReport;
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

    /**
     * Built by plain string concatenation in declaration order, so a null String field appears as
     * the text null; the int fields are appended without a closing quote, unlike the String
     * fields.
     */
    @Override
    public String toString() {
        return "\"StudyHistoryBean\": {" +
                "\"clinicId\": \"" + clinicId + '\"' +
                ", \"favor\": \"" + favor +
                ", \"ftFilm\": \"" + ftFilm +
                ", \"ftReport\": \"" + ftReport +
                ", \"hospitalCode\": \"" + hospitalCode + '\"' +
                ", \"hospitalName\": \"" + hospitalName + '\"' +
                ", \"modality\": \"" + modality + '\"' +
                ", \"pacsReport\": \"" + pacsReport +
                ", \"patAge\": \"" + patAge + '\"' +
                ", \"patGender\": \"" + patGender + '\"' +
                ", \"patName\": \"" + patName + '\"' +
                ", \"patNo\": \"" + patNo + '\"' +
                ", \"pntStudyUuid\": \"" + pntStudyUuid + '\"' +
                ", \"studyId\": \"" + studyId + '\"' +
                ", \"studyNo\": \"" + studyNo + '\"' +
                ", \"studyTime\": \"" + studyTime + '\"' +
                ", \"studyUuid\": \"" + studyUuid + '\"' +
                '}';
    }

    /**
     * Public no-argument constructor, so an empty instance can be created and then filled field by
     * field through the setters.
     */
    public StudyHistoryBean() {
    }

    /**
     * Returns 0 because the bean holds no special objects such as file descriptors that Parcelable
     * would need to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 17 fields, 13 strings and 4 ints, in a fixed order that the Parcel constructor
     * reads back one for one. The flags argument is not used. Parcel.writeString accepts null and
     * readString returns null for it, so null String fields survive a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clinicId);
        dest.writeInt(this.favor);
        dest.writeInt(this.ftFilm);
        dest.writeInt(this.ftReport);
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalName);
        dest.writeString(this.modality);
        dest.writeInt(this.pacsReport);
        dest.writeString(this.patAge);
        dest.writeString(this.patGender);
        dest.writeString(this.patName);
        dest.writeString(this.patNo);
        dest.writeString(this.pntStudyUuid);
        dest.writeString(this.studyId);
        dest.writeString(this.studyNo);
        dest.writeString(this.studyTime);
        dest.writeString(this.studyUuid);
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them. Swapping or adding a line
     * on only one side shifts every later read. For example, moving favor after hospitalCode here
     * would read a string slot as an int and corrupt all following fields.
     */
    protected StudyHistoryBean(Parcel in) {
        this.clinicId = in.readString();
        this.favor = in.readInt();
        this.ftFilm = in.readInt();
        this.ftReport = in.readInt();
        this.hospitalCode = in.readString();
        this.hospitalName = in.readString();
        this.modality = in.readString();
        this.pacsReport = in.readInt();
        this.patAge = in.readString();
        this.patGender = in.readString();
        this.patName = in.readString();
        this.patNo = in.readString();
        this.pntStudyUuid = in.readString();
        this.studyId = in.readString();
        this.studyNo = in.readString();
        this.studyTime = in.readString();
        this.studyUuid = in.readString();
    }

    /**
     * Parcelable requires this public static field, and Android looks it up by the name CREATOR
     * when unparcelling.
     */
    public static final Creator<StudyHistoryBean> CREATOR = new Creator<StudyHistoryBean>() {
        @Override
        public StudyHistoryBean createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which consumes the values from the parcel's
            // current read position onward.
            return new StudyHistoryBean(source);
        }

        @Override
        public StudyHistoryBean[] newArray(int size) {
            // Returns an array of the requested length with every slot null; callers fill it
            // afterwards.
            return new StudyHistoryBean[size];
        }
    };
}
