/*
 * Tracks, for one room, the shared screens listed as published and the screen ids this device
 * subscribed to. subscribe and unsubscribe change the subscription list at once and return their
 * code. They then hand the matching listener callback to AVDEngine.post, which calls it only if a
 * listener is set by then. attachRender binds only subscribed ids.
 */
package cn.priladex.avd;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AVD SDK's shared screens of a room (see AVDEngine and Room): the screens
 * published in the room and which of them this device subscribed, with the SDK's callbacks.
 */
public class MScreen {
    private final Room room;
    private final List<ScreenWindow> published = new ArrayList<>();
    private final List<String> subscribed = new ArrayList<>();
    private Listener listener;

    MScreen(Room room) {
        this.room = room;
    }

    public static MScreen getScreen(Room room) {
        return room.screen;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public List<ScreenWindow> getPublishedScreens() {
        return new ArrayList<>(published);
    }

    public int subscribe(String screenId) {
        boolean known = false;
        for (ScreenWindow window : published) {
            known |= window.getId().equals(screenId);
        }
        int code = known ? 0 : Room.ERR_NOT_FOUND;
        if (known && !subscribed.contains(screenId)) {
            subscribed.add(screenId);
        }
        AVDEngine.post(() -> {
            if (listener != null) {
                listener.onSubscribeResult(code, screenId);
            }
        });
        return code;
    }

    public int unsubscribe(String screenId) {
        int code = subscribed.remove(screenId) ? 0 : Room.ERR_NOT_FOUND;
        AVDEngine.post(() -> {
            if (listener != null) {
                listener.onUnsubscribeResult(code, screenId);
            }
        });
        return code;
    }

    public int attachRender(String screenId, VideoRenderer renderer) {
        if (renderer == null || !subscribed.contains(screenId)) {
            return Room.ERR_NOT_FOUND;
        }
        renderer.attach(screenId);
        return 0;
    }

    public int detachRender(VideoRenderer renderer) {
        if (renderer != null) {
            renderer.attach(null);
        }
        return 0;
    }

    public static class ScreenWindow {
        private final String id;

        ScreenWindow(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public interface Listener {
        void onSubscribeResult(int errCode, String screenId);

        void onUnsubscribeResult(int errCode, String screenId);

        void onPublishScreenNotify(ScreenWindow window);

        void onUnpublishScreenNotify(ScreenWindow window);

        void onScreenDataNotify(int code, String uuid, String param);

        void onScreenStatusNotify(Device.DeviceStatus status, String param);
    }
}
