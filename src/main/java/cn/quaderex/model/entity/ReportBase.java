/*
 * Declares the accessors a report type must supply: an int status, the exam item and two time
 * strings.
 */
package cn.quaderex.model.entity;

public interface ReportBase {
    int getStatus();

    String getAdtTime();

    String getExamItem();

    String getRptTime();
}
