/*
 * Callbacks a screen implements to receive a diagnosis report, an empty-data notice and
 * loading-indicator changes, plus inherited error callbacks.
 */
package cn.quaderex.feitu.view.callback;

import cn.quaderex.model.entity.DiagnosisReportBean;
import cn.quaderex.view.ErrorCallback;

public interface DiagnosisReportView extends ErrorCallback {
    void onDataEmpty();

    void showLoading(boolean isShow);

    void showReport(DiagnosisReportBean bean, int type, String lockScene);

}
