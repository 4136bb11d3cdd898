/*
 * Carries one int value, set at construction and read through getValue.
 */
package cn.quaderex.utils.event;

public class IntEvent<T> {
    private final int value;

    public IntEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
