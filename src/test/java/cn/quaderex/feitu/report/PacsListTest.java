/*
 * Checks the cloud PACS list activity: its first fragment loads the hospital's studies with their
 * report states. Tapping the reported study opens the study page, which is awaited until its
 * action button is enabled and labelled for audit. The page's status steps are then checked. The
 * button opens the audit editor, preloaded with the existing conclusion, and the same list
 * fragment must now show the new state for that row.
 */
package cn.quaderex.feitu.report;

import static org.junit.Assert.assertEquals;

import com.example.administrator.feituapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.quaderex.cache.SearchCache;
import cn.quaderex.feitu.activity.pacs.CloudPacsStudyDetailsActivity;
import cn.quaderex.feitu.activity.pacs.CloudPacsStudyListActivity;
import cn.quaderex.feitu.activity.pacs.PacsReportActivity;
import cn.quaderex.feitu.fragment.BaseListFragment;

/**
 * The cloud PACS list shows each study of the doctor's hospital with its report state; a reported
 * study opens from its row to the study page (its steps labelled) and on to the audit editor, and
 * the row follows the new state.
 */
@RunWith(RobolectricTestRunner.class)
public class PacsListTest {

    @Test
    public void listShowsReportStatesAndFollowsAnAudit() throws Exception {
        ReportTestSupport.login(RuntimeEnvironment.getApplication());
        // The list reads this saved search when it loads, so its begin date is set before the
        // activity is built.
        SearchCache.load("cloud_pacs_search").setBeginDate("2024-01-01");
        CloudPacsStudyListActivity list = Robolectric.buildActivity(CloudPacsStudyListActivity.class).setup().get();
        // The PACS list is the activity's first fragment; this BaseListFragment comes from a
        // different package than the consultation one.
        BaseListFragment<?> fragment = (BaseListFragment<?>) list.getSupportFragmentManager().getFragments().get(0);
        ReportTestSupport.await(() -> fragment.getAdapter().getData().size() == 2);
        assertEquals("检查编号: MR240315002:报告中 检查编号: CT240301001:已报告", ReportTestSupport.rows(fragment));

        // tapRow finds the row by study number, and next picks up the activity the list started.
        ReportTestSupport.tapRow(fragment, "CT240301001");
        CloudPacsStudyDetailsActivity study = ReportTestSupport.next(list, CloudPacsStudyDetailsActivity.class);
        String auditText = study.getString(R.string.audit_report);
        // The study page loads its report asynchronously; both the enabled button and its audit
        // label are awaited before the steps are read.
        ReportTestSupport.await(() -> study.findViewById(R.id.rl_write_report).isEnabled()
                && auditText.equals(ReportTestSupport.text(study, R.id.tv_bt_name)));
        // The status strip must show five labelled steps, in this order.
        assertEquals("未报告 报告中 已报告 审核中 已审核", ReportTestSupport.steps(study, R.id.hsv_pacs_status));

        study.findViewById(R.id.rl_write_report).performClick();
        PacsReportActivity audit = ReportTestSupport.next(study, PacsReportActivity.class);
        ReportTestSupport.await(() -> audit.findViewById(R.id.bt_submit).isEnabled());
        // The audit editor opens with the conclusion already stored for this study.
        assertEquals("右肺上叶小结节，建议随访复查。", ReportTestSupport.text(audit, R.id.et_conclusion));
        // Merely opening the audit editor moves the CT row to "审核中", while the other row keeps its
        // state.
        assertEquals("检查编号: MR240315002:报告中 检查编号: CT240301001:审核中", ReportTestSupport.rows(fragment));
        ReportTestSupport.settle();
    }
}
