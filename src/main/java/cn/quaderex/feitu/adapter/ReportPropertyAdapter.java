package cn.quaderex.feitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import cn.quaderex.feitu.listener.StateListener;
import cn.quaderex.model.entity.ReportPropertyEntity;

import com.example.administrator.feituapp.R;

import java.util.List;

/**
 * Backs a list of ReportPropertyEntity items with one checkbox row each. The box shows the type
 * text, uses the select flag as its checked state, and is hidden when show is false. Clicks report
 * the position and the box's new checked state to StateListener. The adapter does not write that
 * state back, so a rebind shows the entity's select flag again until the caller updates it.
 */
public class ReportPropertyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ReportPropertyEntity> items;

    private StateListener listener;

    public ReportPropertyAdapter(Context context, List<ReportPropertyEntity> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckBoxViewHolder holder;
        // The row is inflated once and its holder stored as the view's tag. Later calls reuse both
        // and only rebind the text, checked state, visibility and click listener.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_type_checkbox_one_item, parent, false);
            holder = new CheckBoxViewHolder();
            holder.checkBox = convertView.findViewById(R.id.select_check_one_box);
            convertView.setTag(holder);
        } else {
            holder = (CheckBoxViewHolder) convertView.getTag();
        }
        holder.checkBox.setText(items.get(position).getType());
        boolean select = items.get(position).getSelect();
        holder.checkBox.setChecked(select);
        if (items.get(position).getShow()){
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the row's space, unlike GONE.
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof CheckBox) {
                    if (listener != null) {
                        listener.onStateChanged(position, ((CheckBox) v).isChecked());
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public ReportPropertyEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    class CheckBoxViewHolder {
        CheckBox checkBox;
    }
}
