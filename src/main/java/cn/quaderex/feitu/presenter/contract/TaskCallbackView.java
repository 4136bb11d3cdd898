package cn.quaderex.feitu.presenter.contract;

/**
 * Resolves the report doctor's and the audit doctor's e-signature keys to picture URLs.
 */
public interface TaskCallbackView {
    void loadReportSignatureUrl(String signatureKey);

    void loadAuditSignatureUrl(String signatureKey);
}
