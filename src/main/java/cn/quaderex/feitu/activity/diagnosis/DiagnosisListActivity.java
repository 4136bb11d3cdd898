/*
 * Shows diagnoses in two tabs, sent and received, using a ViewPager filled by a nested adapter and
 * a SmallTabIndicator bound to it. onCreate inflates the layout and calls initView to find the
 * views, then setupViewPager builds the fragments, which needs those views already in place. A
 * page-change listener keeps currentPage in step with the visible tab, and the search button reads
 * it to choose which search mode to open. Activity results with request codes 1 and 2 are handed
 * on to the first and second page fragment.
 */
package cn.quaderex.feitu.activity.diagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.activity.SearchActivity;
import cn.quaderex.feitu.diagnosis.studydetail.DiagnosisReceiverSearchFragment;
import cn.quaderex.feitu.diagnosis.studydetail.DiagnosisSendSearchFragment;
import cn.quaderex.view.SmallTabIndicator;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 会诊列表
 */
public class DiagnosisListActivity extends BaseActivity implements View.OnClickListener {

    private SmallTabIndicator tabIndicator;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    private String[] tabTitles = new String[]{"发起诊断", "接收诊断"};
    private DiagnosisSendSearchFragment sendFragment;
    private DiagnosisReceiverSearchFragment receiveFragment;
    /**
     * Index of the selected tab; it stays 0 until the user selects another page, matching the
     * indicator, which starts at page 0.
     */
    private int currentPage = 0;

    /**
     * Maps the current tab to search arguments: tab 0 gives page 2 and type 1, and tab 1 gives
     * page 3 and type 2.
     */
    private void startSearch() {
        int gotoPage = 2;
        int type = 1;
        if (currentPage == 1) {
            gotoPage = 3;
            type = 2;
        }

        SearchActivity.startSearchActivity(this, gotoPage, type);
    }


    private void initView() {
        tabIndicator = (SmallTabIndicator) findViewById(R.id.my_patient_tabs);
        viewPager = (ViewPager) findViewById(R.id.my_patient_viewpager);
        findViewById(R.id.search_button).setOnClickListener(this);
    }


    private void setupViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Fragment order must match tabTitles: index 0 is the send fragment, index 1 the receive
        // fragment. Tab positions and onActivityResult depend on this order.
        fragments.add(sendFragment = new DiagnosisSendSearchFragment());
        fragments.add(receiveFragment = new DiagnosisReceiverSearchFragment());
        List<String> titles = Arrays.asList(tabTitles);
        tabIndicator.setTitles(titles);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Binds the indicator to the pager with tab 0 selected; the pager already has its adapter
        // at this point.
        tabIndicator.setViewPager(viewPager, 0);

        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Recorded so startSearch picks the search mode for the tab now showing.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 goes to the page at index 0 and code 2 to index 1. Because the adapter's
        // list holds the fragments the FragmentManager attached, the call reaches the live
        // instance. Other codes are not forwarded.
        if (requestCode == 1) {
            pagerAdapter.getItem(0).onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 2) {
            pagerAdapter.getItem(1).onActivityResult(requestCode, resultCode, data);
        }
    }

    static class TabPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // Gives the title count only when both lists exist and have the same size, otherwise
            // 0. So getItem(position) and getPageTitle(position) are never asked for an index that one list lacks.
            return (titles != null && fragments != null && titles.size() == fragments.size()) ? titles.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        /**
         * FragmentPagerAdapter's instantiateItem can return a fragment the FragmentManager already
         * holds, for example after re-creation, instead of the one from getItem. Storing it back
         * keeps getItem, and so onActivityResult, pointing at the attached instance.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_button) {
            startSearch();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_image_list);

        initStatusBar();
        initBackBtn();

        initView();
        // Must follow initView, since setupViewPager uses the views that initView finds.
        setupViewPager();
    }
}
