/*
 * Binds a list of template items to rows that show the item's name, an add button, a preview
 * button and a has-children marker. Rows are recycled through a ViewHolder kept in the view's tag.
 * Clicks on either button pass that row's item to the listener registered for it. The list can be
 * swapped with setItems, after which the caller must call notifyDataSetChanged to redraw.
 */
package cn.quaderex.widget.templateview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.model.entity.TemplateItemBean;

import java.util.List;

/**
 * 模板列表项适配器
 *
 */
public class TemplateListAdapter extends BaseAdapter {

    private Context context;
    private List<TemplateItemBean> items;
    private OnSelectListener selectListener;
    private OnPreviewListener previewListener;

    public TemplateListAdapter(Context context, List<TemplateItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data exists.
        return items == null ? 0 : items.size();
    }

    @Override
    public TemplateItemBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position only.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is offered. Its child views are looked
        // up once and cached in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_template_layout, null);
            holder.tvContent = convertView.findViewById(R.id.tv_content);
            holder.btAdd = convertView.findViewById(R.id.bt_add);
            holder.btPreview = convertView.findViewById(R.id.bt_preview);
            holder.ivHasChildren = convertView.findViewById(R.id.iv_has_children);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TemplateItemBean item = getItem(position);
        String conclusion = item.getConclusion();
        String finding = item.getFinding();

        // Both buttons are hidden only when conclusion and finding are both null or empty. If
        // either has text, both buttons are shown.
        if (TextUtils.isEmpty(conclusion) && TextUtils.isEmpty(finding)) {
            holder.btAdd.setVisibility(View.GONE);
            holder.btPreview.setVisibility(View.GONE);
        } else {
            holder.btAdd.setVisibility(View.VISIBLE);
            holder.btPreview.setVisibility(View.VISIBLE);
        }

        //添加监听
        holder.btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onSelect(item);
                }
            }
        });

        //预览监听
        holder.btPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewListener != null) {
                    previewListener.onPreview(item);
                }
            }
        });

        holder.tvContent.setText(item.getName());

        boolean hasChildren = item.getHasChildren();
        // INVISIBLE rather than GONE keeps the marker's space in the row layout.
        holder.ivHasChildren.setVisibility(hasChildren ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnPreviewListener(OnPreviewListener listener) {
        this.previewListener = listener;
    }

    public void setItems(List<TemplateItemBean> items) {
        this.items = items;
    }

    private static class ViewHolder {
        private TextView tvContent;
        private TextView btAdd;
        private TextView btPreview;
        private View ivHasChildren;
    }

    protected interface OnSelectListener {

        void onSelect(TemplateItemBean item);
    }

    protected interface OnPreviewListener {

        void onPreview(TemplateItemBean item);
    }
}
