/*
 * Serializable holder for real-name verification details: the person's name, ID card number,
 * nationality, hospital code and section, plus string fields for a photo, both ID card sides, a
 * certificate and a positional title. It contains no logic beyond getters, setters, toString and
 * two constructors, so any validation has to happen in the code that fills it.
 */
package cn.quaderex.feitu.user;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization uses one computed from the class shape;
 * adding or renaming fields changes it. Without equals or hashCode, two instances compare by
 * identity only.
 */
public class RealEntity implements Serializable {

    private String certificateKey;
    private String idCardBackKey;
    private String idCardFrontKey;
    /**
     * Kept as a String, so leading zeros and letters in the number are preserved exactly.
     */
    private String idCardNo;
    private String name;
    private String nationalityId;
    private String ownHospitalCode;
    private String ownSectionId;
    private String photoKey;
    /**
     * Distinct from postiontitleKey below: one holds an id, the other its own key value, and both
     * are carried independently.
     */
    private String positionalTitleId;
    /**
     * Spelled postiontitleKey, and the getter and setter use the same spelling. Renaming the field
     * changes the bean property name and the serialized form.
     */
    private String postiontitleKey;

    /**
     * Leaves all eleven fields null until a setter fills them.
     */
    public RealEntity() {
    }
    public String getCertificateKey() {
        return certificateKey;
    }

    public String getIdCardBackKey() {
        return idCardBackKey;
    }

    public String getIdCardFrontKey() {
        return idCardFrontKey;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getName() {
        return name;
    }

    public String getNationalityId() {
        return nationalityId;
    }

    public String getOwnHospitalCode() {
        return ownHospitalCode;
    }

    public String getOwnSectionId() {
        return ownSectionId;
    }

    public String getPhotoKey() {
        return photoKey;
    }

    public String getPositionalTitleId() {
        return positionalTitleId;
    }

    public String getPostiontitleKey() {
        return postiontitleKey;
    }

    /**
     * None of the setters validate anything; null and empty strings are stored as given.
     */
    public void setCertificateKey(String certificateKey) {
        this.certificateKey = certificateKey;
    }

    public void setIdCardBackKey(String idCardBackKey) {
        this.idCardBackKey = idCardBackKey;
    }

    public void setIdCardFrontKey(String idCardFrontKey) {
        this.idCardFrontKey = idCardFrontKey;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNationalityId(String nationalityId) {
        this.nationalityId = nationalityId;
    }

    public void setOwnHospitalCode(String ownHospitalCode) {
        this.ownHospitalCode = ownHospitalCode;
    }

    public void setOwnSectionId(String ownSectionId) {
        this.ownSectionId = ownSectionId;
    }

    public void setPhotoKey(String photoKey) {
        this.photoKey = photoKey;
    }

    public void setPositionalTitleId(String positionalTitleId) {
        this.positionalTitleId = positionalTitleId;
    }

    public void setPostiontitleKey(String postiontitleKey) {
        this.postiontitleKey = postiontitleKey;
    }

    @Override
    public String toString() {
        // Lists all eleven fields, starting with name and idCardNo, so the ID number appears in
        // full in any log that prints this object. Null fields print as null inside quotes.
        return "RealEntity{" +
                "name='" + name + '\'' +
                ", idCardNo='" + idCardNo + '\'' +
                ", nationalityId='" + nationalityId + '\'' +
                ", ownHospitalCode='" + ownHospitalCode + '\'' +
                ", ownSectionId='" + ownSectionId + '\'' +
                ", photoKey='" + photoKey + '\'' +
                ", idCardFrontKey='" + idCardFrontKey + '\'' +
                ", idCardBackKey='" + idCardBackKey + '\'' +
                ", certificateKey='" + certificateKey + '\'' +
                ", postiontitleKey='" + postiontitleKey + '\'' +
                ", positionalTitleId='" + positionalTitleId + '\'' +
                '}';
    }

    /**
     * The parameter order is not the field declaration order: name and idCardNo come first, and
     * postiontitleKey comes just before positionalTitleId. Since all eleven parameters are
     * Strings, swapped arguments still compile, so check the order at every call.
     */
    public RealEntity(String name, String idCardNo, String nationalityId, String ownHospitalCode, String ownSectionId, String photoKey, String idCardFrontKey, String idCardBackKey, String certificateKey, String postiontitleKey, String positionalTitleId) {
        this.name = name;
        this.idCardNo = idCardNo;
        this.nationalityId = nationalityId;
        this.ownHospitalCode = ownHospitalCode;
        this.ownSectionId = ownSectionId;
        this.photoKey = photoKey;
        this.idCardFrontKey = idCardFrontKey;
        this.idCardBackKey = idCardBackKey;
        this.certificateKey = certificateKey;
        this.postiontitleKey = postiontitleKey;
        this.positionalTitleId = positionalTitleId;
    }
}
