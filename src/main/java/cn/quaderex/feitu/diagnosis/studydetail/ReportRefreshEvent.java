/*
 * Posting this empty event on the default EventBus makes ReadReportFragment reload its report.
 */
package cn.quaderex.feitu.diagnosis.studydetail;

public class ReportRefreshEvent {
    // 报告刷新事件
}
