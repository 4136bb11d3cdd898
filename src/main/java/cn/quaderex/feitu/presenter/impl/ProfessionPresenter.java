/*
 * Loads the office list for a department type and shows it in an OfficeListView. loadProfessions
 * remaps the type and sends it in a getOffices request. loadProfessionsByApartment first fetches
 * the hospital's apartments, finds the one whose id matches, and feeds its type into the same
 * loadProfessions. That path therefore takes two requests before the view hears anything.
 */
package cn.quaderex.feitu.presenter.impl;

import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.callback.OfficeListView;
import cn.quaderex.feitu.presenter.contract.ContentView;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.ApartmentResponse;
import cn.quaderex.model.response.OfficeResponse;
import cn.quaderex.network.api.ApiService;

import okhttp3.ResponseBody;
import retrofit2.Call;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class ProfessionPresenter implements ContentView {

    private OfficeListView view;

    public ProfessionPresenter(OfficeListView view) {
        this.view = view;
    }

    /**
     * 加载科室
     */
    public void loadApartmentById(String hospitalCode, final String apartmentId) {
        // Loads the hospital's apartments, then the professions for the apartment whose id equals
        // apartmentId.
        Call<ResponseBody> apiCall = ApiService.api.getApartments(hospitalCode, ApiHelper.getToken());
        apiCall.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isSuccess) {
                if (ApiHelper.isSuccess(entity)) {
                    Type aListType = new TypeToken<List<ApartmentResponse.ResultBean>>() {
                    }.getType();
                    LogUtils.debug("UserEditPresenter","responseEntity" + entity.getResult());
                    List<ApartmentResponse.ResultBean> apartmentTypeList = GsonHolder.gson.fromJson(
                            entity.getResult(), aListType);
                    // Stops at the first id match; with no match, neither an office request nor a
                    // view call follows. Ids are compared with equals, so each bean's id must not
                    // be null.
                    for (ApartmentResponse.ResultBean bean : apartmentTypeList) {
                        if (bean.getId().equals(apartmentId)) {
                            loadProfessionOf(bean);
                            //重要 找到之后就退出
                            break;
                        }
                    }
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
        // Only this apartments call is registered here; the office call that may follow is
        // registered in loadProfessions.
        RequestManager.bindCall(view, apiCall);
    }

    @Override
    public void loadProfessions(String departmentType) {

        LogUtils.debug("ProfessionPresenter", "getProfession departmentType" + departmentType);
        // departmentType must be non-null. "2" becomes "1" and "3" becomes "0"; any other value,
        // e.g. "1", is sent unchanged.
        if (departmentType.equalsIgnoreCase("2")) {
            departmentType = "1";
        } else if (departmentType.equalsIgnoreCase("3")) {
            departmentType = "0";
        }
        Call<ResponseBody> apiCall = ApiService.api.getOffices(departmentType, ApiHelper.getToken());
        apiCall.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isSuccess) {
                List<OfficeResponse.ResultBean> emptyData = Collections.emptyList();
                // A null entity shows an empty list; a non-null entity that is not a success shows
                // nothing at all.
                if (entity == null) {
                    view.showOfficeList(emptyData);
                    return false;
                }
                if (ApiHelper.isSuccess(entity)) {
                    // A successful reply's result JSON is parsed into OfficeResponse.ResultBean
                    // entries through a TypeToken; a null result text passes null to the view.
                    Type type = new TypeToken<List<OfficeResponse.ResultBean>>() {
                    }.getType();
                    List<OfficeResponse.ResultBean> resultBeanList = GsonHolder.gson.fromJson(
                            entity.getResult(), type);
                    view.showOfficeList(resultBeanList);
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                view.error(message);
                return false;
            }
        });
        RequestManager.bindCall(view, apiCall);
    }

    @Override
    public void loadProfessionsByApartment(String hospitalCode, String apartmentId) {
        // Only logs and delegates; the office list reaches the view through showOfficeList once
        // both requests succeed.
        LogUtils.debug("ProfessionPresenter", "getDepartmentsType departmentsId" + apartmentId);
        loadApartmentById(hospitalCode, apartmentId);
    }

    private void loadProfessionOf(ApartmentResponse.ResultBean bean) {
        // The bean's type goes through the same "2"/"3" mapping in loadProfessions.
        loadProfessions(bean.getType());
    }
}
