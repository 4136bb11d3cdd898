package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.model.entity.PatDetailInfoBean;

/**
 * The error callback carries hospitalCode and studyId, so the failed lookup can be identified.
 */
public interface PatDetailView {
    void showPatDetail(PatDetailInfoBean detail);

    void showPatDetailError(String hospitalCode, String studyId, String message);
}
