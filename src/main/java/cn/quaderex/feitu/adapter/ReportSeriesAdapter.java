/*
 * Renders report series entries as list rows showing the exam item, review time, and a label for
 * the report source. The list is fixed at construction. Rows are recycled through a holder kept in
 * each view's tag, so the binding sets visibility in each branch to clear state left by the row's
 * previous entry.
 */
package cn.quaderex.feitu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.LogUtils;

import com.example.administrator.feituapp.R;

import java.util.List;

public class ReportSeriesAdapter extends BaseAdapter {
    private static final String TAG = ReportSeriesAdapter.class.getSimpleName();
    private Context context;
    /**
     * Given once in the constructor, with no setter; a null list shows zero rows.
     */
    private List<SeriesEntity.ReportSeriesBean> items;
    public ReportSeriesAdapter(Context context, List<SeriesEntity.ReportSeriesBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportSeriesViewHolder holder;
        // Inflates layout_report_list_item once per new row and caches its views in the holder,
        // including the image and the detail layout.
        if (convertView == null){
            holder = new ReportSeriesViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_report_list_item, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.patient_info_series_list_image);
            holder.examItemView = (TextView) convertView.findViewById(R.id.tv_exam_item);
            holder.examLabelView = (TextView) convertView.findViewById(R.id.tv_exam_item_label);
            holder.dateView = (TextView) convertView.findViewById(R.id.patient_info_series_list_images_date);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.patient_info_series_detail);
            holder.reportTypeView = convertView.findViewById(R.id.tv_report_type);
            convertView.setTag(holder);

        }else {
            holder = (ReportSeriesViewHolder) convertView.getTag();
        }

        SeriesEntity.ReportSeriesBean pacsInfoEntity = items.get(position);


        // A null entry skips binding, so the row keeps whatever its views last showed.
        if (pacsInfoEntity!=null){
            String examItem = pacsInfoEntity.getExamItem();
            LogUtils.debug(TAG,"examItem start["+examItem+"]");
            // An empty exam item hides both the value and its label, so no bare label is left on
            // the row.
            if (TextUtils.isEmpty(examItem)) {
                holder.examItemView.setVisibility(View.GONE);
                holder.examLabelView.setVisibility(View.GONE);
            } else {
                holder.examItemView.setVisibility(View.VISIBLE);
                holder.examLabelView.setVisibility(View.VISIBLE);
                holder.examItemView.setText(examItem);
            }
            holder.dateView.setText(pacsInfoEntity.getReviewTime());
            // Only three source codes map to labels, and they match exactly and case-sensitively,
            // so "ftreport" would not match. An empty or unrecognised source makes the label
            // INVISIBLE, keeping its space in the row.
            String src = pacsInfoEntity.getReportSource();
            if (TextUtils.isEmpty(src)) {
                holder.reportTypeView.setVisibility(View.INVISIBLE);
            } else if ("FtReport".equals(src)) {
                holder.reportTypeView.setVisibility(View.VISIBLE);
                holder.reportTypeView.setText("云PACS");
            } else if ("FTDiagnosis".equals(src)) {
                holder.reportTypeView.setVisibility(View.VISIBLE);
                holder.reportTypeView.setText("诊断中心");
            } else if("QuadeRex".equals(src)) {
                holder.reportTypeView.setVisibility(View.VISIBLE);
                holder.reportTypeView.setText("院内");
            } else {
                holder.reportTypeView.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Holds the looked-up row views; imageView and detailLayout are filled at inflation but not
     * touched during binding.
     */
    private static class ReportSeriesViewHolder {
        private ImageView imageView;
        private TextView examItemView;
        private TextView examLabelView;
        private TextView dateView;
        private LinearLayout detailLayout;
        public TextView reportTypeView;
    }

}
