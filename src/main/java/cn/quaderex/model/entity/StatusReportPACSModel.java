package cn.quaderex.model.entity;

/**
 * One report status of the cloud PACS search filter: its id and the name shown.
 */
public class StatusReportPACSModel {
    private String statusId;
    private String statusName;

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
