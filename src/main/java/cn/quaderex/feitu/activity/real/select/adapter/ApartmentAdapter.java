/*
 * Fills a ListView with apartment results, one text row per item showing its name. Rows are
 * reused: the first inflation stores a holder in the view's tag, and later calls read that holder
 * back instead of searching the layout again.
 */
package cn.quaderex.feitu.activity.real.select.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quaderex.model.response.ApartmentResponse;

import com.example.administrator.feituapp.R;

import java.util.List;

/**
 * @function 适配器
 */
public class ApartmentAdapter extends BaseAdapter {
    private List<ApartmentResponse.ResultBean> items=null;
    private Context context;
    public ApartmentAdapter(Context context, List<ApartmentResponse.ResultBean> items) {
        this.context = context;
        this.items = items;
        System.out.println(items);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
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
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ApartmentItemHolder itemHolder;
        View v;
        if(convertView==null){
            itemHolder= new ApartmentItemHolder();
            v= LayoutInflater.from(context).inflate(R.layout.simple_item_list,null);
            itemHolder.textView = v.findViewById(R.id.text);
            // The holder stored in the tag is what the else branch casts back when this view is
            // recycled.
            v.setTag(itemHolder);
        }else {
            v=convertView;
            itemHolder = (ApartmentItemHolder)v.getTag();
        }
        // Each call sets the text again, because a recycled view still shows the name of the row
        // it last held.
        itemHolder.textView.setText(items.get(position).getName());
        return v;
    }

    private static class ApartmentItemHolder{
        TextView textView;
    }

}
