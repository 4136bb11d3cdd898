package tee3.webrtc;

/** Stand-in for the AVD media SDK's renderer settings (the SDK is not available here). */
public class RendererCommon {
    public enum ScalingType { SCALE_ASPECT_FIT }
}
