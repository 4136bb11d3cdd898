/*
 * Shows one checkbox per ReportPropertyEntity, taking label, checked state and visibility from the
 * entity, and reports each click through ToggleListener. It does not change the entity itself, so
 * the listener must update the list and refresh the view.
 */
package cn.quaderex.feitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import cn.quaderex.feitu.listener.ToggleListener;
import cn.quaderex.model.entity.ReportPropertyEntity;

import com.example.administrator.feituapp.R;

import java.util.List;

/**
 * Multi-select twin of ReportPropertyAdapter: one checkbox per ReportPropertyEntity, each toggled
 * on its own. A click tells the listener the new state.
 */
public class PropertyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ReportPropertyEntity> items;

    private ToggleListener listener;

    public PropertyAdapter(Context context, List<ReportPropertyEntity> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckBox checkBox;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_type_checkbox_one_item, parent, false);
            // The checkbox is stored as the row's tag, so recycled rows reach it without another
            // findViewById.
            convertView.setTag(convertView.findViewById(R.id.select_check_one_box));
        }
        checkBox = (CheckBox) convertView.getTag();
        final ReportPropertyEntity item = items.get(position);
        checkBox.setText(item.getType());
        checkBox.setChecked(item.getSelect());
        // INVISIBLE rather than GONE keeps a hidden item's space, so the row keeps its size.
        checkBox.setVisibility(item.getShow() ? View.VISIBLE : View.INVISIBLE);
        // A fresh listener on each bind captures this row's current position; a recycled row would
        // otherwise report the position it was first bound to.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read after the CheckBox has toggled itself, so this is the new state.
                boolean checked = ((CheckBox) v).isChecked();
                if (listener != null) {
                    listener.onToggle(position, checked);
                }
            }
        });
        return convertView;
    }

    @Override
    public ReportPropertyEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }
}
