package app.gesture.touch;

import android.view.MotionEvent;

/**
 * 手势触发的回调接口，用于处理单指拖动、Fling、双指缩放等手势事件。
 * <p>
 * 实现此接口的类将被 MoveGestureDetector / ScaleMoveDetector 调用来
 * 处理检测到的手势事件。
 * </p>
 */
public interface GestureCallback {
	/**
	 * 处理拖动事件。
	 *
	 * @param delta_x 水平方向的移动量
	 * @param delta_y 垂直方向的移动量
	 * @param ev MotionEvent 对象，包含触摸事件的详细信息
	 */
	void onDrag(float delta_x, float delta_y, MotionEvent ev);

	/**
	 * 处理快速滑动（Fling）事件。
	 *
	 * @param startX 初始 X 坐标
	 * @param startY 初始 Y 坐标
	 * @param velocityX 水平方向的速度（已取反）
	 * @param velocityY 垂直方向的速度（已取反）
	 */
	void onFling(float startX, float startY, float velocityX, float velocityY);

	/**
	 * 处理双指缩放事件。
	 *
	 * @param scaleFactor 缩放比例系数
	 * @param focusX 缩放中心点 X 坐标
	 * @param focusY 缩放中心点 Y 坐标
	 */
	void onScale(float scaleFactor, float focusX, float focusY);
}
