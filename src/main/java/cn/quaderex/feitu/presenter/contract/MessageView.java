package cn.quaderex.feitu.presenter.contract;

/**
 * Loads the departments of the hospital with the given code.
 */
public interface MessageView {
    void loadApartments(String hospitalCode);
}
