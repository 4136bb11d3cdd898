package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.common2.greendao.entity.EditTextHistoryEntity;

/**
 * addHistory takes a key and text, while saveHistory takes a prebuilt entity.
 */
public interface EditHistoryView {
    void clearHistory();

    void refreshHistory();

    void addHistory(String key, String remakeName);

    void saveHistory(EditTextHistoryEntity entity);
}
