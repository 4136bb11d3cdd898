package cn.priladex.avd;

import tee3.webrtc.RendererCommon;
import tee3.webrtc.TextureViewRenderer;

/**
 * Stand-in for the AVD SDK's video renderer (see AVDEngine): binds a camera or screen stream to
 * a TextureViewRenderer. No frames are decoded; binding a stream counts as its first frame.
 */
public class VideoRenderer {
    private final TextureViewRenderer view;
    private RendererCommon.ScalingType scalingType;
    private boolean autoRotation;
    private FirstFrameCallback firstFrameCallback;
    private String videoId;
    private boolean disposed;

    public VideoRenderer(TextureViewRenderer view) {
        this.view = view;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setAutoRotation(boolean autoRotation) {
        this.autoRotation = autoRotation;
    }

    public void setFirstFrameCallback(FirstFrameCallback callback) {
        this.firstFrameCallback = callback;
    }

    public String getVideoId() {
        return videoId;
    }

    public void dispose() {
        disposed = true;
        videoId = null;
    }

    void attach(String streamId) {
        videoId = disposed ? null : streamId;
        if (videoId != null) {
            AVDEngine.post(() -> {
                if (firstFrameCallback != null && videoId != null) {
                    firstFrameCallback.onFirstFrameArrived(this);
                }
            });
        }
    }

    public interface FirstFrameCallback {
        void onFirstFrameArrived(VideoRenderer renderer);
    }
}
