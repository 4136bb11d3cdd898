/*
 * Holds one boolean fixed at construction; the class has no accessor for it.
 */
package cn.quaderex.utils.event;

public class BooleanFlagEvent {
    private final boolean flag;

    public BooleanFlagEvent(boolean flag) {
        this.flag = flag;
    }
}
