/*
 * Describes one image's pixel size, modality, default window, spacing and pixel value range.
 * imageUuid is the only field with a setter, so it is the one value that app code can assign after
 * the other fields are filled. toString prints every field on one line.
 */
package cn.quaderex.dcmlib.bean;

/**
 * 图像信息，由本地解码库（DcmNative.getImageInfo / getDefultWwAndWl）按字段名填写
 */
public class ImageInfoBean {
    /**
     * Columns give the image width in pixels and rows give the height. The getters keep the s
     * prefix as getsColumns and getsRows.
     */
    private int sColumns;
    private int sRows;
    private String modality;
    private String imageType;
    private String cineRate;
    /**
     * These are the default window width and center. A display maps center ± width/2 onto the grey
     * range, so width 400 with center 40 shows values from -160 to 240.
     */
    private double windowWidth;
    private double windowCenter;
    /** 0 表示文件中没有 */
    private double pixelSpacing;
    /**
     * This is stored separately from pixelSpacing. Each is a single double, so only one spacing
     * per image is held here, not separate row and column values.
     */
    private double imagerPixelSpacing;
    /** 像素值范围（经 Rescale 换算，CT 为 HU） */
    private double sSmallestImgPixValue;
    private double sLargestImgPixValue;
    private String imageUuid;

    public int getsColumns() {
        return sColumns;
    }

    public int getsRows() {
        return sRows;
    }

    public String getModality() {
        return modality;
    }

    public String getImageType() {
        return imageType;
    }

    public String getCineRate() {
        return cineRate;
    }

    public double getWindowWidth() {
        return windowWidth;
    }

    public double getWindowCenter() {
        return windowCenter;
    }

    public double getPixelSpacing() {
        return pixelSpacing;
    }

    public double getImagerPixelSpacing() {
        return imagerPixelSpacing;
    }

    public double getsSmallestImgPixValue() {
        return sSmallestImgPixValue;
    }

    public double getsLargestImgPixValue() {
        return sLargestImgPixValue;
    }

    public String getImageUuid() {
        return imageUuid;
    }

    public void setImageUuid(String imageUuid) {
        this.imageUuid = imageUuid;
    }

    @Override
    public String toString() {
        return "ImageInfoBean{columns=" + sColumns + ", rows=" + sRows + ", modality=" + modality + ", imageType="
                + imageType + ", window=" + windowWidth + "/" + windowCenter + ", pixelSpacing=" + pixelSpacing
                + ", imagerPixelSpacing=" + imagerPixelSpacing + ", range=" + sSmallestImgPixValue + ".."
                + sLargestImgPixValue + ", cineRate=" + cineRate + ", imageUuid=" + imageUuid + "}";
    }
}
