/*
 * Backs a RecyclerView of provinces, with one extra load-more footer row when 20 or more areas are
 * present. Row count, view type and holder choice all follow that threshold. Each holder binds
 * itself. Tapping a province row passes its id and name to OnProvinceSelectListener. The footer's
 * look follows loadingMore, which callers set through setLoadingMore.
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
public class AreaPageAdapter extends RecyclerView.Adapter<AreaPageAdapter.AreaPageViewHolder> {
    /**
     * List owned by the caller and read directly; changes need a notify call on this adapter to
     * show.
     */
    private List<AreaResponse.ResultBean> areas;
    private LayoutInflater inflater;
    private boolean loadingMore=false;
    private OnProvinceSelectListener listener;
    public AreaPageAdapter(Activity activity, List<AreaResponse.ResultBean> areas, OnProvinceSelectListener adapterListener) {
        this.areas = areas;
        this.inflater = LayoutInflater.from(activity);
        this.listener = adapterListener;
    }

    @Override
    public int getItemCount() {
        // Example: 25 areas give 26 rows, position 25 being the footer; 12 areas give exactly 12
        // rows.
        return areas.size() < 20 ? areas.size() : areas.size() + 1;
    }
    @Override
    public AreaPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            View view = inflater.inflate(R.layout.layout_item_load_more, parent, false);
            return new AreaPageLoadMoreHolder(view);
        } else {
            View view = inflater.inflate(R.layout.layout_item_select_hospital, parent, false);
            return new AreaPageItemHolder(view);
        }
    }
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOAD_MORE = 1;

    @Override
    public int getItemViewType(int position) {
        if(areas.size()<20){
            return TYPE_ITEM;
        }else {
            // The footer is only the final position, so positions 0 through size - 1 map straight
            // to list indexes.
            return position == getItemCount() - 1 ? TYPE_LOAD_MORE :TYPE_ITEM;
        }
    }
    @Override
    public void onBindViewHolder(AreaPageViewHolder holder, int position) {
        // The holder created for the row's type decides how it is filled.
        holder.bind(position);
    }

    public abstract class AreaPageViewHolder extends RecyclerView.ViewHolder{
        protected AreaPageViewHolder(View itemView) {
            super(itemView);
        }
        protected abstract void bind(int position);
    }

    class AreaPageItemHolder extends AreaPageViewHolder {
        protected TextView textView;
        protected AreaPageItemHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.select_hospital_item_text);
        }

        @Override
        protected void bind(final int position) {
            textView.setText(areas.get(position).getName());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time to read the tapped province's id and
                    // name.
                    listener.onProvinceSelect(areas.get(position).getId(),areas.get(position).getName());
                }
            });
        }
    }

    class AreaPageLoadMoreHolder extends AreaPageViewHolder {
        protected TextView textView;
        protected AreaPageLoadMoreHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.load_more_test);
        }

        @Override
        protected void bind(final int position) {
            // Loading shows the loading text; any other state hides the footer view entirely.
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
        // False below 20 entries, since no footer exists then, and false while a load is already
        // running.
        return areas.size()>=20 && !loadingMore;
    }
    /**
     * Callback for a tapped province, given its id and display name.
     */
    public interface OnProvinceSelectListener{
        void onProvinceSelect(String id,String name);
    }

}
