/*
 * Formats each AI pulmonary nodule result as text with series number, image number, nodule
 * diameter and confidence, and sets it into tv_ai_result.
 */
package cn.quaderex.adapter;

import cn.quaderex.R;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.model.entity.PulmonaryNoduleConclusionBean;
import cn.quaderex.util.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * AI服务界面测量结果
 */

public class PulmonaryNoduleAdapter extends BaseQuickAdapter<PulmonaryNoduleConclusionBean.DataBean.ListBean, BaseViewHolder> {
    private static final String TAG = "PulmonaryNoduleAdapter";
    private int seriesNumber;

    public PulmonaryNoduleAdapter(int layoutResId, List<PulmonaryNoduleConclusionBean.DataBean.ListBean> data, int seriesNumber) {
        super(layoutResId, data);
        // Stored one higher than the value passed in, so series 0 is displayed as Se:1.
        this.seriesNumber = seriesNumber + 1;
    }

    @Override
    protected void convert(BaseViewHolder helper, PulmonaryNoduleConclusionBean.DataBean.ListBean item) {

        String conclusion;
        float score;

        String score1 = item.getScore();
        // A null or non-numeric score is logged and shown as 0.
        try {
            score = Float.parseFloat(score1);
        } catch (Exception e) {
            LogUtils.debug(TAG, e.toString());
            score = 0f;
        }

        String instanceNumber = item.getInstanceNumber();
        if (StringUtils.isEmpty(instanceNumber)) {
            instanceNumber = item.getImageNo();
        }
        // instanceNumber falls back to imageNo when empty, and the score is multiplied by 100 for
        // the percentage. With seriesNumber 0, instance 12, radius 5.2, unit mm and score 0.5, the
        // text reads "Se:1 ,Im: 12", followed by a second line with 5.2mm and 50.0%.
        conclusion = "Se:" + seriesNumber +
                " ,Im: " + instanceNumber+ "\n" +
                "可见直径为"+item.getRadius()+item.getRadiusUnit()+"的结节(置信度"+ score *100+"%)";
        helper.setText(R.id.tv_ai_result, conclusion);
    }


}
