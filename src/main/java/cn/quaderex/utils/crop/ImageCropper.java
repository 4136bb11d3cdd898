/*
 * Builds the intent for CropImageActivity. of puts the source in the intent data and the
 * destination in EXTRA_OUTPUT, asSquare and withMaxSize add the extras the crop screen reads, and
 * start launches it with REQUEST_CROP. The caller's onActivityResult reads the outcome with
 * getOutput or getError. pickImage separately opens a content picker for REQUEST_PICK.
 */
package cn.quaderex.utils.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 选图与裁剪：pickImage 打开相册（请求码 9162），start 打开裁剪页（请求码 6709），
 * 裁剪结果为 RESULT_OK 加输出 Uri，失败为 404 加错误
 */
public class ImageCropper {
    public static final int REQUEST_PICK = 9162;
    public static final int REQUEST_CROP = 6709;
    /**
     * Differs from the platform's RESULT_OK (-1) and RESULT_CANCELED (0), so callers can tell a
     * failed crop from a cancelled one.
     */
    public static final int RESULT_ERROR = 404;
    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_MAX_X = "max_x";
    static final String EXTRA_MAX_Y = "max_y";
    static final String EXTRA_ERROR = "error";

    private final Intent cropIntent = new Intent();

    private ImageCropper(Uri source, Uri destination) {
        cropIntent.setData(source);
        cropIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, destination);
    }

    public static ImageCropper of(Uri source, Uri destination) {
        return new ImageCropper(source, destination);
    }

    /** 裁成正方形 */
    public ImageCropper asSquare() {
        cropIntent.putExtra(EXTRA_ASPECT_X, 1);
        cropIntent.putExtra(EXTRA_ASPECT_Y, 1);
        return this;
    }

    /** 输出不超过 width × height */
    public ImageCropper withMaxSize(int width, int height) {
        cropIntent.putExtra(EXTRA_MAX_X, width);
        cropIntent.putExtra(EXTRA_MAX_Y, height);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
    }

    /**
     * The crop screen stores the exception as a serializable extra; this returns null when the
     * result carries none.
     */
    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }
}
