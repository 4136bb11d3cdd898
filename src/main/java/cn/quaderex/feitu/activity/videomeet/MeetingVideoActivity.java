/*
 * Runs the screen for one video meeting. onCreate reads the room id from the intent, builds the
 * views, and then joins that room, wiring listeners for audio, video, screen sharing and members.
 * Engine callbacks update a shared users list and a user-id-to-stream map, then redraw one of
 * three layouts: a big/small pair of panes for one or two members, a grid for three or more, or a
 * manager layout centred on the host while the grid button is selected. Results of opening and
 * closing devices go through MessageHandler, which updates the toolbar buttons and the local
 * user's status bits. A shared screen appears as a second ViewPager page that is added when the
 * screen is subscribed and removed when it is unsubscribed.
 */
package cn.quaderex.feitu.activity.videomeet;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.activity.videomeet.view.MeetingManagerAdapter;
import cn.quaderex.feitu.activity.videomeet.view.MeetingManagerShowDialog;
import cn.quaderex.feitu.activity.videomeet.view.ShowMeetingOne;
import cn.quaderex.feitu.activity.videomeet.view.ShowScreenOne;
import cn.quaderex.feitu.activity.videomeet.view.VideoGridAdapter;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.view.CirclePageIndicator;
import cn.quaderex.util.StringUtils;
import cn.quaderex.util.UiUtils;
import cn.priladex.avd.AVDEngine;
import cn.priladex.avd.Device;
import cn.priladex.avd.MAudio;
import cn.priladex.avd.MScreen;
import cn.priladex.avd.MUserManager;
import cn.priladex.avd.MVideo;
import cn.priladex.avd.Room;
import cn.priladex.avd.RoomInfo;
import cn.priladex.avd.User;

import com.example.administrator.feituapp.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the exit button and toolbar buttons, and as the
 * MeetingManagerListener of the member dialog. onUserAction, onCloseClick and onAudioAll below are
 * therefore driven by taps inside that dialog.
 */
public class MeetingVideoActivity extends BaseActivity implements View.OnClickListener, MeetingManagerShowDialog.MeetingManagerListener {

    private static final String TAG = MeetingVideoActivity.class.getName();

    /**
     * 音视频的Manager
     */
    private MAudio audio;
    private MVideo video;
    private MScreen screen;
    private MUserManager userManager;

    /**
     * Tags Message.obj so that MessageHandler knows whether arg1 and arg2 describe a camera result
     * or a microphone result.
     */
    private enum DeviceKind {CAMERA, MICROPHONE}

    /**
     * 会议房间
     */
    private String roomId;
    private Room room;
    /**
     * Assigned in joinRoom from the room info and compared against user ids throughout to decide
     * who gets the big pane and whether this client sees member management. initViews runs before
     * joinRoom, so the value passed to the MeetingManagerAdapter constructor is read before this
     * field is assigned; later code hands it over explicitly through updateManagers and
     * updateUsers.
     */
    private String hostId;
    private UserInfoBean userInfo;
    /**
     * Assigned in setupRemoteVideos from userManager.getSelfUser(). Most handlers call getUserId()
     * on it, so they depend on joinRoom having got that far.
     */
    private User selfUser;

    //顶部标题部分
    private TextView titleText;
    private TextView nameText;

    //底部按钮部分
    private LinearLayout audioButton;
    private ImageView audioImage;
    private TextView audioText;
    private LinearLayout videoButton;
    private ImageView videoImage;
    private TextView videoText;
    private LinearLayout gridButton;
    private ImageView gridImage;
    private TextView gridText;
    private LinearLayout handUpButton;
    private ImageView handUpImage;
    private TextView handUpText;

    //ViewPager 部分
    private ViewPager viewPager;
    /**
     * Backing list for the ViewPager adapter. showView is added first and never removed, so it
     * stays at index 0; screenView is appended while a shared screen is subscribed and removed
     * when it is unsubscribed.
     */
    private List<View> pageViews = new ArrayList<>();
    private PagerAdapter pagerAdapter;
    private CirclePageIndicator pageIndicator;
    private View screenView;

    /**
     * Render pane inside screenView. It exists even while that page is not in the pager, so a
     * screen stream can be bound before the page is added.
     */
    private ShowScreenOne screenShowView;

    //第一页的展示
    private View showView; //主页面
    //普通并排模式
    private RelativeLayout normalVideoLayout;
    private ShowMeetingOne bigVideo;
    private ShowMeetingOne smallVideo;
    //宫格模式
    private LinearLayout managerLayout;
    private GridView gridView;
    private VideoGridAdapter gridAdapter;
    private ShowMeetingOne managerVideo;
    private RecyclerView managerRecycler;
    private MeetingManagerAdapter managerAdapter;
    //成员管理弹窗部分
    private MeetingManagerShowDialog managerDialog;
    //举手成员展示
    private LinearLayout handUpBackground;
    private TextView handContentText;
    /**
     * Both are recreated by every showHandUpTip call, so the previous pending hide can be
     * cancelled before a new one is scheduled.
     */
    private Handler handler;
    private Runnable hideHandRunnable;

    //屏幕旋转标记位：1：竖屏，2：横屏
    private int orientationMode = 1;
    //标志当前是成员管理弹窗是否显示，用于屏幕翻转时的操作
    private boolean managerDialogShown = false;


    /**
     * 用户与渲染的索引，每个用户对应的Render，key是userID,value是StreamId
     */
    private Map<String, String> streamIds = new HashMap<>();

    /**
     * 默认用前置摄像头
     */
    private MVideo.CameraType cameraType = MVideo.CameraType.front;

    private MessageHandler messageHandler = new MessageHandler();

    /**
     * Created with the no-argument Handler constructor while the activity is being constructed, so
     * messages are handled on that thread's looper. arg1 carries the engine error code, where 0
     * means success. arg2 is 1 after an open or publish and 2 after a close or unpublish.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DeviceKind kind = (DeviceKind) msg.obj;
            switch (kind) {
                case CAMERA:
                    // UI changes happen only on success. Failures posted by toggleCamera carry a
                    // nonzero arg1, so they fall through and leave the button unchanged.
                    if (msg.arg1 == 0) {
                        if (msg.arg2 == 1) {
                            videoImage.setSelected(true);
                            videoText.setText("关闭视频");
                            // The list entry comes from getParticipants and may not be the same
                            // object as selfUser, so the status bit is set on both. The loop stops
                            // at the first id match.
                            for (int i = 0; i < users.size(); i++) {
                                User user = users.get(i);
                                if(user.getUserId().equals(selfUser.getUserId())){
                                    // 视频发布状态位
                                    user.getStatus().setStatus(268435456);
                                    users.set(i,user);
                                    selfUser.getStatus().setStatus(268435456);
                                    break;
                                }
                            }
                        } else {
                            videoImage.setSelected(false);
                            videoText.setText("开启视频");
                            for (int i = 0; i < users.size(); i++) {
                                User user = users.get(i);
                                if(user.getUserId().equals(selfUser.getUserId())){
                                    user.getStatus().clearStatus(268435456);
                                    users.set(i,user);
                                    selfUser.getStatus().clearStatus(268435456);
                                    break;
                                }
                            }
                        }
                        // Redraws whichever layout is active, so the local pane picks up the new
                        // status bit.
                        refreshVideoViews();
                    }
                    break;
                case MICROPHONE:
                    if (msg.arg1 == 0) { // 执行成功时刷新界面
                        // The labels show what the next tap will do: with the microphone open, the
                        // button offers to mute; with it closed, the button offers to unmute.
                        if (msg.arg2 == 1) {
                            audioImage.setSelected(true);
                            audioText.setText("静音");
                            for (int i = 0; i < users.size(); i++) {
                                User user = users.get(i);
                                if(user.getUserId().equals(selfUser.getUserId())){
                                    // 音频发布状态位
                                    user.getStatus().setStatus(1073741824);
                                    users.set(i,user);
                                    selfUser.getStatus().setStatus(1073741824);
                                    break;
                                }
                            }
                        } else {
                            audioImage.setSelected(false);
                            audioText.setText("解除静音");
                            for (int i = 0; i < users.size(); i++) {
                                User user = users.get(i);
                                if(user.getUserId().equals(selfUser.getUserId())){
                                    user.getStatus().clearStatus(1073741824);
                                    users.set(i,user);
                                    selfUser.getStatus().clearStatus(1073741824);
                                    break;
                                }
                            }
                        }
                        // Same redraw as the camera branch, applied after the audio status bit
                        // changes.
                        refreshVideoViews();
                    }
                    break;
            }
        }
    }

    /**
     * Shared member list. The same reference is handed to VideoGridAdapter and
     * MeetingManagerAdapter and is changed in place by the join, leave and status callbacks. Its
     * order is the participants as returned, then the local user if missing, then later joiners,
     * so index 1 is the newcomer when a second member joins.
     */
    private List<User> users = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_video);
        /**
         * 屏幕自动旋转
         */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        roomId = getIntent().getStringExtra("ROOM_ID");

        userInfo = UserShared.getUserInfo(this);

        // initViews must come first, because joinRoom's setupRemoteVideos writes to the panes,
        // gridAdapter, pageIndicator and pagerAdapter that initViews creates.
        initViews();

        joinRoom();

    }

    /**
     * 初始化界面
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.page_view);
        showView = getLayoutInflater().inflate(R.layout.show_video_layout, null);
        screenView = getLayoutInflater().inflate(R.layout.screen_video_layout, null);

        pageViews.add(showView);

        // Pages are the View objects in pageViews themselves. notifyDataSetChanged only removes a
        // page when getItemPosition reports it missing.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object); // the page may already be gone from pageViews
            }

            @Override
            public int getItemPosition(Object object) {
                // Returns the current index for pages still listed, so showView stays in place. A
                // removed screenView gets POSITION_NONE, which makes notifyDataSetChanged destroy
                // that page.
                return pageViews.contains(object) ? pageViews.indexOf(object) : POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same View instances are reused across add and remove, and addView rejects a
                // child that already has a parent. destroyItem removing the view keeps each page
                // free to be added again.
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }
        };

        viewPager.setAdapter(pagerAdapter);

        screenShowView = screenView.findViewById(R.id.show_screen_view);

        pageIndicator = findViewById(R.id.cpi_dataview);
        // Binds the indicator to the pager; it is shown or hidden later depending on whether a
        // screen page exists.
        pageIndicator.setViewPager(viewPager);

        findViewById(R.id.exit_btn).setOnClickListener(this);

        titleText = findViewById(R.id.meeting_title_tv);
        titleText.setText("会议号：" + roomId);
        nameText = findViewById(R.id.meeting_name_tv);

        audioButton = findViewById(R.id.audio_btn_v);
        audioButton.setOnClickListener(this);
        videoButton = findViewById(R.id.video_btn_v);
        videoButton.setOnClickListener(this);
        gridButton = findViewById(R.id.show_gride_v);
        gridButton.setOnClickListener(this);
        handUpButton = findViewById(R.id.manager_hand_v);
        handUpButton.setOnClickListener(this);

        audioImage = findViewById(R.id.audio_btn_img);
        audioImage.setSelected(false);
        videoImage = findViewById(R.id.video_btn_img);
        videoImage.setSelected(false);
        gridImage = findViewById(R.id.show_gride_img);
        handUpImage = findViewById(R.id.manager_hand_img);

        audioText = findViewById(R.id.audio_btn_tv);
        videoText = findViewById(R.id.video_btn_tv);
        gridText = findViewById(R.id.show_gride_tv);
        handUpText = findViewById(R.id.manager_hand_tv);

        normalVideoLayout = showView.findViewById(R.id.show_normal_video);
        bigVideo = showView.findViewById(R.id.big_video);
        smallVideo = showView.findViewById(R.id.small_video);

        gridView = showView.findViewById(R.id.show_gride);
        // The adapter receives the users list by reference, so later changes to the list reach it,
        // and refresh calls redraw from it.
        gridAdapter = new VideoGridAdapter(this, users);
        gridView.setAdapter(gridAdapter);
        // Gives the grid its row height for the current display; onConfigurationChanged recomputes
        // and resends it after rotation.
        gridAdapter.onPageChanged(calcGridHeight());

        managerLayout = showView.findViewById(R.id.show_menager_v);
        managerVideo = showView.findViewById(R.id.manager_video);
        managerRecycler = showView.findViewById(R.id.memager_recycler);
        managerRecycler.setLayoutManager(new LinearLayoutManager(this));
        managerAdapter = new MeetingManagerAdapter(this, users, hostId);
        managerRecycler.setAdapter(managerAdapter);
        handUpBackground = showView.findViewById(R.id.hand_up_bgV);
        handContentText = showView.findViewById(R.id.hand_content_tv);

        // The member dialog is a view in the layout, not a window. It starts hidden, and
        // refreshManagerView is the only place that makes it visible.
        managerDialog = findViewById(R.id.menager_dialog_v);
        managerDialog.setListener(this);
        managerDialog.setVisibility(View.GONE);
    }

    private void joinRoom() {
        // If no room is found or it is not working, the method returns before listeners, managers,
        // hostId or selfUser are set, which leaves those fields null for the rest of the screen's
        // life.
        room = Room.obtain(roomId);

        if (room == null || !room.isWorking()) {
            return;
        }

        hostId = room.getRoomInfo().getHostId();

        // The listeners are registered before setupRemoteVideos and before the devices are opened,
        // so the results of openMicrophone and publishLocalCamera reach the callbacks below.
        room.setListener(roomListener);

        video = MVideo.getVideo(room);
        audio = MAudio.getAudio(room);
        screen = MScreen.getScreen(room);
        userManager = MUserManager.getUserManager(room);

        audio.setHandFree(false);
        video.setListener(videoListener);
        userManager.setListener(userListener);
        audio.setListener(audioListener);
        screen.setListener(screenListener);

        //加入房间后获取房间里已存在各种设备对象并渲染到UI显示
        setupRemoteVideos();

        // The result comes back through onOpenMicrophoneResult, which posts a MICROPHONE message
        // with arg2 = 1.
        audio.openMicrophone();

        //自动打开前置摄像头
        video.publishLocalCamera(cameraType);

        // This must come after setupRemoteVideos, which assigns selfUser. The host sees member
        // management; everyone else gets a hand-raise button.
        if(selfUser.getUserId().equals(hostId)){
            handUpText.setText("成员管理");
            handUpImage.setImageResource(R.mipmap.member_img);
        }else{
            handUpText.setText("举手");
            handUpImage.setImageResource(R.mipmap.handup_img);
        }

        nameText.setText(room.getRoomName());
    }

    //根据屏幕尺寸计算宫格视频的高度（横屏时额外加20）
    private int calcGridHeight() {

        // Example: on a 1080x1920 portrait display where the 116 dp bar converts to 348 px and
        // px2dp divides by 3, the result is (1920 − 348) = 1572 px, which gives 524 dp and 262 per
        // row. In landscape the height is 1080, so (1080 − 348) / 3 = 244 and 244 / 2 + 20 = 142.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        int bar = DensityUtils.dp2px(116.0F); //除屏幕高度后剩余的部分为两个视频高度
        if (width > height) {
            return DensityUtils.px2dp(this, height - bar) / 2 + 20;
        } else {
            return DensityUtils.px2dp(this, height - bar) / 2;
        }

    }

    //隐藏管理员弹窗
    private void hideManagerDialog() {
        // The flag is cleared as well as the visibility, so a later refreshManagerView on rotation
        // does not reopen the dialog.
        managerDialogShown = false;
        managerDialog.setVisibility(View.GONE);
    }

    /**
     * 刷新成员管理弹窗及宫格模式下的成员列表
     */
    private void refreshManagerView() {
        // When the dialog is flagged but still hidden, it is shown, sized and loaded with members.
        // When it is already visible, it is only resized, which covers the call made from
        // onConfigurationChanged.
        if (managerDialogShown) {
            if (managerDialog.getVisibility() == View.GONE) {
                managerDialog.setVisibility(View.VISIBLE);
                managerDialog.setDialogSize(orientationMode);
                managerDialog.updateUsers(users, hostId);
            } else {
                managerDialog.setDialogSize(orientationMode);
            }
        }
        // In grid mode the member list beside the host video appears only in landscape, and it is
        // refreshed only when shown.
        if (gridButton.isSelected()) {
            if (orientationMode == 1) {
                managerRecycler.setVisibility(View.GONE);
            } else {
                managerRecycler.setVisibility(View.VISIBLE);
                managerAdapter.updateManagers(users, hostId);
            }
        }
    }

    /**
     * 刷新视频区域
     */
    private void refreshVideoViews() {
        // In grid mode only the member list is updated, plus the host pane when this client is the
        // host. Otherwise the pane holding the local user is redrawn: big when alone or when
        // hosting a pair, small when a guest in a pair. Three or more members redraw the grid.
        if (gridButton.isSelected()) {
            managerAdapter.updateManagers(users, hostId);
            if (selfUser.getUserId().equals(hostId)) {
                managerVideo.updateCurrentUser(selfUser, hostId);
            }
        } else {
            // With no members the method returns early, so the host dialog update at the end is
            // skipped as well.
            if (users.size() == 0) {
                return;
            }
            if (users.size() == 1) {
                bigVideo.updateCurrentUser(selfUser, hostId);
            } else if (users.size() == 2) {
                if (selfUser.getUserId().equals(hostId)) {
                    bigVideo.updateCurrentUser(selfUser, hostId);
                } else {
                    smallVideo.updateCurrentUser(selfUser, hostId);
                }
            } else {
                gridAdapter.putStreams(streamIds);
                gridAdapter.refresh(users, video, hostId);
            }
        }
        if (selfUser.getUserId().equals(hostId)) {
            managerDialog.updateUsers(users, hostId);
        }
    }

    //清除未处理的消息并关闭引擎
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "--------onDestroy-------------");
        // Drops pending device messages so MessageHandler does not update views after destruction.
        // The engine is shut down only if it is still running.
        messageHandler.removeCallbacksAndMessages(null);
        if (AVDEngine.instance().isWorking()) {
            AVDEngine.instance().uninit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    //第一页面的简单点击事件
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exit_btn) { //退出
            finish();
        } else if (v.getId() == R.id.audio_btn_v) { //麦克风
            toggleMicrophone();
        } else if (v.getId() == R.id.video_btn_v) { //摄像头
            toggleCamera();
        } else if (v.getId() == R.id.show_gride_v) { //切换演讲/宫格模式
            // Scans for the host. When found, hostIndex equals the host's position in users, and
            // the grid branch below reads it. When the host is absent, a toast is shown and the
            // mode is not switched.
            boolean hasHost = false;
            int hostIndex = 0;
            for (User user : users) {
                if (user.getUserId().equals(hostId)) {
                    hasHost = true;
                    break;
                }
                hostIndex++;
            }

            if (!hasHost) {
                UiUtils.showToast(this, "v主讲暂未进入会议！");
                return;
            }
            // The selected state of gridButton is the mode flag that refreshVideoViews,
            // refreshManagerView and onMicrophoneStatusNotify read.
            gridButton.setSelected(!gridButton.isSelected());

            if (gridButton.isSelected()) { //进入宫格模式
                gridImage.setImageResource(R.mipmap.gride_show_img);
                gridText.setText("宫格模式");
                managerLayout.setVisibility(View.VISIBLE);
                normalVideoLayout.setVisibility(View.GONE);
                if (orientationMode == 1) {
                    managerRecycler.setVisibility(View.GONE);
                } else {
                    managerRecycler.setVisibility(View.VISIBLE);
                    managerAdapter.updateManagers(users, hostId);
                }
                // The manager pane shows the host: this client's own stream when it is the host,
                // otherwise the stream of the user found at hostIndex.
                if (selfUser.getUserId().equals(hostId)) {
                    String stream = streamIds.get(selfUser.getUserId());
                    bindVideo(managerVideo, stream);
                    managerVideo.updateCurrentUser(selfUser, hostId);
                } else {
                    User hUser = users.get(hostIndex);
                    String stream = streamIds.get(hUser.getUserId());
                    bindVideo(managerVideo, stream);
                    managerVideo.updateCurrentUser(hUser, hostId);
                }
            } else { //进入演讲模式
                gridImage.setImageResource(R.mipmap.speech_normal_img);
                gridText.setText("演讲模式");
                managerLayout.setVisibility(View.GONE);
                normalVideoLayout.setVisibility(View.VISIBLE);
                // Leaving grid mode releases the host render, so the stream is not attached to a
                // hidden pane.
                detachVideo(managerVideo);
            }
        } else if (v.getId() == R.id.manager_hand_v) { //成员管理/举手
            // selfUser is null when joinRoom returned early, so this button does nothing in that
            // case.
            if (selfUser == null) {
                return;
            }
            if (selfUser.getUserId().equals(hostId)) { //成员弹窗
                managerDialogShown = true;
                refreshManagerView();
            } else { //举手
                try {
                    // Builds the hand-raise message: JSON with type 4 plus the sender's id and
                    // name, URL-encoded, then turned into UTF-8 bytes. onPublicData on receiving
                    // clients reverses these steps and shows the name with a hand-raise tip.
                    JSONObject obj = new JSONObject();
                    obj.put("type", 4);
                    obj.put("userId", userInfo.getUserId());
                    obj.put("userName", userInfo.getName());
                    byte[] userData = URLEncoder.encode(obj.toString(), "UTF-8").getBytes("UTF-8");
                    room.sendPublicData(userData, userData.length);
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Maps orientation to orientationMode: landscape gives 2 and anything else gives 1. The
        // dialog size, the manager list, and the grid row height are then recomputed for the new
        // shape.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationMode = 2;
        } else {
            orientationMode = 1;
        }
        refreshManagerView();
        gridAdapter.onPageChanged(calcGridHeight());
        // The grid is redrawn only when it is visible and has three or more members, matching the
        // sizes at which the grid layout is used.
        if (gridView.getVisibility() == View.VISIBLE && users.size() >= 3) {
            gridAdapter.refresh(users, video, hostId);
        }
    }

    /**
     * 房间的监听
     */
    public Room.Listener roomListener = new Room.Listener() {
        @Override
        public void onConnectionStatus(Room.ConnectionStatus status) {
        }

        @Override
        public void onRoomStatusNotify(RoomInfo.RoomStatus status) {
        }

        @Override
        public void onLeaveIndication(int reason, String param) {
            // Only shows the reason code; the activity is not finished here.
            Toast.makeText(MeetingVideoActivity.this, "踢出房间：" + reason, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onJoinResult(int code) {
        }

        @Override
        public void onPrivateData(byte[] chatData, int chatLen, String userId) {
        }

        @Override
        public void onPublicData(byte[] pubData, int length, String userID) {
            try {
                // Reverses the encoding used by the hand-raise sender: bytes to a UTF-8 string,
                // URL-decode, parse JSON. A missing "type" makes getInt throw, which the catch
                // below logs.
                String content = new String(pubData, "UTF-8");
                content = URLDecoder.decode(content, "UTF-8");
                JSONObject object = new JSONObject(content);
                int type = object.getInt("type");
                // Type 1 carries free text, shown only when not empty. Type 4 is a hand raise,
                // shown with the sender's name. Other types are ignored.
                if (type == 1) {
                    String msg = object.getString("msg");
                    if (!StringUtils.isEmpty(msg)) {
                        showHandUpTip(msg);
                    }
                } else if (type == 4) {
                    String name = object.getString("userName");
                    showHandUpTip(name + "正在举手");
                }
            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAppDataNotify(String key, String value) {
        }

        @Override
        public void onOutgoingInviteStatusNotify(int retCode, String param, String from, int onLine, String Info) {
        }
    };

    //显示举手提示
    private void showHandUpTip(String content) {
        // Cancels the hide still pending from the previous tip so the new one stays up for the
        // full 2000 ms. For example, tips at 0 ms and 1500 ms hide at 3500 ms, not at 2000 ms.
        if (handler != null) {
            handler.removeCallbacks(hideHandRunnable);
        }
        handContentText.setText(content);
        handUpBackground.setVisibility(View.VISIBLE);
        // A new Handler is bound to the calling thread's looper on each call; the field keeps it
        // so the next call can cancel its runnable.
        handler = new Handler();
        hideHandRunnable = new Runnable() {
            @Override
            public void run() {
                handUpBackground.setVisibility(View.GONE);
            }
        };
        handler.postDelayed(hideHandRunnable, 2000L);
    }


    /**
     * 视频的监听
     */
    public MVideo.Listener videoListener = new MVideo.Listener() {
        @Override
        public void onUnpublishLocalResult(int errCode, String param) {
            // Posts a CAMERA message with arg2 = 2 so the handler switches the button to "开启视频",
            // then clears the status bit here and releases the local pane.
            Message msg = Message.obtain();
            msg.obj = DeviceKind.CAMERA;
            msg.arg1 = errCode;
            msg.arg2 = 2;
            messageHandler.sendMessage(msg);
            if (errCode == 0) {
                //关闭自己摄像头
                int selfIndex = 0;
                for (User user : users) {
                    if (user.getUserId().equals(selfUser.getUserId())) {
                        break;
                    }
                    selfIndex++;
                }
                User oldUser = users.get(selfIndex);
                oldUser.getStatus().clearStatus(268435456);
                selfUser.getStatus().clearStatus(268435456);
                users.set(selfIndex, oldUser);
                // Pane choice follows refreshVideoViews: alone or hosting a pair means the big
                // pane, a guest in a pair means the small pane, and three or more members mean a
                // grid redraw.
                if (users.size() == 1) {
                    bigVideo.updateCurrentUser(selfUser, hostId);
                    detachVideo(bigVideo);
                } else if (users.size() == 2) {
                    if (selfUser.getUserId().equals(hostId)) {
                        bigVideo.updateCurrentUser(selfUser, hostId);
                        detachVideo(bigVideo);
                    } else {
                        smallVideo.updateCurrentUser(selfUser, hostId);
                        detachVideo(smallVideo);
                    }
                } else if (users.size() >= 3) {
                    gridAdapter.refresh(users, video, hostId);
                }
            }
        }

        @Override
        public void onUnpublishCameraNotify(MVideo.Camera camera) {
            // Only other members' cameras are unsubscribed; the outcome of unpublishing the local
            // camera arrives in onUnpublishLocalResult.
            if (!userManager.isSelfDevice(camera.getId())) {
                video.unsubscribe(camera.getId()); // 取消订阅别人的视频流
            }
        }

        @Override
        public void onUnsubscribeResult(int errCode, String param) {
            LogUtils.debug(TAG, "------------onUnsubscribeResult------");
            if (errCode == 0) {
                // param is the stream id; video.getOwnerId maps it to a user, and index ends at
                // that user's position.
                int index = 0;
                for (User user : users) {
                    String ownerId = video.getOwnerId(param);
                    if (ownerId.equals(user.getUserId())) {
                        break;
                    }
                    index++;
                }
                User newUser = users.get(index);
                newUser.getStatus().clearStatus(268435456);
                users.set(index, newUser);
                // In a pair, the remote member sits opposite the local user: small pane for a
                // host, big pane for a guest. Any other size redraws the grid with the current
                // stream map.
                if (users.size() == 2) {
                    if (selfUser.getUserId().equals(hostId)) {
                        smallVideo.updateCurrentUser(newUser, hostId);
                        detachVideo(smallVideo);
                    } else {
                        bigVideo.updateCurrentUser(newUser, hostId);
                        detachVideo(bigVideo);
                    }
                } else {
                    gridAdapter.putStreams(streamIds);
                    gridAdapter.refresh(users, video, hostId);
                }
                // Only the host keeps the member dialog in sync, because only the host can open
                // it.
                if (selfUser.getUserId().equals(hostId)) {
                    managerDialog.updateUsers(users, hostId);
                }
            }
        }

        @Override
        public void onPublishLocalResult(int errCode, String param) { // 发布自己视频的回调
            Message msg = Message.obtain();
            msg.obj = DeviceKind.CAMERA;
            msg.arg1 = errCode;
            msg.arg2 = 1;
            messageHandler.sendMessage(msg);
            if (errCode == 0) {
                // Storing the local stream id lets join and leave handling and grid mode rebind
                // this client's video later without another publish.
                streamIds.put(selfUser.getUserId(), param);
                //修改视频状态
                int selfIndex = 0;
                for (User user : users) {
                    if (user.getUserId().equals(selfUser.getUserId())) {
                        break;
                    }
                    selfIndex++;
                }
                LogUtils.debug(TAG, "------xxxxxx----" + selfIndex + "--------" + users.size());
                User newUser = users.get(selfIndex);
                newUser.getStatus().setStatus(268435456);
                selfUser.getStatus().setStatus(268435456);
                users.set(selfIndex, newUser);

                // Same pane choice as the unpublish path, binding instead of detaching.
                if (users.size() == 1) {
                    bigVideo.updateCurrentUser(selfUser, hostId);
                    bindVideo(bigVideo, param);
                } else if (users.size() == 2) {
                    if (selfUser.getUserId().equals(hostId)) {
                        bigVideo.updateCurrentUser(selfUser, hostId);
                        bindVideo(bigVideo, param);
                    } else {
                        smallVideo.updateCurrentUser(selfUser, hostId);
                        bindVideo(smallVideo, param);
                    }
                } else if (users.size() >= 3) {
                    gridAdapter.putStreams(streamIds);
                    gridAdapter.refresh(users, video, hostId);
                }
            }
        }

        @Override
        public void onPublishCameraNotify(MVideo.Camera camera) { // 有新的视频发布，订阅新的视频流
            LogUtils.debug(TAG, "-----------------onPublishCameraNotify-------------------");
            // Subscribes only to other members' cameras; the stream is bound once
            // onSubscribeResult reports success.
            if (!userManager.isSelfDevice(camera.getId())) {
                video.subscribe(camera.getId()); // 订阅别人的视频流
            }
        }

        @Override
        public void onSubscribeResult(int errCode, String param) { // 订阅结果,可以绑定
            if (errCode == 0) { // 订阅成功
                LogUtils.debug(TAG, "---------onSubscribeResult-------------------");
                //修改视频状态
                int selfIndex = 0;
                for (User user : users) {
                    String ownerId = video.getOwnerId(param);
                    if (ownerId.equals(user.getUserId())) {
                        break;
                    }
                    selfIndex++;
                }
                User newUser = users.get(selfIndex);
                newUser.getStatus().setStatus(268435456);
                users.set(selfIndex, newUser);
                streamIds.put(newUser.getUserId(), param);

                // In a pair, the remote stream goes to the small pane when this client is the host
                // and to the big pane when it is a guest. With more than two members the grid is
                // redrawn.
                if (users.size() == 2) {
                    if (selfUser.getUserId().equals(hostId)) {
                        smallVideo.updateCurrentUser(newUser, hostId);
                        bindVideo(smallVideo, param);
                    } else {
                        bigVideo.updateCurrentUser(newUser, hostId);
                        bindVideo(bigVideo, param);
                    }
                } else if (users.size() > 2) {
                    gridAdapter.putStreams(streamIds);
                    gridAdapter.refresh(users, video, hostId);
                }

                if (selfUser.getUserId().equals(hostId)) {
                    managerDialog.updateUsers(users, hostId);
                }

            }
        }

        @Override
        public void onCameraDataNotify(int retCode, String uuid, String param) { // 房间摄像头数据通知
            LogUtils.debug(TAG, "--onCameraDataNotify----" + uuid);
        }

        @Override
        public void onCameraStatusNotify(Device.DeviceStatus status, String param) {
            LogUtils.debug(TAG, "--onCameraStatusNotify----" + status);
        }
    };

    /**
     * 成员的监听
     */
    MUserManager.Listener userListener = new MUserManager.Listener() {

        @Override
        public void onUserJoinNotify(User user) {

            // Duplicate join notifications for an id already in the list are ignored.
            boolean exist = false;
            for (User oneUser : users) {
                if (oneUser.getUserId().equals(user.getUserId())) {
                    exist = true;
                }
            }

            if (exist) {
                return;
            }

            users.add(user);

            // Moving from one member to two switches to the paired panes and hides the grid. Index
            // 1 is the user just appended, since the list held only one member before.
            if (users.size() == 2) {
                smallVideo.setVisibility(View.VISIBLE);
                bigVideo.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);

                // The host keeps its own video in the big pane and puts the newcomer's first
                // remote camera, if any, in the small pane.
                if (selfUser.getUserId().equals(hostId)) {
                    User leftUser = users.get(1);
                    List<MVideo.Camera> cameras = video.getRemoteCameras(leftUser.getUserId());
                    if (cameras.size() > 0) {
                        MVideo.Camera camera = cameras.get(0);
                        streamIds.put(leftUser.getUserId(), camera.getId());
                        bindVideo(smallVideo, camera.getId());
                        smallVideo.updateCurrentUser(leftUser, hostId);
                    } else {
                        smallVideo.updateCurrentUser(leftUser, hostId);
                    }
                } else {
                    // The guest's big pane held its own video; it is released so the newcomer can
                    // take it, and the guest's own stream moves to the small pane.
                    detachVideo(bigVideo);
                    //绑定自己视频
                    String selfStreamId = streamIds.get(selfUser.getUserId());
                    if (!StringUtils.isEmpty(selfStreamId)) {
                        streamIds.put(selfUser.getUserId(), selfStreamId);
                        bindVideo(smallVideo, selfStreamId);
                        smallVideo.updateCurrentUser(selfUser, hostId);
                    } else {
                        smallVideo.updateCurrentUser(selfUser, hostId);
                    }
                    //绑定对方视频
                    User leftUser = users.get(1);
                    List<MVideo.Camera> cameras = video.getRemoteCameras(leftUser.getUserId());
                    if (cameras.size() > 0) {
                        MVideo.Camera camera = cameras.get(0);
                        streamIds.put(leftUser.getUserId(), camera.getId());
                        bindVideo(bigVideo, camera.getId());
                        bigVideo.updateCurrentUser(leftUser, hostId);
                    } else {
                        bigVideo.updateCurrentUser(leftUser, hostId);
                    }
                }
            } else if (users.size() >= 3) {
                smallVideo.setVisibility(View.GONE);
                bigVideo.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);

                detachVideo(bigVideo);
                detachVideo(smallVideo);

                List<MVideo.Camera> cameras = video.getRemoteCameras(user.getUserId());
                if (cameras.size() > 0) {
                    MVideo.Camera camera = cameras.get(0);
                    streamIds.put(user.getUserId(), camera.getId());
                }
                gridAdapter.putStreams(streamIds);
                gridAdapter.refresh(users, video, hostId);
            }

        }

        @Override
        public void onUserDataNotify(String param, String userId) {
        }

        @Override
        public void onUserStatusNotify(int status, String param) {
        }

        @Override
        public void onUserLeaveNotify(int code, User user) {
        }

        @Override
        public void onUserLeaveNotify(User user) {
            //移除用户信息
            int index = 0;
            // index ends at the leaving member's position. The stream entry is dropped first, so
            // the rebinding below cannot pick up the stream that has gone.
            for (User oneUser : users) {
                if (oneUser.getUserId().equals(user.getUserId())) {
                    break;
                }
                index++;
            }
            User leftUser = users.get(index);
            streamIds.remove(leftUser.getUserId());

            // Going from two members to one. The host's big pane already shows itself, so only the
            // small pane is released; a guest's big pane showed the other member, so it is
            // released and rebound to the guest's own stream. The entry is removed after the panes
            // are handled.
            if (users.size() == 2) {
                bigVideo.setVisibility(View.VISIBLE);
                smallVideo.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);

                if (selfUser.getUserId().equals(hostId)) {
                    detachVideo(smallVideo);
                } else {
                    detachVideo(bigVideo);
                    //重新绑定自己视频
                    String selfStreamId = streamIds.get(selfUser.getUserId());
                    if (!StringUtils.isEmpty(selfStreamId)) {
                        bindVideo(bigVideo, selfStreamId);
                        bigVideo.updateCurrentUser(selfUser, hostId);
                    } else {
                        bigVideo.updateCurrentUser(selfUser, hostId);
                    }
                }
                users.remove(index);
            } else if (users.size() == 3) {
                smallVideo.setVisibility(View.VISIBLE);
                bigVideo.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);

                users.remove(index);
                gridAdapter.refresh(users, video, hostId);

                //重新绑定视频
                leftUser = null;
                for (User newUser : users) {
                    if (!newUser.getUserId().equals(selfUser.getUserId())) {
                        leftUser = newUser;
                    }
                }
                if (selfUser.getUserId().equals(hostId)) {
                    String selfStreamId = streamIds.get(selfUser.getUserId());
                    String leftStreamId = streamIds.get(leftUser.getUserId());
                    smallVideo.updateCurrentUser(leftUser, hostId);
                    bigVideo.updateCurrentUser(selfUser, hostId);
                    if (!StringUtils.isEmpty(leftStreamId)) {
                        bindVideo(smallVideo, leftStreamId);
                    }
                    if (!StringUtils.isEmpty(selfStreamId)) {
                        bindVideo(bigVideo, selfStreamId);
                    }
                } else {
                    String selfStreamId = streamIds.get(selfUser.getUserId());
                    String leftStreamId = streamIds.get(leftUser.getUserId());
                    smallVideo.updateCurrentUser(selfUser, hostId);
                    bigVideo.updateCurrentUser(leftUser, hostId);
                    if (!StringUtils.isEmpty(selfStreamId)) {
                        bindVideo(smallVideo, selfStreamId);
                    }
                    if (!StringUtils.isEmpty(leftStreamId)) {
                        bindVideo(bigVideo, leftStreamId);
                    }
                }
            } else if (users.size() > 3) {
                smallVideo.setVisibility(View.GONE);
                bigVideo.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);

                users.remove(index);
                gridAdapter.refresh(users, video, hostId);
            }

        }

        @Override
        public void onUserUpdateNotify(User user) {
        }
    };

    /**
     * 音频的监听
     */
    MAudio.Listener audioListener = new MAudio.Listener() {
        @Override
        public void onMediaPlayNotify(String uuid, String param, String contextInfo, int code) {
        }

        @Override
        public void onMediaPlayProgressNotify(int Progress) {
        }

        @Override
        public void onAudioData(String userId, long timestamp, int sampleRate, int channelCount, byte[] pcmData, int pcmDateLen) {
        }

        @Override
        public void onAudioLevelMonitorNotify(MAudio.AudioInfo audioInfo) {
        }

        @Override
        public void onOpenMicrophoneResult(int errCode) { // 发布或者开启麦克风的结果
            Message msg = Message.obtain();
            msg.obj = DeviceKind.MICROPHONE;
            msg.arg1 = errCode;
            msg.arg2 = 1;
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onCloseMicrophoneResult(int errCode) { // 关闭麦克风的结果回调
            Message msg = Message.obtain();
            msg.obj = DeviceKind.MICROPHONE;
            msg.arg1 = errCode;
            msg.arg2 = 2;
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onMicrophoneStatusNotify(Device.DeviceStatus status, String userId) { // 麦克风状态的变化
            // userId names the member whose microphone changed. Their audio bit is set when the
            // status is published and cleared otherwise, then the active layout is redrawn.
            if(users.size() == 0){
                return;
            }
            int index = 0;
            for (User user : users) {
                if (userId.equals(user.getUserId())) {
                    break;
                }
                index++;
            }
            User newUser = users.get(index);
            if (status == Device.DeviceStatus.published)
                newUser.getStatus().setStatus(1073741824);
            else
                newUser.getStatus().clearStatus(1073741824);
            users.set(index, newUser);
            if (gridButton.isSelected()) {
                managerAdapter.updateManagers(users, hostId);
                if (userId.equals(hostId)) {
                    managerVideo.updateCurrentUser(newUser, hostId);
                }
            } else {
                if (users.size() == 1) {
                    bigVideo.updateCurrentUser(selfUser, hostId);
                } else if (users.size() == 2) {
                    // Compares two booleans, so the result is true when both match. Host and own
                    // event: true == true, big pane. Guest and own event: true == false, small
                    // pane. Host and remote event: false == true, small pane. Guest and remote
                    // event: false == false, big pane.
                    if (userId.equals(selfUser.getUserId()) == selfUser.getUserId().equals(hostId)) {
                        bigVideo.updateCurrentUser(newUser, hostId);
                    } else {
                        smallVideo.updateCurrentUser(newUser, hostId);
                    }
                } else {
                    gridAdapter.refresh(users, video, hostId);
                }
            }
            if (selfUser.getUserId().equals(hostId)) {
                LogUtils.debug(TAG, "-------refreshMyVideo --------Manager---------");
                managerDialog.updateUsers(users, hostId);
            }

        }

    };

    /**
     * 录屏控制
     */
    MScreen.Listener screenListener = new MScreen.Listener() {

        @Override
        public void onSubscribeResult(int errCode, String param) {
            // Binds the shared screen and adds its page only if setupRemoteVideos has not already
            // added it. The indicator is reset to page 0 and shown.
            if (errCode == 0) {
                bindScreen(screenShowView, param);
                if (!pageViews.contains(screenView)) { // setupRemoteVideos may have added it already
                    pageViews.add(screenView);
                }
                pagerAdapter.notifyDataSetChanged();
                pageIndicator.setCurrentItem(0);
                pageIndicator.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onUnsubscribeResult(int errCode, String param) {
            // Releases the screen render, returns the indicator to page 0 and hides it, then
            // removes the page. notifyDataSetChanged then drops it through getItemPosition.
            if (errCode == 0) {
                detachScreen(screenShowView);
                pageIndicator.setCurrentItem(0);
                pageIndicator.setVisibility(View.GONE);
                pageViews.remove(screenView);
                pagerAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPublishScreenNotify(MScreen.ScreenWindow screenWindow) {
            // Shares from this client are skipped; only other members' screens are subscribed or
            // unsubscribed.
            if (!userManager.isSelfDevice(screenWindow.getId())) {
                screen.subscribe(screenWindow.getId());
            }
        }

        @Override
        public void onUnpublishScreenNotify(MScreen.ScreenWindow screenWindow) {
            if (!userManager.isSelfDevice(screenWindow.getId())) {
                screen.unsubscribe(screenWindow.getId());
            }
        }

        @Override
        public void onScreenDataNotify(int retCode, String uuid, String param) {
        }

        @Override
        public void onScreenStatusNotify(Device.DeviceStatus status, String param) {
        }
    };


    /**
     * 加入房间后获取已有的成员、视频和录屏并显示
     */
    private void setupRemoteVideos() {
        // Loads the members already in the room (range 0 to count) and appends the local user if
        // the list lacks them, so users is never empty afterwards.
        int userCount = userManager.getParticipantsCount();
        selfUser = userManager.getSelfUser();

        LogUtils.debug(TAG, "------subPublicCamers----------" + userCount);

        users.addAll(userManager.getParticipants(0, userCount));

        boolean existSelf = false;
        for (User newUser : users) {
            if (newUser.getUserId().equals(selfUser.getUserId())) {
                existSelf = true;
            }
        }
        if (!existSelf) {
            users.add(selfUser);
        }

        //设置视图
        int size = users.size();
        if (size == 1) {
            smallVideo.setVisibility(View.GONE);
            bigVideo.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            bigVideo.updateCurrentUser(selfUser, hostId);
        } else if (size == 2) {
            smallVideo.setVisibility(View.VISIBLE);
            bigVideo.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            User newUser = null;
            // For a pair, the other member is the first non-self user. The first published camera
            // that is not this device is recorded for that member, subscribed and bound. When the
            // subscription succeeds, onSubscribeResult binds the same stream again.
            if (hostId.equals(selfUser.getUserId())) {//讲课
                bigVideo.updateCurrentUser(selfUser, hostId);
                for (User user : users) {
                    if (!user.getUserId().equals(selfUser.getUserId())) {
                        newUser = user;
                        break;
                    }
                }
                smallVideo.updateCurrentUser(newUser, hostId);
                for (MVideo.Camera camera : video.getPublishedCameras()) {
                    if (!video.isSelfDevice(camera.getId())) {
                        streamIds.put(newUser.getUserId(), camera.getId());
                        video.subscribe(camera.getId());
                        bindVideo(smallVideo, camera.getId());
                        break;
                    }
                }
            } else { //听课
                for (User user : users) {
                    if (!user.getUserId().equals(selfUser.getUserId())) {
                        newUser = user;
                        break;
                    }
                }
                for (MVideo.Camera camera : video.getPublishedCameras()) {
                    if (!video.isSelfDevice(camera.getId())) {
                        streamIds.put(newUser.getUserId(), camera.getId());
                        video.subscribe(camera.getId());
                        bindVideo(bigVideo, camera.getId());
                        break;
                    }
                }
                bigVideo.updateCurrentUser(newUser, hostId);
                smallVideo.updateCurrentUser(selfUser, hostId);
            }

        } else {
            // For three or more members, each member's first remote camera id is recorded so the
            // grid can bind it.
            smallVideo.setVisibility(View.GONE);
            bigVideo.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            for (User oneUser : users) {
                List<MVideo.Camera> cameras = video.getRemoteCameras(oneUser.getUserId());
                if (cameras.size() > 0) {
                    MVideo.Camera oneCamera = cameras.get(0);
                    LogUtils.debug(TAG, "--subPublicCamers---------oneCamera-:" + oneCamera.getId());
                    streamIds.put(oneUser.getUserId(), oneCamera.getId());
                }
            }

            gridAdapter.putStreams(streamIds);
            gridAdapter.refresh(users, video, hostId);
        }

        //处理已有的录屏
        if (screen.getPublishedScreens().size() > 0) //已经发布的录屏功能
        {
            MScreen.ScreenWindow screenWindow = screen.getPublishedScreens().get(0);
            screen.subscribe(screenWindow.getId());
            bindScreen(screenShowView, screenWindow.getId());
            pageViews.add(screenView);
            pageIndicator.setVisibility(View.VISIBLE);
            pagerAdapter.notifyDataSetChanged();
        } else {
            pageIndicator.setVisibility(View.GONE);
        }


    }

    /**
     * 切换麦克风
     */
    public void toggleMicrophone() {
        if (audio == null) {
            return;
        }
        int resultCode;
        // Chooses close or open from the current microphone state. Success is reported later
        // through the audio listener. An immediate nonzero result is posted with arg2 left at 0,
        // and because arg1 is nonzero MessageHandler leaves the button unchanged.
        if (audio.isOpenMicrophone()) {
            resultCode = audio.closeMicrophone();
        } else {
            resultCode = audio.openMicrophone();
        }
        if (resultCode != 0) { // 调用失败时把错误码交给界面处理
            Message msg = Message.obtain();
            msg.obj = DeviceKind.MICROPHONE;
            msg.arg1 = resultCode;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * 对单个成员的操作：
     * 1：禁音
     * 2：解除禁音
     */
    @Override
    public void onUserAction(String userId, int actionType) {
        // The dialog is hidden before the command is sent. Commands go only to other members, and
        // action types other than 1 and 2 are ignored. The effect shows up later through
        // onMicrophoneStatusNotify.
        hideManagerDialog();
        if (!userId.equals(selfUser.getUserId())) {
            if (actionType == 1) { //禁音
                audio.remotecmdCloseMicrophone(userId);
            } else if (actionType == 2) { //解除禁音
                audio.remotecmdOpenMicrophone(userId);
            }
        }
    }

    /**
     * 关闭弹窗
     */
    @Override
    public void onCloseClick() {
        hideManagerDialog();
    }

    /**
     * 所有人禁音操作
     * 1：全体禁音
     * 2：解除禁音
     */
    @Override
    public void onAudioAll(int type) {
        hideManagerDialog();

        // Sends the command to every member except the local user; type values other than 1 and 2
        // send nothing.
        for (User user : users) {
            if (!user.getUserId().equals(selfUser.getUserId())) {
                if (type == 1) {
                    audio.remotecmdCloseMicrophone(user.getUserId());
                } else if (type == 2) {
                    audio.remotecmdOpenMicrophone(user.getUserId());
                }
            }
        }
    }

    /**
     * 切换摄像头
     */
    public void toggleCamera() {
        if (video == null) {
            return;
        }
        int resultCode;
        // Unpublishes when the chosen camera is already published, otherwise publishes it.
        // Outcomes arrive through onUnpublishLocalResult or onPublishLocalResult, while an
        // immediate failure is posted like the microphone case.
        if (video.isCameraPublished(cameraType)) {
            resultCode = video.unpublishLocalCamera();
        } else {
            resultCode = video.publishLocalCamera(cameraType);
        }
        if (resultCode != 0) { // 调用失败时把错误码交给界面处理
            Message msg = Message.obtain();
            msg.obj = DeviceKind.CAMERA;
            msg.arg1 = resultCode;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * 绑定流到渲染上去
     */
    private void bindVideo(ShowMeetingOne render, String uuid) {
        if (render != null) {
            // Records the stream id on the pane, then attaches the engine stream to the pane's
            // render view.
            render.setShowVideo(uuid);
            video.attachRender(uuid, render.getRender());
        }
    }

    /**
     * 脱离渲染
     */
    public void detachVideo(ShowMeetingOne render) {
        // Returns early when the pane reports no bound video, so repeated detach calls do nothing.
        // Otherwise it detaches the render and clears the pane's stream id.
        if (render != null && !render.hasVideo()) {
            return;
        }
        video.detachRender(render.getRender());
        render.setShowVideo(null);
    }

    /**
     * 绑定录屏
     */
    private void bindScreen(ShowScreenOne render, String streamId) {
        // Same pairing as bindVideo, but through the screen manager, so screen streams render in
        // the pager's second page.
        if (render != null) {
            render.setShowVideo(streamId);
            screen.attachRender(streamId, render.getRender());
        }
    }

    /**
     * 脱离录屏渲染
     */
    public void detachScreen(ShowScreenOne render) {
        // Mirrors detachVideo for the screen pane and returns early when nothing is bound.
        if (render != null && !render.hasVideo()) {
            return;
        }
        screen.detachRender(render.getRender());
        render.setShowVideo(null);
    }


}
