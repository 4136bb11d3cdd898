/*
 * Shows the camera preview on the SurfaceView and hands one frame at a time to a HandlerThread for
 * ZXing decoding, then returns to the UI thread to act on the text. The decoding and handled flags
 * are read and written only on the main thread, where camera callbacks arrive because the camera
 * is opened there. decoding drops frames while one is in flight, and handled stops all work after
 * the first accepted code. The camera lives from surfaceCreated until surfaceDestroyed or
 * onDestroy, the decode thread from onCreate until onDestroy.
 */
package cn.quaderex.qrcode;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.example.administrator.feituapp.R;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.util.Map;

import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.qrcode.qrcodelib.zxing.view.ViewfinderResultPointCallback;
import cn.quaderex.qrcode.qrcodelib.zxing.view.ViewfinderView;
import cn.quaderex.qrcode.util.QrCodeUtils;
import cn.quaderex.qrcode2.QrCodeParser;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 扫描二维码：相机预览帧在后台线程解码。
 * 网页登录的二维码（…/loginQRCode?qrcode=…）打开扫码登录页 QRLoginActivity（"QrLoginInfo" 为其 qrcode）；
 * 云胶片等检查二维码经 QrCodeParser 解析后以结果码 990、"QrCodeEntity" 返回调用者；
 * 无法识别的二维码提示后继续扫描。
 */
public class QrcodeActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA};
    public static final int REQUEST_CODE = 990;
    /**
     * A scan that succeeds finishes with 990 rather than RESULT_OK; the back button and the error
     * paths finish without a result, so the caller sees RESULT_CANCELED.
     */
    public static final int RESULT_CODE = 990;
    private static final String LOGIN_PATH = "loginQRCode";
    /**
     * The login screen is started by this class name rather than a class literal.
     */
    private static final String QR_LOGIN = "cn.quaderex.feitu.activity.QRLoginActivity";

    private Camera camera;
    private ViewfinderView viewfinderView;
    private ViewfinderResultPointCallback pointCallback;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private boolean decoding;
    private boolean handled;
    /**
     * Last text that failed to parse. The toast shows only when a different unknown code appears,
     * so holding one unknown code in view does not repeat it on every frame.
     */
    private String lastUnknown;

    public static void startForResult(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), QrcodeActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        viewfinderView = findViewById(R.id.viewfinder_view);
        pointCallback = new ViewfinderResultPointCallback(viewfinderView);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        decodeThread = new HandlerThread("qrcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        SurfaceView preview = findViewById(R.id.preview_view);
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Permission is not requested here; without camera access the screen explains and closes,
        // so the caller must obtain it first.
        if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            Toast.makeText(this, "扫描二维码需要开启相机权限", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        try {
            // Camera.open() returns null when there is no back-facing camera; the null then throws
            // at setPreviewDisplay and lands in the catch.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            Camera.Size size = camera.getParameters().getPreviewSize();
            // The viewfinder needs this size to scale result points from frame coordinates to view
            // coordinates.
            viewfinderView.setPreviewSize(size.width, size.height);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    /** 一次只解码一帧，解码中到达的帧丢弃。 */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (handled || decoding || data == null) {
            return;
        }
        // Read on the main thread; the lambda below only captures the size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Set before posting, so frames that arrive while this one is queued or decoding are
        // dropped at the check above.
        decoding = true;
        decodeHandler.post(() -> {
            // The first width times height bytes of a default NV21 frame are the luminance plane;
            // the whole frame is searched, not just the drawn square.
            String text = QrCodeUtils.decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false), pointCallback);
            // handled is checked again because an earlier result may have been accepted while this
            // frame was decoding.
            runOnUiThread(() -> {
                decoding = false;
                if (text != null && !handled) {
                    handleResult(text);
                }
            });
        });
    }

    private void handleResult(String text) {
        // Login codes are checked first, so a login link never reaches QrCodeParser.
        String loginInfo = loginCode(text);
        if (loginInfo != null) {
            handled = true;
            startActivity(new Intent().setClassName(this, QR_LOGIN).putExtra("QrLoginInfo", loginInfo));
            finish();
            return;
        }
        QrCodeEntity entity = QrCodeParser.parse(text);
        if (entity == null) {
            if (!text.equals(lastUnknown)) {
                lastUnknown = text;
                Toast.makeText(this, "无法识别的二维码", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        handled = true;
        setResult(RESULT_CODE, new Intent().putExtra("QrCodeEntity", entity));
        finish();
    }

    /** 网页登录二维码的 qrcode 参数；不是登录二维码时为 null。 */
    private static String loginCode(String text) {
        // E.g. …/loginQRCode?qrcode=abc123 splits into a path ending in loginQRCode and
        // qrcode=abc123, so the result is abc123.
        String[] split = text.split("\\?");
        if (!split[0].endsWith(LOGIN_PATH) || split.length < 2) {
            return null;
        }
        Map<String, String> query = QrCodeParser.parseQuery(split[1]);
        String code = query.get("qrcode");
        // An empty qrcode counts as no login code, and the text falls through to QrCodeParser.
        return code == null || code.isEmpty() ? null : code;
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame arrives during stopPreview or after
            // release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // closeCamera sets camera to null, so it does nothing if surfaceDestroyed already closed
        // it.
        closeCamera();
        // quit drops queued decode tasks; one already running still posts its result to the UI
        // thread.
        decodeThread.quit();
    }
}
