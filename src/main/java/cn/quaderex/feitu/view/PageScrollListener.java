package cn.quaderex.feitu.view;

import androidx.viewpager.widget.ViewPager;

/**
 * Adds no members; implementors must provide everything ViewPager.OnPageChangeListener declares.
 */
public interface PageScrollListener extends ViewPager.OnPageChangeListener {
}
