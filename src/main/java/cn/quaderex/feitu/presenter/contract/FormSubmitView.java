package cn.quaderex.feitu.presenter.contract;

/**
 * bloodRh and dysentery are ints while the other flags are booleans. The argument order must
 * match.
 */
public interface FormSubmitView {
    void submitForm(String studyId, String hospitalCode, String patientId, int bloodRh, boolean allergies, boolean transfusion, int dysentery, String history, boolean status, String remark);
}
