/*
 * Shows a header with the selected item's name and an arrow. Tapping the header toggles a popup
 * list of DropBean items, and choosing a row moves the selection, updates the header and tells the
 * listener. The selection is held both in selectedIndex and in each item's choiced flag, and
 * setData and onItemClick keep the two in step. When the popup reports a dismissal, onDismiss2
 * clears the checked state and turns the arrow back.
 */
package cn.quaderex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.R;
import cn.quaderex.model.entity.DropBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DropdownButton extends RelativeLayout implements OnItemClickListener, PopupHelper.DismissListener, View.OnClickListener {
    private TextView nameText;
    private View headerView;
    private ImageView arrowImage;
    private View contentView;
    private RecyclerView recyclerView;
    private PopupHelper popup;
    /**
     * True while the popup is meant to be open; flipped by header clicks and cleared on dismiss.
     */
    private boolean checked;
    private int checkedColor;
    private int uncheckedColor;
    private Context context;
    private DropdownAdapter adapter;
    private List<DropBean> items = new ArrayList<>();
    /**
     * Index into items of the chosen row; it only points at a real item after setData has filled
     * the list, and onItemClick reads items at it.
     */
    private int selectedIndex;
    private OnDropItemSelectListener dropListener;

    @Override
    public void onClick(View v) {
        setChecked(!checked);
    }

    public class DropdownAdapter extends BaseQuickAdapter<DropBean, BaseViewHolder> {
        public DropdownAdapter(int layoutResId, List<DropBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DropBean item) {
            TextView nameView = (TextView) helper.getView(R.id.tv_name);
            View checkView = helper.getView(R.id.iv_check);
            nameView.setText(item.getHospitalName());
            // A row's look depends only on the item's choiced flag, so changing the selection
            // means flipping flags and rebinding the affected rows.
            if (item.isChoiced()) {
                nameView.setTextColor(checkedColor);
                checkView.setVisibility(VISIBLE);
            } else {
                nameView.setTextColor(uncheckedColor);
                checkView.setVisibility(INVISIBLE);
            }
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;

        if (checked) {
            popup.show();
            // The arrow turns from 0 to -180 degrees here and from 180 to 360 on dismiss; -180 and
            // 180 show the same angle, so the closing turn starts where this one stopped.
            rotateArrow(true);
        } else {
            popup.dismiss();
        }
    }

    public void setData(List<DropBean> items) {
        // Null or empty input is ignored and the previous list stays, so this cannot clear the
        // dropdown.
        if (items == null || items.isEmpty())
            return;
        this.items.clear();
        this.items.addAll(items);

        boolean first = true;

        // The loop does not stop at the first match: if several items are marked choiced, the last
        // one wins selectedIndex and the others keep their flags.
        for (int i = 0; i < this.items.size(); i++) {
            DropBean dropItem = this.items.get(i);
            if (dropItem.isChoiced()) {
                nameText.setText(dropItem.getHospitalName());
                selectedIndex = i;
                first = false;
            }
        }
        // When nothing is marked, the first item's flag is set on the caller's own object. The
        // listener then hears about the selection on every call, even when it has not changed.
        if (first) {
            this.items.get(0).setChoiced(true);
            nameText.setText(this.items.get(0).getHospitalName());
            selectedIndex = 0;
        }
        if (dropListener != null) {
            dropListener.onSelect(this.items.get(selectedIndex));
        }

        adapter.notifyDataSetChanged();
    }

    public void setOnDropItemSelectListener(OnDropItemSelectListener listener) {
        dropListener = listener;
    }

    public DropdownButton(Context context) {
        this(context, null);
    }

    public DropdownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initViews();
    }

    private void initViews() {
        // With attach set to true, inflate returns this layout itself, so a click anywhere on the
        // widget toggles the popup.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_drop_view, this, true);

        nameText = headerView.findViewById(R.id.tv_hospital_name);
        arrowImage = headerView.findViewById(R.id.iv_status);

        headerView.setOnClickListener(this);


        contentView = View.inflate(context, R.layout.drop_content_layout, null);
        recyclerView = contentView.findViewById(R.id.rv_list);


        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DropdownAdapter(R.layout.drop_item_layout, items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        popup = new PopupHelper(context, contentView, headerView);
        popup.setDismissListener(this);

        // items is still empty at this point, so no row has been bound before these colors are
        // set.
        uncheckedColor = getResources().getColor(R.color.setting_grey_text);
        checkedColor = getResources().getColor(R.color.text_used_color_blue);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

        // Tapping the current row only closes the popup, and the listener is not called again.
        if (selectedIndex == position) {
            popup.dismiss();
            return;
        }

        items.get(selectedIndex).setChoiced(false);
        DropBean item = items.get(position);
        item.setChoiced(true);
        // The new and the old row are both rebound so only one check mark shows; moving from 2 to
        // 5 refreshes rows 5 and 2 before selectedIndex becomes 5.
        adapter.notifyItemChanged(position);
        adapter.notifyItemChanged(selectedIndex);
        selectedIndex = position;
        nameText.setText(item.getHospitalName());
        if (dropListener != null) {
            dropListener.onSelect(item);
        }
        popup.dismiss();
    }

    private void rotateArrow(boolean checked) {
        float from;
        float to;
        if (checked) {
            from = 0;
            to = -180;
        } else {
            from = 180;
            to = 360;
        }
        Animation rotate = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setFillAfter(true);
        rotate.setDuration(300);
        rotate.setInterpolator(new AccelerateInterpolator());
        arrowImage.startAnimation(rotate);
    }

    @Override
    public void onDismiss2(PopupHelper popupHelper) {
        // Called by the popup when it is dismissed; it clears checked and turns the arrow back,
        // which setChecked(false) alone does not do.
        setChecked(false);
        rotateArrow(false);
    }


    public interface OnDropItemSelectListener {
        void onSelect(DropBean item);
    }
}
