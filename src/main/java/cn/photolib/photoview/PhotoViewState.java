/*
 * Keeps the display and gesture state of an ImageView shown in matrix mode. updateDisplay rebuilds
 * baseMatrix from the drawable and view size, and the rotate, scale, flip and drag callbacks edit
 * suppMatrix. applyMatrix combines the two into drawMatrix, which is pushed to the view and also
 * used to map touches into shape coordinates. onTouch feeds every event to the scale and rotate
 * detectors, then, by GestureConfig.toolMode, to a drawing tool, the magnifier listener or the
 * scroll detector. Shape lists, temporary shapes and the selection live in static fields of
 * NoteStore and GestureConfig, shared with the other tool handlers.
 */
package cn.photolib.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.gesture.GestureConfig;
import app.gesture.GestureTracker;
import app.gesture.draw.AngleUtils;
import app.gesture.draw.HeartChestRatioTool;
import app.gesture.draw.NoteTextTouchHandler;
import app.gesture.draw.PolygonEditor;
import app.gesture.draw.StraightLineTouchHandler;
import app.gesture.listener.PointListener;
import app.gesture.listener.RectListener;
import app.gesture.listener.RefreshListener;
import app.gesture.listener.SelectionListener;
import app.gesture.listener.TouchListener;
import app.gesture.listener.UpdateListener;
import app.gesture.shape.ImageBoundsChecker;
import app.gesture.shape.NoteStore;
import app.gesture.shape.PlayState;
import app.gesture.shape.ScreenMapper;
import app.gesture.touch.GestureCallback;
import app.gesture.touch.RotateGestureDetector;
import app.gesture.touch.ScaleMoveDetector;
import cn.photolib.gusture.entity.OvalCircle;
import cn.photolib.gusture.entity.Point;
import cn.photolib.gusture.entity.Rectangular;
import cn.photolib.gusture.entity.StraightLine;

import java.util.ArrayList;
import java.util.List;

/**
 * PhotoView 的显示与手势状态：显示矩阵（图像坐标到视图坐标）、图像尺寸、各监听器，
 * 并按当前工具（GestureConfig.toolMode）分发触摸事件。
 */
public class PhotoViewState implements View.OnTouchListener, GestureCallback, PointListener {

    /** 工具编码 */
    public static final int TOOL_LINE = 1, TOOL_ANGLE = 2, TOOL_RECT = 4, TOOL_POINT = 8, TOOL_OVAL = 16,
            TOOL_HEART_CHEST = 32, TOOL_TEXT = 64, TOOL_POLYGON = 128, MODE_MAGNIFIER = 131072,
            MODE_BROWSE = 262144, MODE_WINDOW = 524288;

    /** 本次手势中出现过第二根手指 */
    public static boolean doubleTouch;

    /** 为 true 时下次刷新显示前复位缩放、平移、旋转与翻转 */
    public boolean resetMatrix;

    private final ImageView imageView;
    /**
     * Fits the drawable into the padded view area; it is rebuilt from scratch on each
     * updateDisplay and stays identity when there is nothing to fit.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Holds the user scale, rotation, flip and translation, applied after baseMatrix in view
     * coordinates; it is kept across updateDisplay unless resetMatrix is set.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * After applyMatrix this is always baseMatrix followed by suppMatrix; getScale and the shape
     * tool read it.
     */
    private final Matrix drawMatrix = new Matrix();
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private float imageWidth, imageHeight;
    /**
     * Sum of the degrees applied through setRotationBy and onPointsMoved, so setRotationTo can
     * turn an absolute angle into a delta; flips do not change it.
     */
    private float rotation;

    private final ScaleMoveDetector scaleDetector;
    private final RotateGestureDetector rotateDetector = new RotateGestureDetector();
    private final GestureDetector scrollDetector;
    /**
     * True from a one-finger ACTION_DOWN in a drawing mode until ACTION_UP, ACTION_CANCEL or a
     * second finger; events reach dispatchTool only while it is set.
     */
    private boolean toolGesture;

    private SelectionListener selectionListener;
    private RectListener rectListener;
    private UpdateListener editDialogListener;
    private PhotoViewListener singleScrollListener;
    private OnPhotoTouchListener photoTouchListener;
    private TouchListener magnifierListener;
    /**
     * Handed to tool handlers through getRefreshListener; it only forwards to editDialogListener
     * when one is set.
     */
    private final RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            if (editDialogListener != null) {
                editDialogListener.onUpdate();
            }
        }
    };

    /** 直线、矩形、椭圆：拖动中的端点，-1 表示正在拖出新图形 */
    private int dragHandle = -1;

    /**
     * Registers this object as the view's touch listener, so every event goes through onTouch. The
     * scroll detector reports a scroll as unhandled when no single-scroll listener is set.
     */
    public PhotoViewState(ImageView imageView) {
        this.imageView = imageView;
        scaleDetector = new ScaleMoveDetector(imageView.getContext(), this);
        rotateDetector.setListener(this);
        scrollDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return singleScrollListener != null && singleScrollListener.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        imageView.setOnTouchListener(this);
    }

    // ---------------------------------------------------------------- display

    /** 图像坐标到视图坐标的矩阵 */
    public Matrix getMatrix() {
        return drawMatrix;
    }

    public Matrix getDisplayMatrix() {
        return drawMatrix;
    }

    /** 图像像素到屏幕像素的缩放比例 */
    public float getScale() {
        // The length of the first matrix column is the scale whatever the rotation or flip: at
        // scale 2 and 90 degrees MSCALE_X is 0 and MSKEW_Y is 2, so hypot gives 2.
        float[] v = new float[9];
        drawMatrix.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public View getView() {
        return imageView;
    }

    public float getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(float imageWidth) {
        // Also written into NoteStore, so static shape code can read the image size without this
        // object.
        this.imageWidth = NoteStore.imageWidth = imageWidth;
    }

    public float getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(float imageHeight) {
        this.imageHeight = NoteStore.imageHeight = imageHeight;
    }

    ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    void setScaleType(ImageView.ScaleType scaleType) {
        // Stores the mode that updateDisplay reads and redraws at once; the view itself stays in
        // MATRIX mode.
        this.scaleType = scaleType;
        updateDisplay();
    }

    /** 复位缩放、平移、旋转与翻转 */
    public void resetDisplay() {
        // Only clears the user transform; a caller must still run applyMatrix, which updateDisplay
        // does.
        suppMatrix.reset();
        rotation = 0;
        resetMatrix = false;
    }

    /** 按视图与图片尺寸重算基础矩阵并显示 */
    public void updateDisplay() {
        // A pending reset is consumed here, so it takes effect together with the new base fit.
        if (resetMatrix) {
            resetDisplay();
        }
        Drawable drawable = imageView.getDrawable();
        // The drawable is fitted inside the padding; width and height are 0 before layout, which
        // the guard below catches.
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        // With no drawable, no layout yet or a drawable without intrinsic size, baseMatrix stays
        // identity and only suppMatrix acts.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float width = drawable.getIntrinsicWidth(), height = drawable.getIntrinsicHeight();
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                // Crop takes the larger ratio so the image covers the view: a 500x500 image in a
                // 1000x500 view gets scale 2 and is shifted by (0, -250).
                float scale = Math.max(viewWidth / width, viewHeight / height);
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - width * scale) / 2, (viewHeight - height * scale) / 2);
            } else {
                // Fit centre takes the smaller ratio: the same 500x500 image in 1000x500 gets
                // scale 1 and is shifted by (250, 0).
                baseMatrix.setRectToRect(new RectF(0, 0, width, height), new RectF(0, 0, viewWidth, viewHeight),
                        Matrix.ScaleToFit.CENTER);
            }
        }
        applyMatrix();
    }

    private void applyMatrix() {
        // Setting base and then post-concatenating supp applies the fit first and the user
        // transform second, so user pivots are in view coordinates. invalidate makes the new
        // matrix visible.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
        imageView.invalidate();
    }

    private float centerX() {
        return imageView.getWidth() / 2f;
    }

    private float centerY() {
        return imageView.getHeight() / 2f;
    }

    /** 以视图中心缩放到相对适配大小的 scale 倍 */
    public void setScale(float scale) {
        float[] v = new float[9];
        suppMatrix.getValues(v);
        // The scale is relative to the base fit: with a current supp scale of 2 and a target of 3,
        // the post-scale factor is 1.5.
        float current = (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
        suppMatrix.postScale(scale / current, scale / current, centerX(), centerY());
        applyMatrix();
    }

    public void setRotationBy(float degrees) {
        rotation += degrees;
        suppMatrix.postRotate(degrees, centerX(), centerY());
        applyMatrix();
    }

    public void setRotationTo(float degrees) {
        // Turns an absolute angle into a relative one: a recorded rotation of 30 and a target of
        // 90 rotate by 60 more.
        setRotationBy(degrees - rotation);
    }

    public void flip(float scaleX, float scaleY) {
        // A factor of -1 mirrors the current picture about the view centre; applying the same flip
        // twice restores it.
        suppMatrix.postScale(scaleX, scaleY, centerX(), centerY());
        applyMatrix();
    }

    @Override
    public void onDrag(float dx, float dy, MotionEvent ev) {
        // One-finger drags belong to the tools or the scroll detector, so translation happens only
        // while doubleTouch is set.
        if (doubleTouch) {
            suppMatrix.postTranslate(dx, dy);
            applyMatrix();
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float[] v = new float[9];
        suppMatrix.getValues(v);
        // Checks the scale the step would reach: a supp scale of 2 and a factor of 1.1 give 2.2.
        // The whole step is dropped if that leaves zoomMin..zoomMax or if lockScale is set.
        float scale = (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]) * scaleFactor;
        if (GestureConfig.lockScale || scale < GestureConfig.zoomMin || scale > GestureConfig.zoomMax) {
            return;
        }
        suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        applyMatrix();
    }

    /** 双指旋转 */
    @Override
    public void onPointsMoved(int degrees, int pivotX, int pivotY) {
        // Two-finger rotation applies only while PlayState.rotateEnabled holds; the pivot comes
        // from the detector.
        if (PlayState.rotateEnabled) {
            rotation += degrees;
            suppMatrix.postRotate(degrees, pivotX, pivotY);
            applyMatrix();
        }
    }

    @Override
    public void onPointMoved(int pointX, int pointY) {
    }

    // ---------------------------------------------------------------- listeners

    public SelectionListener getSelectionListener() {
        return selectionListener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public RectListener getRectListener() {
        return rectListener;
    }

    public void setRectListener(RectListener rectListener) {
        this.rectListener = rectListener;
    }

    /** 再次点中已选中的文字时打开编辑框 */
    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    public void setEditDialogListener(UpdateListener editDialogListener) {
        this.editDialogListener = editDialogListener;
    }

    public void setSingleScrollListener(PhotoViewListener singleScrollListener) {
        this.singleScrollListener = singleScrollListener;
    }

    public void setOnPhotoTouchListener(OnPhotoTouchListener photoTouchListener) {
        this.photoTouchListener = photoTouchListener;
    }

    public void setMagnifierListener(TouchListener magnifierListener) {
        this.magnifierListener = magnifierListener;
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns true, so the view keeps receiving the rest of each gesture. The down and
        // up callbacks of photoTouchListener bracket every gesture in every mode.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && photoTouchListener != null) {
            photoTouchListener.onTouchDown();
        }
        int mode = GestureConfig.toolMode;
        // 双指时结束正在进行的绘图手势，改为缩放、平移、旋转
        if (action == MotionEvent.ACTION_POINTER_DOWN && toolGesture) {
            // A copy of the event with its action changed to UP lets the tool finish its gesture
            // the normal way, committing or dropping what was drawn. The copy is recycled after
            // use.
            MotionEvent up = MotionEvent.obtain(event);
            up.setAction(MotionEvent.ACTION_UP);
            dispatchTool(mode, up);
            up.recycle();
            // Cleared so that later one-finger events of this gesture, after the second finger
            // lifts, do not reach the tool before a new ACTION_DOWN.
            toolGesture = false;
        }
        // The scale detector sees every event in every mode; onScale itself enforces the lock and
        // the zoom limits.
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() == 2) {
            // The rotation detector only gets events while exactly two pointers are down.
            rotateDetector.onTouchEvent(event);
        }
        if (mode == MODE_MAGNIFIER && magnifierListener != null) {
            // The magnifier gets each event together with whether more than one finger is down.
            magnifierListener.onTouch(event, event.getPointerCount() > 1);
        }
        // Tools and scrolling react only to one-finger events, and only while doubleTouch is not
        // set.
        if (!doubleTouch && event.getPointerCount() == 1) {
            // Drawing tools have codes below 65536, while the magnifier, browse and window modes
            // lie above, so the low 16 bits separate them: 128 & 0xFFFF is 128, but 131072 &
            // 0xFFFF is 0.
            if ((mode & 0xFFFF) != 0) {
                if (action == MotionEvent.ACTION_DOWN) {
                    // A tool gesture can only start with ACTION_DOWN; a stream joined midway is
                    // ignored.
                    toolGesture = true;
                }
                if (toolGesture) {
                    dispatchTool(mode, event);
                }
            } else if (mode == MODE_BROWSE || mode == MODE_WINDOW) {
                scrollDetector.onTouchEvent(event);
            }
        }
        // Reset on both end actions, so a cancelled gesture does not leave the tool armed.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            toolGesture = false;
            if (photoTouchListener != null) {
                photoTouchListener.onTouchUp();
            }
        }
        imageView.invalidate();
        return true;
    }

    private void dispatchTool(int mode, MotionEvent event) {
        // The selection flag is read before the tool runs, so a change from selected to unselected
        // during this event can be detected below.
        boolean selected = GestureConfig.lockRotate;
        // A code with low bits set that matches no case reaches no tool.
        switch (mode) {
            case TOOL_ANGLE:
                AngleUtils.onTouchEvent(event, this);
                break;
            case TOOL_POINT:
                StraightLineTouchHandler.onTouchEvent(event, this);
                break;
            case TOOL_TEXT:
                NoteTextTouchHandler.onTouchEvent(event, this);
                break;
            case TOOL_POLYGON:
                PolygonEditor.onTouchEvent(event, this);
                break;
            case TOOL_HEART_CHEST:
                HeartChestRatioTool.onTouchEvent(event, GestureTracker.touchRadius);
                break;
            case TOOL_LINE:
            case TOOL_RECT:
            case TOOL_OVAL:
                onTwoPointShapeTouch(mode, event);
                break;
        }
        // 点在空白处取消了选中
        if (selected && !GestureConfig.lockRotate && selectionListener != null) {
            // onCleared fires only on that transition, not on every event that happens without a
            // selection.
            selectionListener.onCleared();
        }
    }

    // ---------------------------------------------------------------- line, rectangle, oval

    /** 端点坐标：直线、矩形、椭圆的 {startX, startY, endX, endY} */
    private static float[] corners(Object shape) {
        // Copies the four coordinates into a new array in start x, start y, end x, end y order;
        // any shape that is not a StraightLine is read as a Rectangular.
        if (shape instanceof StraightLine) {
            StraightLine l = (StraightLine) shape;
            return new float[]{l.startX, l.startY, l.endX, l.endY};
        }
        Rectangular r = (Rectangular) shape;
        return new float[]{r.startX, r.startY, r.endX, r.endY};
    }

    private static void setCorners(Object shape, float[] c) {
        // Writes the array back in the same order, changing the shape object in place, so every
        // list holding it sees the new corners.
        if (shape instanceof StraightLine) {
            StraightLine l = (StraightLine) shape;
            l.startX = c[0];
            l.startY = c[1];
            l.endX = c[2];
            l.endY = c[3];
        } else {
            Rectangular r = (Rectangular) shape;
            r.startX = c[0];
            r.startY = c[1];
            r.endX = c[2];
            r.endY = c[3];
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> shapes(int mode, boolean create) {
        // Lines and rectangles have their own maps and every other mode uses the oval map; lists
        // are keyed by NoteStore.currentKey.
        java.util.HashMap map = mode == TOOL_LINE ? NoteStore.lineMap : mode == TOOL_RECT ? NoteStore.rectangleMap : NoteStore.ovalMap;
        List<Object> list = (List<Object>) map.get(NoteStore.currentKey);
        // Without create, a key with no shapes yet gives null; with create, an empty list is
        // stored so later adds stay in the map.
        if (list == null && create) {
            list = new ArrayList<>();
            map.put(NoteStore.currentKey, list);
        }
        return list;
    }

    private static Object selectedShape(int mode) {
        // Each tool keeps its own selected shape, so switching tools does not lose another tool's
        // selection.
        return mode == TOOL_LINE ? GestureConfig.lineShape : mode == TOOL_RECT ? GestureConfig.rectShape : GestureConfig.circleShape;
    }

    private static Object tempShape(int mode) {
        return mode == TOOL_LINE ? NoteStore.tempLine : mode == TOOL_RECT ? NoteStore.tempRectangle : NoteStore.tempOval;
    }

    /** 端点序号：0 起点，1 终点，矩形另有 2 (startX,endY)、3 (endX,startY)；未点中为 -1 */
    private int hitHandle(int mode, Object shape, float x, float y, float radius) {
        // Handles are tested in index order and the first within radius wins, so on a zero-size
        // shape, where all handles coincide, the start point 0 is returned. A distance equal to
        // radius counts as a miss.
        float[] c = corners(shape);
        float[][] handles = mode == TOOL_RECT
                ? new float[][]{{c[0], c[1]}, {c[2], c[3]}, {c[0], c[3]}, {c[2], c[1]}}
                : new float[][]{{c[0], c[1]}, {c[2], c[3]}};
        for (int i = 0; i < handles.length; i++) {
            if (ImageBoundsChecker.distance(x, y, handles[i][0], handles[i][1]) < radius) {
                return i;
            }
        }
        return -1;
    }

    private boolean hitShape(int mode, Object shape, float x, float y, float radius) {
        float[] c = corners(shape);
        if (mode == TOOL_LINE) {
            // A line is hit when the touch lies closer than radius to it, as measured by
            // ImageBoundsChecker.lineDistance.
            return ImageBoundsChecker.lineDistance(c[0], c[1], c[2], c[3], x, y) < radius;
        }
        // Rectangles and ovals are hit on any handle or anywhere inside their box; min and max
        // make the box test work from whichever corner the shape was drawn.
        return hitHandle(mode, shape, x, y, radius) >= 0 || (x >= Math.min(c[0], c[2]) && x <= Math.max(c[0], c[2])
                && y >= Math.min(c[1], c[3]) && y <= Math.max(c[1], c[3]));
    }

    /**
     * Stores the shape as the tool's selection and sets the lockRotate and offsetX fields that
     * dispatchTool watches to report a clearing.
     */
    private void select(int mode, Object shape, int index) {
        if (mode == TOOL_LINE) {
            GestureConfig.lineShape = (StraightLine) shape;
        } else if (mode == TOOL_RECT) {
            GestureConfig.rectShape = (Rectangular) shape;
        } else {
            GestureConfig.circleShape = (OvalCircle) shape;
        }
        GestureConfig.lockRotate = true;
        GestureConfig.offsetX = index;
        if (selectionListener != null) {
            selectionListener.onIndexSelected(index);
        }
    }

    /**
     * 直线、矩形、椭圆：拖出新图形；拖动选中图形的端点；点击选中已有图形。
     * 端点离开图像的图形在抬起时删除。
     */
    private void onTwoPointShapeTouch(int mode, MotionEvent event) {
        // The touch position is mapped through drawMatrix into the space the shapes are stored in,
        // so stored shapes follow zoom, pan and rotation.
        float[] p = ScreenMapper.mapEvent(event, drawMatrix);
        // GestureTracker.touchRadius is converted with the same matrix, so hit tests and the
        // minimum shape length compare against p in the same space.
        float radius = ScreenMapper.scaleLength(GestureTracker.touchRadius, drawMatrix);
        Object selected = selectedShape(mode);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                GestureTracker.setDown(p[0], p[1]);
                // A touch on a handle of the current selection starts an edit of that shape;
                // anything else tries to start a new one.
                dragHandle = selected == null ? -1 : hitHandle(mode, selected, p[0], p[1], radius);
                if (dragHandle < 0) {
                    GestureTracker.reset();
                    // A new shape starts only inside the image; outside it no temporary shape
                    // exists, so the later UP neither adds nor selects anything.
                    if (ImageBoundsChecker.isInBounds(p[0], p[1], this)) {
                        Point start = new Point(p[0], p[1]);
                        if (mode == TOOL_LINE) {
                            // A new shape starts with both corners at the touch point; MOVE then
                            // moves only the end corner.
                            NoteStore.tempLine = new StraightLine(p[0], p[1], p[0], p[1]);
                        } else if (mode == TOOL_RECT) {
                            NoteStore.tempRectangle = new Rectangular(start, start);
                        } else {
                            NoteStore.tempOval = new OvalCircle(start, start);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragHandle >= 0) {
                    float[] c = corners(selected);
                    // Handle to corner: 0 moves start x and y, 1 moves end x and y, 2 moves start
                    // x and end y, and 3 moves end x and start y, matching the handle points in
                    // hitHandle.
                    if (dragHandle == 0 || dragHandle == 2) c[0] = p[0]; else c[2] = p[0];
                    if (dragHandle == 0 || dragHandle == 3) c[1] = p[1]; else c[3] = p[1];
                    setCorners(selected, c);
                    // Status 1 marks the rectangle as being dragged.
                    if (selected instanceof Rectangular) {
                        ((Rectangular) selected).setStatus(1);
                    }
                } else if (tempShape(mode) != null) {
                    // Edits go to the temporary shape itself, so the drawn outline grows before
                    // ACTION_UP.
                    float[] c = corners(tempShape(mode));
                    c[2] = p[0];
                    c[3] = p[1];
                    setCorners(tempShape(mode), c);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the unfinished new shape; handle moves already written into a
                // selected shape stay.
                NoteStore.clearTemp();
                dragHandle = -1;
                break;
            case MotionEvent.ACTION_UP:
                // The list is created if missing, so even an empty tap leaves a list under the
                // current key.
                List<Object> list = shapes(mode, true);
                // shape keeps its reference after clearTemp below, so a finished temporary shape
                // can still be added.
                Object shape = dragHandle >= 0 ? selected : tempShape(mode);
                NoteStore.clearTemp();
                if (shape != null) {
                    float[] c = corners(shape);
                    // Both corners must lie in the image; a dragged shape with a corner outside it
                    // is removed from the list.
                    boolean inImage = ImageBoundsChecker.isInBounds(c[0], c[1], this)
                            && ImageBoundsChecker.isInBounds(c[2], c[3], this);
                    if (dragHandle >= 0) {
                        // Status 2 asks for the region values to be recomputed after the edit.
                        if (shape instanceof Rectangular) {
                            ((Rectangular) shape).setStatus(2);
                        }
                        if (!inImage) {
                            list.remove(shape);
                            GestureTracker.reset();
                        }
                    } else if (inImage && ImageBoundsChecker.distance(c[0], c[1], c[2], c[3]) >= radius) {
                        // A new shape is kept only if it is in the image and its corners are at
                        // least radius apart. With radius 20, a drag from (100,100) to (110,100)
                        // is 10 long and is treated as a tap; a kept shape is appended and
                        // selected at the last index.
                        list.add(shape);
                        select(mode, shape, list.size() - 1);
                    } else {
                        // 点击：选中点中的图形
                        for (int i = list.size() - 1; i >= 0; i--) {
                            // The tap search runs from the end of the list and stops at the first
                            // hit, so the most recently added shape under the finger is chosen.
                            if (hitShape(mode, list.get(i), p[0], p[1], radius)) {
                                select(mode, list.get(i), i);
                                break;
                            }
                        }
                    }
                }
                dragHandle = -1;
                // The store is saved on every ACTION_UP, including taps and drags that changed
                // nothing.
                NoteStore.save();
                break;
        }
    }
}
