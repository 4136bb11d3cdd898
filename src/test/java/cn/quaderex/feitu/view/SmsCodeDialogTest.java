/*
 * Runs SmsCodeDialog against a MockWebServer that answers two requests in order: first the slider
 * puzzle (a token, a 200-pixel-wide picture, a 40-pixel piece and its position), then the
 * send-code reply. setUp points the app's base URL at the mock server and tearDown overwrites it
 * before shutting the server down. The test releases the slider before the picture arrives, waits
 * until the slider's maximum matches the picture width, and drags it. It then checks the form
 * posted for the code, that the callback ran once, that the dialog closed and that exactly two
 * requests reached the server.
 */
package cn.quaderex.feitu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import cn.quaderex.base.AppConfig;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import com.example.administrator.feituapp.R;

@RunWith(RobolectricTestRunner.class)
public class SmsCodeDialogTest {
    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = Robolectric.setupActivity(Activity.class);
        String url = server.url("/").toString();
        // The mock server's URL ends in '/', which is cut off before it becomes the base URL.
        AppConfig.setBaseUrl(activity, url.substring(0, url.length() - 1));
    }

    @After
    public void tearDown() throws Exception {
        AppConfig.setBaseUrl(activity, "");
        server.shutdown();
    }

    @Test
    public void slidPieceAsksForTheCodeAndTellsWhenItIsSent() throws Exception {
        // The reply's result field is itself a JSON string, which is why its quotes carry a second
        // level of escaping.
        server.enqueue(new MockResponse().setBody("{\"code\":\"N0000\",\"result\":\"{\\\"token\\\":\\\"t1\\\","
                + "\\\"verifyImage\\\":{\\\"srcImage\\\":\\\"" + png(200) + "\\\",\\\"cutImage\\\":\\\"" + png(40)
                + "\\\",\\\"xposition\\\":90,\\\"yPosition\\\":30}}\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"N0000\",\"message\":\"ok\"}"));
        final int[] sent = {0};
        // as RegisterActivity asks for the register code
        SmsCodeDialog dialog = new SmsCodeDialog(activity);
        dialog.setCallback(() -> sent[0]++);
        dialog.setSmsType(1);
        dialog.setPhone("13800000000");
        dialog.show();
        SeekBar slider = dialog.findViewById(R.id.sb_verify_slider);
        // A release before the puzzle has loaded; the final request count of 2 shows it sent
        // nothing.
        dialog.onStopTrackingTouch(slider); // released before the picture came: nothing is sent

        // takeRequest blocks until the dialog's first request reaches the server.
        RecordedRequest picture = server.takeRequest();
        assertTrue(picture.getPath(), picture.getPath().contains("user/getVerifyImg"));
        // Polls for up to 500 rounds of 10 ms, because the reply is handled off the main thread
        // and its result only lands when the looper runs.
        for (int i = 0; i < 500 && slider.getMax() != 200; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(200, slider.getMax());

        float middle = slider.getWidth() / 2f;
        // Drags from x = 1 to the middle of the bar: down, one move, then up 200 ms after the down
        // event.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, middle, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, middle, 10, 0));
        assertTrue(slider.getProgress() > 0);

        // The second request is the send-code form; the version field is removed before comparing,
        // and xDistance must equal the slider's progress.
        String form = server.takeRequest().getBody().readUtf8();
        assertEquals("mobile=13800000000&type=1&token=t1&xDistance=" + slider.getProgress(),
                form.replaceAll("&version=[^&]*", ""));
        // Waits up to 5 seconds for the send reply to reach the callback.
        for (int i = 0; i < 500 && sent[0] == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, sent[0]);
        assertFalse(dialog.isShowing());
        assertEquals(2, server.getRequestCount());
    }

    /**
     * Encodes a black PNG of the given width and 100 pixels high as Base64 without line breaks, in
     * the form the reply's image fields carry.
     */
    private static String png(int width) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, 100, BufferedImage.TYPE_INT_RGB), "png", out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
