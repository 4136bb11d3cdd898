package cn.quaderex.feitu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.administrator.feituapp.R;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.quaderex.common2.model.SeriesEntity;

@RunWith(RobolectricTestRunner.class)
public class FilmActivityTest {

    @Test
    public void filmPdfOpensWithItsPagesAndNextLoadsTheSecondFilm() throws Exception {
        MainTestSupport.login(RuntimeEnvironment.getApplication());
        SeriesEntity study = MainTestSupport.study("2.25.1001", "H0001", "1001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FilmActivity.start(from, study, null);
        Intent started = shadowOf(from).getNextStartedActivity();
        FilmActivity film = Robolectric.buildActivity(FilmActivity.class, started).setup().get();
        PDFView pdf = film.findViewById(R.id.pdfview);
        TextView index = film.findViewById(R.id.index_tv);

        MainTestSupport.await(() -> pdf.getPageCount() == 3);
        assertEquals("1 / 2", index.getText().toString());

        film.findViewById(R.id.next_page).performClick();
        MainTestSupport.await(() -> pdf.getPageCount() == 1);
        assertEquals("2 / 2", index.getText().toString());
    }
}
