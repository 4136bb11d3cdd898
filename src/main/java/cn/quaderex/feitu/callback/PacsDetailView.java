/*
 * Receives a single PacsReportBean to display in detail.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.view.ErrorCallback;

public interface PacsDetailView extends ErrorCallback {

    void showPacsDetail(PacsReportBean data);
}
