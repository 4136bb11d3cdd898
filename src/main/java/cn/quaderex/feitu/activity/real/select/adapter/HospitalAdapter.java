/*
 * Backs the hospital RecyclerView. It adds a load-more footer row when 20 or more hospitals are
 * listed and marks the last tapped hospital with a check icon. A tap reports the hospital to
 * HospitalClickListener, stores it as selectedHospital, then redraws every row so only the
 * matching row keeps the mark. The footer's text and visibility follow the loadingMore flag set
 * through setLoadingMore.
 */
package cn.quaderex.feitu.activity.real.select.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.model.response.HospitalResponse;

import com.example.administrator.feituapp.R;

import java.util.List;

public class HospitalAdapter extends RecyclerView.Adapter<HospitalAdapter.HospitalViewHolder> {
    private List<HospitalResponse.ResultBean> hospitals;
    private LayoutInflater inflater;
    private boolean loadingMore=false;
    private HospitalClickListener listener;
    private Activity activity;
    /**
     * Hospital last tapped, null until the first tap; rows whose id matches it, ignoring case,
     * show the check mark.
     */
    private HospitalResponse.ResultBean selectedHospital;
    public HospitalAdapter(Activity activity, List<HospitalResponse.ResultBean> hospitals, HospitalClickListener adapterListener) {
        this.activity=activity;
       this.hospitals = hospitals;
        this.inflater = LayoutInflater.from(activity);
        this.listener = adapterListener;
    }

    @Override
    public int getItemCount() {
        // Example: 20 hospitals give 21 rows, the last being the footer; 7 hospitals give 7 rows.
        return hospitals.size() < 20 ? hospitals.size() : hospitals.size() + 1;
    }
    @Override
    public int getItemViewType(int position) {
        if(hospitals.size()<20){
            return TYPE_ITEM;
        }else {
            // Only the final position is the footer, so item positions match list indexes.
            return position == getItemCount() - 1 ? TYPE_LOAD_MORE :TYPE_ITEM;
        }

    }
    @Override
    public HospitalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            View view = inflater.inflate(R.layout.layout_item_load_more, parent, false);
            return new HospitalLoadMoreHolder(view);
        } else {
            View view = inflater.inflate(R.layout.layout_item_select_hospital, parent, false);
            return new HospitalItemHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(HospitalViewHolder holder, int position) {
        holder.bind(position);
    }

    public abstract class HospitalViewHolder extends RecyclerView.ViewHolder {
        protected HospitalViewHolder(View itemView) {
            super(itemView);
        }
        protected abstract void bind(int position);
    }

    class HospitalItemHolder extends HospitalViewHolder {
        protected TextView textView;
        protected HospitalItemHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.select_hospital_item_text);
        }

        private void showCheckMark(TextView textView){
            Drawable drawable = activity.getResources().getDrawable(R.mipmap.right_select);
            // setCompoundDrawables draws the icon with the bounds it already has, so they are set
            // to its natural size first or the icon would not appear.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            textView.setCompoundDrawables(null,null,drawable,null);
        }

        private void clearCheckMark(TextView textView){
            // Clearing matters because holders are reused and may still carry the mark from
            // another row.
            textView.setCompoundDrawables(null,null,null,null);
        }

        @Override
        protected void bind(final int position) {
            // Every path without a match clears the icon, so a recycled row never keeps a stale
            // check mark.
            if(selectedHospital!=null){
                if(selectedHospital.getId().equalsIgnoreCase(hospitals.get(position).getId())){
                    showCheckMark(textView);
                }else {
                    clearCheckMark(textView);
                }
            }else {
                clearCheckMark(textView);
            }
            textView.setText(hospitals.get(position).getName());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the hospital before the selection changes; the full
                    // redraw afterwards moves the check mark to this row.
                    listener.onHospitalClick(hospitals.get(position).getId(),hospitals.get(position).getName(),hospitals.get(position).getCodeX());
                    selectedHospital=hospitals.get(position);
                    HospitalAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    class HospitalLoadMoreHolder extends HospitalViewHolder {
        protected TextView textView;
        protected HospitalLoadMoreHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.load_more_test);
        }

        @Override
        protected void bind(final int position) {
            // Loading shows the loading text; otherwise the footer view is hidden.
            if(loadingMore==true){
                textView.setVisibility(View.VISIBLE);
                textView.setText("正在加载...");
            }else {
                textView.setVisibility(View.GONE);
                textView.setText("加载完成!");
            }
        }
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOAD_MORE = 1;
    public void setLoadingMore(boolean b) {
        loadingMore=b;
    }

    public interface HospitalClickListener{
        void onHospitalClick(String id,String name,String code);
    }

}
