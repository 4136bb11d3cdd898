/*
 * Serves as a floating input box for annotation text, placed by margins inside a RelativeLayout
 * parent. The main constructor sizes the box from GestureConfig.textSize: the width comes from the
 * measured width of a 30-character sample, the height is one line, and the top margin is raised by
 * the baseline offset. As the text grows, heightWatcher raises the height to two or three lines.
 * The input filters reject any insertion that matches the emoji pattern and cap the text at 30
 * characters. Focus changes go to an optional FocusChangeListener set through
 * setmOnFocusChangeListener.
 */
package cn.quaderex.image.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.gesture.GestureConfig;
import app.gesture.shape.FloatUnitConverter;

import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.listener.FocusChangeListener;

import cn.quaderex.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 批注文字输入框
 */
public class EditNoteText extends EditText {

    private Context context;
    private FocusChangeListener focusListener;
    /**
     * These hold the left and top passed to the main constructor, not the margins x and y. The
     * other constructors leave both at 0.
     */
    private float startX, startY;

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    /**
     * 根据文字大小设置输入框的宽高，x、y 为输入框显示的位置
     */
    public EditNoteText(Context context, float x, float y, float left, float top) {
        // With a null AttributeSet the view starts from the default EditText style, and everything
        // below sets the layout in code.
        super(context, null);
        this.context = context;
        this.startX = left;
        this.startY = top;
        // The text size is read once for the width, margin and font size. heightWatcher reads
        // GestureConfig.textSize again on every change, so only the height follows later changes
        // to it.
        float textSize = GestureConfig.textSize;

        Paint paint = new Paint();
        Rect bounds = new Rect();

        paint.setTextSize(textSize);
        // The sample is three runs of 10 characters, 30 in all, which matches the LengthFilter
        // below. Its bounds therefore approximate a full-length note at this size.
        String text = "测试文字长度文字测试测试文字长度文字测试测试文字长度文字测试";
        paint.getTextBounds(text, 0, text.length(), bounds);
        int w = bounds.width();
        int h = bounds.height();
        int width = w + FloatUnitConverter.textPadding(textSize) * 3;

        // The width goes through dp2px and then integer division by three, so one line holds about
        // a third of the sample. For example, if dp2px returned 661, the width would be 661 / 3 =
        // 220 px. The height starts at one line.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, width) / 3, DensityUtils.dp2px(context, FloatUnitConverter.lineHeight(textSize)));
        params.leftMargin = (int) x;
        params.topMargin = (int) y;
        // The top margin ends up at y minus the converted baseline offset, so the box starts that
        // far above the touch point.
        params.topMargin -= DensityUtils.dp2px(context, FloatUnitConverter.baselineOffset(textSize));
        // The instance initializers for emojiFilter and heightWatcher run after super() and before
        // this body, so both are already set when used here.
        addTextChangedListener(heightWatcher);
        setLayoutParams(params);

        setTextSize(textSize);

        // Android applies the filters in array order. An insertion rejected by emojiFilter reaches
        // the 30-character LengthFilter as empty text.
        setFilters(new InputFilter[]{emojiFilter ,new InputFilter.LengthFilter(30)});
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.bg_edittext);
        setSingleLine(false);
        setCursorVisible(true);
        setTextColor(getResources().getColor(R.color.primary_bar_txt));
        // focusListener is still null at this point, so a focus change caused here reaches no
        // listener.
        requestFocus();
        //去除默认的间距。默认间距会导致edittext显示位置的时候不精准，有偏移
        setIncludeFontPadding(false);
        // Zero padding keeps the text flush with the margins computed above.
        setPadding(0, 0, 0, 0);
    }

    // 表情过滤器
    InputFilter emojiFilter = new InputFilter() {

        // Each alternative is a UTF-16 range, a set or a fixed sequence, and some allow one
        // optional trailing character.
        Pattern emoji = Pattern.compile(
                "(?:[\uD83C\uDF00-\uD83D\uDDFF]|[\uD83E\uDD00-\uD83E\uDDFF]|"
                        +
                        "[\uD83D\uDE00-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEFF]|"
                        +
                        "[\u2600-\u26FF]\uFE0F?|[\u2700-\u27BF]\uFE0F?|\u24C2\uFE0F?|"
                        +
                        "[\uD83C\uDDE6-\uD83C\uDDFF]{1,2}|"
                        +
                        "[\uD83C\uDD70\uD83C\uDD71\uD83C\uDD7E\uD83C\uDD7F\uD83C\uDD8E\uD83C\uDD91-\uD83C\uDD9A]\uFE0F?|"
                        +
                        "[#*0-9]\uFE0F?\u20E3|[\u2194-\u2199\u21A9-\u21AA]\uFE0F?|[\u2B05-\u2B07\u2B1B\u2B1C\u2B50\u2B55]\uFE0F?|"
                        +
                        "[\u2934\u2935]\uFE0F?|[\u3030\u303D]\uFE0F?|[\u3297\u3299]\uFE0F?|"
                        +
                        "[\uD83C\uDE01\uD83C\uDE02\uD83C\uDE1A\uD83C\uDE2F\uD83C\uDE32-\uD83C\uDE3A\uD83C\uDE50\uD83C\uDE51]\uFE0F?|"
                        +
                        "[\u203C\u2049]\uFE0F?|[\u25AA\u25AB\u25B6\u25C0\u25FB-\u25FE]\uFE0F?|"
                        +
                        "[\u00A9\u00AE]\uFE0F?|[\u2122\u2139]\uFE0F?|"
                        +
                        "\uD83C\uDC04\uFE0F?|\uD83C\uDCCF\uFE0F?|"
                        +
                        "[\u231A\u231B\u2328\u23CF\u23E9-\u23F3\u23F8-\u23FA]\uFE0F?)",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // The matcher scans the whole source, not only source[start, end). Any match therefore
            // drops the entire insertion, including non-emoji characters, and shows a toast.
            // Returning null keeps the input unchanged.
            Matcher matcher = emoji.matcher(source);

            if (matcher.find()) {
                Toast.makeText(context, "不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }

            return null;

        }
    };

    /**
     * The height is recomputed from the String length on every change. Up to 10 characters gives
     * one line, 11 to 20 gives two, and 21 or more gives three. For example, 15 characters gives 2
     * × the line height in pixels. The other constructors never attach this watcher.
     */
    private TextWatcher heightWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ViewGroup.LayoutParams params = getLayoutParams();
            float textSize = GestureConfig.textSize;

            if (s.toString().length() > 20) {
                params.height = DensityUtils.dp2px(context, FloatUnitConverter.lineHeight(textSize)) * 3;
                setLayoutParams(params);
            } else if ((s.toString().length()) > 10) {
                params.height = DensityUtils.dp2px(context, FloatUnitConverter.lineHeight(textSize)) * 2;
                setLayoutParams(params);
            } else {
                params.height = DensityUtils.dp2px(context, FloatUnitConverter.lineHeight(textSize));
                setLayoutParams(params);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * @see android.widget.EditText#EditText(Context)
     */
    public EditNoteText(Context context) {
        // This constructor and the two below leave out the sizing, filters, watcher and styling
        // that the main constructor applies.
        super(context);
    }

    /**
     * @see android.widget.EditText#EditText(Context, AttributeSet)
     */
    public EditNoteText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @see android.widget.EditText#EditText(Context, AttributeSet, int)
     */
    public EditNoteText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Every input connection is wrapped with mutable set to false. The wrapper's only
        // override, finishComposingText, forwards the call to the target unchanged.
        return new NoteInputConnection(super.onCreateInputConnection(outAttrs), false);
    }

    public class NoteInputConnection extends InputConnectionWrapper {

        public NoteInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean finishComposingText() {
            return super.finishComposingText();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // The superclass handles the focus change first. The listener then receives only the
        // gained or lost flag, without direction or rectangle.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focusListener != null)
            focusListener.onFocusChange(focused);
    }

    /**
     * This replaces any earlier listener, and passing null stops the forwarding.
     */
    public void setmOnFocusChangeListener(FocusChangeListener focuesChangeListener) {
        this.focusListener = focuesChangeListener;
    }
}
