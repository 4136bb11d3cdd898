/*
 * Marker event that, when posted, makes ReadReportFragment reload its report.
 */
package cn.quaderex.feitu.report;

public class ReportRefreshEvent {
}
