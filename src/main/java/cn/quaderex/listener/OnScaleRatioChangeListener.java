package cn.quaderex.listener;

/**
 * 显示比例变化：scale 为图像到屏幕的比例，scaleX 为矩阵的 X 缩放分量
 */
public interface OnScaleRatioChangeListener {

    void onScaleRatioChange(float scale, float scaleX);
}
