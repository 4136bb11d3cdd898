package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.model.entity.SearchHospitalBean;

import java.util.List;

/**
 * isFirst is an int here, unlike the boolean isFirst in StudyActionView.
 */
public interface HospitalSearchView {

    void searchHospital(String keyword, int page, int isFirst);

    void clearResults();

    void showHospitals(List<SearchHospitalBean> hospitals, int isFirst, int id);

    void showEmptyHospitals();
}
