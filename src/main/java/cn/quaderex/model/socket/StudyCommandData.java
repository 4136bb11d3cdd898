/*
 * Builds a study-scoped command payload. The public constructor wraps three strings in a private
 * StudyBean, and type starts as "image" until setType changes it. Both classes are Parcelable, so
 * an instance fits the bound of SocketCommand's payload. The writer parcels the bean first and
 * type second, and the Parcel constructor reads them back in that order.
 */
package cn.quaderex.model.socket;

import android.os.Parcel;
import android.os.Parcelable;

public class StudyCommandData implements Parcelable {

    private StudyBean study;
    /**
     * The initializer runs before either constructor body, but the Parcel constructor then
     * overwrites it with the parceled value, which is null if null was written.
     */
    private String type = "image";

    public StudyCommandData(String hospitalCode, String studyId, String studyUuid) {
        this.study = new StudyBean(hospitalCode, studyId, studyUuid);
    }

    public StudyBean getStudy() {
        return study;
    }

    public String getType() {
        return type;
    }

    public void setStudy(StudyBean study) {
        this.study = study;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records StudyBean's class name before its fields; a null study becomes a
        // null marker and reads back as null.
        dest.writeParcelable(this.study, flags);
        dest.writeString(this.type);
    }

    protected StudyCommandData(Parcel in) {
        // StudyBean's own class loader lets readParcelable locate StudyBean.CREATOR.
        this.study = in.readParcelable(StudyBean.class.getClassLoader());
        this.type = in.readString();
    }

    public static final Creator<StudyCommandData> CREATOR = new Creator<StudyCommandData>() {
        @Override
        public StudyCommandData createFromParcel(Parcel source) {
            return new StudyCommandData(source);
        }

        @Override
        public StudyCommandData[] newArray(int size) {
            return new StudyCommandData[size];
        }
    };

    private static class StudyBean implements Parcelable {

        private String hospitalCode;
        private String studyId;
        private String studyUuid;

        /**
         * Leaves all three strings null for filling by the setters.
         */
        public StudyBean() {

        }

        public String getHospitalCode() {
            return hospitalCode;
        }

        public String getStudyId() {
            return studyId;
        }

        public String getStudyUuid() {
            return studyUuid;
        }

        public void setHospitalCode(String hospitalCode) {
            this.hospitalCode = hospitalCode;
        }

        public void setStudyId(String studyId) {
            this.studyId = studyId;
        }

        public void setStudyUuid(String studyUuid) {
            this.studyUuid = studyUuid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.hospitalCode);
            dest.writeString(this.studyId);
            dest.writeString(this.studyUuid);
        }

        /**
         * Used by the outer constructor; values are stored as given, with no null or format check.
         */
        public StudyBean(String hospitalCode, String studyId, String studyUuid) {
            this.hospitalCode = hospitalCode;
            this.studyId = studyId;
            this.studyUuid = studyUuid;
        }

        /**
         * Reads hospitalCode, studyId and studyUuid in the same order writeToParcel writes them;
         * changing one side alone would shift values into the wrong fields.
         */
        protected StudyBean(Parcel in) {
            this.hospitalCode = in.readString();
            this.studyId = in.readString();
            this.studyUuid = in.readString();
        }

        public static final Parcelable.Creator<StudyBean> CREATOR = new Parcelable.Creator<StudyBean>() {
            @Override
            public StudyBean createFromParcel(Parcel source) {
                return new StudyBean(source);
            }

            @Override
            public StudyBean[] newArray(int size) {
                return new StudyBean[size];
            }
        };
    }
}
