/*
 * Requests a hospital's apartment list with the login token and reports it to an
 * ApartmentListView. A successful response's result JSON is parsed into
 * ApartmentResponse.ResultBean entries and passed on. A server-side failure or a transport message
 * goes to the view's error.
 */
package cn.quaderex.feitu.presenter.impl;

import cn.quaderex.feitu.callback.ApartmentListView;
import cn.quaderex.feitu.presenter.contract.MessageView;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.ApartmentResponse;
import cn.quaderex.network.api.ApiService;

import okhttp3.ResponseBody;
import retrofit2.Call;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Loads the apartment list of a hospital and hands it to the view.
 */
public class ApartmentPresenter implements MessageView {

    /**
     * The only receiver of results; every callback path ends in exactly one call on it.
     */
    private ApartmentListView view;

    public ApartmentPresenter(ApartmentListView view) {
        this.view = view;
    }

    @Override
    public void loadApartments(String hospitalCode) {
        Call<ResponseBody> apiCall = ApiService.api.getApartments(hospitalCode, ApiHelper.getToken());
        apiCall.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isSuccess) {
                if (ApiHelper.isSuccess(entity)) {
                    // The TypeToken keeps the generic element type, so Gson builds ResultBean
                    // objects rather than plain maps; a null result text yields a null list for
                    // the view.
                    Type type = new TypeToken<List<ApartmentResponse.ResultBean>>() {
                    }.getType();
                    List<ApartmentResponse.ResultBean> resultBeanList = GsonHolder.gson.fromJson(
                            entity.getResult(), type);
                    view.onApartmentsLoaded(resultBeanList);
                } else {
                    view.error(entity.getMessage());
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                view.error(message);
                return false;
            }
        });
        // The call is registered under the view after it is enqueued, the same pairing the other
        // presenters here use.
        RequestManager.bindCall(view, apiCall);
    }
}
