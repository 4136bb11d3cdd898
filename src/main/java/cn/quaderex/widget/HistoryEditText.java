/*
 * Wraps an EditText with an icon and a status arrow, and shows saved history entries below it in a
 * popup sized to the widget's width. The constructor reads the styled attributes, and initView
 * then builds the field, the list and the popup from them. Clicking the status area opens or
 * closes the popup. Picking an entry copies its content into the field, and the delete control
 * removes an entry from the list. Selections and deletions are passed on to the caller's
 * listeners, and an optional listMaxLines caps the list's height.
 */
package cn.quaderex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.R;
import cn.quaderex.common2.greendao.entity.EditTextHistoryEntity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.util.InputFilters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HistoryEditText extends FrameLayout implements View.OnClickListener, PopupHelper.DismissListener {

    private static final String TAG = HistoryEditText.class.getSimpleName();
    private View statusParent;
    private View contentView;
    private RecyclerView recyclerView;
    private HistoryAdapter historyAdapter;
    private EditText editText;
    private ImageView statusIcon;
    private ImageView iconView;
    private Drawable statusDrawable;
    private View rootView;
    private PopupHelper popup;
    /**
     * Widget width from the latest layout pass; it is 0 until the first layout runs.
     */
    private int headWidth;
    /**
     * Inverted from its name: true means the popup is closed and false means it is showing, and
     * setScroll and onDismiss2 keep it that way.
     */
    private boolean expanded = true;
    private String hintText;
    private int hintColor;
    private Drawable iconDrawable;
    private String initialText;

    private List<EditTextHistoryEntity> historyItems = new ArrayList<>();

    private OnItemDeleteListener deleteListener;
    private OnItemSelectListener selectListener;
    private Context context;
    /**
     * A value of 0, the attribute default, means no limit, both for the field's lines and for the
     * list's visible rows.
     */
    private int maxLines;
    private int listMaxLines;

    public HistoryEditText(Context context) {
        this(context, null);
    }

    public HistoryEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HistoryEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.context = context;
        // Fallback colors, used only when the matching attribute is not set.
        int defaultHintColor = Color.parseColor("#B4BCCC");
        int defaultTextColor = Color.parseColor("#FFFFFFFF");
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HistoryEditText);

        statusDrawable = typedArray.getDrawable(R.styleable.HistoryEditText_statusDrawable);
        hintText = typedArray.getString(R.styleable.HistoryEditText_hint);
        hintColor = typedArray.getColor(R.styleable.HistoryEditText_hintColor, defaultHintColor);
        int textColor = typedArray.getColor(R.styleable.HistoryEditText_editTextColor, defaultTextColor);
        initialText = typedArray.getString(R.styleable.HistoryEditText_editText);
        iconDrawable = typedArray.getDrawable(R.styleable.HistoryEditText_icon);
        maxLines = typedArray.getInt(R.styleable.HistoryEditText_editTextMaxLines, 0);
        listMaxLines = typedArray.getInt(R.styleable.HistoryEditText_listMaxLines, 0);

        // All attributes are read before initView, which depends on them; the text color is
        // applied afterwards because editText is only looked up inside initView.
        typedArray.recycle();
        initView();
        editText.setTextColor(textColor);
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_history_edittext, this, true);
        // Runs on every layout pass, so the popup width follows the widget's current width; the
        // null check covers a layout before the popup exists.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headWidth = HistoryEditText.this.rootView.getWidth();

                LogUtils.debug(TAG, "mHeadWidth:" + headWidth);

                if (popup != null) {
                    popup.setWidth(headWidth);
                }
            }
        });

        iconView = rootView.findViewById(R.id.iv_icon);
        statusParent = rootView.findViewById(R.id.ll_status_parent);
        editText = rootView.findViewById(R.id.edit);
        statusIcon = rootView.findViewById(R.id.iv_status);

        statusParent.setOnClickListener(this);

        if (iconDrawable != null) {
            iconView.setImageDrawable(iconDrawable);
        }


        if (statusDrawable != null) {
            statusIcon.setImageDrawable(statusDrawable);
        }

        if (hintText != null) {
            editText.setHint(hintText);
        }

        editText.setHintTextColor(hintColor);

        if (initialText != null) {
            editText.setText(initialText);
        }


        if (maxLines != 0) {
            editText.setMaxLines(maxLines);
        }

        contentView = View.inflate(context, R.layout.layout_edittext_history_list, null);
        recyclerView = contentView.findViewById(R.id.rv_list);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayout.VERTICAL);
        dividerItemDecoration.setDrawable(context.getDrawable(R.drawable.divider_login));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // With a non-null root, View.inflate attaches the row to the throwaway LinearLayout and
        // returns that wrapper, so measuring it with unspecified specs (0, 0) gives one row's
        // natural height under its layout params.
        View child = View.inflate(context, R.layout.item_edittext_history_layout, new LinearLayout(context));
        child.measure(0, 0);

        final int itemHeight = child.getMeasuredHeight();


        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                int size = historyItems.size();

                if (listMaxLines == 0 || size <= 0) {
                    super.onMeasure(recycler, state, widthSpec, heightSpec);
                } else {

                    // show at most listMaxLines items
                    if (size > listMaxLines) {
                        size = listMaxLines;
                    }

                    // The height is the row count times itemHeight: with 7 entries, listMaxLines 5
                    // and itemHeight 48 this gives 5 × 48 = 240 px, and 3 entries give 144.
                    int ensuredHeight = itemHeight * size;
                    int width = View.MeasureSpec.getSize(widthSpec);
                    setMeasuredDimension(width, ensuredHeight);


                }
            }
        });

        historyAdapter = new HistoryAdapter(R.layout.item_edittext_history_layout, historyItems);
        recyclerView.setAdapter(historyAdapter);


        popup = new PopupHelper(context, contentView, rootView);
        // headWidth is still 0 here because no layout has run yet; the global layout listener sets
        // the real width later.
        popup.setWidth(headWidth);
        // A color of 0 makes the popup background fully transparent, and with dimming off only the
        // list's own drawing shows.
        popup.setBackgroundColor(0);
        popup.setDimBackground(false);
        historyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // setScroll(true) closes the popup before the text changes; the listener then gets
                // the entry and its adapter position.
                EditTextHistoryEntity item = (EditTextHistoryEntity) adapter.getItem(position);
                setScroll(true);
                editText.setText(item.getContent());
                if (selectListener != null) {
                    selectListener.onItemSelect(item, position);
                }
            }
        });

        historyAdapter.setDeleteCallback(new HistoryAdapter.OnDeleteListener() {

            @Override
            public void onDeleteItem(EditTextHistoryEntity item, int position) {
                // Reached only after the adapter has already removed the row and refreshed;
                // position is where the entry sat before the removal.
                if (deleteListener != null) {
                    deleteListener.onItemDelete(item, position);
                }
            }
        });

        popup.setDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        // When the popup is closed (expanded true) this opens it, and when it is open this closes
        // it.
        if (v.getId() == R.id.edit || v.getId() == R.id.ll_status_parent) {
            setScroll(!expanded);
        }
    }

    public Editable getText() {
        return editText.getText();
    }


    public void setData(List<EditTextHistoryEntity> items) {
        // Null or empty input is ignored, so the list cannot be emptied this way; otherwise the
        // entries are copied into the list the adapter was built over.
        if (items == null || items.size() <= 0) {
            return;
        }
        historyItems.clear();
        historyItems.addAll(items);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Takes effect at the list's next measure, since nothing here requests a new layout.
     */
    public void setListMaxLines(int listMaxLines) {
        this.listMaxLines = listMaxLines;
    }


    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        deleteListener = listener;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        selectListener = listener;
    }

    public void setScroll(boolean scroll) {
        // Passing false opens the popup and turns the arrow from 0 to 180 degrees; passing true
        // only dismisses and leaves resetting the arrow to onDismiss2.
        expanded = scroll;
        if (!scroll) {
            popup.show();
            rotateArrow(true);
        } else {
            popup.dismiss();
        }
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setText(int resid) {
        editText.setText(resid);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    private void rotateArrow(boolean expanded) {
        float from;
        float to;
        if (expanded) {
            from = 0;
            to = 180;
        } else {
            from = 180;
            to = 360;
        }
        Animation rotate = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setFillAfter(true);
        rotate.setDuration(300);
        rotate.setInterpolator(new AccelerateInterpolator());
        statusIcon.startAnimation(rotate);
    }

    @Override
    public void onDismiss2(PopupHelper popupHelper) {
        // Marks the popup as closed whenever it reports a dismissal, then turns the arrow from 180
        // on to 360, where it shows its starting angle again.
        expanded = true;
        rotateArrow(false);
    }

    public void addFirstFilter() {
        // The new filter goes after the existing ones, so it sees their output, and each call
        // appends another copy.
        InputFilter[] origialFilters = editText.getFilters();
        InputFilter[] filters = new InputFilter[origialFilters.length + 1];

        System.arraycopy(origialFilters, 0, filters, 0, origialFilters.length);

        filters[filters.length - 1] = InputFilters.emojiFilter(context);

        editText.setFilters(filters);
    }

    public void addSecondFilter() {
        InputFilter[] origialFilters = editText.getFilters();
        InputFilter[] filters = new InputFilter[origialFilters.length + 1];

        System.arraycopy(origialFilters, 0, filters, 0, origialFilters.length);

        // Appends the same way as addFirstFilter; calling both stacks the two filters in call
        // order.
        filters[filters.length - 1] = InputFilters.spaceFilter(context);

        editText.setFilters(filters);
    }

    public static class HistoryAdapter extends BaseQuickAdapter<EditTextHistoryEntity, BaseViewHolder> {

        interface OnDeleteListener {
            void onDeleteItem(EditTextHistoryEntity item, int position);
        }

        private OnDeleteListener deleteCallback;

        public void setDeleteCallback(OnDeleteListener callback) {
            this.deleteCallback = callback;
        }

        public HistoryAdapter(int layoutResId, List<EditTextHistoryEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final EditTextHistoryEntity item) {
            // The position is read when the row is bound; the notifyDataSetChanged after a delete
            // rebinds every row, so the remaining rows get fresh positions.
            final int position = helper.getAdapterPosition();
            helper.setText(R.id.tv_accountNumber, item.getContent());

            helper.getView(R.id.iv_del).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter edits its own data and refreshes before the widget is told, so
                    // the rows shown already reflect the removal.
                    getData().remove(position);
                    notifyDataSetChanged();

                    if (deleteCallback != null) {
                        deleteCallback.onDeleteItem(item, position);
                    }
                }
            });
        }
    }

    public interface OnItemDeleteListener {
        void onItemDelete(EditTextHistoryEntity item, int position);
    }

    public interface OnItemSelectListener {
        void onItemSelect(EditTextHistoryEntity item, int position);
    }
}
