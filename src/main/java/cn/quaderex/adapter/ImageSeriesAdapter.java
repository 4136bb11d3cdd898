/*
 * Shows image series as rows with a thumbnail, description, time, image count and a download
 * progress bar, and highlights the row whose series uuid equals selectedUuid. Download state comes
 * from the shared statistics map, keyed by series uuid. onBindViewHolder records each position's
 * progress bar in progressBars, so updateProgress can refresh one bar in place without rebinding
 * the row. The click listener must be set before holders are created, because onCreateViewHolder
 * attaches it only at that point.
 */
package cn.quaderex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.R;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.image.ImageActivity;
import cn.quaderex.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageSeriesAdapter extends RecyclerView.Adapter<ImageSeriesAdapter.SeriesViewHolder> {
    private static final String TAG = "b";
    private int layoutRes;
    private List<SeriesEntity.ImageSeriesBean> series;
    Context context;
    Map<String, ImageActivity.SeriesStatistic> statistics;
    private final String totalFormat;
    private OnSeriesClickListener itemClickListener;
    private Map<String, String> iconMap;
    String selectedUuid;
    private final Drawable selectedBackground;
    /**
     * Holds the last progress bar bound at each adapter position; each bar's tag holds the
     * position it currently shows.
     */
    private SparseArray<ProgressBar> progressBars;

    public ImageSeriesAdapter(Context context, int layoutId, Map<String, ImageActivity.SeriesStatistic> statistics) {
        this.layoutRes = layoutId;
        this.context = context;
        this.series = new ArrayList<SeriesEntity.ImageSeriesBean>();
        this.statistics = statistics;
        // Format string for the image-count line, filled with the series' imageCount in
        // onBindViewHolder.
        this.totalFormat = context.getResources().getString(R.string.image_total);
        selectedBackground = context.getDrawable(R.drawable.blue_corner_bg_2dp);
        progressBars = new SparseArray<>();

    }

    @Override
    public int getItemCount() {
        return series.size();
    }

    /**
     * Only stores the uuid; the highlight appears once rows are rebound.
     */
    public void setSelectedUuid(String uuid) {
        this.selectedUuid = uuid;
    }

    @Override
    public SeriesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(layoutRes, viewGroup, false);
        final SeriesViewHolder holder = new SeriesViewHolder(view);
        // A listener set after a holder is created never reaches that holder. The position is read
        // at click time through getLayoutPosition.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onSeriesClick(ImageSeriesAdapter.this, v, holder.getLayoutPosition());
                }
            });
        }
        return holder;
    }

    public void setIconMap(Map<String, String> iconMap) {
        this.iconMap = iconMap;
        // Rows are redrawn only for a non-null map. With a null map, thumbnails already bound stay
        // as they are and later binds skip thumbnail loading.
        if (iconMap != null) {
            notifyDataSetChanged();
        }

    }

    public void setSeries(List<SeriesEntity.ImageSeriesBean> series) {
        // A null list leaves the current rows untouched. Otherwise the entries are copied into the
        // adapter's own list, so later adds or removes on the caller's list do not show.
        if (series == null) {
            return;
        }
        this.series.clear();
        this.series.addAll(series);
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SeriesViewHolder imageSeriesHolder, int i) {
        SeriesEntity.ImageSeriesBean imageSeriesBean = series.get(i);
        if (iconMap != null) {

            // iconUrl is null when the map has no entry for the series' icon key;
            // R.mipmap.photo_def is passed along as the default image.
            String iconUrl = iconMap.get(imageSeriesBean.getIconKey());
            ImageLoader.loadImage(context, iconUrl, R.mipmap.photo_def,
                    imageSeriesHolder.thumbView);
        }

        String seriesDesc = imageSeriesBean.getSeriesDesc();
        String seriesTime = imageSeriesBean.getSeriesTime();
        String seriesUuid = imageSeriesBean.getSeriesUuid();
        String imageCount = imageSeriesBean.getImageCount();
        String total = String.format(totalFormat, imageCount);
        imageSeriesHolder.totalView.setText(total);
        imageSeriesHolder.descView.setText(seriesDesc);
        imageSeriesHolder.timeView.setText(seriesTime);
        // The bar shows only while downloads are incomplete: with totalCount 10 and downloadCount
        // 4 it is visible at 4 of 10, and at 10 of 10 it is hidden. A series with no statistic
        // entry hides the bar, while a null statistics map leaves the bar's visibility unchanged.
        if (statistics != null) {

            ImageActivity.SeriesStatistic seriesStatistic = statistics.get(seriesUuid);
            LogUtils.debug(TAG, "seriesUuid：" + seriesUuid + " seriesStatistic:" + seriesStatistic);
            if (seriesStatistic != null) {
                int totalCount = seriesStatistic.getTotalCount();
                int downloadCount = seriesStatistic.getDownloadCount();
                if (downloadCount < totalCount) {
                    imageSeriesHolder.progressBar.setVisibility(View.VISIBLE);
                    imageSeriesHolder.progressBar.setMax(totalCount);
                    imageSeriesHolder.progressBar.setProgress(downloadCount);
                } else {
                    //隐藏
                    imageSeriesHolder.progressBar.setVisibility(View.INVISIBLE);
                }
            } else {
                imageSeriesHolder.progressBar.setVisibility(View.INVISIBLE);
            }
        }
        // setBackground(null) on the other rows clears a highlight left on a recycled view.
        if (selectedUuid != null && selectedUuid.equals(seriesUuid)) {
            imageSeriesHolder.itemView.setBackground(selectedBackground);
        } else {
            imageSeriesHolder.itemView.setBackground(null);
        }
        // Tagging the bar with its position lets updateProgress tell whether the bar stored under
        // a position still shows that position after its holder has been recycled.
        imageSeriesHolder.progressBar.setTag(i);
        progressBars.put(i, imageSeriesHolder.progressBar);
    }

    /**
     * Requires statistics to be non-null and position to be a valid index into series. A recycled
     * bar is re-tagged with its new position, so an entry left under an old position fails the tag
     * check and nothing is updated.
     */
    public void updateProgress(int position) {
        LogUtils.debug(TAG, "setProgress:");
        ProgressBar pb = progressBars.get(position);
        SeriesEntity.ImageSeriesBean imageSeriesBean = series.get(position);
        ImageActivity.SeriesStatistic seriesStatistic = statistics.get(imageSeriesBean.getSeriesUuid());
        if (seriesStatistic != null) {
            if (pb != null && (Integer) pb.getTag() == position) {

                int downloadCount = seriesStatistic.getDownloadCount();
                int totalCount = seriesStatistic.getTotalCount();
                if (downloadCount < totalCount) {
                    pb.setVisibility(View.VISIBLE);
                    pb.setMax(totalCount);
                    pb.setProgress(downloadCount);
                } else {
                    //隐藏
                    pb.setVisibility(View.INVISIBLE);
                }
                pb.setProgress(downloadCount);
            }
        }
    }

    public void setOnItemClickListener(OnSeriesClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Looks up the row's views once per holder, so binds don't repeat findViewById.
     */
    public static class SeriesViewHolder extends RecyclerView.ViewHolder {

        public TextView descView;
        public ImageView thumbView;
        public TextView timeView;
        public TextView totalView;
        public ProgressBar progressBar;

        public SeriesViewHolder(View itemView) {
            super(itemView);
            descView = (TextView) itemView.findViewById(R.id.tv_image_series_desc);
            timeView = (TextView) itemView.findViewById(R.id.tv_image_series_time);
            totalView = (TextView) itemView.findViewById(R.id.tv_image_series_total);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_image_thumb);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_image_download);
        }
    }

    public interface OnSeriesClickListener {
        void onSeriesClick(ImageSeriesAdapter adapter, View view, int pos);
    }
}
