/*
 * Declares the ReportBase accessors plus return time and return doctor, without extending
 * ReportBase.
 */
package cn.quaderex.model.entity;

public interface ReportPacsBase {
    int getStatus();

    String getAdtTime();

    String getReturnTime();

    String getReturnDoctor();

    String getExamItem();

    String getRptTime();
}
