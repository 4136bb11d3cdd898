/*
 * Receives the results a search screen fills in: hospital lists, check types, and plain tag and
 * name strings.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.common2.model.CheckBean;
import cn.quaderex.model.entity.SearchHospitalBean;
import cn.quaderex.view.ErrorCallback;

import java.util.List;

public interface SearchResultView extends ErrorCallback {
    /**
     * showSearchHospitals and showHospitalMatches take the same element type, so only the method
     * called tells the two lists apart.
     */
    void showSearchHospitals(List<SearchHospitalBean> list);

    void showHospitalMatches(List<SearchHospitalBean> hospitalBeans);

    void showCheckTypes(List<CheckBean.TypeListBean> typeListBeans);

    void showTagList(List<String> tags);

    void showNameList(List<String> names);
}
