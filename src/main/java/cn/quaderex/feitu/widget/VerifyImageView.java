/*
 * Shows a base image with a second image drawn over it at an adjustable offset, both supplied as
 * Base64 strings. Callers set both strings with the chainable setters, call loadImages to decode
 * them, and move the overlay with setPositionX; decoding failures go to the optional
 * ErrorCallback. onDraw lets the ImageView draw the base bitmap, then draws the overlay with the
 * same scale the image matrix applies to the base, so positions are given in base-image pixels.
 */
package cn.quaderex.feitu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;

import androidx.appcompat.widget.AppCompatImageView;

public class VerifyImageView extends AppCompatImageView {
    private Matrix drawMatrix = new Matrix();
    /**
     * Reused by each onDraw to read the image matrix values.
     */
    float[] matrixValues = new float[9];
    private int positionX;
    private int positionY;
    private Paint paint;
    private Bitmap baseBitmap;
    private Bitmap overlayBitmap;
    private String overlayData;
    private String imageData;

    private ErrorCallback errorCallback;

    public VerifyImageView setOverlayData(String maskData) {
        this.overlayData = maskData;
        return this;
    }

    public VerifyImageView setImageData(String imageData) {
        this.imageData = imageData;
        return this;
    }

    public void loadImages() {
        // Does nothing unless both strings are set.
        if (TextUtils.isEmpty(imageData) || TextUtils.isEmpty(overlayData)) return;
        try {
            // Invalid Base64 throws and is reported through the callback; bytes that are not an
            // image make decodeByteArray return null instead, leaving that bitmap null.
            byte[] bitmapArray = Base64.decode(this.imageData, Base64.DEFAULT);
            byte[] overlayArray = Base64.decode(overlayData, Base64.DEFAULT);
            baseBitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            overlayBitmap = BitmapFactory.decodeByteArray(overlayArray, 0, overlayArray.length);

            setImageBitmap(baseBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            notifyError("网络异常");
        }
    }

    @Override
    public void invalidate() {
        // Redraws are skipped until both bitmaps exist, so setPositionX before loading only stores
        // the value.
        if (baseBitmap == null || overlayBitmap == null) return;
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (overlayBitmap == null) return;
        canvas.save();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        Matrix matrix = getImageMatrix();
        matrix.getValues(matrixValues);

        float scaleX = matrixValues[Matrix.MSCALE_X];
        float scaleY = matrixValues[Matrix.MSCALE_Y];

        // Example: positionX 40 with scaleX 1.5 and left padding 8 places the overlay at x = 68.
        int top = (int) (paddingTop + positionY * scaleY);
        int left = (int) (paddingLeft + positionX * scaleX);

        this.drawMatrix.reset();
        drawMatrix.setScale(scaleX, scaleY);
        drawMatrix.postTranslate(left, top);
        // paint is null when the one-argument constructor was used; drawBitmap accepts a null
        // paint.
        canvas.drawBitmap(overlayBitmap, drawMatrix, paint);
        canvas.restore();
    }

    private void notifyError(String msg) {
        if (errorCallback != null) {
            errorCallback.error(msg);
        }
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
        invalidate();
    }

    public VerifyImageView setPositionY(int positionY) {
        // Unlike setPositionX this does not redraw; the new value appears on the next draw.
        this.positionY = positionY;
        return this;
    }

    public interface ErrorCallback {
        void error(String msg);
    }

    public VerifyImageView(Context context) {
        super(context);
    }

    public VerifyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public VerifyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor, reached also from the two-argument one, creates the paint.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }


}
