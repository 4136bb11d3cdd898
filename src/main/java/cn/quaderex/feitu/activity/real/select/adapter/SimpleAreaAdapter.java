/*
 * Shows each area name in a single-type RecyclerView with no footer row, and reports a tapped
 * area's id and name to SimpleAreaClickListener. The list is read directly on each call, so the
 * owner refills it in place and then notifies this adapter.
 */
package cn.quaderex.feitu.activity.real.select.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.model.response.AreaResponse;

import com.example.administrator.feituapp.R;

import java.util.List;

/**
 * @function 适配器
 */
public class SimpleAreaAdapter extends RecyclerView.Adapter<cn.quaderex.feitu.activity.real.select.adapter.SimpleAreaAdapter.SimpleAreaItemHolder> {
    private List<AreaResponse.ResultBean> areas;
    private LayoutInflater inflater;
    private SimpleAreaClickListener listener;
    public SimpleAreaAdapter(Activity activity, List<AreaResponse.ResultBean> areas, SimpleAreaClickListener adapterListener) {
        this.areas = areas;
        this.inflater = LayoutInflater.from(activity);
        this.listener = adapterListener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        if (areas == null) {
            return 0;
        }
        return areas.size();
    }

    @Override
    public SimpleAreaItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one row type exists, so viewType is not consulted.
        View view = inflater.inflate(R.layout.layout_item_select_hospital, parent, false);
        return new SimpleAreaItemHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleAreaItemHolder holder, final int position) {
        // Rebinding replaces the click listener as well as the text, so a reused holder reports
        // the area now at its position.
        holder.textView.setText(areas.get(position).getName());
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the id and name of the area at the position captured at bind time.
                listener.onAreaClick(areas.get(position).getId(),areas.get(position).getName());
            }
        });
    }

    class SimpleAreaItemHolder extends RecyclerView.ViewHolder{
        private TextView textView;
        protected SimpleAreaItemHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.select_hospital_item_text);
        }
    }

    /**
     * Callback for a tapped area, given its id and display name.
     */
    public interface SimpleAreaClickListener{
        void onAreaClick(String id,String name);
    }

}
