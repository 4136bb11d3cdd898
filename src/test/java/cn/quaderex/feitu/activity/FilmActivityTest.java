/*
 * Drives FilmActivity from a plain host activity: it logs in, fetches the seeded study, lets
 * FilmActivity.start queue its intent and then builds that intent into the activity under test. It
 * waits on the PDF viewer's page count and the index label to check three things: the first film
 * opens on its first page, that page is rendered on white, and the next button replaces it with
 * the second film. The rendered page is read from the viewer's thumbnail cache through reflection.
 */
package cn.quaderex.feitu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.example.administrator.feituapp.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.model.PagePart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cn.quaderex.common2.model.SeriesEntity;

@RunWith(RobolectricTestRunner.class)
public class FilmActivityTest {

    @Test
    public void filmPdfOpensWithItsPagesAndNextLoadsTheSecondFilm() throws Exception {
        MainTestSupport.login(RuntimeEnvironment.getApplication());
        SeriesEntity study = MainTestSupport.study("2.25.1001", "H0001", "1001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records the intent on the host's shadow, so the activity built next gets
        // exactly the extras start put there.
        FilmActivity.start(from, study, null);
        Intent started = shadowOf(from).getNextStartedActivity();
        FilmActivity film = Robolectric.buildActivity(FilmActivity.class, started).setup().get();
        PDFView pdf = film.findViewById(R.id.pdfview);
        TextView index = film.findViewById(R.id.index_tv);

        // The document loads asynchronously, and await pumps the main looper until three pages are
        // counted; if that never happens, it throws after 500 rounds.
        MainTestSupport.await(() -> pdf.getPageCount() == 3);
        assertEquals("1 / 2", index.getText().toString());
        // the first film opens on its first page, drawn on white
        assertEquals(0, pdf.getCurrentPage());
        // This is a private field of PDFView, looked up by name, so it must match the library's
        // field name.
        Object cache = ReflectionHelpers.getField(pdf, "cacheManager");
        MainTestSupport.await(() -> firstPage(cache) != null);
        // Pixel (0, 0) is the page bitmap's top-left corner.
        assertEquals(Color.WHITE, firstPage(cache).getRenderedBitmap().getPixel(0, 0));

        film.findViewById(R.id.next_page).performClick();
        // The second film has one page, so a drop from 3 to 1 shows that the new document has
        // replaced the old one.
        MainTestSupport.await(() -> pdf.getPageCount() == 1);
        assertEquals("2 / 2", index.getText().toString());
    }

    /** The viewer's rendered thumbnail of the PDF's first page, once there is one. */
    private static PagePart firstPage(Object cacheManager) {
        // The result is null until a page-0 thumbnail exists; the caller polls through await until
        // it is non-null.
        for (PagePart part : ReflectionHelpers.<List<PagePart>>callInstanceMethod(cacheManager, "getThumbnails")) {
            if (part.getPage() == 0) {
                return part;
            }
        }
        return null;
    }
}
