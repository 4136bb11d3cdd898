/*
 * Reads and writes a patient's privacy data for one study and records a fee-check choice. Each
 * method sends one token-carrying request asynchronously and reports to the PrivacyView. Transport
 * errors go to view.error through the onError override. Business results are split in handleEntity
 * into a success callback and either a server message or, for the load, a null result. The view
 * therefore receives both kinds of failure through the same error method.
 */
package cn.quaderex.feitu.presenter.impl;

import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.callback.PrivacyView;
import cn.quaderex.feitu.presenter.contract.StudyActionView;
import cn.quaderex.model.entity.PatPrivacyInfo;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.helper.ApiHelper;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class PatPrivacyPresenterImpl implements StudyActionView {
    private PrivacyView view;

    /**
     * Log tag for the two debug lines in submitPatientInfo and fillPatientInfo.
     */
    private static final String TAG = "j";

    public PatPrivacyPresenterImpl(PrivacyView view) {
        this.view = view;
    }


    /**
     * 查询患者隐私数据
     *
     * @param pntStudyUuid    patUUID
     * @param studyDate       检查日期
     * @param hospitalCode    医院编码
     * @param needPatientInfo 是否需要患者信息
     */
    @Override
    public void loadPrivacyInfo(String pntStudyUuid, String studyDate, String hospitalCode, final Boolean needPatientInfo) {
        // needPatientInfo goes to both the server and the view, so the view knows which kind of
        // query the answer belongs to.
        Call<ResponseBody> call = ApiService.api.getPatientPrivacy(pntStudyUuid, studyDate, needPatientInfo, hospitalCode, ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            public void onError(String code, String msg) {
                // The error code is dropped, and only the message reaches the view.
                view.error(msg);
            }

            @Override
            protected boolean handleMessage(String msg) {
                return false;
            }

            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isCache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    String result = responseEntity.getResult();
                    // The result string is parsed into PatPrivacyInfo with GsonUtils.fromJson2
                    // before it is handed on.
                    PatPrivacyInfo privacyInfo = GsonUtils.fromJson2(result, PatPrivacyInfo.class);
                    view.showPrivacyInfo(privacyInfo, needPatientInfo);
                } else {
                    // Code "N9999" is answered with a null info object, so the view can treat it
                    // as "no data". Any other failure code reaches the view through no callback
                    // from this handler.
                    if ("N9999".equals(responseEntity.getCode())) {
                        view.showPrivacyInfo(null, needPatientInfo);

                    }

                }
                return false;
            }
        });
    }

    /**
     * A success goes to onPatientInfoSaved, and a failure passes the server's message to view.error.
     */
    @Override
    public void submitPatientInfo(String pntStudyUuid, String patMobile, String patIdCard, String studyPrice, String hospitalCode, String studyDate) {
        LogUtils.debug(TAG, "updatePatPrivacyInfo :" + "pntStudyUuid :" + pntStudyUuid + ",patMobile :" + patMobile + ",patIdCard :" + patIdCard
                + ",fee :" + studyPrice + ",hospitalCode :" + hospitalCode);
        // The API takes hospitalCode before studyPrice, the reverse of this method's parameter
        // order. Both are strings, so a swap here would compile without warning.
        Call<ResponseBody> call = ApiService.api.submitPatientInfo(pntStudyUuid, patMobile, patIdCard, hospitalCode, studyPrice, studyDate, ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            public void onError(String code, String msg) {
                view.error(msg);
            }

            @Override
            protected boolean handleMessage(String msg) {
                return false;
            }

            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isCache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    view.onPatientInfoSaved();
                } else {
                    // A business failure passes the server's own message, so view.error receives
                    // both these messages and transport errors.
                    view.error(responseEntity.getMessage());
                }
                return false;
            }
        });
    }

    /**
     * The same reporting as submitPatientInfo, without a price, through the add endpoint.
     */
    @Override
    public void fillPatientInfo(String pntStudyUuid, String patMobile, String patIdCard, String hospitalCode, String studyDate) {
        LogUtils.debug(TAG, "addPatPrivacyInfo :" + "pntStudyUuid :" + pntStudyUuid + ",patMobile :" + patMobile + ",patIdCard :" + patIdCard + ",studyDate :" + studyDate + ",hospitalCode :" + hospitalCode);
        // Unlike the submit call, the arguments here follow the method's own parameter order.
        Call<ResponseBody> addCall = ApiService.api.fillPatientInfo(pntStudyUuid, patMobile, patIdCard, hospitalCode, studyDate, ApiHelper.getToken());
        addCall.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            public void onError(String code, String msg) {
                view.error(msg);
            }

            @Override
            protected boolean handleMessage(String msg) {
                return false;
            }

            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isCache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    view.onPatientInfoSaved();
                } else {
                    view.error(responseEntity.getMessage());
                }

                return false;
            }
        });
    }

    @Override
    public void checkFee(String pntStudyUuid, String hospitalCode, boolean skipFeeCheck, boolean oldSkipFeeCheck, String studyDate) {
        // The server takes oldSkipFeeCheck as the string "1" or "0" and skipFeeCheck as the integer
        // 1 or 0.
        String flag = "0";
        if (oldSkipFeeCheck) {
            flag = "1";

        }
        // Example: skipFeeCheck true with oldSkipFeeCheck false sends the integer 1 and the string
        // "0".
        Call<ResponseBody> call = ApiService.api.checkPatientFee(pntStudyUuid, hospitalCode, skipFeeCheck ? 1 : 0, flag, studyDate, ApiHelper.getToken());

        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            public void onError(String code, String msg) {
                view.error(msg);
            }

            @Override
            protected boolean handleMessage(String msg) {
                return false;
            }

            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isCache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    // A success goes to onFeeCheckSaved, a callback separate from the one the two
                    // save methods use.
                    view.onFeeCheckSaved();
                } else {
                    view.error(responseEntity.getMessage());
                }

                return false;
            }
        });

    }
}
