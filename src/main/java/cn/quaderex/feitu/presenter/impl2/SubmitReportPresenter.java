/*
 * Saves diagnosis reports and loads signature images for a StatusProgressView. submitReport puts
 * the token on the bean and routes types 0 and 1 to saveDiagnosisReport and every other type to
 * editSaveDiagnosisReport. Both paths flatten the bean into a field map with a fixed version
 * entry. On success, each path notifies the view with the submit type and posts a
 * DiagnosisReceiverEvent. That event's type comes from the submit type in the first path and from
 * the operate code in the second. loadSignatureUrl turns a signature key into a URL by prefixing
 * AppConfig.BASE_URL to the server's result.
 */
package cn.quaderex.feitu.presenter.impl2;

import cn.quaderex.network.api.ApiService;
import cn.quaderex.base.AppConfig;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.feitu.callback.StatusProgressView;
import cn.quaderex.feitu.presenter.contract.callback.ReportCallback;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.DiagnosisSubmitReportBean;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.utils.event.DiagnosisReceiverEvent;

import okhttp3.ResponseBody;

import retrofit2.Call;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class SubmitReportPresenter implements ReportCallback {
    private StatusProgressView view;

    public SubmitReportPresenter(StatusProgressView view) {
        this.view = view;
    }

    private void submitDiagnosis(DiagnosisSubmitReportBean submit, final int type, final int operate) {
        // The version entry is put after the conversion, so it replaces any bean field of the same
        // name.
        Map<String, Object> map = GsonUtils.toFieldMap(submit);
        map.put("version", "v4.0");
        ApiService.INSTANCE.editSaveDiagnosisReport(map).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isCache) {
                boolean success = ApiHelper.isSuccess(entity);
                if (success) {
                    // onReportSubmitted receives the submit type, not operate.
                    view.onReportSubmitted(type);
                    // operate 2 or 3 gives 3, 4 or 5 gives 5, and 7 gives 7; any other code leaves
                    // -1. For example, operate 4 posts an event of type 5.
                    int diagnosisType = -1;
                    switch (operate) {
                        case 2:
                        case 3:
                            diagnosisType = 3;
                            break;
                        case 4:
                        case 5:
                            diagnosisType = 5;
                            break;
                        case 7:
                            diagnosisType = 7;
                            break;
                    }
                    // Unlike unlockReport in the diagnosis presenter, the event is posted even
                    // when diagnosisType stays -1.
                    EventBus.getDefault().post(new DiagnosisReceiverEvent(submit.getStudyId(), diagnosisType));
                } else {
                    onError("", "网络超时,请稍后重试");
                }
                return false;
            }

            @Override
            public void onError(String code, String msg) {
                view.error(msg);
            }

            @Override
            protected boolean handleMessage(String msg) {
                return false;
            }
        });
    }

    private void submitDiagnosisV2(DiagnosisSubmitReportBean submit, final int type, final int operate) {
        Map<String, Object> map = GsonUtils.toFieldMap(submit);
        map.put("version", "v4.0");

        ApiService.INSTANCE.saveDiagnosisReport(map).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isCache) {
                Boolean isSuccess = ApiHelper.isSuccess(entity);
                if (isSuccess) {
                    view.onReportSubmitted(type);
                    int diagnosisType = -1;
                    // Type 0 gives 3 and type 1 gives 5. submitReport only sends types 0 and 1
                    // here, so -1 does not occur through that path.
                    switch (type) {
                        case 0:
                            diagnosisType = 3;
                            break;
                        case 1:
                            diagnosisType = 5;
                            break;
                    }
                    EventBus.getDefault().post(new DiagnosisReceiverEvent(submit.getStudyId(), diagnosisType));
                } else {
                    onError("", "网络超时,请稍后重试");
                }
                return false;
            }

            @Override
            public void onError(String code, String msg) {
                view.error(msg);
            }

            @Override
            protected boolean handleMessage(String msg) {
                return false;
            }
        });
    }

    @Override
    public void submitReport(DiagnosisSubmitReportBean submit, int type, int operator) {
        // The token is set on the bean before routing, so both paths carry it inside the field map
        // rather than as a separate argument.
        submit.setToken(ApiHelper.getToken());
        switch (type) {
            case 0:
            case 1:
                // The operator argument becomes operate in both private methods.
                submitDiagnosisV2(submit, type, operator);
                break;
            default:
                submitDiagnosis(submit, type, operator);
                break;
        }
    }

    @Override
    public void loadSignatureUrl(String signatureKey, final int type) {
        String token = ApiHelper.getToken();
        Call<ResponseBody> call =
                ApiService.INSTANCE.getUserPicture(signatureKey, token);
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isCache) {
                Boolean isSuccess = ApiHelper.isSuccess(entity);
                if (isSuccess) {
                    // The result is appended directly to BASE_URL with no separator added. For
                    // example, a result of "sig/a.png" yields BASE_URL followed immediately by
                    // "sig/a.png".
                    String path = AppConfig.BASE_URL + entity.getResult();
                    view.showSignature(path, type);
                } else {
                    view.error("网络超时,请稍后重试");
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String msg) {
                return false;
            }
        });
        // No onError is overridden for this request, so a transport failure reaches no method of
        // this class and the view is not told.
        RequestManager.bindCall(view, call);
    }
}
