package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.model.entity.SubmitReportBean;

/**
 * Saves a report, and loads the picture URL of a doctor's e-signature. status, pauseState and type
 * are plain ints whose values are fixed by callers, not by this contract.
 */
public interface ReportResultView {
    void loadSignatureUrl(String signatureKey, int type);

    void saveReport(SubmitReportBean report, int status, int pauseState);
}
