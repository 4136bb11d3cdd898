/*
 * Loads the lists behind the region and hospital pickers. Each method calls the list endpoint with
 * a code, a fixed level string and the token. Gson parses the result into a typed list and hands
 * it to the AreaHospitalView. A null entity or a failure code shows an empty list rather than no
 * answer, and handleMessage sends the message to view.error. loadAreas and loadCities share the
 * showAreaList callback, so a view that issues both must keep track of which request it is waiting
 * on.
 */
package cn.quaderex.feitu.presenter.impl;

import cn.quaderex.feitu.callback.AreaHospitalView;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.AreaResponse;
import cn.quaderex.model.response.HospitalResponse;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.helper.ApiHelper;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class RegionPresenter {
    private AreaHospitalView view;

    public RegionPresenter(AreaHospitalView hospitalView) {
        this.view = hospitalView;
    }

    /**
     * Lists areas under a hospital code, with "2" as the level argument.
     */
    public void loadAreas(String hospitalCode) {
        Call<ResponseBody> call = ApiService.api.listAreas(hospitalCode, "2", ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isCache) {
                // Collections.emptyList() is immutable, so a view must not add to the list it
                // receives on the empty path.
                List<AreaResponse.ResultBean> list = Collections.emptyList();
                // Checked before isSuccess so a missing entity still gives the picker an answer.
                if (responseEntity == null) {
                    view.showAreaList(list);
                    return false;
                }
                if (ApiHelper.isSuccess(responseEntity)) {
                    // The TypeToken keeps the element type List<AreaResponse.ResultBean>, which a
                    // plain class literal would lose to erasure.
                    Type type = new TypeToken<List<AreaResponse.ResultBean>>() {}.getType();
                    // Gson returns null for a null JSON string, so a success entity without a
                    // result hands the view null rather than an empty list.
                    list = GsonHolder.gson.fromJson(responseEntity.getResult(), type);
                }
                view.showAreaList(list);
                return false;
            }

            @Override
            protected boolean handleMessage(String msg) {
                view.error(msg);
                return false;
            }
        });
        // Bound after enqueue, and likewise in the three methods below.
        RequestManager.bindCall(view, call);

    }

    public void loadHospitalsByArea(String code) {
        // Lists hospitals for an area code, with "1" as the level argument. The result goes to
        // showHospitalList, the only hospital callback in this class.
        Call<ResponseBody> call = ApiService.api.listHospitals(code, "1", ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isCache) {
                List<HospitalResponse.ResultBean> list = Collections.emptyList();
                if (responseEntity == null) {
                    view.showHospitalList(list);
                    return false;
                }
                if (ApiHelper.isSuccess(responseEntity)) {
                    Type type = new TypeToken<List<HospitalResponse.ResultBean>>() {}.getType();
                    list = GsonHolder.gson.fromJson(responseEntity.getResult(), type);
                }
                view.showHospitalList(list);
                return false;
            }

            @Override
            protected boolean handleMessage(String msg) {
                view.error(msg);
                return false;
            }
        });
        RequestManager.bindCall(view, call);

    }


    public void loadProvinces() {
        // Passes an empty code with level "1" to list the top level, and the result goes to
        // showProvinceList.
        Call<ResponseBody> call = ApiService.api.listAreas("", "1", ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isCache) {
                List<AreaResponse.ResultBean> list = Collections.emptyList();
                if (responseEntity == null) {
                    view.showProvinceList(list);
                    return false;
                }
                if (ApiHelper.isSuccess(responseEntity)) {
                    Type type = new TypeToken<List<AreaResponse.ResultBean>>() {}.getType();
                    list = GsonHolder.gson.fromJson(responseEntity.getResult(), type);
                }
                view.showProvinceList(list);
                return false;
            }

            @Override
            protected boolean handleMessage(String msg) {
                view.error(msg);
                return false;
            }
        });
        RequestManager.bindCall(view, call);
    }

    public void loadCities(String provinceCode) {
        // Same endpoint with level "3" and a province code. The result goes to showAreaList, the
        // same callback loadAreas uses.
        Call<ResponseBody> call = ApiService.api.listAreas(provinceCode, "3", ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isCache) {
                List<AreaResponse.ResultBean> list = Collections.emptyList();
                if (responseEntity == null) {
                    view.showAreaList(list);
                    return false;
                }
                if (ApiHelper.isSuccess(responseEntity)) {
                    Type type = new TypeToken<List<AreaResponse.ResultBean>>() {}.getType();
                    list = GsonHolder.gson.fromJson(responseEntity.getResult(), type);
                }
                view.showAreaList(list);
                return false;
            }

            @Override
            protected boolean handleMessage(String msg) {
                view.error(msg);
                return false;
            }
        });
        RequestManager.bindCall(view, call);

    }

}
