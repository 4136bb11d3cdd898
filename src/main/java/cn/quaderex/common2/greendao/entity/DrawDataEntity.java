/*
 * Holds one row of the DRAW_DATA_ENTITY table: an id assigned on insert, the study, series and
 * image identifiers as plain strings, and the drawn content as a byte array that DrawDataEntityDao
 * stores unchanged in a BLOB column.
 */
package cn.quaderex.common2.greendao.entity;

/**
 * The annotations drawn on one image of a series, as the bytes of a serialized DrawData.
 */
public class DrawDataEntity {
    /**
     * Null until the row is inserted; DrawDataEntityDao then writes the new row id back here.
     */
    private Long id;
    private String studyUuid;
    private String seriesUuId;
    private String imageUuid;
    private byte[] drawData;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStudyUuid() {
        return studyUuid;
    }

    public void setStudyUuid(String studyUuid) {
        this.studyUuid = studyUuid;
    }

    public String getSeriesUuId() {
        return seriesUuId;
    }

    public void setSeriesUuId(String seriesUuId) {
        this.seriesUuId = seriesUuId;
    }

    public String getImageUuid() {
        return imageUuid;
    }

    public void setImageUuid(String imageUuid) {
        this.imageUuid = imageUuid;
    }

    public byte[] getDrawData() {
        return drawData;
    }

    public void setDrawData(byte[] drawData) {
        this.drawData = drawData;
    }
}
