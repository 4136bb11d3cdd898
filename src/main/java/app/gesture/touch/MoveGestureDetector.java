package app.gesture.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 移动手势检测器，识别单指拖动与 Fling。
 * <p>
 * 该类使用 VelocityTracker 进行速度跟踪，是 ScaleMoveDetector 的父类。
 * </p>
 */
public class MoveGestureDetector {
	/** 手势回调监听器，用于传递拖动和 Fling 事件 */
	protected GestureCallback listener;
	/** 上次记录的手指 X 坐标 */
	float lastX;
	/** 上次记录的手指 Y 坐标 */
	float lastY;
	/** 最小 Fling 速度阈值 */
	private float minFlingVelocity;
	/** 触摸滑动阈值，达到此值才开始拖动 */
	private float touchSlop;
	/** 是否处于拖动状态 */
	private boolean dragging;
	/** 速度跟踪器，用于计算移动速度 */
	private VelocityTracker velocityTracker;

	/**
	 * 构造移动手势检测器。
	 * <p>
	 * 从 ViewConfiguration 获取默认的 Fling 速度阈值和滑动阈值。
	 * </p>
	 *
	 * @param context 应用上下文，用于获取系统配置
	 * @param listener 手势回调监听器
	 */
	public MoveGestureDetector(Context context, GestureCallback listener) {
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		touchSlop = configuration.getScaledTouchSlop();
		this.listener = listener;
	}

	/**
	 * 按 ScaleMoveDetector.activePointerIndex 获取主手指的 X 坐标，取不到时退回 getX()。
	 *
	 * @param ev 触摸事件对象
	 * @return 主手指的 X 坐标
	 */
	private float pointerX(MotionEvent ev) {
		try {
			// activePointerIndex is static and set by ScaleMoveDetector. It may be -1 when the
			// pointer id is absent, and any exception falls back to the first pointer.
			return ev.getX(ScaleMoveDetector.activePointerIndex);
		} catch (Exception e) {
			return ev.getX();
		}
	}

	/**
	 * 按 ScaleMoveDetector.activePointerIndex 获取主手指的 Y 坐标，取不到时退回 getY()。
	 *
	 * @param ev 触摸事件对象
	 * @return 主手指的 Y 坐标
	 */
	private float pointerY(MotionEvent ev) {
		try {
			return ev.getY(ScaleMoveDetector.activePointerIndex);
		} catch (Exception e) {
			return ev.getY();
		}
	}

	/**
	 * Return whether a drag is currently in progress.
	 */
	public boolean isDragging() {
		return dragging;
	}

	/**
	 * 处理触摸事件，识别拖动和 Fling 手势。
	 * <p>
	 * <strong>事件处理策略：</strong>
	 * </p>
	 * <ul>
	 *   <li><strong>ACTION_DOWN：</strong>初始化速度跟踪器，记录初始坐标。</li>
	 *   <li><strong>ACTION_MOVE：</strong>计算距离，判断是否触发拖动，传递 delta 给监听器。</li>
	 *   <li><strong>ACTION_UP：</strong>计算速度，判断是否触发 Fling。</li>
	 *   <li><strong>ACTION_CANCEL：</strong>回收速度跟踪器。</li>
	 * </ul>
	 *
	 * @param ev 触摸事件对象
	 * @return true 表示事件已被处理
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		// The action is unmasked, so ACTION_POINTER_DOWN/UP match no case and are ignored here.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// One tracker per gesture. It is recycled on UP or CANCEL.
			velocityTracker = VelocityTracker.obtain();
			if (velocityTracker != null) {
				velocityTracker.addMovement(ev);
			}
			lastX = pointerX(ev);
			lastY = pointerY(ev);
			dragging = false;
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			final float x = pointerX(ev);
			final float y = pointerY(ev);
			final float dx = x - lastX;
			final float dy = y - lastY;

			// lastX/lastY only advance once dragging, so the slop is measured from the down point
			// across moves. With touchSlop 8, dx 6 and dy 6 give 8.49, which starts a drag.
			if (!dragging) {
				// Use Pythagoras to see if drag length is larger than
				// touch slop
				dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
			}

			if (dragging) {
				listener.onDrag(dx, dy, ev);
				lastX = x;
				lastY = y;

				if (velocityTracker != null) {
					velocityTracker.addMovement(ev);
				}
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			// Recycle Velocity Tracker
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}

		case MotionEvent.ACTION_UP: {
			if (dragging) {
				if (velocityTracker != null) {
					lastX = pointerX(ev);
					lastY = pointerY(ev);

					// Compute velocity in pixels per second
					velocityTracker.addMovement(ev);
					velocityTracker.computeCurrentVelocity(1000);

					final float vX = velocityTracker.getXVelocity();
					final float vY = velocityTracker.getYVelocity();

					// If the velocity reaches minVelocity, call
					// listener
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
						// The fling starts at the up position. Velocity is negated, and the faster
						// axis alone decides against minFlingVelocity.
						listener.onFling(lastX, lastY, -vX, -vY);
					}
				}
			}

			// Recycle Velocity Tracker
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		}

		return true;
	}
}
