package tee3.webrtc;

/**
 * Stand-in for the AVD media SDK's WebRTC log sink (not available here): receives the media
 * layer's log lines. The stand-in engine has no media layer, so only the app's own Tlog uses it.
 */
public interface Loggable {
    void onLogMessage(String message, Logging.Severity severity, String tag);
}
