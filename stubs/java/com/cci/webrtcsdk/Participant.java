package com.cci.webrtcsdk;

/** Stand-in for the CCI WebRTC conference SDK's conference member (see CCIWebRTCSdk). */
public class Participant {
    final String uuid;
    final String displayName;

    Participant(String uuid, String displayName) {
        this.uuid = uuid;
        this.displayName = displayName;
    }
}
