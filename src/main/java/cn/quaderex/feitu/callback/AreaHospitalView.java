/*
 * Receives the lists a picker shows: area entries, province entries and hospital entries. Errors
 * come through the error callback.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.model.response.AreaResponse;
import cn.quaderex.model.response.HospitalResponse;
import cn.quaderex.view.ErrorCallback;

import java.util.List;

public interface AreaHospitalView extends ErrorCallback {
    void showAreaList(List<AreaResponse.ResultBean> list);

    /**
     * Takes the same AreaResponse entry type as showAreaList, so only the method called tells
     * provinces from areas.
     */
    void showProvinceList(List<AreaResponse.ResultBean> list);

    void showHospitalList(List<HospitalResponse.ResultBean> list);
}
