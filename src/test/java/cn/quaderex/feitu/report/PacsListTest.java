package cn.quaderex.feitu.report;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.quaderex.cache.SearchCache;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.activity.pacs.CloudPacsStudyListActivity;
import cn.quaderex.feitu.fragment.BaseListFragment;

/** The cloud PACS list shows each study of the doctor's hospital with its report state. */
@RunWith(RobolectricTestRunner.class)
public class PacsListTest {

    @Test
    public void listShowsReportStates() throws Exception {
        ReportTestSupport.login(RuntimeEnvironment.getApplication());
        SearchCache.load("cloud_pacs_search").setBeginDate("2024-01-01");
        CloudPacsStudyListActivity list = Robolectric.buildActivity(CloudPacsStudyListActivity.class).setup().get();
        BaseListFragment<?> fragment = (BaseListFragment<?>) list.getSupportFragmentManager().getFragments().get(0);
        ReportTestSupport.await(() -> fragment.getAdapter().getData().size() == 2);
        StringBuilder page = new StringBuilder();
        for (SeriesEntity entity : fragment.getAdapter().getData()) {
            page.append(entity.getStudyNo()).append(':').append(entity.getStatus()).append(' ');
        }
        assertEquals("MR240315002:1 CT240301001:2", page.toString().trim());
        ReportTestSupport.settle();
    }
}
