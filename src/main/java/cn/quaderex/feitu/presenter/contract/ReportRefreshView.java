package cn.quaderex.feitu.presenter.contract;

/**
 * Single no-argument method, so a lambda or method reference can implement it.
 */
public interface ReportRefreshView {
    void onComplete();
}
