/*
 * Fills a ListView with office results, one text row per item showing its name. The first
 * inflation stores a small holder in the view's tag, and recycled views reuse it instead of
 * looking up the text view again.
 */
package cn.quaderex.feitu.activity.real.select.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quaderex.model.response.OfficeResponse;

import com.example.administrator.feituapp.R;

import java.util.List;

/**
 * @function 适配器
 */
public class OfficeAdapter extends BaseAdapter {
    private List<OfficeResponse.ResultBean> items=null;
    private Context context;
    public OfficeAdapter(Context context, List<OfficeResponse.ResultBean> items) {
        this.context = context;
        this.items = items;
        System.out.println(items);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position is returned as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OfficeItemHolder itemHolder;
        View v;
        if(convertView==null){
            itemHolder= new OfficeItemHolder();
            v= LayoutInflater.from(context).inflate(R.layout.simple_item_list,null);
            itemHolder.textView = v.findViewById(R.id.text);
            // Storing the holder here lets the else branch recover it from a recycled view by
            // casting the tag.
            v.setTag(itemHolder);
        }else {
            v=convertView;
            itemHolder = (OfficeItemHolder)v.getTag();
        }
        // The text is set on every call, so a reused view no longer shows the name of the row it
        // held before.
        itemHolder.textView.setText(items.get(position).getName());
        return v;
    }

    private static class OfficeItemHolder{
        TextView textView;
    }

}
