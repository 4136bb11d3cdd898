package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.model.entity.Search;

/**
 * The paging numbers and isJump are boxed and may be null. Unbox them only after a null check.
 */
public interface SearchResultView {
    void showSearchResults(Integer pageNo, Integer pageSize, String sex, Search search, String hospitalCode, String studyId, Boolean isJump);
}
