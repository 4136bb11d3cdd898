/*
 * Presenter for report actions and report unlocking, reporting to a PacsReportView and
 * broadcasting status changes over EventBus. updateReportAction sends an action, shows the
 * returned report, and posts that report's status for studyId when parsing succeeds. deleteReport
 * and deleteDraftReport ask the server to release a lock; when the result text parses as true,
 * they post a local status chosen from lockType. The unlock methods drive the view's loading flag
 * and, unlike updateReportAction, are not bound through RequestManager.
 */
package cn.quaderex.feitu.presenter.impl;

import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.callback.PacsReportView;
import cn.quaderex.feitu.presenter.contract.StudyView;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.utils.event.PacsStatusChangedEvent;
import okhttp3.ResponseBody;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Call;

public class ReportOperatePresenter implements StudyView {

    private static final String TAG = ReportOperatePresenter.class.getSimpleName();
    private PacsReportView view;

    public ReportOperatePresenter(PacsReportView view) {
        this.view = view;
    }

    /**
     * Performs action on the report. status is sent only for "edit"; for example, "edit" with 1
     * sends "1", and any other action sends null.
     */
    @Override
    public void updateReportAction(String action, String studyUuid, final String studyId, String hospitalCode, String modality, String instanceUuid, String seriesUuid, int status) {
        // Only the action is logged, not the identifiers or the token.
        LogUtils.debug(TAG, "operateReport :" + action);
        String sentStatus = null;
        if ("edit".equals(action)) {
            sentStatus = status + "";
        } else {
            sentStatus = null;
        }

        // The session token comes from ApiHelper.
        Call<ResponseBody> reportCall = ApiService.service.updateReportAction(action, ApiHelper.getToken(), studyUuid, studyId, hospitalCode, modality, instanceUuid, seriesUuid, sentStatus);
        reportCall.enqueue(new ResponseCallback<ResponseBody>() {

            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean from_cache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    String result = responseEntity.getResult();
                    LogUtils.debug(TAG, result);
                    // Parsed with the shared GsonHolder.gson. If parsing yields null, no event is
                    // posted, but the view still receives the null bean.
                    PacsReportBean bean = GsonUtils.fromJsonWith(GsonHolder.gson, result, PacsReportBean.class);
                    if (bean != null) {
                        EventBus.getDefault().post(new PacsStatusChangedEvent(studyId, bean.getStatus()));
                    }
                    ReportOperatePresenter.this.view.showPacsReport(bean);
                } else {
                    // A failure also calls showPacsReport, with null, so the view has a single
                    // path for both outcomes.
                    ReportOperatePresenter.this.view.showPacsReport(null);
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
        // Bound after enqueue so the in-flight call is tied to the view through RequestManager.
        RequestManager.bindCall(view, reportCall);
    }

    /**
     * Deletes (unlocks) the report of studyId. status fills both status parameters of deleteReport
     * and a fixed empty string fills instanceUuid. On success, the local status is set from
     * lockType.
     */
    @Override
    public void deleteReport(final int status, String seriesUuid, final String studyId, String hospitalCode, String studyUuid, final String lockType) {
        LogUtils.debug(TAG, "unlockReport");
        // The call is enqueued inline with no handle kept, so it is not bound to the view through
        // RequestManager the way updateReportAction's call is.
        ApiService.service.deleteReport(status, ApiHelper.getToken(), seriesUuid, status, studyId, "", hospitalCode, studyUuid).enqueue(new ResponseCallback<ResponseBody>() {

            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean from_cache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    String result = responseEntity.getResult();
                    LogUtils.debug(TAG, "unlockReport" + result);
                    //更改本地状态
                    boolean unlockSuccess = Boolean.parseBoolean(result);
                    // The loading flag is set to the unlock outcome, so a false result clears it
                    // just as the error paths do.
                    view.setLoading(unlockSuccess);
                    if (unlockSuccess) {
                        // -1 marks an unknown lockType. reported_lock and audit_lock give 2,
                        // report_lock gives 0, audited_lock gives 5, and anything else, including
                        // null, posts no event. For example, an audited_lock unlock that returns
                        // "true" posts status 5 for studyId.
                        int localStatus = -1;
                        if ("reported_lock".equals(lockType)) {
                            localStatus = 2;
                        } else if ("report_lock".equals(lockType)) {
                            localStatus = 0;
                        } else if ("audit_lock".equals(lockType)) {
                            localStatus = 2;
                        } else if ("audited_lock".equals(lockType)) {
                            localStatus = 5;
                        }
                        if (localStatus != -1) {
                            EventBus.getDefault().post(new PacsStatusChangedEvent(studyId, localStatus));
                        }
                    }
                } else {
                    view.setLoading(false);
                }
                return false;
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Errors clear the loading flag before the message is shown.
                view.setLoading(false);
                view.error(errorMessage);
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }
        });
    }


    /**
     * Same as deleteReport but also sends draftFlag. The lockType to status mapping is repeated
     * here, so a change to it must be made in both methods.
     */
    @Override
    public void deleteDraftReport(int status, String draftFlag, String seriesUuid, final String studyId, String hospitalCode, String studyUuid, final String lockType) {
        LogUtils.debug(TAG, "unlockReport");
        // draftFlag is sent as the third argument, between the token and seriesUuid; the other
        // arguments follow deleteReport's order.
        ApiService.service.deleteDraftReport(status, ApiHelper.getToken(), draftFlag, seriesUuid, status, studyId, "", hospitalCode, studyUuid).enqueue(new ResponseCallback<ResponseBody>() {

            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean from_cache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    String result = responseEntity.getResult();
                    LogUtils.debug(TAG, "unlockReport" + result);
                    //更改本地状态
                    boolean unlockSuccess = Boolean.parseBoolean(result);
                    view.setLoading(unlockSuccess);
                    if (unlockSuccess) {
                        int localStatus = -1;
                        if ("reported_lock".equals(lockType)) {
                            localStatus = 2;
                        } else if ("report_lock".equals(lockType)) {
                            localStatus = 0;
                        } else if ("audit_lock".equals(lockType)) {
                            localStatus = 2;
                        } else if ("audited_lock".equals(lockType)) {
                            localStatus = 5;
                        }
                        if (localStatus != -1) {
                            EventBus.getDefault().post(new PacsStatusChangedEvent(studyId, localStatus));
                        }
                    }
                } else {
                    view.setLoading(false);
                }
                return false;
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // A failure clears loading and then shows the message, matching deleteReport.
                view.setLoading(false);
                view.error(errorMessage);
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }
        });
    }


}
