package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.model.entity.Search;

/**
 * Loads one page of studies for a search. The paging numbers and isLoadMore are boxed and may be
 * null. Unbox them only after a null check.
 */
public interface SearchResultView {
    void loadStudies(Integer pageSize, Integer pageNo, String type, Search search, String keyword, String sort, Boolean isLoadMore);
}
