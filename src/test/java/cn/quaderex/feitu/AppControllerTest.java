/*
 * Checks that the Robolectric application is the AppController singleton, and that its start-up
 * placed the image directory under the external cache and loaded the gender dictionary.
 */
package cn.quaderex.feitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.quaderex.common2.dict.CodeDictionary;
import cn.quaderex.util.StorageDirs;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void applicationRunsTheStartUpInits() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        assertSame(app, AppController.getInstance());
        assertTrue(StorageDirs.imageDir.startsWith(app.getExternalCacheDir() + "/quaderex/"));
        // A lowercase f must map to the female label.
        assertEquals("女", CodeDictionary.toGenderLabel("f"));
    }
}
