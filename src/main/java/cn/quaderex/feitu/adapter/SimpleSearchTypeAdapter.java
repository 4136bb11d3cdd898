/*
 * Works like the search type adapter but with no select-all handling: every row reports its own
 * position and new checked state through a ToggleListener set by setListener. Checked state comes
 * from each entity on every bind. No checked-change listener is used, so setChecked during binding
 * never notifies the host.
 */
package cn.quaderex.feitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import cn.quaderex.feitu.listener.ToggleListener;
import cn.quaderex.model.entity.CheckEntity;

import com.example.administrator.feituapp.R;

import java.util.List;

public class SimpleSearchTypeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CheckEntity> checkEntities;
    private ToggleListener listener;

    public SimpleSearchTypeAdapter(Context context, List<CheckEntity> checkEntities) {
        this.inflater = LayoutInflater.from(context);
        this.checkEntities = checkEntities;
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
        SimpleSearchTypeViewHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.search_type_checkbox_item, parent, false);
            holder = new SimpleSearchTypeViewHolder();
            holder.checkBox = (CheckBox) v.findViewById(R.id.select_check_box);
            v.setTag(holder);
        } else {
            holder = (SimpleSearchTypeViewHolder) v.getTag();
        }
        // Text and checked state are reset on each bind because the row view may be recycled from
        // another position.
        holder.checkBox.setText(checkEntities.get(position).getType());
        boolean select = checkEntities.get(position).getSelect();
        holder.checkBox.setChecked(select);

        // Replaced on every bind so the captured position matches the entity now shown. onClick
        // fires after the box toggles, so isChecked is the new state.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v instanceof CheckBox) {
                    if (listener != null) {
                        listener.onToggle(position, ((CheckBox) v).isChecked());
                    }
                }
            }
        });
        return v;
    }

    class SimpleSearchTypeViewHolder {
        CheckBox checkBox;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }

}
