/*
 * Opens a fixed DICOM path through DcmNative and reads its image info. It then fills an ARGB pixel
 * array of columns times rows and shows it as a bitmap. Without storage write permission it
 * requests it instead, and nothing is shown on that run.
 */
package cn.quaderex.dcmlib;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.quaderex.dcmlib.bean.ImageInfoBean;

import pub.devrel.easypermissions.EasyPermissions;

public class TestActivity extends AppCompatActivity {

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        imageView = findViewById(R.id.iv_dcm_main_test);
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Example of a call to a native method
            DcmNative dcmNative = new DcmNative();
            dcmNative.openFile("/sdcard/yandi.dcm");
            ImageInfoBean imageInfoBean = dcmNative.loadImageInfo();
            // A bitmap is built only for positive dimensions, since createBitmap needs a width and
            // height above zero.
            if (imageInfoBean.getsColumns() > 0 && imageInfoBean.getsRows() > 0) {
                int[] pixels = new int[imageInfoBean.getsColumns() * imageInfoBean.getsRows()];
                dcmNative.fillRgbData(pixels, 0,0, false, true);
                Bitmap bitmap = Bitmap.createBitmap(pixels, imageInfoBean.getsColumns(), imageInfoBean.getsRows(), Bitmap.Config.ARGB_8888);
                imageView.setImageBitmap(bitmap);
            }
        } else {
            // Request code 123 with an empty rationale; this method does not load the image again
            // after the request.
            EasyPermissions.requestPermissions(this, "", 123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }
}
