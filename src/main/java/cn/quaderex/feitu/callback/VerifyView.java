/*
 * Receives verification images, a done signal, and a result given as an id with a description.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.model.entity.VerifyImagesBean;
import cn.quaderex.view.ErrorCallback;

public interface VerifyView extends ErrorCallback {
    void showVerifyImages(VerifyImagesBean data);

    void onVerifyDone();

    void showVerifyResult(String id, String desc);
}
