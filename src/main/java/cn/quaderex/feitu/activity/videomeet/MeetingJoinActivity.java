/*
 * Each step runs in a callback that starts the next one. onPermissionGranted calls checkMeeting
 * once both grants have arrived, and its success handler passes the meeting's subject and hostId
 * into startEngine. startEngine joins the Room with this activity as listener, so onJoinResult
 * receives the outcome. grantedCount and refused carry the permission state across callbacks, and
 * roomNumber and password come from the launch intent.
 */
package cn.quaderex.feitu.activity.videomeet;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.example.administrator.feituapp.R;
import com.google.gson.JsonObject;
import com.tbruyelle.rxpermissions2.Permission;

import cn.priladex.avd.AVDEngine;
import cn.priladex.avd.Room;
import cn.priladex.avd.RoomInfo;
import cn.priladex.avd.User;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.activity.videomeet.datepicker.PermissionManager;
import cn.quaderex.feitu.bean.MeetingUserData;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.callback.ResponseCallback;
import okhttp3.ResponseBody;

/**
 * 加入会议：相机和麦克风权限 → 服务器核对会议室号与密码（会议须在进行中或可提前入会）→ 取会议室令牌启动引擎 →
 * 以本人身份进入房间，进入后打开会议室 MeetingVideoActivity（"ROOM_ID"）。任一步失败提示原因并留在本页。
 */
public class MeetingJoinActivity extends BaseActivity implements PermissionManager.PermissionCallback, Room.Listener {
    private static final String TAG = MeetingJoinActivity.class.getSimpleName();
    private String roomNumber;
    private String password;
    private TextView statusText;
    /**
     * Two permissions are requested, so a count of 2 means both were allowed.
     */
    private int grantedCount;
    /**
     * This is set by any refusal and never cleared. After a refusal, later grants in this instance
     * never reach checkMeeting.
     */
    private boolean refused;

    /**
     * The two extras are read back in onCreate and later sent to the server unchanged.
     */
    public static void launchWithMeeting(Activity activity, String roomNumber, String password) {
        Intent starter = new Intent(activity, MeetingJoinActivity.class);
        starter.putExtra("roomNumber", roomNumber);
        starter.putExtra("password", password);
        activity.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_join);
        initStatusBar();
        initBackBtn();
        initTitle(getString(R.string.meeting_join_title));
        statusText = findViewById(R.id.join_status_tv);
        roomNumber = getIntent().getStringExtra("roomNumber");
        password = getIntent().getStringExtra("password");
        ((TextView) findViewById(R.id.join_room_tv)).setText("会议号：" + roomNumber);
        // Both permissions are requested together, and the callbacks below arrive once per
        // permission. Joining starts only from onPermissionGranted.
        PermissionManager.forActivity(this).requestPermissions(this,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * This is left empty because the per-permission grant and refusal callbacks drive the flow.
     */
    @Override
    public void onPermissionResult(Permission permission) {
    }

    @Override
    public void onPermissionGranted(String permission) {
        // 两项都允许后才入会
        if (++grantedCount == 2 && !refused) {
            // This runs only on the second grant with no refusal. A further grant would make the
            // count 3 and would not start joining again.
            checkMeeting();
        }
    }

    @Override
    public void onPermissionRefused(String permission) {
        showStatus("视频会议需要开启相机和麦克风权限");
        refused = true;
    }

    @Override
    public void onPermissionNoLongerAsk(String permission) {
        // This is handled exactly like a refusal, so it also sets refused and shows the same
        // message.
        onPermissionRefused(permission);
    }

    private void checkMeeting() {
        showStatus("正在加入会议…");
        // The token and hospital code come from ApiHelper. The room number and password from the
        // intent are passed as they are.
        ApiService.service.joinVideoConsultation(ApiHelper.getToken(), ApiHelper.getHospitalCode(this), roomNumber, password)
                .enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    protected boolean handleEntity(ResponseEntity entity, Boolean fromCache) {
                        if (ApiHelper.isSuccess(entity)) {
                            // The result is parsed as a JSON object, and its subject and hostId
                            // are read as strings. startEngine later passes them to Room.join.
                            JsonObject meeting = GsonHolder.gson.fromJson(entity.getResult(), JsonObject.class);
                            startEngine(meeting.get("subject").getAsString(), meeting.get("hostId").getAsString());
                        } else {
                            // When the server rejects the check, its own message is shown
                            // unchanged.
                            showStatus(entity.getMessage());
                        }
                        return true;
                    }

                    @Override
                    protected boolean handleMessage(String message) {
                        showStatus(message);
                        return true;
                    }
                });
    }

    private void startEngine(final String subject, final String hostId) {
        // A second request fetches the meeting token. The engine is initialised with that token
        // before any room is obtained.
        ApiService.service.getConsultationToken(ApiHelper.getToken(), ApiHelper.getHospitalCode(this))
                .enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    protected boolean handleEntity(ResponseEntity entity, Boolean fromCache) {
                        // A failed response and a nonzero init code show the same message, so the
                        // two cannot be told apart on screen.
                        if (!ApiHelper.isSuccess(entity) || AVDEngine.instance().init(MeetingJoinActivity.this, entity.getResult()) != 0) {
                            showStatus("会议服务连接失败");
                            return true;
                        }
                        UserInfoBean user = UserShared.getUserInfo(MeetingJoinActivity.this);
                        // Five profile fields are packed into one JSON string and attached to the
                        // User along with its id and name.
                        String userData = GsonHolder.gson.toJson(new MeetingUserData(user.getPhotoKey(), user.getMobile(),
                                user.getOwnHospitalCode(), user.getOwnHospitalName(), user.getOwnSection()));
                        Room room = Room.obtain(roomNumber);
                        // The listener is set before join so that onJoinResult is delivered to
                        // this activity.
                        room.setListener(MeetingJoinActivity.this);
                        // Only a nonzero return from join is treated as a failure here. For an
                        // accepted call, the outcome arrives later in onJoinResult.
                        if (room.join(new User(user.getUserId(), user.getName(), userData), subject, hostId) != 0) {
                            showStatus("会议服务连接失败");
                        }
                        return true;
                    }

                    @Override
                    protected boolean handleMessage(String message) {
                        showStatus(message);
                        return true;
                    }
                });
    }

    @Override
    public void onJoinResult(int code) {
        // Any nonzero code is shown as a raw number, because it is not mapped to text.
        if (code != 0) {
            showStatus("加入会议失败：" + code);
            return;
        }
        Intent intent = new Intent(this, MeetingVideoActivity.class);
        // Only the room number is passed in the intent, under the key ROOM_ID.
        intent.putExtra("ROOM_ID", roomNumber);
        startActivity(intent);
        // finish removes this screen, so pressing back from the meeting does not return to the
        // join page.
        finish();
    }

    private void showStatus(String text) {
        // Every failure in this activity ends here. Nothing else resets the text, so a failed step
        // leaves its message visible while the user stays on this screen.
        statusText.setText(text);
    }

    /**
     * The remaining Room.Listener callbacks are left empty, because this screen reacts only to the
     * join result.
     */
    @Override
    public void onConnectionStatus(Room.ConnectionStatus status) {
    }

    @Override
    public void onRoomStatusNotify(RoomInfo.RoomStatus status) {
    }

    @Override
    public void onLeaveIndication(int reason, String param) {
    }

    @Override
    public void onPrivateData(byte[] data, int length, String userId) {
    }

    @Override
    public void onPublicData(byte[] data, int length, String userId) {
    }

    @Override
    public void onAppDataNotify(String key, String value) {
    }

    @Override
    public void onOutgoingInviteStatusNotify(int code, String param, String from, int onLine, String info) {
    }
}
