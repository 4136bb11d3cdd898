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
     * Performs operationType on the report. designReport is sent only for "edit"; for example,
     * "edit" with 1 sends "1", and any other operation sends null.
     */
    @Override
    public void showStudyFull(String operationType, String userId, final String reportId, String lockType, String token, String preOperator, String studyArrayType, int designReport) {
        LogUtils.debug(TAG, "operateReport :" + operationType);
        String localDesignReport = null;
        if ("edit".equals(operationType)) {
            localDesignReport = designReport + "";
        } else {
            localDesignReport = null;
        }

        // Sends both the session token from ApiHelper and the token argument, as separate
        // parameters.
        Call<ResponseBody> reportCall = ApiService.service.updateReportAction(operationType, ApiHelper.getToken(), userId, reportId, lockType, token, preOperator, studyArrayType, localDesignReport);
        reportCall.enqueue(new ResponseCallback<ResponseBody>() {

            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean from_cache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    String result = responseEntity.getResult();
                    LogUtils.debug(TAG, result);
                    // Parses with GsonHolder.gson rather than the default parser in GsonUtils.
                    PacsReportBean bean = GsonUtils.fromJsonWith(GsonHolder.gson, result, PacsReportBean.class);
                    // A status event is posted only when parsing gives a bean, but the view is
                    // always called. A parse miss or a failed response reaches it as null.
                    if (bean != null) {
                        EventBus.getDefault().post(new PacsStatusChangedEvent(reportId, bean.getStatus()));
                    }
                    ReportOperatePresenter.this.view.showPacsReport(bean);
                } else {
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
        RequestManager.bindCall(view, reportCall);
    }

    /**
     * Unlocks report id. progressType fills two parameters of unlockReport and a fixed empty
     * string fills another. On success, the local status is set from lockType.
     */
    @Override
    public void showStudy(final int progressType, String token, final String id, String operateType, String studyArrayType, final String lockType) {
        LogUtils.debug(TAG, "unlockReport");
        ApiService.service.deleteReport(progressType, ApiHelper.getToken(), token, progressType, id, "", operateType, studyArrayType).enqueue(new ResponseCallback<ResponseBody>() {

            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean from_cache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    String result = responseEntity.getResult();
                    LogUtils.debug(TAG, "unlockReport" + result);
                    //更改本地状态
                    boolean unlockSuccess = Boolean.parseBoolean(result);
                    view.setLoading(unlockSuccess);
                    if (unlockSuccess) {
                        // Maps the released lock to a local status: reported_lock and audit_lock
                        // give 2, report_lock gives 0, audited_lock gives 5. Any other lockType
                        // keeps -1 and posts no event.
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
                            EventBus.getDefault().post(new PacsStatusChangedEvent(id, localStatus));
                        }
                    }
                } else {
                    view.setLoading(false);
                }
                return false;
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Loading is cleared before the message is shown, so the view is not left
                // spinning.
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
     * Same as showStudy but also sends centerId. The lockType to status mapping is repeated here,
     * so a change to it must be made in both methods.
     */
    @Override
    public void showStudyDetail(int progressType, String token, String centerId, final String id, String operateType, String studyArrayType, final String lockType) {
        LogUtils.debug(TAG, "unlockReport");
        ApiService.service.deleteDraftReport(progressType, ApiHelper.getToken(), token, centerId, progressType, id, "", operateType, studyArrayType).enqueue(new ResponseCallback<ResponseBody>() {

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
                            EventBus.getDefault().post(new PacsStatusChangedEvent(id, localStatus));
                        }
                    }
                } else {
                    view.setLoading(false);
                }
                return false;
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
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
