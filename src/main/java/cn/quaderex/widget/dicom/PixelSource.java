package cn.quaderex.widget.dicom;

/**
 * Value queries on the loaded image, which DicomDecoder answers through its native decoder.
 */
public interface PixelSource {

    /**
     * Returns the CT value at the given pixel.
     */
    public int getCtValue(int x, int y);


    /**
     * Measures the CT values inside the rectangle with corners (x0, y0) and (x1, y1).
     */
    public float[] measureRectangle(int x0, int y0, int x1, int y1);

    /**
     * Measures the CT values inside the oval bounded by the corners (x0, y0) and (x1, y1).
     */
    public float[] measureOval(int x0, int y0, int x1, int y1);


}
