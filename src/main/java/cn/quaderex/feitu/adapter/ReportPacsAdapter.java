/*
 * Feeds an AdapterView with report rows built from any ReportPacsBase subtype, showing the exam
 * item, a date, and a return doctor and time when both exist. The list is given through setItems,
 * which triggers a redraw. getView reuses recycled rows through a holder stored in the view's tag.
 */
package cn.quaderex.feitu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.model.entity.ReportPacsBase;
import cn.quaderex.util.StringUtils;

import com.example.administrator.feituapp.R;

import java.util.List;

public class ReportPacsAdapter extends BaseAdapter {

    private static final String TAG = ReportPacsAdapter.class.getSimpleName();
    private Context context;
    /**
     * Null until setItems is called; getCount reports zero while it is null.
     */
    private List<? extends ReportPacsBase> items;

    public ReportPacsAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<? extends ReportPacsBase> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ReportPacsBase getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not stay with its item when the list changes.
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
        ReportPacsViewHolder holder;
        // A fresh row is inflated and its views are looked up once; later reuses read them back
        // from the tag.
        if (convertView == null){
            holder = new ReportPacsViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_report_list_new_item, parent, false);
            holder.examItemView = (TextView) convertView.findViewById(R.id.tv_exam_item);
            holder.dateView = (TextView) convertView.findViewById(R.id.patient_info_series_list_images_date);
            holder.returnLayout = convertView.findViewById(R.id.check_return);
            holder.returnDoctorView = (TextView) convertView.findViewById(R.id.tv_return_item);
            holder.returnTimeView = (TextView) convertView.findViewById(R.id.patient_return_time);
            convertView.setTag(holder);

        }else {
            holder = (ReportPacsViewHolder) convertView.getTag();
        }

        ReportPacsBase pacsInfoEntity = getItem(position);

        String returnDoctor = pacsInfoEntity.getReturnDoctor();
        String returnTime = pacsInfoEntity.getReturnTime();
        LogUtils.debug(TAG,"------ReportPacsBase---------"+pacsInfoEntity.toString());
        // The return section is shown only when both doctor and time are non-empty. If either is
        // missing, the section and the time view are hidden, so a recycled row never keeps an
        // earlier row's return data visible.
        if (StringUtils.isEmpty(returnDoctor)||StringUtils.isEmpty(returnTime)){
            holder.returnLayout.setVisibility(View.GONE);
            holder.returnTimeView.setVisibility(View.GONE);

        }else {
            holder.returnLayout.setVisibility(View.VISIBLE);
            holder.returnTimeView.setVisibility(View.VISIBLE);
            holder.returnDoctorView.setText(returnDoctor);
            holder.returnTimeView.setText(returnTime);
        }

        holder.examItemView.setText(pacsInfoEntity.getExamItem());
        String adtTime = pacsInfoEntity.getAdtTime();
        String rptTime =  pacsInfoEntity.getRptTime();
        // adtTime is preferred; when it is null or empty, rptTime is shown instead, and that value
        // may itself be empty.
        String useTime = TextUtils.isEmpty(adtTime) ? rptTime: adtTime;
        holder.dateView.setText(useTime);

        return convertView;
    }

    /**
     * Caches the row's views in the convert view's tag so getView skips repeated lookups.
     */
    private static class ReportPacsViewHolder {
        private TextView examItemView;
        private TextView dateView;
        private View returnLayout;
        private TextView returnDoctorView;
        private TextView returnTimeView;
    }
}
