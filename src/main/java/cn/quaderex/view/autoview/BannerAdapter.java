/*
 * Creates an ImageView for each page on demand from the model list and adds it to the pager's
 * container. It returns that view as the page key, so isViewFromObject is a plain identity check
 * and destroyItem removes the same view.
 */
package cn.quaderex.view.autoview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of a banner, each the image of its BannerModel.
 */
public class BannerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * The list is held as given, not copied. After changing it, call notifyDataSetChanged on the
     * adapter so the pager picks up the new count.
     */
    private final List<BannerModel> models;

    public BannerAdapter(Context context, List<BannerModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // CENTER_CROP fills the page while keeping the image's aspect ratio, trimming whatever
        // overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(models.get(position).getImageRes());
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
