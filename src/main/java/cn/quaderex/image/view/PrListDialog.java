/*
 * Shows a popup list of PrListBean entries anchored to a view. updateList copies the given entries
 * in and, depending on whether the list counts as saved, shows either an empty-state row or a
 * header with a save button. It then sizes the RecyclerView to at most four rows plus headers and
 * opens the popup if it is not already up. Tapping an entry closes the popup and passes the entry
 * to the item listener; the save button reaches the save listener only while the popup is showing.
 * A static flag shared by all instances records whether the list is up, and DividerDecoration
 * draws the lines between rows.
 */
package cn.quaderex.image.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import cn.quaderex.R;
import cn.quaderex.adapter.PrResultAdapter;
import cn.quaderex.listener.DismissCallback;
import cn.quaderex.model.entity.PrResultBean;
import cn.quaderex.widget.PopupHelper;

import java.util.ArrayList;
import java.util.List;

public class PrListDialog implements View.OnClickListener, PopupHelper.DismissListener {

    private final PopupHelper popup;
    private final View contentView;
    private View headerView;
    private View emptyView;
    /**
     * Height of one row in pixels, taken from the header view and used for every row when the list
     * is sized.
     */
    private int listRowHeight;
    private RecyclerView recyclerView;
    private PrResultAdapter adapter;
    private List<PrResultBean.SeriesListBean.PrListBean> prList = new ArrayList<>();
    private DismissCallback dismissCallback;
    private PrSaveListener saveListener;
    private PrItemSelectListener itemSelectListener;

    /**
     * Static, so isPrListShowing reports across instances; set when the popup is shown and cleared
     * by dismiss and onDismiss2.
     */
    private static boolean prListShowing = false;
    private Context context;

    public PrListDialog(Context context, View anchorView) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_prlist_layout, null);
        popup = new PopupHelper(context, contentView, anchorView);
        popup.setDismissListener(this);
        popup.setBackgroundColor(Color.TRANSPARENT);

        recyclerView = contentView.findViewById(R.id.rv_pr_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerDecoration decoration = new DividerDecoration(context, DividerDecoration.VERTICAL);
        Drawable divider = context.getDrawable(R.drawable.divider_pr_list_item);
        // setDivider throws on null, so the theme's default divider is kept when the drawable
        // cannot be loaded.
        if (divider != null) decoration.setDivider(divider);
        recyclerView.addItemDecoration(decoration);

        adapter = new PrResultAdapter(R.layout.item_pr_list_layout, prList);
        recyclerView.setAdapter(adapter);

        headerView = LayoutInflater.from(context).inflate(R.layout.header_pr_list_layout, null);
        View saveButton = headerView.findViewById(R.id.tv_pr_save);
        saveButton.setOnClickListener(this);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The popup is closed before the listener runs; the entry is read from the adapter
                // by its position.
                dismiss();
                if (itemSelectListener != null) {
                    PrResultBean.SeriesListBean.PrListBean bean = (PrResultBean.SeriesListBean.PrListBean) adapter.getItem(position);
                    itemSelectListener.onItemSelected(bean);
                }
            }
        });
    }

    public static boolean isPrListShowing() {
        return prListShowing;
    }

    @Override
    public void onClick(View view) {
        // Taps arriving while the list is not shown are ignored.
        if (prListShowing) {
            int id = view.getId();
            if (id == R.id.tv_pr_save) {
                if (saveListener != null) saveListener.onSave();
            }
        }
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void setSaveListener(PrSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public void setItemSelectListener(PrItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * A null list leaves the entries empty. Because prList is the adapter's backing list, clearing
     * and refilling it changes what the adapter shows once notified.
     */
    public void updateList(List<PrResultBean.SeriesListBean.PrListBean> list, boolean saved) {
        prList.clear();
        if (list != null) {
            prList.addAll(list);
        }

        if (!saved) {
            // The empty view is inflated and attached only once; later unsaved calls reuse it
            // without removing headers again.
            if (emptyView == null) {
                emptyView = LayoutInflater.from(context).inflate(R.layout.item_pr_list_empty_layout, null);
                adapter.setEmptyView(emptyView);
                adapter.removeAllHeaderView();
            }
        } else {
            View headerView = adapter.getHeaderLayout();
            if (headerView instanceof ViewGroup) {
                ((ViewGroup) headerView).removeAllViews();
            }
            adapter.removeAllHeaderView();
            adapter.addHeaderView(this.headerView);
        }
        if (prListShowing) {
            adapter.notifyDataSetChanged();
        }

        int headerViewCount = adapter.getHeaderLayoutCount();

        // The field headerView is measured even when the list is unsaved, so its height serves as
        // the row height in both modes.
        listRowHeight = headerView.getMeasuredHeight();
        if (listRowHeight == 0) {
            // A spec of 0 is UNSPECIFIED, so an unattached header is measured at its natural size.
            headerView.measure(0, 0);
            listRowHeight = headerView.getMeasuredHeight();
        }

        if (listRowHeight != 0) {
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            int size = prList.size();
            // Worked example: 1 header, 48 px rows and 7 entries give (1 + 4) * 48 = 240 px with a
            // scrollbar. With 3 saved entries the height is (1 + 3) * 48 = 192 px. If the row
            // height is still 0, the height is left unchanged.
            if (size > 4) {
                int height = (headerViewCount + 4) * listRowHeight;
                layoutParams.height = height;
                recyclerView.setVerticalScrollBarEnabled(true);
            } else {
                // An unsaved empty list still shows the empty-state view, so it takes one row of
                // height.
                if (!saved && size == 0) {//没保存过且列表为0显示空的提示视图
                    size = 1;//空提示条目
                }
                int height = (headerViewCount + size) * listRowHeight;
                layoutParams.height = height;
                recyclerView.setVerticalScrollBarEnabled(false);
            }
            recyclerView.setLayoutParams(layoutParams);
        }
        adapter.notifyDataSetChanged();

        // Shown only if not already up; repeated calls just refresh the contents and height.
        if (!isPrListShowing()) {
            prListShowing = true;
            popup.show();
        }
    }

    public void dismiss() {
        prListShowing = false;
        popup.dismiss();
    }

    @Override
    public void onDismiss2(PopupHelper popupHelper) {
        // Also reached through dismiss, so the flag is cleared whichever way the popup closes.
        prListShowing = false;
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    public interface PrSaveListener {
        void onSave();
    }

    public interface PrItemSelectListener {
        void onItemSelected(PrResultBean.SeriesListBean.PrListBean bean);
    }

    /**
     * Draws a divider after each visible child except the last, inside the space getItemOffsets
     * reserves. VERTICAL means a vertical list with horizontal lines between rows.
     */
    static class DividerDecoration extends RecyclerView.ItemDecoration {
        public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;
        public static final int VERTICAL = LinearLayoutManager.VERTICAL;
        private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
        private final Rect bounds = new Rect();
        private Drawable divider;
        private int orientation;

        public DividerDecoration(Context context, int orientation) {
            // Starts with the theme's listDivider drawable, which may be null; onDraw and
            // getItemOffsets then draw and reserve nothing.
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            divider = a.getDrawable(0);
            a.recycle();
            setOrientation(orientation);
        }

        /**
         * Only the two LinearLayoutManager constants are accepted; anything else throws.
         */
        public void setOrientation(int orientation) {
            if (orientation != HORIZONTAL && orientation != VERTICAL) {
                throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
            }
            this.orientation = orientation;
        }

        public void setDivider(Drawable divider) {
            if (divider == null) {
                throw new IllegalArgumentException("Drawable cannot be null.");
            }
            this.divider = divider;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (parent.getLayoutManager() == null || divider == null) {
                return;
            }
            // A vertical list needs horizontal lines, hence the crossed-over method names.
            if (orientation == VERTICAL) {
                drawHorizontal(c, parent);
            } else {
                drawVertical(c, parent);
            }
        }

        private void drawVertical(Canvas canvas, RecyclerView parent) {
            canvas.save();
            final int top;
            final int bottom;
            // With clipToPadding, dividers are limited to the area inside the padding so they do
            // not draw into it.
            if (parent.getClipToPadding()) {
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
                canvas.clipRect(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                top = 0;
                bottom = parent.getHeight();
            }

            final int childCount = parent.getChildCount();
            // Stops one short of the child count, so no divider follows the last visible child.
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                // The divider sits at the right edge of the decorated bounds, shifted by the
                // child's translation so it moves with animated rows.
                final int right = bounds.right + Math.round(child.getTranslationX());
                final int left = right - divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            canvas.restore();
        }

        private void drawHorizontal(Canvas canvas, RecyclerView parent) {
            canvas.save();
            final int left;
            final int right;
            if (parent.getClipToPadding()) {
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                canvas.clipRect(left, parent.getPaddingTop(), right,
                        parent.getHeight() - parent.getPaddingBottom());
            } else {
                left = 0;
                right = parent.getWidth();
            }

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                parent.getDecoratedBoundsWithMargins(child, bounds);
                // The bottom edge includes the offset added in getItemOffsets, so the line fills
                // that reserved strip and follows translationY during animations.
                final int bottom = bounds.bottom + Math.round(child.getTranslationY());
                final int top = bottom - divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            canvas.restore();
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            if (divider == null) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            if (orientation == VERTICAL) {
                // Every item reserves the divider's thickness below it (vertical) or to its right
                // (horizontal), including the last, even though no line is drawn there.
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        }
    }
}
