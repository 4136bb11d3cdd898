/*
 * Holds a message and a flag, both fixed at construction; the class has no accessors for them.
 */
package cn.quaderex.utils.event;

public class StringEvent<T> {
    private final String message;
    private final boolean flag;

    public StringEvent(String message, boolean flag) {
        this.message = message;
        this.flag = flag;
    }
}
