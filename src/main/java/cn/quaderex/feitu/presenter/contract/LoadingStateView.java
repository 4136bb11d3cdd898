package cn.quaderex.feitu.presenter.contract;

/**
 * Loads the three report template sets: hospital, custom and public.
 */
public interface LoadingStateView {
    void loadHospitalTemplates();

    void loadCustomTemplates();

    void loadPublicTemplates();
}
