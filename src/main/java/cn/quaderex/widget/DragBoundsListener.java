/*
 * Lets a user drag a view with one finger while keeping it inside a given rectangle in the
 * parent's coordinates. The constructor registers itself as the view's touch listener and adds a
 * global layout listener. Each move computes a clamped position, stores it in the
 * left/top/right/bottom fields and lays the view out there. Every later layout pass reads those
 * same fields to put the view back at its dragged spot. The width and height used for clamping
 * come from the layout listener, so drags rely on a layout pass having run first.
 */
package cn.quaderex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.quaderex.common2.util.DensityUtils;

/**
 * 实现 View 拖动效果和 View 在父容器内的限制滑动范围，
 * 无法拖动出父容器的范围
 *
 */
public class DragBoundsListener implements View.OnTouchListener {

    private static final String TAG = DragBoundsListener.class.getSimpleName();

    /**
     * Limit rectangle in the same space as the view's getLeft and getTop. A null rectangle, or one
     * whose right or bottom is 0, makes a move only log and leave the view where it is.
     */
    private Rect bounds;
    private View view;

    /**
     * Press point in the view's own coordinates, captured on ACTION_DOWN and compared against each
     * move.
     */
    private float downX = 0.0f;
    private float downY = 0.0f;
    /**
     * Last dragged position. It is all zero until the first move, and the layout listener then
     * restores nothing because right and bottom must be above 0.
     */
    private int left, top, right, bottom;

    private float height, width;


    // constructor
    public DragBoundsListener(Context c, View view, Rect bounds) {
        super();
        this.view = view;
        this.bounds = bounds;
        // Initial setOnTouchListener
        view.setOnTouchListener(this);
        DensityUtils.getScreenWidth();
        DensityUtils.getScreenHeight();

        // A parent layout pass puts the view back at its laid-out position, so this runs after
        // each pass to reapply the last dragged rectangle.
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Log.d(TAG, "mBounds.top:" + (bounds == null ? null : bounds.top));

                Log.d(TAG, "mBounds" + bounds);

                // restore the last dragged position if it is still inside the bounds
                if (bounds == null || left < 0 || right <= 0 || bottom <= 0 || top < 0) {
                } else {
                    // Only the right and bottom edges are checked here; left and top were already
                    // clamped when the drag produced them.
                    if (right > bounds.right
                            || bottom > bounds.bottom) {
                    } else {
                        view.layout(left, top, right, bottom);
                    }
                }

                // Measured size is cached for onTouch, which adds it to the clamped left and top
                // to get the opposite edges.
                height = view.getMeasuredHeight();
                width = view.getMeasuredWidth();
            }
        });
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // mark the accurate press point where the user's finger
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // getX and getY are relative to the view, which moves with the finger, so this is
                // the offset from the original press point. Adding it to the current left keeps
                // the same spot under the finger.
                float distanceX = x - downX;
                float distanceY = y - downY;

                if (bounds == null || bounds.right == 0 || bounds.bottom == 0) {
                    Log.d(TAG, "mBounds.right:" + (bounds == null ? null : bounds.right));
                    Log.d(TAG, "mBounds.bottom:" + (bounds == null ? null : bounds.bottom));
                } else {
                    // move the layout
                    left = (int) (v.getLeft() + distanceX);
                    // Left is clamped first, then right comes from left plus width; if right
                    // overshoots, it is pinned and left is pulled back. With bounds 0..1000, width
                    // 200 and a left of 900, right becomes 1100, then 1000, and left becomes 800.
                    if (left < bounds.left) {
                        left = bounds.left;
                    }
                    right = (int) (left + width);
                    if (right > bounds.right) {
                        right = bounds.right;
                        left = (int) (right - width);
                    }
                    top = (int) (v.getTop() + distanceY);
                    if (top < bounds.top) {
                        top = bounds.top;
                    }
                    bottom = (int) (top + height);
                    if (bottom > bounds.bottom) {
                        bottom = bounds.bottom;
                        top = (int) (bottom - height);
                    }

                    view.layout(left, top, right, bottom);
                }
                break;

            default:
                break;
        }
        // Returning true consumes every event, including ACTION_DOWN, so the view keeps getting
        // this gesture's move events.
        return true;
    }
}
