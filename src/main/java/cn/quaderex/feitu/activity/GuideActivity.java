/*
 * Shows a swipeable onboarding sequence, then hands off to login. buildPages creates one full-size
 * image page per guide image, on a matching background colour, and GuidePagerAdapter gives these
 * prebuilt views to the ViewPager. The enter button is hidden until the last page is selected.
 * Tapping it opens LoginActivity and finishes this activity, so back does not return to the guide.
 */
package cn.quaderex.feitu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.quaderex.base.BaseActivity;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面activity
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;

    private Button enterButton;

    /**
     * Filled once by buildPages in onCreate, before the adapter is set. The adapter reads this
     * list directly, in the same order as guideImages.
     */
    private List<LinearLayout> pages = new ArrayList<>();

    private LinearLayout pageLayout;

    //引导图
    private int[] guideImages = new int[]{R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3};

    //引导背景
    private int[] guideColors = new int[]{R.color.guide_1_color, R.color.guide_2_color, R.color.guide_3_color};

    //创建引导页面
    private void buildPages() {
        // One page is built per guide image, which gives three pages with the current arrays.
        for (int i = 0; i < guideImages.length; i ++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(guideImages[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // The field is overwritten on every pass, so after the loop it refers only to the last
            // page. The adapter uses the list instead.
            pageLayout = new LinearLayout(this);
            // A single params object is shared by the image and the page layout. The
            // bottom-alignment rule is added after it is assigned to the image, and because it is
            // the same object the rule still applies to both.
            RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(rlLayoutParams);
            rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            pageLayout.setBackgroundResource(guideColors[i]);
            pageLayout.setLayoutParams(rlLayoutParams);
            pageLayout.addView(imageView);
            pages.add(pageLayout);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_enter_main:
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                // finish removes the guide from the task, so back from the login screen does not
                // show it again.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_layout);
        buildPages();
        enterButton = (Button) findViewById(R.id.btn_enter_main);
        enterButton.setOnClickListener(this);
        // Hidden at start because the pager opens on page 0. onPageSelected then shows it only on
        // the last page.
        enterButton.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With three pages the last index is 2. Swiping back from it hides the button
                // again.
                if (pages != null && position == pages.size() - 1) {
                    enterButton.setVisibility(View.VISIBLE);
                } else {
                    enterButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page views themselves serve as the pager's keys, which is why instantiateItem
            // returns the layout it adds.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same prebuilt layout is added each time its page is instantiated. destroyItem
            // removes it from the container when the pager drops that page.
            LinearLayout pageLayout = pages.get(position);
            container.addView(pageLayout);
            return pageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
