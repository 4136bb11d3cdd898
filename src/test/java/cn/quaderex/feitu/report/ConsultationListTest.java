/*
 * Checks the consultation list activity's two tabs, sent and received, and the search flow on
 * each. Saved searches for both tabs are set before the activity is built, and the test waits for
 * each list to load and compares the rows. On the send tab it answers the search screen with a
 * CT-only Search and checks that the list narrows. On the receive tab it builds the search screen
 * from the captured intent and opens its hospital picker to see which sending hospitals it offers.
 */
package cn.quaderex.feitu.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.administrator.feituapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import cn.quaderex.cache.SearchCache;
import cn.quaderex.feitu.activity.SearchActivity;
import cn.quaderex.feitu.activity.diagnosis.DiagnosisListActivity;
import cn.quaderex.feitu.diagnosis.studydetail.BaseListFragment;
import cn.quaderex.model.entity.Search;

/**
 * The consultation list: studies sent from the doctor's hospital, studies received by it, a search
 * of the sent ones, and the receive tab's search offering the hospitals that sent here.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultationListTest {

    @Test
    public void listShowsSentAndReceivedStudiesAndSearchNarrowsThem() throws Exception {
        ReportTestSupport.login(RuntimeEnvironment.getApplication());
        // the searches the doctor made last time
        for (String key : new String[]{"diagnosis_send_search", "diagnosis_receiver_search"}) {
            // Each tab's saved search is loaded by this key, so the begin date must be set before
            // the activity is built.
            SearchCache.load(key).setBeginDate("2024-01-01");
        }
        // setup() carries the activity through create, start and resume, so both tab fragments
        // exist when they are read below.
        DiagnosisListActivity list = Robolectric.buildActivity(DiagnosisListActivity.class).setup().get();
        List<androidx.fragment.app.Fragment> tabs = list.getSupportFragmentManager().getFragments();
        // Fragment 0 is the send tab and fragment 1 the receive tab, as the row assertions below
        // confirm.
        BaseListFragment<?> sent = (BaseListFragment<?>) tabs.get(0);
        BaseListFragment<?> received = (BaseListFragment<?>) tabs.get(1);
        // Both lists load asynchronously; the wait ends only when the send tab holds two studies
        // and the receive tab holds one.
        ReportTestSupport.await(() -> sent.getAdapter().getData().size() == 2 && received.getAdapter().getData().size() == 1);
        assertEquals("检查编号: MR240315002:未申请 检查编号: CT240301001:已申请", ReportTestSupport.rows(sent));
        assertEquals("检查编号: DX240402001:新申请", ReportTestSupport.rows(received));

        ShadowActivity shadow = shadowOf(list);
        list.findViewById(R.id.search_button).performClick();
        ShadowActivity.IntentForResult search = shadow.getNextStartedActivityForResult();
        // From the send tab the search screen is started for a result with search_type 2.
        assertEquals(2, search.intent.getIntExtra("search_type", 0));
        Search ct = new Search();
        ct.setBeginDate("2024-01-01");
        ct.setModality("CT");
        // The result carries code 257 and a Search limited to modality CT; the send list then
        // reloads with only the CT study.
        shadow.receiveResult(search.intent, 257, new Intent().putExtra("search", ct));
        ReportTestSupport.await(() -> sent.getAdapter().getData().size() == 1);
        assertEquals("检查编号: CT240301001:已申请", ReportTestSupport.rows(sent));

        ((ViewPager) list.findViewById(R.id.my_patient_viewpager)).setCurrentItem(1);
        // With the pager on the receive tab, the same button starts the search screen again; the
        // test builds that SearchActivity from the captured intent instead of answering it.
        list.findViewById(R.id.search_button).performClick();
        SearchActivity receiveSearch = Robolectric.buildActivity(SearchActivity.class, shadow.getNextStartedActivityForResult().intent).setup().get();
        ReportTestSupport.settle();
        receiveSearch.findViewById(R.id.select_hospital).performClick();
        // The hospital choices appear in a popup window, read through the application shadow.
        RecyclerView senders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_hospital_select);
        // rows joins all hospital names, so exactly one sending hospital is expected.
        assertEquals("滨江市江北中心医院", ReportTestSupport.rows(senders, R.id.tv_hospital_name));
        ReportTestSupport.settle();
    }
}
