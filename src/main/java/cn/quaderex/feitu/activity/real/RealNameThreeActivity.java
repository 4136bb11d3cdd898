/*
 * Shows the final step of real-name verification. On creation it asks UserProfilePresenter to load
 * the user's info, and the result arrives in onUserInfoFetched, which saves the auditing status.
 * Tapping the next-step button posts a true flag event, clears SearchCache and finishes with
 * result code 179. The first step treats that code as the flow being complete and closes as well.
 */
package cn.quaderex.feitu.activity.real;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.cache.SearchCache;
import cn.quaderex.feitu.callback.UserInfoFetchView;
import cn.quaderex.feitu.presenter.contract.UserInfoView;
import cn.quaderex.feitu.presenter.impl.UserProfilePresenter;
import cn.quaderex.feitu.user.RealEntity;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.util.EventPoster;

import com.example.administrator.feituapp.R;

/**
 * 实名认证第三步
 */

public class RealNameThreeActivity extends BaseActivity implements View.OnClickListener, UserInfoFetchView {
    private static final String TAG = RealNameThreeActivity.class.getSimpleName();
    private UserInfoView presenter;

    private void loadRealEntity() {
        Intent intent = getIntent();
        RealEntity entity = (RealEntity) intent.getSerializableExtra("RealEntity");
    }

    @Override
    public void onUserInfoFetched(UserInfoBean user) {
        // The freshly fetched user is handed back to the presenter so the stored auditing status
        // reflects the server's current state.
        presenter.saveAuditingStatus(user);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_step:
                // The event is posted and the cache cleared before finishing, so listeners and
                // cached searches update before the earlier steps close.
                EventPoster.postBooleanFlag(true);
                SearchCache.clear();
                // Result code 179 cascades back through the earlier steps, each of which finishes
                // on receiving it.
                setResult(179);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_three);
        initStatusBar();
        initBackBtn();
        initTitle();
        loadRealEntity();
        LogUtils.debug(TAG, "RealNameThreeActivity RealNameThreeActivity");
        presenter = new UserProfilePresenter(this, this);
        UserInfoBean info = UserShared.getUserInfo(this);
        // Fetches the user info at startup. The fetched user comes back through onUserInfoFetched,
        // which saves its auditing status.
        presenter.loadUserInfo();
        findViewById(R.id.next_step).setOnClickListener(this);
    }

}
