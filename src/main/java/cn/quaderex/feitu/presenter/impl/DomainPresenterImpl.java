/*
 * Asks the domain service which server domain belongs to a phone number and stores the answer as
 * the app's base URL through AppConfig.setBaseUrl. The view's onDataReady fires once per lookup on
 * each path: after a success, a non-2xx status, a body that can't be read or parsed, or a network
 * failure. That lets the caller always continue.
 */
package cn.quaderex.feitu.presenter.impl;

import android.content.Context;

import cn.quaderex.base.AppConfig;
import cn.quaderex.feitu.callback.DataReadyView;
import cn.quaderex.feitu.presenter.contract.HintView;
import cn.quaderex.network.api.ApiService;

import java.io.IOException;

import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Resolves the server domain for a phone number before the app goes on.
 */
public class DomainPresenterImpl implements HintView {
    private DataReadyView view;
    private Context context;

    public DomainPresenterImpl(DataReadyView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void lookupDomain(String phone) {
        // Goes through ApiService.domainApi rather than the ApiService.api client that the other
        // presenters use.
        Call<ResponseBody> call = ApiService.domainApi.lookupDomain(phone);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> apiCall, Response<ResponseBody> response) {
                // A failed read or a missing "domain" field keeps the current base URL.
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body in one go, and any IOException it throws
                        // is caught below with the parse errors.
                        String string = response.body().string();
                        JSONObject object = new JSONObject(string);

                        String domain = object.getString("domain");
                        AppConfig.setBaseUrl(context, domain);

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }

                // Sits outside the success check, so a non-2xx status still releases the view,
                // just as onFailure does.
                view.onDataReady();
            }

            @Override
            public void onFailure(Call<ResponseBody> apiCall, Throwable t) {
                view.onDataReady();


            }
        });

    }


}
