/*
 * Binds each share-time option's title and marks the row of the chosen option as selected.
 */
package cn.quaderex.feitu.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.administrator.feituapp.R;

import java.util.List;

import cn.quaderex.feitu.bean.ShareTimeLimitCheckEntity;

/**
 * 分享时效选项（1小时、6小时…）：标题，选中的一项高亮。
 */
public class ShareTimeAdapter extends BaseQuickAdapter<ShareTimeLimitCheckEntity, BaseViewHolder> {

    public ShareTimeAdapter(int layoutResId, List<ShareTimeLimitCheckEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ShareTimeLimitCheckEntity item) {
        holder.setText(R.id.tv_share_time_title, item.getTitle());
        // setSelected only sets the view's selected state; the highlight comes from the layout's
        // state-based styling, and the caller must update isSelect before rebinding.
        holder.getView(R.id.tv_share_time_title).setSelected(item.isSelect());
    }
}
