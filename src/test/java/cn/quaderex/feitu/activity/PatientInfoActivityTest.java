/*
 * Tests PatientInfoActivity on seeded study 2.25.1001. After logging in, the study is fetched
 * through MainTestSupport.study and passed to PatientInfoActivity.start, and the intent that start
 * queues is built into the page. The first test waits for the image and report lists, then taps
 * each entry point and checks which activity it starts. It also opens the PDF report and reads the
 * saved file's text with PDFBox. The second test changes the study's patient number on the server
 * before fetching it, then expects the history button to end up disabled. Both tests call settle
 * at the end so that requests still in flight answer before the next test.
 */
package cn.quaderex.feitu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.feituapp.R;
import com.github.barteksc.pdfviewer.PDFView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.image.ImageActivity;
import cn.quaderex.prefs.PrefsHelper;
import cn.quaderex.util.StorageDirs;
import stubs.cloud.CloudServer;

import java.io.File;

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
        // Both lists fill from separate requests, so the test waits until each holds two entries.
        MainTestSupport.await(() -> images.getAdapter().getCount() == 2 && reports.getAdapter().getCount() == 2);
        assertEquals("王芳", ((TextView) page.findViewById(R.id.patient_name)).getText().toString());
        assertEquals("共2张", ((TextView) page.findViewById(R.id.file_size)).getText().toString());
        ShadowActivity shadow = shadowOf(page);

        reports.performItemClick(null, 0, 0);
        assertEquals(ReportActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // the hospital's PDF report opens in the PDF viewer with that report's own text
        reports.performItemClick(null, 1, 0);
        ShowPDFActivity pdfPage = Robolectric.buildActivity(ShowPDFActivity.class, shadow.getNextStartedActivity()).setup().get();
        PDFView pdf = pdfPage.findViewById(R.id.pdfview);
        // A page count of 1 shows that the report has downloaded and the viewer has loaded it.
        MainTestSupport.await(() -> pdf.getPageCount() == 1);
        String text;
        // The text is read from the report's file under StorageDirs.pdfDir, whose name is the
        // study UUID followed by .98.pdf.
        try (PDDocument shown = PDDocument.load(new File(StorageDirs.pdfDir, "2.25.1001.98.pdf"))) {
            // All whitespace is removed so that text split across lines or spaced out in the PDF
            // still matches the contains checks.
            text = new PDFTextStripper().getText(shown).replaceAll("\\s", "");
        }
        // The whole text is the assertion message, so a failing check shows what the PDF actually
        // holds.
        assertTrue(text, text.contains("姓名：王芳") && text.contains("报告医生：李明")
                && text.contains("右肺上叶尖段见一磨玻璃密度结节，大小约4mm×3mm，边界清楚；余肺野未见异常密度影。双侧胸腔未见积液。")
                && text.contains("右肺上叶磨玻璃小结节，建议12个月后复查胸部CT。"));
        page.findViewById(R.id.film_layout).performClick();
        assertEquals(FilmActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.bt_addition).performClick();
        assertEquals(AdditionActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // the user has turned the mobile-data warning off
        PrefsHelper.put("app_setting", "app_setting_network_warning", false);
        images.performItemClick(null, 0, 0);
        assertEquals(ImageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // the page's series fetch (list, instance, file) answers here, not into the next test
        MainTestSupport.settle();
    }

    @Test
    public void historyButtonIsOffWhenThePatientHasNoOtherStudy() throws Exception {
        MainTestSupport.login(RuntimeEnvironment.getApplication());
        // The seeded row is changed before the study is fetched on the next lines, so both the
        // fetched study and the page see the new patient number.
        CloudServer.store().find("studies", "studyUuid", "2.25.1001").addProperty("patNo", "P0005678");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PatientInfoActivity.start(from, MainTestSupport.study("2.25.1001", "H0001", "1001"), null, false, true, true, true);
        PatientInfoActivity page = Robolectric.buildActivity(PatientInfoActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // The button is turned off only after the history request answers, so the test polls for
        // the disabled state.
        MainTestSupport.await(() -> !page.findViewById(R.id.bt_study_history).isEnabled());
        MainTestSupport.settle();
    }
}
