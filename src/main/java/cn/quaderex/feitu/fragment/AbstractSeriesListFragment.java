/*
 * Shows a paged, pull-to-refresh list of series entities, loaded through a presenter that each
 * subclass supplies from createPresenter. A pull-down resets pageNumber to 1 and asks for 20
 * items, and scrolling near the end asks for the page now in pageNumber. showSeries then replaces
 * or extends seriesList, sets hasMore, and after a fresh load slides in a total-count header that
 * the Handler hides again 1.5 seconds later. Favor changes run through a new
 * SeriesClassifyPresenter that calls back into showSeriesClassify and showSeriesChoiceWithNote.
 * The positions passed in are read as one past the list index, so each lookup uses position - 1.
 */
package cn.quaderex.feitu.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.cache.SearchCache;
import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.adapter.SeriesListAdapter;
import cn.quaderex.feitu.listener.LoadMoreScrollListener;
import cn.quaderex.feitu.listener.Selectable;
import cn.quaderex.feitu.callback.SeriesChoiceView;
import cn.quaderex.feitu.presenter.contract.SeriesStatusView;
import cn.quaderex.feitu.presenter.contract.SearchResultView;
import cn.quaderex.feitu.presenter.impl.SeriesClassifyPresenter;
import cn.quaderex.feitu.presenter.impl.ConfirmNotifyPresenter;
import cn.quaderex.feitu.security.NotifyDialog;
import cn.quaderex.feitu.view.AttentionCancelPanel;
import cn.quaderex.feitu.view.AttentionSelectDialog;
import cn.quaderex.feitu.view.SeriesView;
import cn.quaderex.model.entity.AttentionClassifyModel;
import cn.quaderex.model.entity.Search;
import cn.quaderex.util.EventPoster;
import cn.quaderex.util.StringUtils;
import cn.quaderex.util.ToastUtil;

import com.example.administrator.feituapp.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract  class AbstractSeriesListFragment extends BaseFragment implements SeriesView,
        PtrHandler,
        LoadMoreScrollListener.LoadMoreCallback,
        Selectable,
        SeriesListAdapter.ItemClickListener,
        SeriesChoiceView, SeriesStatusView {

    private static String TAG = AbstractSeriesListFragment.class.getSimpleName();

    /**
     * Inflated only on the first onCreateView and returned again on later calls; it also anchors
     * the favor popups.
     */
    private View contentView;
    protected PtrClassicFrameLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected SeriesListAdapter adapter;
    /**
     * Created once by createPresenter when the view is first inflated; every page request goes
     * through it.
     */
    protected SearchResultView listPresenter;
    /**
     * Replaced by a new SeriesClassifyPresenter before each favor-related request, so only the
     * most recent request's presenter is held.
     */
    private cn.quaderex.feitu.presenter.contract.SeriesView presenter;
    private LinearLayoutManager layoutManager;
    private RecyclerView.OnScrollListener scrollListener;
    private AttentionCancelPanel multiClassifyPopup;
    private AttentionSelectDialog attentionPopup;

    private Context context;
    private TextView totalCountText;
    private View headerView;
    /**
     * Converted in onCreateView from headerHeightDp and headerPaddingDp. The header's top margin
     * runs between -headerHeightPx when hidden and headerPaddingPx when shown.
     */
    private int headerHeightPx;
    private int headerPaddingPx;
    /**
     * Holds the next page to request. onRefreshBegin resets it to 1, and each showSeries result
     * adds one, even when that result is empty.
     */
    private int pageNumber=1;
    private String searchKeyword;
    private String sortType;


    /**
     * Static, so it is shared across instances. The first adapter built while it is 0 gets mode 0,
     * and initRecycler then sets it to 1 for every adapter built later in the process.
     */
    public static int listMode = 0;
    /**
     * Handed to the adapter in initRecycler. The fragment then changes this list in place and
     * notifies the adapter.
     */
    protected List<SeriesEntity> seriesList = new ArrayList<>();



    /**
     * Hides the adapter's loading-more footer and redraws every row. It runs after each load
     * result, whether the load succeeded or failed.
     */
    private void clearSelection() {
        adapter.setLoadingMore(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Ends a running refresh so the pull-down indicator does not stay open. pageNumber is left
     * unchanged, so the next request asks for the same page again.
     */
    @Override
    public void error(String msg) {
            if (refreshLayout.isRefreshing()){
                refreshLayout.refreshComplete();
            }
         clearSelection();
         showDialog(msg);
    }

    /**
     * Animates the header's top margin from headerPaddingPx to -headerHeightPx over 500 ms and
     * sets it GONE at the end. If the conversions give 10 and 70 px, the margin runs from 10 down
     * to -70.
     */
    private void hideHeader() {

        ValueAnimator animator = ValueAnimator.ofInt(headerPaddingPx, -headerHeightPx);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                headerView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // The cast needs headerView's parent to be a LinearLayout. Each frame also forces the
        // bottom margin to 0.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
                int height = (Integer) animator.getAnimatedValue();
                lp.setMargins(lp.leftMargin, height, lp.rightMargin, 0);
                headerView.setLayoutParams(lp);
            }
        });

        animator.start();
    }

    /**
     * The header is made visible before the margin animates back in. When the animation ends,
     * message 1 is queued 1500 ms later, so the header hides itself without further calls.
     */
    private void showHeader() {
        headerView.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(-headerHeightPx, headerPaddingPx);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                handler.sendEmptyMessageDelayed(1, 1500);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
                int height = (Integer) animator.getAnimatedValue();
                lp.setMargins(lp.leftMargin, height, lp.rightMargin, 0);
                headerView.setLayoutParams(lp);
            }
        });
        animator.start();
    }

    // 1 hides the total-count header, 2 shows it
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Queued messages are dropped in onRefreshBegin and onDestroy, so a delayed hide never
            // runs after those points.
            switch (msg.what) {
                case 1:
                    hideHeader();
                    LogUtils.debug("ListFragment","handleMessage"+System.currentTimeMillis());
                    break;
                case 2:
                    showHeader();
                    break;
            }
        }
    };

    /**
     * The load-more scroll listener is only created here; onResume attaches it and onPause
     * detaches it. This fragment is the adapter's scroll and item-click target and the refresh
     * layout's PtrHandler.
     */
    private void initRecycler() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        scrollListener = new LoadMoreScrollListener(layoutManager, this,20);
        adapter = new SeriesListAdapter(getActivity(), seriesList, null,listMode);
        // After the first adapter is built with mode 0, the static flag changes so later adapters
        // use mode 1.
        if (listMode == 0) {
            listMode = 1;
        }
        adapter.setOnScrollListener((Selectable) this);
        adapter.setOnItemClickListener((SeriesListAdapter.ItemClickListener) this);
        recyclerView.setAdapter(adapter);

        refreshLayout.setPtrHandler(this);
        refreshLayout.setLastUpdateTimeRelateObject(this);
    }

    /**
     * Uses the library's default rule, so a pull-to-refresh can start only when the list can be
     * pulled down from its top.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * With isLoadMore false the list is cleared first, so the result replaces it; otherwise the
     * result is appended. Only fresh loads update and show the total-count header.
     */
    @Override
    public void showSeries(List<SeriesEntity> seriesEntity,String content,Boolean isLoadMore) {
        LogUtils.debug(TAG,"loadMoreList  loadMoreList"+seriesEntity.toString());
        if(seriesEntity.size()>0){
            LogUtils.debug("ListFragment","seriesEntity:"+seriesEntity.get(0));
        }
        if (refreshLayout.isRefreshing()){
            refreshLayout.refreshComplete();
        }
        // A refresh sets pageNumber to 1 and its result raises it to 2, so the first load-more
        // after a refresh asks for page 2.
        pageNumber++;
        if (!isLoadMore){
            seriesList.clear();
        }
        int size = seriesEntity.size();
        if (size > 0) {
            seriesList.addAll(seriesEntity);
        }
        // A full page means more may follow: 20 items leaves hasMore true, while 13 items makes it
        // false and stops onLoadMore from requesting more.
        hasMore = size == 20;
        clearSelection();
        int totalCount=0;
        if (!isLoadMore) {
            // Message 2 runs showHeader, and showHeader itself schedules the hide.
            handler.sendEmptyMessage(2);
            // The total is taken from the first entity's count, so an empty result shows 0.
            if (size>0){
                  totalCount = seriesEntity.get(0).getCount();
            }
            String des = String.format(context.getResources().getString(R.string.list_total), totalCount);
            totalCountText.setText(des);
        }

        // A non-empty content string shows a notice dialog. Dismissing the dialog stores false
        // under the flag, which keeps it from showing again. Each time the dialog is shown,
        // ConfirmNotifyPresenter.notifyConfirm is also called.
        if (!StringUtils.isEmpty(content)){
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("notifySP", Context.MODE_PRIVATE);
            // The flag defaults to true when absent: the notice shows until it has been dismissed once.
            boolean notifyNotificate = sharedPreferences.getBoolean("notifyNotificate", true);
            if (notifyNotificate){
                NotifyDialog notifyDialog = new NotifyDialog(getActivity(),R.style.ScheduleExitDialogNoBg);
                notifyDialog.showMessage(content);
                notifyDialog.setListener(new NotifyDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("notifySP", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putBoolean("notifyNotificate",false);
                        edit.commit();
                    }
                });
                SharedPreferences.Editor edit1 = sharedPreferences.edit();
                edit1.putBoolean("notifyNotificate",true);
                edit1.commit();
                new ConfirmNotifyPresenter().notifyConfirm();
            }
        }

    }

    /**
     * The position is one past the list index, so position 1 reads seriesList.get(0).
     */
    @Override
    public void addFavorClassify(String classifyName,int position) {
        SeriesEntity seriesEntity = seriesList.get(position - 1);
        presenter = new SeriesClassifyPresenter(getContext(), this);
        presenter.addFavorClassify(seriesEntity, position, classifyName);
    }

    /**
     * pageNumber is reset even when there is no context and the method returns early. Pending
     * header messages are removed so an earlier delayed hide cannot fire during the new load, and
     * the header stays GONE until showSeries shows it again.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        Log.d("99999","9009909900999900");
        pageNumber=1;
        if (getContext() == null){
            return;
        }
        Search search = SearchCache.getSearch("patient_list_search");
        listPresenter.loadStudies(20, pageNumber, "", search, searchKeyword, sortType, false);
        handler.removeCallbacksAndMessages(null);
        headerView.setVisibility(View.GONE);



    }

    /**
     * Gates refreshViewIfNeeded; while it is true, each call schedules an auto-refresh.
     */
    boolean needFlushView =true;

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        LogUtils.debug(TAG, "ListFragment onRefreshBegin LoadMore");
        // Requests only when the adapter reports it can load more and the last page was full. The
        // footer row is switched to its loading state before the request is sent.
        if (adapter.canLoadMore() && hasMore) {
            adapter.setLoadingMore(true);
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
            if (getContext() == null){
                return;
            }
            Search search = SearchCache.getSearch("patient_list_search");
            listPresenter.loadStudies(20, pageNumber, "", search, searchKeyword, sortType, true);
        }

    }

    /**
     * Starts true so the first load-more is allowed before any result has arrived.
     */
    private boolean hasMore = true;

    /**
     * Reloads the entity's favor classifies; the presenter then answers through
     * showSeriesClassify.
     */
    @Override
    public void onFavorChanged(boolean isFavor, SeriesEntity seriesEntity, int position) {
        loadEntityDetail(seriesList.get(position - 1), position);
    }

    /**
     * Picks one of three paths from the entity's comma-separated favor ids. With no ids, a fresh
     * select dialog opens with nothing preselected. With one id, such as "5", the favor is updated
     * directly with an empty id string. With two or more ids, such as "3,7", the cancel panel
     * opens with both ids preselected.
     */
    @Override
    public void showSeriesClassify(final SeriesEntity seriesEntity, final int position, List<AttentionClassifyModel> models) {
        if (StringUtils.isEmpty(seriesEntity.getFavorClassifyIds())) {
            // Only one select dialog is kept open; an earlier one is dismissed first.
            if (attentionPopup != null) {
                attentionPopup.dismiss();
                attentionPopup = null;
            }

            attentionPopup = new AttentionSelectDialog(getContext(), contentView, position);
            attentionPopup.setData(models);
            ArrayList<String> ids = new ArrayList<>();

            attentionPopup.setPresenter(this);
            attentionPopup.show2(ids,false);
            return;
        }
        if (seriesEntity.getFavorClassifyIds().split(",").length < 2) {
            presenter = new SeriesClassifyPresenter(getContext(), this);
            presenter.updateFavorStudy(seriesEntity, position, "",false);
        } else {
            multiClassifyPopup = new AttentionCancelPanel(getContext(), contentView, position);
            multiClassifyPopup.setModels(models);
            List<String> ids = Arrays.asList(seriesEntity.getFavorClassifyIds().split(","));
            multiClassifyPopup.setPresenter(this);
            multiClassifyPopup.showPanel(ids,false);
        }
    }

    /**
     * Sets the favor flag to 1 when classifyIds is non-empty and to 0 when it is empty, then
     * stores the entity back at position - 1. An event carrying the study uuid and ids lets other
     * listeners sync, and the toast text depends on isAdd.
     */
    @Override
    public void showSeriesChoiceWithNote(SeriesEntity entity, int position, String classifyIds,Boolean isAdd) {
        entity.setFavorClassifyIds(classifyIds);
        if (StringUtils.isEmpty(classifyIds)) {
            entity.setFavor(0);
        } else {
            entity.setFavor(1);
        }

        seriesList.set(position - 1, entity);
        // The list is refilled through a temporary copy, so the object the adapter holds keeps the
        // same contents.
        List<SeriesEntity> toSetList = new ArrayList<>();
        toSetList.addAll(seriesList);
        seriesList.clear();
        seriesList.addAll(toSetList);
        EventPoster.postFavorChanged(entity.getFavor() == 1, entity.getStudyUuid(), entity.getFavorClassifyIds());
        adapter.notifyDataSetChanged();
        if (isAdd){
            ToastUtil.showToast(getActivity(),"收藏成功");
        }else {
            ToastUtil.showToast(getActivity(),"取消收藏成功");
        }

    }

    /**
     * Called from the select dialog or cancel panel with the chosen ids; the entity is read at
     * position - 1.
     */
    @Override
    public void updateFavorStudy(String classifyIds, int position, Boolean isAdd) {
        presenter = new SeriesClassifyPresenter(getContext(), this);
        SeriesEntity seriesEntity = seriesList.get(position - 1);
        presenter.updateFavorStudy(seriesEntity, position, classifyIds,isAdd);
    }

    /**
     * The parameter is a single entity and hides the field of the same name.
     */
    private void loadEntityDetail(SeriesEntity seriesList, int position) {
        presenter = new SeriesClassifyPresenter(getContext(), this);
        presenter.loadFavorClassifies(seriesList, position);
    }

    /**
     * Does the same work as loadEntityDetail, reached through the SeriesChoiceView interface.
     */
    @Override
    public void showSeriesChoice(SeriesEntity entity, int position) {
        presenter = new SeriesClassifyPresenter(getContext(), this);
        presenter.loadFavorClassifies(entity, position);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * The pixel sizes are recomputed on every call. A kept contentView is first removed from its
     * old parent, because a view can have only one parent. Otherwise the view is inflated, the
     * presenter is created, the views are found and the recycler is set up, all once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        headerHeightPx = DensityUtils.dp2px(getContext(), headerHeightDp);
        headerPaddingPx = DensityUtils.dp2px(getContext(), headerPaddingDp);
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            contentView = inflater.inflate(R.layout.fragment_list, container, false);
            listPresenter=createPresenter();
            refreshLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.fragment_list_frame);
            recyclerView = (RecyclerView) contentView.findViewById(R.id.fragment_list_view);
            headerView = contentView.findViewById(R.id.ll_header);
            totalCountText = (TextView) contentView.findViewById(R.id.tv_total_count);
            initRecycler();
        }

        // Reassigned on every call; showSeries uses it to read the total-count string resource.
        context = getActivity();
        return contentView;
    }

    /**
     * Removes queued header messages so none run after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Does nothing before the view exists. Otherwise it posts autoRefresh 150 ms later, which
     * leads to onRefreshBegin.
     */
    public void refreshViewIfNeeded(){
        LogUtils.debug(TAG,"onFragmentLoad--isNeedFlushView"+needFlushView);
        if (needFlushView ) {
            if (refreshLayout != null) {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                }, 150);
            }

        }
    }
    /**
     * Detaching here and attaching in onResume keeps one registration, and only while the fragment
     * is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.addOnScrollListener(scrollListener);

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Called once, on first inflation. Its result receives each loadStudies call with a page size
     * of 20.
     */
    protected abstract SearchResultView createPresenter();



    /**
     * Field initializers run at construction, so these dp values are already set when onCreateView
     * converts them.
     */
    private float headerHeightDp = 35;
    private float headerPaddingDp = 5;
}
