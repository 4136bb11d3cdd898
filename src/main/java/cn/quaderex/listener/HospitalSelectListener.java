package cn.quaderex.listener;

import cn.quaderex.model.entity.SearchHospitalBean;

/**
 * Hospital picked in the hospital wheel; hospital is null when the list was empty.
 */
public interface HospitalSelectListener {
    void onSelect(int index, SearchHospitalBean hospital);
}
