/*
 * Carries three floats set once in the constructor: a CT value with a maximum and a minimum. There
 * are no setters, and toString prints all three.
 */
package cn.quaderex.image.window;

public class AverageCtValue {
    private float ctValue;
    private float maxCtValue;
    private float minCtValue;

    public AverageCtValue(float ctValue, float maxCtValue, float minCtValue) {
        this.ctValue = ctValue;
        this.maxCtValue = maxCtValue;
        this.minCtValue = minCtValue;
    }

    public float getCtValue() {
        return ctValue;
    }

    public float getMaxCtValue() {
        return maxCtValue;
    }

    public float getMinCtValue() {
        return minCtValue;
    }

    @Override
    public String toString() {
        return "AverageCtValue{" +
                "ctValue=" + ctValue +
                ", maxCtValue=" + maxCtValue +
                ", minCtValue=" + minCtValue +
                '}';
    }
}
