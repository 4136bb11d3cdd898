/*
 * Presenter that saves a report and fetches signature picture URLs for a StatusProgressView.
 * saveReport stamps the token on the report and sends its fields plus a fixed version. On success
 * it tells the view and, for non-drafts, posts a PacsStatusChangedEvent with a study status
 * derived from status and pauseState. loadSignatureUrl builds a full URL from AppConfig.BASE_URL
 * and the server result.
 */
package cn.quaderex.feitu.presenter.impl;

import cn.quaderex.base.AppConfig;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.callback.StatusProgressView;
import cn.quaderex.feitu.presenter.contract.ReportResultView;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.SubmitReportBean;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.utils.event.PacsStatusChangedEvent;
import okhttp3.ResponseBody;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Call;

import java.util.HashMap;
import java.util.Map;

public class ReportCommitPresenter implements ReportResultView {

    private static final String TAG = ReportCommitPresenter.class.getSimpleName();

    private StatusProgressView view;

    public ReportCommitPresenter(StatusProgressView view) {
        this.view = view;
    }

    @Override
    public void saveReport(final SubmitReportBean report, final int status, final int pauseState) {
        // The token is set on the bean before toFieldMap, so it travels as a regular field.
        report.setToken(ApiHelper.getToken());
        Map<String, Object> fieldMap = GsonUtils.toFieldMap(report);
        fieldMap.put("version", "v4.0");
        // 日志中不输出 token
        Map<String, Object> logMap = new HashMap<>(fieldMap);
        logMap.remove("token");
        LogUtils.debug(TAG, "commitReportChanged :" + logMap);
        Call<ResponseBody> commitCall = ApiService.service.saveReport(fieldMap);
        commitCall.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean from_cache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    // A draft passes 99999 instead of status and posts no status change
                    // event.
                    if(report.getDraftFlag().equals("1")){
                        view.onReportSubmitted(99999);
                    }else {
                        //标记为非草稿后才更新
                        //报告提交成功，更改本地报告状态
                        view.onReportSubmitted(status);
                        // The default study status is 5. status 1 maps to 4 and status 2 maps to
                        // 2; any other status gives 2 only when pauseState is 1 and 5 otherwise,
                        // so pauseState 3 and pauseState 0 both give 5. For example, status 0 with
                        // pauseState 1 posts 2.
                        int studyStatus = 5;
                        if (status == 1) {
                            studyStatus = 4;
                        } else if (status == 2) {
                            studyStatus = 2;
                        } else {
                            if (pauseState != 3) {
                                if (pauseState == 1) {
                                    studyStatus = 2;
                                }
                            }
                        }
                        // Posted after view.onReportSubmitted and keyed by the report's studyId.
                        EventBus.getDefault().post(new PacsStatusChangedEvent(report.getStudyId(), studyStatus));
                    }
                }
                // A response that is not a success neither notifies the view nor posts an event.
                return false;
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                LogUtils.debug(TAG, "errorMessage:" + errorMessage);
                view.error(errorMessage);
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }
        });
        RequestManager.bindCall(view, commitCall);
    }


    /**
     * @param type 原样传给视图：0 报告医生签名，1 审核医生签名
     */
    @Override
    public void loadSignatureUrl(final String signatureKey, final int type) {
        // Fetches the picture path for signatureKey and passes it on with type unchanged.
        Call<ResponseBody> call = ApiService.service.getUserPicture(signatureKey, ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean from_cache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    String result = responseEntity.getResult();
                    // The server result is treated as a path and appended to BASE_URL with no
                    // separator added.
                    String pictureUrl = AppConfig.BASE_URL + result;
                    view.showSignature(pictureUrl, type);
                }

                return false;
            }

            // Unlike saveReport, this callback has no onError override, so this presenter makes no
            // view.error call for signature failures.
            @Override
            protected boolean handleMessage(String message) {
                return false;
            }
        });
        RequestManager.bindCall(view, call);
    }


}
