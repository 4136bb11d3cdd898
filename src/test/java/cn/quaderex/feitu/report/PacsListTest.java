package cn.quaderex.feitu.report;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.callback.SeriesSearchView;
import cn.quaderex.feitu.presenter.impl.SearchPresenter;
import cn.quaderex.model.entity.Search;

/** The cloud PACS list shows each study of the doctor's hospital with its report state; a state filter narrows it. */
@RunWith(RobolectricTestRunner.class)
public class PacsListTest {

    private final List<String> pages = new ArrayList<>();

    @Test
    public void listShowsReportStates() throws Exception {
        ReportTestSupport.login(RuntimeEnvironment.getApplication());
        SearchPresenter presenter = new SearchPresenter(new SeriesSearchView() {
            @Override
            public void showSeriesSearchResult(List<SeriesEntity> list, String notice, Boolean refresh) {
                StringBuilder page = new StringBuilder();
                for (SeriesEntity entity : list) {
                    page.append(entity.getStudyNo()).append(':').append(entity.getStatus()).append(' ');
                }
                pages.add(page.toString().trim());
            }

            @Override
            public void error(String message) {
                pages.add("error " + message);
            }
        }, RuntimeEnvironment.getApplication());
        Search search = new Search();
        search.setBeginDate("2024-01-01");
        presenter.onResult(0, 1, null, search, true);
        ReportTestSupport.await(() -> pages.size() == 1);
        search.setPacsStatusIdStr("2");
        presenter.onResult(0, 1, null, search, true);
        ReportTestSupport.await(() -> pages.size() == 2);
        assertEquals("[MR240315002:1 CT240301001:2, CT240301001:2]", pages.toString());
    }
}
