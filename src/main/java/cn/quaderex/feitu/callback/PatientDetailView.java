/*
 * Receives patient detail info either for display or for editing. Both methods take the same bean
 * type.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.model.entity.PatDetailInfoBean;
import cn.quaderex.view.ErrorCallback;

public interface PatientDetailView extends ErrorCallback {
    void showPatientDetail(PatDetailInfoBean infoBean);

    void showPatientEdit(PatDetailInfoBean patDetailInfoBean);
}
