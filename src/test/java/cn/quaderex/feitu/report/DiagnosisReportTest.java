package cn.quaderex.feitu.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.feituapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.quaderex.feitu.activity.diagnosis.DiagnosisReportActivity;
import cn.quaderex.feitu.activity.diagnosis.DiagnosisStudyDetailsActivity;
import cn.quaderex.feitu.diagnosis.studydetail.BaseListFragment;
import cn.quaderex.feitu.widget.ReadMoreTextView;
import stubs.cloud.CloudServer;

/**
 * The receiving hospital writes a consultation report (an empty one is not sent), audits it, issues
 * it and reads it back, each step from the button the previous screen shows, starting from the
 * study's row of the receive list, which then shows it issued.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisReportTest {

    private static int state() {
        return CloudServer.store().find("consultations", "studyUuid", "2.25.1001").get("diagnosisState").getAsInt();
    }

    private static void write(Activity editor, String finding, String conclusion) {
        ((EditText) editor.findViewById(R.id.et_finding)).setText(finding);
        ((EditText) editor.findViewById(R.id.et_conclusion)).setText(conclusion);
        editor.findViewById(R.id.bt_submit).performClick();
    }

    /** Waits for the result screen's button to offer the next step, then takes it. */
    private static void next(Activity screen, int step) throws InterruptedException {
        String text = screen.getString(step);
        ReportTestSupport.await(() -> screen.findViewById(R.id.bt_action) != null
                && text.equals(ReportTestSupport.text(screen, R.id.bt_action)));
        screen.findViewById(R.id.bt_action).performClick();
    }

    @Test
    public void writeAuditIssueAndRead() throws Exception {
        ReportTestSupport.login(RuntimeEnvironment.getApplication());
        // the doctor works at the hospital the study was sent to
        CloudServer.store().user("13800000001").addProperty("ownHospitalCode", "H0002");
        ReportTestSupport.signIn(RuntimeEnvironment.getApplication());
        BaseListFragment<?> received = ReportTestSupport.consultationList(1, 1);
        DiagnosisStudyDetailsActivity detail = ReportTestSupport.consultation(received, "CT240301001");
        View write = ReportTestSupport.action(detail, R.string.write_report);
        write.performClick();
        DiagnosisReportActivity editor = ReportTestSupport.next(detail, DiagnosisReportActivity.class);
        // the sender's one-line note shows whole, with no toggle; a longer one collapses to a line
        ReadMoreTextView note = editor.findViewById(R.id.tv_attach);
        ReportTestSupport.await(() -> "咳嗽两周，请会诊".equals(note.getText().toString()));
        note.setFullText("咳嗽两周，伴低热、胸闷。\n胸部CT示右肺上叶小结节。\n请会诊明确结节性质并给出随访建议。");
        assertTrue(note.getText().toString().endsWith(editor.getString(R.string.read_more)));

        write(editor, "", "");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertEquals(2, state());
        write(editor, "右肺上叶见4mm结节", "右肺上叶小结节");
        next(editor, R.string.audit_report);
        assertEquals(3, state());

        DiagnosisReportActivity audit = ReportTestSupport.next(editor, DiagnosisReportActivity.class);
        write(audit, "右肺上叶见4mm小结节，边界清", "右肺上叶小结节");
        next(audit, R.string.issue_report);
        next(audit, R.string.review_report);
        assertEquals(7, state());

        DiagnosisReportActivity read = ReportTestSupport.next(audit, DiagnosisReportActivity.class);
        ReportTestSupport.await(() -> "右肺上叶见4mm小结节，边界清".equals(ReportTestSupport.text(read, R.id.tv_finding)));
        assertEquals("李明", ReportTestSupport.text(read, R.id.tv_audit_doctor_name));
        assertEquals("检查编号: CT240301001:已签发", ReportTestSupport.rows(received));
        ReportTestSupport.settle();
    }
}
