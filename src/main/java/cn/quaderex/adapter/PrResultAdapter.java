/*
 * Binds PrListBean items through BaseQuickAdapter, showing only each item's prName in tv_pr_name;
 * the caller supplies the row layout.
 */
package cn.quaderex.adapter;

import cn.quaderex.R;
import cn.quaderex.model.entity.PrResultBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class PrResultAdapter extends BaseQuickAdapter<PrResultBean.SeriesListBean.PrListBean, BaseViewHolder> {

    public PrResultAdapter(int layoutResId, List<PrResultBean.SeriesListBean.PrListBean> data) {
        super(layoutResId, data);
    }

    /**
     * BaseQuickAdapter calls this once per row, and the name is set as it is.
     */
    @Override
    protected void convert(BaseViewHolder helper, PrResultBean.SeriesListBean.PrListBean item) {
        String prName = item.getPrName();
        helper.setText(R.id.tv_pr_name, prName);
    }
}
