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

/**
 * Queries, saves and flags a patient's privacy data, and reports each result to PrivacyView.
 */
public class PatPrivacyPresenterImpl implements StudyActionView {
    private PrivacyView view;

    private static final String TAG = "j";

    public PatPrivacyPresenterImpl(PrivacyView view) {
        this.view = view;
    }


    /**
     * 查询患者隐私数据
     *
     * @param pntStudyUuid patUUID
     * @param patMobile    手机号
     * @param patIdCard    身份证号
     * @param updateFlag   是否需要更新标记
     */
    @Override
    public void updateStudy(String pntStudyUuid, String patMobile, String patIdCard, final Boolean updateFlag) {
        // updateFlag goes to both the server and the view, so the view knows which kind of query
        // the answer belongs to.
        Call<ResponseBody> call = ApiService.api.getPatientPrivacy(pntStudyUuid, patMobile, updateFlag, patIdCard, ApiHelper.getToken());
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
                    String result = responseEntity.getResult();
                    PatPrivacyInfo privacyInfo = GsonUtils.fromJson2(result, PatPrivacyInfo.class);
                    view.showPrivacyInfo(privacyInfo, updateFlag);
                } else {
                    // Of the failures, only code "N9999" reaches the view, as null info. Any other
                    // failure code gives no callback.
                    if ("N9999".equals(responseEntity.getCode())) {
                        view.showPrivacyInfo(null, updateFlag);

                    }

                }
                return false;
            }
        });
    }

    /**
     * A success is reported as agreement, and a failure passes the server's message to view.error.
     */
    @Override
    public void updateStudyFull(String pntStudyUuid, String patMobile, String patIdCard, String studyPrice, String hospitalCode, String studyDate) {
        LogUtils.debug(TAG, "updatePatPrivacyInfo :" + "pntStudyUuid :" + pntStudyUuid + ",patMobile :" + patMobile + ",patIdCard :" + patIdCard
                + ",fee :" + studyPrice + ",hospitalCode :" + hospitalCode);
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
                    view.onPrivacyAgreed();
                } else {
                    view.error(responseEntity.getMessage());
                }
                return false;
            }
        });
    }

    /**
     * The same reporting as updateStudyFull, without a price, through the add endpoint.
     */
    @Override
    public void updateStudyDetail(String pntStudyUuid, String patMobile, String patIdCard, String hospitalCode, String studyDate) {
        LogUtils.debug(TAG, "addPatPrivacyInfo :" + "pntStudyUuid :" + pntStudyUuid + ",patMobile :" + patMobile + ",patIdCard :" + patIdCard + ",studyDate :" + studyDate + ",hospitalCode :" + hospitalCode);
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
                    view.onPrivacyAgreed();
                } else {
                    view.error(responseEntity.getMessage());
                }

                return false;
            }
        });
    }

    @Override
    public void updateStudyFlags(String pntStudyUuid, String patMobile, boolean saveFlag, boolean delFlag, String flowUuid) {
        // The server takes delFlag as the string "1" or "0" and saveFlag as the integer 1 or 0.
        String flag = "0";
        if (delFlag) {
            flag = "1";

        }
        Call<ResponseBody> rejectCall = ApiService.api.checkPatientFee(pntStudyUuid, patMobile, saveFlag ? 1 : 0, flag, flowUuid, ApiHelper.getToken());

        rejectCall.enqueue(new ResponseCallback<ResponseBody>() {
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
                    // A success here is reported as a rejection, not as agreement.
                    view.onPrivacyRejected();
                } else {
                    view.error(responseEntity.getMessage());
                }

                return false;
            }
        });

    }
}
