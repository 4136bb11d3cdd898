package cn.quaderex.feitu.view;

import androidx.viewpager.widget.ViewPager;

/**
 * Adds no members; implementors must provide everything ViewPager.j_2 declares.
 */
public interface PageScrollListener extends ViewPager.j_2 {
}
