/*
 * Sends tag/message log calls either to Android's Log or, when log2sdk is set, to
 * AVDEngine.log2SDK with tag and message joined as "tag::msg". The d, i, w and e methods pick the
 * destination from log2sdk, while v is controlled by its own flag, log2sdk_v. RtcLogger passes
 * tee3.webrtc log callbacks into these same methods, so WebRTC output follows the same switch.
 */
package cn.priladex.avd;

import android.util.Log;

import tee3.webrtc.Loggable;
import tee3.webrtc.Logging;

public class Tlog {
    /**
     * These match the numeric priority constants of android.util.Log.
     */
    public final static int VERBOSE = 2;
    public final static int DEBUG   = 3;
    public final static int INFO    = 4;
    public final static int WARN    = 5;
    public final static int ERROR   = 6;

    static RtcLogger rtclogger;

    /**
     * Chooses the destination for d, i, w and e: true sends to AVDEngine.log2SDK, false to
     * android.util.Log.
     */
    static boolean log2sdk;
    /**
     * Only v reads this flag; when it is false, v drops the message and returns 0.
     */
    static boolean log2sdk_v;

    private Tlog() {

    }

    public static int d(String tag, String msg) {
        return log2sdk ? sdk_d(tag, msg) : Log.d(tag, msg);
    }

    public static int e(String tag, String msg) {
        return log2sdk ? sdk_e(tag, msg) : Log.e(tag, msg);
    }

    public static void enableLog2SDK(boolean enable) {
        Log.i("Tlog","enableLog2SDK:"+enable);
        log2sdk = enable;
    }

    /**
     * The logger is created on the first call, and the same instance is returned after that.
     */
    public static Loggable getRtcLogger(){
        if(rtclogger == null){
            rtclogger = new RtcLogger();
        }
        return rtclogger;
    }

    public static int i(String tag, String msg) {
        return log2sdk ? sdk_i(tag, msg) : Log.i(tag, msg);
    }

    /**
     * For example, tag "Net" and msg "up" give "Net::up".
     */
    static String mergeTagMsg(String tag, String msg) {
        return tag + "::" + msg;
    }

    /**
     * Debug has no SDK level of its own here, so it is sent as LS_VERBOSE; the SDK paths return 0
     * instead of Log's byte count.
     */
    static int sdk_d(String tag, String msg) {
        String logTag = mergeTagMsg(tag, msg);
        AVDEngine.log2SDK(AVDEngine.LoggingSeverity.LS_VERBOSE, logTag);
        return 0;
    }

    static int sdk_e(String tag, String msg) {
        String logTag = mergeTagMsg(tag, msg);
        AVDEngine.log2SDK(AVDEngine.LoggingSeverity.LS_ERROR, logTag);
        return 0;
    }

    static int sdk_i(String tag, String msg) {
        String logTag = mergeTagMsg(tag, msg);
        AVDEngine.log2SDK(AVDEngine.LoggingSeverity.LS_INFO, logTag);
        return 0;
    }

    static int sdk_v(String tag, String msg) {
        String logTag = mergeTagMsg(tag, msg);
        AVDEngine.log2SDK(AVDEngine.LoggingSeverity.LS_VERBOSE, logTag);
        return 0;
    }

    static int sdk_w(String tag, String msg) {
        String logTag = mergeTagMsg(tag, msg);
        AVDEngine.log2SDK(AVDEngine.LoggingSeverity.LS_WARNING, logTag);
        return 0;
    }

    public static int v(String tag, String msg) {
        if (!log2sdk_v) return 0;
        return log2sdk_v ? sdk_v(tag, msg) : Log.v(tag, msg);
    }

    public static int w(String tag, String msg) {
        return log2sdk ? sdk_w(tag, msg) : Log.w(tag, msg);
    }

    /**
     * Adds a newline and the throwable's stack trace to msg before choosing the destination, so
     * the trace goes out as part of one message.
     */
    public static int e(String tag, String msg, Throwable tr) {
        String msg1 = msg + '\n' + Log.getStackTraceString(tr);
        return log2sdk ? sdk_e(tag, msg1) : Log.e(tag, msg1);
    }

    public static int w(String tag, String msg, Throwable tr) {
        String msg1 = msg + '\n' + Log.getStackTraceString(tr);
        return log2sdk ? sdk_w(tag, msg1) : Log.w(tag, msg1);
    }

    private static class RtcLogger implements tee3.webrtc.Loggable{

        public RtcLogger() {
        }

        @Override
        public void onLogMessage(String message, Logging.Severity severity, String tag) {
            switch (severity){
                case LS_ERROR:
                    Tlog.e(tag,message);
                    break;
                case LS_WARNING:
                    Tlog.w(tag,message);
                    break;
                case LS_INFO:
                    Tlog.i(tag,message);
                    break;
                case LS_VERBOSE:
                    Tlog.d(tag,message);
                    break;
            }
        }
    }
}
