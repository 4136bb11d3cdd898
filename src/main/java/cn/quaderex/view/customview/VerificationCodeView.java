/*
 * Stacks two layers in a FrameLayout: a row of TextView boxes underneath and a full-size EditText
 * on top. The EditText's text, cursor and background are transparent, so taps focus the real field
 * while the boxes show its content. Each text change runs showDigits, which copies character i
 * into box i, and then the callback. setEtNumber rebuilds the boxes and the length limit together,
 * so the box count and the maximum length stay equal.
 */
package cn.quaderex.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.R;

/**
 * Row of one-digit boxes for a verification code. The digits are typed into a hidden field laid
 * over the boxes; each box shows its digit, and every change is told to the ClearCallback.
 */
public class VerificationCodeView extends FrameLayout {
    private final LinearLayout boxes;
    private final EditText input;
    /**
     * Optional. Its onClear is called after every text change, not only when the text is emptied.
     */
    private ClearCallback callback;
    /**
     * Default box count that the constructor passes to setEtNumber; setEtNumber overwrites it.
     */
    private int number = 6;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        addView(boxes, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setTextColor(Color.TRANSPARENT);
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        // Added after the boxes, so it is drawn above them and receives the touches.
        addView(input, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The boxes are updated before the callback, so a callback that reads the boxes or
                // getInputContent sees them in step.
                showDigits();
                if (callback != null) {
                    callback.onClear();
                }
            }
        });
        setEtNumber(number);
    }

    /**
     * Number of boxes, which is also the most digits the field takes.
     */
    public void setEtNumber(int number) {
        this.number = number;
        // Replaces every filter on the field with a single length limit. Filters act only on new
        // input, so text already longer than a smaller number stays in the field, and showDigits
        // shows just its first number characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
        boxes.removeAllViews();
        // 4 dp on each side of a box, converted to pixels, for example 8 px at density 2.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < number; i++) {
            TextView box = new TextView(getContext());
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.setTextColor(Color.BLACK);
            box.setBackgroundResource(R.drawable.views_code_box);
            // A width of 0 with weight 1 shares the row equally among the boxes.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(margin, 0, margin, 0);
            boxes.addView(box, params);
        }
        // Fills the new boxes from any text already typed.
        showDigits();
    }

    public void setOnTextWatcher(ClearCallback callback) {
        this.callback = callback;
    }

    public String getInputContent() {
        return input.getText().toString();
    }

    /**
     * Boxes past the end of the text are blanked. For example, text "123" with 6 boxes fills boxes
     * 0 to 2 and empties boxes 3 to 5.
     */
    private void showDigits() {
        String text = input.getText().toString();
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((TextView) boxes.getChildAt(i)).setText(i < text.length() ? String.valueOf(text.charAt(i)) : "");
        }
    }
}
