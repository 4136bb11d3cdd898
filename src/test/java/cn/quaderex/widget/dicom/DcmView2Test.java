/*
 * Writes synthetic DICOM files with DicomFile and shows them in a 512x512 DcmView2. It checks the
 * decoded header, how the window maps Hounsfield values to grey, that a drag changes the window
 * and the pixels, and that an image of another shape replaces the last one whole. It also checks
 * where a localizer's line falls for the loaded slice. setUp loads study/ct1, a 64x64 CT slice,
 * before each test.
 */
package cn.quaderex.widget.dicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import app.gesture.GestureConfig;
import cn.quaderex.dcmlib.DicomFile;
import cn.quaderex.dcmlib.bean.ImageInfoBean;
import cn.quaderex.image.annotation.BitmapPoolManager;
import cn.quaderex.util.StorageDirs;

@RunWith(RobolectricTestRunner.class)
public class DcmView2Test {
    private DcmView2 view;

    @Before
    public void setUp() throws Exception {
        DicomFile.axial(new File(StorageDirs.imageDir + "study/ct1.dcm"), 40);
        view = new DcmView2(RuntimeEnvironment.getApplication());
        // An exact 512x512 measure and layout give the view its size before anything is loaded.
        view.measure(View.MeasureSpec.makeMeasureSpec(512, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(512, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 512, 512);
        assertTrue(view.loadDicom("study", "ct1"));
    }

    /**
     * Reads the pixel at column x of row 0 in the bitmap the view shows. The test image changes
     * only from column to column, so one row is enough.
     */
    private int shown(int x) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, 0);
    }

    @Test
    public void opensDicomAndShowsItsPixelsUnderTheWindow() {
        ImageInfoBean info = view.getImageInfo();
        assertEquals(64, info.getsColumns());
        assertEquals(64, info.getsRows());
        assertEquals("CT", info.getModality());
        assertEquals(400, info.getWindowWidth(), 0);
        assertEquals(40, info.getWindowCenter(), 0);

        // After this call the shown pixels follow the file's own 40/400 window, as the assertions
        // below show.
        view.applyWindow(0, 0, false, true);
        // HU = 10 * column - 300; the window 40/400 spans -160..240
        assertEquals(0xFF000000, shown(5));
        assertEquals(0xFFFFFFFF, shown(60));
        // Column 20 is -100 HU, 60 above the window's lower edge, so about 60 / 400 × 255 ≈ 38.
        int grey = shown(20) & 0xFF;
        assertTrue(grey > 30 && grey < 45);
        view.setInvert(true);
        // Inverting flips the mapping, so the black column 5 turns white.
        assertEquals(0xFFFFFFFF, shown(5));
    }

    @Test
    public void dragInWindowModeChangesTheShownPixels() {
        view.applyWindow(0, 0, false, true);
        view.setOnSingleScrollListener((e1, e2, dx, dy) -> {
            // Each scroll step adds its distances to the current width and centre.
            view.applyWindow(view.getCurrentWindowWidth() + dx, view.getCurrentWindowCenter() + dy, false, false);
            return true;
        });
        GestureConfig.toolMode = 524288;
        int before = shown(20);
        long t = SystemClock.uptimeMillis();
        // Down at y 100, moves to 150 and 250 at 10 ms steps, then up at 250: 150 px downward in
        // all, with x fixed at 100.
        float[] ys = {100, 150, 250};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 250, 0));
        // dragging down by 150 px lowers the centre by 150, so the column at -100 HU gets brighter
        assertEquals(-110, view.getCurrentWindowCenter(), 0);
        // x never moves, so dx is 0 and the width stays 400. The window is now -310 to 90, which
        // puts -100 HU at about 210 / 400 × 255 ≈ 134, brighter than the earlier 38.
        assertTrue((shown(20) & 0xFF) > (before & 0xFF));
    }

    @Test
    public void aSecondImageOfOtherShapeIsShownWhole() throws Exception {
        view.applyWindow(0, 0, false, true);
        // the same pixel count as 64x64, laid out as 32 rows of 128 columns
        File wide = DicomFile.axial(new File(StorageDirs.imageDir + "study/wide.dcm"), 40);
        byte[] bytes = Files.readAllBytes(wide.toPath());
        // Looks for the little-endian tags (0028,0010) Rows and (0028,0011) Columns with explicit
        // VR US. It sets the low byte of the value, 8 bytes into the element, to 32 rows or 128
        // columns. The high byte stays 0, as it was for 64, and i + 9 < length keeps both value
        // bytes inside the array.
        for (int i = 0; i + 9 < bytes.length; i++) {
            if (bytes[i] == 0x28 && bytes[i + 1] == 0 && (bytes[i + 2] == 0x10 || bytes[i + 2] == 0x11)
                    && bytes[i + 3] == 0 && bytes[i + 4] == 'U' && bytes[i + 5] == 'S') {
                bytes[i + 8] = (byte) (bytes[i + 2] == 0x10 ? 32 : 128);
            }
        }
        Files.write(wide.toPath(), bytes);
        // The same view loads the new file, so the bitmap must take the new width and height
        // instead of the previous 64x64.
        assertTrue(view.loadDicom("study", "wide"));
        view.applyWindow(0, 0, false, true);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(128, shown.getWidth());
        assertEquals(32, shown.getHeight());
    }

    @Test
    public void localizerLineIsWhereTheSliceCutsIt() throws Exception {
        final Point[] line = new Point[2];
        // Only showLocationLine is used: it captures the line's two end points.
        DicomDecoder localizer = new DicomDecoder(new DicomViewCallback() {
            public void onDecodeFailed(Bitmap failBitmap) { }
            public void onDecodeSuccess(Bitmap bitmap) { }
            public void showLocationLine(Point start, Point end) {
                line[0] = start;
                line[1] = end;
            }
        });
        BitmapPoolManager.getPool(RuntimeEnvironment.getApplication());
        assertTrue(localizer.setDicomData(DicomFile.localizer(new File(StorageDirs.imageDir + "study/loc.dcm")).getPath()));
        // Projects the view's current slice onto the localizer, and the result arrives through
        // showLocationLine.
        localizer.computeLocationLine(view.getDicomDecoder());
        // the slice at height 40 cuts the coronal localizer (top row at 100, 2 mm rows) at row 30
        assertEquals(new Point(0, 30), line[0]);
        assertEquals(new Point(64, 30), line[1]);
    }
}
