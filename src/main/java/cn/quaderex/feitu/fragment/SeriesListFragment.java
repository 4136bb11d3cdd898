/*
 * Series list built on AbstractSeriesListFragment, with MyPatientPresenter as presenter. Once the
 * view is created it calls the base class's refreshViewIfNeeded. From onCreate to onDestroy it
 * listens on the EventBus for favorite changes and writes them into the loaded seriesList entries.
 * initRecycler restarts the pull-to-refresh on refreshLayout.
 */
package cn.quaderex.feitu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.presenter.contract.SearchResultView;
import cn.quaderex.feitu.presenter.impl.MyPatientPresenter;
import cn.quaderex.utils.event.TripleStringEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SeriesListFragment extends AbstractSeriesListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshViewIfNeeded();
    }

    /**
     * 更新列表中检查的收藏状态
     *
     * @param tripleStringEvent 检查uuid、标签的uuids列表及是否收藏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(TripleStringEvent tripleStringEvent) {
        // Every entry whose study uuid matches, ignoring case, is updated. For example, an entry
        // with "ABC" matches an event for "abc". Entries with other uuids are untouched.
        String uuid = tripleStringEvent.getFirst();
        String classifyIds = tripleStringEvent.getSecond();
        boolean isFavor = tripleStringEvent.isFlag();
        for (SeriesEntity entity : seriesList) {
            if (entity.getStudyUuid().equalsIgnoreCase(uuid)) {
                // Set: favor 1 with the event's classify ids. Cleared: favor 0 with an empty ids
                // string.
                if (isFavor) {
                    entity.setFavor(1);
                    entity.setFavorClassifyIds(classifyIds);
                } else {
                    entity.setFavor(0);
                    entity.setFavorClassifyIds("");
                }
            }
        }
        // The adapter is notified once after the loop, even when no entry matched.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected SearchResultView createPresenter() {
        return new MyPatientPresenter(this, getActivity());

    }

    public void initRecycler() {
        // An in-progress refresh is completed first, so autoRefresh starts a new one.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        refreshLayout.autoRefresh();
    }
}
