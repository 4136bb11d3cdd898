/*
 * Builds each row in code as a TextView, with no layout file, and reuses a recycled view only when
 * it is a TextView. getItem returns the typed ContactItem.
 */
package cn.quaderex.feitu.activity.real.view.contact;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row per ContactItem showing its name; getItem gives the ContactItem.
 */
public class ContactAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is held by reference, so changes to it appear after notifyDataSetChanged is called.
     */
    private final List<ContactItem> items;

    public ContactAdapter(Context context, List<ContactItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ContactItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 16 dp is converted by hand and truncated: at density 2.75 this is 44 px on each side.
        // Padding and text size are set again on reused rows, so every row looks the same.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setText(items.get(position).getName());
        return row;
    }
}
