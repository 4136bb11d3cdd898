package cn.quaderex.feitu.report;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.quaderex.feitu.callback.StatusProgressView;
import cn.quaderex.feitu.presenter.impl2.DiagnosisReportPresenter;
import cn.quaderex.feitu.presenter.impl2.SubmitReportPresenter;
import cn.quaderex.feitu.view.callback.DiagnosisReportView;
import cn.quaderex.model.entity.DiagnosisReportBean;
import cn.quaderex.model.entity.DiagnosisSubmitReportBean;
import stubs.cloud.CloudServer;

/** A consultation report is written (an empty one is refused), submitted, audited, read back and issued. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisReportTest {

    private final List<DiagnosisReportBean> opened = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    private final DiagnosisReportView reportView = new DiagnosisReportView() {
        @Override
        public void onDataEmpty() {
            events.add("issued");
        }

        @Override
        public void showLoading(boolean isShow) {
            events.add("unlocked " + isShow);
        }

        @Override
        public void showReport(DiagnosisReportBean bean, int type, String message) {
            opened.add(bean);
        }

        @Override
        public void error(String message) {
            events.add("error " + message);
        }
    };

    private final StatusProgressView submitView = new StatusProgressView() {
        @Override
        public void showProgress(int type) {
            events.add("submitted " + type);
        }

        @Override
        public void showStatus(String path, int type) {
        }

        @Override
        public void error(String message) {
            events.add("error " + message);
        }
    };

    private DiagnosisReportBean awaitReport(int count) throws InterruptedException {
        ReportTestSupport.await(() -> opened.size() == count);
        return opened.get(count - 1);
    }

    private void submit(DiagnosisReportBean report, String finding, String conclusion, int type) throws InterruptedException {
        DiagnosisSubmitReportBean submit = new DiagnosisSubmitReportBean(report);
        submit.setFinding(finding);
        submit.setConclusion(conclusion);
        int before = events.size();
        new SubmitReportPresenter(submitView).onReportSubmitted(submit, type, 2);
        ReportTestSupport.await(() -> events.size() > before);
    }

    @Test
    public void writeSubmitAuditReadAndIssue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ReportTestSupport.login(context);
        DiagnosisReportPresenter presenter = new DiagnosisReportPresenter(reportView);

        presenter.onPartial("2.25.1001", "1001", "H0001");
        DiagnosisReportBean report = awaitReport(1);
        assertEquals(2, report.getStatus());
        submit(report, "", "", 0);
        submit(report, "右肺上叶见4mm结节", "右肺上叶小结节", 0);

        presenter.onDetail("2.25.1001", "1001", "H0001", report.getSeriesUuid(), report.getInstanceUuid());
        submit(awaitReport(2), "右肺上叶见4mm小结节，边界清", "右肺上叶小结节", 1);

        presenter.onComplete("2.25.1001", "1001", "H0001", report.getSeriesUuid(), report.getInstanceUuid(), "audited_lock");
        DiagnosisReportBean read = awaitReport(3);
        assertEquals("右肺上叶见4mm小结节，边界清 / 李明 / 李明 / 5",
                read.getFinding() + " / " + read.getRptDoctorName() + " / " + read.getAdtDoctorName() + " / " + read.getStatus());

        presenter.onFailure(report.getSeriesUuid(), "1001", "H0001", "2.25.1001", "audited_lock");
        ReportTestSupport.await(() -> events.size() == 4);
        presenter.onResult("2.25.1001", "1001");
        ReportTestSupport.await(() -> events.size() == 5);
        assertEquals("[error 报告内容不能为空, submitted 0, submitted 1, unlocked true, issued]", events.toString());
        assertEquals(7, CloudServer.store().find("consultations", "studyUuid", "2.25.1001").get("diagnosisState").getAsInt());
    }
}
