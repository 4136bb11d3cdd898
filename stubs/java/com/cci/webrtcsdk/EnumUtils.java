package com.cci.webrtcsdk;

/** Stand-in for the CCI WebRTC conference SDK's enums (the SDK is not available here). */
public class EnumUtils {
    public enum LAYOUT_MODE { SPEAKER, GALLERY }
}
