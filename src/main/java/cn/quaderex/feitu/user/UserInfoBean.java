/*
 * Serializable profile of the logged-in user, which UserShared keeps as JSON: identity and contact
 * data, audit status, home hospital and section, two hospital lists, the authorized functions with
 * their APIs, and several int or boolean flags. Static nested classes model the list elements.
 * AreaHospitalsBean groups hospitals under a zone, while HpListBean is a flat hospital entry.
 * ApiAuthority turns authorizeFuncs into permission maps, and UserShared searches the hospital
 * lists and reads auditingStatus and shareSwitch. The class holds no logic beyond accessors.
 */
package cn.quaderex.feitu.user;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so the implicit no-arg one leaves strings and lists null, ints 0 and
 * qcDoctor false. UserShared.getUserInfo returns exactly such a blank bean when nothing can be
 * loaded. Without a serialVersionUID, any field change alters the serialized form.
 */
public class UserInfoBean implements Serializable {

    /**
     * Primitive int, so a value missing from the source data reads as 0, not null. The same holds
     * for lockScreenTime, shareSwitch, wechatBind and the nested level fields.
     */
    private int age;
    /**
     * Status code string. UserShared.isRealNameAuthenticationPassed accepts only "2" and "4", and
     * setUserState copies the value into UserShared's userState.
     */
    private String auditingStatus;
    private String auditingStatusName;
    private String certificateKey;
    private String email;
    private String esignature;
    private String gender;
    private String habit;
    private String hsDelFlag;
    private String idCardBackKey;
    private String idCardFrontKey;
    private String idNo;
    private String introduce;
    private String lastLoginIp;
    private String lastLoginTime;
    private int lockScreenTime;
    /**
     * When a profile is saved with this empty, UserShared fills it from the phone remembered at
     * login.
     */
    private String mobile;
    private String name;
    private String nationalityId;
    private String nationalityName;
    private String ownHospitalCode;
    private String ownHospitalName;
    private String ownSection;
    private String ownSectionId;
    private String photoKey;
    private String positionalTitleId;
    private String positionalTitleName;
    /**
     * Spelled postiontitleKey, matching RealEntity. When mapped to JSON by field name, the
     * property carries this spelling too.
     */
    private String postiontitleKey;
    private String skill;
    /**
     * UserShared.login reads it and stores it separately as the access token. It also stays inside
     * the profile JSON that UserShared saves.
     */
    private String token;
    private String userId;

    /**
     * Two levels: zones, each with its own hospital list. UserShared.includedInAreaHospitals
     * searches every level and skips null lists. For Java serialization to succeed, the list
     * objects assigned here must themselves be serializable.
     */
    private List<AreaHospitalsBean> areaHospitals;
    /**
     * A flat hospital list with the same fields as AreaHospitalListBean but typed as HpListBean.
     * UserShared.includedInAuthHospitals searches it and never looks into areaHospitals.
     */
    private List<HpListBean> authHospitals;
    /**
     * Input for ApiAuthority.setApiAuthority: each entry's funcID becomes a first-level permission
     * and each non-empty apiAlias a second-level one. A null list clears all permissions there.
     */
    private List<AuthorizeFuncsBean> authorizeFuncs;

    /**
     * Sole input of ApiAuthority.getDcDoctorPermission. Its getter is named isQcDoctor, following
     * the bean convention for boolean properties.
     */
    private boolean qcDoctor;
    /**
     * UserShared.saveUserInfo keeps the already cached profile's value over the incoming one,
     * while saveLoginUserInfo takes the incoming value as is.
     */
    private int shareSwitch;
    private int wechatBind;

    private List<String> operationList;

    public int getAge() {
        return age;
    }

    /**
     * Returns the stored list itself, not a copy. A caller's changes alter this profile, and they
     * reach storage if UserShared saves this cached object again.
     */
    public List<AreaHospitalsBean> getAreaHospitals() {
        return areaHospitals;
    }

    public String getAuditingStatus() {
        return auditingStatus;
    }

    public String getAuditingStatusName() {
        return auditingStatusName;
    }

    public List<HpListBean> getAuthHospitals() {
        return authHospitals;
    }

    public List<AuthorizeFuncsBean> getAuthorizeFuncs() {
        return authorizeFuncs;
    }

    public String getCertificateKey() {
        return certificateKey;
    }

    public String getEmail() {
        return email;
    }

    public String getEsignature() {
        return esignature;
    }

    public String getGender() {
        return gender;
    }

    public String getHabit() {
        return habit;
    }

    public String getHsDelFlag() {
        return hsDelFlag;
    }

    public String getIdCardBackKey() {
        return idCardBackKey;
    }

    public String getIdCardFrontKey() {
        return idCardFrontKey;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getLastLoginIp() {
        return lastLoginIp;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public int getLockScreenTime() {
        return lockScreenTime;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNationalityId() {
        return nationalityId;
    }

    public String getNationalityName() {
        return nationalityName;
    }

    public List<String> getOperationList() {
        return operationList;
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

    public String getOwnSectionId() {
        return ownSectionId;
    }

    public String getPhotoKey() {
        return photoKey;
    }

    public String getPositionalTitleId() {
        return positionalTitleId;
    }

    public String getPositionalTitleName() {
        return positionalTitleName;
    }

    public String getPostiontitleKey() {
        return postiontitleKey;
    }

    public int getShareSwitch() {
        return shareSwitch;
    }

    public String getSkill() {
        return skill;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public int getWechatBind() {
        return wechatBind;
    }

    /**
     * Boolean getter named with "is", so bean-style mappers expose the property as qcDoctor.
     */
    public boolean isQcDoctor() {
        return qcDoctor;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAreaHospitals(List<AreaHospitalsBean> areaHospitals) {
        this.areaHospitals = areaHospitals;
    }

    public void setAuditingStatus(String auditingStatus) {
        this.auditingStatus = auditingStatus;
    }

    public void setAuditingStatusName(String auditingStatusName) {
        this.auditingStatusName = auditingStatusName;
    }

    public void setAuthHospitals(List<HpListBean> authHospitals) {
        this.authHospitals = authHospitals;
    }

    public void setAuthorizeFuncs(List<AuthorizeFuncsBean> authorizeFuncs) {
        this.authorizeFuncs = authorizeFuncs;
    }

    public void setCertificateKey(String certificateKey) {
        this.certificateKey = certificateKey;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEsignature(String esignature) {
        this.esignature = esignature;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHabit(String habit) {
        this.habit = habit;
    }

    public void setHsDelFlag(String hsDelFlag) {
        this.hsDelFlag = hsDelFlag;
    }

    public void setIdCardBackKey(String idCardBackKey) {
        this.idCardBackKey = idCardBackKey;
    }

    public void setIdCardFrontKey(String idCardFrontKey) {
        this.idCardFrontKey = idCardFrontKey;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setLastLoginIp(String lastLoginIp) {
        this.lastLoginIp = lastLoginIp;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLockScreenTime(int lockScreenTime) {
        this.lockScreenTime = lockScreenTime;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNationalityId(String nationalityId) {
        this.nationalityId = nationalityId;
    }

    public void setNationalityName(String nationalityName) {
        this.nationalityName = nationalityName;
    }

    public void setOperationList(List<String> operationList) {
        this.operationList = operationList;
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

    public void setOwnSectionId(String ownSectionId) {
        this.ownSectionId = ownSectionId;
    }

    public void setPhotoKey(String photoKey) {
        this.photoKey = photoKey;
    }

    public void setPositionalTitleId(String positionalTitleId) {
        this.positionalTitleId = positionalTitleId;
    }

    public void setPositionalTitleName(String positionalTitleName) {
        this.positionalTitleName = positionalTitleName;
    }

    public void setPostiontitleKey(String postiontitleKey) {
        this.postiontitleKey = postiontitleKey;
    }

    /**
     * Changing this flag takes effect immediately for ApiAuthority.getDcDoctorPermission when this
     * object is UserShared's cached profile.
     */
    public void setQcDoctor(boolean qcDoctor) {
        this.qcDoctor = qcDoctor;
    }

    public void setShareSwitch(int shareSwitch) {
        this.shareSwitch = shareSwitch;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWechatBind(int wechatBind) {
        this.wechatBind = wechatBind;
    }

    /**
     * A zone name with its hospitals. It is static, so instances can be created without an
     * enclosing UserInfoBean, as a deserializer needs.
     */
    public static class AreaHospitalsBean implements Serializable {

        private String zoneName;
        /**
         * May be null; includedInAreaHospitals skips a zone whose list is null.
         */
        private List<AreaHospitalListBean> areaHospitalList;

        public List<AreaHospitalListBean> getAreaHospitalList() {
            return areaHospitalList;
        }

        public String getZoneName() {
            return zoneName;
        }

        public void setAreaHospitalList(List<AreaHospitalListBean> areaHospitalList) {
            this.areaHospitalList = areaHospitalList;
        }

        public void setZoneName(String zoneName) {
            this.zoneName = zoneName;
        }

        /**
         * Hospital entry inside a zone. includedInAreaHospitals compares hospitalCode with equals,
         * so a match needs identical case and whitespace.
         */
        public static class AreaHospitalListBean implements Serializable {

            private String hospitalCode;
            private String hospitalName;
            /**
             * Carried as data only. No shown code reads it, and it defaults to 0.
             */
            private int level;

            public String getHospitalCode() {
                return hospitalCode;
            }

            public String getHospitalName() {
                return hospitalName;
            }

            public int getLevel() {
                return level;
            }

            public void setHospitalCode(String hospitalCode) {
                this.hospitalCode = hospitalCode;
            }

            public void setHospitalName(String hospitalName) {
                this.hospitalName = hospitalName;
            }

            public void setLevel(int level) {
                this.level = level;
            }
        }
    }

    /**
     * Entry of authHospitals. Although its fields match AreaHospitalListBean, it is a separate
     * type, so neither can be passed where the other is expected.
     */
    public static class HpListBean implements Serializable {

        private String hospitalCode;
        private String hospitalName;
        private int level;

        /**
         * Compared with equals by includedInAuthHospitals. A null code here never matches, since
         * the call runs on the searched code, not on this value.
         */
        public String getHospitalCode() {
            return hospitalCode;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public int getLevel() {
            return level;
        }

        public void setHospitalCode(String hospitalCode) {
            this.hospitalCode = hospitalCode;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    /**
     * One authorized function. ApiAuthority reads only funcID and apiRsForFunc; genre, level, name
     * and type are carried as data.
     */
    public static class AuthorizeFuncsBean implements Serializable {

        private int funcGenre;
        /**
         * ApiAuthority stores it as its decimal string, e.g. 205 becomes "205", and
         * getFirstApiPermission converts the same way on lookup. A missing value reads as 0, so it
         * grants function "0".
         */
        private int funcID;
        private int funcLevel;
        private String funcName;
        private int funcType;
        /**
         * May be null, in which case ApiAuthority grants only the function itself and no API
         * aliases.
         */
        private List<ApiRsForFuncBean> apiRsForFunc;

        public List<ApiRsForFuncBean> getApiRsForFunc() {
            return apiRsForFunc;
        }

        public int getFuncGenre() {
            return funcGenre;
        }

        public int getFuncID() {
            return funcID;
        }

        public int getFuncLevel() {
            return funcLevel;
        }

        public String getFuncName() {
            return funcName;
        }

        public int getFuncType() {
            return funcType;
        }

        public void setApiRsForFunc(List<ApiRsForFuncBean> apiRsForFunc) {
            this.apiRsForFunc = apiRsForFunc;
        }

        public void setFuncGenre(int funcGenre) {
            this.funcGenre = funcGenre;
        }

        public void setFuncID(int funcID) {
            this.funcID = funcID;
        }

        public void setFuncLevel(int funcLevel) {
            this.funcLevel = funcLevel;
        }

        public void setFuncName(String funcName) {
            this.funcName = funcName;
        }

        public void setFuncType(int funcType) {
            this.funcType = funcType;
        }

        /**
         * One API attached to a function. Only apiAlias feeds the permission map, and only when it
         * is non-empty.
         */
        public static class ApiRsForFuncBean implements Serializable {

            /**
             * Key of ApiAuthority's second-level map. The same alias under several functions
             * collapses into a single true entry.
             */
            private String apiAlias;
            private String apiID;
            private String apiName;
            private String apiUrl;
            /**
             * Primitive int, unlike the String apiID above, so a missing value reads as 0.
             */
            private int funcApiId;

            public String getApiAlias() {
                return apiAlias;
            }

            public String getApiID() {
                return apiID;
            }

            public String getApiName() {
                return apiName;
            }

            public String getApiUrl() {
                return apiUrl;
            }

            public int getFuncApiId() {
                return funcApiId;
            }

            public void setApiAlias(String apiAlias) {
                this.apiAlias = apiAlias;
            }

            public void setApiID(String apiID) {
                this.apiID = apiID;
            }

            public void setApiName(String apiName) {
                this.apiName = apiName;
            }

            public void setApiUrl(String apiUrl) {
                this.apiUrl = apiUrl;
            }

            public void setFuncApiId(int funcApiId) {
                this.funcApiId = funcApiId;
            }
        }
    }
}
