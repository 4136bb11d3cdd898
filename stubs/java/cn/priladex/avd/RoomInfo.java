package cn.priladex.avd;

/** Stand-in for the AVD SDK's room description (see AVDEngine): its id, name and host. */
public class RoomInfo {
    public enum RoomStatus { normal, closed }

    final String roomId;
    String roomName;
    String hostId;

    RoomInfo(String roomId) {
        this.roomId = roomId;
    }

    public String getHostId() {
        return hostId;
    }
}
