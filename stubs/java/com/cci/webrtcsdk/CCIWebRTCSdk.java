package com.cci.webrtcsdk;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the CCI WebRTC conference SDK (a closed SDK with its own conference servers, not
 * available here). It does not rebuild the media engine. Conferences are kept in memory in this
 * process, by address: the first connection to an address opens the conference with its
 * password, later ones must give the same password. A connection joins the member list and is
 * answered through OnCCIWebRTCEvent on the main thread: connected, the member added and the
 * members in sync; a wrong password fails with FAILURE_PASSWORD. The call view is a GL view that
 * only clears to black; mute and camera switches change the call's state.
 */
public class CCIWebRTCSdk {
    public static final int FAILURE_PASSWORD = 1001;
    public static final int FAILURE_ADDRESS = 1002;

    private static final Map<String, Conference> conferences = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnCCIWebRTCEvent event;
    private Conference conference;
    private Participant self;
    private boolean mediaConnected;
    private boolean videoMuted;
    private boolean audioMuted;
    private boolean frontCamera = true;
    private GLSurfaceView videoView;
    private ImageView dataView;
    private final int[] selfView = new int[4];

    private static final class Conference {
        final String password;
        final List<Participant> members = new ArrayList<>();

        Conference(String password) {
            this.password = password;
        }
    }

    public void setEvent(OnCCIWebRTCEvent event) {
        this.event = event;
    }

    public boolean isLoggedIn() {
        return conference != null;
    }

    /** Joins the conference at the address; 0 when the request is under way. */
    public int connect(String uri, String password, String displayName) {
        if (TextUtils.isEmpty(uri) || uri.startsWith("@")) {
            post(e -> e.onConferenceFailure(FAILURE_ADDRESS));
            return FAILURE_ADDRESS;
        }
        String pin = password == null ? "" : password;
        Conference found = conferences.get(uri);
        if (found == null) {
            found = new Conference(pin);
            conferences.put(uri, found);
        } else if (!found.password.equals(pin)) {
            post(e -> e.onConferenceFailure(FAILURE_PASSWORD));
            return 0;
        }
        conference = found;
        self = new Participant(UUID.randomUUID().toString(), displayName);
        conference.members.add(self);
        Participant joined = self;
        Participant[] members = conference.members.toArray(new Participant[0]);
        post(e -> {
            e.onConferenceConnected();
            e.onParticipantAdded(joined);
            e.onParticipantSyncEnd(members);
        });
        return 0;
    }

    public void disconnect() {
        if (conference != null) {
            conference.members.remove(self);
            conference = null;
            self = null;
            mediaConnected = false;
            post(e -> e.onConferenceDisconnected("disconnected"));
        }
    }

    /** Starts the call's media (audio and video) once connected. */
    public void escalateMedia() {
        if (conference != null && !mediaConnected) {
            mediaConnected = true;
            post(OnCCIWebRTCEvent::onConferenceMediaConnected);
        }
    }

    public void disconnectMedia() {
        mediaConnected = false;
    }

    public boolean isCallActive() {
        return conference != null && mediaConnected;
    }

    /** Mutes or unmutes this member's camera; false when there is no call. */
    public boolean muteSelfVideo(boolean mute) {
        if (conference == null) {
            return false;
        }
        videoMuted = mute;
        return true;
    }

    public boolean muteSelfAudio(boolean mute) {
        if (conference == null) {
            return false;
        }
        audioMuted = mute;
        return true;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    /** Where this member's own picture sits over the call, in percent of the view. */
    public void moveSelfView(int x, int y, int width, int height) {
        selfView[0] = x;
        selfView[1] = y;
        selfView[2] = width;
        selfView[3] = height;
    }

    /** The view the call is drawn in; it gets a renderer that clears it to black. */
    public void setVideoView(GLSurfaceView view) {
        if (view != null && view != videoView) {
            view.setRenderer(new GLSurfaceView.Renderer() {
                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                    GLES20.glClearColor(0f, 0f, 0f, 1f);
                }

                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                    GLES20.glViewport(0, 0, width, height);
                }

                @Override
                public void onDrawFrame(GL10 gl) {
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                }
            });
        }
        videoView = view;
    }

    public void setDataRenderView(ImageView view) {
        dataView = view;
    }

    private interface Call {
        void on(OnCCIWebRTCEvent event);
    }

    private void post(Call call) {
        main.post(() -> {
            if (event != null) {
                call.on(event);
            }
        });
    }
}
