package cn.quaderex.feitu.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.quaderex.feitu.presenter.impl2.HospitalPresenter;
import cn.quaderex.feitu.presenter.impl2.ServerCheckPresenter;
import cn.quaderex.feitu.view.callback.SearchHospitalView;
import cn.quaderex.feitu.view.callback.StatusView;
import cn.quaderex.model.entity.SearchHospitalBean;
import stubs.cloud.CloudServer;

/** A study is applied for remote consultation to another hospital, which receives it. */
@RunWith(RobolectricTestRunner.class)
public class ApplyConsultationTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void appliedStudyIsReceivedOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ReportTestSupport.login(context);
        HospitalPresenter apply = new HospitalPresenter(new SearchHospitalView() {
            @Override
            public void showHospitals(List<SearchHospitalBean> list) {
                events.add("receivers " + list.get(0).getHospitalCode() + " of " + list.size());
            }

            @Override
            public void showSearchStart() {
                events.add("applied");
            }

            @Override
            public void error(String message) {
                events.add("error " + message);
            }
        });
        apply.onUploadStarted("H0001");
        ReportTestSupport.await(() -> events.size() == 1);
        apply.onUploadFinished("2.25.1002", "H0002", "1002", true, "请会诊");
        ReportTestSupport.await(() -> events.size() == 2);
        assertEquals("[receivers H0002 of 1, applied]", events.toString());
        assertEquals(6, CloudServer.store().find("consultations", "studyUuid", "2.25.1002").get("diagnosisState").getAsInt());

        ServerCheckPresenter receive = new ServerCheckPresenter(new StatusView() {
            @Override
            public void onRetry() {
                events.add("received");
            }

            @Override
            public void error(String message) {
                events.add("error");
            }
        });
        receive.onResult("2.25.1002", "1002");
        ReportTestSupport.await(() -> events.size() == 3);
        receive.onResult("2.25.1002", "1002");
        ReportTestSupport.await(() -> events.size() == 4);
        assertEquals("[received, error]", events.subList(2, 4).toString());
        assertNotNull(CloudServer.store().find("consultations", "studyUuid", "2.25.1002", "diagnosisState", "1"));
    }
}
