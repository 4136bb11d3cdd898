package cn.quaderex.feitu.activity.videoconference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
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

import cn.quaderex.common2.greendao.entity.EditTextHistoryEntity;
import cn.quaderex.feitu.rt.RtSupport;
import cn.quaderex.widget.HistoryEditText;

@RunWith(RobolectricTestRunner.class)
public class ConferenceLoginActivityTest {

    @Test
    public void loginConnectsAndOpensTheCallForTheRoom() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ConferenceLoginActivity login = Robolectric.buildActivity(ConferenceLoginActivity.class).setup().get();
        ((HistoryEditText) login.findViewById(R.id.het_login)).setText("702315");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("4321");
        login.findViewById(R.id.spb_login).performClick();
        RtSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent call = shadowOf(login).getNextStartedActivity();
        assertEquals(ConferenceVideoActivity.class.getName(), call.getComponent().getClassName());
        ConferenceVideoActivity video = Robolectric.buildActivity(ConferenceVideoActivity.class, call).setup().get();
        assertEquals("会议室：702315", ((TextView) video.findViewById(R.id.tv_room_num)).getText().toString());
        // the call is live: the camera turns off only in an active call
        video.findViewById(R.id.bt_camera).performClick();
        assertEquals(video.getString(R.string.open_camera), ((TextView) video.findViewById(R.id.bt_camera)).getText().toString());
        // back on the login screen, the room just used heads its history list
        login.findViewById(R.id.ll_status_parent).performClick();
        RecyclerView history = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_list);
        assertEquals("702315", ((EditTextHistoryEntity) ((BaseQuickAdapter<?, ?>) history.getAdapter()).getItem(0)).getContent());
    }
}
