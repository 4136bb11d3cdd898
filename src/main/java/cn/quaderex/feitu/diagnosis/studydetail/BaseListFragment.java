/*
 * Fragment base for a paged, pull-to-refresh list of series entries whose rows come from a
 * presenter that each subclass supplies through createPresenter. getRootView builds and wires the
 * views on first call. Pulling down or calling setFilterAndRefresh resets to page 1, and scrolling
 * to the end asks for the next page; both send a page size of 20, the page index and the current
 * filter. The presenter answers through showSeriesList or error. A refresh result also slides a
 * total-count banner in, and the handler slides it out 1.5 s later.
 */
package cn.quaderex.feitu.diagnosis.studydetail;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.adapter.CommentListAdapter;
import cn.quaderex.feitu.presenter.impl.ConfirmNotifyPresenter;
import cn.quaderex.feitu.view.callback.SeriesListView;
import cn.quaderex.feitu.presenter.contract.ResultCallbackView;
import cn.quaderex.feitu.security.NotifyDialog;
import cn.quaderex.util.StringUtils;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.example.administrator.feituapp.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment implements SeriesListView, PtrHandler,
        OnItemClickListener, OnLoadMoreListener {
    private final static String TAG = BaseListFragment.class.getSimpleName();

    /**
     * Created in initViews, so it stays null until getRootView has run once.
     */
    private CommentListAdapter adapter;

    protected PtrClassicFrameLayout refreshLayout;

    private RecyclerView recyclerView;

    private View headerView;

    private TextView totalCountView;

    private ResultCallbackView presenter;

    private View progressView;

    private View normalView;


    /**
     * Banner size in dp; initViews converts both to pixels for the margin animations.
     */
    private float headerHeightDp = 35;
    private float topMarginDp = 5;


    /**
     * 当前的请求页数
     */
    private int pageIndex = 1;

    /**
     * 最后检查时间，分页模式时如需需要。会在列表刷新时更新
     */
    private String lastStudyTime;

    /**
     * Handed to the adapter constructor in initViews and exposed through getSeriesList.
     */
    private List<SeriesEntity> seriesList = new ArrayList<>();

    /**
     * Sent unchanged with every presenter request; setFilterAndRefresh replaces it and starts a
     * reload.
     */
    protected T filter;
    private View rootView;


    /**
     * Pixel forms of the dp fields above. The banner is hidden by pushing its top margin to
     * -headerHeight, which moves it a full height above its slot.
     */
    private int headerHeight;
    private int headerTopMargin;
    // 1：收起总数提示，2：展开总数提示
    private Handler handler = new Handler() {

        // Both onDestroy and onRefreshBegin clear this queue, so a pending hide cannot run after
        // the fragment is gone or during a new refresh.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideHeader();
                    LogUtils.debug("ListFragment", "handleMessage" + System.currentTimeMillis());
                    break;
                case 2:
                    showHeader();
                    break;
            }
        }
    };

    /**
     * Runs only when rootView is null, so each fragment instance inflates and wires its views
     * once. Callers that use refreshLayout, adapter or headerView need getRootView to have been
     * called first.
     */
    private void initViews() {

        rootView = View.inflate(getContext(), R.layout.fragment_list, null);

        headerHeight = DensityUtils.dpToPx(getContext(), headerHeightDp);
        headerTopMargin = DensityUtils.dpToPx(getContext(), topMarginDp);
        recyclerView = rootView.findViewById(R.id.fragment_list_view);

        refreshLayout = rootView.findViewById(R.id.fragment_list_frame);

        headerView = rootView.findViewById(R.id.ll_header);

        totalCountView = rootView.findViewById(R.id.tv_total_count);
        normalView = rootView.findViewById(R.id.ll_normal);
        progressView = rootView.findViewById(R.id.rl_progress);

        // Starts in the loading state; showSeriesList or error swaps to the normal view.
        normalView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommentListAdapter(R.layout.layout_comment_imgitem, seriesList);
        recyclerView.setAdapter(adapter);
        // Item clicks and load-more go to this fragment. Pull gestures reach checkCanDoRefresh and
        // onRefreshBegin.
        adapter.setOnItemClickListener(this);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        refreshLayout.setPtrHandler(this);
        refreshLayout.setLastUpdateTimeRelateObject(this);


    }

    /**
     * Example: with headerTopMargin 10 and headerHeight 70, the top margin runs from 10 to -70
     * over 500 ms. The banner is set to GONE only when the animation ends, so it stays visible
     * while it slides out.
     */
    private void hideHeader() {
        ValueAnimator animator = ValueAnimator.ofInt(headerTopMargin, -headerHeight);
        animator.setDuration(500);
        animator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                headerView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cast holds only while the banner's parent is a LinearLayout; any other
                // parent throws ClassCastException here.
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
                int margin = (int) animation.getAnimatedValue();
                // Only the top margin is animated. The side margins are kept and the bottom margin
                // is forced to 0.
                linearLayoutParams.setMargins(linearLayoutParams.leftMargin, margin, linearLayoutParams.rightMargin, 0);
                headerView.setLayoutParams(linearLayoutParams);
            }
        });
        animator.start();
    }

    private void showHeader() {

        // Made visible before animating, because hideHeader leaves it GONE and a GONE view would
        // slide in unseen.
        headerView.setVisibility(View.VISIBLE);

        ValueAnimator animator = ValueAnimator.ofInt(-headerHeight, headerTopMargin);
        animator.setDuration(500);
        animator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Auto-hide starts only after the slide-in finishes. The banner takes 500 ms to
                // enter, stays 1500 ms, then takes 500 ms to leave.
                handler.sendEmptyMessageDelayed(1, 1500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
                int margin = (int) animation.getAnimatedValue();
                linearLayoutParams.setMargins(linearLayoutParams.leftMargin, margin, linearLayoutParams.rightMargin, 0);
                headerView.setLayoutParams(linearLayoutParams);
            }
        });
        animator.start();
    }


    public List<SeriesEntity> getSeriesList() {
        return seriesList;
    }


    @Override
    public void onLoadMore() {
        // Requests 20 rows of the current pageIndex in append mode (false). The index only
        // advances in showSeriesList, so a failed load retries the same page next time.
        presenter.onResult(20, pageIndex, lastStudyTime, filter, false);
    }

    @Override
    public void error(String error) {
        // Leaves the loading state and stops any refresh spinner. pageIndex and the list stay as
        // they were.
        super.error(error);
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
        }

        if (normalView.getVisibility() == View.GONE) {
            normalView.setVisibility(View.VISIBLE);
        }

        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending show/hide messages so the handler cannot animate views after the fragment
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    public abstract ResultCallbackView createPresenter();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Obtained here rather than in initViews, so a refresh or load-more that runs before
        // onViewCreated has no presenter to call.
        presenter = createPresenter();
    }

    public CommentListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Lazily builds the view tree.
     */
    public View getRootView() {
        if (rootView == null) {
            initViews();
        }
        return rootView;
    }

    /**
     * Any refresh still running is closed first so that autoRefresh can start a new cycle. That
     * cycle reaches onRefreshBegin, which fetches page 1 with the new filter.
     */
    public void setFilterAndRefresh(T newFilter) {
        filter = newFilter;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        refreshLayout.autoRefresh(true);
    }

    public void setHeaderView(View header) {
        // These header views belong to the adapter's list and are separate from the total-count
        // banner.
        adapter.setHeaderView(header);
    }

    public void removeHeader(View headerView) {
        adapter.removeHeaderView(headerView);
    }

    @Override
    public void showSeriesList(List<SeriesEntity> list, String notifyMessage, Boolean isRefresh) {
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
        }

        if (normalView.getVisibility() == View.GONE) {
            normalView.setVisibility(View.VISIBLE);
        }

        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }

        // Advances after both refresh and append. A refresh of page 1 leaves pageIndex at 2, so
        // the next load-more asks for page 2.
        pageIndex++;
        if (isRefresh) {
            // Scrolls to the top before replacing the rows so the new first page is shown from its
            // start.
            recyclerView.scrollToPosition(0);
            adapter.setList(list);
        } else {
            adapter.addData(list);
        }


        LogUtils.debug(TAG, "list.size():" + list.size());
        // A page shorter than the 20 requested is taken as the last one. For example, 13 rows ends
        // load-more, and 20 rows leaves it open.
        if (list.size() < 20)
            adapter.getLoadMoreModule().loadMoreEnd();
        else
            adapter.getLoadMoreModule().loadMoreComplete();

        // Only DiagnosisReceiverSearchFragment instances keep a cursor: the study time of the last
        // row. For other subclasses lastStudyTime stays null in every load-more request.
        if(this instanceof DiagnosisReceiverSearchFragment){
            if (list != null && list.size() > 0) {
                lastStudyTime = list.get(list.size() - 1).getStudyTime();
            } else {
                lastStudyTime = null;
            }
        }

        if (isRefresh) {

            // Goes through the handler so the slide-in runs from the message queue, like the
            // delayed hide.
            handler.sendEmptyMessage(2);


            int total;

            if (list.size() > 0) {
                SeriesEntity temp = list.get(0);

                // The total shown is the larger of the first row's totalCount and count. Example:
                // totalCount 0 and count 15 gives 15, and an empty page gives 0.
                if (temp.getTotalCount() < temp.getCount()) {
                    total = temp.getCount();
                } else {
                    total = temp.getTotalCount();
                }

            } else {
                total = 0;
            }
            Context context = getContext();
            if (context != null) {
                Resources resources = context.getResources();
                // The string resource needs one integer placeholder. Without resources the format
                // "0" prints 0 whatever the total is.
                String format = resources != null ? resources.getString(R.string.list_total) : "0";
                String tips = String.format(format, total);
                totalCountView.setText(tips);
            }
        }
        if (!StringUtils.isEmpty(notifyMessage)) {

            // getActivity() is used without a null check, so this path needs the fragment to be
            // attached.
            SharedPreferences sharedpreferences = getActivity().getSharedPreferences("notifySP", Context.MODE_PRIVATE);

            // An absent key reads as false, and the dialog appears only when the stored value is
            // false.
            Boolean hasNotificate = sharedpreferences.getBoolean("notifyNotificate", false);

            if (!hasNotificate) {
                NotifyDialog dialog = new NotifyDialog(getActivity(), R.style.ScheduleExitDialogNoBg);

                dialog.showMessage(notifyMessage);

                dialog.setListener(new NotifyDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("notifySP", Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putBoolean("notifyNotificate", false);
                        editor.commit();
                    }
                });

                // The flag is written true right after the dialog is set up. Later results with a
                // message skip the dialog until something writes the flag back to false.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean("notifyNotificate", true);
                editor.commit();

                // A local ConfirmNotifyPresenter, separate from the list presenter field, sends
                // the confirmation each time the dialog is shown.
                ConfirmNotifyPresenter presenter = new ConfirmNotifyPresenter();

                presenter.notifyConfirm();
            }
        }
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Lets the pull start only when the list content can be pulled down, which the library
        // decides from the content view's scroll position.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        LogUtils.debug(TAG, "onRefreshBegin");
        // The refresh asks for page 1 with a null time cursor and refresh mode true. Pending
        // banner messages are cleared and the banner is hidden at once, so the result's slide-in
        // starts from a hidden state.
        pageIndex = 1;
        presenter.onResult(20, pageIndex, null, filter, true);
        handler.removeCallbacksAndMessages(null);
        headerView.setVisibility(View.GONE);
    }

}
