/*
 * Binds each StudyHistoryBean to one row of the layout given to the constructor, filling five text
 * views with patient name, modality, study time, study number and hospital name.
 */
package cn.quaderex.feitu.adapter;

import cn.quaderex.model.entity.StudyHistoryBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.administrator.feituapp.R;

import java.util.List;

/**
 * 历史检查列表：每行显示患者、检查类型、检查时间、检查号和医院
 */
public class HistoryAdapter extends BaseQuickAdapter<StudyHistoryBean, BaseViewHolder> {

    public HistoryAdapter(int layoutResId, List<StudyHistoryBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, StudyHistoryBean item) {
        // Every view id used here must exist in the layout passed in as layoutResId; setText
        // returns the holder, which lets the calls chain.
        holder.setText(R.id.tv_history_pat_name, item.getPatName())
                .setText(R.id.tv_history_modality, item.getModality())
                .setText(R.id.tv_history_study_time, item.getStudyTime())
                .setText(R.id.tv_history_study_no, item.getStudyNo())
                .setText(R.id.tv_history_hospital, item.getHospitalName());
    }
}
