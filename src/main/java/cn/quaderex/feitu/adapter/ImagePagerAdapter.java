/*
 * Pages through a list of prebuilt views supplied by the caller. Each view is added to the
 * container when the pager asks for its position and removed on destroy, and the view itself
 * serves as the page key. A click on a page is forwarded to OnPageClickListener with that page
 * view.
 */
package cn.quaderex.feitu.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.quaderex.common2.util.LogUtils;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private List<View> pages;
    private static final String TAG = "f";

    public ImagePagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    private OnPageClickListener listener;

    public void setListener(OnPageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View instance is added each time its position is instantiated, so it must have
        // no parent at that moment or addView throws.
        final View page = pages.get(position);
        container.addView(page);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPageClick(page);
                }
            }
        });
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtils.debug(TAG, "container.getChildCount():" + container.getChildCount());
        container.removeView((View) object);   // -->object其实就是instantiateItem 中的view  因为其向上转型为Object返回
    }

    /**
     * 第一页返回POSITION_UNCHANGED，其余页返回POSITION_NONE，使其在刷新时重建
     */
    @Override
    public int getItemPosition(Object object) {
        if (object == pages.get(0)) {
            return PagerAdapter.POSITION_UNCHANGED;
        } else {
            return PagerAdapter.POSITION_NONE;
        }
    }

    public interface OnPageClickListener {
        void onPageClick(View v);
    }
}
