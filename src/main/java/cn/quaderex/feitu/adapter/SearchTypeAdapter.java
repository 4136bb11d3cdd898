/*
 * Shows search type choices as check boxes. An entry whose trimmed type equals the select-all
 * text, ignoring case, acts as a select-all row. Choices are reported through a CheckListener:
 * ordinary rows pass their position and new state, and the select-all row passes -1. The
 * skipCheckedChange flag links the click path and the checked-change path, so that after an
 * ordinary row is clicked, the next checked change on the select-all box is not reported as a
 * select-all action.
 */
package cn.quaderex.feitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.listener.CheckListener;
import cn.quaderex.model.entity.CheckEntity;

import com.example.administrator.feituapp.R;

import java.util.List;

public class SearchTypeAdapter extends BaseAdapter {
    private static final String TAG = SearchTypeAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private List<CheckEntity> checkEntities;
    private CheckListener listener;
    /**
     * Set true after an ordinary row's click is reported. It is cleared by the select-all box's
     * next checked change or by a click on select-all; while it is true, that checked change does
     * not call the listener.
     */
    boolean skipCheckedChange = false;
    private Context context;

    public SearchTypeAdapter(Context context, List<CheckEntity> checkEntities) {
        this.inflater = LayoutInflater.from(context);
        this.checkEntities = checkEntities;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return checkEntities.size();
    }

    @Override
    public CheckEntity getItem(int position) {
        return checkEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        /**
         *  GetView()  会频繁调用，频繁调用findViewById()也比较耗时，
         *  我们使用ViewHolder将创建的view及里面的组件一并封装起来，要使用时再取出.
         *  并用v.setTag(holder);与之绑定
         */
        SearchTypeViewHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.search_type_checkbox_item, parent, false);
            holder = new SearchTypeViewHolder();
            holder.checkBox = (CheckBox) v.findViewById(R.id.select_check_box);
            v.setTag(holder);
        } else {
            holder = (SearchTypeViewHolder) v.getTag();
        }
        holder.checkBox.setText(checkEntities.get(position).getType());
        boolean select = checkEntities.get(position).getSelect();
        // A recycled row may still carry a change listener from its previous bind. Ordinary rows
        // drop it first, so only on a select-all row can this setChecked trigger it.
        if (!checkEntities.get(position).getType().trim().equalsIgnoreCase("全选")) {
            holder.checkBox.setOnCheckedChangeListener(null);
        }
        holder.checkBox.setChecked(select);
        // Select-all gets blue text and a checked-change listener, so it also reacts to state set
        // in code, such as setChecked during rebinding, not only to taps. Ordinary rows get gray
        // text and no such listener.
        if (checkEntities.get(position).getType().trim().equalsIgnoreCase("全选")) {
            holder.checkBox.setTextColor(context.getResources().getColor(R.color.select_blue_text));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogUtils.debug(TAG, "serachTypes.size():" + checkEntities.size());
                    // The entry's type is rechecked when the change fires, so the -1 report only
                    // happens while this position still holds the select-all entry.
                    if (listener != null &&
                            checkEntities.get(position).getType().trim().equalsIgnoreCase("全选")) {
                        if (!skipCheckedChange) {
                            listener.onCheckChanged(-1, isChecked);
                        }
                        // The flag is cleared whether or not the call was skipped, so only one
                        // checked change is swallowed per ordinary click.
                        skipCheckedChange = false;
                    }
                }
            });
        } else {
            holder.checkBox.setTextColor(context.getResources().getColor(R.color.select_text_gery));
        }
        // CompoundButton toggles before calling onClick, so isChecked gives the new state. The
        // listener is replaced on each bind, so the captured position matches the row's current
        // entry.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug(TAG, "serachTypes.size():" + checkEntities.size());
                if (v instanceof CheckBox) {
                    if (listener != null) {
                        if (checkEntities.get(position).getType().trim().equalsIgnoreCase("全选")) {
                            // A direct tap on select-all clears any pending skip before reporting
                            // -1.
                            skipCheckedChange = false;
                            listener.onCheckChanged(-1, ((CheckBox) v).isChecked());
                        } else {
                            listener.onCheckChanged(position, ((CheckBox) v).isChecked());
                            // The flag is set only after the listener returns. A checked change on
                            // the select-all box during that call is still reported; the next one
                            // after it is skipped.
                            skipCheckedChange = true;
                        }
                    }
                }
            }
        });
        return v;
    }

    class SearchTypeViewHolder {
        CheckBox checkBox;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        LogUtils.debug(TAG, "serachTypes:" + checkEntities);
    }

    public void setListener(CheckListener listener) {
        this.listener = listener;
    }

}
