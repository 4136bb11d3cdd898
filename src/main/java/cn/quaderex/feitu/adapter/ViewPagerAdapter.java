/*
 * Serves a fixed list of prebuilt views as pager pages, adding each view to the container when it
 * is shown and removing it when it is dropped.
 */
package cn.quaderex.feitu.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    /**
     * 获取当前窗体界面数
     */
    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from each view's tag, which must be a CharSequence or null for the cast to
        // succeed.
        return (CharSequence) views.get(position).getTag();
    }

    //防止切换数据时，数据不刷新的问题
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the view itself, so an identity comparison matches a page to its
        // view.
        return arg0 == arg1;
    }

}
