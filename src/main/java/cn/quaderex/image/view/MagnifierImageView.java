/*
 * Draws a round magnifier in three layers: a black disc, then a disc painted by a shader that
 * shows a zoomed region of a source bitmap, then a white ring. setSource copies the source into a
 * pooled bitmap with a one-pixel border. It then builds a matrix that applies the caller's matrix,
 * scales by zoom and moves the focus point to the centre of the circle. setSize should run before
 * setSource, because the centring translation uses diameter. Nothing is drawn until setSource has
 * run once.
 */
package cn.quaderex.image.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.quaderex.image.annotation.BitmapPoolManager;

/**
 * 放大镜
 */
public class MagnifierImageView extends View {

    private Matrix matrix;
    private Paint shaderPaint;
    private Paint bitmapPaint;
    private Bitmap cacheBitmap;
    private Paint borderPaint;
    /**
     * This is taken from the width passed to setSize. Every circle is centred at (diameter / 2,
     * diameter / 2) using integer division.
     */
    private int diameter;

    /**
     * This is the fixed magnification applied in setSource.
     */
    private int zoom = 5;
    private Paint blackPaint;
    private int focusX;
    private int focusY;

    public MagnifierImageView(Context context) {
        this(context, null);
    }

    public MagnifierImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagnifierImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        blackPaint = new Paint();
        blackPaint.setAntiAlias(true);
        blackPaint.setColor(Color.parseColor("#ff000000"));
        shaderPaint = new Paint();
        shaderPaint.setAntiAlias(true);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        matrix = new Matrix();
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);
        borderPaint.setDither(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cacheBitmap == null) {
            return;
        }
        // Black is painted under the shader layer. Wherever the zoomed image is transparent, such
        // as the cleared border that CLAMP stretches beyond the source, this black shows through.
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, blackPaint);
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, shaderPaint);
        // The radius is reduced by 2 and the stroke is 4 wide, centred on the path, so the ring's
        // outer edge lands exactly on the circle's edge.
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2 - 2, borderPaint);
    }

    public void setSize(int width, int height) {
        diameter = width;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            lp.width = width;
            setLayoutParams(lp);
        }
    }

    /**
     * 设置放大的图片源
     */
    public void setSource(Bitmap source, Matrix m, int x, int y) {
        this.focusX = x;
        this.focusY = y;

        matrix.reset();
        // After reset, postConcat makes the matrix equal m, and the steps below run after it. For
        // example, with zoom 5, diameter 200 and focus (30, 40), the translation is (100 − 150,
        // 100 − 200) = (−50, −100). That moves the point (30, 40) to (100, 100), the centre. The
        // focus is therefore given in coordinates after m is applied.
        matrix.postConcat(m);
        //设置图片的缩放倍数，也即放大倍数
        matrix.postScale(zoom, zoom);
        //让焦点显示在放大镜的中心
        matrix.postTranslate(diameter / 2 - focusX * zoom, diameter / 2 - focusY * zoom);

        if (cacheBitmap != null) {
            // The previous cache goes back to the pool before a new bitmap is taken. The new one
            // is two pixels larger in each direction to hold the border.
            BitmapPoolManager.recycleBitmap(cacheBitmap);
        }
        cacheBitmap = BitmapPoolManager.getDirtyBitmap(source.getWidth() + 2, source.getHeight() + 2, Bitmap.Config.ARGB_8888);
        if (cacheBitmap == null) {
            // getDirtyBitmap can return null, in which case a fresh bitmap of the same size is
            // allocated.
            cacheBitmap = Bitmap.createBitmap(source.getWidth() + 2, source.getHeight() + 2, Bitmap.Config.ARGB_8888);
        }
        // Pooled bitmaps can hold old pixels, so the cache is cleared; this leaves the border
        // transparent.
        cacheBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(cacheBitmap);
        BitmapShader shader = new BitmapShader(cacheBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The shader samples the cache, where the source sits at (1, 1). The matrix therefore acts
        // on coordinates shifted one pixel from the source's own.
        shader.setLocalMatrix(matrix);
        shaderPaint.setShader(shader);

        // The filter clears no flags and turns on anti-aliasing and bitmap filtering for the copy
        // below.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(source, 1, 1, bitmapPaint);
        invalidate();
    }

}
