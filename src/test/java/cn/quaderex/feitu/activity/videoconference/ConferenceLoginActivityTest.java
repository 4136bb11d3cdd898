/*
 * Walks the video conference path end to end. It logs in through RtSupport, grants camera and
 * microphone, and opens the conference login from MeetingMainActivity. It then enters a room
 * number and password and waits for ConferenceVideoActivity to be started. The call screen is
 * built with windows marked visible, the main looper is run 65 seconds ahead to check the call
 * timer, and the camera button is toggled. Finally, the still-open login screen's history popup is
 * checked for the room just used.
 */
package cn.quaderex.feitu.activity.videoconference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.feituapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.quaderex.common2.greendao.entity.EditTextHistoryEntity;
import cn.quaderex.feitu.activity.videomeet.MeetingMainActivity;
import cn.quaderex.feitu.rt.RtSupport;
import cn.quaderex.widget.HistoryEditText;

@RunWith(RobolectricTestRunner.class)
public class ConferenceLoginActivityTest {

    @Test
    public void loginConnectsAndOpensTheCallForTheRoom() throws Exception {
        RtSupport.login(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the consultation hub opens the conference login
        MeetingMainActivity hub = Robolectric.buildActivity(MeetingMainActivity.class).setup().get();
        hub.findViewById(R.id.meeting_conference_btn).performClick();
        Intent opened = shadowOf(hub).getNextStartedActivity();
        assertEquals(ConferenceLoginActivity.class.getName(), opened.getComponent().getClassName());
        ConferenceLoginActivity login = Robolectric.buildActivity(ConferenceLoginActivity.class, opened).setup().get();
        ((HistoryEditText) login.findViewById(R.id.het_login)).setText("702315");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("4321");
        login.findViewById(R.id.spb_login).performClick();
        // Connecting is asynchronous. peek is used so the started intent stays queued and
        // getNextStartedActivity can take it on the next line.
        RtSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent call = shadowOf(login).getNextStartedActivity();
        assertEquals(ConferenceVideoActivity.class.getName(), call.getComponent().getClassName());
        // windows this host adds are visible only when asked (README); the timer counts in a visible one
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        ConferenceVideoActivity video;
        try {
            video = Robolectric.buildActivity(ConferenceVideoActivity.class, call).setup().get();
        } finally {
            // The property is cleared in finally so that it applies only while this activity is
            // built, even if setup throws.
            System.clearProperty("robolectric.areWindowsMarkedVisible");
        }
        assertEquals("会议室：702315", ((TextView) video.findViewById(R.id.tv_room_num)).getText().toString());
        // idleFor runs the main-looper tasks due within 65 seconds. 65 s is 1 min 5 s, and the
        // startsWith check accepts any value from 00:01:00 to 00:01:09.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        String timer = ((TextView) video.findViewById(R.id.tv_start_time)).getText().toString();
        assertTrue(timer, timer.startsWith("00:01:0"));
        // the call is live: the camera turns off only in an active call
        video.findViewById(R.id.bt_camera).performClick();
        // After the click, the button's text switches to the open-camera string.
        assertEquals(video.getString(R.string.open_camera), ((TextView) video.findViewById(R.id.bt_camera)).getText().toString());
        // back on the login screen, the room just used heads its history list
        login.findViewById(R.id.ll_status_parent).performClick();
        RecyclerView history = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_list);
        // Item 0 is the first entry in the history popup.
        assertEquals("702315", ((EditTextHistoryEntity) ((BaseQuickAdapter<?, ?>) history.getAdapter()).getItem(0)).getContent());
    }
}
