/*
 * Holds the filter criteria of a study search and carries them between Android components as a
 * Parcelable. Several getters apply fallbacks so that callers get usable values: null strings
 * become empty text, null patSection and authWards become fresh empty lists, and blank begin or
 * end dates become today's date from getCurrentTime. setModality and setModalityList normalise
 * input on the way in, while the other setters store values unchanged. writeToParcel and the
 * Parcel constructor move the same 32 values in the same order, and CREATOR rebuilds instances
 * from that stream.
 */
package cn.quaderex.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.quaderex.common2.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索参数model
 */
public class Search implements Parcelable {
    /**
     * The empty-string defaults mean an untouched Search reports empty text rather than null for
     * these fields, while patNo, studyNo, patName, clinicId, clinicSource and modality start as
     * null.
     */
    private String hospitalCode = "", patNo;                                                        //医院编号 患者编号
    private String pacsStatusIdStr = "", pacsShowNameStr = "";
    private String studyNo, attributesList = "", visitsStatus = "", patName, clinicId, clinicSource, modality;//检查号 危急 随访 患者姓名
    /**
     * The list is created once and setModalityList only refills it, so a freshly built instance
     * never returns null from getModalityList; an instance read from a Parcel holds whatever list
     * the Parcel yields.
     */
    private List<CheckEntity> modalityList = new ArrayList<>();
    private String beginDate = "", endDate = "";                                                    //开始时间...
    /**
     * The first four index fields start at 0; diagnosisSendStatusIndex and
     * diagnosisReceiverStatusIndex have no initializer and so also start at 0 by Java default.
     */
    private int hospitalIndex = 0, patSourceIndex = 0, pacsStatusIndex = 0, reportStatusIndex = 0, diagnosisSendStatusIndex, diagnosisReceiverStatusIndex;
    private String hospitalName = "";
    /**
     * -1 is the starting value for pacsStatus and reportStatus, and the setters accept any int.
     */
    private int pacsStatus = -1;                                                                     //状态
    private int reportStatus = -1;                                                                   //报告状态

    /**
     * Kept as a String, unlike pacsStatus and reportStatus, with "-1" as its start value;
     * getDiagnosisStatus also returns "-1" when the field is null.
     */
    private String diagnosisStatus = "-1"; //远程会诊状态,
    /**
     * Unlike patSection and authWards, this list has no fallback in its getter, so
     * getSelectedHospitals returns null until a list is set.
     */
    private List<SearchHospitalBean> mSelectedHospitals;
    private String zoneName;//区域名称
    private SearchHospitalBean areaHospital;//区域下的医院
    private List<String> patSection;
    private List<String> authWards;
    private String searchTimeStyleStr = "0"; //搜索时间样式，默认为0
    private String startHourStr = "";//起始点时
    private String endHourStr = "";//结束点时


    public Search() {
    }

    /**
     * Formats the present moment with the pattern yyyy/MM/dd, a four-digit year, two-digit month
     * and two-digit day separated by slashes; it is the fallback for getBeginDate() and
     * getEndDate().
     */
    public static String getCurrentTime() {
        return DateUtils.formatNow("yyyy/MM/dd");
    }

    public SearchHospitalBean getAreaHospital() {
        return areaHospital;
    }

    public String getAttributesList() {
        return attributesList;
    }

    /**
     * When authWards is null a new empty list is returned but not stored, so items added to it are
     * lost; call setAuthWards to keep a list.
     */
    public List<String> getAuthWards() {

        if (authWards == null) {

            return new ArrayList<>();
        }
        return authWards;
    }

    /**
     * Falls back to the caller's defaultDate when beginDate is null or "", but unlike
     * getBeginDate() a whitespace-only value such as " " is returned as is, because
     * TextUtils.isEmpty does not trim.
     */
    public String getBeginDate(String defaultDate) {
        if (TextUtils.isEmpty(beginDate))
            return defaultDate;
        else
            return beginDate;
    }

    public String getClinicId() {
        return clinicId;
    }

    public String getClinicSource() {
        return clinicSource;
    }

    //获取诊断阅片状态
    public int getDiagnosisReceiverStatusIndex() {
        return diagnosisReceiverStatusIndex;
    }

    //获取邀请诊断状态
    public int getDiagnosisSendStatusIndex() {
        return diagnosisSendStatusIndex;
    }

    public String getDiagnosisStatus() {
        if (null == diagnosisStatus) {
            return "-1";
        }
        return diagnosisStatus;
    }

    /**
     * A null endDate, or a whitespace-only one such as "  " that trims to length 0, yields today's
     * date instead; any other text is returned unchanged and its format is not checked.
     */
    public String getEndDate() {
        if (null == endDate) {
            return getCurrentTime();
        }
        if (endDate.trim().length() == 0) {
            return getCurrentTime();
        }
        return endDate;
    }

    public String getEndHourStr() {
        return endHourStr;
    }

    /**
     * getHospitalCode and getHospitalName turn a null set through the setter back into "", so
     * these two getters never return null.
     */
    public String getHospitalCode() {
        if (hospitalCode == null) {

            return "";
        }
        return hospitalCode;
    }

    public int getHospitalIndex() {
        return hospitalIndex;
    }

    public String getHospitalName() {
        if (hospitalName == null) {

            return "";
        }
        return hospitalName;
    }

    /**
     * A null modality reads as ""; an empty modality passed to setModality is stored as "" and
     * read back the same way.
     */
    public String getModality() {
        if (null == modality) {
            return "";
        }
        return modality;
    }

    /**
     * Returns the internal list itself, so changes the caller makes to it alter this search.
     */
    public List<CheckEntity> getModalityList() {
        return modalityList;
    }

    public String getPacsShowNameStr() {
        return pacsShowNameStr;
    }

    public int getPacsStatus() {
        return pacsStatus;
    }

    public String getPacsStatusIdStr() {
        return pacsStatusIdStr;
    }

    public int getPacsStatusIndex() {
        return pacsStatusIndex;
    }

    public String getPatName() {
        return patName;
    }

    public String getPatNo() {
        return patNo;
    }

    /**
     * Same fallback as getAuthWards: a fresh empty list that is not saved when patSection is null.
     */
    public List<String> getPatSection() {
        if (patSection == null) {
            return new ArrayList<>();
        }
        return patSection;
    }

    public int getPatSourceIndex() {
        return patSourceIndex;
    }

    public int getReportStatus() {
        return reportStatus;
    }

    public int getReportStatusIndex() {
        return reportStatusIndex;
    }

    public String getSearchTimeStyleStr() {
        return searchTimeStyleStr;
    }

    public List<SearchHospitalBean> getSelectedHospitals() {

        return mSelectedHospitals;
    }

    public String getStartHourStr() {
        return startHourStr;
    }

    public String getStudyNo() {
        return studyNo;
    }

    public String getVisitsStatus() {
        return visitsStatus;
    }

    public String getZoneName() {
        return zoneName;
    }

    /**
     * zoneName and areaHospital have only this one setter between them, so a zone and its hospital
     * are always updated together.
     */
    public void setAreaHospital(String zoneName, SearchHospitalBean areaHospital) {
        this.zoneName = zoneName;
        this.areaHospital = areaHospital;
    }

    public void setAttributesList(String attributesList) {
        this.attributesList = attributesList;
    }

    public void setAuthWards(List<String> authWards) {
        this.authWards = authWards;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public void setClinicSource(String clinicSource) {
        this.clinicSource = clinicSource;
    }

    //设置阅片状态
    public void setDiagnosisReceiverStatusIndex(int diagnosisReceiverStatusIndex) {
        this.diagnosisReceiverStatusIndex = diagnosisReceiverStatusIndex;
    }

    //设置邀请状态
    public void setDiagnosisSendStatusIndex(int diagnosisSendStatusIndex) {
        this.diagnosisSendStatusIndex = diagnosisSendStatusIndex;
    }

    public void setDiagnosisStatus(String diagnosisStatus) {
        this.diagnosisStatus = diagnosisStatus;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndHourStr(String endHourStr) {
        this.endHourStr = endHourStr;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public void setHospitalIndex(int hospitalIndex) {
        this.hospitalIndex = hospitalIndex;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    /**
     * Null or empty input is stored unchanged; otherwise each '/' becomes ',', so "CT/MR" is
     * stored as "CT,MR" and getModality returns the comma form.
     */
    public void setModality(String modality) {
        if (TextUtils.isEmpty(modality))
            this.modality = modality;
        else
            this.modality = modality.replace('/', ',');
    }

    /**
     * Copies the entries into the existing list instead of keeping the argument, so later changes
     * to the caller's list do not reach this search. Passing in the list from getModalityList
     * empties it, because clear runs before addAll reads it, and a null argument makes addAll
     * throw NullPointerException.
     */
    public void setModalityList(List<CheckEntity> modality) {
        modalityList.clear();
        modalityList.addAll(modality);
    }

    public void setPacsShowNameStr(String pacsShowNameStr) {
        this.pacsShowNameStr = pacsShowNameStr;
    }

    public void setPacsStatus(int pacsStatus) {
        this.pacsStatus = pacsStatus;
    }

    public void setPacsStatusIdStr(String pacsStatusIdStr) {
        this.pacsStatusIdStr = pacsStatusIdStr;
    }

    public void setPacsStatusIndex(int pacsStatusIndex) {
        this.pacsStatusIndex = pacsStatusIndex;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public void setPatNo(String patNo) {
        this.patNo = patNo;
    }

    public void setPatSection(List<String> patSection) {
        this.patSection = patSection;
    }

    public void setPatSourceIndex(int patSourceIndex) {
        this.patSourceIndex = patSourceIndex;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    public void setReportStatusIndex(int reportStatusIndex) {
        this.reportStatusIndex = reportStatusIndex;
    }

    public void setSearchTimeStyleStr(String searchTimeStyleStr) {
        this.searchTimeStyleStr = searchTimeStyleStr;
    }

    public void setSelectedHospitals(List<SearchHospitalBean> selectedHospitals) {
        this.mSelectedHospitals = selectedHospitals;
    }

    public void setStartHourStr(String startHourStr) {
        this.startHourStr = startHourStr;
    }

    public void setStudyNo(String studyNo) {
        this.studyNo = studyNo;
    }

    public void setVisitsStatus(String visitsStatus) {
        this.visitsStatus = visitsStatus;
    }

    /**
     * Prints the raw fields rather than the getter fallbacks, so nulls appear as null and blank
     * dates are not replaced by today's date; the lists and areaHospital use their own toString.
     */
    @Override
    public String toString() {
        return "\"Search\": {" +
                "\"hospitalCode\": \"" + hospitalCode + '\"' +
                ", \"patNo\": \"" + patNo + '\"' +
                ", \"pacsStatusIdStr\": \"" + pacsStatusIdStr + '\"' +
                ", \"pacsShowNameStr\": \"" + pacsShowNameStr + '\"' +
                ", \"studyNo\": \"" + studyNo + '\"' +
                ", \"attributesList\": \"" + attributesList + '\"' +
                ", \"visitsStatus\": \"" + visitsStatus + '\"' +
                ", \"patName\": \"" + patName + '\"' +
                ", \"clinicId\": \"" + clinicId + '\"' +
                ", \"clinicSource\": \"" + clinicSource + '\"' +
                ", \"modality\": \"" + modality + '\"' +
                ", \"modalityList\": " + modalityList +
                ", \"beginDate\": \"" + beginDate + '\"' +
                ", \"endDate\": \"" + endDate + '\"' +
                ", \"hospitalIndex\": " + hospitalIndex +
                ", \"patSourceIndex\": " + patSourceIndex +
                ", \"pacsStatusIndex\": " + pacsStatusIndex +
                ", \"reportStatusIndex\": " + reportStatusIndex +
                ", \"hospitalName\": \"" + hospitalName + '\"' +
                ", \"pacsStatus\": " + pacsStatus +
                ", \"reportStatus\": " + reportStatus +
                ", \"diagnosisSendStatusIndex\": " + diagnosisSendStatusIndex +
                ", \"diagnosisReceiverStatusIndex\": " + diagnosisReceiverStatusIndex +
                ", \"diagnosisStatus\": \"" + diagnosisStatus + '\"' +
                ", \"mSelectedHospitals\": " + mSelectedHospitals +
                ", \"zoneName\": \"" + zoneName + '\"' +
                ", \"areaHospital\": " + areaHospital +
                ", \"patSection\": " + patSection +
                ", \"authWards\": " + authWards +
                ", \"searchTimeStyleStr\": " + searchTimeStyleStr +
                ", \"startHourStr\": " + startHourStr +
                ", \"endHourStr\": " + endHourStr +
                '}';
    }

    /**
     * 0 means no file descriptors are among the parcelled contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order of the Parcel constructor below; adding, removing or
     * reordering a field in one without the other shifts every later value and corrupts the
     * rebuilt object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hospitalCode);
        dest.writeString(this.pacsStatusIdStr);
        dest.writeString(this.pacsShowNameStr);
        dest.writeString(this.patNo);
        dest.writeString(this.studyNo);
        dest.writeString(this.attributesList);
        dest.writeString(this.visitsStatus);
        dest.writeString(this.patName);
        dest.writeString(this.clinicId);
        dest.writeString(this.clinicSource);
        dest.writeString(this.modality);
        dest.writeTypedList(this.modalityList);
        dest.writeString(this.beginDate);
        dest.writeString(this.endDate);
        dest.writeInt(this.hospitalIndex);
        dest.writeInt(this.patSourceIndex);
        dest.writeInt(this.pacsStatusIndex);
        dest.writeInt(this.reportStatusIndex);
        dest.writeString(this.hospitalName);
        dest.writeInt(this.pacsStatus);
        dest.writeInt(this.reportStatus);
        dest.writeInt(this.diagnosisSendStatusIndex);
        dest.writeInt(this.diagnosisReceiverStatusIndex);
        dest.writeString(this.diagnosisStatus);
        dest.writeTypedList(this.mSelectedHospitals);
        dest.writeString(this.zoneName);
        // writeParcelable records the class name of areaHospital along with its data, which is why
        // the reading side supplies a class loader.
        dest.writeParcelable(this.areaHospital, flags);
        dest.writeStringList(this.patSection);
        dest.writeStringList(this.authWards);
        dest.writeString(this.searchTimeStyleStr);
        dest.writeString(this.startHourStr);
        dest.writeString(this.endHourStr);
    }

    /**
     * Returns today's date when beginDate is null or blank after trimming; when both dates are
     * blank, this and getEndDate() return the same day.
     */
    public String getBeginDate() {
        if (null == beginDate) {
            return getCurrentTime();
        }
        if (beginDate.trim().length() == 0) {
            return getCurrentTime();
        }
        return beginDate;
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them; the field initializers still
     * run first, but every field is then overwritten, so those defaults do not survive
     * unparcelling.
     */
    protected Search(Parcel in) {
        this.hospitalCode = in.readString();
        this.pacsStatusIdStr = in.readString();
        this.pacsShowNameStr = in.readString();
        this.patNo = in.readString();
        this.studyNo = in.readString();
        this.attributesList = in.readString();
        this.visitsStatus = in.readString();
        this.patName = in.readString();
        this.clinicId = in.readString();
        this.clinicSource = in.readString();
        this.modality = in.readString();
        // Lists are rebuilt through their element types' CREATOR objects, which gives new
        // ArrayList instances.
        this.modalityList = in.createTypedArrayList(CheckEntity.CREATOR);
        this.beginDate = in.readString();
        this.endDate = in.readString();
        this.hospitalIndex = in.readInt();
        this.patSourceIndex = in.readInt();
        this.pacsStatusIndex = in.readInt();
        this.reportStatusIndex = in.readInt();
        this.hospitalName = in.readString();
        this.pacsStatus = in.readInt();
        this.reportStatus = in.readInt();
        this.diagnosisSendStatusIndex = in.readInt();
        this.diagnosisReceiverStatusIndex = in.readInt();
        this.diagnosisStatus = in.readString();
        this.mSelectedHospitals = in.createTypedArrayList(SearchHospitalBean.CREATOR);
        this.zoneName = in.readString();
        // Uses SearchHospitalBean's class loader to resolve the class named in the Parcel.
        this.areaHospital = in.readParcelable(SearchHospitalBean.class.getClassLoader());
        this.patSection = in.createStringArrayList();
        this.authWards = in.createStringArrayList();
        this.searchTimeStyleStr = in.readString();
        this.startHourStr = in.readString();
        this.endHourStr = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild a Search from a Parcel and to make arrays of Search of
     * a given size.
     */
    public static final Parcelable.Creator<Search> CREATOR = new Parcelable.Creator<Search>() {
        @Override
        public Search createFromParcel(Parcel source) {
            return new Search(source);
        }

        @Override
        public Search[] newArray(int size) {
            return new Search[size];
        }
    };
}
