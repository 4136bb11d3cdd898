/*
 * Serves the given fragments to a ViewPager in list order: position n is fragments.get(n) and the
 * page count is the list size.
 */
package cn.quaderex.feitu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页各Tab的页面适配器：按顺序给出传入的Fragment
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position is already
        // attached, so each list instance is created once by the caller.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
