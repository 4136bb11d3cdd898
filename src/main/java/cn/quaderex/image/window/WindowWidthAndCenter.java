/*
 * Holds display settings for one image: window width and center, inversion, rotation, and
 * horizontal and vertical flips. Each is read and written through plain accessors with no range
 * checks.
 */
package cn.quaderex.image.window;

/**
 * 窗宽窗位块
 */
public class WindowWidthAndCenter {
    private float windowWidth;
    private float windowCenter;
    private boolean invert;
    private float rotation;

    private boolean hflip;
    private boolean vflip;

    /**
     * Width and center are stored as floats but set only from ints, so a value such as 40.5 cannot
     * be given through these setters.
     */
    public void setWindowCenter(int windowCenter) {
        this.windowCenter = windowCenter;
    }
    public void setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
    }

    public float getWindowWidth() {
        return windowWidth;
    }

    public boolean isHflip() {
        return hflip;
    }

    public boolean isInvert() {
        return invert;
    }

    public boolean isVflip() {
        return vflip;
    }

    @Override
    public String toString() {
        // Yields a key and an object, '"WindowWidthAndCenter": {...}', not a complete JSON
        // document, so it must sit inside an enclosing object to parse.
        return  "\"WindowWidthAndCenter\": {" +
                "\"windowWidth\": " + windowWidth +
                ", \"windowCenter\": " + windowCenter +
                ", \"isInvert\": " + invert +
                ", \"rotation\": "+rotation +
                ", \"hflip\": " + hflip +
                ", \"vflip\": " + vflip +
                '}';
    }

    public float getRotation() {
        return rotation;
    }

    public float getWindowCenter() {
        return windowCenter;
    }

    public void setVflip(boolean vflip) {
        this.vflip = vflip;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setInvert(boolean invert) {
        this.invert = invert;
    }

    public void setHflip(boolean hflip) {
        this.hflip = hflip;
    }
}
