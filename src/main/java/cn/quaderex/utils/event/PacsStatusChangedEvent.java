/*
 * Immutable pair of a study id and an int status, read through getters and printed together by
 * toString.
 */
package cn.quaderex.utils.event;

public class PacsStatusChangedEvent {
    private final String studyId;
    private final int status;

    public PacsStatusChangedEvent(String studyId, int status) {
        this.studyId = studyId;
        this.status = status;
    }

    public String getStudyId() {
        return studyId;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "PacsStatusChangedEvent{studyId='" + studyId + "', status=" + status + '}';
    }
}
