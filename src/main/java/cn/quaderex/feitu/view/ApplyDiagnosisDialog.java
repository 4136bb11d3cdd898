/*
 * Collects a receiving hospital, an urgency flag and a remark for one study, and hands them to a
 * HospitalPresenter. The presenter reports back through the SearchHospitalView callbacks that this
 * dialog implements. showApplyDialog loads the hospital list and the study and shows the dialog,
 * and onCreate builds the views, so callbacks that touch spbSend or uploadFinished assume it has
 * already run. Tapping the hospital row opens a picker over the stored list, a pick enables the
 * send button, and send starts the request with a progress state. error only clears the progress,
 * while showSearchStart serves as the success path: it posts the event, shows a toast and closes.
 */
package cn.quaderex.feitu.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.presenter.impl2.HospitalPresenter;
import cn.quaderex.feitu.view.callback.SearchHospitalView;
import cn.quaderex.feitu.presenter.contract.callback.UploadCallback;
import cn.quaderex.listener.HospitalSelectListener;
import cn.quaderex.model.entity.SearchHospitalBean;
import cn.quaderex.util.InputFilters;
import cn.quaderex.util.ToastUtil;
import cn.quaderex.utils.event.DiagnosisSendEvent;
import cn.quaderex.view.HospitalPickerPopup;
import cn.quaderex.widget.SubmitProgressButton;

import com.example.administrator.feituapp.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ApplyDiagnosisDialog extends Dialog implements View.OnClickListener, SearchHospitalView {

    private static final String TAG = ApplyDiagnosisDialog.class.getSimpleName();

    private TextView tvSelectHospital;
    private CheckBox cbUrgent;
    private EditText etDescription;
    private SubmitProgressButton spbSend;
    /**
     * Study whose ids go into the request and the success event; only showApplyDialog sets it.
     */
    private SeriesEntity seriesEntity;
    private String uploadFinished;
    /**
     * Hospitals offered by the picker; the same list object goes to each popup, so it is refilled
     * in place rather than replaced.
     */
    private List<SearchHospitalBean> mReceiveHospitalBeanList = new ArrayList<SearchHospitalBean>();
    /**
     * Last pick from the popup; it is not reset between shows, so a reopened dialog keeps the
     * previous choice.
     */
    private SearchHospitalBean hospitalBean;
    private UploadCallback presenter;

    public ApplyDiagnosisDialog(@NonNull Context context) {
        super(context, R.style.ApplyDiagnosisDialog);
        // The presenter gets this dialog as its view, so its results come back through error and
        // showSearchStart.
        presenter = new HospitalPresenter(this);
    }

    @Override
    public void error(String error) {
        spbSend.hideProgress();
    }

    /**
     * Success path; it reads seriesEntity, which the send click checked before calling the
     * presenter.
     */
    @Override
    public void showSearchStart() {
        spbSend.hideProgress();
        // announce the sent application for this study
        EventBus.getDefault().post(new DiagnosisSendEvent(seriesEntity.getStudyId(), 1));
        ToastUtil.show(getContext(), uploadFinished);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_close:
                dismiss();
                break;
            case R.id.ll_select_hospital_parent:
                LogUtils.debug(TAG, "mReceiveHospitalBeanList:" + mReceiveHospitalBeanList);
                // A new popup is built on every tap and anchored to the bottom of ll_root.
                HospitalPickerPopup pickerPopup = new HospitalPickerPopup(getContext(), 0, mReceiveHospitalBeanList);
                pickerPopup.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM, 0, 0);
                pickerPopup.setOnHospitalSelectedListener(new HospitalSelectListener() {
                    @Override
                    public void onSelect(int pos, SearchHospitalBean bean) {
                        // A null bean is still stored, so a later send click fails the null check
                        // and does nothing, while the button stays enabled.
                        hospitalBean = bean;
                        if (hospitalBean != null) {
                            final String name = hospitalBean.getHospitalName();
                            tvSelectHospital.setText(name);
                            spbSend.setEnabled(true);
                        }
                    }
                });
                LogUtils.debug(TAG, "select hospital");
                break;
            case R.id.spb_send:
                // Without both a study and a hospital the click is ignored and no progress is
                // shown.
                if (seriesEntity != null && hospitalBean != null) {
                    spbSend.showProgress();
                    spbSend.setProgressText(R.string.submitting);
                    boolean urgent = cbUrgent.isChecked();
                    // The remark is trimmed, so input of only whitespace is sent as an empty
                    // string.
                    String remark = etDescription.getText().toString().trim();
                    presenter.applyDiagnosis(seriesEntity.getStudyUuid(), hospitalBean.getHospitalCode(), seriesEntity.getStudyId(), urgent, remark);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_diagnosis_apply);
        tvSelectHospital = (TextView) findViewById(R.id.tv_select_hospital);
        findViewById(R.id.ll_select_hospital_parent).setOnClickListener(this);
        etDescription = (EditText) findViewById(R.id.et_description);
        // Applies the InputFilters emoji filter and a max-length filter given 120.
        etDescription.setFilters(new InputFilter[]{InputFilters.emojiFilter(getContext()), InputFilters.maxLengthFilter(getContext(), 120)});
        spbSend = (SubmitProgressButton) findViewById(R.id.spb_send);
        spbSend.setOnClickListener(this);
        // Send stays disabled until the picker delivers a non-null hospital.
        spbSend.setEnabled(false);
        cbUrgent = (CheckBox) findViewById(R.id.cb_urgent);
        findViewById(R.id.bt_close).setOnClickListener(this);
        Resources resources = getContext().getResources();
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics metrics = resources.getDisplayMetrics();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Full width and 80% of the screen height, pinned to the bottom with no decor padding;
            // for example a 1920 px screen gives (int)(1920 * 0.8f) = 1536 px.
            lp.height = (int)(metrics.heightPixels * 0.8f);
            window.setAttributes(lp);
            View view = window.getDecorView();
            view.setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
        }
        // Read once here because showSearchStart needs it after the request finishes.
        uploadFinished = resources.getString(R.string.send_apply_success);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void showHospitals(List<SearchHospitalBean> beanList) {
        // A null list leaves the current hospitals in place; a non-null one, even an empty one,
        // replaces them.
        if (beanList != null) {
            mReceiveHospitalBeanList.clear();
            mReceiveHospitalBeanList.addAll(beanList);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public void showApplyDialog(List<SearchHospitalBean> beanList, SeriesEntity seriesEntity) {
        // The list is cleared even when beanList is null, so a null argument leaves the picker
        // empty.
        mReceiveHospitalBeanList.clear();
        this.seriesEntity = seriesEntity;
        if (beanList != null) {
            mReceiveHospitalBeanList.addAll(beanList);
        }
        super.show();
    }

}
