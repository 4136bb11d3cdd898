/*
 * Maps each index to minValue + index as text, and sets the count to the size of the range. Only
 * the upper bound can change later, and changing it notifies observers so an attached wheel
 * redraws.
 */
package cn.quaderex.view.timerpicker.wheel;

import android.content.Context;

/**
 * Wheel items minValue..maxValue, both included; item 0 is minValue.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue;
    private int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        notifyDataChanged();
    }

    @Override
    public CharSequence getItemText(int index) {
        return String.valueOf(minValue + index);
    }

    @Override
    public int getItemsCount() {
        // Both ends are included, so 1..31 gives 31 items and a max of min - 1 gives 0 items.
        return maxValue - minValue + 1;
    }
}
