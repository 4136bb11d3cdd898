/*
 * Static viewer state for playback position, speed, rotation, flips and display toggles, shared
 * across the process; fps and frameInterval are separate fields and nothing here derives one from
 * the other.
 */
package app.gesture.shape;

/**
 * 看图界面的全局播放与显示状态
 */
public class PlayState {
    /** 当前图像序号 */
    public static int index;
    /** 最后一张图像的序号 */
    public static int maxIndex;
    /** 播放帧率与每帧间隔（毫秒） */
    public static int fps;
    public static int frameInterval;
    /** 速度条的最大值：帧率 1..30（同帧率输入的上限），进度为帧率减一 */
    public static int maxSpeed = 29;
    public static int highlightIndex = -1;
    /** 旋转角度（度） */
    public static float rotation;
    public static boolean verticalFlip;
    public static boolean horizontalFlip;
    /** 每个序列首张图像显示后读一次绘图缓存 */
    public static boolean needReadDrawCache = true;
    public static boolean autoPlay;
    public static boolean labelVisible;
    public static boolean rotateEnabled;
}
