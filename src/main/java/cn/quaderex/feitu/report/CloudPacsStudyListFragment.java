/*
 * Shows the central PACS study list for a Search query, which is loaded from the cache key
 * "cloud_pacs_search" when the view is created and replaced when the search screen returns one.
 * Both paths pass the query to the inherited setQueryParam. The SearchPresenter built in
 * createPresenter receives the fragment's context. While the fragment lives it subscribes to
 * EventBus and applies PacsStatusChangedEvent status changes to the matching series in place.
 */
package cn.quaderex.feitu.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.cache.SearchCache;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.activity.SearchActivity;
import cn.quaderex.feitu.activity.pacs.CloudPacsStudyListActivity;
import cn.quaderex.feitu.fragment.BaseListFragment;
import cn.quaderex.feitu.presenter.contract.ResultCallbackView;
import cn.quaderex.feitu.presenter.impl.SearchPresenter;
import cn.quaderex.model.entity.Search;
import cn.quaderex.utils.event.PacsStatusChangedEvent;

import com.example.administrator.feituapp.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 中心PACS的列表内容
 */
public class CloudPacsStudyListFragment extends BaseListFragment<Search> {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug("CloudPacsStudyListFragment", "requestCode:" + requestCode);
        // SEARCH_REQUEST_CODE is the request code passed when the empty view or the host activity
        // opens the search screen. Other results, a null Intent, or a missing "search" extra
        // change nothing.
        if (requestCode == CloudPacsStudyListActivity.SEARCH_REQUEST_CODE && data != null) {
            Search search = data.getParcelableExtra("search");
            LogUtils.debug("CloudPacsStudyListFragment", "search:" + search);
            if (search != null) {
                setQueryParam(search);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cloud_pacs_study_list, container, false);
        FrameLayout flContentView = root.findViewById(R.id.fl_list_content_view);
        // The list view from the base class goes into this layout's content frame.
        flContentView.addView(getRootView());

        //设置空白页
        View emptyView = View.inflate(getContext(), R.layout.layout_empty_view, null);
        emptyView.findViewById(R.id.research_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen search returns through onActivityResult under the same
                // SEARCH_REQUEST_CODE.
                SearchActivity.startSearchActivity(CloudPacsStudyListFragment.this, 1, CloudPacsStudyListActivity.SEARCH_REQUEST_CODE);
            }
        });
        // The empty-state layout, with its search button, is attached as a list header.
        setHeaderView(emptyView);
        setAdapterEnabled(false);
        setFooterState(true);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("CloudPacsStudyListFragment", "onDestroy");
        // Ends the subscription made in onViewCreated; tying it to onDestroy keeps events flowing
        // while only the view is rebuilt.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery keeps the entity change and adapter refresh on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPacsStatusChanged(PacsStatusChangedEvent event) {
        LogUtils.debug("CloudPacsStudyListFragment", "onPacsStatusChanged:" + event.toString());
        String studyId = event.getStudyId();
        int status = event.getStatus();
        List<SeriesEntity> seriesList = getSeriesList();
        // A null list or study id means no update. Only the first entity with that study id gets
        // the new status.
        if (seriesList != null && studyId != null) {
            for (SeriesEntity entity : seriesList) {
                if (studyId.equals(entity.getStudyId())) {
                    entity.setStatus(status);
                    RecyclerView.Adapter adapter = getAdapter();
                    if (adapter != null) {
                        // Redraws the whole list, so unlike the diagnosis lists no header offset
                        // has to be worked out for a single position.
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skips registration when onViewCreated runs again for an already subscribed fragment,
        // since EventBus refuses duplicate registration.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        //加载缓存
        Search search = SearchCache.load("cloud_pacs_search");
        setQueryParam(search);
    }

    @Override
    public ResultCallbackView createPresenter() {
        return new SearchPresenter(this, getContext());
    }
}
