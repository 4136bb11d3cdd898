/*
 * Fills a list view with one text row per related hospital. Each row reuses the convert view when
 * there is one and sets only its hospital name.
 */
package cn.quaderex.feitu.activity.real.select.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quaderex.feitu.user.UserInfoBean;

import com.example.administrator.feituapp.R;

import java.util.List;

/**
 * 关联医院列表：每行显示医院名称
 */
public class RelateAdapter extends BaseAdapter {
    private List<UserInfoBean.HpListBean> items;
    private Context context;

    public RelateAdapter(Context context, List<UserInfoBean.HpListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView do not check for null, because the list
        // view calls them only for positions below this count.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // The row is inflated against parent with attachToRoot set to false. Its layout params
            // then come from the list, and the list view adds the row itself.
            v = LayoutInflater.from(context).inflate(R.layout.simple_item_list, parent, false);
        }
        ((TextView) v.findViewById(R.id.text)).setText(items.get(position).getHospitalName());
        return v;
    }
}
