/*
 * Handles touches for point markers, kept per page in NoteStore.circlePoints, with the selected
 * marker in GestureConfig.pointShape and tracker state in GestureTracker. DOWN stores in
 * GestureConfig.offsetY whether the touch landed on the selected marker. MOVE drags that marker
 * only when rotation is locked and that flag is 1. UP either selects a marker under the finger or,
 * with rotation unlocked, adds a new one at the DOWN position. Each UP then drops the selected
 * marker if it lies outside the image and saves the store.
 */
package app.gesture.draw;

import android.view.MotionEvent;

import app.gesture.GestureConfig;
import app.gesture.GestureTracker;
import app.gesture.shape.ImageBoundsChecker;
import app.gesture.shape.NoteStore;
import app.gesture.shape.ScreenMapper;
import cn.quaderex.common2.util.LogUtils;
import cn.photolib.gusture.entity.CirclePoint;
import cn.photolib.photoview.PhotoViewState;

import java.util.ArrayList;

public class StraightLineTouchHandler {

    private static final String TAG = "b";

    public static void onTouchEvent(MotionEvent event, PhotoViewState state) {

        float[] mdestPoints = ScreenMapper.mapEvent(event, state.getMatrix());

        float pivotX = mdestPoints[0];
        float pivotY = mdestPoints[1];
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //图形编辑状态
            GestureTracker.setDown(pivotX, pivotY);
            GestureTracker.setLast(pivotX, pivotY);

            updateStatus(pivotX, pivotY, state);

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            GestureTracker.setPivot(pivotX, pivotY);
            GestureTracker.updateDelta(pivotX, pivotY);

            // lockRotate short-circuits the near test; either way, movement needs lockRotate and a
            // DOWN that landed on the selected marker.
            if (GestureConfig.lockRotate || isNearAnyPoint(NoteStore.currentKey, state)) {


                if (GestureConfig.lockRotate && GestureConfig.offsetY == 1) {
                    //移动选中的点
                    moveStraightLinePoint(pivotX, pivotY);

                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            GestureTracker.setPivot(pivotX, pivotY);

            // The page list is created on the first release even when no marker gets added.
            if (!isNearAnyPoint(NoteStore.currentKey, state)) {
                if (NoteStore.circlePoints.get(NoteStore.currentKey) == null) {
                    ArrayList<CirclePoint> circlePointings = new ArrayList<CirclePoint>();

                    NoteStore.circlePoints.put(NoteStore.currentKey, circlePointings);
                }
                if (GestureConfig.lockRotate == false) {

                    // A new marker is added only while rotation is unlocked and the DOWN position
                    // lies inside the image.
                    if (ImageBoundsChecker.isInBounds(GestureTracker.downX, GestureTracker.downY, state)) {
                        NoteStore.circlePoints.get(NoteStore.currentKey).add(new CirclePoint(GestureTracker.downX, GestureTracker.downY));
                    }
                }
            } else {

                // A release near an existing marker selects it instead of adding another.
                selectNearestPoint(NoteStore.currentKey, state);

            }
            if (GestureConfig.pointShape != null) {
                // The selected marker, whether moved or just picked, is removed from the page and
                // deselected when it lies outside the image.
                boolean valid = ImageBoundsChecker.isInBounds(GestureConfig.pointShape.pointX, GestureConfig.pointShape.pointY, state);
                LogUtils.debug(TAG, "Constant.straightLine  valid:" + valid);
                if (!valid) {
                    ArrayList<CirclePoint> circlePoints = NoteStore.circlePoints.get(NoteStore.currentKey);
                    if (circlePoints != null) {

                        boolean remove = circlePoints.remove(GestureConfig.pointShape);
                        LogUtils.debug(TAG, "remove:" + remove);
                        GestureConfig.pointShape = null;

                    }
                }
            }
            if (GestureConfig.pointShape != null) {
                GestureConfig.pointShape.setStatus(0.0F);
            }
            // Saves after every release, whether or not anything changed.
            NoteStore.save();
        }

    }

    /**
     * Compares each marker with GestureTracker.pivotX/pivotY, which setPivot updates before each
     * call, against the scaled touch radius. With radius 30 and markers at distances 45 and 12,
     * the minimum is 12 and the result is true. A page with no list returns false.
     */
    private static boolean isNearAnyPoint(String pageKey, PhotoViewState state) {

        ArrayList<CirclePoint> circlePoints = NoteStore.circlePoints.get(pageKey);

        float mViewScale = ScreenMapper.scaleLength(GestureTracker.touchRadius, state.getMatrix());
        float minNearest = mViewScale;

        if (circlePoints != null) {

            for (int i = 0; i < circlePoints.size(); i++) {
                float distance = (float) StraightLineTouchHandler.distance(circlePoints.get(i).pointX, circlePoints.get(i).pointY, GestureTracker.pivotX, GestureTracker.pivotY);
                if (distance < minNearest) {
                    minNearest = distance;
                }
            }
            if (minNearest < mViewScale) {
                return true;
            }
        }

        return false;
    }

    /**
     * Picks the first marker in list order within the radius, not the closest. The old selection
     * is set to status 2.0F even when nothing new is found, and the new marker and its index are
     * applied only when a selection listener is set.
     */
    private static void selectNearestPoint(String pageKey, PhotoViewState state) {
        float mViewScale = ScreenMapper.scaleLength(GestureTracker.touchRadius, state.getMatrix());

        ArrayList<CirclePoint> circlePoints = NoteStore.circlePoints.get(pageKey);

        if (circlePoints != null) {
            float minNearest = mViewScale;
            int selectedIndex = 0;
            for (int i = 0; i < circlePoints.size(); i++) {
                float distance = (float) StraightLineTouchHandler.distance(circlePoints.get(i).pointX, circlePoints.get(i).pointY, GestureTracker.pivotX, GestureTracker.pivotY);
                if (distance < mViewScale) {

                    minNearest = distance;
                    selectedIndex = i;
                    break;
                }
            }
            if (GestureConfig.pointShape != null) {

                GestureConfig.pointShape.setStatus(2.0F);
            }

            if (minNearest < mViewScale) {

                if (state.getSelectionListener() != null) {

                    GestureConfig.pointShape = circlePoints.get(selectedIndex);
                    state.getSelectionListener().onIndexSelected(selectedIndex);

                }
            }
        }


    }


    private static int hitTestStartPoint(float pivotX, float pivotY, PhotoViewState state) {
        float mViewScale = ScreenMapper.scaleLength(GestureTracker.touchRadius, state.getMatrix());

        if (GestureConfig.pointShape != null) {

            // Euclidean distance to the selected marker, computed inline in image space; 1 means
            // the DOWN landed on it.
            double d = Math.sqrt((double) (pivotX - GestureConfig.pointShape.pointX) * (pivotX - GestureConfig.pointShape.pointX) + (double) (pivotY - GestureConfig.pointShape.pointY) * (pivotY - GestureConfig.pointShape.pointY));

            if (d < mViewScale) {

                return 1;
            }
        }
        return 0;
    }


    private static void updateStatus(float pivotX, float pivotY, PhotoViewState state) {


        int hit = hitTestStartPoint(pivotX, pivotY, state);


        // offsetY carries the hit flag from DOWN to MOVE.
        GestureConfig.offsetY = hit;


        if (hit == 0) {

            GestureTracker.reset();
        }
    }

    private static void moveStraightLinePoint(float pivotX, float pivotY) {

        if (GestureConfig.pointShape != null) {

            GestureConfig.pointShape.setStatus(1.0F);
            // Repeats the caller's offsetY check; without a hit, only status 1.0F is set.
            if (GestureConfig.offsetY == 1) {
                GestureConfig.pointShape.setPointX(pivotX);
                GestureConfig.pointShape.setPointY(pivotY);
            }
        }
    }

    /**
     * 计算两点间的距离，勾股定律
     *
     * @param x1 第一点的x坐标
     * @param y1 第一点的y坐标
     * @param x2 第二点的x坐标
     * @param y2 第二点的y坐标
     * @return 第一点与第二点的距离
     */
    private static double distance(float x1, float y1, float x2, float y2) {
        // For example, (0,0) and (3,4) give dx -3 and dy -4, so the result is 5.
        double dx = x1 - x2;
        double dy = y1 - y2;
        return Math.sqrt(dx * dx + dy * dy);
    }
}
