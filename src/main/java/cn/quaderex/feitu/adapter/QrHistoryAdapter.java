/*
 * Shows stored study history records as patient rows: name, an optional check type, labelled check
 * time, hospital and check number, a gender and age line, and a report icon. onCreateViewHolder
 * always returns a QrHistoryViewHolder, which bindItem relies on when it casts the holder. The
 * data list and context used here are fields inherited from BaseListAdapter.
 */
package cn.quaderex.feitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.adapter.BaseListAdapter;
import cn.quaderex.common2.dict.CodeDictionary;
import cn.quaderex.common2.greendao.entity.QrStudyHistoryEntity2;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.util.StringUtils;

import com.example.administrator.feituapp.R;

import java.util.List;

public class QrHistoryAdapter extends BaseListAdapter<QrStudyHistoryEntity2> {

    public QrHistoryAdapter(Context context, List<QrStudyHistoryEntity2> data) {
        super(context, data);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        LogUtils.debug("QrHistoryAdapter", "position" + position + "  " + data.get(position));
        QrStudyHistoryEntity2 patientInfo = data.get(position);
        QrHistoryViewHolder qrViewHolder = (QrHistoryViewHolder) viewHolder;
        qrViewHolder.nameView.setText(patientInfo.getPatientName());
        String type = patientInfo.getCheckType();
        // An empty check type hides its view entirely so the row collapses. Otherwise the view is
        // made visible again, which matters because a recycled holder may still carry GONE from an
        // earlier row.
        if (StringUtils.isEmpty(type)) {
            qrViewHolder.checkTypeView.setVisibility(View.GONE);
        } else {
            qrViewHolder.checkTypeView.setVisibility(View.VISIBLE);
            qrViewHolder.checkTypeView.setText(type);
        }
        qrViewHolder.timeView.setText(String.format("检查时间:  %s", patientInfo.getCheckTime()));
        qrViewHolder.hospitalView.setText(String.format("检查医院:  %s", patientInfo.getHospital()));
        qrViewHolder.checkNoView.setText(String.format("检查编号:  %s", patientInfo.getCheckNo()));
        // Age is appended after " / " only when it has non-blank text. An age of 45 gives the
        // gender label followed by " / 45", while a null or all-space age leaves the gender label
        // alone.
        String age = patientInfo.getAge();
        String gender = CodeDictionary.toGenderLabelOrEmpty(patientInfo.getGender());
        if (age != null && age.trim().length() > 0) {
            qrViewHolder.sexAgeView.setText(gender + " / " + age);
        } else {
            qrViewHolder.sexAgeView.setText(gender);
        }
        // The attention icon is hidden on every row of this list.
        qrViewHolder.attentionIcon.setVisibility(View.GONE);
        qrViewHolder.reportIcon.setImageResource(R.mipmap.check_list_check);
        int reportStatues = patientInfo.getReportStatus();
        int nullFilm = patientInfo.getNullFilm();
        // The report icon shows when either the report status or the null-film flag equals 1.
        // Otherwise it is INVISIBLE, which keeps its layout space, unlike GONE.
        if (reportStatues == 1 || nullFilm == 1) {
            qrViewHolder.reportIcon.setVisibility(View.VISIBLE);
        } else {
            qrViewHolder.reportIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context and the parent without attaching, so the parent's
        // layout params apply to the row.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_patient, parent, false);
        return new QrHistoryViewHolder(view);
    }

    /**
     * Public fields let bindItem set the views directly; each one is looked up once when the row
     * is inflated.
     */
    public static class QrHistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView sexAgeView;
        public TextView checkTypeView;
        /**
         * 检查编号
         */
        public TextView checkNoView;
        public TextView timeView;
        public TextView hospitalView;
        public ImageView attentionIcon;
        public ImageView reportIcon;

        public QrHistoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_patient_item_name);
            sexAgeView = itemView.findViewById(R.id.tv_patient_item_sex_age_type);
            checkTypeView = itemView.findViewById(R.id.tv_patient_check_type);
            checkNoView = itemView.findViewById(R.id.tv_patient_check_no);
            timeView = itemView.findViewById(R.id.tv_patient_item_time);
            hospitalView = itemView.findViewById(R.id.tv_patient_item_hospital);
            attentionIcon = itemView.findViewById(R.id.iv_patient_item_is_attention);
            reportIcon = itemView.findViewById(R.id.iv_patient_item_is_report);
        }
    }
}
