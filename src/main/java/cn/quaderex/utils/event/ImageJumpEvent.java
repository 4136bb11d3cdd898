/*
 * Carries one int index, set at construction and read back unchanged.
 */
package cn.quaderex.utils.event;

public class ImageJumpEvent {
    private final int index;

    public ImageJumpEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
