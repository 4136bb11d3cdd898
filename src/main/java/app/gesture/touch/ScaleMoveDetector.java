/*
 * Extends the drag and fling detection of MoveGestureDetector with pinch scaling from Android's
 * ScaleGestureDetector, reporting both through one GestureCallback. Each event first updates
 * PhotoViewState.doubleTouch. It is passed to the scale detector when more fingers than
 * GestureConfig.minPointerCount are down. It then goes through handleMoveEvent, which tracks the
 * main finger and publishes its index in the static activePointerIndex that the parent uses to
 * read coordinates, so all instances share that index. An IllegalArgumentException from either
 * stage is swallowed and the event is reported as handled.
 */
package app.gesture.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.gesture.GestureConfig;
import cn.quaderex.common2.util.LogUtils;
import cn.photolib.photoview.PhotoViewState;

/**
 * 双指手势检测器，支持缩放和拖动两种手势。
 * <p>
 * 该类继承 MoveGestureDetector，并集成 Android 系統的 ScaleGestureDetector。
 * 触摸点数多于 minPointerCount 时，事件同时交给缩放检测；拖动始终由父类处理。
 * </p>
 */
public class ScaleMoveDetector extends MoveGestureDetector {
	/** 主触摸点 ID，用于多点追踪 */
	private int activePointerId = MotionEvent.INVALID_POINTER_ID;
	/** 主触摸点的索引 */
	public static int activePointerIndex = 0;
	/** Android 原生缩放手势检测器 */
	private final ScaleGestureDetector scaleDetector;
	/** 日志标签 */
	private static final String TAG = "b";
	/** 手势回调监听器 */
	private GestureCallback listener2;

	/**
	 * 构造双指手势检测器。
	 * <p>
	 * 初始化原生的 ScaleGestureDetector，并配置缩放手势回调。
	 * </p>
	 *
	 * @param context 应用上下文
	 * @param listener 手势回调监听器
	 */
	public ScaleMoveDetector(Context context, GestureCallback listener) {
		super(context, listener);
		this.listener2 = listener;

		ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scaleFactor = detector.getScaleFactor();
				// A NaN or infinite factor is not forwarded. Returning false tells the detector
				// the event was not handled, so it keeps accumulating span change until a valid
				// factor is reported.
				if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
					return false;
				listener2.onScale(scaleFactor, detector.getFocusX(),
						detector.getFocusY());
				return true;
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				// Returning true lets the gesture continue; returning false would make the
				// detector ignore the rest of this pinch.
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
			}
		};
		scaleDetector = new ScaleGestureDetector(context, mScaleListener);
	}

	/**
	 * Return whether the scale gesture is currently in progress.
	 */
	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}

	/**
	 * 更新主触点后交给父类做拖动检测。
	 */
	private boolean handleMoveEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 记录主手指的Id
			activePointerId = ev.getPointerId(0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 多个手指时，一个手指抬起
			// 取出发生这个动作的触点的索引
			final int pointerIndex = ev.getActionIndex();
			// 获取这个触点的Id
			final int pointerId = ev.getPointerId(pointerIndex);
			if (pointerId == activePointerId) {
				// 如果抬起的如果为主要触点，另外找一个触点作为主要触点，
				// 并更新触点坐标数据
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				// If the lifted main finger is at index 0, the finger at index 1 takes over;
				// otherwise index 0 does. lastX and lastY are reset to the new finger so the next
				// move does not jump by the distance between the fingers.
				activePointerId = ev.getPointerId(newPointerIndex);
				lastX = ev.getX(newPointerIndex);
				lastY = ev.getY(newPointerIndex);
			}

		}
		// findPointerIndex returns -1 when the id is not in this event. If reading at that index
		// throws, the parent falls back to getX() and getY().
		activePointerIndex = ev
				.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId
						: 0);

		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return true;
		}
	}

	/**
	 * 处理触摸事件，集成单指拖动和双指缩放检测。
	 * <ul>
	 *   <li>ACTION_DOWN 和 ACTION_UP 时清除 PhotoViewState.doubleTouch，ACTION_POINTER_DOWN 时置位。</li>
	 *   <li>触摸点数多于 minPointerCount 时，置位 GestureConfig.doubleTouchActive 并转发给 scaleDetector。</li>
	 *   <li>之后事件再交给父类 MoveGestureDetector 做拖动检测。</li>
	 * </ul>
	 *
	 * @param e 触摸事件对象
	 * @return true 表示事件已被处理；捕获非法参数异常时也返回 true
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LogUtils.debug(TAG, "set doubleTouch false ACTION_DOWN");
			PhotoViewState.doubleTouch = false;
			break;
		case MotionEvent.ACTION_UP:
			LogUtils.debug(TAG, "set doubleTouch false ACTION_UP");
			PhotoViewState.doubleTouch = false;
			break;
		}
		final int action = e.getAction();

		// 又有手指按下时标记为双指状态
		if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
			PhotoViewState.doubleTouch = true;
		}

		try {
			// With the default minPointerCount of 1, a two-finger event reaches the scale detector
			// and single-finger events skip it.
			if (e.getPointerCount() > GestureConfig.minPointerCount) {
				GestureConfig.doubleTouchActive = true;
				scaleDetector.onTouchEvent(e);
			} else if (GestureConfig.doubleTouchActive
					&& e.getPointerCount() > GestureConfig.minPointerCount) {
				scaleDetector.onTouchEvent(e);
			}
			return handleMoveEvent(e);
		} catch (IllegalArgumentException e2) {
			return true;
		}
	}
}
