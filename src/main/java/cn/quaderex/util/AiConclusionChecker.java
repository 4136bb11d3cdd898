/*
 * Decides whether an image series carries at least one AI result with usable content. It parses
 * each entry's JSON conclusion with Gson into the bean for its type code. Type 0 needs non-null
 * fields, type 1 needs a non-empty age description and type 2 needs a non-null list; other type
 * codes are skipped. The first entry that qualifies ends the scan with true.
 */
package cn.quaderex.util;

import android.text.TextUtils;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.model.entity.BoneAgeConclusionBean;
import cn.quaderex.model.entity.EyeGroundConclusionBean;
import cn.quaderex.model.entity.PulmonaryNoduleConclusionBean;

import com.google.gson.Gson;

import java.util.List;

/**
 * AI结论检测工具类
 */
public class AiConclusionChecker {

    /**
     * 检查系列是否有有效的AI结论数据
     * @param imageSeriesBean 影像系列实体类
     * @return true表示有有效的AI结论数据，false表示没有或数据为空
     */
    public static boolean hasValidAiConclusion(SeriesEntity.ImageSeriesBean imageSeriesBean) {
        // imageSeriesBean must be non-null; a null or empty AI list means there is nothing to
        // check, so the result is false.
        List<SeriesEntity.ImageSeriesBean.AiListBean> aiList = imageSeriesBean.getAiList();

        if (aiList == null || aiList.size() <= 0) {
            return false;
        }

        // One Gson instance serves every entry; malformed JSON makes fromJson throw, and the
        // exception goes to the caller.
        Gson aiGson = new Gson();
        for (SeriesEntity.ImageSeriesBean.AiListBean aiItem : aiList) {
            int type = aiItem.getType();

            if (type == 0) {
                EyeGroundConclusionBean eyeGroundConclusionBean = aiGson.fromJson(aiItem.getConclusion(), EyeGroundConclusionBean.class);
                // Gson returns null for a null conclusion string, hence the guard before getData.
                EyeGroundConclusionBean.DataBean dataBean = eyeGroundConclusionBean != null ? eyeGroundConclusionBean.getData() : null;
                if (dataBean != null && dataBean.getFields() != null) {
                    return true;
                }
            } else if (type == 1) {
                BoneAgeConclusionBean boneAgeConclusionBean = aiGson.fromJson(aiItem.getConclusion(), BoneAgeConclusionBean.class);
                BoneAgeConclusionBean.DataBean dataBean = boneAgeConclusionBean != null ? boneAgeConclusionBean.getData() : null;
                if (dataBean != null && !TextUtils.isEmpty(dataBean.getAge_desc())) {
                    return true;
                }
            } else if (type == 2) {
                PulmonaryNoduleConclusionBean pulmonaryNoduleConclusionBean = aiGson.fromJson(aiItem.getConclusion(), PulmonaryNoduleConclusionBean.class);
                PulmonaryNoduleConclusionBean.DataBean dataBean = pulmonaryNoduleConclusionBean != null ? pulmonaryNoduleConclusionBean.getData() : null;
                if (dataBean != null && dataBean.getList() != null) {
                    return true;
                }
            }
        }

        // Reached when no entry of a known type had usable data.
        return false;
    }
}
