/*
 * Walks one study through remote consultation from both hospitals' side, using the CloudServer
 * store and the ReportTestSupport helpers. As the sending hospital, it opens the study from the
 * send list, applies, confirms a hospital in the popup and sends, then checks the stored
 * consultation and the row label. It then changes the logged-in user's hospital code in the store
 * and signs in again. From the receive list it opens the same study, checks the status steps,
 * receives it, and checks both the stored state and the rows. The sent fragment is kept after
 * sending, so its row text must refresh without reopening the list.
 */
package cn.quaderex.feitu.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.example.administrator.feituapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.quaderex.feitu.activity.diagnosis.DiagnosisStudyDetailsActivity;
import cn.quaderex.feitu.diagnosis.studydetail.BaseListFragment;
import stubs.cloud.CloudServer;

/**
 * A study is applied for remote consultation from its row of the send list, and the other hospital
 * receives it from its row of the receive list; each list row follows the new state.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyConsultationTest {

    @Test
    public void appliedStudyIsReceived() throws Exception {
        ReportTestSupport.login(RuntimeEnvironment.getApplication());
        BaseListFragment<?> sent = ReportTestSupport.consultationList(0, 2);
        // rows joins every row's label in list order, so the assertion also pins the order and the
        // count of studies.
        assertEquals("检查编号: MR240315002:未申请 检查编号: CT240301001:已申请", ReportTestSupport.rows(sent));
        DiagnosisStudyDetailsActivity sender = ReportTestSupport.consultation(sent, "MR240315002");
        View apply = ReportTestSupport.action(sender, R.string.apply_for_remote_diagnosis);
        apply.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_select_hospital_parent).performClick();
        // Tapping the hospital field opens a popup window; its sure button confirms whatever
        // selection the popup holds, as the test picks no hospital itself.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sure).performClick();
        dialog.findViewById(R.id.spb_send).performClick();
        // Sending is asynchronous; the dialog closing marks it done, and the store checks below
        // depend on that.
        ReportTestSupport.await(() -> !dialog.isShowing());
        // The consultation row for this study must now name receiver H0002 and carry
        // diagnosisState 6.
        assertEquals("H0002 6", CloudServer.store().find("consultations", "studyUuid", "2.25.1002").get("receiver").getAsString()
                + " " + CloudServer.store().find("consultations", "studyUuid", "2.25.1002").get("diagnosisState").getAsInt());
        assertEquals("检查编号: MR240315002:已申请 检查编号: CT240301001:已申请", ReportTestSupport.rows(sent));

        // the doctor now works at the receiving hospital
        CloudServer.store().user("13800000001").addProperty("ownHospitalCode", "H0002");
        // The changed hospital code is in the store only, so a fresh sign-in is needed before the
        // receive list is opened as that hospital.
        ReportTestSupport.signIn(RuntimeEnvironment.getApplication());
        BaseListFragment<?> received = ReportTestSupport.consultationList(1, 2);
        assertEquals("检查编号: MR240315002:新申请 检查编号: CT240301001:未报告", ReportTestSupport.rows(received));
        DiagnosisStudyDetailsActivity receiver = ReportTestSupport.consultation(received, "MR240315002");
        View receive = ReportTestSupport.action(receiver, R.string.receive_diagnosis);
        // seven steps, five in view
        assertEquals("新申请 未报告 报告中 已报告 审核中", ReportTestSupport.steps(receiver, R.id.hsv_diagnosis_status));
        receive.performClick();
        String writeText = receiver.getString(R.string.write_report);
        // Receiving is complete once the bottom-right button shows the write-report label; waiting
        // on it makes the state read below see the update.
        ReportTestSupport.await(() -> writeText.equals(ReportTestSupport.text(receiver, R.id.tv_bottom_right)));
        // After receiving, diagnosisState goes from 6 to 1.
        assertEquals(1, CloudServer.store().find("consultations", "studyUuid", "2.25.1002").get("diagnosisState").getAsInt());
        // Both rows of the receive list now show the same label.
        assertEquals("检查编号: MR240315002:未报告 检查编号: CT240301001:未报告", ReportTestSupport.rows(received));
        ReportTestSupport.settle();
    }
}
