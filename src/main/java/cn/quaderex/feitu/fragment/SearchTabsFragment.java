/*
 * Hosts a series-list tab and a favorites tab in a ViewPager, plus a search button that is visible
 * only when real-name authentication has passed. Search opens one of two activities depending on
 * the current tab. onActivityResult then either re-runs the list's recycler setup or gives the
 * favorites tab a query built from SearchCache. EventBus events switch the tab or refresh the
 * list. The pager adapter writes each instance it attaches back into fragments, so the casts by
 * index reach the live fragment.
 */
package cn.quaderex.feitu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.cache.SearchCache;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.activity.SearchActivity;
import cn.quaderex.feitu.activity.SearchAttentActivity;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.model.entity.SearchAttent;
import cn.quaderex.utils.event.BooleanEvent;
import cn.quaderex.utils.event.ListRefreshEvent;
import cn.quaderex.utils.event.StringIntEvent;
import cn.quaderex.view.SmallTabIndicator;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchTabsFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = SearchTabsFragment.class.getSimpleName();

    /**
     * Static, so it is shared by every instance.
     */
    public static int selectedTab = 0;
    protected SmallTabIndicator tabIndicator;
    protected ViewPager viewPager;
    private View rootView;
    private Context context;
    private TabPagerAdapter pagerAdapter;

    /**
     * Follows the selected page, and onPageSelected copies it to selectedTab.
     */
    private int currentPosition = 0;
    /**
     * Index 0 must hold a SeriesListFragment and index 1 a MyAttentionFragment, because the casts
     * in refreshList and onActivityResult rely on that order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Its length sets the pager's page count.
     */
    private String[] titles = {"检查列表", "我的收藏"};

    /**
     * The request codes 273 and 401 are the ones onActivityResult compares against. Nothing starts
     * when real-name authentication has not passed.
     */
    private void startSearch() {
        if (UserShared.isRealNameAuthenticationPassed(context)) {
            if (viewPager.getCurrentItem() == 0) {
                SearchActivity.startSearchActivity(this, 0, 273);
            } else {
                SearchAttentActivity.startForResult(this, 401);
            }
        }
    }

    /**
     * Must run after bindViews, since it uses the indicator and pager found there. The indicator
     * starts on tab 0.
     */
    private void setupTabs() {
        fragments.add(new SeriesListFragment());
        fragments.add(new MyAttentionFragment());
        tabIndicator.setTitles(Arrays.asList(titles));
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabIndicator.setViewPager(viewPager, 0);
    }

    private void bindViews() {
        tabIndicator = (SmallTabIndicator) rootView.findViewById(com.example.administrator.feituapp.R.id.my_patient_tabs);
        viewPager = (ViewPager) rootView.findViewById(com.example.administrator.feituapp.R.id.my_patient_viewpager);
        rootView.findViewById(R.id.search_button).setOnClickListener(this);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the static selectedTab in step with the visible page.
            currentPosition = position;
            selectedTab = currentPosition;
            // Rechecked on each page change, so the button follows the current authentication
            // state.
            if (UserShared.isRealNameAuthenticationPassed(getActivity())) {
                rootView.findViewById(R.id.search_button).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.search_button).setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Returns when there is no user info. Otherwise it updates the search button and calls
     * initRecycler on the fragment in the first tab.
     */
    private void refreshList() {
        if (UserShared.getUserInfo(getActivity()) == null) {
            return;
        }
        if (UserShared.isRealNameAuthenticationPassed(context)) {
            rootView.findViewById(R.id.search_button).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.search_button).setVisibility(View.INVISIBLE);
        }
        SeriesListFragment seriesListFragment = (SeriesListFragment) fragments.get(0);
        if (seriesListFragment == null) {
            return;
        }
        seriesListFragment.initRecycler();
    }

    /**
     * A null data intent is ignored, and resultCode is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        // After a search from the first tab, the series list's recycler setup runs again.
        if (requestCode == 273) {
            SeriesListFragment seriesListFragment = (SeriesListFragment) fragments.get(0);
            if (seriesListFragment == null) {
                return;
            }
            seriesListFragment.initRecycler();

        } else if (requestCode == 401) {
            MyAttentionFragment attentionFragment = (MyAttentionFragment) fragments.get(1);
            if (attentionFragment == null) {
                return;
            }
            // The hospital code and attent id come from SearchCache and are wrapped in a
            // SearchAttent that becomes the favorites tab's query.
            String hospitalCode = SearchCache.getHospitalCode();
            String strAttent = SearchCache.getAttentId();
            SearchAttent searchAttents = new SearchAttent();
            searchAttents.setHospitalCode(hospitalCode);
            searchAttents.setAttentId(strAttent);
            attentionFragment.setQueryParam(searchAttents);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_button:
                startSearch();
                break;
        }
    }

    /**
     * Views are bound before the tabs are set up. Registration is guarded by isRegistered, so
     * repeated view creation does not register twice; onDestroy unregisters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.example.administrator.feituapp.R.layout.fragment_image_list, container, false);
        adjustStatusBar(rootView);
        context = getActivity();
        bindViews();
        setupTabs();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only events tagged MyAttentionFragment.TAG2 act here. Their index becomes the pager page, so
     * index 1 switches to the favorites tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringIntEvent event) {
        if (event.getTag().equals(MyAttentionFragment.TAG2)) {
            LogUtils.debug(TAG, "event.getIndex():" + event.getIndex());
            viewPager.setCurrentItem(event.getIndex());
        }
    }

    /**
     * Rechecks authentication on every resume, since it may have changed while another screen was
     * open.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserShared.isRealNameAuthenticationPassed(getContext())) {
            rootView.findViewById(R.id.search_button).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.search_button).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both this event and ListRefreshEvent run the same refreshList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BooleanEvent event) {
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListRefreshEvent event) {
        refreshList();
    }

    /**
     * Serves pages from fragments and titles, so the two arrays must stay the same length.
     */
    class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {


        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
