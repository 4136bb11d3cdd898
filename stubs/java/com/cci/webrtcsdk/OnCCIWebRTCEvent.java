/*
 * Callbacks that CCIWebRTCSdk delivers by posting to the main looper, each one invoked only if an
 * event listener is set when it runs.
 */
package com.cci.webrtcsdk;

import org.json.JSONObject;

import java.util.UUID;

/** Stand-in for the CCI WebRTC conference SDK's event listener (see CCIWebRTCSdk). */
public interface OnCCIWebRTCEvent {
    void onCallDisconnected(UUID callId, String reason);

    void onConferenceConnected();

    void onConferenceDisconnected(String reason);

    void onConferenceFailure(int code);

    void onConferenceLayoutUpdated(EnumUtils.LAYOUT_MODE mode);

    void onConferenceMediaConnected();

    void onConferenceSwitchMediaStatus(boolean audio, boolean video);

    void onConferenceUpdate(boolean video, boolean audio);

    void onConnectionReset();

    void onDataVideoBegin(String conferenceNumber);

    void onDataVideoEnd();

    void onIncomingCall(String a, String b, String c, String d, String e);

    void onIncomingCallCancelled(JSONObject info);

    void onMessageRecieved(String from, String type, String message);

    void onParticipantAdded(Participant participant);

    void onParticipantChanged(Participant participant);

    void onParticipantRemoved(Participant participant);

    void onParticipantSyncEnd(Participant[] participants);

    void onStageUpdate(Participant[] stage);

    void onPostPresentationSuccess();

    void onPostPresentationFailure();

    void onRegistered();

    void onRegisterfailure();
}
