package cn.quaderex.feitu.callback;

import cn.quaderex.model.entity.PatPrivacyInfo;
import cn.quaderex.view.ErrorCallback;

public interface PrivacyView extends ErrorCallback {
    /**
     * needPatientInfo is the flag the query was made with. It is a boxed Boolean, so it may be
     * null as well as true or false.
     */
    void showPrivacyInfo(PatPrivacyInfo bean, Boolean needPatientInfo);

    /**
     * Called after the patient's phone and id card were saved.
     */
    void onPatientInfoSaved();

    /**
     * Called after the fee check (view permission) setting was saved.
     */
    void onFeeCheckSaved();
}
