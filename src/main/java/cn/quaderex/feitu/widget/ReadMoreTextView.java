/*
 * Shows a text that, when it needs more than maxLines lines, is collapsed to one ellipsized line
 * ending in a clickable "more" label, and toggles to the full text followed by a "less" label on a
 * line of its own. Measuring needs the view width, so setFullText stores the text and a one-shot
 * global-layout listener reapplies it once the width is known; until then updateText does nothing.
 * updateText builds both spannable versions up front, and the shared toggleSpan swaps between
 * them, using the view's selected flag to record which one is showing (selected means collapsed).
 */
package cn.quaderex.feitu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import cn.quaderex.common2.util.LogUtils;

import com.example.administrator.feituapp.R;

/**
 * Description: 自定义展开/收起TextView
 */
public class ReadMoreTextView extends AppCompatTextView {
    private static final String TAG = ReadMoreTextView.class.getSimpleName();
    private int viewWidth = 0;
    /**
     * Line limit from the layout attribute, defaulting to 0, in which case any non-empty text
     * takes the collapsible path.
     */
    private int maxLines;

    private String lessText;
    private String moreText;
    private int moreColor;
    private int lessColor;

    private Drawable expandIcon;
    private Drawable collapseIcon;
    private VerticalCenterImageSpan collapseIconSpan;
    private VerticalCenterImageSpan expandIconSpan;

    private SpannableStringBuilder expandedText;
    private SpannableStringBuilder collapsedText;

    private String fullText;

    public ReadMoreTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public void setFullText(String fullText) {
        // Null or empty input is ignored and the previous text stays on screen.
        if (TextUtils.isEmpty(fullText)) return;
        this.fullText = fullText;
        LogUtils.debug(TAG, "mMaxLines:" + maxLines);
        updateText(maxLines, fullText);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, cn.quaderex.feitu.R.styleable.ReadMoreTextView);
        String lessTextDefault = context.getResources().getString(R.string.read_less);
        String moreTextDefault = context.getResources().getString(R.string.read_more);

        // Attributes are read by their position in the ReadMoreTextView styleable array; a missing
        // or empty label falls back to the string resource.
        lessText = attributes.getString(2);
        lessText = !TextUtils.isEmpty(lessText) ? lessText : lessTextDefault;
        moreText = attributes.getString(5);
        moreText = !TextUtils.isEmpty(moreText) ? moreText : moreTextDefault;

        moreColor = attributes.getColor(6, 0xFF97A8BE);
        lessColor = attributes.getColor(3, 0xFF4A90E2);
        collapseIcon = attributes.getDrawable(0);
        expandIcon = attributes.getDrawable(4);

        if (collapseIcon != null) {
            int intrinsicWidth = collapseIcon.getIntrinsicWidth();
            int intrinsicHeight = collapseIcon.getIntrinsicHeight();
            // Image spans draw a drawable inside its bounds, so the bounds are set here from the
            // intrinsic size, with unknown sizes clamped to 0.
            collapseIcon.setBounds(0, 0, intrinsicWidth <= 0 ? 0 : intrinsicWidth, intrinsicHeight <= 0 ? 0 : intrinsicHeight);
        }
        if (expandIcon != null) {
            int intrinsicWidth = expandIcon.getIntrinsicWidth();
            int intrinsicHeight = expandIcon.getIntrinsicHeight();
            expandIcon.setBounds(0, 0, intrinsicWidth <= 0 ? 0 : intrinsicWidth, intrinsicHeight <= 0 ? 0 : intrinsicHeight);
        }

        maxLines = attributes.getInt(1, 0);

        attributes.recycle();

        // Without a link movement method the ClickableSpan on the toggle label would receive no
        // clicks.
        setMovementMethod(LinkMovementMethod.getInstance());

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the listener runs once; later width changes do not re-measure
                // the text.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewWidth = getWidth();
                LogUtils.debug(TAG, "onGlobalLayout width " + viewWidth);
                if (fullText != null) {
                    // Re-running setFullText now that viewWidth is set lets text given before
                    // layout take effect.
                    setFullText(fullText);
                }
            }
        });
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void updateText(int maxLines, String text) {
        int width = viewWidth;
        LogUtils.debug("ReadMoreTextView", "textViewWidth:" + width);
        // Width is 0 before the first layout pass; the layout listener retries then.
        if (width == 0) return;
        LogUtils.debug(TAG, "mExpandedIcon ==null:" + (expandIcon == null));
        // 3: 垂直居中对齐
        if (expandIconSpan == null && expandIcon != null) {
            expandIconSpan = new VerticalCenterImageSpan(expandIcon, 3);
        }
        if (collapseIconSpan == null && collapseIcon != null) {
            collapseIconSpan = new VerticalCenterImageSpan(collapseIcon, 3);
        }
        TextPaint textPaint = getPaint();
        int allPadding = getPaddingLeft() + getPaddingRight();
        // Measures how many lines the full text takes in the content width, with no extra line
        // spacing.
        StaticLayout staticLayout = new StaticLayout(text, textPaint, width - allPadding, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        int lineCount = staticLayout.getLineCount();
        // Example: with maxLines 3, text laid out in 3 lines is shown as is, while 4 lines gets
        // the toggle.
        if (lineCount <= maxLines) {
            //原文本为显示全部文本
            setText(text);
            setOnClickListener(null);
        } else {
            // The trailing space is the character the collapse icon span replaces.
            String toggle = (lessText) + " ";
            SpannableString toggleSpannable = new SpannableString(toggle);
            if (collapseIconSpan != null) {
                toggleSpannable.setSpan(collapseIconSpan, toggleSpannable.length() - 1, toggleSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            float tSpaceSize = textPaint.measureText(toggleSpannable, 0, toggleSpannable.length());
            float iconSize = expandIconSpan != null ? expandIconSpan.getSize(textPaint, toggleSpannable, 0, 0, null) : 0;
            float spaceWidth = textPaint.measureText(" ");
            float reservedWidth = tSpaceSize + iconSize;
            int lineWidth = width - allPadding;
            // Fills the new line with spaces so the label sits at its right end. Example: line
            // width 600, reserved 80 and space width 10 give 52 spaces.
            int spaceNumber = (int) ((lineWidth - reservedWidth) / spaceWidth);
            StringBuilder builder = new StringBuilder(text);
            builder.append("\n");
            for (int i = 0; i < spaceNumber; i++) {
                builder.append(" ");
            }

            expandedText = new SpannableStringBuilder(builder);
            expandedText.append(toggleSpannable);

            // The span starts one character before the label, on the last padding space, and runs
            // through the trailing icon character.
            int toggleStartIndex = expandedText.length() - toggleSpannable.length() - 1;
            int toggleEndIndex = expandedText.length();
            // The same span object is reused in the collapsed text below, so both labels share its
            // click handling and colours.
            expandedText.setSpan(toggleSpan, toggleStartIndex, toggleEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            // With an icon the label gets a trailing space for the icon to replace; without one
            // the label is bare.
            if (expandIconSpan != null) {
                iconSize = expandIconSpan.getSize(textPaint, null, 0, 0, null);
                toggle = moreText + " ";
            } else {
                iconSize = 0;
                toggle = moreText;
            }

            float toggleTextWidth = textPaint.measureText(toggle);
            String ellipsize = TextUtils.ellipsize(text, textPaint, (int) (lineWidth - iconSize - toggleTextWidth), TextUtils.TruncateAt.END).toString();
            String $ = ellipsize + toggle;
            collapsedText = new SpannableStringBuilder($);
            if (expandIconSpan != null) {
                // The icon replaces the trailing space appended to the label.
                collapsedText.setSpan(expandIconSpan, $.length() - 1, $.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The clickable range covers the label plus its icon character.
            collapsedText.setSpan(toggleSpan, $.length() - toggle.length(), $.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(collapsedText);
            // Selected marks that the collapsed version is showing; toggleSpan reads this on each
            // click.
            setSelected(true);
        }
    }

    /**
     * Click handler and styling for both labels. onClick copies the selected flag into expanded
     * before switching: when selected (collapsed showing) it shows the full text and clears the
     * flag, otherwise it restores the collapsed text. expanded holds the outcome of the last
     * click, starting false, and updateDrawState uses it to pick lessColor or moreColor, never
     * underlined.
     */
    ClickableSpan toggleSpan = new ClickableSpan() {
        boolean expanded;

        @Override
        public void onClick(View widget) {
            LogUtils.debug(TAG, "onClick");
            expanded = widget.isSelected();
            boolean collapse = expanded;
            if (collapse) {
                setText(expandedText);
                setSelected(false);
            } else {
                setText(collapsedText);
                setSelected(true);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (expanded) {
                ds.setColor(lessColor);
                ds.setUnderlineText(false);
            } else {
                ds.setColor(moreColor);
                ds.setUnderlineText(false);
            }
        }
    };

}
