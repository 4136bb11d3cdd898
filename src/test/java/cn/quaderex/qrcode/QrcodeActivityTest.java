/*
 * Shows QrcodeActivity a synthetic NV21 preview frame holding a generated QR code and checks what
 * it does with two kinds of link. A cloud-film link comes back as a QrCodeEntity result with
 * RESULT_CODE. A login link starts QRLoginActivity and finishes the scanner. The scan helper
 * grants the camera permission, reports the surface as created and paints the code into the luma
 * plane.
 */
package cn.quaderex.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.example.administrator.feituapp.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.feitu.rt.RtSupport;

@RunWith(RobolectricTestRunner.class)
public class QrcodeActivityTest {

    @Test
    public void filmCodeIsReturnedAndLoginCodeOpensQrLogin() throws Exception {
        QrcodeActivity film = scan("https://localhost/cloudfilm/view?stm=F20240301A&&from=app");
        ShadowActivity shadow = shadowOf(film);
        assertEquals(QrcodeActivity.RESULT_CODE, shadow.getResultCode());
        QrCodeEntity entity = (QrCodeEntity) shadow.getResultIntent().getSerializableExtra("QrCodeEntity");
        // The cloud key is the value of the link's stm parameter.
        assertEquals("F20240301A", entity.getCloudKey());

        QrcodeActivity login = scan("https://localhost/loginQRCode?qrcode=WEB-7f3a");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals("cn.quaderex.feitu.activity.QRLoginActivity", next.getComponent().getClassName());
        // The qrcode parameter is passed on unchanged as the QrLoginInfo extra.
        assertEquals("WEB-7f3a", next.getStringExtra("QrLoginInfo"));
        assertTrue(login.isFinishing());
    }

    /** Opens the scanner and shows its camera one preview frame (NV21) holding the code. */
    private static QrcodeActivity scan(String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the permission is already held during its
        // setup.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        QrcodeActivity activity = Robolectric.buildActivity(QrcodeActivity.class).setup().get();
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric never creates the surface, so the test calls surfaceCreated on every
        // callback the activity registered.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = Camera.open();
        // Under Robolectric this is the shadow camera, and its preview size sets the frame size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame is a full luma plane followed by interleaved chroma at a quarter of the
        // pixels times two, so width × height × 3 / 2 bytes. A 320x240 preview, for example, gives
        // 115200.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the chroma plane adds no colour. Every luma byte is
        // overwritten below.
        Arrays.fill(frame, (byte) 128);
        // The code is drawn at the top-left corner, 20 pixels short of the shorter edge, so a
        // white margin is left on its right and bottom.
        int side = Math.min(size.width, size.height) - 20;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Pixels outside the code square and light modules get luma 255, and dark modules
                // get 0.
                boolean dark = x < side && y < side && code.get(x, y);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        activity.onPreviewFrame(frame, camera);
        // Both kinds of link are expected to finish the scanner, so isFinishing is the condition
        // waited on.
        RtSupport.waitFor(activity::isFinishing);
        return activity;
    }
}
