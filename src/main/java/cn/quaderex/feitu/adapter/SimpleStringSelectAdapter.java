/*
 * Binds each SimpleStringSelectBean's name into a row and styles it by its selected flag.
 */
package cn.quaderex.feitu.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.quaderex.feitu.bean.SimpleStringSelectBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.administrator.feituapp.R;

import java.util.List;

/**
 * 单选弹窗的列表：显示每项的名称，选中项以蓝色标出
 */
public class SimpleStringSelectAdapter extends BaseQuickAdapter<SimpleStringSelectBean, BaseViewHolder> {
    /**
     * Kept only to resolve the two color resources in convert.
     */
    private final Context context;

    public SimpleStringSelectAdapter(Context context, int layoutResId, List<SimpleStringSelectBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, SimpleStringSelectBean item) {
        TextView title = holder.getView(R.id.tv_simple_string);
        title.setText(item.name);
        // Both the selected state and the text color are set on every bind, because rows are
        // recycled and an unselected row must lose the blue left by an earlier item.
        title.setSelected(item.selected);
        title.setTextColor(ContextCompat.getColor(context, item.selected ? R.color.select_blue_text : R.color.setting_item_normal));
    }
}
