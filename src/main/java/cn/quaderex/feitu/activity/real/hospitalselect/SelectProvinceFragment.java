/*
 * Fetches, through RegionPresenter.loadAreas, the areas under SelectedProvince.firstValue and
 * shows them in a pull-to-refresh RecyclerView with load-more paging. onCreateView finds the
 * views, then loadAdapter builds a fresh list and adapter and requests the first batch. Every hide
 * or show change reloads from the current SelectedProvince.firstValue. Replies arrive in
 * showAreaList or error; both end a pull refresh and clear the adapter's loading-more flag. A pull
 * first scrolls toward the top, using the visible row count measured after layout, then requests
 * again. Paging listens to scrolls only while the fragment is resumed.
 */
package cn.quaderex.feitu.activity.real.hospitalselect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.activity.real.SelectHosptialActivity;
import cn.quaderex.feitu.activity.real.select.SelectCallback;
import cn.quaderex.feitu.activity.real.select.adapter.AreaPageAdapter;
import cn.quaderex.feitu.fragment.SelectedProvince;
import cn.quaderex.feitu.listener.LoadMoreScrollListener;
import cn.quaderex.feitu.callback.AreaHospitalView;
import cn.quaderex.feitu.presenter.impl.RegionPresenter;
import cn.quaderex.model.response.AreaResponse;
import cn.quaderex.model.response.HospitalResponse;

import com.example.administrator.feituapp.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the province list for SelectedProvince.firstValue and reports a tapped province to
 * the host with level value 2.
 */
public class SelectProvinceFragment extends BaseFragment implements View.OnClickListener,
        AreaPageAdapter.OnProvinceSelectListener, AreaHospitalView, PtrHandler, LoadMoreScrollListener.LoadMoreCallback {
    /**
     * Handed to the adapter by reference and mutated in place. loadAdapter is the only place it is
     * replaced.
     */
    private ArrayList<AreaResponse.ResultBean> provinces;
    private AreaPageAdapter adapter;
    /**
     * loadAdapter resets this to 1. While it is 1, showAreaList clears the list before adding a
     * reply.
     */
    private int pageIndex = 1;
    private RegionPresenter areaPresenter;
    private ImageView backButton;
    private View rootView;
    private SelectCallback host;
    private LoadMoreScrollListener scrollListener;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView noNetView;
    /**
     * Stays 0 until a layout shows rows. After that it holds the visible row count, which
     * scrollToTop uses as its jump threshold.
     */
    private int visibleCount;
    /**
     * Snapshot of SelectedProvince.firstValue taken by loadProvinces. Refresh and load-more reuse
     * it.
     */
    private String provinceCode;

    private void initViews() {
        noNetView = rootView.findViewById(R.id.image_view_no_net);
        recyclerView = rootView.findViewById(R.id.select_hospital_list);
        backButton = rootView.findViewById(R.id.select_hospital_title_back);
        backButton.setOnClickListener(this);
        TextView titleText = rootView.findViewById(R.id.select_hospital_title_text);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // Created here but not attached; onResume adds it and onPause removes it.
        scrollListener = new LoadMoreScrollListener(manager, this, 20);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once, because the listener removes itself on the first layout pass that shows rows.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //获取第一个可见view的位置
                int firstItemPosition = manager.findFirstVisibleItemPosition();
                //获取最后一个可见view的位置
                int lastItemPosition = manager.findLastVisibleItemPosition();
                // With no rows laid out yet, both positions are NO_POSITION. The listener then
                // stays registered and waits for a later layout instead of storing a count.
                if (firstItemPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Example: rows 0 to 9 visible gives 10.
                visibleCount = lastItemPosition - firstItemPosition + 1;
            }
        });
        refreshLayout = rootView.findViewById(R.id.fragment_list_frame);
        refreshLayout.setPtrHandler(this);
    }

    private void loadAdapter() {
        pageIndex = 1;
        provinces = new ArrayList<>();
        adapter = new AreaPageAdapter(getActivity(), provinces, this);
        recyclerView.setAdapter(adapter);
        // Must follow the adapter setup, since loadProvinces clears the list and notifies the
        // adapter.
        loadProvinces();
    }

    private void loadProvinces() {
        provinceCode = SelectedProvince.firstValue;
        // Created lazily so that repeated reloads and refreshes share one presenter.
        if (areaPresenter == null) {
            areaPresenter = new RegionPresenter(this);
        }
        // Cleared before the request so rows for a previous code disappear while the new ones
        // load.
        provinces.clear();
        adapter.notifyDataSetChanged();
        areaPresenter.loadAreas(provinceCode);
    }

    @Override
    public void onProvinceSelect(String id, String name) {
        // setHost must have been called before any row can be tapped, or host is null here.
        host.onSelect(id, name, 2, id);
    }

    @Override
    public void showProvinceList(List<AreaResponse.ResultBean> result) {

    }

    @Override
    public void showHospitalList(List<HospitalResponse.ResultBean> result) {

    }

    @Override
    public void showAreaList(List<AreaResponse.ResultBean> result) {
        // Ends the pull animation whenever a reply arrives, whether or not a pull started it.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        if (pageIndex == 1) {
            provinces.clear();
        }
        provinces.addAll(result);
        adapter.notifyDataSetChanged();
        // Clears the loading flag after the notify, so a later onLoadMore can request again.
        adapter.setLoadingMore(false);
    }

    @Override
    public void error(String msg) {
        if (msg != null) {
            // Only an exact match of this message reveals the no-network image. Any other error
            // only shows the dialog.
            if ("网络无法连接".equals(msg)) {
                if (noNetView.getVisibility() == View.GONE) {
                    noNetView.setVisibility(View.VISIBLE);
                }
            }
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        // Resets the loading state so that paging can be tried again after a failed request.
        adapter.setLoadingMore(false);
        adapter.notifyDataSetChanged();
        showDialog(msg);
    }

    @Override
    public void onLoadMore() {
        // Requests only when the adapter allows it. The flag set here is cleared again by
        // showAreaList or error.
        if (adapter.canLoadMore()) {
            adapter.setLoadingMore(true);
            // Refreshes the last row so it can reflect the new loading flag.
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
            areaPresenter.loadAreas(provinceCode);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_hospital_list, container, false);
        initViews();
        // initViews must run first, because loadAdapter attaches the adapter to the recycler view
        // that initViews finds.
        loadAdapter();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.debug("SelectProvinceFragment", "onHiddenChanged ");
        // Runs on both hide and show, so each toggle clears the list and requests again from the
        // current code.
        loadProvinces();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so that scrolling triggers paging only while the fragment is
        // resumed.
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void bindActivity(SelectHosptialActivity activity) {
    }

    // Jumps near the top first when far down, then scrolls smoothly to the first item
    public void scrollToTop() {
        // Example: with visibleCount 10 and the first visible row at 50, it jumps to row 10 and
        // then smooth-scrolls ten rows. At row 5 it smooth-scrolls the whole way. While
        // visibleCount is still 0, any row above 0 first jumps straight to row 0.
        int firstItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        if (firstItemPosition > visibleCount) {
            recyclerView.scrollToPosition(visibleCount);
        }
        recyclerView.smoothScrollToPosition(0);
    }

    public void setHost(SelectCallback host) {
        this.host = host;
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull only when the library's default check finds the content scrolled to its
        // top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Brings the list to its top before reloading, so the refreshed rows are shown from the
        // start.
        scrollToTop();
        // Reuses the stored code; showAreaList or error will end the refresh.
        areaPresenter.loadAreas(provinceCode);
    }
}
