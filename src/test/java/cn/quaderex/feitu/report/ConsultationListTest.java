package cn.quaderex.feitu.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.administrator.feituapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import cn.quaderex.cache.SearchCache;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.activity.diagnosis.DiagnosisListActivity;
import cn.quaderex.feitu.diagnosis.studydetail.BaseListFragment;
import cn.quaderex.model.entity.Search;

/** The consultation list: studies sent from the doctor's hospital, studies received by it, and a search. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationListTest {

    private static String states(BaseListFragment<?> fragment) {
        StringBuilder text = new StringBuilder();
        for (SeriesEntity entity : (List<SeriesEntity>) fragment.getAdapter().getData()) {
            text.append(entity.getStudyNo()).append(':').append(entity.getDiagnosisState()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void listShowsSentAndReceivedStudiesAndSearchNarrowsThem() throws Exception {
        ReportTestSupport.login(RuntimeEnvironment.getApplication());
        // the searches the doctor made last time
        for (String key : new String[]{"diagnosis_send_search", "diagnosis_receiver_search"}) {
            SearchCache.load(key).setBeginDate("2024-01-01");
        }
        DiagnosisListActivity list = Robolectric.buildActivity(DiagnosisListActivity.class).setup().get();
        List<androidx.fragment.app.Fragment> tabs = list.getSupportFragmentManager().getFragments();
        BaseListFragment<?> sent = (BaseListFragment<?>) tabs.get(0);
        BaseListFragment<?> received = (BaseListFragment<?>) tabs.get(1);
        ReportTestSupport.await(() -> sent.getAdapter().getData().size() == 2 && received.getAdapter().getData().size() == 1);
        assertEquals("MR240315002:0 CT240301001:1", states(sent));
        assertEquals("DX240402001:6", states(received));

        ShadowActivity shadow = shadowOf(list);
        list.findViewById(R.id.search_button).performClick();
        ShadowActivity.IntentForResult search = shadow.getNextStartedActivityForResult();
        assertEquals(2, search.intent.getIntExtra("search_type", 0));
        Search ct = new Search();
        ct.setBeginDate("2024-01-01");
        ct.setModality("CT");
        shadow.receiveResult(search.intent, 257, new Intent().putExtra("search", ct));
        ReportTestSupport.await(() -> sent.getAdapter().getData().size() == 1);
        assertEquals("CT240301001:1", states(sent));
        ReportTestSupport.settle();
    }
}
