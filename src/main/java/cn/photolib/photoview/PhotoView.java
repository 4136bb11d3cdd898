/*
 * ImageView that always renders through an image matrix and hands every display and gesture
 * concern to a PhotoViewState created in the constructor. The scale type given in XML or code is
 * kept by that state and only picks the initial fit, while the view itself stays in MATRIX mode.
 * Drawable and frame changes trigger a recompute of the fit, and the rotation, scale, flip and
 * listener setters forward to the state.
 */
package cn.photolib.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.gesture.GestureConfig;
import app.gesture.listener.RectListener;
import app.gesture.listener.SelectionListener;
import app.gesture.listener.TouchListener;
import app.gesture.listener.UpdateListener;

/**
 * 可缩放、平移、旋转、翻转的图片控件；触摸按当前工具分发给测量工具（见 PhotoViewState）。
 * 图片始终以矩阵方式显示，setScaleType 决定初始的适配方式（FIT_CENTER 或 CENTER_CROP）。
 */
public class PhotoView extends AppCompatImageView {

    private PhotoViewState attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read through super before the state exists; the override would fall back to super here
        // anyway, since attacher is still null.
        ScaleType initial = super.getScaleType();
        // The view must stay in MATRIX mode so that setImageMatrix from the state takes effect.
        super.setScaleType(ScaleType.MATRIX);
        attacher = new PhotoViewState(this);
        // FIT_CENTER is already the state's default and MATRIX names no fit, so only other types
        // are passed on.
        if (initial != ScaleType.MATRIX && initial != ScaleType.FIT_CENTER) {
            attacher.setScaleType(initial);
        }
    }

    public PhotoViewState getAttacher() {
        return attacher;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Super's constructor can call this before attacher is assigned, hence the null checks
        // here and in the overrides below.
        if (attacher == null) {
            super.setScaleType(scaleType);
        } else {
            attacher.setScaleType(scaleType);
        }
    }

    @Override
    public ScaleType getScaleType() {
        return attacher == null ? super.getScaleType() : attacher.getScaleType();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.updateDisplay();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only a real size change recomputes the fit; unchanged bounds skip the work.
        if (changed && attacher != null) {
            attacher.updateDisplay();
        }
        return changed;
    }

    public void setScale(float scale) {
        attacher.setScale(scale);
    }

    public void setRotationAroundCenterBy(float degrees) {
        attacher.setRotationBy(degrees);
    }

    public void setRotationTo(float degrees) {
        attacher.setRotationTo(degrees);
    }

    /** 上下翻转 */
    public void flipVertical() {
        attacher.flip(1, -1);
    }

    /** 左右翻转 */
    public void flipHorizontal() {
        attacher.flip(-1, 1);
    }

    public void setOnMagnifierTouchListener(TouchListener listener) {
        attacher.setMagnifierListener(listener);
    }

    public void setOnSingleScrollListener(PhotoViewListener listener) {
        attacher.setSingleScrollListener(listener);
    }

    public void setOnShowEditDialogListener(UpdateListener listener) {
        attacher.setEditDialogListener(listener);
    }

    public void setOnDrawBeginListener(RectListener listener) {
        attacher.setRectListener(listener);
    }

    public void setOnDrawCleanListener(SelectionListener listener) {
        attacher.setSelectionListener(listener);
    }

    /** 标记有选中的图形及其序号 */
    public void setSharedState(boolean selected, int index) {
        // Writes the same shared selection fields that PhotoViewState.select sets, so dispatchTool
        // notices when a tool later clears them.
        GestureConfig.lockRotate = selected;
        GestureConfig.offsetX = index;
    }
}
