/*
 * Shows a PACS report and switches a loading indicator on or off through setLoading.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.view.ErrorCallback;

public interface PacsReportView extends ErrorCallback {

    void setLoading(boolean show);

    void showPacsReport(PacsReportBean data);
}
