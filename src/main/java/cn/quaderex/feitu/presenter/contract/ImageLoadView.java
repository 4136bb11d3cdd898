package cn.quaderex.feitu.presenter.contract;

/**
 * resetImage takes no arguments, so it cannot target a single imageId.
 */
public interface ImageLoadView {
    void loadImage(String url, int width, String tag, int imageId);

    void resetImage();
}
