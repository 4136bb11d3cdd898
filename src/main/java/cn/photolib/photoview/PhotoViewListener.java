/*
 * PhotoViewState's scroll detector forwards each one-finger scroll here and passes the return
 * value back.
 */
package cn.photolib.photoview;

import android.view.MotionEvent;

/**
 * 浏览与窗宽窗位模式下的单指滑动
 */
public interface PhotoViewListener {

    boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
}
