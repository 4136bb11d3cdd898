package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.model.entity.PatDetailInfoBean;

/**
 * Loads a study's patient details, and saves edited ones.
 */
public interface PatDetailView {
    void updatePatientDetail(PatDetailInfoBean detail);

    void loadPatientDetail(String hospitalCode, String studyUuid, String studyDate);
}
