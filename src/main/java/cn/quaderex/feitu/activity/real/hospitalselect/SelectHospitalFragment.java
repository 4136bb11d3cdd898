/*
 * Lists hospitals for the area selected earlier, with pull-to-refresh. onCreateView wires the
 * views in initViews, then setupList creates the shared hospital list and adapter and calls
 * loadData. loadData builds the request from the static selections and asks RegionPresenter for
 * hospitals. Results come back through showHospitalList or error, and each of these also ends a
 * running refresh. The scroll listener is attached only between onResume and onPause, and
 * onHiddenChanged reloads the list whenever the fragment is shown or hidden.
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
import cn.quaderex.feitu.activity.real.select.adapter.HospitalAdapter;
import cn.quaderex.feitu.callback.AreaHospitalView;
import cn.quaderex.feitu.fragment.SelectedArea;
import cn.quaderex.feitu.fragment.SelectedCity;
import cn.quaderex.feitu.fragment.SelectedProvince;
import cn.quaderex.feitu.listener.LoadMoreScrollListener;
import cn.quaderex.feitu.presenter.impl.RegionPresenter;
import cn.quaderex.model.response.AreaResponse;
import cn.quaderex.model.response.HospitalResponse;

import com.example.administrator.feituapp.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectHospitalFragment extends BaseFragment implements View.OnClickListener, AreaHospitalView, HospitalAdapter.HospitalClickListener, in.srain.cube.views.ptr.PtrHandler, LoadMoreScrollListener.LoadMoreCallback {
    private static final String TAG = SelectHospitalFragment.class.getSimpleName();
    private ImageView noNetView;
    private RegionPresenter hospitalPresenter;
    private ImageView backButton;
    private RecyclerView hospitalList;
    private ArrayList<HospitalResponse.ResultBean> hospitals;
    private HospitalAdapter adapter;
    private LoadMoreScrollListener scrollListener;
    /**
     * Number of rows on screen, measured once after layout; it stays 0 until a layout pass shows
     * rows.
     */
    private int visibleCount;
    /**
     * Request string last built by loadData, reused unchanged by a pull-to-refresh.
     */
    private String requestParams;
    private SelectCallback listener;

    private PtrClassicFrameLayout refreshLayout;

    /**
     * Page number; showHospitalList clears the list before adding results only while it is 1.
     */
    private int page=1;
    private View rootView;

    public void bindActivity(SelectHosptialActivity activity){
    }

    private void initViews(){
        noNetView=rootView.findViewById(R.id.image_view_no_net);
        hospitalList=rootView.findViewById(R.id.select_hospital_list);
        backButton = rootView.findViewById(R.id.select_hospital_title_back);
        TextView textView = rootView.findViewById(R.id.select_hospital_title_text);
        backButton.setOnClickListener(this);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        hospitalList.setLayoutManager(layoutManager);
        // Built here but attached and detached only in onResume and onPause.
        scrollListener=new LoadMoreScrollListener(layoutManager,this,20);
        hospitalList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass that shows rows, so
                // visibleCount is measured once.
                LinearLayoutManager linearLayoutManager=(LinearLayoutManager)SelectHospitalFragment.this.hospitalList.getLayoutManager();
                if(linearLayoutManager.findFirstVisibleItemPosition()==RecyclerView.NO_POSITION){
                    return;
                }
                SelectHospitalFragment.this.hospitalList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Example: rows 3 through 10 visible gives 10 - 3 + 1 = 8.
                visibleCount=linearLayoutManager.findLastVisibleItemPosition()-linearLayoutManager.findFirstVisibleItemPosition()+1;
            }
        });


        refreshLayout=rootView.findViewById(R.id.fragment_list_frame);
        // This fragment answers both refresh callbacks, checkCanDoRefresh and onRefreshBegin.
        refreshLayout.setPtrHandler(this);
    }


    private void setupList(){
        // Must run after initViews, because it attaches the adapter to hospitalList, which
        // initViews looks up.
        page = 1;
        hospitals=new ArrayList<>();
        adapter=new HospitalAdapter(getActivity(),hospitals,this);
        hospitalList.setAdapter(adapter);

        loadData();
    }

    private void loadData(){
        // Joins the three static firstValue selections with commas, province first, so the request
        // reflects whatever was selected at the moment this runs.
        requestParams = SelectedProvince.firstValue + "," + SelectedCity.firstValue + "," + SelectedArea.firstValue;
        // Created lazily, so the repeated calls from onHiddenChanged reuse one presenter.
        if(hospitalPresenter == null){
            hospitalPresenter = new RegionPresenter(this);
        }
        // Empties the list before the request, so rows from an earlier area are not shown while
        // the new answer is pending.
        hospitals.clear();
        adapter.notifyDataSetChanged();
        hospitalPresenter.loadHospitalsByArea(requestParams);
    }

    @Override
    public void showAreaList(List<AreaResponse.ResultBean> data) {

    }

    @Override
    public void showHospitalList(List<HospitalResponse.ResultBean> data) {
        // Stops the pull-to-refresh animation when this result answers a refresh.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        // With page at 1, any rows already present are replaced, so a refresh does not duplicate
        // them.
        if(page==1){
            hospitals.clear();
        }
        hospitals.addAll(data);
        adapter.notifyDataSetChanged();
        // Resets the footer state; the footer row exists only once 20 or more hospitals are
        // listed.
        adapter.setLoadingMore(false);
    }


    @Override
    public void showProvinceList(List<AreaResponse.ResultBean> data) {

    }

    @Override
    public void error(String reason) {
        // The literal is compared first, so a null reason skips the image check and still reaches
        // showDialog.
        if("网络无法连接".equals(reason)){
            if(noNetView.getVisibility()==View.GONE){
                noNetView.setVisibility(View.VISIBLE);
            }
        }
        // A failed refresh must also end the pull-down animation, or the header would stay open.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        showDialog(reason);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_hospital_title_back:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_select_hospital_list,container,false);
        initViews();
        setupList();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.debug(TAG,"onHiddenChanged ");
        // Runs on both hide and show, rebuilding requestParams from the current selections and
        // clearing the list each time.
        loadData();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so the listener is registered at most once while the fragment is
        // in front.
        hospitalList.removeOnScrollListener(scrollListener);

    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onResume() {
        super.onResume();
        hospitalList.addOnScrollListener(scrollListener);

    }


    /**
     * When the list is further down than visibleCount, it first jumps straight to row visibleCount
     * and then animates to row 0, so the smooth scroll covers about one screen. Example: with
     * visibleCount 8 and first visible row 50, it jumps to row 8 and then scrolls to 0. At row 5
     * it only scrolls smoothly.
     */
    public void scrollToTop(){
        LinearLayoutManager layoutManager=(LinearLayoutManager)hospitalList.getLayoutManager();
        int position=layoutManager.findFirstVisibleItemPosition();
        if(position>visibleCount){
            hospitalList.scrollToPosition(visibleCount);
        }
        hospitalList.smoothScrollToPosition(0);
    }

    public void setCallback(SelectCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onHospitalClick(String id, String name, String code) {
        // Sends the hospital id, name, the number 4 and the hospital code; setCallback must have
        // been called before a tap.
        listener.onSelect(id, name, 4,code);
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A refresh may start only when the content is at its top, as judged by the library's
        // default check.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Resets to page 1 so the answer replaces the list, then reuses requestParams from the
        // last loadData. The list is not cleared here, so old rows stay until the answer arrives.
        page = 1;
        scrollToTop();
        hospitalPresenter.loadHospitalsByArea(requestParams);
    }
}
