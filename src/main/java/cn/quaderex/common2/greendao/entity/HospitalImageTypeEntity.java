/*
 * Holds one row of HOSPITAL_IMAGE_TYPE_ENTITY: a hospital code plus three lists, the CheckBean
 * type list and two string lists. HospitalImageTypeEntityDao turns the lists into text columns
 * through converters and back on read.
 */
package cn.quaderex.common2.greendao.entity;

import cn.quaderex.common2.model.CheckBean;

import java.util.List;

/**
 * The hospital/check reply of one hospital (image types, departments, wards), kept so that the
 * search asks the server once per hospital.
 */
public class HospitalImageTypeEntity {
    private Long id;
    private String hospitalCode;
    private List<CheckBean.TypeListBean> typeList;
    private List<String> deptList;
    private List<String> authWards;

    /**
     * Used by the DAO when reading rows; all fields start null.
     */
    public HospitalImageTypeEntity() {
    }

    /**
     * Leaves id null, so saving this object inserts a new row and receives its id afterwards. The
     * lists are kept by reference, not copied.
     */
    public HospitalImageTypeEntity(String hospitalCode, List<CheckBean.TypeListBean> typeList, List<String> deptList, List<String> authWards) {
        this.hospitalCode = hospitalCode;
        this.typeList = typeList;
        this.deptList = deptList;
        this.authWards = authWards;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public List<CheckBean.TypeListBean> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<CheckBean.TypeListBean> typeList) {
        this.typeList = typeList;
    }

    public List<String> getDeptList() {
        return deptList;
    }

    public void setDeptList(List<String> deptList) {
        this.deptList = deptList;
    }

    public List<String> getAuthWards() {
        return authWards;
    }

    public void setAuthWards(List<String> authWards) {
        this.authWards = authWards;
    }

    @Override
    public String toString() {
        // Prints only the hospital code and type list; id and the other two lists are left out.
        return "HospitalImageTypeEntity{hospitalCode='" + hospitalCode + "', typeList=" + typeList + '}';
    }
}
