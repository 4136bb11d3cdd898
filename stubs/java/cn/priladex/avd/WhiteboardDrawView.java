/*
 * Holds the board's annotation strings in a list that the caller passes in, so annotationAdd,
 * annotationDel and clearPaint change the caller's own list. An add skips a string already
 * present, and an update behaves as an add. Only clear reaches the upload listener, and only while
 * drawing is enabled.
 */
package cn.priladex.avd;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.LinkedList;

/**
 * Stand-in for the AVD SDK's whiteboard canvas (see AVDEngine): a plain view that holds the
 * board's annotation objects, the chosen tool and the user, and hands the user's own changes to
 * the upload listener. It does not render strokes.
 */
public class WhiteboardDrawView extends View {
    public enum ToolType { POLY_LINE, FLUORESCENT_PEN, LOCAL_ARROW, LASER_PEN, RUBBER_LINE }

    private MWhiteboard.Whiteboard whiteboard;
    private LinkedList<String> lines;
    private boolean enableDraw;
    private boolean toolViewVisible;
    private String userId;
    private WhiteboardToolView.DrawToolbarObj tool;
    private WhiteboardView.DrawType drawType;
    private IUploadAnnotationInternalListener uploadListener;
    private IWhiteboardTouchEventNotify touchNotify;

    public WhiteboardDrawView(Context context, WhiteboardView parent, MWhiteboard.Whiteboard whiteboard,
                              LinkedList<String> lines, boolean enableDraw) {
        super(context);
        setParams(parent, whiteboard, lines, enableDraw);
    }

    public void setParams(WhiteboardView parent, MWhiteboard.Whiteboard whiteboard, LinkedList<String> lines, boolean enableDraw) {
        this.whiteboard = whiteboard;
        this.lines = lines;
        this.enableDraw = enableDraw;
        invalidate();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWhiteboardColor(int color) {
        setBackgroundColor(color == 0 ? Color.WHITE : color);
    }

    public void setDrawType(WhiteboardView.DrawType drawType) {
        this.drawType = drawType;
    }

    public void setToolType(WhiteboardToolView.DrawToolbarObj tool) {
        this.tool = tool;
    }

    public void setDrawToolViewVisible(boolean visible) {
        toolViewVisible = visible;
    }

    public void setUpLoadAnnotationCallback(IUploadAnnotationInternalListener listener) {
        uploadListener = listener;
    }

    public void setTouchEventNotify(IWhiteboardTouchEventNotify notify) {
        touchNotify = notify;
    }

    /** Clears this user's annotations on the board. */
    public void clear() {
        if (uploadListener != null && enableDraw) {
            uploadListener.onClearAnnotations(userId);
        }
    }

    /** Drops the local copy of the board's annotations. */
    public void clearPaint() {
        lines.clear();
        invalidate();
    }

    public void annotationAdd(String user, String obj) {
        if (!lines.contains(obj)) {
            lines.add(obj);
        }
        invalidate();
    }

    public void annotationDel(String user, String obj) {
        lines.remove(obj);
        invalidate();
    }

    public void annotationUpdate(String user, String obj) {
        annotationAdd(user, obj);
    }

    public void updateAnnotation(LinkedList<String> lines) {
        this.lines = lines;
        invalidate();
    }

    public interface IUploadAnnotationInternalListener {
        void onUploadAddAnnotation(String user, String obj);

        void onUploadRemoveAnnotation(String user, String obj);

        void onClearAnnotations(String user);

        void onUndo(String user);

        void onRedo(String user);
    }

    public interface IWhiteboardTouchEventNotify {
        void onSingleClick();

        void onStartZoomOperation();

        void onStopZoomOperation();
    }
}
