/*
 * Receives hospital search matches and a list of attention classify models, each as a list the
 * implementer displays. Errors come through the error callback.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.model.entity.AttentionClassifyModel;
import cn.quaderex.model.entity.SearchHospitalBean;
import cn.quaderex.view.ErrorCallback;

import java.util.List;

public interface HospitalSearchView extends ErrorCallback {
    void showHospitalSearch(List<SearchHospitalBean> list);

    void showClassifyList(List<AttentionClassifyModel> classList);
}
