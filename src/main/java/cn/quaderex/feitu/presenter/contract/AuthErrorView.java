package cn.quaderex.feitu.presenter.contract;

/**
 * Loads the configuration of the hospital with the given code.
 */
public interface AuthErrorView {
    void loadHospitalConfig(String hospitalCode);
}
