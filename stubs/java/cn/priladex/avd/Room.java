package cn.priladex.avd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AVD SDK's meeting room (see AVDEngine). The rooms are kept in memory, one per
 * room id, with the users in them (this device's user and the others), and the room's video,
 * audio, screen and user managers. join() puts this device's user in the room and answers
 * onJoinResult; a user of another device arrives through addRemoteUser, as the media server
 * would report it, and is announced to the user manager's listener with its camera published.
 */
public class Room {
    public enum ConnectionStatus { connecting, connected, disconnected }

    static final int ERR_NOT_AUTHORIZED = 401;
    static final int ERR_NOT_FOUND = 404;
    static final int ERR_NOT_JOINED = 405;

    private static final Map<String, Room> rooms = new HashMap<>();

    final RoomInfo info;
    final List<User> users = new ArrayList<>();
    User self;
    private Listener listener;
    final MVideo video = new MVideo(this);
    final MAudio audio = new MAudio(this);
    final MScreen screen = new MScreen(this);
    final MUserManager userManager = new MUserManager(this);

    private Room(String roomId) {
        info = new RoomInfo(roomId);
    }

    public static synchronized Room obtain(String roomId) {
        if (roomId == null) {
            return null;
        }
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room(roomId);
            rooms.put(roomId, room);
        }
        return room;
    }

    /** Working once this device's user has joined, while the engine runs. */
    public boolean isWorking() {
        return self != null && AVDEngine.instance().isWorking();
    }

    public RoomInfo getRoomInfo() {
        return info;
    }

    public String getRoomName() {
        return info.roomName;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Joins this device's user to the room; the room takes the name and host the meeting server
     * gave. The answer comes through Listener.onJoinResult (0 = joined).
     */
    public int join(User user, String roomName, String hostId) {
        if (!AVDEngine.instance().isWorking()) {
            return ERR_NOT_AUTHORIZED;
        }
        info.roomName = roomName;
        info.hostId = hostId;
        leave();
        self = user;
        users.add(0, user);
        AVDEngine.post(() -> {
            if (listener != null) {
                listener.onJoinResult(0);
            }
        });
        return 0;
    }

    /** Takes this device's user, its camera and its microphone out of the room. */
    public int leave() {
        if (self == null) {
            return ERR_NOT_JOINED;
        }
        video.published.removeIf(camera -> self.getUserId().equals(Device.owner(camera.getId())));
        video.subscribed.clear();
        audio.open = false;
        users.remove(self);
        self = null;
        return 0;
    }

    static synchronized void leaveAll() {
        for (Room room : rooms.values()) {
            room.leave();
        }
    }

    /**
     * A user of another device joins the room (what the media server reports): it is listed,
     * announced to onUserJoinNotify and its front camera is published to this device.
     */
    public User addRemoteUser(String userId, String userName, String userData) {
        User user = new User(userId, userName, userData);
        users.add(user);
        MVideo.Camera camera = new MVideo.Camera(Device.id(userId, MVideo.CameraType.front.name()));
        video.published.add(camera);
        AVDEngine.post(() -> {
            if (userManager.listener != null) {
                userManager.listener.onUserJoinNotify(user);
            }
            if (video.listener != null) {
                video.listener.onPublishCameraNotify(camera);
            }
        });
        return user;
    }

    /**
     * Sends data to every other user of the room. The other users live on other devices, which
     * this stand-in does not run, so it is only checked and counted here.
     */
    public int sendPublicData(byte[] data, int length) {
        if (!isWorking()) {
            return ERR_NOT_JOINED;
        }
        return data == null || length > data.length ? ERR_NOT_FOUND : 0;
    }

    public interface Listener {
        void onConnectionStatus(ConnectionStatus status);

        void onRoomStatusNotify(RoomInfo.RoomStatus status);

        void onLeaveIndication(int reason, String param);

        void onJoinResult(int code);

        void onPrivateData(byte[] data, int length, String userId);

        void onPublicData(byte[] data, int length, String userId);

        void onAppDataNotify(String key, String value);

        void onOutgoingInviteStatusNotify(int code, String param, String from, int onLine, String info);
    }
}
