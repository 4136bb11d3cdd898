/*
 * Sends a single report-return request carrying the study, series and instance identifiers, the
 * modality, the status and the login token, and turns its response into feedback on a ReasonView.
 */
package cn.quaderex.feitu.presenter.impl;

import cn.quaderex.feitu.callback.ReasonView;
import cn.quaderex.feitu.presenter.contract.ReportSubmitView;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.ErrorMessages;
import cn.quaderex.okhttp.callback.ResponseCallback;

import okhttp3.ResponseBody;

/**
 * Returns a report. Each outcome ends in one view call: onCancel for code "N0000", otherwise
 * showReason.
 */
public class UserEditPresenter implements ReportSubmitView {

    private ReasonView view;

    public UserEditPresenter(ReasonView view) {
        this.view = view;
    }

    @Override
    public void returnReport(String studyUuid,
                             String studyId,
                             String hospitalCode,
                             String modality,
                             String status,
                             String seriesUuid,
                             String instanceUuid) {
        // The request is enqueued directly and is not registered with RequestManager.
        ApiService.api.returnReport(studyUuid,
                studyId,
                hospitalCode,
                modality,
                status,
                seriesUuid,
                instanceUuid,
                ApiHelper.getToken()).enqueue(
                new ResponseCallback<ResponseBody>() {
                    @Override
                    protected boolean handleEntity(ResponseEntity entity, Boolean isSuccess) {
                        // Success by ApiHelper.isSuccess is not enough for onCancel; the code must
                        // also equal "N0000". Any other code is looked up in ErrorMessages and its
                        // text is shown, e.g. code "X" shows getErrorMessage("X").
                        if (ApiHelper.isSuccess(entity)) {
                            String code = entity.getCode();
                            if ("N0000".equals(code)) {//成功
                                view.onCancel();
                            } else {
                                String errorMessage = ErrorMessages.getErrorMessage(code);
                                view.showReason(errorMessage);
                            }
                        } else {
                            // A non-success reply, a transport message and onError all show the
                            // same fixed network-timeout text; the server's own message is never
                            // shown.
                            view.showReason("网络超时,请稍后重试");
                        }
                        return false;
                    }

                    @Override
                    protected boolean handleMessage(String message) {
                        view.showReason("网络超时,请稍后重试");
                        return false;
                    }

                    // errorType and msg are ignored; this override only shows the timeout text.
                    @Override
                    public void onError(String errorType, String msg) {
                        view.showReason("网络超时,请稍后重试");
                    }
                }
        );
    }
}
