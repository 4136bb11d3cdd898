package cn.quaderex.utils.event;

/**
 * A tag naming the poster and an int, read as a page position (getPosition) or index (getIndex).
 */
public class StringIntEvent {
    private final String tag;
    private final int position;

    public StringIntEvent(String tag, int position) {
        this.tag = tag;
        this.position = position;
    }

    public String getTag() {
        return tag;
    }

    public int getPosition() {
        return position;
    }

    public int getIndex() {
        return position;
    }
}
