/*
 * Thin static wrappers that post event objects on the default EventBus, one method per event
 * shape. Subscribers are matched by event class, so each method reaches only the handlers for its
 * own event types.
 */
package cn.quaderex.util;

import org.greenrobot.eventbus.EventBus;

import cn.quaderex.utils.event.BooleanEvent;
import cn.quaderex.utils.event.BooleanFlagEvent;
import cn.quaderex.utils.event.IntEvent;
import cn.quaderex.utils.event.RefreshEvent;
import cn.quaderex.utils.event.StringEvent;
import cn.quaderex.utils.event.StringIntEvent;
import cn.quaderex.utils.event.TripleStringEvent;
import cn.quaderex.utils.event.TripleStringStickyEvent;

public class EventPoster {
    public static void postStringAndCode(String tag, int code) {
        EventBus.getDefault().post(new StringIntEvent(tag, code));
    }

    public static void postBooleanFlag(boolean flag) {
        EventBus.getDefault().post(new BooleanEvent(flag));
    }

    public static void postString(String tag) {
        EventBus.getDefault().post(new StringEvent<>(tag, true));
    }

    public static void postCode(int code) {
        EventBus.getDefault().post(new IntEvent<>(code));
    }

    public static void postFlag(boolean flag) {
        EventBus.getDefault().post(new BooleanFlagEvent(flag));
    }

    /**
     * Posts two events in turn with the same values, so subscribers of either event class see the
     * change; both are sent with post, not postSticky.
     */
    public static void postTripleEvent(Boolean favor, String studyUuid, String classifyIds) {
        EventBus.getDefault().post(new TripleStringEvent<>(favor, studyUuid, classifyIds));
        EventBus.getDefault().post(new TripleStringStickyEvent<>(favor, studyUuid, classifyIds));
    }

    /**
     * The primitive favor is boxed to Boolean before delegating.
     */
    public static void postFavorChanged(boolean favor, String studyUuid, String classifyIds) {
        postTripleEvent(favor, studyUuid, classifyIds);
    }

    public static void postRefreshEvent() {
        EventBus.getDefault().post(new RefreshEvent<>(true));
    }

}
