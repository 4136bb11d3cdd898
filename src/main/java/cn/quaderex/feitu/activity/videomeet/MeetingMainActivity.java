/*
 * Lays out the video-meeting home screen, wires its four buttons to onClick and binds a
 * RecyclerView to the meetings list through MeetingListAdapter, with this activity as the item
 * listener. Every onResume calls loadMeetings, so the list is fetched again each time the screen
 * comes back to the front. Fetched rows go into the one meetings list the adapter was built on,
 * and onJoinClick reads the tapped row from that same list, so the list and the adapter positions
 * must stay in step.
 */
package cn.quaderex.feitu.activity.videomeet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.activity.videoconference.ConferenceLoginActivity;
import cn.quaderex.feitu.adapter.MeetingListAdapter;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.MeetingListInfoEntity;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.MeetingListReponse;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.util.StringUtils;
import okhttp3.ResponseBody;

/**
 * 视频会诊首页：预约会议、查找会议、进入视频会议（会议室登录）、按会议室号和密码加入会议，下方列出本院今天起的会议（可加入的显示“加入”）。
 */
public class MeetingMainActivity extends BaseActivity implements View.OnClickListener, MeetingListAdapter.MeetingItemListener {
    /**
     * Handed to the adapter at creation and refilled in place by loadMeetings, never replaced, so
     * the adapter and onJoinClick always see the same object.
     */
    private final List<MeetingListInfoEntity> meetings = new ArrayList<>();
    private MeetingListAdapter meetingAdapter;
    private EditText roomEdit;
    private EditText pwdEdit;
    /**
     * Shown when a load ends with no rows or when the request fails.
     */
    private View emptyView;

    public static void startMySelf(Context context) {
        context.startActivity(new Intent(context, MeetingMainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_main);
        initStatusBar();
        initBackBtn();
        initTitle(getString(R.string.meeting_main_title));
        findViewById(R.id.meeting_create_btn).setOnClickListener(this);
        findViewById(R.id.meeting_search_btn).setOnClickListener(this);
        findViewById(R.id.meeting_conference_btn).setOnClickListener(this);
        findViewById(R.id.meeting_join_btn).setOnClickListener(this);
        roomEdit = findViewById(R.id.join_room_edit);
        pwdEdit = findViewById(R.id.join_pwd_edit);
        emptyView = findViewById(R.id.search_no_v);
        RecyclerView list = findViewById(R.id.meeting_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        meetingAdapter = new MeetingListAdapter(this, meetings);
        meetingAdapter.setListener(this);
        list.setAdapter(meetingAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate means a meeting created on another screen appears
        // on return.
        loadMeetings();
    }

    private void loadMeetings() {
        // Today's date at 00:00:00.000 in the device time zone; at 15:42 this gives that day's
        // midnight, so meetings held earlier today are still included.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Sends midnight's millisecond value as a string, with the fixed arguments 1 and 30 and
        // both trailing filters null.
        ApiService.service.listVideoConsultations(ApiHelper.getHospitalCode(this), ApiHelper.getToken(), 1, 30,
                String.valueOf(today.getTimeInMillis()), null, null).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean fromCache) {
                // Cleared before the success check, so a non-success reply leaves an empty list
                // and shows the empty view instead of stale rows.
                meetings.clear();
                if (ApiHelper.isSuccess(entity)) {
                    meetings.addAll(GsonHolder.gson.fromJson(entity.getResult(), MeetingListReponse.class).getConsultations());
                }
                meetingAdapter.setMeetings(meetings);
                emptyView.setVisibility(meetings.isEmpty() ? View.VISIBLE : View.GONE);
                return true;
            }

            @Override
            protected boolean handleMessage(String message) {
                // A transport failure only shows the empty view; the previous rows stay in the
                // list and adapter underneath.
                emptyView.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.meeting_create_btn) {
            MeetingCreateActivity.start(this);
        } else if (v.getId() == R.id.meeting_search_btn) {
            MeetingSearchActivity.start(this);
        } else if (v.getId() == R.id.meeting_conference_btn) {
            startActivity(new Intent(this, ConferenceLoginActivity.class));
        } else if (v.getId() == R.id.meeting_join_btn) {
            // The room number is trimmed and must be non-empty; the password is passed trimmed and
            // may be empty.
            String room = roomEdit.getText().toString().trim();
            if (StringUtils.isEmpty(room)) {
                error("请输入会议室号");
                return;
            }
            MeetingJoinActivity.launchWithMeeting(this, room, pwdEdit.getText().toString().trim());
        }
    }

    @Override
    public void onJoinClick(int position) {
        // position indexes the shared meetings list, so it is valid only while the adapter shows
        // that list unchanged.
        MeetingListInfoEntity entity = meetings.get(position);
        MeetingJoinActivity.launchWithMeeting(this, entity.getRoomNumber(), entity.getPassword());
    }

    @Override
    public void onItemLongClick(int position) {
    }
}
