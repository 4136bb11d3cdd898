package cn.priladex.avd;

/** Stand-in for the AVD SDK's device states (see AVDEngine): a camera, microphone or screen is ready or published. */
public class Device {
    public enum DeviceStatus { ready, published }

    /** A device's id is its owner's user id, '#' and the device's name. */
    static String id(String userId, String name) {
        return userId + "#" + name;
    }

    static String owner(String deviceId) {
        int cut = deviceId == null ? -1 : deviceId.lastIndexOf('#');
        return cut < 0 ? null : deviceId.substring(0, cut);
    }
}
