package cn.quaderex.feitu.callback;

import cn.quaderex.model.entity.PatPrivacyInfo;
import cn.quaderex.view.ErrorCallback;

public interface PrivacyView extends ErrorCallback {
    /**
     * isAgree is a boxed Boolean, so it may be null as well as true or false.
     */
    void showPrivacyInfo(PatPrivacyInfo bean, Boolean isAgree);

    void onPrivacyAgreed();

    void onPrivacyRejected();
}
