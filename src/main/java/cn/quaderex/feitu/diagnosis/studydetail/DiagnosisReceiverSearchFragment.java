/*
 * Shows the received-diagnosis series list, filtered by a search saved under the key
 * "diagnosis_receiver_search", and keeps each row's diagnosis state up to date from events. In
 * onViewCreated the fragment registers on EventBus and loads the saved search into the search
 * field. It then calls applyImageTypes, which turns the selected modality checks into a comma list
 * and passes the search to the inherited setFilterAndRefresh. A new search can also come back from
 * the search screen through onActivityResult, which applies it unchanged. DiagnosisReceiverEvent
 * posts update the matching row in place, and onDestroy ends the subscription.
 */
package cn.quaderex.feitu.diagnosis.studydetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.quaderex.cache.SearchCache;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.activity.SearchActivity;
import cn.quaderex.feitu.activity.diagnosis.DiagnosisStudyDetailsActivity;
import cn.quaderex.feitu.adapter.CommentListAdapter;
import cn.quaderex.feitu.presenter.contract.ResultCallbackView;
import cn.quaderex.feitu.presenter.impl2.SearchSeriesPresenter;
import cn.quaderex.model.entity.CheckEntity;
import cn.quaderex.model.entity.Search;
import cn.quaderex.utils.event.DiagnosisReceiverEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.feituapp.R;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiagnosisReceiverSearchFragment extends BaseListFragment<Search> {

    private static final String TAG3 = DiagnosisReceiverSearchFragment.class.getSimpleName();

    /**
     * Loaded from SearchCache in onViewCreated. It stays null when the context was missing there,
     * so applyImageTypes must not run before it is set.
     */
    private Search search;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The detail screen is opened with 1 here, while the send list passes 0.
        DiagnosisStudyDetailsActivity.start(DiagnosisReceiverSearchFragment.this, (SeriesEntity) adapter.getItem(position), 1);
    }

    @Override
    public void error(String e) {
        // After the base handling, the message is shown in a dialog and load-more is marked ended,
        // so the list stops requesting further pages after a failed call.
        super.error(e);
        showDialog(e);
        BaseQuickAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.getLoadMoreModule().loadMoreEnd();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(TAG3, "requestCode:" + requestCode);
        // 2 is the request code the empty view's search button passes, and the result code is not
        // checked. A missing Intent or "search" extra keeps the current filter. The returned
        // search goes straight to setFilterAndRefresh without passing through applyImageTypes.
        if (requestCode == 2 && data != null) {
            Search search = data.getParcelableExtra("search");
            LogUtils.debug(TAG3, "search:" + search);
            if (search != null) {
                setFilterAndRefresh(search);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cloud_pacs_study_list, container, false);
        FrameLayout flContentView = root.findViewById(R.id.fl_list_content_view);
        // The base class's list view is placed inside this layout's content frame.
        flContentView.addView(getRootView());

        //设置空白页
        View emptyView = View.inflate(getContext(), R.layout.layout_empty_view, null);
        emptyView.findViewById(R.id.research_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.startSearchActivity(DiagnosisReceiverSearchFragment.this, 3, 2);
            }
        });
        // The empty-state layout is attached as a list header, which is why row positions in
        // onEvent are offset by the header count.
        setHeaderView(emptyView);

        CommentListAdapter adapter = getAdapter();
        if (adapter != null) {
            // Mode 3 for this list; the send list uses 2.
            adapter.setMode(3);
        }
        return root;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG3, "onDestroy");
        // Pairs with the registration in onViewCreated. Unregistering only here keeps the
        // subscription alive across view recreation for as long as the fragment lives.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery lets the handler change the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiagnosisReceiverEvent event) {
        String studyId = event.getStudyId();
        List<SeriesEntity> seriesList = getSeriesList();
        // A null list or an empty study id leaves every row untouched.
        if (seriesList == null || TextUtils.isEmpty(studyId)) return;
        for (int i = 0; i < seriesList.size(); i++) {
            SeriesEntity seriesEntity = seriesList.get(i);
            if (studyId.equals(seriesEntity.getStudyId())) {
                seriesEntity.setDiagnosisState(event.getDiagnosisState());
                // Adapter positions count headers first, so with one header the entry at list
                // index 0 is refreshed at position 1. Only the first entry with that study id is
                // updated.
                getAdapter().notifyItemChanged(i + getAdapter().getHeaderLayoutCount());
                return;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard is needed because onViewCreated can run again for the same fragment, and
        // EventBus rejects a second registration of the same subscriber.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        if (getContext() != null) {
            //加载缓存，查询条件
            search = SearchCache.load("diagnosis_receiver_search");
            String[] sourceStrings = getResources().getStringArray(R.array.diagnosis_image_type);
            applyImageTypes(sourceStrings);
        }
    }

    @Override
    public ResultCallbackView createPresenter() {
        return new SearchSeriesPresenter(this);
    }

    /**
     * Builds search.modality from checks that are selected and whose type appears in values. The
     * first match is taken as is; later ones are appended after a comma unless they equal "全选";
     * then every "/" becomes ",". For example, selected types "A" and "B/C", both in values, give
     * "A,B/C" and then "A,B,C". A null modality list leaves modality unchanged, but the search is
     * refreshed either way.
     */
    public void applyImageTypes(String[] values) {
        List<String> strings = Arrays.asList(values);
        LogUtils.debug(TAG3, "image type list:" + strings);
        List<CheckEntity> checks = search.getModalityList();
        if (checks != null) {
            String imageType = "";
            for (CheckEntity check : checks) {
                String type = check.getType();
                boolean contains = strings.contains(type);
                LogUtils.debug(TAG3, "contains type :" + type + " :" + contains);
                if (check.getSelect() && contains) {
                    if (imageType.length() == 0) {
                        imageType = type;
                    } else if (!type.equals("全选")) {
                        imageType += "," + type;
                    }
                }
            }
            imageType = imageType.replaceAll("/", ",");
            search.setModality(imageType);
        }
        setFilterAndRefresh(search);
    }

}
