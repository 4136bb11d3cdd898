package cn.quaderex.common2.model;

import java.util.List;

/**
 * Reply of hospital/check: the image types a hospital offers, its departments and the wards the
 * user may see.
 */
public class CheckBean {
    private List<TypeListBean> typeList;
    private List<String> deptList;
    private List<String> authWards;

    public List<TypeListBean> getTypeList() {
        return typeList;
    }

    public List<String> getDeptList() {
        return deptList;
    }

    public List<String> getAuthWards() {
        return authWards;
    }

    /**
     * One image type (modality) and the list it is offered for: operType 0 for the patient list
     * and diagnosis requests, 1 for the others. Equal when both match, so type lists of several
     * hospitals can be intersected.
     */
    public static class TypeListBean {
        private String imageType;
        private int operType;

        public TypeListBean(String imageType, int operType) {
            this.imageType = imageType;
            this.operType = operType;
        }

        public String getImageType() {
            return imageType;
        }

        public int getOperType() {
            return operType;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof TypeListBean)) return false;
            TypeListBean other = (TypeListBean) obj;
            return operType == other.operType
                    && (imageType == null ? other.imageType == null : imageType.equals(other.imageType));
        }

        @Override
        public int hashCode() {
            return (imageType == null ? 0 : imageType.hashCode()) * 31 + operType;
        }

        @Override
        public String toString() {
            return imageType + ":" + operType;
        }
    }
}
