package cn.quaderex.feitu.presenter.contract;

/**
 * Looks up the server domain for a phone number.
 */
public interface HintView {
    void lookupDomain(String phone);
}
