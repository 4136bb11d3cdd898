package cn.quaderex.feitu.presenter.contract;

/**
 * Loads the user's authorized hospitals and a hospital's favor classifies.
 */
public interface SearchRetryView {
    void loadAuthHospitals();

    void loadFavorClassifies(String hospitalCode);
}
