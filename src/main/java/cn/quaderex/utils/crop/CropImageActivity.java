/*
 * Runs without any UI of its own. onCreate decodes the image behind the intent's data Uri, cuts
 * out a centred region with the requested aspect ratio and scales it down to the size limit. It
 * then writes the result as JPEG at quality 90 to the EXTRA_OUTPUT Uri and finishes. On success
 * the result is RESULT_OK with that Uri; on any IO or runtime failure it is
 * ImageCropper.RESULT_ERROR with the exception.
 */
package cn.quaderex.utils.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ImageCropper 的裁剪页：按要求的宽高比从图片中间裁取，缩到最大尺寸以内，以 JPEG 写到输出 Uri
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(intent.getData())) {
                source = BitmapFactory.decodeStream(in);
            }
            // decodeStream gives null for data it cannot decode, and throwing here sends that case
            // to the error result.
            if (source == null) {
                throw new IOException("无法读取图片");
            }
            int aspectX = intent.getIntExtra(ImageCropper.EXTRA_ASPECT_X, 0);
            int aspectY = intent.getIntExtra(ImageCropper.EXTRA_ASPECT_Y, 0);
            int width = source.getWidth();
            int height = source.getHeight();
            // Width becomes the widest span that fits the aspect at full height, and height
            // follows from it. Example: 4000×3000 at 1:1 gives width min(4000, 3000) = 3000 and
            // height 3000, and the crop starts at x = 500, y = 0. An aspect of 0 keeps the whole
            // image.
            if (aspectX > 0 && aspectY > 0) {
                width = Math.min(width, source.getHeight() * aspectX / aspectY);
                height = width * aspectY / aspectX;
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            int maxX = intent.getIntExtra(ImageCropper.EXTRA_MAX_X, 0);
            int maxY = intent.getIntExtra(ImageCropper.EXTRA_MAX_Y, 0);
            // Scales by the tighter of the two ratios so both limits hold and the aspect is kept:
            // 3000×3000 with a 500×400 limit scales by 0.1333 to 400×400. max(1, …) stops a side
            // from rounding to zero.
            if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
                float scale = Math.min((float) maxX / width, (float) maxY / height);
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                        Math.max(1, Math.round(height * scale)), true);
            }
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (IOException | RuntimeException e) {
            setResult(ImageCropper.RESULT_ERROR, new Intent().putExtra(ImageCropper.EXTRA_ERROR, e));
        }
        finish();
    }
}
