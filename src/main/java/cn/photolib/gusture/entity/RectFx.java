/*
 * Mutable box of four float bounds; toString lists them as left, top, right, bottom.
 */
package cn.photolib.gusture.entity;

/**
 * 外接矩形（图像坐标）
 */
public class RectFx {
    public float left;
    public float top;
    public float right;
    public float bottom;

    @Override
    public String toString() {
        return "RectFx{" + left + ", " + top + ", " + right + ", " + bottom + "}";
    }
}
