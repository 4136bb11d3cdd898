/*
 * Backs a RecyclerView of areas and adds a load-more footer row once the list holds 20 or more
 * entries. getItemCount and getItemViewType share that threshold, and onCreateViewHolder picks the
 * layout by type. Each holder then fills itself through bind. A tap on an area row goes to
 * AreaClickListener with the area's id and name, while loadingMore decides what the footer shows.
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

public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.AreaViewHolder> {
    /**
     * Caller-owned list read live on every call; the caller must notify the adapter after changing
     * it.
     */
    private List<AreaResponse.ResultBean> areas;
    private LayoutInflater inflater;
    private boolean loadingMore=false;
    private AreaClickListener listener;

    public AreaAdapter(Activity activity, List<AreaResponse.ResultBean> areas, AreaClickListener adapterListener) {
       this.areas = areas;
        this.inflater = LayoutInflater.from(activity);
        this.listener = adapterListener;
    }

    @Override
    public int getItemCount() {
        // Example: 19 areas give 19 rows, while 20 areas give 21 rows with the footer last.
        return areas.size() < 20 ? areas.size() : areas.size() + 1;
    }
    @Override
    public AreaAdapter.AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            View view = inflater.inflate(R.layout.layout_item_load_more, parent, false);
            return new AreaLoadMoreHolder(view);
        } else {
            View view = inflater.inflate(R.layout.layout_item_select_hospital, parent, false);
            return new AreaItemHolder(view);
        }
    }
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOAD_MORE = 1;


    @Override
    public int getItemViewType(int position) {
        if(areas.size()<20){
            return TYPE_ITEM;
        }else {
            // Only the last position, which equals the list size, is the footer; every earlier
            // position is an area.
            return position == getItemCount() - 1 ? TYPE_LOAD_MORE :TYPE_ITEM;
        }
    }
    @Override
    public void onBindViewHolder(AreaViewHolder holder, int position) {
        // Each holder subtype fills itself, so no type check is needed here.
        holder.bind(position);
    }

    public abstract class AreaViewHolder extends RecyclerView.ViewHolder{
        protected AreaViewHolder(View itemView) {
            super(itemView);
        }
        protected abstract void bind(int position);
    }

    class AreaItemHolder extends AreaAdapter.AreaViewHolder {
        protected TextView textView;
        protected AreaItemHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.select_hospital_item_text);
        }

        @Override
        protected void bind(final int position) {
            textView.setText(areas.get(position).getName());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the area at the position captured when this row was bound.
                    listener.onAreaClick(areas.get(position).getId(),areas.get(position).getName());
                }
            });
        }
    }

    class AreaLoadMoreHolder extends AreaAdapter.AreaViewHolder {
        protected TextView textView;
        protected AreaLoadMoreHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.load_more_test);
        }

        @Override
        protected void bind(final int position) {
            // While loading, the footer shows loading text; otherwise it is hidden.
            if(loadingMore==true){
                textView.setVisibility(View.VISIBLE);
                textView.setText("正在加载...");
            }else {
                textView.setVisibility(View.GONE);
                textView.setText("加载完成!");
            }

        }
    }
    public void setLoadingMore(boolean b) {
        loadingMore=b;
    }
    public boolean canLoadMore() {
        // True only when the footer exists and no load is running, which keeps a second load from
        // starting while one is in progress.
        return areas.size()>=20 && !loadingMore;
    }
    public interface AreaClickListener {
        void onAreaClick(String id, String name);
    }

}
