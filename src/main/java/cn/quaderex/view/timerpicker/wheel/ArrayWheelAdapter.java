/*
 * Uses each array element's toString as the item text and the array length as the count. The array
 * is held as given, so later edits to it show the next time the wheel draws.
 */
package cn.quaderex.view.timerpicker.wheel;

import android.content.Context;

/**
 * Wheel items taken from an array, in its order.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        T item = items[index];
        // A null element shows as an empty row.
        return item == null ? "" : item.toString();
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
