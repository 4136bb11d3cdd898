/*
 * Checks that submitting a PACS report whose conclusion contains one of the hospital's critical
 * keywords opens a warning dialog instead of saving. Confirming the warning leads to a second
 * dialog for the notice mobile number, and only after that is confirmed does the study's status
 * advance. The result is then checked in the store, where the report row carries a critical value
 * of "1".
 */
package cn.quaderex.feitu.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.feituapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.quaderex.feitu.activity.pacs.PacsReportActivity;
import stubs.cloud.CloudServer;

/** A PACS report naming one of the hospital's critical keywords is held back until the doctor confirms the critical value. */
@RunWith(RobolectricTestRunner.class)
public class KeywordWarningTest {

    /**
     * Reads the status of the study the editor works on straight from the store.
     */
    private static int status() {
        return CloudServer.store().find("studies", "studyUuid", "2.25.2001").get("status").getAsInt();
    }

    @Test
    public void keywordStopsTheSubmitUntilConfirmed() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        ReportTestSupport.login(host);
        // open starts the editor for study(0) and returns only after the submit button is enabled,
        // so the fields below are filled into a loaded report.
        PacsReportActivity editor = PacsReportTest.open(host, PacsReportTest.study(0));
        ((EditText) editor.findViewById(R.id.et_finding)).setText("右侧胸腔见无肺纹理透亮区");
        ((EditText) editor.findViewById(R.id.et_conclusion)).setText("右侧气胸");
        editor.findViewById(R.id.bt_submit).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        // The warning text must include the matched keyword from the conclusion.
        assertTrue(((TextView) warning.findViewById(R.id.tv_dialog_content)).getText().toString().contains("气胸"));
        // The status still reads 1, which shows the submit was held back.
        assertEquals(1, status());

        warning.findViewById(R.id.dialog_sure).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.et_critical_mobile)).setText("13900000002");
        reason.findViewById(R.id.dialog_sure).performClick();
        // The save runs asynchronously after the second confirm; status 2 marks it done, and only
        // then is the report's criticalValue checked.
        ReportTestSupport.await(() -> status() == 2);
        assertEquals("1", CloudServer.store().find("reports", "studyUuid", "2.25.2001").get("criticalValue").getAsString());
        ReportTestSupport.settle();
    }
}
