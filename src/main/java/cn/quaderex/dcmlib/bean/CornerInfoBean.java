/*
 * Holds the patient, study, series and image tag values as plain strings. The class has only
 * getters and no setters or constructor, so the values are assigned outside the Java code shown
 * here. Any field that was not assigned stays null.
 */
package cn.quaderex.dcmlib.bean;

/**
 * 四角信息（患者、检查、序列、图像的标签值），由本地解码库（DcmNative.getCornerInfo）按字段名填写
 */
public class CornerInfoBean {
    /**
     * Every value is kept as raw text. Numeric tags such as slice thickness, kVp and tube current
     * are not parsed here, so callers convert them and must handle null.
     */
    private String modality;
    private String patientName;
    private String patientId;
    private String patientSex;
    private String patientAge;
    /**
     * Date and time are stored as separate strings, and any formatting or combining of them is
     * left to the caller.
     */
    private String studyDate;
    private String studyTime;
    private String institutionName;
    private String manufacturer;
    private String seriesDescription;
    private String seriesNumber;
    private String instanceNumber;
    private String sliceThickness;
    private String sliceLocation;
    private String kvp;
    private String xRayTubeCurrent;

    public String getModality() {
        return modality;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getStudyDate() {
        return studyDate;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getSeriesDescription() {
        return seriesDescription;
    }

    public String getSeriesNumber() {
        return seriesNumber;
    }

    public String getInstanceNumber() {
        return instanceNumber;
    }

    public String getSliceThickness() {
        return sliceThickness;
    }

    public String getSliceLocation() {
        return sliceLocation;
    }

    public String getKvp() {
        return kvp;
    }

    public String getXRayTubeCurrent() {
        return xRayTubeCurrent;
    }
}
