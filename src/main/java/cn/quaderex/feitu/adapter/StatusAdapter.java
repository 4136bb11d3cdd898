/*
 * Lists report statuses as checkboxes whose checked state is worked out on each bind from whether
 * selectedIds contains the status id. The adapter keeps no selection of its own: a click only
 * calls OnStatusClickListener with the adapter and the row index. The listener is expected to edit
 * selectedIds and notify the adapter.
 */
package cn.quaderex.feitu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.model.entity.StatusReportPACSModel;

import com.example.administrator.feituapp.R;

import java.util.List;

/**
 * 报告状态多选列表：选中与否取自传入的selectedIds（与面板共用同一个列表），
 * 点击一行交给OnStatusClickListener处理
 */
public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.Holder> {

    public interface OnStatusClickListener {
        /**
         * The adapter is passed along so the listener knows which list to refresh.
         */
        void onStatusToggle(StatusAdapter adapter, int index);
    }

    private final List<String> selectedIds;
    private final List<StatusReportPACSModel> statuses;
    private OnStatusClickListener listener;

    public StatusAdapter(List<String> selectedIds, List<StatusReportPACSModel> statuses) {
        this.selectedIds = selectedIds;
        this.statuses = statuses;
    }

    public void setListener(OnStatusClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_status_select, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        StatusReportPACSModel model = statuses.get(position);
        holder.checkBox.setText(model.getStatusName());
        // contains compares the id strings with equals, so the ids in selectedIds must match
        // getStatusId exactly.
        holder.checkBox.setChecked(selectedIds.contains(model.getStatusId()));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at click time, so a moved row reports its current
                    // index; it is RecyclerView.NO_POSITION (-1) while the row is being removed.
                    listener.onStatusToggle(StatusAdapter.this, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        Holder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_status_select);
        }
    }
}
