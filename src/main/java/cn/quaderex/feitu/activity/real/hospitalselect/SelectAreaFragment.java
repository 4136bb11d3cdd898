/*
 * Fetches, through RegionPresenter.loadCities, the areas under a stored code and shows them in a
 * pull-to-refresh RecyclerView with load-more paging. onCreateView finds the views, then
 * initAdapter creates a new list and adapter and requests the first batch. Every hide or show
 * change reloads from the current SelectedCity.firstValue, so a value set elsewhere is picked up.
 * The presenter replies through showAreaList or error; both end a pull refresh and clear the
 * adapter's loading-more flag. The scroll listener that triggers paging is attached only between
 * onResume and onPause.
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
import cn.quaderex.feitu.activity.real.select.adapter.AreaAdapter;
import cn.quaderex.feitu.fragment.SelectedCity;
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
 * Shows the area list for SelectedCity.firstValue and reports a tapped area to the host with
 * level value 3.
 */
public class SelectAreaFragment extends BaseFragment implements View.OnClickListener,
        AreaAdapter.AreaClickListener, AreaHospitalView, PtrHandler,
        LoadMoreScrollListener.LoadMoreCallback {

    /**
     * Handed to the adapter by reference and mutated in place. initAdapter is the only place it is
     * replaced.
     */
    private ArrayList<AreaResponse.ResultBean> areas;
    private AreaAdapter adapter;
    /**
     * initAdapter resets this to 1. While it is 1, showAreaList clears the list before adding a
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
     * Row count visible at the first layout, measured once by the global layout listener.
     */
    private int visibleCount;
    /**
     * Snapshot of SelectedCity.firstValue taken by loadFirstPage. Refresh and load-more reuse it.
     */
    private String areaCode;

    private void initAdapter() {
        pageIndex = 1;
        areas = new ArrayList<>();
        adapter = new AreaAdapter(getActivity(), areas, this);
        recyclerView.setAdapter(adapter);
        // Must follow the adapter setup, since loadFirstPage clears the list and notifies the
        // adapter.
        loadFirstPage();
    }

    private void loadFirstPage() {
        areaCode = SelectedCity.firstValue;
        // Created lazily so that repeated reloads share one presenter.
        if (areaPresenter == null) {
            areaPresenter = new RegionPresenter(this);
        }
        // Cleared before the request so rows for a previous code disappear while the new ones
        // load.
        areas.clear();
        adapter.notifyDataSetChanged();
        areaPresenter.loadCities(areaCode);
    }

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
                // Removes itself on the first call, so the count comes from that first layout.
                // Example: rows 0 to 7 visible gives 8. With no rows yet, both positions are
                // NO_POSITION (-1), giving 1.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //获取第一个可见view的位置
                int firstItemPosition = manager.findFirstVisibleItemPosition();
                //获取最后一个可见view的位置
                int lastItemPosition = manager.findLastVisibleItemPosition();
                visibleCount = lastItemPosition - firstItemPosition + 1;
            }
        });
        refreshLayout = rootView.findViewById(R.id.fragment_list_frame);
        refreshLayout.setPtrHandler(this);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onAreaClick(String id, String name) {
        // setHost must have been called before any row can be tapped, or host is null here.
        host.onSelect(id, name, 3, id);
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
            areas.clear();
        }
        areas.addAll(result);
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
            areaPresenter.loadCities(areaCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_hospital_list, container, false);
        initViews();
        // initViews must run first, because initAdapter attaches the adapter to the recycler view
        // that initViews finds.
        initAdapter();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.debug("SelectAreaFragment", "onHiddenChanged ");
        // Runs on both hide and show, so each toggle clears the list and sends a fresh request.
        loadFirstPage();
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
        // Reloads with the stored code; showAreaList or error will end the refresh.
        areaPresenter.loadCities(areaCode);
    }
}
