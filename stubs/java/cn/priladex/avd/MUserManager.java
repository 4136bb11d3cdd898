package cn.priladex.avd;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the AVD SDK's user list of a room (see AVDEngine and Room). */
public class MUserManager {
    private final Room room;
    Listener listener;

    MUserManager(Room room) {
        this.room = room;
    }

    public static MUserManager getUserManager(Room room) {
        return room.userManager;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public User getSelfUser() {
        return room.self;
    }

    public int getParticipantsCount() {
        return room.users.size();
    }

    public List<User> getParticipants(int from, int to) {
        return new ArrayList<>(room.users.subList(Math.max(0, from), Math.min(to, room.users.size())));
    }

    /** Whether a camera, microphone or screen id belongs to this device's user. */
    public boolean isSelfDevice(String deviceId) {
        return room.self != null && room.self.getUserId().equals(Device.owner(deviceId));
    }

    public interface Listener {
        void onUserJoinNotify(User user);

        void onUserDataNotify(String param, String userId);

        void onUserStatusNotify(int status, String param);

        void onUserLeaveNotify(int code, User user);

        void onUserLeaveNotify(User user);

        void onUserUpdateNotify(User user);
    }
}
