package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.model.entity.SubmitReportBean;

/**
 * status is a plain int whose values are fixed by callers, not by this contract.
 */
public interface ReportResultView {
    void showReportStatus(String reportId, int status);

    void showReportResult(SubmitReportBean bean, int index, int status);
}
