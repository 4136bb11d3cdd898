package cn.quaderex.feitu.activity.pacs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.activity.SearchActivity;
import cn.quaderex.feitu.report.CloudPacsStudyListFragment;

import com.example.administrator.feituapp.R;

/**
 * Shows CloudPacsStudyListFragment under a title bar whose right button opens SearchActivity for a
 * result. Each result returned to this Activity is passed on to the fragment, which owns the list.
 * onCreate must call setContentView before initView, because initView looks up right_btn and
 * fl_content in that layout.
 */
public class CloudPacsStudyListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Equals 17. SearchActivity receives it, and it comes back as requestCode in onActivityResult,
     * where the fragment can match it.
     */
    public static final int SEARCH_REQUEST_CODE = 0x11; //搜索界面请求码

    private static final String TAG = "CloudPacsStudyListActivity";
    private Button mRightBtn;
    private FrameLayout mFlContent;
    private CloudPacsStudyListFragment mCloudPacsStudyListFragment;

    private void initView() {
        mRightBtn = (Button) findViewById(R.id.right_btn);
        mRightBtn.setVisibility(View.VISIBLE);
        Drawable drawable = getDrawable(R.mipmap.list_search_icon);
        // setCompoundDrawables draws using the drawable's own bounds; without these intrinsic
        // bounds the icon would have zero size and not appear.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mRightBtn.setCompoundDrawables(drawable, null, null, null);
        mRightBtn.setOnClickListener(this);

        mFlContent = (FrameLayout) findViewById(R.id.fl_content);
        mCloudPacsStudyListFragment = new CloudPacsStudyListFragment();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_content, mCloudPacsStudyListFragment);
        ft.show(mCloudPacsStudyListFragment);
        ft.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_pacs_study_list);

        initStatusBar();
        initBackBtn();
        initTitle();

        initView();
    }

    public static void startMySelf(Context context) {
        context.startActivity(new Intent(context, CloudPacsStudyListActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(TAG, "requestCode:" + requestCode);
        // Every request code is forwarded unfiltered, so the fragment must ignore codes it did not
        // start.
        mCloudPacsStudyListFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:
                LogUtils.debug(TAG, "search");
                // The second argument is passed as given, and SEARCH_REQUEST_CODE tags the result
                // that this Activity forwards to the fragment.
                SearchActivity.startSearchActivity(this,1,SEARCH_REQUEST_CODE);
                break;
        }
    }
}
