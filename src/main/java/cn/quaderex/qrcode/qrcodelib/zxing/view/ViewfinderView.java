/*
 * Draws a centred square three fifths of the shorter side, dims the area around it and plots
 * result points as yellow dots. addPossibleResultPoint and onDraw lock the view because points may
 * come from another thread. Each draw clears the list, so a point is shown in one drawn frame
 * only.
 */
package cn.quaderex.qrcode.qrcodelib.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码取景框：遮住取景框外的区域，画出取景框，并标出解码时找到的可能的定位点。
 */
public final class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<>();
    private final Rect frame = new Rect();
    private int previewWidth;
    private int previewHeight;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 预览图像的尺寸，用来把定位点换算到视图坐标。 */
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public synchronized void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
        // Keeps at most 20 points, dropping the oldest first.
        if (possibleResultPoints.size() > 20) {
            possibleResultPoints.remove(0);
        }
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // On a 1080 by 1920 view, side is 1080*3/5 = 648, giving a frame from (216, 636) to (864,
        // 1284).
        int side = Math.min(width, height) * 3 / 5;
        frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Four rectangles cover above, left, right and below the frame, leaving the frame itself
        // undimmed.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(frame, paint);
        // Without a preview size the points are skipped, which also avoids dividing by zero, but
        // they are still cleared below.
        if (previewWidth > 0 && previewHeight > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.YELLOW);
            for (ResultPoint point : possibleResultPoints) {
                // Scales linearly with no rotation: x 320 in a 640-wide preview lands at 540 on a
                // 1080-wide view.
                canvas.drawCircle(point.getX() * width / previewWidth, point.getY() * height / previewHeight, 6, paint);
            }
        }
        possibleResultPoints.clear();
    }
}
