/*
 * Keeps a clear icon in the end compound-drawable slot only while the field is focused and
 * non-empty, checking again on every text change and focus change. A touch released over that slot
 * empties the text. That change then runs the text watcher, which hides the icon and tells the
 * callback. setPasswordState switches between masked and visible password input.
 */
package cn.quaderex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import cn.quaderex.R;

/**
 * Edit text with a clear icon at its end, shown while it has focus and text; tapping the icon
 * empties the field. Every text change is reported to the callback with the field's id and length.
 */
public class CleanableEditText extends AppCompatEditText {
    private CleanableCallback callback;
    private Drawable clearIcon;

    public CleanableEditText(Context context) {
        this(context, null);
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearIcon = ContextCompat.getDrawable(context, R.drawable.views_ic_clear);
        // setCompoundDrawables draws a drawable with the bounds it already has, so the intrinsic
        // size is set here once.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Runs once at construction so the icon starts hidden until the field has both focus and
        // text.
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher also fires on changes made in code, so the setText("") in
                // onTouchEvent reaches the callback with length 0.
                updateClearIcon();
                if (callback != null) {
                    callback.onTextChanged(getId(), s.length());
                }
            }
        });
    }

    public void setCallBack(CleanableCallback callback) {
        this.callback = callback;
    }

    /**
     * true masks the text as a password, false shows it; the cursor stays at the end.
     */
    public void setPasswordState(boolean masked) {
        setInputType(InputType.TYPE_CLASS_TEXT | (masked ? InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
        if (getText() != null) {
            setSelection(getText().length());
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (clearIcon == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && getText() != null && getText().length() > 0;
        // Keeps the start, top and bottom drawables as they are; only slot 2, the end slot, is
        // swapped.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawables()[2];
        // The hit area runs from the right edge, less the padding and the icon width, to the
        // view's edge. Only ACTION_UP counts, and the event is consumed without reaching super.
        // The slot is empty while the icon is hidden, so a hidden icon is never hit.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
