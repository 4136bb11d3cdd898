/*
 * Checks the cloud-film tab's QR scan path, with CloudImageFragment hosted in a bare
 * FragmentActivity after login and camera permission. scan takes the scanner's place by parsing a
 * URL with QrCodeParser and returning it as the scanner's result. The tab then looks up the study
 * and starts PatientInfoActivity, and opened waits for that start and checks it. Encrypted films
 * go through VerifyCodeActivity first, which enterCode drives; plain films, encrypted ones and
 * own-hospital codes looked up by accession number are each covered.
 */
package cn.quaderex.feitu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.feituapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.fragment.CloudImageFragment;
import cn.quaderex.qrcode.QrcodeActivity;
import cn.quaderex.qrcode2.QrCodeParser;
import cn.quaderex.view.customview.VerificationCodeView;

@RunWith(RobolectricTestRunner.class)
public class CloudFilmScanTest {
    private FragmentActivity host;

    @Before
    public void openTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainTestSupport.login(app);
        // CAMERA is granted up front, so tapping scan starts the scanner without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CloudImageFragment()).commitNow();
    }

    @Test
    public void scannedCloudFilmOpensThePatientPageAndItsHistoryRowOpensItAgain() throws Exception {
        // The stm parameter names the film, and the study found for it is identified by its UUID
        // in the started Intent.
        scan("https://localhost/cloudfilm/view?stm=F20240301A&&from=app");
        Intent page = opened();
        assertEquals("2.25.1001", ((SeriesEntity) page.getSerializableExtra("extra_study_entity")).getStudyUuid());
        PatientInfoActivity patient = Robolectric.buildActivity(PatientInfoActivity.class, page).setup().get();
        assertEquals("王芳", ((TextView) patient.findViewById(R.id.patient_name)).getText().toString());

        RecyclerView history = host.findViewById(R.id.rv_qr_history);
        // RecyclerView creates no child views until it is measured and laid out, so it is sized by
        // hand to 1080x1920 before getChildAt(0).
        history.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        history.layout(0, 0, 1080, 1920);
        TextView row = history.getChildAt(0).findViewById(R.id.tv_patient_check_no);
        assertEquals("检查编号:  CT240301001", row.getText().toString());
        // Tapping the history row must open the same study again without a new scan.
        history.getChildAt(0).performClick();
        assertEquals("2.25.1001", ((SeriesEntity) opened().getSerializableExtra("extra_study_entity")).getStudyUuid());
        // the page's series fetch (list, instance, file) answers here, not into the next test
        MainTestSupport.settle();
    }

    @Test
    public void encryptedCloudFilmAsksForItsCodeRefusesAWrongOneThenOpens() throws Exception {
        String film = "https://localhost/cloudfilm/view?stm=F20240402A";
        // A wrong code is entered first; the tab shows the refusal dialog instead of a patient
        // page.
        scan(film);
        enterCode("1234");
        MainTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("验证码不正确", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());

        // The film is scanned again to get a new verify screen for the correct code.
        scan(film);
        enterCode("0002"); // the last four digits of the patient's mobile
        assertEquals("2.25.2001", ((SeriesEntity) opened().getSerializableExtra("extra_study_entity")).getStudyUuid());
    }

    @Test
    public void codeOfTheDoctorsOwnHospitalIsLookedUpByItsAccessionNumber() throws Exception {
        // This code carries accessionNumber, date and hsCode instead of stm, and the study is
        // found by its accession number.
        scan("https://localhost/qr?accessionNumber=MR240315002&date=20240315&hsCode=H0001");
        assertEquals("2.25.1002", ((SeriesEntity) opened().getSerializableExtra("extra_study_entity")).getStudyUuid());
    }

    /** Taps scan and hands back what the scanner returns for the code's text. */
    private void scan(String text) {
        host.findViewById(R.id.rl_empty_qr_scan).performClick();
        Intent scanner = shadowOf(host).getNextStartedActivity();
        assertEquals(QrcodeActivity.class.getName(), scanner.getComponent().getClassName());
        // The parsed entity is returned in the QrCodeEntity extra with QrcodeActivity.RESULT_CODE,
        // as the scanner screen would return it.
        shadowOf(host).receiveResult(scanner, QrcodeActivity.RESULT_CODE, new Intent().putExtra("QrCodeEntity", QrCodeParser.parse(text)));
    }

    /** Types the code into the verify screen the tab opened and hands its result back. */
    private void enterCode(String code) throws Exception {
        // peek waits without consuming, so the Intent is then taken once with
        // getNextStartedActivity.
        MainTestSupport.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent request = shadowOf(host).getNextStartedActivity();
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, request).setup().get();
        VerificationCodeView codeView = verify.findViewById(R.id.verify_code);
        ((EditText) codeView.getChildAt(1)).setText(code);
        // Typing into child 1 of VerificationCodeView is enough for the screen to set its result,
        // which is then relayed to the tab like any result from a launched screen.
        shadowOf(host).receiveResult(request, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
    }

    private Intent opened() throws Exception {
        // The tab starts the page only after its lookup finishes, so the Intent is awaited,
        // consumed and checked to be for PatientInfoActivity.
        MainTestSupport.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(PatientInfoActivity.class.getName(), page.getComponent().getClassName());
        return page;
    }
}
