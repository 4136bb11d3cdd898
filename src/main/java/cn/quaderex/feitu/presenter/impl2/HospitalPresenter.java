/*
 * Sends a remote-diagnosis application and loads the hospitals that may receive one, reporting
 * both to a SearchHospitalView. applyDiagnosis calls showSearchStart on success and sends a
 * non-success reply to onError with a fixed message. loadReceivers keeps only receivers whose
 * status is valid, turns each into a SearchHospitalBean of code and name, and passes the list to
 * showHospitals. Neither request is bound with RequestManager.
 */
package cn.quaderex.feitu.presenter.impl2;

import cn.quaderex.network.api.ApiService;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.feitu.view.callback.SearchHospitalView;
import cn.quaderex.feitu.presenter.contract.callback.UploadCallback;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ReceiveHospitalBean;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.SearchHospitalBean;
import cn.quaderex.okhttp.callback.ResponseCallback;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

public class HospitalPresenter implements UploadCallback {
    private SearchHospitalView view;
    public HospitalPresenter(SearchHospitalView view){
        this.view = view;
    }

    @Override
    public void applyDiagnosis(String studyUuid, String receiverHospitalCode, String studyId, boolean urgent, String remark) {
        // The token is read when the request is built, so each application carries the token
        // current at that moment.
        ApiService.INSTANCE.applyDiagnosis(studyUuid, receiverHospitalCode, studyId, urgent, remark,ApiHelper.getToken())
                .enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isCache) {
                Boolean isSuccess = ApiHelper.isSuccess(entity);
                if (isSuccess) {
                    view.showSearchStart();
                } else {
                    // A non-success reply is routed through onError, so the view sees it the same
                    // way as a transport error.
                    onError("", "连接服务器超时，请重新加载");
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
    public void loadReceivers(String senderHospitalCode) {
        String token = ApiHelper.getToken();
        // No onError is overridden here, so a failed request reaches no method of this class and
        // the view is not told.
        ApiService.INSTANCE.listAuthReceivers(senderHospitalCode, token)
                .enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isCache) {
                Boolean isSuccess = ApiHelper.isSuccess(entity);
                List<ReceiveHospitalBean> hospitalBeans;
                // A non-success reply, or a null result from the list parse, ends without any view
                // call.
                if (isSuccess) {
                    hospitalBeans = GsonUtils.fromJsonToList(entity.getResult(), ReceiveHospitalBean.class);
                    if (hospitalBeans != null) {
                        List<SearchHospitalBean> searchHospitalBeans = new ArrayList<>();
                        for (ReceiveHospitalBean hospitalBean : hospitalBeans) {
                            // Invalid receivers are skipped and order is kept. For example, three
                            // receivers with the second invalid give a two-item list of the first
                            // and third.
                            if (hospitalBean.isValidStatus()) {
                                String hospitalCode = hospitalBean.getHospitalCode();
                                String hospitalName = hospitalBean.getHospitalName();
                                SearchHospitalBean entity1 = new SearchHospitalBean(hospitalCode, hospitalName);
                                searchHospitalBeans.add(entity1);
                            }
                        }
                        // showHospitals is still called, with an empty list, when no receiver has
                        // a valid status.
                        view.showHospitals(searchHospitalBeans);
                    }
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String msg) {
                return false;
            }
        });
    }
}
