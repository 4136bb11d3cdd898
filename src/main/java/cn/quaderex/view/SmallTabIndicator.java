/*
 * Builds one equally wide TextView per title and keeps a selected index that clicks, the pager
 * listener and onDraw all share. When a pager is attached, a title tap goes through the pager, and
 * the pager's page-selected callback does the select. Without a pager, the tap selects directly.
 * select recolours the titles and invalidates, and onDraw then draws the underline below the
 * selected child.
 */
package cn.quaderex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import cn.quaderex.R;

/**
 * Row of small tab titles kept in step with a ViewPager: tapping a title shows its page, turning
 * a page highlights its title and draws a line under it.
 */
public class SmallTabIndicator extends LinearLayout {
    private ViewPager viewPager;
    /**
     * Index of the highlighted title. It is kept across setTitles calls and clamped to the new
     * title count.
     */
    private int selected;
    private final int selectedColor;
    private final int normalColor;
    private final Paint linePaint = new Paint();

    public SmallTabIndicator(Context context) {
        this(context, null);
    }

    public SmallTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw by default; without this call the underline would never be
        // drawn.
        setWillNotDraw(false);
        selectedColor = ContextCompat.getColor(context, R.color.text_used_color_blue);
        normalColor = ContextCompat.getColor(context, R.color.setting_grey_text);
        linePaint.setColor(selectedColor);
    }

    public void setTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    } else {
                        select(index);
                    }
                }
            });
            // A width of 0 with weight 1 splits the row evenly between the titles.
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the old selection when it still fits. For example, selected 3 with 2 titles gives
        // min(3, 1) = 1, and an empty title list gives 0.
        select(Math.min(selected, Math.max(titles.size() - 1, 0)));
    }

    public void setViewPager(ViewPager pager, int initialPos) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // setCurrentItem fires no page-selected callback when the pager is already on initialPos,
        // so select is also called directly.
        pager.setCurrentItem(initialPos);
        select(initialPos);
    }

    /**
     * Each child is cast to TextView, which holds for the children that setTitles adds.
     */
    private void select(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? selectedColor : normalColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(selected);
        if (tab != null) {
            float lineHeight = 2 * getResources().getDisplayMetrics().density;
            // The line spans the middle half of the tab. A tab 200 px wide starting at x = 0 gives
            // a line from 50 to 150, 2 dp high at the bottom edge.
            canvas.drawRect(tab.getLeft() + tab.getWidth() / 4f, getHeight() - lineHeight,
                    tab.getRight() - tab.getWidth() / 4f, getHeight(), linePaint);
        }
    }
}
