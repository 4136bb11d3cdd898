package tee3.webrtc;

/** Stand-in for the AVD media SDK's WebRTC log levels (the SDK is not available here). */
public class Logging {
    public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR }
}
