package cn.quaderex.feitu.callback;

import cn.quaderex.common2.greendao.entity.EditTextHistoryEntity;
import cn.quaderex.view.ErrorCallback;

import java.util.List;

/**
 * Shows stored input history entries and is told when the conference has connected.
 */
public interface EditTextHistoryView extends ErrorCallback {
    void showEditTextHistory(List<EditTextHistoryEntity> historyList);
    void onConferenceConnected();
}
