package cn.quaderex.feitu.rt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.example.administrator.feituapp.R;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.quaderex.feitu.activity.ScreenActivity;
import cn.quaderex.feitu.service.websocket.WebSocketService;
import stubs.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class ScreenPushTest {

    @Test
    public void studyPushedToWebScreenIsAcknowledged() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        RtSupport.login(app);
        // the system's part: start the service and hand its binder to the binding activity
        WebSocketService service = Robolectric.buildService(WebSocketService.class).create().get();
        Intent bind = new Intent(app, WebSocketService.class);
        // Any bindService call with an intent equal to this one now receives this service's
        // binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(app, WebSocketService.class), service.onBind(bind));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric raises no network events, so every callback registered so far is told by
        // hand that the active network is available.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }

        Intent start = new Intent(app, ScreenActivity.class);
        start.putExtra("intent_data_hospitalCode", "H0001");
        start.putExtra("intent_data_studyId", "1001");
        start.putExtra("intent_data_studyUuid", "2.25.1001");
        ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class, start).setup();
        ScreenActivity activity = controller.get();
        // first use: the help panel waits to be read
        activity.findViewById(R.id.bt_known).performClick();
        // Advances the main looper's clock by 1.1 seconds, so work posted with a delay of up to
        // that long after the panel closes gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        View success = activity.findViewById(R.id.view_screen_success);
        // The server's reply arrives on another thread, so the looper is pumped until the success
        // view shows.
        RtSupport.waitFor(() -> success.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, success.getVisibility());
        JsonObject shown = CloudServer.store().table("screen").get(0).getAsJsonObject();
        assertEquals("2.25.1001", shown.get("studyUuid").getAsString());
        assertEquals("13800000001", shown.get("mobile").getAsString());
    }
}
