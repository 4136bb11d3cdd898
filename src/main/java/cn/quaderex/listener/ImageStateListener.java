package cn.quaderex.listener;

/**
 * What the image viewer screen hears from its DcmView2: zoom changes and the magnifier.
 */
public interface ImageStateListener extends OnScaleRatioChangeListener, MagnifierImageViewController {
}
