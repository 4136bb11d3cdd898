/*
 * Connects a user to a conference through the app-wide CCIWebRTCSdk and keeps a history of entered
 * ids in a GreenDao table. registerListener must be called so that SDK events reach this object.
 * login drops any existing session, remembers the id and connects. When the conference connects,
 * the remembered id is stored with the current time and the view is told. A conference failure
 * becomes a message for the view, and most other events are only logged. The history can be listed
 * newest first or have single entries deleted.
 */
package cn.quaderex.feitu.presenter.impl;

import android.content.Context;
import android.util.Log;

import cn.quaderex.common2.database.GreenDaoManager;
import cn.quaderex.common2.greendao.entity.EditTextHistoryEntity;
import cn.quaderex.common2.greendao.entity.EditTextHistoryEntityDao;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.AppController;
import cn.quaderex.feitu.callback.EditTextHistoryView;
import cn.quaderex.feitu.presenter.contract.EditHistoryView;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.util.ErrorCodeUtils;

import com.cci.webrtcsdk.CCIWebRTCSdk;
import com.cci.webrtcsdk.EnumUtils;
import com.cci.webrtcsdk.OnCCIWebRTCEvent;
import com.cci.webrtcsdk.Participant;

import java.util.List;
import java.util.UUID;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

public class ConferencePresenter implements EditHistoryView, OnCCIWebRTCEvent {
    private Context context;
    private EditTextHistoryView view;
    /**
     * Holds the id from the latest login. onConferenceConnected saves it, so a connect event that
     * arrives before any login saves null text.
     */
    private String userId;
    private final static String TAG = "h";

    public ConferencePresenter(Context context, EditTextHistoryView view) {
        this.context = context;
        this.view = view;
        // The SDK is not created here. It is the single instance held by AppController, so its
        // session state is shared with other users of that instance.
        sdk = AppController.getInstance().webRtcSdk;
    }

    private void saveCurrentInput() {
        EditTextHistoryEntity historyEntity = new EditTextHistoryEntity();
        historyEntity.setText(userId);
        // AddDate is the column loadHistory sorts on, so this timestamp decides where the entry
        // appears in the list.
        historyEntity.setAddDate(System.currentTimeMillis());
        saveHistory(historyEntity);

    }

    @Override
    public void login(String userId, String password) {
        // Any live session is disconnected first, so a second login replaces the first instead of
        // running beside it.
        if (sdk.isLoggedIn()) {
            sdk.disconnect();
        }
        // Stored before connect so that the later connected callback saves this id rather than a
        // previous one.
        this.userId = userId;

        int ret = sdk.connect(userId + "@onecc.me", password, UserShared.getUserName(context));
        LogUtils.debug(TAG, "connect:" + ret);
    }

    @Override
    public void registerListener() {
        // Until this runs, no SDK events arrive here, including onConferenceConnected, so nothing
        // is saved to the history.
        sdk.setEvent(this);
    }

    @Override
    public void onCallDisconnected(UUID callId, String arg1) {
        LogUtils.debug(TAG, "onCallDisconnected");
    }

    @Override
    public void onConferenceConnected() {
        // The id is saved with the current time first (that timestamp is what the history query
        // works on), so the list the view reloads holds it.
        saveCurrentInput();
        view.onConferenceConnected();
    }

    @Override
    public void onConferenceDisconnected(String reason) {
        LogUtils.debug(TAG, "onConferenceDisconnected " + reason);
    }

    private final CCIWebRTCSdk sdk;

    @Override
    public void onConferenceFailure(int code) {
        // The numeric failure code is turned into text by ErrorCodeUtils before it reaches the
        // view.
        view.error(ErrorCodeUtils.getMessage(code));
    }

    @Override
    public void onConferenceLayoutUpdated(EnumUtils.LAYOUT_MODE arg0) {
        LogUtils.debug(TAG, "onConferenceLayoutUpdated");
    }

    @Override
    public void onConferenceMediaConnected() {
        LogUtils.debug(TAG, "onConferenceMediaConnected");
    }

    @Override
    public void onConferenceSwitchMediaStatus(boolean arg0, boolean arg1) {
        LogUtils.debug(TAG, "onConferenceSwitchMediaStatus");
    }

    @Override
    public void onConferenceUpdate(boolean arg0, boolean arg1) {
        LogUtils.debug(TAG, "onConferenceLayoutUpdated");
    }

    @Override
    public void onConnectionReset() {
        LogUtils.debug(TAG, "onConnectionReset");
    }

    @Override
    public void onDataVideoBegin(String conferenceNumber) {
        LogUtils.debug(TAG, "onDataVideoBegin");
    }

    @Override
    public void onDataVideoEnd() {
        LogUtils.debug(TAG, "onDataVideoEnd");
    }

    /**
     * Incoming calls and their cancellation are ignored completely: nothing is logged and the view
     * is not told.
     */
    @Override
    public void onIncomingCall(String arg0, String arg1, String arg2, String arg3, String arg4) {
    }

    @Override
    public void onIncomingCallCancelled(JSONObject arg0) {
    }

    @Override
    public void onMessageRecieved(String arg0, String arg1, String arg2) {
        LogUtils.debug(TAG, "onMessageRecieved");
    }

    @Override
    public void onParticipantAdded(Participant arg0) {
        LogUtils.debug(TAG, "onParticipantAdded");
    }

    @Override
    public void onParticipantChanged(Participant arg0) {
        LogUtils.debug(TAG, "onParticipantChanged");
    }

    @Override
    public void onParticipantRemoved(Participant arg0) {
        LogUtils.debug(TAG, "onParticipantRemoved");
    }

    @Override
    public void onParticipantSyncEnd(Participant[] arg0) {
        LogUtils.debug(TAG, "onParticipantSyncEnd");
    }

    @Override
    public void onPostPresentationFailure() {
        LogUtils.debug(TAG, "onPostPresentationFailure");
    }

    @Override
    public void onPostPresentationSuccess() {
        LogUtils.debug(TAG, "onPostPresentationSuccess");
    }

    @Override
    public void onRegistered() {
        LogUtils.debug(TAG, "onRegistered");
    }

    @Override
    public void onRegisterfailure() {
        LogUtils.debug(TAG, "onRegisterfailure");
    }

    @Override
    public void onStageUpdate(Participant[] Stage) {
        LogUtils.debug(TAG, "onStageUpdate");
    }

    /**
     * insertOrReplace overwrites an existing row with the same key instead of failing on it.
     */
    public void saveHistory(EditTextHistoryEntity entity) {
        Log.d(TAG, "entity:" + entity);
        GreenDaoManager.getInstance().getSession().getEditTextHistoryEntityDao().insertOrReplace(entity);
    }

    @Override
    public void loadHistory() {
        // Queries the history DAO, newest AddDate first, and passes the entries to
        // showEditTextHistory.
        QueryBuilder<EditTextHistoryEntity> builder = GreenDaoManager.getInstance().getSession().getEditTextHistoryEntityDao().queryBuilder();
        builder.orderDesc(EditTextHistoryEntityDao.Properties.AddDate);
        List<EditTextHistoryEntity> list = builder.list();
        view.showEditTextHistory(list);
    }

    @Override
    public void deleteHistory(EditTextHistoryEntity entity) {
        // The view is not refreshed here. The caller must call loadHistory again to show the list
        // without the deleted entry.
        GreenDaoManager.getInstance().getSession().getEditTextHistoryEntityDao().delete(entity);
    }
}
