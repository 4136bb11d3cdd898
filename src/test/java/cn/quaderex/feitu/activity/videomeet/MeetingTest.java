package cn.quaderex.feitu.activity.videomeet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.example.administrator.feituapp.R;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.priladex.avd.Room;
import cn.quaderex.feitu.activity.videomeet.view.ShowMeetingOne;
import cn.quaderex.feitu.rt.RtSupport;
import stubs.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

    @Test
    public void joiningShowsTheRoomWithItsUsers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        RtSupport.login(app);
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        JsonObject meeting = new JsonObject();
        meeting.addProperty("id", "m-880001");
        meeting.addProperty("hospitalCode", "H0001");
        meeting.addProperty("roomNumber", "880001");
        meeting.addProperty("subject", "疑难病例会诊");
        meeting.addProperty("pwdFlag", 1);
        meeting.addProperty("password", "2468");
        meeting.addProperty("timeToStart", time.format(new Date(System.currentTimeMillis() - 600000L)));
        meeting.addProperty("timeToEnd", time.format(new Date(System.currentTimeMillis() + 3600000L)));
        meeting.addProperty("canJoinEarly", false);
        meeting.addProperty("earlyTime", 0);
        meeting.addProperty("hostId", "2001");
        CloudServer.store().table("consultations").add(meeting);
        // the host is already in the room on another device
        Room.obtain("880001").addRemoteUser("2001", "王主任", "{\"ownHospitalName\":\"市第一医院\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MeetingJoinActivity.launchWithMeeting(from, "880001", "2468");
        MeetingJoinActivity join = Robolectric.buildActivity(MeetingJoinActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        RtSupport.waitFor(() -> shadowOf(join).peekNextStartedActivity() != null);
        Intent roomIntent = shadowOf(join).getNextStartedActivity();
        assertEquals("880001", roomIntent.getStringExtra("ROOM_ID"));

        // a wrong password is refused by the server and the join page says why
        MeetingJoinActivity.launchWithMeeting(from, "880001", "1111");
        MeetingJoinActivity refused = Robolectric.buildActivity(MeetingJoinActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        TextView status = refused.findViewById(R.id.join_status_tv);
        RtSupport.waitFor(() -> status.getText().toString().equals("会议密码错误"));
        assertEquals("会议密码错误", status.getText().toString());
        assertEquals(null, shadowOf(refused).getNextStartedActivity());

        MeetingVideoActivity video = Robolectric.buildActivity(MeetingVideoActivity.class, roomIntent).setup().get();
        RtSupport.waitFor(() -> true);
        assertEquals("疑难病例会诊", ((TextView) video.findViewById(R.id.meeting_name_tv)).getText().toString());
        // a guest: the host takes the big tile, this user the small one
        ShowMeetingOne big = video.findViewById(R.id.big_video);
        ShowMeetingOne small = video.findViewById(R.id.small_video);
        assertEquals("王主任", ((TextView) big.findViewById(R.id.hide_user_name_tv)).getText().toString());
        assertEquals("李明", ((TextView) small.findViewById(R.id.hide_user_name_tv)).getText().toString());
    }
}
