/*
 * One participant's tile: a video texture plus two overlays, a user-info panel for when video is
 * off and a bottom bar over the video, each with host badge, hospital text and audio icon.
 * updateCurrentUser fills both overlays from a User and picks the visible one from the user's
 * video flag. setShowVideo makes sure a renderer exists via updateRender and switches overlays by
 * stream id. The VideoRenderer built on the texture is handed out through getRender so a caller
 * can attach it to a stream, and hasVideo reports whether it currently carries a video id.
 */
package cn.quaderex.feitu.activity.videomeet.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.bean.MeetingUserData;
import cn.quaderex.okhttp.GsonHolder;
import cn.priladex.avd.AVDEngine;
import cn.priladex.avd.MVideo;
import cn.priladex.avd.Tlog;
import cn.priladex.avd.User;
import cn.priladex.avd.VideoRenderer;

import com.example.administrator.feituapp.R;

import tee3.webrtc.RendererCommon;
import tee3.webrtc.TextureViewRenderer;

public class ShowMeetingOne extends RelativeLayout {
    private static final String TAG = ShowMeetingOne.class.getName();
    /**
     * Public so callers can reach the texture directly; each renderer from updateRender is built
     * around it.
     */
    public TextureViewRenderer videoView;
    private LinearLayout userInfoLayout;
    private TextView userNameText;
    private ImageView hostImage;
    private TextView hospitalText;
    private ImageView audioImage;
    private LinearLayout videoBottomLayout;
    private ImageView meetingHostImage;
    private TextView meetingHospitalText;
    private ImageView meetingAudioImage;
    private VideoRenderer renderer;
    /**
     * True only after updateRender built a renderer while the engine was working; a call while it
     * was not working resets it to false.
     */
    private boolean rendererReady;
    /**
     * Applied to every new renderer; aspect-fit keeps the whole frame visible inside the view.
     */
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;

    public ShowMeetingOne(Context context) {
        super(context);
        ShowMeetingOne meetingOne = this;
        View view = LayoutInflater.from(context).inflate(R.layout.meeting_one_layout, meetingOne, true);
        bindViews(view);
    }

    public VideoRenderer getRender(){
        return renderer;
    }

    public void setShowVideo(String streamId){
        // Once past this check the engine is working, so the updateRender call below always builds
        // a renderer and renderer is set before the callback is registered.
        if(!AVDEngine.instance().isWorking()){
            return;
        }
        if(!rendererReady){
            updateRender();
        }
        renderer.setFirstFrameCallback(new VideoRenderer.FirstFrameCallback() {
            @Override
            public void onFirstFrameArrived(VideoRenderer videoRenderer) {
                // Posted to the main looper because view visibility may only be changed on the UI
                // thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoView.setVisibility(View.VISIBLE);
                        userInfoLayout.setVisibility(View.GONE);
                        videoBottomLayout.setVisibility(View.VISIBLE);
                    }
                });

            }
        });
        // A non-empty stream id shows the bottom bar at once and an empty or null one shows the
        // info panel; the texture's own visibility is left to the first-frame callback and
        // updateCurrentUser.
        if(!TextUtils.isEmpty(streamId)){
            userInfoLayout.setVisibility(GONE);
            videoBottomLayout.setVisibility(VISIBLE);
        }else {
            userInfoLayout.setVisibility(VISIBLE);
            videoBottomLayout.setVisibility(GONE);
        }
    }

    private void bindViews(View view) {
        userInfoLayout = (LinearLayout) view.findViewById(R.id.hide_userInfo_V);
        userNameText = (TextView) view.findViewById(R.id.hide_user_name_tv);
        hostImage = (ImageView) view.findViewById(R.id.hide_host_img_1);
        hospitalText = (TextView) view.findViewById(R.id.hide_hospital_1);
        audioImage = (ImageView) view.findViewById(R.id.hide_audio_img1);
        videoBottomLayout = (LinearLayout) view.findViewById(R.id.show_video_bottom_V);
        // The bottom bar starts hidden so a new tile shows no video overlay before any status is
        // known.
        videoBottomLayout.setVisibility(GONE);
        meetingHostImage = (ImageView) view.findViewById(R.id.show_host_meeting_2);
        meetingHospitalText = (TextView) view.findViewById(R.id.show_hosptial_2);
        meetingAudioImage = (ImageView) view.findViewById(R.id.show_audio_2);
        videoView = (TextureViewRenderer) view.findViewById(R.id.show_video);
    }

    /**
     * Disposes any previous renderer before building a new one so the texture is driven by one
     * renderer at a time; when the engine is not working it only clears rendererReady and leaves
     * the old renderer reference in place.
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

    public ShowMeetingOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShowMeetingOne meetingOne = this;
        View view = LayoutInflater.from(context).inflate(R.layout.meeting_one_layout, meetingOne, true);
        bindViews(view);
    }


    /**
     * Visibility here follows the user's video status flag regardless of whether frames have
     * arrived, whereas setShowVideo reacts to the stream id.
     */
    public void updateCurrentUser(User user,String manager){
        LogUtils.debug(TAG,"------updataCurrentUser-------"+user.getUserId()+"---------"+manager);
        if(user.getStatus().isVideoOn()){
            userInfoLayout.setVisibility(GONE);
            videoBottomLayout.setVisibility(VISIBLE);
            videoView.setVisibility(VISIBLE);
        }else{
            userInfoLayout.setVisibility(VISIBLE);
            videoBottomLayout.setVisibility(GONE);
            videoView.setVisibility(GONE);
        }
        if(user.getStatus().isAudioOn()){
            audioImage.setSelected(true);
            meetingAudioImage.setSelected(true);
        }else {
            audioImage.setSelected(false);
            meetingAudioImage.setSelected(false);
        }
        // Both host badges show only when this user's id equals the given host id.
        if(user.getUserId().equals(manager)){
            meetingHostImage.setVisibility(VISIBLE);
            hostImage.setVisibility(VISIBLE);
            LogUtils.debug(TAG,"------equals---------");
        }else{
            meetingHostImage.setVisibility(GONE);
            hostImage.setVisibility(GONE);
        }
        String userData = user.getUserData();
        MeetingUserData data = GsonHolder.gson.fromJson(userData, MeetingUserData.class);
        userNameText.setText(user.getUserName());
        String hospital = data == null ? "" : data.getOwnHospitalName(); // a user without profile data
        hospitalText.setText(hospital);
        // The bottom bar joins name and hospital with a space, e.g. name "A" and hospital "B" give
        // "A B"; with no profile data the text ends in a trailing space.
        meetingHospitalText.setText(user.getUserName()+" "+hospital);

    }

    public boolean hasVideo(){
        // A missing renderer and an empty video id both count as no video; VideoGridAdapter checks
        // this before detaching and disposing a tile's renderer.
        String videoId = renderer == null?null:renderer.getVideoId();
        return !TextUtils.isEmpty(videoId);
    }
}
