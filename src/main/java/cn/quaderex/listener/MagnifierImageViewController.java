package cn.quaderex.listener;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 放大镜：显示 bitmap 在触摸点 (x, y) 附近的放大图；matrix 为图像的显示矩阵
 */
public interface MagnifierImageViewController {

    void updateMagnifier(Bitmap bitmap, float x, float y, Matrix matrix, boolean visible);
}
