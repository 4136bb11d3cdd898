/*
 * Lists presets given as string maps with title, WL and WW keys, and highlights the selected row.
 * A tap records the position in selectedPosition and reports it to presetSelectListener.
 * setSelectedPosition sets the selection from outside and redraws every row, while setPresets
 * swaps the list without notifying the adapter.
 */
package cn.quaderex.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.R;
import cn.quaderex.listener.PresetSelectListener;

import java.util.List;
import java.util.Map;

public class PresetAdapter extends RecyclerView.Adapter {
    private List<Map<String, String>> presets;
    public PresetSelectListener presetSelectListener;
    //选中的位置
    private int selectedPosition = -2;

    public PresetAdapter(List<Map<String, String>> presetsList){
        this.presets=presetsList;
    }

    @Override
    public int getItemCount() {
        if (presets==null){
            return 0;
        }
        return presets.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PresetViewHolder holder1 = (PresetViewHolder) holder;
        Map<String, String> map = presets.get(position);
        String title = map.get("title");
        holder1.titleView.setText(title);
        // A missing WL or WW key prints as "null", since string concatenation turns a null value
        // into that text; WL 40 and WW 400 show as "WL: 40 WW: 400".
        String stringBuilder= "WL: " +
                map.get("WL") +
                " WW: " +
                map.get("WW");
        holder1.nameView.setText(stringBuilder);
        // No adapter position equals the initial -2, so no row is highlighted until a selection is
        // made.
        if(selectedPosition==position){
            holder1.rootView.setBackgroundColor(Color.parseColor("#4B91E1"));
        }else {
            holder1.rootView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML layout params, so full-width,
        // wrap-height params are set by hand.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_select_preset,null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PresetViewHolder(view);
    }

    public void setPresetSelectListener(PresetSelectListener presetSelectListener) {
        this.presetSelectListener = presetSelectListener;
    }

    public void setPresets(List<Map<String, String>> presets) {
        this.presets = presets;
    }

    public void setSelectedPosition(int pos,boolean adjustScroll) {
        selectedPosition=pos;
        notifyDataSetChanged();
    }



    /**
     * An inner, non-static class, so clicks can write the adapter's selectedPosition and reach its
     * listener.
     */
    class PresetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView titleView;
        public TextView nameView;
        public View rootView;

        public PresetViewHolder(View itemView){
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            titleView = (TextView) itemView.findViewById(R.id.preset_title);
            rootView = itemView.findViewById(R.id.recycler_view_root);
            rootView.setOnClickListener(this);
        }

        /**
         * 刷新选择位置
         */
        private void markSelected(){
            selectedPosition=getPosition();
        }

        /**
         * recyclerView的item的监听
         * @param v 被点击的View
         */
        @Override
        public void onClick(View v) {
            // Without a listener a tap neither selects nor reports anything. markSelected does not
            // notify the adapter, so the highlight moves only when rows are next bound, for
            // example through setSelectedPosition.
            if (presetSelectListener!=null){
                //刷新选中的位置
                markSelected();
                //回调监听
                presetSelectListener.onPresetSelected(getPosition());
            }
        }
    }

}
