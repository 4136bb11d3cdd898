package cn.priladex.avd;

/**
 * Stand-in for the AVD SDK's microphones of a room (see AVDEngine and Room): whether this
 * device's microphone is open, and the host's remote commands to the others' microphones,
 * answered through the SDK's callbacks. No sound is captured or played.
 */
public class MAudio {
    private final Room room;
    boolean open;
    private boolean handFree;
    private Listener listener;

    MAudio(Room room) {
        this.room = room;
    }

    public static MAudio getAudio(Room room) {
        return room.audio;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setHandFree(boolean handFree) {
        this.handFree = handFree;
    }

    public int openMicrophone() {
        return switchMicrophone(true);
    }

    public int closeMicrophone() {
        return switchMicrophone(false);
    }

    public boolean isOpenMicrophone() {
        return open;
    }

    public int remotecmdOpenMicrophone(String userId) {
        return remoteCommand(userId, Device.DeviceStatus.published);
    }

    public int remotecmdCloseMicrophone(String userId) {
        return remoteCommand(userId, Device.DeviceStatus.ready);
    }

    private int switchMicrophone(boolean on) {
        if (!room.isWorking()) {
            return Room.ERR_NOT_JOINED;
        }
        open = on;
        String self = room.self.getUserId();
        AVDEngine.post(() -> {
            if (listener != null) {
                if (on) {
                    listener.onOpenMicrophoneResult(0);
                } else {
                    listener.onCloseMicrophoneResult(0);
                }
                listener.onMicrophoneStatusNotify(on ? Device.DeviceStatus.published : Device.DeviceStatus.ready, self);
            }
        });
        return 0;
    }

    /** Only the host may switch another user's microphone; the user's device obeys at once. */
    private int remoteCommand(String userId, Device.DeviceStatus status) {
        if (!room.isWorking() || !room.self.getUserId().equals(room.info.hostId)) {
            return Room.ERR_NOT_AUTHORIZED;
        }
        boolean inRoom = false;
        for (User user : room.users) {
            inRoom |= user.getUserId().equals(userId);
        }
        if (!inRoom) {
            return Room.ERR_NOT_FOUND;
        }
        AVDEngine.post(() -> {
            if (listener != null) {
                listener.onMicrophoneStatusNotify(status, userId);
            }
        });
        return 0;
    }

    public static class AudioInfo {
    }

    public interface Listener {
        void onMediaPlayNotify(String uuid, String param, String contextInfo, int code);

        void onMediaPlayProgressNotify(int progress);

        void onAudioData(String userId, long timestamp, int sampleRate, int channelCount, byte[] data, int length);

        void onAudioLevelMonitorNotify(AudioInfo info);

        void onOpenMicrophoneResult(int errCode);

        void onCloseMicrophoneResult(int errCode);

        void onMicrophoneStatusNotify(Device.DeviceStatus status, String userId);
    }
}
