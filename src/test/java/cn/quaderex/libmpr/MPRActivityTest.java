/*
 * Builds MPRActivity on a three-file series written under StorageDirs.imageDir and checks it from
 * load to the MIP button. Robolectric gives the GL view no surface, so the test takes the renderer
 * from the view and calls its onSurfaceChanged and onDrawFrame itself. It checks that loading ends
 * with the MPR button selected, and that clicking MIP selects it and shows the popup held by
 * popUtil.
 */
package cn.quaderex.libmpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.quaderex.dcmlib.DicomFile;
import cn.quaderex.util.StorageDirs;

@RunWith(RobolectricTestRunner.class)
public class MPRActivityTest {

    @Test
    public void opensOnASeriesAndShowsTheThicknessPopupForMip() throws Exception {
        String folder = StorageDirs.imageDir + "series1";
        for (int i = 0; i < 3; i++) {
            DicomFile.axial(new File(folder, i + ".dcm"), i);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MPRActivity.class).putExtra(MPRActivity.TAG, folder);
        MPRActivity activity = Robolectric.buildActivity(MPRActivity.class, intent).setup().get();
        // Before the folder has loaded, the MIP button is disabled.
        assertFalse(activity.findViewById(R.id.btMIP).isEnabled());

        // the folder load queued on resume runs on the GL thread; a surface never comes here, so
        // the test does the GL thread's part for it: the surface size and the first frame
        MPRRenderView.MPRRenderer renderer = MPRRenderView.getRenderer(activity.findViewById(R.id.mprView));
        // Runs the main looper so the load queued on resume is handed on before the test starts
        // polling.
        shadowOf(Looper.getMainLooper()).idle();
        // Polls up to 500 times, 10 ms apart, which is about 5 s, for the load to set a non-zero
        // handle. If it never does, the assertion below fails.
        for (int i = 0; i < 500 && renderer.handle == 0; i++) {
            Thread.sleep(10);
        }
        assertNotEquals(0, renderer.handle);
        // Null GL objects are passed because the renderer is driven directly here. The 480x800
        // size plays the part of the surface.
        renderer.onSurfaceChanged(null, 480, 800);
        renderer.onDrawFrame(null);
        assertTrue(activity.isSurfaceReady());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pbLoading).getVisibility());
        assertTrue(activity.findViewById(R.id.btMPR).isSelected());

        activity.findViewById(R.id.btMIP).performClick();
        // A frame is drawn after the click, as the GL thread would, before the selection and the
        // popup are checked.
        renderer.onDrawFrame(null);
        assertTrue(activity.findViewById(R.id.btMIP).isSelected());
        assertTrue(activity.popUtil.popupWindow.isShowing());
    }
}
