/*
 * Fills an adapter-backed list with one row per image series, showing its description, time, image
 * count, an optional AI-result marker and a thumbnail. getView inflates a row only when none is
 * offered for reuse, and keeps the row's child views in a holder stored as the view tag. The
 * thumbnail address comes from seriesUrls, looked up by the series icon key when that is set and
 * otherwise by the series id, in which case AppConfig.VERSION_URL is put in front. The AI marker
 * needs both the showAiResult flag and a series that AiConclusionChecker accepts.
 */
package cn.quaderex.feitu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.base.AppConfig;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.image.ImageLoader;
import cn.quaderex.util.AiConclusionChecker;
import cn.quaderex.util.StringUtils;

import com.example.administrator.feituapp.R;

import java.util.List;
import java.util.Map;

public class ImageSeriesAdapter extends BaseAdapter{

    private static class ImageViewHolder {
        private TextView examName;
        private TextView examDate;
        private TextView imageCount;
        private ImageView thumbnail;
        private LinearLayout detailLayout;
        private TextView aiResultView;
    }

    private Context context;
    private List<SeriesEntity.ImageSeriesBean> seriesList;
    /**
     * Maps an icon key or a series id to an image path; the constructor takes a raw Map, so every
     * entry is read as a string.
     */
    private Map<String,String>seriesUrls;
    private Activity activity;
    /**
     * A change made through setShowAiResult reaches the rows only when they are bound again, for
     * example after notifyDataSetChanged.
     */
    private boolean showAiResult = false;

    public ImageSeriesAdapter(Context context, List<SeriesEntity.ImageSeriesBean> seriesList, Map seriesUrls, Activity activity, boolean showAiResult) {
        this.context = context;
        this.activity = activity;
        this.seriesList = seriesList;
        this.seriesUrls = seriesUrls;
        this.showAiResult = showAiResult;
    }

    public void setShowAiResult(boolean showAiResult) {
        this.showAiResult = showAiResult;
    }

    @Override
    public int getCount() {
        return this.seriesList.size();
    }

    @Override
    public Object getItem(int position) {
        return seriesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot rather than the series.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // holder stored as the tag; otherwise the holder is read back from the tag.
        if (convertView == null) {
            viewHolder = new ImageViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.layout_image_list_item, parent, false);
            viewHolder.thumbnail = rowView.findViewById(R.id.patient_info_series_list_image);
            viewHolder.examName = rowView.findViewById(R.id.tv_exam_item);
            viewHolder.examDate = rowView.findViewById(R.id.patient_info_series_list_images_date);
            viewHolder.imageCount = rowView.findViewById(R.id.patient_info_series_list_id_page);
            viewHolder.detailLayout = rowView.findViewById(R.id.patient_info_series_detail);
            viewHolder.aiResultView = rowView.findViewById(R.id.tv_has_ai_result);
            rowView.setTag(viewHolder);
            convertView = rowView;
        }else {
            viewHolder = (ImageViewHolder) convertView.getTag();
        }
        SeriesEntity.ImageSeriesBean series = seriesList.get(position);
        viewHolder.examName.setText(series.getSeriesDesc());
        viewHolder.examDate.setText(series.getSeriesTime());
        // Both branches set the visibility, because a recycled row may still carry the marker of
        // an earlier series.
        if (showAiResult && AiConclusionChecker.hasValidAiConclusion(series)) {
            viewHolder.aiResultView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.aiResultView.setVisibility(View.GONE);
        }
        String imgItem1 = null;
        // Example: with an empty icon key and seriesId "S1" mapped to "img/1.jpg", the loaded
        // address is AppConfig.VERSION_URL followed by "img/1.jpg". A value found under the icon
        // key is loaded as stored. No load happens when the map has no entry or activity is null.
        if (StringUtils.isEmpty(series.getIconKey())){
            imgItem1 = seriesUrls.get(series.getSeriesId());
            if (imgItem1 != null && activity != null){
                imgItem1 = AppConfig.VERSION_URL + seriesUrls.get(series.getSeriesId());
                ImageLoader.loadImage(activity, imgItem1, R.mipmap.photo_def, viewHolder.thumbnail);
            }
        }else {
            imgItem1 = seriesUrls.get(series.getIconKey());
            if (imgItem1 != null && activity != null)
                ImageLoader.loadImage(activity, imgItem1, R.mipmap.photo_def, viewHolder.thumbnail);
        }
        viewHolder.imageCount.setText("共" + series.getImageCount() + "张");
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
