/*
 * WheelScroller turns touches into pixel distances, which arrive at doScroll through
 * scrollListener.onScroll2. doScroll folds whole item heights into currentItem and keeps the
 * remainder in scrollingOffset. onDraw then places VISIBLE_ITEMS + 2 views around the centre,
 * shifted by that offset. When a fling finishes, justify asks the scroller to move by the distance
 * to the nearest whole item, and the end of a scroll reaches every OnWheelChangedListener2 as
 * onScrollingFinished.
 */
package cn.quaderex.view.timerpicker.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing VISIBLE_ITEMS rows of its adapter, the current item in the middle band.
 * Dragging or flinging moves the items (a downward drag brings earlier items in); when the wheel
 * comes to rest it settles on the nearest item. Every change of the current item, by a scroll or
 * by setCurrentItem, is told to the changing listeners.
 */
public class WheelView extends View {
    /**
     * Rows in the visible window. onMeasure sizes the view to this many rows, and onDraw draws one
     * extra row on each side so rows sliding in are already painted.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

    private WheelAdapter adapter;
    private int currentItem;
    /**
     * Pixels the items are moved from their rest position, below 1 item in size.
     */
    private int scrollingOffset;
    /**
     * Row height in pixels, 40 dp converted in the constructor, for example 80 px at density 2.
     * Scrolling, measuring and drawing all count in this unit.
     */
    private int itemHeight;
    private final WheelScroller scroller;
    private final Paint linePaint = new Paint();
    /**
     * Cache of one view per drawn slot. Slot 0 is three rows above the current item. Each cached
     * view is handed back to the adapter for reuse.
     */
    private View[] itemViews = new View[VISIBLE_ITEMS + 2];

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelChangedListener2> changingListeners2 = new ArrayList<>();

    /**
     * Any adapter change only triggers a redraw; currentItem is not clamped here.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }

        @Override
        public void onInvalidated() {
            invalidate();
        }
    };

    private final WheelScroller.ScrollListener scrollListener = new WheelScroller.ScrollListener() {
        @Override
        public void onScrollStart() {
        }

        @Override
        public void onScrollEnd() {
            // Iterates over a copy, so a listener may add or remove listeners while it is being
            // told.
            for (OnWheelChangedListener2 listener : new ArrayList<>(changingListeners2)) {
                listener.onScrollingFinished(WheelView.this);
            }
        }

        @Override
        public void onScroll2(int distance) {
            doScroll(distance);
        }

        @Override
        public void onFlingFinished() {
            // Once a fling stops, settles the leftover offset onto a whole item.
            justify();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new WheelScroller(context, scrollListener);
        itemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2);
    }

    /**
     * The current item is kept; callers put it back in range for a shorter adapter.
     */
    public void setViewAdapter(WheelAdapter viewAdapter) {
        // Unregisters from the old adapter so that its changes no longer redraw this wheel.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A fresh slot cache, so views from the old adapter are not handed to the new one.
        itemViews = new View[VISIBLE_ITEMS + 2];
        invalidate();
    }

    public WheelAdapter getViewAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * An index outside the adapter is ignored. Animated, the wheel scrolls there and the item
     * changes on the way; otherwise it jumps.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
            return;
        }
        if (animated) {
            // Distance is the number of rows between the items times the row height, minus the
            // current offset. Going from item 2 to 5 with rows of 80 px and an offset of 10 gives
            // 3 * 80 - 10 = 230 px. currentItem then changes in doScroll as the rows pass.
            scroller.scroll((index - currentItem) * itemHeight - scrollingOffset, 0);
            return;
        }
        // A jump drops any partial offset, so the new item sits exactly in the band.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChanging(old, currentItem);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addChangingListener(OnWheelChangedListener2 listener) {
        changingListeners2.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener2 listener) {
        changingListeners2.remove(listener);
    }

    private void notifyChanging(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
        for (OnWheelChangedListener2 listener : new ArrayList<>(changingListeners2)) {
            listener.onChanged(this);
        }
    }

    /**
     * Moves the items by delta pixels; each whole item passed changes the current item. At either
     * end the wheel stops.
     */
    private void doScroll(int delta) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so the remainder keeps the offset's sign. With
        // rows of 80 px, an offset of 170 gives count 2 and remainder 10; an offset of -170 gives
        // count -2 and remainder -10.
        int count = scrollingOffset / itemHeight;
        int last = adapter.getItemsCount() - 1;
        // A positive offset shows earlier items, so whole rows are subtracted from the index.
        int pos = currentItem - count;
        int offset = scrollingOffset - count * itemHeight;
        // Going past either end clamps to that end and drops the remainder. For example, item 1
        // with delta 200 and rows of 80 px gives count 2 and pos -1, which becomes item 0 with
        // offset 0.
        if (pos < 0 || pos > last) {
            pos = pos < 0 ? 0 : last;
            offset = 0;
        }
        // Nothing exists above the first item or below the last one, so the offset is held at 0
        // when it would pull past either end.
        if ((pos == 0 && offset > 0) || (pos == last && offset < 0)) {
            offset = 0;
        }
        int old = currentItem;
        currentItem = pos;
        scrollingOffset = offset;
        // Listeners are told only when the index actually changed, not for every pixel moved.
        if (old != currentItem) {
            notifyChanging(old, currentItem);
        }
        invalidate();
    }

    /**
     * Settles the items on the nearest whole item.
     */
    private void justify() {
        if (adapter == null) {
            return;
        }
        int offset = scrollingOffset;
        // The offset is an int, so this means the wheel is already settled at 0.
        if (Math.abs(offset) < 1) {
            return;
        }
        int last = adapter.getItemsCount() - 1;
        // More than half a row down moves to the previous item. With rows of 80 px, an offset of
        // 50 asks for 50 - 80 = -30. Otherwise the offset itself is scrolled away back to the
        // current item. The index checks keep the wheel from settling past either end.
        if (offset > itemHeight / 2 && currentItem > 0) {
            scroller.scroll(offset - itemHeight, 0);
        } else if (offset < -itemHeight / 2 && currentItem < last) {
            scroller.scroll(offset + itemHeight, 0);
        } else {
            scroller.scroll(offset, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit, the wheel takes two row heights as its width.
            width = itemHeight * 2;
        }
        // The preferred height is five rows plus padding, for example 5 * 80 = 400 px. EXACTLY
        // overrides it and AT_MOST caps it.
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int center = getHeight() / 2;
        if (adapter != null) {
            // half is 3, so i runs from -3 to 3 and slot from 0 to 6, matching the seven-entry
            // cache.
            int half = VISIBLE_ITEMS / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                int slot = i + half;
                // When the adapter gives no view, the empty-item view is asked for. If that is
                // null too, the row is skipped.
                View view = adapter.getItemView(index, itemViews[slot], null);
                if (view == null) {
                    view = adapter.getEmptyItemView(itemViews[slot], null);
                }
                if (view == null) {
                    continue;
                }
                itemViews[slot] = view;
                // The item views are never added as children, so each is measured and laid out by
                // hand at full width and one row high before it is drawn.
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                view.layout(0, 0, width, itemHeight);
                canvas.save();
                // Row i's top is the band top plus i rows plus the offset. For a 400 px view with
                // 80 px rows, i = 1 and offset 10, that is 200 - 40 + 80 + 10 = 250.
                canvas.translate(0, center - itemHeight / 2f + i * itemHeight + scrollingOffset);
                view.draw(canvas);
                canvas.restore();
            }
        }
        // Two lines frame the middle band that holds the current item.
        float top = center - itemHeight / 2f;
        canvas.drawLine(0, top, width, top, linePaint);
        canvas.drawLine(0, top + itemHeight, width, top + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            // Touches are consumed even when the wheel is disabled or has no adapter, so they do
            // not pass to views below.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (getParent() != null) {
                // Stops a scrolling parent from taking over the gesture while the wheel is being
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return scroller.onTouchEvent(event);
    }
}
