/*
 * Presenter that loads a patient's detail record and saves edits to it, reporting to a
 * PatientDetailView. loadPatientDetail parses the result into PatDetailInfoBean and shows it for
 * editing. updatePatientDetail trims the study date, posts every bean field plus the token as a
 * field map, and on success shows the submitted bean. Both methods bind their call to the view and
 * route failures to view.error with the same fixed timeout text.
 */
package cn.quaderex.feitu.presenter.impl;

import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.feitu.callback.PatientDetailView;
import cn.quaderex.feitu.presenter.contract.PatDetailView;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.PatDetailInfoBean;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;
import okhttp3.ResponseBody;
import retrofit2.Call;

import java.util.Map;

/**
 * 获取患者个人信息
 */

public class PatientDetailPresenter implements PatDetailView {


    private PatientDetailView view;


    public PatientDetailPresenter(PatientDetailView view) {
        this.view = view;
    }

    /**
     * Loads patient details with the fixed version "V4.0". The studyDate argument replaces the
     * study date in the parsed result before it is shown.
     */
    @Override
    public void loadPatientDetail(final String hospitalCode, String studyUuid, final String studyDate) {
        Call<ResponseBody> commitCall = ApiService.service.getPatientDetail(hospitalCode, studyUuid, studyDate, "V4.0", ApiHelper.getToken());
        commitCall.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean from_cache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    PatDetailInfoBean patDetail = GsonUtils.fromJson(responseEntity.getResult(), PatDetailInfoBean.class);
                    if (patDetail != null) {

                        // The caller's studyDate overwrites whatever study date the server
                        // returned, so the edit screen shows the date that was requested.
                        patDetail.setStudyDate(studyDate);
                        view.showPatientEdit(patDetail);
                    } else {
                        // A null parse is handled like a failed response: both call onError with
                        // an empty code, which ends in view.error.
                        onError("", "网络超时,请稍后重试");
                    }

                } else {
                    onError("", "网络超时,请稍后重试");
                }
                return false;
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                view.error(errorMessage);
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }
        });
        RequestManager.bindCall(view, commitCall);

    }

    @Override
    public void updatePatientDetail(PatDetailInfoBean patDetailInfoBean) {
        // 只保留日期部分
        String studyDate = patDetailInfoBean.getStudyDate();
        // Splits on a single space. A value such as "day time" yields two parts and only "day" is
        // kept, while a value with no space has one part and is kept whole.
        String[] split = studyDate.split(" ");
        patDetailInfoBean.setStudyDate(split.length >= 2 ? split[0] : studyDate);
        // Final alias so the anonymous callback can reach the same bean once the request
        // completes; the trimmed date is already set on it.
        final PatDetailInfoBean patDetail = patDetailInfoBean;
        // Every field of the bean becomes a form entry, and the token is then added on top.
        Map<String, Object> fieldMap = GsonUtils.toFieldMap(patDetailInfoBean);
        fieldMap.put("token", ApiHelper.getToken());
        Call<ResponseBody> commitCall = ApiService.service.updatePatientDetail(fieldMap);
        commitCall.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean from_cache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    PatDetailInfoBean patDet = patDetail;
                    //从历史状态获取到服务端状态
                    patDet.setPatIdCard(patDet.getPatIdCard_old());
                    patDet.setPatPhone(patDet.getPatPhone_old());

                    view.showPatientDetail(patDetail);

                } else {
                    onError("", "网络超时,请稍后重试");
                }
                return false;
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                view.error(errorMessage);
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }
        });
        RequestManager.bindCall(view, commitCall);
    }
}
