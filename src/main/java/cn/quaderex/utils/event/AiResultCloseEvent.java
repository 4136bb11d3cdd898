package cn.quaderex.utils.event;

/**
 * Posted when the AI result overlay is closed while it is still playing: index is the series
 * position it was opened for, closeAll means its progress shows again on the next open.
 */
public class AiResultCloseEvent {
    public int index;
    public boolean closeAll;
}
