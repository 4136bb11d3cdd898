/*
 * Shows a DICOM image inside a zoomable photo view, with windowing, inversion, flips, a touch
 * magnifier and measurement overlays. In localizer mode it is instead a small thumbnail with a
 * position line and a frame. It owns a DicomDecoder that calls back into it through
 * DicomViewCallback: loadDicom opens a file and sets the window fields, and applyWindow asks the
 * decoder to render. onDecodeSuccess or onDecodeFailed then puts the bitmap or error image on
 * screen and signals the decode listener. syncLocalizer feeds another view's decoder into this one
 * to get the location line that onDraw paints.
 */
package cn.quaderex.widget.dicom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.gesture.GestureConfig;
import app.gesture.listener.TouchListener;
import app.gesture.shape.PlayState;

import cn.quaderex.R;
import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.dcmlib.bean.ImageInfoBean;
import cn.quaderex.decode.OnDecodeListener;
import cn.quaderex.image.annotation.BitmapPoolManager;
import cn.quaderex.image.annotation.MeasurementRenderer;
import cn.quaderex.listener.MagnifierImageViewController;
import cn.quaderex.listener.OnScaleRatioChangeListener;
import cn.quaderex.util.StorageDirs;
import cn.photolib.photoview.OnPhotoTouchListener;
import cn.photolib.photoview.PhotoView;
import cn.photolib.photoview.PhotoViewState;

import java.io.File;

public class DcmView2 extends PhotoView implements DicomViewCallback, TouchListener {

    private static final String TAG = DcmView2.class.getSimpleName();

    /**
     * Set by applyWindow; when true, a successful render refreshes the window fields from the
     * decoder's image info.
     */
    private boolean useDefaultWindow;
    private boolean isLocalizer;
    private boolean invert;
    private boolean showLabelAndShape = true;

    /**
     * Double.MAX_VALUE in either field means no window has been taken yet, which loadDicom tests
     * before copying the file's window.
     */
    private double windowCenter = Double.MAX_VALUE;
    private double windowWidth = Double.MAX_VALUE;

    private int imageRows, imageColumns;
    private int boundsLineWidth = 1;
    /**
     * Packed ARGB colour ints, used unless the layout supplies the matching styled attribute.
     */
    private int boundsLineColor = -10854810;
    private int positionLineWidth = 2;
    private int positionLineColor = -11224339;

    /**
     * The decoder's last rendered bitmap. The decoder reuses one bitmap object across loads of the
     * same size, so the contents behind this reference change in place. It is null after a
     * failure, and it is what the magnifier receives.
     */
    private Bitmap bitmap;
    private Context context;
    private Paint boundsPaint, positionPaint;
    private MeasurementRenderer annotationRenderer;
    private DicomDecoder dicomDecoder;
    private OnDecodeListener decodeListener;
    private OnScaleRatioChangeListener scaleRatioListener;

    public DcmView2(Context context) {
        this(context,null);
    }

    public DcmView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DcmView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Each styled value falls back to the field default or a resource colour when the
        // attribute is absent; the array is recycled only after all reads.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DcmView2);
        this.boundsLineColor = a.getColor(R.styleable.DcmView2_boundsLineColor, boundsLineColor);
        this.boundsLineWidth = a.getInteger(R.styleable.DcmView2_boundsLineWidth, boundsLineWidth);
        this.isLocalizer = a.getBoolean(R.styleable.DcmView2_isLocalizer, false);
        this.positionLineColor = a.getColor(R.styleable.DcmView2_positionLineColor, positionLineColor);
        this.positionLineWidth = a.getInteger(R.styleable.DcmView2_positionLineWidth, positionLineWidth);

        final int labelBgDefColor = this.context.getResources().getColor(R.color.draw_half_gery_bg);
        final int labelNormalDefColor = this.context.getResources().getColor(R.color.draw_yellow_text);
        final int labelHighLightDefColor = this.context.getResources().getColor(R.color.draw_blue_text);
        final int shapeNormalDefColor = this.context.getResources().getColor(R.color.draw_yellow_text);
        final int shapeHighLightDefColor = this.context.getResources().getColor(R.color.draw_blue_text);
        final int shapePointDefColor = this.context.getResources().getColor(R.color.draw_half_blue_text);
        final int shapeInvalidDefColor = this.context.getResources().getColor(R.color.draw_polygon_invalid);

        int labelNormalColor = a.getColor(R.styleable.DcmView2_labelNormalColor,  labelNormalDefColor);
        int labelBg = a.getColor(R.styleable.DcmView2_labelBackgroundColor,  labelBgDefColor);
        int labelHighLightColor = a.getColor(R.styleable.DcmView2_labelHighLightColor, labelHighLightDefColor);

        int shapeNormalColor = a.getColor(R.styleable.DcmView2_shapeNormalColor, shapeNormalDefColor);
        int shapeHighLightColor = a.getColor(R.styleable.DcmView2_shapeHighLightColor, shapeHighLightDefColor);
        int shapePointColor = a.getColor(R.styleable.DcmView2_shapePointColor, shapePointDefColor);
        int shapeInvalidColor = a.getColor(R.styleable.DcmView2_shapeInvalidColor, shapeInvalidDefColor);

        errorDrawable = a.getDrawable(R.styleable.DcmView2_errorImage);
        boundsPaint = new Paint();
        boundsPaint.setAntiAlias(true);
        boundsPaint.setStrokeWidth(boundsLineWidth);
        boundsPaint.setColor(boundsLineColor);
        positionPaint = new Paint();
        positionPaint.setAntiAlias(true);
        positionPaint.setStrokeWidth(positionLineWidth);
        positionPaint.setColor(positionLineColor);

        a.recycle();
        BitmapPoolManager.getPool(context);
        // The decoder gets this view as its callback, and the renderer gets the decoder as the
        // source for its measurements, so all three work on one loaded image.
        dicomDecoder = new DicomDecoder(this);
        MeasurementRenderer.Builder builder = new MeasurementRenderer.Builder(this.context, dicomDecoder);
        builder.setTextColor(labelNormalColor);
        builder.setAccentColor(labelBg);
        builder.setHighlightTextColor(labelHighLightColor);
        builder.setStrokeColor(shapeNormalColor);
        builder.setHandleColor(shapeHighLightColor);
        builder.setHandleFillColor(shapePointColor);
        builder.setOutlineColor(shapeInvalidColor);

        annotationRenderer = builder.build();

        // Localizer views crop to fill and never get the magnifier. The others register this view
        // as the magnifier touch listener, which leads to onTouch(MotionEvent, boolean).
        if(isLocalizer) {
            setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            setOnMagnifierTouchListener(this);
        }
    }

    private void getDeviceInfo() {
        screenWidth = DensityUtils.getScreenWidth();
        screenHeight = DensityUtils.getScreenHeight();
    }

    /**
     * Load dicom data from file system.
     *  @param seriesUuid the series directory under the image directory
     * @param rawKey the dicom file relative path
     * @return true for load successfully
     */
    public boolean loadDicom(String seriesUuid, String rawKey) {
        // Path is imageDir + seriesUuid + separator + rawKey + ".dcm". For example, keys "s1" and
        // "a/b" give imageDir + "s1/a/b.dcm" with a "/" separator.
        boolean seriesLoaded =
                dicomDecoder.setDicomData(StorageDirs.imageDir + seriesUuid + File.separator
                        + rawKey + ".dcm");
        // A failed open has already called onDecodeFailed through the decoder, so the error image
        // is showing.
        if(!seriesLoaded) {
            return  false;
        }
        // Only a load with no window set yet takes the file's window; every load takes the image
        // size. Later loads keep the current window.
        if ( windowCenter == Double.MAX_VALUE || windowWidth == Double.MAX_VALUE) {
            ImageInfoBean imageInfo = getImageInfo();
            String modality = imageInfo.getModality();
            "CT".equals(modality);
            windowWidth = imageInfo.getWindowWidth();
            windowCenter = imageInfo.getWindowCenter();
        }
        // Image size goes to the attacher as rows for height and columns for width.
        ImageInfoBean loadedInfo = getImageInfo();
        getAttacher().setImageHeight((float) loadedInfo.getsRows());
        getAttacher().setImageWidth(loadedInfo.getsColumns());

        // Only localizers render here, with the file's default window; a normal view shows nothing
        // new until applyWindow is called.
        if (isLocalizer) {
            applyWindow(0, 0, false, true);
            LogUtils.debug(TAG, " localizer raw key " + rawKey);
        } else {
            LogUtils.debug(TAG, " normal raw key " + rawKey);
        }

        return true;
    }

    @Override
    public void onDecodeFailed(Bitmap decodingBitmap) {
        LogUtils.debug(TAG, "decodeFailed");
        // Clearing the bitmap makes later magnifier updates get null instead of the previous
        // image.
        bitmap = null;
        setImageDrawable(errorDrawable);
        if(decodeListener != null) {
            decodeListener.onDecodeFinish();
        }
    }

    @Override
    public void onDecodeSuccess(Bitmap bitmap) {
        LogUtils.debug(TAG, "decodeSuccess");
        // update the default window width and center from the image info that update from native decoder
        if (useDefaultWindow && dicomDecoder.needsImageInfo()) {
            // The decoder writes its default window into the image info before calling back, so
            // these reads see the values the render used.
            ImageInfoBean imageInfo = getImageInfo();
            windowCenter = imageInfo.getWindowCenter();
            windowWidth = imageInfo.getWindowWidth();
        }
        this.bitmap = bitmap;

        setImageBitmap(bitmap);
        // Every finished render, success or failure, ends with onDecodeFinish, pairing the
        // onDecodeStart sent by applyWindow.
        if (decodeListener != null) {
            decodeListener.onDecodeFinish();
        }
    }

    /**
     * Clear the dicom decoder.
     */
    public void clearDecoder() {
        dicomDecoder.release();
    }

    /**
     * Reset view status: clears the image and resets the display matrix.
     */
    public void resetView() {
        setImageBitmap(null);
        // Sets the attacher's reset flag before asking it to reset and redraw.
        setResetMatrix(true);
        getAttacher().resetDisplay();
        getAttacher().updateDisplay();
    }

    public double getCurrentWindowCenter() {
        return windowCenter;
    }

    public double getCurrentWindowWidth() {
        return windowWidth;
    }

    public DicomDecoder getDicomDecoder() {
        return dicomDecoder;
    }

    public ImageInfoBean getImageInfo() {
        return dicomDecoder.getImageInfo();
    }

    public OnDecodeListener getOnDecodeListener() {
        return decodeListener;
    }

    public OnScaleRatioChangeListener getOnScaleRatioChangeListener() {
        return scaleRatioListener;
    }

    public boolean isInvert() {
        return invert;
    }

    public boolean isShowLabelAndShape() {
        return showLabelAndShape;
    }

    @Override
    public void flipVertical() {

        // PlayState flags are static, so a toggle is seen by every view. Each flip toggles the
        // flag, then the parent flips the image.
        PlayState.verticalFlip = !PlayState.verticalFlip;
        super.flipVertical();
    }
    @Override
    public void flipHorizontal() {
        PlayState.horizontalFlip = !PlayState.horizontalFlip;
        super.flipHorizontal();
    }

    /**
     * Modify image window
     *  @param windowWidth    the image window width
     * @param windowCenter   the image window center
     * @param isInvertColor  whether to invert the image color
     * @param isDefWindow    whether to modify to the default image window
     */
    public void applyWindow(double windowWidth, double windowCenter,
                            boolean isInvertColor, boolean isDefWindow) {
        LogUtils.debug(TAG, "setWindowWidthAndCenter :" + windowWidth + " ," + windowCenter + " ," + isInvertColor + " ," + isDefWindow);
        // The listener hears onDecodeStart before any window work; the matching finish comes from
        // a decode callback.
        if (decodeListener != null) {
            decodeListener.onDecodeStart();
        }
        useDefaultWindow = isDefWindow;
        // The fields take the file's window when the default is requested and image info exists;
        // otherwise they take the arguments. The decoder always gets the arguments as passed, with
        // isDefWindow telling it to use its own default, so a localizer load passing 0 and 0 still
        // stores the file's window here.
        if (isDefWindow) {
            ImageInfoBean imageInfo = getImageInfo();
            if (imageInfo != null) {
                this.windowWidth = imageInfo.getWindowWidth();
                this.windowCenter = imageInfo.getWindowCenter();
            }
        } else {
            this.windowWidth = windowWidth;
            this.windowCenter = windowCenter;
        }
        invert = isInvertColor;
        // The decoder calls onDecodeSuccess or onDecodeFailed directly, so the result is on screen
        // before this returns.
        dicomDecoder.applyWindow(windowWidth, windowCenter, isInvertColor, isDefWindow);
    }

    /**
     * Inverts the image color, keeping the current window.
     *
     * @param invert whether to invert the image color
     */
    public void setInvert(boolean invert) {
        this.invert = invert;
        // Passing false keeps the stored window instead of returning to the file default.
        applyWindow(windowWidth, windowCenter, invert, false);
    }

    /**
     * Compute the location line between this view and localizerView
     */
    public void syncLocalizer(DicomDecoder data) {
        // The result arrives through showLocationLine, which stores the points and redraws.
        dicomDecoder.computeLocationLine(data);
    }

    /**
     * Modify whether this view is a localizer, which draws the location line and its bounds frame
     */
    public void setLocalizer(boolean show) {
        isLocalizer = show;
        // Turning the mode off only clears the flag; the scale type and touch listener set earlier
        // stay as they were.
        if (isLocalizer) {
            setResetMatrix(true);
            setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    public void setOnDecodeListener(OnDecodeListener decodeListener) {
        this.decodeListener = decodeListener;
    }

    public void setOnScaleRatioChangeListener(OnScaleRatioChangeListener scaleRatioListener) {
        this.scaleRatioListener = scaleRatioListener;
    }



    public void setResetMatrix(boolean resetMatrix) {
        // Written straight to the attacher's field; onMeasure sets it again on every localizer
        // pass that knows the image size.
        getAttacher().resetMatrix = resetMatrix;
    }

    public void setShowLabelAndShape(boolean showLabelsAndShapes) {
        this.showLabelAndShape = showLabelsAndShapes;
        invalidate();
    }

    public void setTouchListener(OnPhotoTouchListener touchListener) {
        PhotoViewState attacher = getAttacher();
        if(attacher != null) {
            attacher.setOnPhotoTouchListener(touchListener);
        }
    }

    @Override
    public void onTouch(MotionEvent event, boolean cancel) {
        // Without a magnifier controller, touches are ignored here.
        if (mMagnifierTouchListener == null) {
            return;
        }

        if (cancel) {
            // A cancel hides the magnifier with no bitmap and no matrix.
            mMagnifierTouchListener.updateMagnifier(null, 0f, 0f, null, false);

            return;
        }

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // The controller gets view coordinates plus the current image matrix, with true for down
        // and move and false on up; other actions are ignored.
        Matrix matrix = getImageMatrix();


        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mMagnifierTouchListener.updateMagnifier(bitmap, x, y, matrix, true);

                break;
            case MotionEvent.ACTION_MOVE:
                mMagnifierTouchListener.updateMagnifier(bitmap, x, y, matrix, true);

                break;
            case MotionEvent.ACTION_UP:
                mMagnifierTouchListener.updateMagnifier(bitmap, x, y, matrix, false);

                break;
        }
    }


    private float screenWidth, screenHeight;
    private Drawable errorDrawable;
    private MagnifierImageViewController mMagnifierTouchListener;
    private Point startPoint;
    private Point endPoint;

    /**
     * Update the image display scale. based on the device screen dimensions
     */
    public void updateScaleFromDevice(){
        getDeviceInfo();
        // The scale is image columns over screen height, so 512 columns on a 1920-pixel-high
        // screen gives about 0.27. Image info is read without a null check, so an image must be
        // loaded first.
        if (screenHeight != 0 ) {
            float scale = getDicomDecoder().getImageInfo().getsColumns() / screenHeight;
            setScale(scale);
        }
    }

    /**
     * Reused buffer for the nine matrix values, so each draw avoids a new array.
     */
    float[] matrixValues = new float[9];
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getImageMatrix().getValues(matrixValues);
        // sqrt(sx² + ky²) of MSCALE_X and MSKEW_Y, the zoom at any rotation; an unrotated 2x zoom
        // gives 2. The listener also gets sx alone.
        float scale =  (float)Math.sqrt( (float)Math.pow(matrixValues[0], 2) + (float)Math.pow(matrixValues[3], 2) );
        if( scaleRatioListener != null ){
            scaleRatioListener.onScaleRatioChange(scale, matrixValues[0]);
        }

        if( !isLocalizer ) {
            LogUtils.debug(TAG, "normal scale:" + scale);
        }

        // Localizers draw the position line, then the frame, over the image. Other views draw
        // measurement annotations only while labels are shown and image info exists.
        if(isLocalizer) {
            LogUtils.debug(TAG, "getScaleType():" + getScaleType());
            LogUtils.debug(TAG, "Localizer scale:" + scale);

            int measuredWidth = getMeasuredWidth();
            int measuredHeight = getMeasuredHeight();

            drawPositionLine(canvas, measuredWidth, measuredHeight);
            drawBoundsFrame(canvas, measuredWidth, measuredHeight, boundsPaint);
        } else if (showLabelAndShape) {
            ImageInfoBean imageInfo = getImageInfo();
            if (imageInfo != null) {
                annotationRenderer.setImageInfo(imageInfo);
                annotationRenderer.draw(canvas, getAttacher());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(isLocalizer) {
            // Screen size is read on the first localizer measure, then kept.
            if (screenHeight == 0 || screenWidth == 0) {
                getDeviceInfo();
            }

            // The base size is a third of the screen with the axes swapped: a height of 1920 and a
            // width of 1080 give 640 by 360 before the aspect fit.
            int width = (int) (screenHeight/3);
            int height = (int) (screenWidth/3);

            ImageInfoBean imageInfo = getImageInfo();

            if (imageInfo != null) {
                imageRows = imageInfo.getsRows();
                imageColumns = imageInfo.getsColumns();
            }

            // Without a known image size the normal measure runs and the matrix reset flag is left
            // alone.
            if(imageRows == 0 || imageColumns == 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                // The longer image side keeps its base length and the other is scaled down. A
                // 512-row, 256-column image with a base height of 360 gets width 360 / 2 = 180, so
                // 180 by 360. A 256-row, 512-column image with a base width of 640 gets height
                // 320.
                if(imageRows > imageColumns) {
                    width = (int)(height / ((imageRows / (float)imageColumns)));
                } else {
                    height = (int) (width / ((imageColumns / (float)imageRows)));
                }

                // The parent's measure specs are not consulted; the size comes only from the
                // screen and the image.
                setMeasuredDimension(width, height);
                setResetMatrix(true);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void drawPositionLine(Canvas canvas, float viewWidth, float viewHeight) {
        if(startPoint == null || endPoint == null) {
            return;
        }

        float x1 = startPoint.x;
        float y1 = startPoint.y;
        float x2 = endPoint.x;
        float y2 = endPoint.y;

        // Maps image pixel coordinates to view coordinates using the row and column counts cached
        // by onMeasure. In a 180 by 360 view of a 256 by 512 image both factors are about 0.70, so
        // image point (128, 256) lands at (90, 180).
        float scaleY = viewHeight / imageRows;
        float scaleX = viewWidth / imageColumns;

        float startX = x1 * scaleX;
        float startY = y1 * scaleY;
        float stopX = x2 * scaleX;
        float stopY = y2 * scaleY;

        LogUtils.debug(TAG, "startX :" + startX + "startY :" + startY + "stopX :" + stopX + "stopY :" + stopY);
        canvas.drawLine(startX, startY, stopX, stopY, positionPaint);
    }

    private void drawBoundsFrame(Canvas canvas, int viewWidth, int viewHeight, Paint paint) {
        // Top, bottom, left and right edges of the view, in that order.
        canvas.drawLine(0, 0, viewWidth, 0, paint);
        canvas.drawLine(0, viewHeight, viewWidth, viewHeight, paint);
        canvas.drawLine(0, 0, 0, viewHeight, paint);
        canvas.drawLine(viewWidth, 0, viewWidth, viewHeight, paint);

    }

    @Override
    public void showLocationLine(Point startPoint, Point endPoint) {
        // Keeps the decoder's own Point objects, which it refills on each location-line
        // computation.
        this.startPoint = startPoint;
        this.endPoint = endPoint;

        LogUtils.debug(TAG, "showLocationLine + start " + this.startPoint + " end:" + this.endPoint);
        invalidate();
    }

    public void setMagnifierImageViewController(MagnifierImageViewController controller){
        mMagnifierTouchListener = controller;
    }

    public void setGestureConfig(Boolean lockrotate, int offset) {
        // These are static fields, so the setting applies to every view that reads GestureConfig.
        GestureConfig.lockRotate = lockrotate;
        GestureConfig.offsetX = offset;
    }
}
