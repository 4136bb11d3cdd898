package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.common2.greendao.entity.EditTextHistoryEntity;

/**
 * login takes a user id and password, while deleteHistory takes a stored entity.
 */
public interface EditHistoryView {
    void loadHistory();

    void registerListener();

    void login(String userId, String password);

    void deleteHistory(EditTextHistoryEntity entity);
}
