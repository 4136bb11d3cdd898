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
import stubs.cloud.CloudServer;

/** A study is applied for remote consultation from its detail page, and the other hospital receives it on its own. */
@RunWith(RobolectricTestRunner.class)
public class ApplyConsultationTest {

    @Test
    public void appliedStudyIsReceived() throws Exception {
        ReportTestSupport.login(RuntimeEnvironment.getApplication());
        DiagnosisStudyDetailsActivity sender = ReportTestSupport.consultation("2.25.1002", "1002", "H0001", 0);
        View apply = sender.findViewById(R.id.rl_bottom_right);
        String applyText = sender.getString(R.string.apply_for_remote_diagnosis);
        ReportTestSupport.await(() -> apply.isEnabled() && applyText.equals(ReportTestSupport.text(sender, R.id.tv_bottom_right)));
        apply.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_select_hospital_parent).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sure).performClick();
        dialog.findViewById(R.id.spb_send).performClick();
        ReportTestSupport.await(() -> !dialog.isShowing());
        assertEquals("H0002 6", CloudServer.store().find("consultations", "studyUuid", "2.25.1002").get("receiver").getAsString()
                + " " + CloudServer.store().find("consultations", "studyUuid", "2.25.1002").get("diagnosisState").getAsInt());

        // the doctor now works at the receiving hospital
        CloudServer.store().user("13800000001").addProperty("ownHospitalCode", "H0002");
        DiagnosisStudyDetailsActivity receiver = ReportTestSupport.consultation("2.25.1002", "1002", "H0001", 1);
        View receive = receiver.findViewById(R.id.rl_bottom_right);
        String receiveText = receiver.getString(R.string.receive_diagnosis);
        ReportTestSupport.await(() -> receive.isEnabled() && receiveText.equals(ReportTestSupport.text(receiver, R.id.tv_bottom_right)));
        receive.performClick();
        String writeText = receiver.getString(R.string.write_report);
        ReportTestSupport.await(() -> writeText.equals(ReportTestSupport.text(receiver, R.id.tv_bottom_right)));
        assertEquals(1, CloudServer.store().find("consultations", "studyUuid", "2.25.1002").get("diagnosisState").getAsInt());
        ReportTestSupport.settle();
    }
}
