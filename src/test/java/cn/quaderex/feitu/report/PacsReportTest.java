package cn.quaderex.feitu.report;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.quaderex.feitu.callback.PacsDetailView;
import cn.quaderex.feitu.callback.PacsReportView;
import cn.quaderex.feitu.callback.ReasonView;
import cn.quaderex.feitu.callback.StatusProgressView;
import cn.quaderex.feitu.callback.TemplateView;
import cn.quaderex.feitu.presenter.impl.PacsReportPresenter;
import cn.quaderex.feitu.presenter.impl.ReportCommitPresenter;
import cn.quaderex.feitu.presenter.impl.ReportOperatePresenter;
import cn.quaderex.feitu.presenter.impl.TemplatePresenter;
import cn.quaderex.feitu.presenter.impl.UserEditPresenter;
import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.model.entity.SubmitReportBean;
import cn.quaderex.model.entity.TemplateItemBean;

/**
 * A PACS report written from a public template: a draft kept and reopened, submitted with a
 * critical value and its notice number, audited, returned to its writer and read.
 */
@RunWith(RobolectricTestRunner.class)
public class PacsReportTest {

    private final List<Object> results = new ArrayList<>();

    private final PacsReportView operateView = new PacsReportView() {
        @Override
        public void setLoading(boolean show) {
        }

        @Override
        public void showPacsReport(PacsReportBean data) {
            results.add(data);
        }

        @Override
        public void error(String message) {
            results.add("error " + message);
        }
    };

    private final StatusProgressView commitView = new StatusProgressView() {
        @Override
        public void showProgress(int progress) {
            results.add(progress);
        }

        @Override
        public void showStatus(String path, int type) {
        }

        @Override
        public void error(String message) {
            results.add("error " + message);
        }
    };

    private Object next() throws InterruptedException {
        int before = results.size();
        ReportTestSupport.await(() -> results.size() > before);
        return results.get(before);
    }

    private PacsReportBean open(String action) throws InterruptedException {
        new ReportOperatePresenter(operateView).showStudyFull(action, "2.25.2001", "2001", "H0002", "DX", null, null, 0);
        return (PacsReportBean) next();
    }

    private Object commit(PacsReportBean report, String draft, String mobile, int operateType) throws InterruptedException {
        SubmitReportBean submit = SubmitReportBean.createSubmitReportBean(report, "2.25.2001");
        submit.setDraftFlag(draft);
        submit.setMobile(mobile);
        new ReportCommitPresenter(commitView).showReportResult(submit, operateType, report.getStatus());
        return next();
    }

    @Test
    public void templateDraftCriticalSubmitAuditReturnRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ReportTestSupport.login(context);
        new TemplatePresenter(context, new TemplateView() {
            @Override
            public void showTemplateGroup(Map<Integer, List<TemplateItemBean>> map) {
                results.add(map.get(2).get(0));
            }

            @Override
            public void showTemplateList(Map<Integer, List<TemplateItemBean>> map) {
            }

            @Override
            public void showTemplateUpdate(Map<Integer, List<TemplateItemBean>> map) {
            }

            @Override
            public void error(String message) {
            }
        }).showLoading();
        TemplateItemBean template = (TemplateItemBean) next();

        PacsReportBean report = open("start");
        assertEquals(1, report.getStatus());
        report.setFinding(template.getFinding());
        report.setConclusion(template.getConclusion());
        assertEquals(99999, commit(report, "1", "", 2));
        assertEquals(template.getFinding(), open("start").getFinding());

        report.setCriticalValue("1");
        assertEquals(2, commit(report, "0", "13900000002", 2));
        PacsReportBean audit = open("audit");
        assertEquals(3, audit.getStatus());
        audit.setConclusion("胸部正位片未见明显异常，请复核。");
        assertEquals(1, commit(audit, "0", "", 1));

        new UserEditPresenter(new ReasonView() {
            @Override
            public void showReason(String reason) {
                results.add(reason);
            }

            @Override
            public void onCancel() {
                results.add("returned");
            }
        }).submitReport("2.25.2001", "2001", "H0002", "DX", "4", audit.getSeriesUuid(), audit.getInstanceUuid());
        assertEquals("returned", next());

        new PacsReportPresenter(new PacsDetailView() {
            @Override
            public void showPacsDetail(PacsReportBean data) {
                results.add(data);
            }

            @Override
            public void error(String message) {
            }
        }).onStudyResult(audit.getSeriesUuid(), "H0002", "");
        PacsReportBean read = (PacsReportBean) next();
        assertEquals("2 1 李明 " + template.getFinding() + " 胸部正位片未见明显异常，请复核。",
                read.getStatus() + " " + read.getCriticalValue() + " " + read.getReturnDoctor() + " " + read.getFinding() + " " + read.getConclusion());
    }
}
