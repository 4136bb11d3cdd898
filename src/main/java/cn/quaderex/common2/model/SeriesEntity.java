/*
 * Holds one record as plain mutable fields (mostly strings, some ints and booleans) plus nested
 * series lists, laid out so Gson can fill it from JSON: field names act as keys, and one
 * annotation maps the key state onto diagnosisState. The static nested beans describe film
 * entries, report entries and image series, and each image series can carry its own list of AI
 * entries. Every type here implements Serializable, so a whole entity with its nested lists can go
 * through Java serialization. SeriesEntity is also Cloneable for quick shallow copies. Its
 * toString methods render the field values as JSON-like text, calling into each nested bean
 * through the lists' own toString.
 */
package cn.quaderex.common2.model;

import cn.quaderex.common2.util.LogUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Cloneable is what lets clone() call super.clone() without Object throwing
 * CloneNotSupportedException. Implementing Serializable means every non-transient field type must
 * be serializable too, which is why each nested bean below also implements it. No field is
 * validated or derived: every value is exactly what a setter or the deserializer put there.
 */
public class SeriesEntity implements Serializable, Cloneable {

    /**
     * Unless Gson is configured with another naming policy, each field name is read as its JSON
     * key verbatim, so renaming a field silently stops it from being filled unless a
     * SerializedName annotation keeps the old key. A key missing from the JSON leaves the field at
     * its Java default: null for strings and lists, 0 for ints, false for booleans.
     */
    private String adtDoctor;
    private String applyTime;
    private String attach;
    private String attributes;
    /**
     * Dates and times such as beginDate, endDate, applyTime and studyTime are kept as raw strings
     * and never parsed here, so any comparison or formatting is up to the caller and depends on
     * whatever text the source sent.
     */
    private String beginDate;
    private String clinicId;
    private String clinicSource;
    private String clinicSourceName;
    /**
     * count, totalCount and size are ints and fall back to 0 when absent, so a caller cannot tell
     * a real zero from a missing value; page, in contrast, is held as a String.
     */
    private int count;
    private String criticalValue;
    /**
     * The JSON key is state, not diagnosisState, so renaming this field is harmless but changing
     * the annotation breaks deserialization of that value; it is kept separate from the status
     * field below.
     */
    @SerializedName("state")
    private int diagnosisState;
    private String downloadDomain;
    private String draftFlag;
    private String endDate;
    private String examBodyPart;
    private String examItem;

    private int favor;
    private String favorClassifyIds;
    private String favorClassifyNames;
    /**
     * Holds the list reference exactly as given; it stays null, not empty, when the key is absent,
     * so callers should null-check before iterating.
     */
    private List<FilmSeriesBean> filmSeries;
    private int ftFilm;
    private int ftReport;
    private String hospitalCode;
    private String hospitalName;
    /**
     * Uses the same element type as reportSeries, so both lists share one bean shape and one
     * toString format; the two are filled and returned independently.
     */
    private List<ReportSeriesBean> hospitalReportSeries;
    private String hstduyId;
    private String id;
    private String idCard;
    private boolean imageQrAnony;
    /**
     * Each element may itself carry a nested aiList, giving a three-level structure: entity, then
     * image series, then AI entries.
     */
    private List<ImageSeriesBean> imageSeries;
    private String interimReport;
    private String issueTime;
    private String lockScene;
    private String lockerId;
    private String lockerName;

    private String modality;
    private boolean needRestore;
    private int pacsReport;
    private String pacsStatus;
    private String page;
    private String patAge;
    private String patGender;
    private String patIcCard;
    private String patName;
    private String patNo;
    private String pntStudyUuid;
    private String qrstduyId;
    private String receiver;
    private String receiverHospitalName;
    private List<ReportSeriesBean> reportSeries;
    private String returnDoctor;
    private String returnTime;
    private int rpFlag;
    private String rptDoctor;
    private String signData;
    private int size;
    private int sr;
    /**
     * A plain int separate from diagnosisState; nothing in this class links the two or restricts
     * either to a range.
     */
    private int status;
    private String studyId;
    private String studyNo;
    private String studyTime;
    private String studyUuid;
    private String token;
    private int totalCount;
    private boolean urgent;
    private String urlReplaceStr;
    private String visitsStatus;

    /**
     * Declaring the three-argument constructor removes Java's implicit default constructor, so
     * this explicit one is what keeps new SeriesEntity() compiling; Gson also uses a no-argument
     * constructor when one exists, so field initial values come from normal construction.
     */
    public SeriesEntity() {
    }

    public String getAdtDoctor() {
        return adtDoctor;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getAttach() {
        return attach;
    }

    public String getAttributes() {
        return attributes;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getClinicId() {
        return clinicId;
    }

    public String getClinicSource() {
        return clinicSource;
    }

    public String getClinicSourceName() {
        return clinicSourceName;
    }

    public int getCount() {
        return count;
    }

    public String getCriticalValue() {
        return criticalValue;
    }

    /**
     * Returns the value that Gson read from the JSON key state, or whatever setDiagnosisState last
     * stored.
     */
    public int getDiagnosisState() {
        return diagnosisState;
    }

    public String getDownloadDomain() {
        return downloadDomain;
    }

    public String getDraftFlag() {
        return draftFlag;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getExamBodyPart() {
        return examBodyPart;
    }

    public String getExamItem() {
        return examItem;
    }

    public int getFavor() {
        return favor;
    }

    public String getFavorClassifyIds() {
        return favorClassifyIds;
    }

    public String getFavorClassifyNames() {
        return favorClassifyNames;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through it
     * changes this entity and any clone made from it.
     */
    public List<FilmSeriesBean> getFilmSeries() {
        return filmSeries;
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

    /**
     * Same as the other list getters: the live reference or null, never a defensive copy.
     */
    public List<ReportSeriesBean> getHospitalReportSeries() {
        return hospitalReportSeries;
    }

    public String getHstduyId() {
        return hstduyId;
    }

    public String getId() {
        return id;
    }

    public String getIdCard() {
        return idCard;
    }

    /**
     * Returns the live list; a caller that edits an element's aiList is also editing the object
     * held here.
     */
    public List<ImageSeriesBean> getImageSeries() {
        return imageSeries;
    }

    public String getInterimReport() {
        return interimReport;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public String getLockScene() {
        return lockScene;
    }

    public String getLockerId() {
        return lockerId;
    }

    public String getLockerName() {
        return lockerName;
    }

    public String getModality() {
        return modality;
    }

    public int getPacsReport() {
        return pacsReport;
    }

    public String getPacsStatus() {
        return pacsStatus;
    }

    public String getPage() {
        return page;
    }

    public String getPatAge() {
        return patAge;
    }

    public String getPatGender() {
        return patGender;
    }

    public String getPatIcCard() {
        return patIcCard;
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

    public String getQrstduyId() {
        return qrstduyId;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getReceiverHospitalName() {
        return receiverHospitalName;

    }

    /**
     * Returns the live reference, which is null when no reportSeries key was present.
     */
    public List<ReportSeriesBean> getReportSeries() {
        return reportSeries;
    }

    public String getReturnDoctor() {
        return returnDoctor;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public int getRpFlag() {
        return rpFlag;
    }

    public String getRptDoctor() {
        return rptDoctor;
    }

    public String getSignData() {
        return signData;
    }

    public int getSize() {
        return size;
    }

    public int getSr() {
        return sr;
    }

    public int getStatus() {
        return status;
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

    public String getToken() {
        return token;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getUrlReplaceStr() {
        return urlReplaceStr;
    }

    public String getVisitsStatus() {
        return visitsStatus;
    }

    /**
     * The boolean fields use the is prefix for their getters while their setters keep set; Gson
     * reads and writes the fields directly, so these accessors play no part in JSON mapping.
     */
    public boolean isImageQrAnony() {
        return imageQrAnony;
    }

    public boolean isNeedRestore() {
        return needRestore;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public void setAdtDoctor(String adtDoctor) {
        this.adtDoctor = adtDoctor;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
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

    public void setClinicSourceName(String clinicSourceName) {
        this.clinicSourceName = clinicSourceName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCriticalValue(String criticalValue) {
        this.criticalValue = criticalValue;
    }

    /**
     * Changes only the in-memory value; when Gson serializes the object, this value appears under
     * the key state because of the field annotation.
     */
    public void setDiagnosisState(int diagnosisState) {
        this.diagnosisState = diagnosisState;
    }

    public void setDownloadDomain(String downloadDomain) {
        this.downloadDomain = downloadDomain;
    }

    public void setDraftFlag(String draftFlag) {
        this.draftFlag = draftFlag;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setExamBodyPart(String examBodyPart) {
        this.examBodyPart = examBodyPart;
    }

    public void setExamItem(String examItem) {
        this.examItem = examItem;
    }

    public void setFavor(int favor) {
        this.favor = favor;
    }

    public void setFavorClassifyIds(String favorClassifyIds) {
        this.favorClassifyIds = favorClassifyIds;
    }

    public void setFavorClassifyNames(String favorClassifyNames) {
        this.favorClassifyNames = favorClassifyNames;
    }

    /**
     * Stores the caller's list reference without copying, so later changes the caller makes to
     * that list show up here; passing null clears it.
     */
    public void setFilmSeries(List<FilmSeriesBean> filmSeries) {
        this.filmSeries = filmSeries;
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

    /**
     * Stores the reference as given; passing the same list used for reportSeries would make both
     * fields point at one list.
     */
    public void setHospitalReportSeries(List<ReportSeriesBean> hospitalReportSeries) {
        this.hospitalReportSeries = hospitalReportSeries;
    }

    public void setHstduyId(String hstduyId) {
        this.hstduyId = hstduyId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setImageQrAnony(boolean imageQrAnony) {
        this.imageQrAnony = imageQrAnony;
    }

    /**
     * Keeps the given reference; the nested AI lists inside its elements are shared too.
     */
    public void setImageSeries(List<ImageSeriesBean> imageSeries) {
        this.imageSeries = imageSeries;
    }

    public void setInterimReport(String interimReport) {
        this.interimReport = interimReport;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }

    public void setLockScene(String lockScene) {
        this.lockScene = lockScene;
    }

    public void setLockerId(String lockerId) {
        this.lockerId = lockerId;
    }

    public void setLockerName(String lockerName) {
        this.lockerName = lockerName;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public void setNeedRestore(boolean needRestore) {
        this.needRestore = needRestore;
    }

    public void setPacsReport(int pacsReport) {
        this.pacsReport = pacsReport;
    }

    public void setPacsStatus(String pacsStatus) {
        this.pacsStatus = pacsStatus;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPatAge(String patAge) {
        this.patAge = patAge;
    }

    public void setPatGender(String patGender) {
        this.patGender = patGender;
    }

    public void setPatIcCard(String patIcCard) {
        this.patIcCard = patIcCard;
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

    public void setQrstduyId(String qrstduyId) {
        this.qrstduyId = qrstduyId;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setReceiverHospitalName(String receiverHospitalName) {
        this.receiverHospitalName = receiverHospitalName;
    }

    /**
     * Stores the caller's list as is, with no copy and no null check.
     */
    public void setReportSeries(List<ReportSeriesBean> reportSeries) {
        this.reportSeries = reportSeries;
    }

    public void setReturnDoctor(String returnDoctor) {
        this.returnDoctor = returnDoctor;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public void setRpFlag(int rpFlag) {
        this.rpFlag = rpFlag;
    }

    public void setRptDoctor(String rptDoctor) {
        this.rptDoctor = rptDoctor;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSr(int sr) {
        this.sr = sr;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public void setUrlReplaceStr(String urlReplaceStr) {
        this.urlReplaceStr = urlReplaceStr;
    }

    public void setVisitsStatus(String visitsStatus) {
        this.visitsStatus = visitsStatus;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation in a fixed order, not field order. Most string
        // fields are wrapped in double quotes while ints and booleans are appended bare, e.g.
        // favor 2 and urgent true give "favor": 2 and "urgent": true. A null string prints as the
        // four letters null, inside quotes where quotes are used, e.g. a null patName gives
        // "patName": "null". favorClassifyNames, favorClassifyIds, interimReport, returnDoctor,
        // returnTime, draftFlag and signData are appended without quotes. Nested lists print
        // through List.toString, which calls each bean's toString, so a null list prints null and
        // an empty one prints [].
        return "\"SeriesEntity\": {" +
                "\"token\": " + "\"" + token + "\", " +
                "\"studyId\": " + "\"" + studyId + "\", " +
                "\"pntStudyUuid\": " + "\"" + pntStudyUuid + "\", " +
                "\"studyUuid\": " + "\"" + studyUuid + "\", " +
                "\"patName\": " + "\"" + patName + "\", " +
                "\"attributes\": " + "\"" + attributes + "\", " +
                "\"visitsStatus\": " + "\"" + visitsStatus + "\", " +
                "\"criticalValue\": " + "\"" + criticalValue + "\", " +
                "\"patGender\": " + "\"" + patGender + "\", " +
                "\"patAge\": " + "\"" + patAge + "\", " +
                "\"patNo\": " + "\"" + patNo + "\", " +
                "\"patIcCard\": " + "\"" + patIcCard + "\", " +
                "\"clinicId\": " + "\"" + clinicId + "\", " +
                "\"clinicSourceName\": " + "\"" + clinicSourceName + "\", " +
                "\"studyTime\": " + "\"" + studyTime + "\", " +
                "\"studyNo\": " + "\"" + studyNo + "\", " +
                "\"favor\": " + favor + ", " +
                "\"favorClassifyNames\": " + favorClassifyNames + ", " +
                "\"favorClassifyIds\": " + favorClassifyIds + ", " +
                "\"hospitalCode\": " + "\"" + hospitalCode + "\", " +
                "\"hospitalName\": " + "\"" + hospitalName + "\", " +
                "\"modality\": " + "\"" + modality + "\", " +
                "\"ftReport\": " + ftReport + ", " +
                "\"ftFilm\": " + ftFilm + ", " +
                "\"pacsReport\": " + pacsReport + ", " +
                "\"count\": " + count + ", " +
                "\"totalCount\": " + totalCount + ", " +
                "\"idCard\": " + "\"" + idCard + "\", " +
                "\"rpFlag\": " + rpFlag + ", " +
                "\"sr\": " + sr + ", " +
                "\"adtDoctor\": " + "\"" + adtDoctor + "\", " +
                "\"beginDate\": " + "\"" + beginDate + "\", " +
                "\"clinicSource\": " + "\"" + clinicSource + "\", " +
                "\"endDate\": " + "\"" + endDate + "\", " +
                "\"hstduyId\": " + "\"" + hstduyId + "\", " +
                "\"id\": " + "\"" + id + "\", " +
                "\"page\": " + "\"" + page + "\", " +
                "\"qrstduyId\": " + "\"" + qrstduyId + "\", " +
                "\"rptDoctor\": " + "\"" + rptDoctor + "\", " +
                "\"size\": " + size + ", " +
                "\"status\": " + status + ", " +
                "\"interimReport\": " + interimReport + ", " +
                "\"pacsStatus\": " + "\"" + pacsStatus + "\", " +
                "\"diagnosisState\": " + diagnosisState + ", " +
                "\"urgent\": " + urgent + ", " +
                "\"issueTime\": " + "\"" + issueTime + "\", " +
                "\"receiverHospitalName\": " + "\"" + receiverHospitalName + "\", " +
                "\"receiver\": " + "\"" + receiver + "\", " +
                "\"applyTime\": " + "\"" + applyTime + "\", " +
                "\"examBodyPart\": " + "\"" + examBodyPart + "\", " +
                "\"examItem\": " + "\"" + examItem + "\", " +
                "\"lockScene\": " + "\"" + lockScene + "\", " +
                "\"lockerId\": " + "\"" + lockerId + "\", " +
                "\"lockerName\": " + "\"" + lockerName + "\", " +
                "\"imageQrAnony\": " + imageQrAnony + ", " +
                "\"attach\": " + "\"" + attach + "\", " +
                "\"needRestore\": " + needRestore + ", " +
                "\"downloadDomain\": " + "\"" + downloadDomain + "\", " +
                "\"urlReplaceStr\": " + "\"" + urlReplaceStr + "\", " +
                "\"hospitalReportSeries\": " + hospitalReportSeries + ", " +
                "\"imageSeries\": " + imageSeries + ", " +
                "\"reportSeries\": " + reportSeries + ", " +
                "\"filmSeries\": " + filmSeries + ", "+
                "\"returnDoctor\": " + returnDoctor + ", "+
                "\"returnTime\": " + returnTime+ ", "+
                "\"draftFlag\": " + draftFlag+ ", "+
                "\"signData\": " + signData+
                "}";
    }

    /**
     * Sets only these three fields; every other field keeps its Java default (null, 0 or false)
     * until a setter fills it.
     */
    public SeriesEntity(String patName, String patGender, String hospitalName) {
        this.patName = patName;
        this.patGender = patGender;
        this.hospitalName = hospitalName;
    }

    /**
     * Narrows the return type to SeriesEntity so callers need no cast.
     */
    @Override
    public SeriesEntity clone() {
        // Starts as null so the method still has a value to return if super.clone() throws.
        SeriesEntity seriesEntity = null;
        try {
            // Object.clone makes a shallow, field-by-field copy: strings and primitives are
            // copied, but the four series lists are the same objects in both instances, so
            // changing a list or one of its beans through the copy also changes the original.
            seriesEntity = (SeriesEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            // Because this class implements Cloneable, super.clone() is not expected to throw; if
            // it ever did, the stack trace is printed, a debug line is logged and the method falls
            // through.
            e.printStackTrace();
            LogUtils.debug("SeriesEntity", " clone error :" + e.toString());
        }
        // Returns the copy, or null if cloning failed, so callers receive null rather than an
        // exception in that case.
        return seriesEntity;
    }

    /**
     * Static, so instances hold no hidden reference to an enclosing SeriesEntity and can be
     * created on their own by Gson or by callers; it has only its implicit no-argument constructor
     * and three string fields.
     */
    public static class FilmSeriesBean implements Serializable {
        private String seriesUuid;
        private String rawKey;
        private String instanceUuid;

        public String getInstanceUuid() {
            return instanceUuid;
        }

        public String getRawKey() {
            return rawKey;
        }

        public String getSeriesUuid() {
            return seriesUuid;
        }

        public void setInstanceUuid(String instanceUuid) {
            this.instanceUuid = instanceUuid;
        }

        public void setRawKey(String rawKey) {
            this.rawKey = rawKey;
        }

        public void setSeriesUuid(String seriesUuid) {
            this.seriesUuid = seriesUuid;
        }

        @Override
        public String toString() {
            // Uses a different format from the outer class: single-quoted values in a
            // ClassName{...} form, so a null field prints as 'null'.
            return "FilmSeriesBean{" +
                    "seriesUuid='" + seriesUuid + '\'' +
                    ", rawKey='" + rawKey + '\'' +
                    ", instanceUuid='" + instanceUuid + '\'' +
                    '}';
        }
    }

    /**
     * Element type shared by both reportSeries and hospitalReportSeries; every field is a String,
     * including imageCount, so numeric values must be parsed by the caller.
     */
    public static class ReportSeriesBean implements Serializable {
        private String seriesId;
        private String seriesUuid;
        private String studyUuid;
        private String studyId;
        private String seriesDesc;
        private String seriesTime;
        /**
         * Held as a String, not an int, so the value is kept exactly as sent and any arithmetic
         * needs parsing first.
         */
        private String imageCount;
        private String iconKey;
        private String examBodyPart;
        private String examItem;
        private String reportType;
        private String reportSource;
        private String reviewTime;
        private String rawKey;
        private String instanceUuid;
        private String imageType;
        private String imageTime;
        private String producer;
        private String modality;
        private String seriesNo;

        public String getExamBodyPart() {
            return examBodyPart;
        }

        public String getExamItem() {
            return examItem;
        }

        public String getIconKey() {
            return iconKey;
        }

        public String getImageCount() {
            return imageCount;
        }

        public String getImageTime() {
            return imageTime;
        }

        public String getImageType() {
            return imageType;
        }

        public String getInstanceUuid() {
            return instanceUuid;
        }

        public String getModality() {
            return modality;
        }

        public String getProducer() {
            return producer;
        }

        public String getRawKey() {
            return rawKey;
        }

        public String getReportSource() {
            return reportSource;
        }

        public String getReportType() {
            return reportType;
        }

        public String getReviewTime() {
            return reviewTime;
        }

        public String getSeriesDesc() {
            return seriesDesc;
        }

        public String getSeriesId() {
            return seriesId;
        }

        public String getSeriesNo() {
            return seriesNo;
        }

        public String getSeriesTime() {
            return seriesTime;
        }

        public String getSeriesUuid() {
            return seriesUuid;
        }

        public String getStudyId() {
            return studyId;
        }

        public String getStudyUuid() {
            return studyUuid;
        }

        public void setExamBodyPart(String examBodyPart) {
            this.examBodyPart = examBodyPart;
        }

        public void setExamItem(String examItem) {
            this.examItem = examItem;
        }

        public void setIconKey(String iconKey) {
            this.iconKey = iconKey;
        }

        public void setImageCount(String imageCount) {
            this.imageCount = imageCount;
        }

        public void setImageTime(String imageTime) {
            this.imageTime = imageTime;
        }

        public void setImageType(String imageType) {
            this.imageType = imageType;
        }

        public void setInstanceUuid(String instanceUuid) {
            this.instanceUuid = instanceUuid;
        }

        public void setModality(String modality) {
            this.modality = modality;
        }

        public void setProducer(String producer) {
            this.producer = producer;
        }

        public void setRawKey(String rawKey) {
            this.rawKey = rawKey;
        }

        public void setReportSource(String reportSource) {
            this.reportSource = reportSource;
        }

        public void setReportType(String reportType) {
            this.reportType = reportType;
        }

        public void setReviewTime(String reviewTime) {
            this.reviewTime = reviewTime;
        }

        public void setSeriesDesc(String seriesDesc) {
            this.seriesDesc = seriesDesc;
        }

        public void setSeriesId(String seriesId) {
            this.seriesId = seriesId;
        }

        public void setSeriesNo(String seriesNo) {
            this.seriesNo = seriesNo;
        }

        public void setSeriesTime(String seriesTime) {
            this.seriesTime = seriesTime;
        }

        public void setSeriesUuid(String seriesUuid) {
            this.seriesUuid = seriesUuid;
        }

        public void setStudyId(String studyId) {
            this.studyId = studyId;
        }

        public void setStudyUuid(String studyUuid) {
            this.studyUuid = studyUuid;
        }

        @Override
        public String toString() {
            // Produces the same quoted JSON-like layout as the outer toString, with every field in
            // double quotes; a null field prints as "null".
            return "\"ReportSeriesBean\": {" +
                    "\"seriesId\": " + "\"" + seriesId + "\", " +
                    "\"seriesUuid\": " + "\"" + seriesUuid + "\", " +
                    "\"studyUuid\": " + "\"" + studyUuid + "\", " +
                    "\"studyId\": " + "\"" + studyId + "\", " +
                    "\"seriesDesc\": " + "\"" + seriesDesc + "\", " +
                    "\"seriesTime\": " + "\"" + seriesTime + "\", " +
                    "\"imageCount\": " + "\"" + imageCount + "\", " +
                    "\"iconKey\": " + "\"" + iconKey + "\", " +
                    "\"examBodyPart\": " + "\"" + examBodyPart + "\", " +
                    "\"examItem\": " + "\"" + examItem + "\", " +
                    "\"reportType\": " + "\"" + reportType + "\", " +
                    "\"reportSource\": " + "\"" + reportSource + "\", " +
                    "\"reviewTime\": " + "\"" + reviewTime + "\", " +
                    "\"rawKey\": " + "\"" + rawKey + "\", " +
                    "\"instanceUuid\": " + "\"" + instanceUuid + "\", " +
                    "\"imageType\": " + "\"" + imageType + "\", " +
                    "\"imageTime\": " + "\"" + imageTime + "\", " +
                    "\"producer\": " + "\"" + producer + "\", " +
                    "\"modality\": " + "\"" + modality + "\", " +
                    "\"seriesNo\": " + "\"" + seriesNo + "\"" +
                    '}';
        }

        /**
         * Public constants declared on this bean; no code in this class reads them, and they are
         * static so they are not part of the serialized fields.
         */
        public static final String DIAGNOSIS_REPORT = "FTDiagnosis";
        public static final String CLOUD_PACS = "FtReport";
        public static final String HOSPITAL_REPORT = "QuadeRex";

    }

    /**
     * Static nested bean for one image series; like the report bean it stores imageCount as a
     * String, and it adds an optional nested list of AI entries.
     */
    public static class ImageSeriesBean implements Serializable {
        private String seriesUuid;
        private String imageCount;
        private String iconKey;
        private String seriesDesc;
        private String seriesTime;
        private String seriesId;
        /**
         * Null when the JSON has no aiList key; otherwise its elements print through
         * AiListBean.toString when this bean is printed.
         */
        private List<AiListBean> aiList;

        public List<AiListBean> getAiList() {
            return aiList;
        }

        public String getIconKey() {
            return iconKey;
        }

        public String getImageCount() {
            return imageCount;
        }

        public String getSeriesDesc() {
            return seriesDesc;
        }

        public String getSeriesId() {
            return seriesId;
        }

        public String getSeriesTime() {
            return seriesTime;
        }

        public String getSeriesUuid() {
            return seriesUuid;
        }

        public void setAiList(List<AiListBean> aiList) {
            this.aiList = aiList;
        }

        public void setIconKey(String iconKey) {
            this.iconKey = iconKey;
        }

        public void setImageCount(String imageCount) {
            this.imageCount = imageCount;
        }

        public void setSeriesDesc(String seriesDesc) {
            this.seriesDesc = seriesDesc;
        }

        public void setSeriesId(String seriesId) {
            this.seriesId = seriesId;
        }

        public void setSeriesTime(String seriesTime) {
            this.seriesTime = seriesTime;
        }

        public void setSeriesUuid(String seriesUuid) {
            this.seriesUuid = seriesUuid;
        }

        @Override
        public String toString() {
            // Single-quotes each string value and appends aiList through List.toString, so a null
            // list prints as null and an empty one as [].
            return "ImageSeriesBean{" +
                    "seriesUuid='" + seriesUuid + '\'' +
                    ", imageCount='" + imageCount + '\'' +
                    ", iconKey='" + iconKey + '\'' +
                    ", seriesDesc='" + seriesDesc + '\'' +
                    ", seriesTime='" + seriesTime + '\'' +
                    ", seriesId='" + seriesId + '\'' +
                    ", aiList=" + aiList +
                    '}';
        }

        /**
         * Static nested inside ImageSeriesBean, so it is referenced as
         * SeriesEntity.ImageSeriesBean.AiListBean; it holds an id, a conclusion text and an int
         * type.
         */
        public static class AiListBean implements Serializable {
            private String id;
            private String conclusion;
            /**
             * Defaults to 0 when the key is absent; nothing here restricts its range or maps it to
             * names.
             */
            private int type;

            public String getConclusion() {
                return conclusion;
            }

            public String getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public void setConclusion(String conclusion) {
                this.conclusion = conclusion;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setType(int type) {
                this.type = type;
            }

            @Override
            public String toString() {
                // Wraps the int type in single quotes like the string fields, so a type of 3
                // prints as type='3'.
                return "AiListBean{" +
                        "id='" + id + '\'' +
                        ", conclusion='" + conclusion + '\'' +
                        ", type='" + type + '\'' +
                        '}';
            }
        }
    }
}
