/*
 * A list fragment that puts its base list view inside fl_content of its own layout. It sets a
 * custom empty view and shows loading from the start. Its data comes from an ExamListPresenter.
 */
package cn.quaderex.feitu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.administrator.feituapp.R;

import cn.quaderex.feitu.presenter.impl.ExamListPresenter;
import cn.quaderex.feitu.presenter.contract.ResultCallbackView;

public class AiDemoFragment extends BaseListFragment<Integer> {
  private int queryParam;

  public void setQueryParam(int queryParam) {
    this.queryParam = queryParam;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View  contentView = inflater.inflate(R.layout.fragment_aidemo_layout,container,false);
    FrameLayout frameLayout = contentView.findViewById(R.id.fl_content);
    // getRootView comes from BaseListFragment. It is wrapped in this layout rather than returned
    // directly.
    frameLayout.addView(getRootView());
    setEmptyViewLayout(R.layout.layout_cloud_ai_list_empty_view);
    showLoading(true);
    return contentView;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setSelectMode(true);
    setAdapterEnabled(false);
    // Boxing and then unboxing gives back the same int, so queryParam keeps the value set before
    // the view was created.
    setQueryParam(Integer.valueOf(queryParam));
  }

  @Override public ResultCallbackView createPresenter() {
    return new ExamListPresenter(this);
  }
}
