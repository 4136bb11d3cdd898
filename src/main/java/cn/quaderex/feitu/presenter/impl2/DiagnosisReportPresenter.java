/*
 * Sends diagnosis-report requests for one view through ApiService and turns each reply into a view
 * callback or an event. startReport, auditReport and editReport all go through updateReportAction.
 * That method parses the result into a DiagnosisReportBean and passes it to showReport with a type
 * chosen by the caller. unlockReport does not hand back a bean; it posts a DiagnosisReceiverEvent
 * on the default EventBus and then sets the view's loading state. Every request runs
 * asynchronously through enqueue, and every callback here returns false from both handleEntity and
 * handleMessage.
 */
package cn.quaderex.feitu.presenter.impl2;

import cn.quaderex.network.api.ApiService;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.view.callback.DiagnosisReportView;
import cn.quaderex.feitu.presenter.contract.callback.BatchCallback;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.DiagnosisReportBean;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.utils.event.DiagnosisReceiverEvent;

import okhttp3.ResponseBody;

import retrofit2.Call;

import org.greenrobot.eventbus.EventBus;

public class DiagnosisReportPresenter implements BatchCallback {
    private static final String TAG = "DiagnosisReportOperateP";
    /**
     * The presenter's only state. It receives every result and error, and it is the owner handed
     * to RequestManager.bindCall.
     */
    private DiagnosisReportView view;

    public DiagnosisReportPresenter(DiagnosisReportView view) {
        this.view = view;
    }

    @Override
    public void unlockReport(String seriesUuid, String studyId, String hospitalCode, String studyUuid, String lockScene) {
        // lockScene is not sent with the unlock request; it only picks the event type after success.
        LogUtils.debug(TAG, "lockScene :" + lockScene);
        // The arguments go in the order hospitalCode, studyId, studyUuid, seriesUuid, which differs
        // from this method's parameter order. Keep them matched to unlockDiagnosisReport's own order.
        ApiService.INSTANCE.unlockDiagnosisReport(hospitalCode,studyId,studyUuid,seriesUuid,ApiHelper.getToken())
                .enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isCache) {
                Boolean isSuccess = ApiHelper.isSuccess(entity);
                if (isSuccess) {
                    // A type of -1 means no event is posted. Any lockScene other than the four
                    // listed strings, including null, posts nothing. For example, "audited_lock"
                    // gives 5, so the event carries (studyId, 5), while "reported_lock" and
                    // "audit_lock" both give 3.
                    int type = -1;
                    if ("reported_lock".equals(lockScene)) {
                        type = 3;
                    }else if ("report_lock".equals(lockScene)) {
                        type = 1;
                    } else if ("audit_lock".equals(lockScene)) {
                        type = 3;
                    } else if ("audited_lock".equals(lockScene)) {
                        type = 5;
                    }
                    if (type != -1) {
                        // The event carries studyId rather than studyUuid or seriesUuid, so
                        // subscribers match the study by its id.
                        EventBus.getDefault().post(new DiagnosisReceiverEvent(studyId, type));
                    }
                    // showLoading gets true only after a successful unlock; both the non-success
                    // reply and onError pass false.
                    view.showLoading(true);
                }else {
                    view.showLoading(false);
                }
                return false;
            }

            @Override
            public void onError(String code, String msg) {
                view.showLoading(false);
                view.error(msg);
            }

            @Override
            protected boolean handleMessage(String msg) {
                return false;
            }
        });
    }

    /**
     * The three entry points differ in the action path segment and in what is handed back. "start"
     * sends no series or instance uuid and gives type 0, "audit" gives type 1, and "edit" gives
     * type 3 plus the lock scene.
     */
    @Override
    public void startReport(String studyUuid, String studyId, String hospitalCode) {
        // "start" sends null for both the series and the instance uuid, so only the study and
        // hospital identify the report.
        updateReportAction("start",studyUuid,studyId,hospitalCode,null,null,0,null);
    }

    @Override
    public void auditReport(String studyUuid, String studyId, String hospitalCode, String seriesUuid, String instanceUuid) {
        updateReportAction("audit",studyUuid,studyId,hospitalCode,seriesUuid,instanceUuid,1,null);
    }

    @Override
    public void editReport(String studyUuid, String studyId, String hospitalCode, String seriesUuid, String instanceUuid, String lockScene) {
        updateReportAction("edit",studyUuid,studyId,hospitalCode,seriesUuid,instanceUuid,3,lockScene);
    }

    @Override
    public void issueStudy(String studyUuid, String studyId) {
        Call<ResponseBody> call =
                ApiService.INSTANCE.issueDiagnosisStudy(studyUuid,studyId,ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isCache) {
                Boolean isSuccess = ApiHelper.isSuccess(entity);
                if (isSuccess) {
                    // Success is reported through onDataEmpty alone; the reply's result is never
                    // read.
                    view.onDataEmpty();
                } else {
                    // A non-success issue goes through onError with a fixed timeout message.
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
        // The call is registered with RequestManager under this view only after enqueue has
        // started it.
        RequestManager.bindCall(view, call);
    }

    /**
     * type and lockScene are not sent to the server. They are handed back to view.showReport with
     * the parsed bean.
     */
    private void updateReportAction(String action, String studyUuid, String studyId, String hospitalCode, String seriesUuid, String instanceUuid, final int type, final String lockScene){
        // action becomes part of the request as given. It must be one of the strings the three
        // entry points pass: "start", "audit" or "edit".
        Call<ResponseBody> call =
                ApiService.INSTANCE.updateDiagnosisReportAction(action,studyUuid,studyId,hospitalCode,seriesUuid,instanceUuid,ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isCache) {
                Boolean isSuccess = ApiHelper.isSuccess(entity);
                if (isSuccess) {
                    // The parsed bean goes to showReport without a null check, so the view must
                    // cope with whatever fromJson2 returns.
                    DiagnosisReportBean content =
                            GsonUtils.fromJson2(entity.getResult(), DiagnosisReportBean.class);

                    view.showReport(content,type, lockScene);
                } else {
                    // A non-success reply calls view.error directly instead of going through
                    // onError, which is the same in effect because onError only forwards msg.
                    view.error("网络超时,请稍后重试");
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
        RequestManager.bindCall(view, call);
    }
}
