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
     * Measures the CT values inside the given rectangle.
     */
    public float[] measureRectangle(int X, int Y, int width, int height);

    /**
     * Measures the CT values inside the given oval.
     */
    public float[] measureOval(int x0, int y0, int x1, int y1);


}
