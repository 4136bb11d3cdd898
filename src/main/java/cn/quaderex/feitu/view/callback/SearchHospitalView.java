/*
 * Callbacks for a hospital search screen: one when a search begins and one with the resulting
 * hospitals.
 */
package cn.quaderex.feitu.view.callback;

import cn.quaderex.model.entity.SearchHospitalBean;
import cn.quaderex.view.ErrorCallback;

import java.util.List;

public interface SearchHospitalView extends ErrorCallback {
    void showHospitals(List<SearchHospitalBean> list);

    void showSearchStart();
}
