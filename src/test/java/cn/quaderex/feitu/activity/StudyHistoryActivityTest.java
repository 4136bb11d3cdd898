/*
 * Checks the order StudyHistoryActivity shows studies in. The first test goes through the patient
 * page, whose history button starts the activity with the list in the study_history_list extra.
 * The second test calls launch directly with hand-built beans. studyNosShown lays out the history
 * RecyclerView so its rows exist, then reads each row's study number from top to bottom. The
 * expected order is newest first, with a study that has no date placed last.
 */
package cn.quaderex.feitu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.feituapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.quaderex.model.entity.StudyHistoryBean;

@RunWith(RobolectricTestRunner.class)
public class StudyHistoryActivityTest {

    @Test
    public void historyListsThePatientsOtherStudiesNewestFirst() throws Exception {
        MainTestSupport.login(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PatientInfoActivity.start(from, MainTestSupport.study("2.25.1001", "H0001", "1001"), null, false, true, true, true);
        PatientInfoActivity page = Robolectric.buildActivity(PatientInfoActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        View historyButton = page.findViewById(R.id.bt_study_history);
        Intent[] started = new Intent[1];
        // Until the patient's other studies have loaded, a click starts nothing or starts an
        // intent without the list. So the button is clicked on every round until an intent
        // carrying the list is started. getNextStartedActivity removes each intent it returns, so
        // earlier, list-less starts are discarded.
        MainTestSupport.await(() -> {
            historyButton.performClick();
            started[0] = shadowOf(page).getNextStartedActivity();
            return started[0] != null && started[0].getParcelableArrayListExtra("study_history_list") != null;
        });
        StudyHistoryActivity history = Robolectric.buildActivity(StudyHistoryActivity.class, started[0]).setup().get();
        List<String> studyNos = studyNosShown(history);
        List<String> expected = new ArrayList<>();
        expected.add("DX240402001");
        expected.add("MR240315002");
        // The DX study is newer than the MR one, so it comes first.
        assertEquals(expected, studyNos);
        // the page's series fetch (list, instance, file) answers here, not into the next test
        MainTestSupport.settle();
    }

    @Test
    public void aStudyWithoutADateGoesAfterTheDatedOnes() throws Exception {
        ArrayList<StudyHistoryBean> given = new ArrayList<>();
        // The three rows are CT dated 2020-01-01, DX with an empty date, and MR dated 2021-01-01.
        for (String[] row : new String[][]{{"CT200101", "2020-01-01"}, {"DX000000", ""}, {"MR210101", "2021-01-01"}}) {
            StudyHistoryBean bean = new StudyHistoryBean();
            bean.setStudyNo(row[0]);
            bean.setStudyTime(row[1]);
            given.add(bean);
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        StudyHistoryActivity.launch(from, given);
        StudyHistoryActivity history = Robolectric.buildActivity(StudyHistoryActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        List<String> studyNos = studyNosShown(history);
        // 2021 sorts before 2020, and the study with the empty date comes after both dated
        // studies.
        assertEquals(Arrays.asList("MR210101", "CT200101", "DX000000"), studyNos);
    }

    /** The study numbers the history list shows, top to bottom. */
    private static List<String> studyNosShown(StudyHistoryActivity history) {
        RecyclerView list = history.findViewById(R.id.rv_study_history);
        // A measure spec of 0 is UNSPECIFIED with size 0. The layout call then gives the list a
        // 1080 by 1920 area, so RecyclerView creates its rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> studyNos = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView no = list.getChildAt(i).findViewById(R.id.tv_history_study_no);
            // Children without the study number view are skipped.
            if (no != null) {
                studyNos.add(no.getText().toString());
            }
        }
        return studyNos;
    }
}
