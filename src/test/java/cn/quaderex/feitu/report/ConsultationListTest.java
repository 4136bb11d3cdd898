package cn.quaderex.feitu.report;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.presenter.impl2.SearchListPresenter;
import cn.quaderex.feitu.presenter.impl2.SearchSeriesPresenter;
import cn.quaderex.feitu.view.callback.SeriesListView;
import cn.quaderex.model.entity.Search;

/** The consultation lists: studies sent from the doctor's hospital, studies received by it, and a search. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationListTest {

    private final List<List<SeriesEntity>> pages = new ArrayList<>();
    private final SeriesListView view = new SeriesListView() {
        @Override
        public void showSeriesList(List<SeriesEntity> list, String notice, Boolean refresh) {
            pages.add(list);
        }

        @Override
        public void error(String message) {
            throw new AssertionError(message);
        }
    };

    private List<SeriesEntity> load(boolean sent, Search search) throws Exception {
        int before = pages.size();
        if (sent) {
            new SearchListPresenter(view).onResult(20, 1, null, search, true);
        } else {
            new SearchSeriesPresenter(view).onResult(20, 1, null, search, true);
        }
        ReportTestSupport.await(() -> pages.size() > before);
        return pages.get(before);
    }

    private static String states(List<SeriesEntity> list) {
        StringBuilder text = new StringBuilder();
        for (SeriesEntity entity : list) {
            text.append(entity.getStudyNo()).append(':').append(entity.getDiagnosisState()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void listsShowSentAndReceivedStudiesAndSearchNarrowsThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ReportTestSupport.login(context);
        Search search = new Search();
        search.setBeginDate("2024-01-01");

        assertEquals("MR240315002:0 CT240301001:1", states(load(true, search)));
        assertEquals("DX240402001:6", states(load(false, search)));

        search.setModality("CT");
        assertEquals("CT240301001:1", states(load(true, search)));
        search.setPatName("李");
        assertEquals("", states(load(false, search)));
    }
}
