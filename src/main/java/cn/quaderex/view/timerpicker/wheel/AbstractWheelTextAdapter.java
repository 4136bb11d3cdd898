/*
 * Implements WheelAdapter for text items. Subclasses supply the item count and getItemText.
 * getItemView turns an index into a configured one-line TextView, reusing the view passed in when
 * it is a TextView. The class keeps its own observer list, and setLabel, or a subclass calling
 * notifyDataChanged, tells every registered observer; for WheelView that means a redraw.
 */
package cn.quaderex.view.timerpicker.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are single text lines; the label, when set, follows each item's text.
 */
public abstract class AbstractWheelTextAdapter implements WheelAdapter {
    protected Context context;
    private int textSize = 18;
    private String label;
    /**
     * Observers registered by wheels. Duplicates are kept, so an observer registered twice is told
     * twice.
     */
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract CharSequence getItemText(int index);

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setLabel(String label) {
        this.label = label;
        notifyDataChanged();
    }

    @Override
    public View getItemView(int index, View view, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            // An index outside the range gives null, so the wheel can leave the slots above the
            // first item and below the last one empty.
            return null;
        }
        // Reuse keeps one TextView per wheel slot. configureTextView is applied every time because
        // any TextView may be passed in.
        TextView textView = view instanceof TextView ? (TextView) view : new TextView(context);
        configureTextView(textView);
        CharSequence text = getItemText(index);
        // The label is appended directly; for example, text "5" with label "min" shows "5min".
        textView.setText(label == null ? text : text + label);
        return textView;
    }

    @Override
    public View getEmptyItemView(View convertView, ViewGroup parent) {
        // Returns no filler view, so slots beyond either end are not drawn.
        return null;
    }

    /**
     * Subclasses can override this to change colour, gravity or size. The size is in sp.
     */
    protected void configureTextView(TextView view) {
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setLines(1);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    protected void notifyDataChanged() {
        for (DataSetObserver observer : observers) {
            observer.onChanged();
        }
    }
}
