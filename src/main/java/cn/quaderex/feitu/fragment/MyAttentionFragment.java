/*
 * Shows a list of SearchAttent results through the BaseListFragment machinery, with
 * MyAttentionPresenter as its presenter. initView rebuilds the query from the hospital code and
 * attent id held in SearchCache and hands it to setQueryParam. This happens once the view exists,
 * and again whenever a BooleanEvent or AuditingChangedEvent arrives on the main thread. The
 * fragment registers with the default EventBus in onCreate and unregisters in onDestroy.
 */
package cn.quaderex.feitu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.quaderex.cache.SearchCache;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.presenter.contract.ResultCallbackView;
import cn.quaderex.feitu.presenter.impl.MyAttentionPresenter;
import cn.quaderex.model.entity.SearchAttent;
import cn.quaderex.util.EventPoster;
import cn.quaderex.utils.event.AuditingChangedEvent;
import cn.quaderex.utils.event.BooleanEvent;
import cn.quaderex.utils.event.TripleStringStickyEvent;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAttentionFragment extends BaseListFragment<SearchAttent> implements View.OnClickListener {
    public static final String TAG2 = MyAttentionFragment.class.getSimpleName();

    private Button attentionButton;

    public MyAttentionFragment() {
        new ArrayList<>();
    }

    /**
     * Builds a fresh SearchAttent on each call instead of editing the current one. Whatever
     * SearchCache holds at that moment fully replaces the previous hospital code and attent id.
     */
    private void initView() {
        LogUtils.debug(TAG2, "resetData");
        String hospitalCode = SearchCache.getHospitalCode();
        String attentUuid = SearchCache.getAttentId();
        SearchAttent attent = new SearchAttent();
        attent.setHospitalCode(hospitalCode);
        attent.setAttentId(attentUuid);
        setQueryParam(attent);
    }

    @Override
    public void onClick(View view) {
        // 判断用户点击了哪个按钮的事件
        if (view.getId() == R.id.attention_btn) {
            // The only reaction to the button is an event carrying this class's simple name and
            // code 0. The fragment itself does nothing further on the click.
            EventPoster.postStringAndCode(TAG2, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_myattention_layout, container, false);
        // The base list's own root view is placed inside this frame, so the layout must contain
        // fl_list_content_view.
        FrameLayout listContentView = (FrameLayout) rootView.findViewById(R.id.fl_list_content_view);
        listContentView.addView(getRootView());
        //获取空视图(头布局)
        View emptyView = View.inflate(getContext(), R.layout.layout_empty_view_a, null);
        // The inflated empty view is used as the header and also supplies the attention button
        // below, so it must contain attention_btn.
        setHeaderView(emptyView);
        //获取按钮,设置监听
        attentionButton = (Button) emptyView.findViewById(R.id.attention_btn);
        attentionButton.setOnClickListener(this);
        showLoading(false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG2, "onDestroy");
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BooleanEvent event){
        initView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * 处理消息，按当前查询条件重新加载
     * @param event         消息内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(TripleStringStickyEvent event) {
        // Re-applies the query parameter the base class already holds, rather than rebuilding it
        // from SearchCache as initView does.
        setQueryParam(queryParam);
    }

    @Override
    public ResultCallbackView createPresenter() {
        return new MyAttentionPresenter(this, getActivity());
    }

    /**
     * 接受一个认证信息修改成功的消息
     * @param event 消息内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AuditingChangedEvent event){
        initView();
    }
}
