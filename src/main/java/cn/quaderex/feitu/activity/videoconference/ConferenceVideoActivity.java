/*
 * Runs the in-call screen of a video conference on the shared CCIWebRTCSdk instance held by
 * AppController. It reads the camera and microphone choices and the room number from the launch
 * intent, switches audio to communication mode with the speaker on, and has the SDK render into a
 * GLSurfaceView that is the first page of a ViewPager. When the SDK reports shared data video, a
 * second page is added and shown, and it is removed again when sharing ends. Buttons toggle
 * camera, microphone and speaker, and dragging moves the self-view picture-in-picture. onDestroy
 * restores the saved audio mode and disconnects the SDK.
 */
package cn.quaderex.feitu.activity.videoconference;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.AppController;
import cn.quaderex.feitu.adapter.ImagePagerAdapter;
import cn.quaderex.feitu.animation.ViewSlideAnimator;
import cn.quaderex.feitu.bean.VideoParams;
import cn.quaderex.feitu.security.AudioRouter;
import cn.quaderex.feitu.view.CirclePageIndicator;
import cn.quaderex.util.ErrorCodeUtils;
import cn.quaderex.widget.TimeTextView;

import com.cci.webrtcsdk.CCIWebRTCSdk;
import com.cci.webrtcsdk.EnumUtils;
import com.cci.webrtcsdk.OnCCIWebRTCEvent;
import com.cci.webrtcsdk.Participant;
import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class ConferenceVideoActivity extends AppCompatActivity implements OnCCIWebRTCEvent, View.OnClickListener, View.OnTouchListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = ConferenceVideoActivity.class.getSimpleName();

    private CCIWebRTCSdk webRtcSdk;
    private ViewPager dataViewPager;
    private ImagePagerAdapter pagerAdapter;
    private ImageView switchCameraButton;
    private ImageView closeButton;
    private Button handsFreeButton;
    private Button micButton;
    private Button cameraButton;
    private TextView roomNumText;
    private TimeTextView startTimeView;
    private View bottomPanel, bottomPanelSecond, topPanel;
    private AudioRouter audioRouter;


    /**
     * Starts true because startCall turns the speaker on; toggleHandsFree flips this flag together
     * with the audio route.
     */
    private boolean handsFreeOn = true;
    /**
     * Set from the launch intent; after that the toggle methods flip it only when the SDK reports
     * success.
     */
    private boolean micOn;
    private boolean cameraOn;
    /**
     * Self-view position and size are whole percentages of the video surface, the units
     * moveSelfView takes; the initial 0, 0 and 25 match the call in startCall.
     */
    private int videoPosX = 0;
    private int videoPosY = 0;
    private int videoSizePercent = 25;
    /**
     * Set on ACTION_DOWN when the finger lands inside the self-view; MOVE events drag the view
     * only while it is true.
     */
    private boolean touchInBounds = false;
    private boolean touchEnabled = true;
    /**
     * Audio mode in force before the call, restored in onDestroy.
     */
    private int previousAudioMode;
    /**
     * Pixel distance from the self-view's top-left corner to the finger, kept so the view does not
     * jump to put its corner under the finger.
     */
    private int touchOffsetX = 0;
    private int touchOffsetY = 0;
    private GLSurfaceView videoSurface;
    /**
     * Black view handed to the SDK for the shared data stream; it sits in pageViews only while
     * sharing is active.
     */
    private ImageView dataPlaceholderView;
    /**
     * Backing list of the pager adapter: index 0 is the video surface added in initView, and index
     * 1 is the data view while sharing is active.
     */
    private List<View> pageViews = new ArrayList<>();
    /**
     * Tracks whether the top and bottom panels are on screen; a tap on a pager page slides them
     * out or back in and flips this flag.
     */
    private boolean controlsVisible = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference_video);
        // initView must run first, because readIntentParams writes to roomNumText and startCall
        // hands videoSurface and dataPlaceholderView to the SDK.
        initView();
        readIntentParams();
        startCall();

    }

    private void initView() {
        dataViewPager = (ViewPager) findViewById(R.id.vp_dataview);
        pagerAdapter = new ImagePagerAdapter(pageViews);
        dataViewPager.setAdapter(pagerAdapter);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.cpi_dataview);
        indicator.setViewPager(dataViewPager);
        videoSurface = new GLSurfaceView(this);
        dataPlaceholderView = new ImageView(this);
        dataPlaceholderView.setBackgroundColor(Color.BLACK);

        // The video surface is the first page, so page 0 shows the call.
        pageViews.add(videoSurface);
        pagerAdapter.notifyDataSetChanged();

        switchCameraButton = (ImageView) findViewById(R.id.bt_switch_camera);
        closeButton = (ImageView) findViewById(R.id.bt_close);
        cameraButton = (Button) findViewById(R.id.bt_camera);
        handsFreeButton = (Button) findViewById(R.id.bt_hands_free);
        micButton = (Button) findViewById(R.id.bt_mic);
        roomNumText = (TextView) findViewById(R.id.tv_room_num);
        startTimeView = (TimeTextView) findViewById(R.id.tv_start_time);

        topPanel = findViewById(R.id.rl_top);
        findViewById(R.id.ll_top_right);
        findViewById(R.id.ll_top_left);
        bottomPanel = findViewById(R.id.ll_bottom_right);
        bottomPanelSecond = findViewById(R.id.ll_bottom_right);


        videoSurface.setOnTouchListener(this);
        switchCameraButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        handsFreeButton.setOnClickListener(this);
        micButton.setOnClickListener(this);


        pagerAdapter.setListener(new ImagePagerAdapter.OnPageClickListener() {
            @Override
            public void onPageClick(View v) {
                if (controlsVisible) {
                    ViewSlideAnimator.slideOutUp(topPanel);
                    ViewSlideAnimator.slideOutDown(bottomPanel);
                    ViewSlideAnimator.slideOutDown(bottomPanelSecond);
                } else {
                    ViewSlideAnimator.slideInFromTop(topPanel);
                    ViewSlideAnimator.slideInFromBottom(bottomPanel);
                    ViewSlideAnimator.slideInFromBottom(bottomPanelSecond);
                }
                controlsVisible = !controlsVisible;
            }
        });
    }

    private void readIntentParams() {
        // The extra is the VideoParams that launch parcels under the key video_params.
        VideoParams intent = getIntent().getParcelableExtra("video_params");
        cameraOn = intent.isCamera();
        micOn = intent.isMIC();
        roomNumText.setText(String.format(getString(R.string.room_number), intent.getRoomNum()));
    }

    private void startCall() {
        audioRouter = new AudioRouter(this);
        AudioManager audioManager = audioRouter.getAudioManager();
        // Save the current mode before switching so onDestroy can put it back.
        previousAudioMode = audioManager.getMode();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        if (!audioRouter.isSpeakerOn()) {
            audioRouter.enableSpeaker();
        }

        // The buttons are drawn from the flags before the SDK is set up.
        updateMicButton();
        updateHandsFreeButton();
        updateCameraButton();
        webRtcSdk = AppController.getInstance().webRtcSdk;
        webRtcSdk.setEvent(this);
        webRtcSdk.setVideoView(videoSurface);
        // The SDK takes a mute flag, so the choices are negated: cameraOn false sends
        // muteSelfVideo(true).
        webRtcSdk.muteSelfVideo(!cameraOn);
        webRtcSdk.muteSelfAudio(!micOn);
        webRtcSdk.escalateMedia();
        // Places the self-view at the top-left corner at 25 percent of the width and height, the
        // same values held in videoPosX, videoPosY and videoSizePercent.
        webRtcSdk.moveSelfView(0, 0, 25, 25);
        webRtcSdk.setDataRenderView(dataPlaceholderView);
        startTimeView.start();
    }

    /**
     * Turns local video off, or turns it on if camera permission is held. The current cameraOn is
     * passed as the mute flag, so on means mute and off means unmute. The flag flips only when a
     * call is active and the SDK returns true. Without permission it requests CAMERA under code
     * 8192; onPermissionsGranted does nothing, so the camera stays off until the next tap.
     */
    private void toggleCamera() {
        if (cameraOn) {
            if (webRtcSdk.isCallActive()) {
                if (webRtcSdk.muteSelfVideo(cameraOn)) {
                    cameraOn = !cameraOn;
                }
            }
            updateCameraButton();
        } else {
            boolean hasPermission = EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
            if (hasPermission) {
                if (webRtcSdk.isCallActive()) {
                    if (webRtcSdk.muteSelfVideo(cameraOn)) {
                        cameraOn = !cameraOn;
                    }
                }
                updateCameraButton();
            } else {
                EasyPermissions.requestPermissions(this,
                        getString(R.string.camera_permissiom_rationale),
                        8192,
                        Manifest.permission.CAMERA);
            }
        }

    }

    /**
     * Same pattern as toggleCamera, applied to the microphone with muteSelfAudio and request code
     * 8193.
     */
    private void toggleMic() {
        if (micOn) {
            if (webRtcSdk.isCallActive()) {
                if (webRtcSdk.muteSelfAudio(micOn)) {
                    micOn = !micOn;
                }
            }
            updateMicButton();
        } else {
            boolean hasPermission = EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO);
            if (hasPermission) {
                if (webRtcSdk.isCallActive()) {
                    if (webRtcSdk.muteSelfAudio(micOn)) {
                        micOn = !micOn;
                    }
                }
                updateMicButton();
            } else {
                EasyPermissions.requestPermissions(this,
                        getString(R.string.record_audio_permission_rationale),
                        8193,
                        Manifest.permission.RECORD_AUDIO);
            }
        }
    }

    private void toggleHandsFree() {
        // Hands-free on means the speaker is in use, so turning it off routes audio to the
        // earpiece, and turning it on routes audio back to the speaker.
        if (handsFreeOn) {
            audioRouter.enableEarpiece();
        } else {
            audioRouter.enableSpeaker();
        }
        handsFreeOn = !handsFreeOn;
        updateHandsFreeButton();
    }

    private void updateCameraButton() {
        Drawable drawable;
        // The label names the action a tap will perform, so an open camera shows the close text.
        if (cameraOn) {
            cameraButton.setText(getString(R.string.close_camera));
            drawable = getDrawable(R.mipmap.bt_camera_open);
        } else {
            drawable = getDrawable(R.drawable.selector_bt_camera_close);
            cameraButton.setText(getString(R.string.open_camera));
        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set to
        // the drawable's own minimum size first; the other two update methods do the same.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        cameraButton.setCompoundDrawables(null, drawable, null, null);
    }

    private void updateHandsFreeButton() {
        Drawable drawable;
        if (handsFreeOn) {
            handsFreeButton.setText(getString(R.string.cancel_hands_free));
            drawable = getDrawable(R.mipmap.bt_hands_free_on);
        } else {
            drawable = getDrawable(R.drawable.selector_bt_hands_free_off);
            handsFreeButton.setText(getString(R.string.hands_free));
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        handsFreeButton.setCompoundDrawables(null, drawable, null, null);
    }

    private void updateMicButton() {
        Drawable drawable;
        if (micOn) {
            micButton.setText(getString(R.string.mute_sounds));
            drawable = getDrawable(R.drawable.selector_bt_audio_on);
        } else {
            drawable = getDrawable(R.mipmap.bt_audio_off);
            micButton.setText(getString(R.string.cancel_mute_sounds));
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        micButton.setCompoundDrawables(null, drawable, null, null);
    }


    /**
     * 切换前后摄像头
     */
    public void switchCamera() {
        LogUtils.debug(TAG, "switchCamera");
        // Ignored when no call is active.
        if (webRtcSdk.isCallActive()) {
            webRtcSdk.switchCamera();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_switch_camera:
                switchCamera();
                break;
            case R.id.bt_close:
                closeActivity();
                break;
            case R.id.bt_camera:
                toggleCamera();
                break;
            case R.id.bt_hands_free:
                toggleHandsFree();
                break;
            case R.id.bt_mic:
                toggleMic();
                break;
            default:
                break;
        }
    }


    @Override
    public void onConferenceConnected() {
    }

    @Override
    public void onConferenceMediaConnected() {
        LogUtils.debug(TAG, "onConferenceMediaConnected");
    }

    @Override
    public void onConferenceDisconnected(String s) {
        LogUtils.debug(TAG, "onConferenceDisconnected" + s);
    }

    @Override
    public void onConferenceLayoutUpdated(EnumUtils.LAYOUT_MODE layout_mode) {

    }

    @Override
    public void onParticipantChanged(Participant participant) {

    }

    @Override
    public void onParticipantAdded(Participant participant) {

    }

    @Override
    public void onParticipantRemoved(Participant participant) {

    }

    @Override
    public void onParticipantSyncEnd(Participant[] participants) {

    }

    @Override
    public void onStageUpdate(Participant[] participants) {

    }

    @Override
    public void onConferenceFailure(int i) {
        // Failure codes are passed to ErrorCodeUtils.
        ErrorCodeUtils.handle(i);
    }

    @Override
    public void onConferenceSwitchMediaStatus(boolean audio, boolean video) {

    }

    @Override
    public void onConferenceUpdate(boolean video, boolean audio) {

    }

    @Override
    public void onConnectionReset() {

    }

    @Override
    public void onDataVideoBegin(String s) {
        // Adds the data view as page 1 and scrolls to it, then hands the same view to the SDK and
        // invalidates it so it redraws.
        pageViews.add(dataPlaceholderView);
        pagerAdapter.notifyDataSetChanged();
        dataViewPager.setCurrentItem(1, true);
        webRtcSdk.setDataRenderView(dataPlaceholderView);
        dataPlaceholderView.invalidate();
    }

    @Override
    public void onDataVideoEnd() {
        LogUtils.debug(TAG, "onDataVideoEnd");
        // Scrolls back to the video page before removing page 1, and detaches the view from the
        // SDK before the adapter is refreshed.
        dataViewPager.setCurrentItem(0, true);
        pageViews.remove(dataPlaceholderView);
        webRtcSdk.setDataRenderView(null);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPostPresentationSuccess() {

    }

    @Override
    public void onPostPresentationFailure() {

    }

    @Override
    public void onMessageRecieved(String s, String s1, String s2) {

    }

    @Override
    public void onCallDisconnected(UUID uuid, String s) {
        LogUtils.debug(TAG, "onCallDisconnected uuid" + uuid + "  s  " + s);
        // Only a reason text containing "Conference terminated" shows the toast and closes the
        // screen; other reasons are only logged.
        if (s != null) {
            if (s.contains("Conference terminated")) {
                Toast.makeText(this, "管理员结束会议，退出会议室", Toast.LENGTH_SHORT).show();
                closeActivity();
            }
        }
    }

    @Override
    public void onIncomingCall(String s, String s1, String s2, String s3, String s4) {

    }

    @Override
    public void onIncomingCallCancelled(JSONObject jsonObject) {

    }

    @Override
    public void onRegistered() {

    }

    @Override
    public void onRegisterfailure() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown reverses startCall: stop the timer, restore the saved audio mode, detach the
        // video view, then drop the media and the conference connection.
        startTimeView.stop();
        AudioManager audioManager = audioRouter.getAudioManager();
        audioManager.setMode(previousAudioMode);
        webRtcSdk.setVideoView(null);
        webRtcSdk.disconnectMedia();
        webRtcSdk.disconnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A GLSurfaceView has to be told when the activity pauses and resumes so its render thread
        // stops and restarts.
        if (videoSurface != null) {
            videoSurface.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoSurface != null) {
            videoSurface.onPause();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!touchEnabled) return false;

        int viewWidth = videoSurface.getWidth();
        int viewHeight = videoSurface.getHeight();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                float eventX = event.getX();
                float eventY = event.getY();

                // A drag can only start when the finger lands inside the self-view rectangle.
                touchInBounds = isInsideBounds((int) eventX, (int) eventY,
                        videoPosX, videoPosY,
                        videoSizePercent);
                if (touchInBounds) {
                    // With a 1000-pixel-wide surface, videoPosX 10 and a touch at x 150, the
                    // self-view's left edge is at 100 pixels, so the offset is 50.
                    touchOffsetX = (int) (eventX - (viewWidth * videoPosX) / 100);
                    touchOffsetY = (int) (eventY - (viewHeight * videoPosY) / 100);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchInBounds) {
                    float moveX = event.getX();
                    float moveY = event.getY();
                    // The finger position minus the offset is turned back into a percentage: in
                    // the example above, moving to x 650 gives (600*100)/1000 = 60. The clamp
                    // below keeps the value between 0 and 100 - videoSizePercent, so x 950 gives
                    // 90, which is stored as 75.
                    int newPosX = (int) (((moveX - touchOffsetX) * 100) / viewWidth);
                    LogUtils.debug(TAG, "moveX:" + newPosX);
                    int newPosY = (int) (((moveY - touchOffsetY) * 100) / viewHeight);
                    // keep the self view inside the video area
                    int maxRange = 100 - videoSizePercent;
                    videoPosX = (newPosX > 0) ? ((newPosX < maxRange) ? newPosX : maxRange) : 0;
                    videoPosY = (newPosY > 0) ? ((newPosY < maxRange) ? newPosY : maxRange) : 0;
                    webRtcSdk.moveSelfView(videoPosX, videoPosY, videoSizePercent, videoSizePercent);
                }
                break;
        }
        LogUtils.debug(TAG, "mInBounds:" + touchInBounds);
        // Returning false for a touch outside the self-view leaves the event unconsumed, so other
        // handlers can act on it.
        return touchInBounds;
    }

    private void closeActivity() {
        finish();
    }

    public static void launch(Context context, VideoParams params) {
        // Entry point used by the login screen; readIntentParams reads the params back from the
        // video_params extra.
        Intent intent = new Intent(context, ConferenceVideoActivity.class);
        intent.putExtra("video_params", params);
        context.startActivity(intent);
    }

    /**
     * Checks whether a point lies inside the given bounds
     *
     * @param pointX        The x-axis Co-ordinate of the point
     * @param pointY        The y-axis Co-ordinate of the point
     * @param boundsX       The x-axis Co-ordinate of the bounds rectangle
     * @param boundsY       The y-axis Co-ordinate of the bounds rectangle
     * @param boundsPercent The size of the bounds rectangle (in % w.r.t the video view)
     * @return A boolean indicating whether the point lies within bounds
     */
    public boolean isInsideBounds(int pointX, int pointY, int boundsX, int boundsY, int boundsPercent) {
        int viewWidth = videoSurface.getWidth();
        int viewHeight = videoSurface.getHeight();
        // Pixel coordinates become whole percentages of the surface size through integer division.
        // The comparisons are strict, so edges do not count: with bounds 10 and size 25, a point
        // at 15 percent is inside but one at exactly 10 is not.
        int percentX = (pointX * 100) / viewWidth;
        int percentY = (pointY * 100) / viewHeight;
        return ((boundsX < percentX) && (boundsX + boundsPercent > percentX) &&
                (boundsY < percentY) && (boundsY + boundsPercent > percentY));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Once the user has chosen never to ask again, the system dialog can no longer appear, so
        // the app's details page in Settings is opened instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }
}
