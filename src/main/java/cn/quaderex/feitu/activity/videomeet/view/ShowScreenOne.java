/*
 * A single video tile with no user overlays: it inflates one texture view, builds a VideoRenderer
 * on it through updateRender, and setShowVideo makes sure a renderer exists and keeps the texture
 * visible once the first frame arrives. getRender hands the renderer to a caller for attaching to
 * a stream, and hasVideo reports whether it carries a video id.
 */
package cn.quaderex.feitu.activity.videomeet.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.quaderex.common2.util.LogUtils;
import cn.priladex.avd.AVDEngine;
import cn.priladex.avd.MVideo;
import cn.priladex.avd.Tlog;
import cn.priladex.avd.VideoRenderer;

import com.example.administrator.feituapp.R;

import tee3.webrtc.RendererCommon;
import tee3.webrtc.TextureViewRenderer;

public class ShowScreenOne extends RelativeLayout {
    private static final String TAG = ShowMeetingOne.class.getName();
    public TextureViewRenderer videoView;
    private VideoRenderer renderer;
    /**
     * Set only by updateRender: true after a renderer was built, false after a call made while the
     * engine was not working.
     */
    private boolean rendererReady;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;

    public ShowScreenOne(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.meeting_screen_one_layout, this, true);
        bindViews(view);
    }


    public ShowScreenOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.meeting_screen_one_layout, this, true);
        bindViews(view);

    }


    private void bindViews(View view){
        videoView = (TextureViewRenderer) view.findViewById(R.id.show_video);
        // The texture is visible from the start, since there are no overlays to switch here.
        videoView.setVisibility(View.VISIBLE);
    }

    /**
     * Disposes any previous renderer before replacing it so one renderer drives the texture at a
     * time; scaling and auto-rotation are applied to each new one.
     */
    public void updateRender() {
        if (!AVDEngine.instance().isWorking()) {
            rendererReady = false;
            LogUtils.debug(TAG, "updateRender() -> AVDEngine is not working!");
            return;
        }
        if (renderer != null) {
            Tlog.i(TAG, "updateRender() -> has disposed!");
            renderer.dispose();
        }
        renderer = new VideoRenderer(videoView);
        renderer.setScalingType(scalingType);
        renderer.setAutoRotation(MVideo.isAutoRotation());

        LogUtils.debug(TAG, "updateRender() -> T3VideoView: " + hashCode() + ", render: " + renderer.hashCode() + ", glView: " + videoView.hashCode());
        rendererReady = true;
    }

    public VideoRenderer getRender(){
        return renderer;
    }

    public void setShowVideo(String streamId){
        // Past this check the engine is working, so updateRender below is sure to build a renderer
        // before the callback is set; the stream id is not otherwise used.
        if(!AVDEngine.instance().isWorking()){
            return;
        }
        if(!rendererReady){
            updateRender();
        }
        renderer.setFirstFrameCallback(new VideoRenderer.FirstFrameCallback() {
            @Override
            public void onFirstFrameArrived(VideoRenderer videoRenderer) {
                // Posted to the main looper because views may only be changed on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoView.setVisibility(View.VISIBLE);
                    }
                });

            }
        });

    }

    public boolean hasVideo(){
        // A null renderer and an empty video id both give false.
        String videoId = renderer == null?null:renderer.getVideoId();
        return !TextUtils.isEmpty(videoId);
    }
}
