package cn.priladex.avd;

/**
 * Stand-in for the AVD SDK's room participant (see AVDEngine): id, name, the app's own user data
 * (a JSON text) and a status word whose bits tell whether video and audio are on.
 */
public class User {
    private final String userId;
    private final String userName;
    private final String userData;
    private final Status status = new Status();

    public User(String userId, String userName, String userData) {
        this.userId = userId;
        this.userName = userName;
        this.userData = userData;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserData() {
        return userData;
    }

    public Status getStatus() {
        return status;
    }

    public static class Status {
        static final int VIDEO_ON = 0x10000000;
        static final int AUDIO_ON = 0x40000000;
        private int bits;

        public void setStatus(int flag) {
            bits |= flag;
        }

        public void clearStatus(int flag) {
            bits &= ~flag;
        }

        public boolean isVideoOn() {
            return (bits & VIDEO_ON) != 0;
        }

        public boolean isAudioOn() {
            return (bits & AUDIO_ON) != 0;
        }
    }
}
