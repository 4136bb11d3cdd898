/*
 * Selects, drags and deselects text notes on the photo. Notes are kept per page in
 * NoteStore.noteTexts, with the selected note in GestureConfig.textShape. DOWN records the
 * image-space touch in GestureTracker and sets GestureConfig.offsetY to 1 if the finger is on the
 * selected note. MOVE marks the gesture dirty and shifts that note by the tracker delta. UP
 * selects the note under the finger, or reports the touch to the rect listener when none is hit.
 * Hit boxes are built in screen space from each note's start, mapped through the view matrix, and
 * an estimated text size.
 */
package app.gesture.draw;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import app.gesture.GestureConfig;
import app.gesture.GestureTracker;
import app.gesture.shape.ImageBoundsChecker;
import app.gesture.shape.NoteStore;
import app.gesture.shape.ScreenMapper;
import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.photolib.gusture.entity.NoteText;
import cn.photolib.photoview.PhotoViewState;

import java.util.ArrayList;

public class NoteTextTouchHandler {

    private static String TAG = "c";



    /**
     * Moves the selected note by the given delta in image coordinates. If the new start falls
     * outside the image, the note is removed from the current page and deselected instead of
     * moved.
     */
    private static void moveNoteText(float x, float y, PhotoViewState state) {

        if (GestureConfig.textShape != null) {

            GestureConfig.textShape.setStatus(1.0F);
            float pointX = GestureConfig.textShape.startX + x;
            float pointY = GestureConfig.textShape.startY + y;

            if (ImageBoundsChecker.isInBounds(pointX, pointY, state)) {

                GestureConfig.textShape.setStartX(pointX);
                GestureConfig.textShape.setStartY(pointY);
            } else {
                ArrayList<NoteText> noteTexts = NoteStore.noteTexts.get(NoteStore.currentKey);
                if (noteTexts != null) {

                    noteTexts.remove(GestureConfig.textShape);
                }
                GestureConfig.textShape = null;
            }


        }
    }

    public static void onTouchEvent(MotionEvent event, PhotoViewState state) {

        float[] mdestPoints = ScreenMapper.mapEvent(event, state.getMatrix());

        float pivotX = mdestPoints[0];
        float pivotY = mdestPoints[1];

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // dirty is cleared on DOWN and set by any MOVE, so selectNoteText can tell a plain tap
            // from a drag.
            GestureConfig.dirty = false;
            //图形编辑状态
            GestureTracker.setDown(pivotX, pivotY);
            GestureTracker.setLast(pivotX, pivotY);

            // The hit test uses raw view coordinates rather than the mapped ones, because note
            // boxes are compared in screen space.
            checkNoteTextPosition(event, state);

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            GestureConfig.dirty = true;
            GestureTracker.setPivot(pivotX, pivotY);

            GestureTracker.updateDelta(pivotX, pivotY);

            // The note moves on every MOVE while a text shape is selected, using the deltaX and
            // deltaY left by updateDelta.
            moveNoteText(GestureTracker.deltaX, GestureTracker.deltaY, state);

        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            GestureTracker.setPivot(pivotX, pivotY);

            // Selection also uses raw view coordinates. When no note is hit, a release inside the
            // image reports both the view position and the image position to the rect listener.
            boolean btx = selectNoteText(NoteStore.currentKey, event, state);

            if (!btx) {
                boolean valid = ImageBoundsChecker.isInBounds(pivotX, pivotY, state);
                if (valid) {

                    if (state.getRectListener() != null) {

                        state.getRectListener().onRectChanged(event.getX(), event.getY(), pivotX, pivotY);
                    }
                }
            }


            if (GestureConfig.pointShape != null) {
                // Any selected point marker is set back to status 0 on every release.
                GestureConfig.pointShape.setStatus(0.0F);
            }

        }

    }

    /**
     * 判断是否触摸在文本区域内
     *
     * @param event 事件类
     */
    private static void checkNoteTextPosition(MotionEvent event, PhotoViewState state) {

        // The result, 1 or 0, is stored in GestureConfig.offsetY as this gesture's hit flag; a
        // miss also resets the tracker.
        int hit = hitTestNoteText(event.getX(), event.getY(), state);


        GestureConfig.offsetY = hit;

        LogUtils.debug(TAG, "checkNoteTextPosition " + hit);
        if (hit == 0) {

            GestureTracker.reset();
        }
    }

    /***
     *
     * 获取文本框的宽度
     *
     */
    private static float getNoteTextWidth(NoteText noteText) {
        // The argument is ignored: the width is that of a fixed ten-character sample at the
        // measureTextWidth size, used for notes longer than ten characters.
        String text = "用于测试数据用于测试";

        int noteTextWidth = measureTextWidth(text);

        return noteTextWidth;
    }

    /**
     * Tests notes in list order against screen-space boxes sized by note length. Up to 10
     * characters use the note's own width and one line, 11 to 20 use the sample width and two
     * lines, and longer notes three lines. For example, a 15-character note at screen (50,80) with
     * sample width 200 and line height 20 spans (50,80)-(250,120) before padding.
     */
    private static Boolean selectNoteText(String pageKey, MotionEvent event, PhotoViewState state) {

        float pivotX = event.getX();
        float pivotY = event.getY();
        LogUtils.debug(TAG, "click x:" + pivotX + " y :" + pivotY);
        ArrayList<NoteText> noteTexts = NoteStore.noteTexts.get(pageKey);
        //如果当前选中的文本框为空，则跳出
        if (noteTexts == null) {
            return false;
        }
        int selectedIndex = -1;
        for (int i = 0; i < noteTexts.size(); i++) {

            NoteText noteText = noteTexts.get(i);

            float[] mdestPoints = new float[]{noteText.startX, noteText.startY};

            // Mapping in place overwrites the copied start coordinates with screen ones; the note
            // itself keeps its image coordinates.
            ScreenMapper.mapPoints(mdestPoints, mdestPoints, state.getMatrix());

            float startx = mdestPoints[0];
            float starty = mdestPoints[1];
            float endx = startx;
            float endy = starty;

            if (noteText.getNote().length() <= 10) {
                endx = startx + measureTextWidth(noteText.note);
                endy = starty + getTextHeight(state);
            } else if (noteText.getNote().length() <= 20) {
                endx = startx + getNoteTextWidth(noteText);
                endy = starty + getTextHeight(state) * 2;
            } else {
                endx = startx + getNoteTextWidth(noteText);
                endy = starty + getTextHeight(state) * 3;
            }


            LogUtils.debug(TAG, "note text selected bounds start x :" + (startx - GestureTracker.touchRadius) + " y:" + (starty - GestureTracker.touchRadius) + " end x:" + (endx + GestureTracker.touchRadius) + "  y:" + (endy + GestureTracker.touchRadius));
            // The box grows by GestureTracker.touchRadius pixels on each side, with exclusive bounds.
            // E.g. box (100,100)-(160,120) with mode 10 accepts x in (90,170) and y in (90,130).
            // The first note in list order wins.
            if (pivotX > (startx - GestureTracker.touchRadius) && pivotX < (endx + GestureTracker.touchRadius) && pivotY > (starty - GestureTracker.touchRadius) && pivotY < (endy + GestureTracker.touchRadius)) {
                selectedIndex = i;
                break;
            }


        }
        //设置当前的样式为有效状态
        if (GestureConfig.textShape != null) {

            // The previously selected note is reset to status 0 before the new selection, whether
            // or not anything was hit.
            GestureConfig.textShape.setStatus(0.0F);
        }
        if (selectedIndex >= 0) {

            if (state.getSelectionListener() != null) {
                GestureConfig.textShape = noteTexts.get(selectedIndex);
                GestureConfig.textShape.setStatus(1.0F);
                // A second tap on the already active note with no move since DOWN marks it
                // shapeSelected and asks for a refresh. Any other hit makes it the active index
                // and clears shapeSelected.
                if (GestureConfig.activeIndex != -1 && GestureConfig.activeIndex == selectedIndex && !GestureConfig.dirty) {

                    GestureConfig.shapeSelected = true;

                    state.getRefreshListener().onRefresh();

                } else {
                    GestureConfig.activeIndex = selectedIndex;
                    GestureConfig.shapeSelected = false;
                }

                state.getSelectionListener().onIndexSelected(selectedIndex);

            }
            // Returns true on a hit even when no selection listener is set, though the selection
            // is then left unchanged.
            return true;
        }
        return false;
    }

    /**
     * Applies the same box rule as selectNoteText, but only to the selected note: 1 if the touch
     * is inside, 0 if not or when nothing is selected.
     */
    private static int hitTestNoteText(float pivotX, float pivotY, PhotoViewState state) {

        if (GestureConfig.textShape != null) {

            float[] mdestPoints = new float[]{GestureConfig.textShape.startX, GestureConfig.textShape.startY};

            ScreenMapper.mapPoints(mdestPoints, mdestPoints, state.getMatrix());

            float startx = mdestPoints[0];
            float starty = mdestPoints[1];
            float endx = startx;
            float endy = starty;
            if (GestureConfig.textShape.getNote().length() <= 10) {
                endx = startx + measureTextWidth(GestureConfig.textShape.note);
                endy = starty + getTextHeight(state);
            } else if (GestureConfig.textShape.getNote().length() <= 20) {
                endx = startx + getNoteTextWidth(GestureConfig.textShape);
                endy = starty + getTextHeight(state) * 2;
            } else {
                endx = startx + getNoteTextWidth(GestureConfig.textShape);
                endy = starty + getTextHeight(state) * 3;
            }


            if (pivotX > (startx - GestureTracker.touchRadius) && pivotX < (endx + GestureTracker.touchRadius) && pivotY > (starty - GestureTracker.touchRadius) && pivotY < (endy + GestureTracker.touchRadius)) {
                return 1;
            }
        }
        return 0;
    }

    /***
     *
     * 获取文本框的高度
     *
     */
    private static int getTextHeight(PhotoViewState state) {
        // Line height is the bounds height of a two-character sample at GestureConfig.textSize,
        // converted from sp to pixels with the view's context.
        Paint paint = new Paint();
        String text = "测试";
        Rect rect = new Rect();
        paint.setTextSize(DensityUtils.spToPx(state.getView().getContext(), GestureConfig.textSize));
        paint.getTextBounds(text, 0, 2, rect);
        return rect.height();
    }

    private static int measureTextWidth(String text) {
        if (null == text) {
            text = "";
        }
        Paint paint = new Paint();
        Rect rect = new Rect();
        // Width uses GestureConfig.radius as the text size, not the converted textSize used for
        // height. A null text is measured as empty, giving 0.
        paint.setTextSize(GestureConfig.radius);
        paint.getTextBounds(text, 0, text.length(), rect);

        return rect.width();
    }

}
