/*
 * Edits a patient's details through EditPatInfoActivity and checks that they survive a reopen. The
 * open helper starts the page from a bare activity for a study built with MainTestSupport.study,
 * then waits until the loaded name is shown. The test switches to edit mode with right_btn, fills
 * in the form, submits, and waits for the server's patientDetails record before opening the page
 * again.
 */
package cn.quaderex.feitu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.feituapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.quaderex.common2.model.SeriesEntity;
import stubs.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class EditPatInfoActivityTest {

    @Test
    public void editedPatientDetailsAreSavedAndReadBack() throws Exception {
        MainTestSupport.login(RuntimeEnvironment.getApplication());
        SeriesEntity study = MainTestSupport.study("2.25.1001", "H0001", "1001");
        EditPatInfoActivity page = open(study);
        page.findViewById(R.id.right_btn).performClick();
        // The edit fields appear only after right_btn switches modes, so et_name is awaited before
        // typing.
        MainTestSupport.await(() -> page.findViewById(R.id.et_name) != null && page.findViewById(R.id.et_name).isShown());
        EditText name = page.findViewById(R.id.et_name);
        // a 65th character is refused with the field's limit message
        name.setText("王".repeat(64));
        name.getText().append("芳");
        // The append added one character to 64, yet the length is still 64, so the extra character
        // never reached the text.
        assertEquals(64, name.length());
        assertEquals("姓名字数不能超过64", ShadowToast.getTextOfLatestToast());
        name.setText("王芳华");
        ((EditText) page.findViewById(R.id.et_bed_num)).setText("12");
        page.findViewById(R.id.spb_submit).performClick();
        // The record appears in the store only once the submit request completes; reopening
        // earlier could show the old details.
        MainTestSupport.await(() -> CloudServer.store().find("patientDetails", "studyUuid", "2.25.1001") != null);

        EditPatInfoActivity again = open(study);
        assertEquals("王芳华", ((TextView) again.findViewById(R.id.tv_name)).getText().toString());
        // The reopened page reads the saved values, so both fields show the edited name and the
        // new bed number.
        assertEquals("12", ((TextView) again.findViewById(R.id.tv_bed_num)).getText().toString());
    }

    private static EditPatInfoActivity open(SeriesEntity study) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        EditPatInfoActivity.start(from, study, null, 0, 0);
        Intent started = shadowOf(from).getNextStartedActivity();
        EditPatInfoActivity page = Robolectric.buildActivity(EditPatInfoActivity.class, started).setup().get();
        // The shown name is awaited until it is at least as long as the seeded one, so the same
        // wait works for the original and for the longer edited name.
        MainTestSupport.await(() -> "王芳".length() <= ((TextView) page.findViewById(R.id.tv_name)).getText().length());
        return page;
    }
}
