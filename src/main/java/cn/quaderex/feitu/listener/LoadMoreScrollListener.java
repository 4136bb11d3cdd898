package cn.quaderex.feitu.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls back for more items on scroll-state changes, once threshold is met and the last visible
 * position is the last item.
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private final int threshold;

    private final LinearLayoutManager layoutManager;

    private final LoadMoreCallback callback;

    public LoadMoreScrollListener(LinearLayoutManager layoutManager, LoadMoreCallback callback, int threshold) {
        this.layoutManager = layoutManager;
        this.callback = callback;
        this.threshold = threshold;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        int visibleItemCount = layoutManager.getItemCount();

        // request more items once the last position is reached
        if (visibleItemCount >= threshold) {
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            // No flag guards this, so every state change meeting the condition calls onLoadMore
            // again.
            if (lastVisiblePosition == layoutManager.getItemCount() - 1) {
                callback.onLoadMore();
            }
        }
    }

    public interface LoadMoreCallback {
        void onLoadMore();
    }
}
