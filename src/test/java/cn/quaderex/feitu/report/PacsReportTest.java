/*
 * Covers the PACS report editor across its whole life for one study, reading every outcome back
 * from the CloudServer store. study builds the entity each screen is opened with, and open starts
 * the editor from a plain host activity, waiting until its submit button is enabled. One test
 * checks that typed text survives activity recreation. The other test runs several steps in order:
 * appending a hospital template, saving a draft and reopening it, setting a critical flag with a
 * notice number, submitting, auditing, reading, and returning the report to its writer. Each later
 * step is started from the button or screen the previous one left.
 */
package cn.quaderex.feitu.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.administrator.feituapp.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.activity.pacs.PacsReportActivity;
import cn.quaderex.model.entity.TemplateItemBean;
import stubs.cloud.CloudServer;

/**
 * A PACS report written from a hospital template appended to the typed text, kept as a draft and reopened, flagged critical with
 * the notice number, submitted, audited, read, and returned to its writer from the read screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PacsReportTest {

    /**
     * Builds the study entity the editor is opened with; callers vary only the status, and the
     * uuid matches the row that row() and the report lookups read.
     */
    static SeriesEntity study(int status) {
        SeriesEntity study = new SeriesEntity();
        study.setStudyUuid("2.25.2001");
        study.setStudyId("2001");
        study.setHospitalCode("H0002");
        study.setModality("DX");
        study.setStatus(status);
        return study;
    }

    /** The write screen as the study page opens it, once its report has arrived. */
    static PacsReportActivity open(Activity host, SeriesEntity study) throws InterruptedException {
        // next then fetches the activity this call started from host and builds it.
        PacsReportActivity.startOperateReportForResult(host, null, study, null, null, null, 1);
        PacsReportActivity editor = ReportTestSupport.next(host, PacsReportActivity.class);
        // An enabled submit button marks the report as loaded; callers type into the fields only
        // after this.
        ReportTestSupport.await(() -> editor.findViewById(R.id.bt_submit).isEnabled());
        return editor;
    }

    /**
     * The template picker shows one ListView per level inside fl_content of tsv_test: index 0 is
     * the template groups, index 1 the templates of the clicked group.
     */
    private static ViewGroup levels(Dialog picker) {
        return picker.findViewById(R.id.tsv_test).findViewById(R.id.fl_content);
    }

    /**
     * The study row in the store, read fresh on each call so that later state changes are seen.
     */
    private static JsonObject row() {
        return CloudServer.store().find("studies", "studyUuid", "2.25.2001");
    }

    @Test
    public void typedFindingIsKeptWhenTheScreenIsRotated() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        ReportTestSupport.login(host);
        PacsReportActivity.startOperateReportForResult(host, null, study(0), null, null, null, 1);
        // The editor is built by hand here, not through open, so that the controller is kept and
        // can call recreate below.
        ActivityController<PacsReportActivity> editor = Robolectric.buildActivity(PacsReportActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        ReportTestSupport.await(() -> editor.get().findViewById(R.id.bt_submit).isEnabled());
        ((EditText) editor.get().findViewById(R.id.et_finding)).setText("双肺纹理增粗");
        // recreate destroys and rebuilds the activity as a configuration change does; the rebuilt
        // editor is awaited again before it is read.
        editor.recreate();
        ReportTestSupport.await(() -> editor.get().findViewById(R.id.bt_submit).isEnabled());
        ReportTestSupport.settle();
        // The rebuilt editor must show the finding typed before recreation.
        assertEquals("双肺纹理增粗", ReportTestSupport.text(editor.get(), R.id.et_finding));
    }

    @Test
    public void templateDraftCriticalSubmitAuditReadAndReturn() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        ReportTestSupport.login(host);
        PacsReportActivity editor = open(host, study(0));
        ((EditText) editor.findViewById(R.id.et_finding)).setText("胸片：");
        // the picker offers the hospital's templates once they have arrived
        Dialog[] picker = new Dialog[1];
        // Each round opens the picker, switches to hospital templates and checks that the first
        // level has entries; if not, the templates have not arrived, so the dialog is dismissed
        // before the next round.
        ReportTestSupport.await(() -> {
            editor.findViewById(R.id.bt_report_template).performClick();
            picker[0] = ShadowDialog.getLatestDialog();
            picker[0].findViewById(R.id.tv_hospital_template).performClick();
            // picker is a one-element array so that the lambda can hand the dialog out of the
            // wait.
            boolean shown = levels(picker[0]).getChildAt(0) instanceof ListView
                    && ((ListView) levels(picker[0]).getChildAt(0)).getAdapter().getCount() > 0;
            if (!shown) {
                picker[0].dismiss();
            }
            return shown;
        });
        ((ListView) levels(picker[0]).getChildAt(0)).performItemClick(null, 0, 0);
        ListView second = (ListView) levels(picker[0]).getChildAt(1);
        TemplateItemBean template = (TemplateItemBean) second.getAdapter().getItem(0);
        second.getAdapter().getView(0, null, second).findViewById(R.id.bt_add).performClick();
        // The typed prefix followed by the template finding shows that the template is appended,
        // not substituted.
        assertEquals("胸片：" + template.getFinding(), ReportTestSupport.text(editor, R.id.et_finding));

        editor.findViewById(R.id.btn_draft).performClick();
        // The draft confirm dialog is told apart from the still-recorded picker by identity and
        // must be showing before it is confirmed.
        ReportTestSupport.await(() -> ShadowDialog.getLatestDialog() != picker[0] && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        // Saving the draft leaves the study at status 1 with draftFlag "1".
        assertEquals("1 1", row().get("status").getAsInt() + " " + row().get("draftFlag").getAsString());

        // Reopened with status 1 to match the stored row; the draft finding must come back
        // unchanged.
        PacsReportActivity reopened = open(host, study(1));
        assertEquals("胸片：" + template.getFinding(), ReportTestSupport.text(reopened, R.id.et_finding));
        GridView flags = reopened.findViewById(R.id.write_report_property_view);
        // Ticks the box at position 2 of the report property grid; the criticalValue of "1"
        // asserted later rests on it.
        flags.getAdapter().getView(2, null, flags).findViewById(R.id.select_check_one_box).performClick();
        reopened.findViewById(R.id.bt_submit).performClick();
        // The first confirm leads to a second dialog, which asks for the critical notice mobile
        // number before the report is submitted.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.et_critical_mobile)).setText("13900000002");
        reason.findViewById(R.id.dialog_sure).performClick();
        String auditText = reopened.getString(R.string.audit_report);
        // bt_action may not exist until the result view appears, hence the null check before its
        // label is compared.
        ReportTestSupport.await(() -> reopened.findViewById(R.id.bt_action) != null
                && auditText.equals(ReportTestSupport.text(reopened, R.id.bt_action)));
        // Submitting moves the study from status 1 to 2.
        assertEquals(2, row().get("status").getAsInt());

        reopened.findViewById(R.id.bt_action).performClick();
        PacsReportActivity audit = ReportTestSupport.next(reopened, PacsReportActivity.class);
        ReportTestSupport.await(() -> audit.findViewById(R.id.bt_submit).isEnabled());
        ((EditText) audit.findViewById(R.id.et_conclusion)).setText("胸部正位片未见明显异常，请复核。");
        // The conclusion is replaced before the audit is submitted; the read screen below must
        // show this new text.
        audit.findViewById(R.id.bt_submit).performClick();
        String reviewText = audit.getString(R.string.review_report);
        ReportTestSupport.await(() -> audit.findViewById(R.id.bt_action) != null
                && reviewText.equals(ReportTestSupport.text(audit, R.id.bt_action)));
        audit.findViewById(R.id.bt_action).performClick();
        PacsReportActivity read = ReportTestSupport.next(audit, PacsReportActivity.class);
        ReportTestSupport.await(() -> read.findViewById(R.id.tv_conclusion) != null
                && "胸部正位片未见明显异常，请复核。".equals(ReportTestSupport.text(read, R.id.tv_conclusion)));
        assertEquals("胸片：" + template.getFinding(), ReportTestSupport.text(read, R.id.tv_finding));
        // After the audit the study stands at status 4, and the report keeps the critical value
        // set before submitting.
        assertEquals("4 1", row().get("status").getAsInt() + " " + CloudServer.store().find("reports", "studyUuid", "2.25.2001").get("criticalValue").getAsString());

        // returned to its writer from the read screen the study page's report list opens
        PacsReportActivity.startReadReport(host, read.getIntent().getParcelableExtra("pacs_report"), study(4), null, true, true);
        PacsReportActivity returning = ReportTestSupport.next(host, PacsReportActivity.class);
        returning.findViewById(R.id.bt_edit_return).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        // The screen finishes once the return has been confirmed, so the store is read only after
        // that.
        ReportTestSupport.await(returning::isFinishing);
        // Returning sets the status back to 2 and records returnDoctor as "1001".
        assertEquals("2 1001", row().get("status").getAsInt() + " " + row().get("returnDoctor").getAsString());
        ReportTestSupport.settle();
    }
}
