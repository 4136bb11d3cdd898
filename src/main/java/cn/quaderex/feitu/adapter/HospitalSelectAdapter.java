/*
 * Shows AttentionClassifyModel entries as rows with a name and a checkmark. A row is marked when
 * the string form of its id is in selectedIds. The adapter only reads both lists and never changes
 * the selection itself. It hands each click and its position to OnHospitalClickListener, so the
 * checkmark changes only after the caller edits selectedIds and the row is bound again.
 */
package cn.quaderex.feitu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.model.entity.AttentionClassifyModel;

import com.example.administrator.feituapp.R;

import java.util.List;

public class HospitalSelectAdapter extends RecyclerView.Adapter<HospitalSelectAdapter.HospitalViewHolder>{
    /**
     * The list is held by reference, and ids are compared as strings: a model id of 12 matches the
     * entry "12".
     */
    private List<String> selectedIds;
    private List<AttentionClassifyModel> items;
    private OnHospitalClickListener listener;

    public HospitalSelectAdapter(List<AttentionClassifyModel> items, List<String> selectedIds) {
        this.items = items;
        this.selectedIds = selectedIds;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnHospitalClickListener listener) {
        this.listener = listener;
    }

    @Override
    public HospitalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hospital_multiselect, parent, false);
        return new HospitalViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(HospitalViewHolder holder, final int position) {
        AttentionClassifyModel model = items.get(position);
        if (selectedIds.contains(String.valueOf(model.getId()))){
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the row when it is not selected.
            holder.selectedIcon.setVisibility(View.INVISIBLE);
        }
        holder.nameText.setText(model.getName());

        // The position is the one captured at bind time. A listener must be set through
        // setListener before any row is clicked, because it is called directly.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(HospitalSelectAdapter.this, v, position);
            }
        });
    }

    public class HospitalViewHolder extends RecyclerView.ViewHolder {

        private ImageView selectedIcon;
        private TextView nameText;

        public HospitalViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_hospital_name);
            selectedIcon = itemView.findViewById(R.id.iv_hospital_selected);
        }
    }

    public interface OnHospitalClickListener {
        void onItemClick(HospitalSelectAdapter adapter, View view, int position);
    }
}
