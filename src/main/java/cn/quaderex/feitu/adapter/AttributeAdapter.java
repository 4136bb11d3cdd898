/*
 * Shows one checkbox per CheckEntity, labelled with its type and checked from its select flag, and
 * passes each click's position and new state to the StateListener. The adapter never writes the
 * entity, so the listener has to update the list and refresh the adapter for a change to stick.
 */
package cn.quaderex.feitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import cn.quaderex.feitu.listener.StateListener;
import cn.quaderex.model.entity.CheckEntity;

import com.example.administrator.feituapp.R;

import java.util.List;

/**
 * 阴阳性选择：每个选项一个复选框，点击时把位置和新的勾选状态交给StateListener，
 * 由它保证只勾一个
 */
public class AttributeAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<CheckEntity> checkEntities;
    private StateListener listener;

    public AttributeAdapter(Context context, List<CheckEntity> checkEntities) {
        this.inflater = LayoutInflater.from(context);
        this.checkEntities = checkEntities;
    }

    @Override
    public int getCount() {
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
        if (v == null) {
            // Recycled rows skip inflation; text, checked state and listener are all reset below,
            // so nothing carries over from the row's previous position.
            v = inflater.inflate(R.layout.search_type_checkbox_one_item, parent, false);
        }
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.select_check_one_box);
        checkBox.setText(checkEntities.get(position).getType());
        checkBox.setChecked(checkEntities.get(position).getSelect());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // A CheckBox toggles itself before its click listener runs, so isChecked is
                    // already the new state.
                    listener.onStateChanged(position, ((CheckBox) view).isChecked());
                }
            }
        });
        return v;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }
}
