/*
 * Wraps one boolean fixed at construction, which only toString exposes.
 */
package cn.quaderex.utils.event;

public class BooleanEvent {
    private final boolean flag;

    public BooleanEvent(boolean flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "BooleanEvent{flag=" + flag + '}';
    }
}
