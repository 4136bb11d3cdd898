/*
 * Receives one report visit info entity to display. Errors go through the error callback.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.model.entity.ReportVisiteInfoEntity;
import cn.quaderex.view.ErrorCallback;

public interface VisitInfoView extends ErrorCallback {
    void showVisitInfo(ReportVisiteInfoEntity infoEntity);
}
