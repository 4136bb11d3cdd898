/*
 * Loads one hospital's configuration and delivers one of two fields from it, chosen by which
 * constructor built the presenter. The StringListView constructor leaves grpcHostMode false, so
 * the criticalWords array goes to wordView. The CodeSentView constructor with grpcHostMode true
 * sends the imageGrpcHostApp string to hostView instead. Each constructor sets only the view it
 * receives, and the other view stays null.
 */
package cn.quaderex.feitu.presenter.impl;

import cn.quaderex.feitu.callback.CodeSentView;
import cn.quaderex.feitu.callback.StringListView;
import cn.quaderex.feitu.presenter.contract.AuthErrorView;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.callback.ResponseCallback;

import okhttp3.ResponseBody;
import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CriticalWordPresenter implements AuthErrorView {
    private CodeSentView hostView;
    private StringListView wordView;
    /**
     * Chooses which field of the configuration is read. Only the two-argument constructor sets it.
     */
    private boolean grpcHostMode = false;

    public CriticalWordPresenter(StringListView view) {
        this.wordView = view;
    }

    public CriticalWordPresenter(CodeSentView codeSentView, boolean grpcHostMode) {
        this.hostView = codeSentView;
        this.grpcHostMode = grpcHostMode;
    }

    @Override
    public void loadHospitalConfig(String hospitalCode) {
        Call<ResponseBody> call = ApiService.service.getHospitalConfig(hospitalCode, ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isFromCache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    String result = responseEntity.getResult();
                    try {
                        JSONObject object = new JSONObject(result);
                        // A missing key makes getString or getJSONArray throw JSONException, which
                        // the catch below swallows, so no view is called.
                        if (grpcHostMode) {
                            String imageGrpcHostApp = object.getString("imageGrpcHostApp");
                            hostView.onCodeSent(imageGrpcHostApp);
                        } else {
                            JSONArray array = object.getJSONArray("criticalWords");
                            // The list is raw-typed. Its elements are whatever JSONArray.get
                            // returns, such as a String for each string entry, copied in array
                            // order.
                            List list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                Object word = array.get(i);
                                list.add(word);
                            }
                            wordView.showStringList(list);
                        }
                    } catch (JSONException ignored) {
                    }
                }
                return false;
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
            }

            @Override
            protected boolean handleMessage(String msg) {
                return false;
            }
        });
    }
}
