/*
 * Each constructor runs the superclass first, so any filters declared in XML are already in place.
 * addEmojiFilter then appends the emoji filter after them.
 */
package cn.quaderex.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import cn.quaderex.util.InputFilters;

/**
 * Edit text that refuses emoji: the emoji filter is added after the filters set from XML.
 */
public class NoEmojiEditText extends AppCompatEditText {

    public NoEmojiEditText(Context context) {
        super(context);
        addEmojiFilter(context);
    }

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEmojiFilter(context);
    }

    public NoEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addEmojiFilter(context);
    }

    /**
     * setFilters replaces the whole array, so setting only the new filter would drop a length
     * limit from XML. A later setFilters call from outside likewise drops the emoji filter.
     */
    private void addEmojiFilter(Context context) {
        InputFilter[] filters = getFilters();
        // Builds an array one slot longer than the current filters and puts the emoji filter in
        // the last slot.
        InputFilter[] result = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, result, 0, filters.length);
        result[filters.length] = InputFilters.emojiFilter(context);
        setFilters(result);
    }
}
