/*
 * Keeps the room's published cameras and this device's subscriptions in two package-visible lists,
 * which Room also edits directly in leave and addRemoteUser. Each call changes the lists
 * synchronously and returns its code, then hands its listener callback to AVDEngine.post, so
 * callers see the new state before the callback runs. Ownership is read from a camera id through
 * Device.owner.
 */
package cn.priladex.avd;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AVD SDK's cameras of a room (see AVDEngine and Room): which cameras are
 * published and which of them this device subscribed, with the SDK's callbacks for each change.
 * A camera's id is its owner's user id, '#' and the camera type; no video flows.
 */
public class MVideo {
    public enum CameraType { front, back }

    private final Room room;
    final List<Camera> published = new ArrayList<>();
    final List<String> subscribed = new ArrayList<>();
    Listener listener;

    MVideo(Room room) {
        this.room = room;
    }

    public static MVideo getVideo(Room room) {
        return room.video;
    }

    public static boolean isAutoRotation() {
        return true;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int publishLocalCamera(CameraType type) {
        if (!room.isWorking()) {
            return Room.ERR_NOT_JOINED;
        }
        Camera camera = new Camera(Device.id(room.self.getUserId(), type.name()));
        // Publishing the same camera type twice keeps a single entry but still reports success to
        // the listener.
        if (!isCameraPublished(type)) {
            published.add(camera);
        }
        AVDEngine.post(() -> {
            if (listener != null) {
                listener.onPublishLocalResult(0, camera.getId());
            }
        });
        return 0;
    }

    public int unpublishLocalCamera() {
        if (!room.isWorking()) {
            return Room.ERR_NOT_JOINED;
        }
        for (Camera camera : new ArrayList<>(published)) {
            if (isSelfDevice(camera.getId())) {
                published.remove(camera);
                AVDEngine.post(() -> {
                    if (listener != null) {
                        listener.onUnpublishLocalResult(0, camera.getId());
                    }
                });
            }
        }
        return 0;
    }

    public boolean isCameraPublished(CameraType type) {
        return room.self != null && find(Device.id(room.self.getUserId(), type.name())) != null;
    }

    public int subscribe(String cameraId) {
        int code = find(cameraId) == null ? Room.ERR_NOT_FOUND : 0;
        if (code == 0 && !subscribed.contains(cameraId)) {
            subscribed.add(cameraId);
        }
        AVDEngine.post(() -> {
            if (listener != null) {
                listener.onSubscribeResult(code, cameraId);
            }
        });
        return code;
    }

    public int unsubscribe(String cameraId) {
        int code = subscribed.remove(cameraId) ? 0 : Room.ERR_NOT_FOUND;
        AVDEngine.post(() -> {
            if (listener != null) {
                listener.onUnsubscribeResult(code, cameraId);
            }
        });
        return code;
    }

    public String getOwnerId(String cameraId) {
        return Device.owner(cameraId);
    }

    public List<Camera> getRemoteCameras(String userId) {
        List<Camera> cameras = new ArrayList<>();
        for (Camera camera : published) {
            if (userId != null && userId.equals(Device.owner(camera.getId())) && !isSelfDevice(camera.getId())) {
                cameras.add(camera);
            }
        }
        return cameras;
    }

    public List<Camera> getPublishedCameras() {
        return new ArrayList<>(published);
    }

    public boolean isSelfDevice(String cameraId) {
        return room.userManager.isSelfDevice(cameraId);
    }

    /** Binds a published camera to a renderer; the renderer reports its first frame. */
    public int attachRender(String cameraId, VideoRenderer renderer) {
        if (renderer == null || find(cameraId) == null) {
            return Room.ERR_NOT_FOUND;
        }
        renderer.attach(cameraId);
        return 0;
    }

    public int detachRender(VideoRenderer renderer) {
        if (renderer != null) {
            renderer.attach(null);
        }
        return 0;
    }

    private Camera find(String cameraId) {
        for (Camera camera : published) {
            if (camera.getId().equals(cameraId)) {
                return camera;
            }
        }
        return null;
    }

    public static class Camera {
        private final String id;

        Camera(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public interface Listener {
        void onPublishLocalResult(int errCode, String streamId);

        void onUnpublishLocalResult(int errCode, String streamId);

        void onPublishCameraNotify(Camera camera);

        void onUnpublishCameraNotify(Camera camera);

        void onSubscribeResult(int errCode, String streamId);

        void onUnsubscribeResult(int errCode, String streamId);

        void onCameraDataNotify(int code, String uuid, String param);

        void onCameraStatusNotify(Device.DeviceStatus status, String param);
    }
}
