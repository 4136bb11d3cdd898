/*
 * Base RecyclerView adapter over a List<T>. Subclasses create the view holders and fill them in
 * bindItem, while onBindViewHolder wires click and long-click handlers that forward to the
 * listeners registered through the setters, then calls bindItem. The list is held by reference,
 * and setData swaps it without notifying the adapter, so callers must trigger a refresh
 * themselves.
 */
package cn.quaderex.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView的基类adapter
 */

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> data;
    protected Context context;

    public BaseListAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (data == null)
            return 0;
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    protected abstract void bindItem(RecyclerView.ViewHolder holder, int
            position);

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Listeners are reattached on every bind. Click and long-click read the holder's position at event time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, so a holder that moved since
                // binding reports where it is now; NO_POSITION, for a holder being removed or
                // awaiting layout, drops the click.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION)
                    return;
                if (clickListener != null)
                    clickListener.onItemClick(BaseListAdapter.this, v, pos, holder);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (longClickListener != null && pos != RecyclerView.NO_POSITION)
                    return longClickListener.onItemLongClick(BaseListAdapter.this, v, pos,
                            holder);

                // Without a listener or a valid position the long click is not consumed, so the
                // view's normal long-press handling can continue.
                return false;
            }
        });

        bindItem(holder, position);
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public List<T> getData() {
        return data;
    }


    /**
     * 声明item的点击事件监听接口.
     */
    public interface OnItemClickListener {
        /**
         * 列表项点击事件.
         *
         * @param adapter  点击事件在哪个适配器.
         * @param view     触发点击事件的View.
         * @param position 点击的位置.
         * @param holder   对应position的ViewHolder.
         */
        void onItemClick(BaseListAdapter adapter, View view, int position, RecyclerView.ViewHolder holder);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseListAdapter adapter, View view, int position, RecyclerView.ViewHolder holder);
    }

    /**
     * Both listeners start null and are checked on every event, so they can be set before or after
     * items are bound.
     */
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
}
