package cn.priladex.avd;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Stand-in for the AVD SDK's whiteboard annotations (see AVDEngine): per board, the list of
 * annotation objects (texts the drawing view makes), kept in memory. An object is "user|...";
 * add, remove, clear, undo and redo change the list and are reported to the listener, as the
 * server would echo them.
 */
public class MAnnotationInternal {
    private final String boardId;
    private final Map<String, LinkedList<String>> boards = new HashMap<>();
    private final Map<String, Deque<String>> undone = new HashMap<>();
    private Listener listener;

    public MAnnotationInternal(String boardId) {
        this.boardId = boardId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public LinkedList<String> getAnnotationList(String boardId) {
        LinkedList<String> list = boards.get(boardId);
        if (list == null) {
            list = new LinkedList<>();
            boards.put(boardId, list);
        }
        return list;
    }

    public int addAnnotationObj(String user, String obj) {
        getAnnotationList(boardId).add(obj);
        if (listener != null) {
            listener.onAnnotationAddNotifyStr(user, obj);
        }
        return 0;
    }

    public int removeAnnotationObj(String user, String obj) {
        boolean removed = getAnnotationList(boardId).remove(obj);
        if (removed && listener != null) {
            listener.onAnnotationDelNotify(user, obj);
        }
        return removed ? 0 : Room.ERR_NOT_FOUND;
    }

    /** Removes the user's own annotations. */
    public int clearAnnotations(String user) {
        getAnnotationList(boardId).removeIf(obj -> obj.startsWith(user + "|"));
        if (listener != null) {
            listener.onAnnotationClearNotify(user, null);
        }
        return 0;
    }

    /** Takes back the user's last annotation. */
    public int undo(String user) {
        Iterator<String> last = getAnnotationList(boardId).descendingIterator();
        while (last.hasNext()) {
            String obj = last.next();
            if (obj.startsWith(user + "|")) {
                last.remove();
                undone.computeIfAbsent(user, u -> new ArrayDeque<>()).push(obj);
                if (listener != null) {
                    listener.onAnnotationDelNotify(user, obj);
                }
                return 0;
            }
        }
        return Room.ERR_NOT_FOUND;
    }

    /** Puts back the user's last undone annotation. */
    public int redo(String user) {
        Deque<String> stack = undone.get(user);
        if (stack == null || stack.isEmpty()) {
            return Room.ERR_NOT_FOUND;
        }
        return addAnnotationObj(user, stack.pop());
    }

    public interface Listener {
        void onAnnotationAddNotifyStr(String user, String obj);

        void onAnnotationClearNotify(String user, String obj);

        void onAnnotationDelNotify(String user, String obj);

        void onAnnotationUpdateNotifyStr(String user, String obj);
    }
}
