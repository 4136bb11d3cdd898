/*
 * Runs a paged, pull-to-refresh list of SeriesEntity items and lets the user mark them as
 * favorites under classifications. getRootView builds the views lazily, and a subclass supplies
 * the presenter through createPresenter. Setting a query param starts an auto refresh, and
 * onRefreshBegin asks the presenter for page 1. Load-more asks for later pages using pageIndex and
 * the lastStudyTime cursor, and every result comes back through showSeriesSearchResult. Favorite
 * actions build a SeriesClassifyPresenter, which calls back into showSeriesClassify or
 * showSeriesChoiceWithNote. Those callbacks edit seriesList, the same list object the adapter
 * displays.
 */
package cn.quaderex.feitu.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.activity.PatientInfoActivity;
import cn.quaderex.feitu.activity.pacs.CloudPacsStudyDetailsActivity;
import cn.quaderex.feitu.adapter.CommentListAdapter;
import cn.quaderex.feitu.report.CloudPacsStudyListFragment;
import cn.quaderex.feitu.callback.SeriesChoiceView;
import cn.quaderex.feitu.callback.SeriesSearchView;
import cn.quaderex.feitu.presenter.impl.ConfirmNotifyPresenter;
import cn.quaderex.feitu.presenter.impl.SeriesClassifyPresenter;
import cn.quaderex.feitu.presenter.contract.ResultCallbackView;
import cn.quaderex.feitu.presenter.contract.SeriesStatusView;
import cn.quaderex.feitu.presenter.contract.SeriesView;
import cn.quaderex.feitu.security.NotifyDialog;
import cn.quaderex.feitu.view.AttentionCancelPanel;
import cn.quaderex.feitu.view.AttentionSelectDialog;
import cn.quaderex.model.entity.AttentionClassifyModel;
import cn.quaderex.util.EventPoster;
import cn.quaderex.util.StringUtils;
import cn.quaderex.util.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.example.administrator.feituapp.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * des:base页面
 */
public abstract class BaseListFragment<T> extends BaseFragment
    implements SeriesSearchView, PtrHandler, OnLoadMoreListener,
  OnItemClickListener,
  CommentListAdapter.OnFavorClickListener, SeriesChoiceView, SeriesStatusView {
  private static final String TAG = BaseListFragment.class.getSimpleName();
  /**
   * The header size and offset are given in dp here and converted to pixels in initView, where
   * they become the animation endpoints.
   */
  private float headerHeightDp = 35.0f;
  private float headerOffsetDp = 5.0f;
  private int headerHeight;
  private int headerOffset;
  private CommentListAdapter adapter;
  private View rootView;
  private RecyclerView recyclerView;
  /**
   * 帧布局
   */
  protected PtrClassicFrameLayout refreshLayout;
  /**
   * 头布局
   */
  private View headerLayout;
  /**
   * 显示图像数量的TextView
   */
  private TextView totalCountText;

  /**
   * Passed unchanged to the presenter on every refresh and load-more request.
   */
  protected T queryParam;
  /**
   * The next page to request. Refresh resets it to 1, and every delivered result adds one.
   */
  private int pageIndex = 1;
  /**
   * A paging cursor holding the study time of the last item received. It is null before the first
   * result and after an empty page.
   */
  private String lastStudyTime;
  /**
   * 正常显示的页面
   */
  private View normalLayout;
  /**
   * 页面 加载效果
   */
  private View progressLayout;
  /**
   * Changes how the header total is computed and is also passed on to PatientInfoActivity.
   */
  private boolean selectMode;
  private ResultCallbackView presenter;
  // 收藏分类弹窗
  private AttentionSelectDialog classifyDialog;
  //已经收藏的分类弹窗
  private AttentionCancelPanel multiClassifyDialog;
  /**
   * Replaced with a fresh SeriesClassifyPresenter on every favorite action, so it only ever refers
   * to the most recent request.
   */
  private SeriesView favorPresenter;

  /**
   * This list object is handed to the adapter's constructor, so edits made to it here change what
   * the adapter shows.
   */
  private List<SeriesEntity> seriesList = new ArrayList<>();
  /**
   * Scratch buffer used only by showSeriesChoiceWithNote to rebuild seriesList in place.
   */
  private List<SeriesEntity> tempList = new ArrayList<>();
  // 1:隐藏头布局 2:显示头布局
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Message 2 is sent on a refreshed result. Message 1 follows 1500 ms after the show
      // animation ends, so the header hides itself automatically.
      switch (msg.what) {
        case 1:
          hideHeader();
          LogUtils.debug("ListFragment", "handleMessage" + System.currentTimeMillis());
          break;
        case 2:
          showHeader();
          break;
        default:
          break;
      }
    }
  };

  /**
   * Starts with the progress layout visible and the list hidden, until the first result or error
   * arrives. The adapter, load-more, item-click, pull-to-refresh and favor listeners are all
   * routed back to this fragment.
   */
  private void initView() {
    rootView = View.inflate(getContext(), R.layout.fragment_list, null);
    headerHeight = DensityUtils.dp2px(getContext(), headerHeightDp);
    headerOffset = DensityUtils.dp2px(getContext(), headerOffsetDp);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_list_view);
    refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.fragment_list_frame);
    headerLayout = rootView.findViewById(R.id.ll_header);
    totalCountText = (TextView) rootView.findViewById(R.id.tv_total_count);
    normalLayout = rootView.findViewById(R.id.ll_normal);
    progressLayout = rootView.findViewById(R.id.rl_progress);
    normalLayout.setVisibility(View.GONE);
    progressLayout.setVisibility(View.VISIBLE);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    adapter = new CommentListAdapter(R.layout.layout_comment_imgitem,this.seriesList) ;
    this.recyclerView.setAdapter(this.adapter);
    // 设置加载更多的 等到数据后执行
    adapter.getLoadMoreModule().setOnLoadMoreListener(this);
    adapter.setOnItemClickListener(this);
    refreshLayout.setPtrHandler(this);
    refreshLayout.setLastUpdateTimeRelateObject(this);
    this.adapter.setFavorListener(this);
  }

  /**
   * 隐藏头布局
   */
  private void hideHeader() {
    // Slides the header up by animating its top margin from headerOffset (5dp) down to
    // -headerHeight (-35dp), so it moves fully out of view over 500 ms.
    ValueAnimator hideHeaderValue = ValueAnimator.ofInt(this.headerOffset, -this.headerHeight);
    hideHeaderValue.setDuration(500);
    hideHeaderValue.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {

      }

      @Override public void onAnimationEnd(Animator animation) {
        // The header is set to GONE only once the slide finishes, so the movement stays visible.
        headerLayout.setVisibility(View.GONE);
      }

      @Override public void onAnimationCancel(Animator animation) {

      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
    hideHeaderValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        LinearLayout.LayoutParams params =
            (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        int value = (int) animation.getAnimatedValue();
        // Only the top margin follows the animation; the bottom margin is forced to 0 on each
        // frame.
        params.setMargins(params.leftMargin, value, params.rightMargin, 0);
        headerLayout.setLayoutParams(params);
      }
    });
    hideHeaderValue.start();
  }

  /**
   * 显示头布局
   */
  private void showHeader() {
    // Made visible before animating, because hideHeader or onRefreshBegin may have left it GONE.
    headerLayout.setVisibility(View.VISIBLE);
    // This is the reverse of hideHeader, moving the top margin from -35dp back to 5dp.
    ValueAnimator showHeaderValue = ValueAnimator.ofInt(-headerHeight, headerOffset);
    showHeaderValue.setDuration(500);
    showHeaderValue.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {

      }

      @Override public void onAnimationEnd(Animator animation) {
        // Schedules the hide, so the header is on screen for about 0.5 s sliding in, 1.5 s resting
        // and 0.5 s sliding out.
        handler.sendEmptyMessageDelayed(1, 1500);
      }

      @Override public void onAnimationCancel(Animator animation) {

      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
    showHeaderValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        LinearLayout.LayoutParams params =
            (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        int value = (int) animation.getAnimatedValue();
        params.setMargins(params.leftMargin, value, params.rightMargin, 0);
        headerLayout.setLayoutParams(params);
      }
    });
    showHeaderValue.start();
  }

  /**
   * 获取数据集合
   *
   * @return
   */
  public List<SeriesEntity> getSeriesList() {
    return this.seriesList;
  }

  /**
   * 设置是否可选择
   *
   * @param isSelect
   */
  public void setSelectMode(boolean isSelect) {
    // Only a true value touches the adapter, setting its status display to false. Passing false
    // changes just the flag.
    selectMode = isSelect;
    if (isSelect) {
      adapter.setShowStatus(!isSelect);
    }
  }

  /**
   * 请求失败
   *
   * @param error
   */
  @Override public void error(String error) {
    // Puts the page back into its normal state after a failed request. It swaps the progress
    // layout for the list, closes any pull-to-refresh in progress and marks a pending load-more as
    // failed.
    super.error(error);
    if (progressLayout.getVisibility() == View.VISIBLE) {
      progressLayout.setVisibility(View.GONE);
    }
    if (normalLayout.getVisibility() == View.GONE) {
      normalLayout.setVisibility(View.VISIBLE);
    }
    if (refreshLayout.isRefreshing()) {
      refreshLayout.refreshComplete();
    }
    if (adapter.getLoadMoreModule().isLoading()) {
      adapter.getLoadMoreModule().loadMoreFail();
    }
  }

  /**
   * 显示加载
   *
   * @param isShow
   */
  public void showLoading(boolean isShow) {
    if (isShow) {
      normalLayout.setVisibility(View.GONE);
      progressLayout.setVisibility(View.VISIBLE);
    } else {
      normalLayout.setVisibility(View.VISIBLE);
      progressLayout.setVisibility(View.GONE);
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Drops pending header show and hide messages so they cannot run against views after the
    // fragment is destroyed.
    this.handler.removeCallbacksAndMessages(null);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The presenter exists only from this point on. onRefreshBegin and onLoadMore call it
    // directly.
    presenter = createPresenter();
    LogUtils.debug(TAG, "onViewCreated");
  }

  public abstract ResultCallbackView createPresenter();

  /**
   * 获取Adapter
   *
   * @return
   */
  public CommentListAdapter getAdapter() {
    return adapter;
  }

  /**
   * 获取根布局
   *
   * @return
   */
  public View getRootView() {
    if (rootView == null) {
      // Views and the adapter are built on first access. Methods that use adapter, refreshLayout
      // or the other layouts need this call to have happened first.
      initView();
    }
    return rootView;
  }

  /**
   * 列表为空时显示的布局
   */
  public void setEmptyViewLayout(int layoutResId) {
    adapter.setEmptyView(layoutResId);
  }

  /**
   * 设置Adapter的显示状态
   *
   * @param statusCode
   */
  public void setAdapterState(int statusCode) {
    adapter.setMode(statusCode);
  }

  /**
   * 设置上拉加载更多的状态
   *
   * @param isEnd
   */
  public void setFooterState(boolean isEnd) {
    if (isEnd) {
      // True is passed to the adapter as mode 1 and false as mode 0, through the same setMode call
      // that setAdapterState uses.
      adapter.setMode(1);
    } else {
      adapter.setMode(0);
    }
  }

  @Override public void addFavorClassify(String classifyName, int position) {

    // The position indexes seriesList, so it has to match an item currently in the list.
    SeriesEntity series  = this.seriesList.get(position);
    favorPresenter = new SeriesClassifyPresenter(getContext(),this) ;
    favorPresenter.addFavorClassify(series, position,classifyName);

  }

  /**
   * 设置Adapter的showStatus
   *
   * @param enable
   */
  public void setAdapterEnabled(boolean enable) {
    adapter.setShowStatus(enable);
  }

  /**
   * 设置查询参数
   *
   * @param param
   */
  public void setQueryParam(T param) {
    queryParam = param;
    // Any refresh already in progress is closed first, so that autoRefresh starts a new one, and
    // onRefreshBegin runs again with the new param.
    if (refreshLayout.isRefreshing()) {
      LogUtils.debug(TAG, "isRefreshing");
      refreshLayout.refreshComplete();
    }
    refreshLayout.autoRefresh(true);
  }

  @Override public void onLoadMore() {
    // Requests 20 items for the current pageIndex after lastStudyTime. The final false flag makes
    // the result be appended instead of replacing the list.
    presenter.onResult(20, pageIndex, lastStudyTime, queryParam, false);
  }

  /**
   * 设置header
   *
   * @param header
   */
  public void setHeaderView(View header) {
    adapter.setHeaderView(header, 0, LinearLayout.VERTICAL);
  }

  /**
   * 返回查询结果
   *
   * @param seriesEntityList
   * @param isRefresh
   */
  @Override public void showSeriesSearchResult(List<SeriesEntity> seriesEntityList, String notice,
      Boolean isRefresh) {
    if (progressLayout.getVisibility() == View.VISIBLE) {
      progressLayout.setVisibility(View.GONE);
    }
    if (normalLayout.getVisibility() == View.GONE) {
      normalLayout.setVisibility(View.VISIBLE);
    }
    if (refreshLayout.isRefreshing()) {
      refreshLayout.refreshComplete();
    }
    // Refreshes also increment the page, so after a page-1 refresh the next load-more asks for
    // page 2.
    pageIndex += 1;
    LogUtils.debug(TAG, "mAdapter.getData() == list:" + (adapter.getData() == seriesEntityList));
    // A refresh scrolls to the top and replaces the data. A load-more appends to it.
    if (isRefresh) {
      // 滚到回头部
      recyclerView.scrollToPosition(0);
      adapter.setList(seriesEntityList);
    } else {
      adapter.addData(seriesEntityList);
    }
    LogUtils.debug(TAG, "list.size():" + seriesEntityList.size());
    // A page shorter than 20 ends paging; 13 items, for example, calls loadMoreEnd. Exactly 20
    // keeps load-more open, so a following empty page is what then ends it.
    if (seriesEntityList.size() < 20) {
      adapter.getLoadMoreModule().loadMoreEnd();
    } else {
      adapter.getLoadMoreModule().loadMoreComplete();
    }

    if (seriesEntityList.size() > 0) {
      // The cursor advances to the last item's study time, which is sent with the next load-more.
      lastStudyTime = seriesEntityList.get(seriesEntityList.size() - 1).getStudyTime();
    } else {
      lastStudyTime = null;
    }
    if (isRefresh) {
      handler.sendEmptyMessage(2);
      // In select mode the total is the number of items returned, so 15 items shows 15. Otherwise
      // it is the count carried by the first item. An empty result shows 0.
      int total = 0;
      if (seriesEntityList.size() > 0) {
        SeriesEntity seriesEntity = seriesEntityList.get(0);
        total = selectMode ? seriesEntityList.size() : seriesEntity.getCount();
      }
      Context context = getContext();
      if (context != null) {
        Resources resources = context.getResources();
        // If resources are null, the format string is "0" and the total is ignored.
        String seriesTotal =
            (String.format(resources != null ? resources.getString(R.string.list_total) : "0",
                total));
        totalCountText.setText(seriesTotal);
      }
    }

    if (!StringUtils.isEmpty(notice)) { //判断notice是否为空
      // The notice is shown unless the stored flag is false. The flag defaults to true and is
      // written as true again before showing, and dismissing the dialog sets it to false.
      SharedPreferences preferences = getActivity().getSharedPreferences("notifySP", 0);
      Boolean shouldPrompt =
          preferences.getBoolean("notifyNotificate", true);
      if (shouldPrompt) {
        NotifyDialog notifyDialog =
            new NotifyDialog(getActivity(), R.style.ScheduleExitDialogNoBg);
        notifyDialog.showMessage(notice);
        notifyDialog.setListener(new NotifyDialog.DismissListener() {
          @Override public void onDismiss() {
            SharedPreferences registerSP =
                getActivity().getSharedPreferences("notifySP", Context.MODE_PRIVATE);
            SharedPreferences.Editor notofyEdit = registerSP.edit();
            notofyEdit.putBoolean("notifyNotificate", false);
            notofyEdit.commit();//提交
          }
        });
        SharedPreferences.Editor shouldPromptEndit = preferences.edit();
        shouldPromptEndit.putBoolean("notifyNotificate", true);
        shouldPromptEndit.commit();
        // Called once for each time the notice dialog is shown.
        new ConfirmNotifyPresenter().notifyConfirm();
      }
    }
  }

  @Override
  public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
    // A pull is allowed only when the list content is at its top, as decided by the
    // pull-to-refresh library's default check.
    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
  }

  @Override public void onRefreshBegin(PtrFrameLayout frame) {
    LogUtils.debug(TAG, "onRefreshBegin");
    // Resets paging so the request starts from page 1 with no cursor. The final true flag makes
    // the result replace the list.
    pageIndex = 1;
    lastStudyTime = null;
    presenter.onResult(20, 1, null, queryParam, true);
    // Cancels pending header show and hide messages and hides the header at once. The refreshed
    // result then sends its own show message.
    handler.removeCallbacksAndMessages(null);
    headerLayout.setVisibility(View.GONE);
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    // The CloudPacsStudyListFragment subclass opens study details. Every other list opens patient
    // info and passes selectMode and the adapter's status flag.
    if (this instanceof CloudPacsStudyListFragment) {
      CloudPacsStudyDetailsActivity.startMySelf(this,
          ((CommentListAdapter) adapter).getItem(position));
    } else {
      boolean isTemplate = this.adapter.isShowStatus();
      PatientInfoActivity.startFromFragment(this, ((CommentListAdapter) adapter).getItem(position)
          , null, this.selectMode, true, isTemplate, true);
    }
  }


  @Override
  public void onFavorClick(boolean isEnable, SeriesEntity entity, int position) {
    // The isEnable argument is not used; the click only starts loading the classifications for
    // this entity.
    favorPresenter = new SeriesClassifyPresenter(getContext(),this) ;
    favorPresenter.loadFavorClassifies(entity, position);
  }

  @Override
  public void showSeriesClassify(SeriesEntity entity, int position , List<AttentionClassifyModel> list) {
    Log.d("-------", "-----------------" + String.valueOf(position));
    // An empty id string opens the selection dialog, replacing any dialog left open. A single id
    // is removed directly with an empty id string. Two or more ids, such as "3,7", open the cancel
    // panel with ["3","7"].
    boolean isNotFavored = StringUtils.isEmpty(entity.getFavorClassifyIds()) ;
    if (isNotFavored) {
      if (classifyDialog != null){
        classifyDialog.dismiss() ;
        classifyDialog = null ;
      }
      classifyDialog = new AttentionSelectDialog(getContext(), rootView , position) ;
      classifyDialog.setData(list) ;

      ArrayList<String> boxModels =  new ArrayList<String>() ;
      classifyDialog.setPresenter(this) ;
      classifyDialog.show2(boxModels ,false)  ;
    } else {

      String[] ids = entity.getFavorClassifyIds().split(",") ;
      if (ids.length < 2) {  // 收藏一个分类
        favorPresenter = new SeriesClassifyPresenter(getContext(),this) ;
        favorPresenter.updateFavorStudy(entity, position, "",false);
      } else {// 收藏两个及以上分类
        multiClassifyDialog = new AttentionCancelPanel(getContext(), rootView , position) ;
        multiClassifyDialog.setModels(list);
        List<String>  strings  = Arrays.asList(entity.getFavorClassifyIds().split(","));
        multiClassifyDialog.setPresenter(this) ;
        multiClassifyDialog.showPanel(strings ,false)  ;
      }
    }
  }
  @Override
  public void showSeriesChoiceWithNote (SeriesEntity entity ,int index , String classifyIds ,Boolean isAdd) {
    // The favorite flag follows classifyIds: empty or null sets 0, anything else sets 1.
    entity.setFavorClassifyIds(classifyIds);
    if (StringUtils.isEmpty(classifyIds)) {
      entity.setFavor(0);
    } else {
      entity.setFavor(1);
    }
    Log.d("----------" , "------77777---------" + String.valueOf(seriesList.size() ));
    // The item is replaced in seriesList. The list is then copied through tempList and back, so it
    // stays the same object the adapter holds, before the full redraw.
    seriesList.set(index,entity);
    tempList.clear();
    tempList.addAll(seriesList);
    seriesList.clear();
    seriesList.addAll(tempList);
    adapter.notifyDataSetChanged();
    // Broadcasts the new favorite state, study id and classification ids, so other screens can
    // update the same study.
    EventPoster.postTripleEvent(entity.getFavor() == 1, entity.getStudyUuid(),
        entity.getFavorClassifyIds());
    if (isAdd) {
      ToastUtil.showToast(getActivity() ,"收藏成功");
    } else {
      ToastUtil.showToast(getActivity() , "取消收藏成功");
    }

  }

  @Override public void showSeriesChoice(SeriesEntity entity ,int position) {

    // Follows the same path as onFavorClick: it loads the classifications, which then leads to
    // showSeriesClassify.
    favorPresenter = new SeriesClassifyPresenter(getContext(),this) ;
    favorPresenter.loadFavorClassifies(entity, position);
  }

  @Override public void updateFavorStudy(String classifyIds ,int index , Boolean isAdd) {
    favorPresenter = new SeriesClassifyPresenter(getContext(),this) ;
    // The index has to point at an item currently in seriesList. That item is sent with the new
    // ids and the add flag.
    SeriesEntity seriesEntity = seriesList.get(index) ;
    favorPresenter.updateFavorStudy(seriesEntity, index,classifyIds,isAdd);
  }



}
