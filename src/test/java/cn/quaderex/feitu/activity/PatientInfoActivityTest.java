package cn.quaderex.feitu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.feituapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.image.ImageActivity;
import cn.quaderex.prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class PatientInfoActivityTest {

    @Test
    public void patientPageShowsTheStudyAndOpensImagesReportFilmAndAttachments() throws Exception {
        MainTestSupport.login(RuntimeEnvironment.getApplication());
        SeriesEntity row = MainTestSupport.study("2.25.1001", "H0001", "1001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PatientInfoActivity.start(from, row, null, false, true, true, true);
        PatientInfoActivity page = Robolectric.buildActivity(PatientInfoActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ListView images = page.findViewById(R.id.image_lv);
        ListView reports = page.findViewById(R.id.report_lv);
        MainTestSupport.await(() -> images.getAdapter().getCount() == 2 && reports.getAdapter().getCount() == 1);
        assertEquals("王芳", ((TextView) page.findViewById(R.id.patient_name)).getText().toString());
        assertEquals("共2张", ((TextView) page.findViewById(R.id.file_size)).getText().toString());
        ShadowActivity shadow = shadowOf(page);

        reports.performItemClick(null, 0, 0);
        assertEquals(ReportActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.film_layout).performClick();
        assertEquals(FilmActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.bt_addition).performClick();
        assertEquals(AdditionActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // the user has turned the mobile-data warning off
        PrefsHelper.put("app_setting", "app_setting_network_warning", false);
        images.performItemClick(null, 0, 0);
        assertEquals(ImageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
