package cn.quaderex.feitu.presenter.contract;

/**
 * Loads the address of the picture with the given photo key.
 */
public interface SearchErrorView {
    void loadPhotoUrl(String photoKey);
}
