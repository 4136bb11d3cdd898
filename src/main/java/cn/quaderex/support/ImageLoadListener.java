package cn.quaderex.support;

import cn.quaderex.decode.OnDecodeListener;

/**
 * What the image viewer screen hears while DcmView2 decodes an image: start and finish.
 */
public interface ImageLoadListener extends OnDecodeListener {
}
