/*
 * Robolectric tests that pick each measuring tool by number, replay touch gestures given in image
 * pixels on a laid-out DcmView2, and check the text the view draws. setUp resets the shared static
 * stores and lays out a fresh view before each test. drag turns a point list into one down, any
 * moves and one up, and printed renders once and collects every drawText string.
 */
package cn.quaderex.image.annotation;

import static org.hamcrest.CoreMatchers.hasItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gesture.GestureConfig;
import app.gesture.draw.HeartChestRatioTool;
import app.gesture.listener.RectListener;
import app.gesture.listener.SelectionListener;
import app.gesture.shape.NoteStore;
import cn.photolib.gusture.entity.NoteText;
import cn.photolib.gusture.entity.Point;
import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.dcmlib.DicomFile;
import cn.quaderex.util.StorageDirs;
import cn.quaderex.widget.dicom.DcmView2;

/**
 * Each tool drawn by touches on a 64x64 CT (HU = 10 * column - 300, 0.5 mm pixels) shown 8x in a
 * 512 px view, and the values the renderer prints for it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasuringToolsTest {
    private DcmView2 view;
    private long time;

    @Before
    public void setUp() throws Exception {
        DicomFile.axial(new File(StorageDirs.imageDir + "study/ct1.dcm"), 40);
        // Static stores outlive a test, so they are cleared here; "image1" is the key the note
        // test reads back.
        NoteStore.clear();
        HeartChestRatioTool.reset();
        NoteStore.currentKey = "image1";
        view = new DcmView2(RuntimeEnvironment.getApplication());
        // Without measure and layout the view has no size, and touch's factor of 8 relies on this
        // 512 px side.
        view.measure(View.MeasureSpec.makeMeasureSpec(512, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(512, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 512, 512);
        view.loadDicom("study", "ct1");
        view.applyWindow(0, 0, false, true);
    }

    private void touch(int action, float imageX, float imageY) {
        // Arguments run left to right, so each event is 20 ms after the last; image (10, 10)
        // reaches the view as (80, 80).
        MotionEvent event = MotionEvent.obtain(time, time += 20, action, imageX * 8, imageY * 8, 0);
        view.dispatchTouchEvent(event);
    }

    /** Down at the first point, moves through the others, up at the last (image coordinates). */
    private void drag(int tool, float... xy) {
        GestureConfig.toolMode = tool;
        touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        // A two-value call sends no moves, so down and up land on one point as a tap.
        for (int i = 2; i < xy.length; i += 2) {
            touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    private List<String> printed() {
        final List<String> texts = new ArrayList<>();
        // The bitmap is thrown away; only this drawText overload is recorded, so text drawn any
        // other way is missed.
        view.draw(new Canvas(Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void lineRectangleAndOvalPrintLengthAndRegionValues() {
        // Line from column 10 to 40: 30 px at 0.5 mm gives 15.00mm.
        drag(1, 10, 10, 25, 10, 40, 10);
        // Columns 10 to 19 give -200 to -110 with mean -155, and 10 x 10 px at 0.5 mm is 25 mm².
        drag(4, 10, 10, 20, 20);
        // Diameter 20 px is 10 mm, so the area is π x 5² = 78.54; column 29 gives -10, and the
        // mean -105 matches column 19.5.
        drag(16, 10, 30, 30, 50);
        assertThat(printed(), hasItems("15.00mm",
                "Max：-110.00  min：-200.00", "Mean：-155.00", "Area: 25.00mm\u00b2",
                "Mean：-105.00", "Max=-10  Min=-200", "Area:78.54mm\u00b2"));
    }

    @Test
    public void angleHuPointAndPolygonPrintTheirValues() {
        // The second ray, to (10, 30), is perpendicular to the first only if (10, 10) is the
        // vertex, which gives 90°.
        drag(2, 30, 10, 10, 10);
        drag(2, 10, 30);
        // Column 25 gives 10 x 25 - 300 = -50.
        drag(8, 25, 40);
        // Tapping the start again closes a 20 x 10 px polygon: 10 x 5 mm = 50 mm², mean column 20
        // gives -100.
        for (float[] p : new float[][]{{10, 50}, {30, 50}, {30, 60}, {10, 60}, {10, 50}}) {
            drag(128, p);
        }
        assertThat(printed(), hasItems("90.00°", "HU:-50", "mean:-100.00HU", "area:50.00mm\u00b2"));
    }

    @Test
    public void tappingTheFirstOfTwoPolygonPointsKeepsTheSecond() {
        // The tap back on (10, 50) after two vertices neither closes nor restarts the polygon, so
        // it ends with the same area.
        for (float[] p : new float[][]{{10, 50}, {30, 50}, {10, 50}, {30, 60}, {10, 60}, {10, 50}}) {
            drag(128, p);
        }
        assertThat(printed(), hasItems("area:50.00mm\u00b2"));
    }

    @Test
    public void noteIsPlacedOnATapAndDraggedOnceSelected() {
        // Arrays let the anonymous listeners pass values out.
        final float[] placed = new float[2];
        final int[] selected = {-1};
        view.setOnDrawBeginListener(new RectListener() {
            public void onRectChanged(float downX, float downY, float x, float y) {
                placed[0] = x;
                placed[1] = y;
            }
            public void onReset() { }
        });
        view.setOnDrawCleanListener(new SelectionListener() {
            public void onIndexSelected(int index) {
                selected[0] = index;
            }
            public void onCleared() { }
        });
        drag(64, 10, 10);
        // The tap was at view x 80, so 10 shows the listener reports image coordinates.
        assertEquals(10, placed[0], 0);
        NoteStore.noteTextMap.put("image1", new ArrayList<>());
        NoteStore.noteTextMap.get("image1").add(new NoteText(placed[0], placed[1], "note"));
        // A tap half a pixel from the note selects index 0.
        drag(64, 10.5f, 10.5f);
        assertEquals(0, selected[0]);
        // Dragging 10 image px moves the note's start from 10 to 20.
        drag(64, 10.5f, 10.5f, 20.5f, 10.5f);
        assertEquals(20, NoteStore.noteTexts.get("image1").get(0).getStartX(), 0.01);
        assertTrue(printed().contains("note"));
    }

    @Test
    public void heartChestRatioFollowsItsDraggedPoints() {
        GestureConfig.toolMode = 32;
        HeartChestRatioTool.setActive(true);
        float width = DensityUtils.getScreenWidth();
        // heart 30% and thorax 70% of the screen width, at 1/8 image px per screen px and 0.5 mm
        assertThat(printed(), hasItems("心胸比：0.43", "胸径：" + String.format("%.2f", width * 0.7f / 16) + "mm"));
        Point right = HeartChestRatioTool.points.getHeartRight();
        // Dividing by 8 undoes touch's scaling; moving the heart's right edge by 10% of the width
        // gives 0.4 / 0.7 = 0.57.
        drag(32, right.x / 8, right.y / 8, (right.x + width * 0.1f) / 8, right.y / 8);
        assertThat(printed(), hasItems("心胸比：0.57"));
    }
}
