/*
 * Value holder for one AI-detected circle: the constructor sets every field once, no setter
 * exists, and the score is kept as the String given.
 */
package cn.photolib.gusture.entity;

/**
 * AI 识别的结节圆：圆心为图像坐标，半径为毫米
 */
public class AIOvalCircle {

    private String score;
    private float realCenterX;
    private float realCenterY;
    private float realRadius;
    private boolean show;

    public AIOvalCircle(String score, float realCenterX, float realCenterY, float realRadius, boolean show) {
        this.score = score;
        this.realCenterX = realCenterX;
        this.realCenterY = realCenterY;
        this.realRadius = realRadius;
        this.show = show;
    }

    public String getScore() {
        return score;
    }

    public float getRealCenterX() {
        return realCenterX;
    }

    public float getRealCenterY() {
        return realCenterY;
    }

    public float getRealRadius() {
        return realRadius;
    }
}
