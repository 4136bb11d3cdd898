package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.model.entity.SearchHospitalBean;

import java.util.List;

/**
 * Loads hospital lists and the check (image) types of hospitals. searchMode 0 means free
 * selection; tabEdit 0 asks for the check types, any other value for wards and departments.
 */
public interface HospitalSearchView {

    void loadHospitalCheck(String hospitalCode, int searchMode, int tabEdit);

    void loadAuthHospitals();

    void loadCommonCheckTypes(List<SearchHospitalBean> hospitals, int searchMode, int tabEdit);

    void loadSenderHospitals();
}
