/*
 * Immutable pair of a study id and an int state. getState and getDiagnosisState return the same
 * field, and toString prints both values.
 */
package cn.quaderex.utils.event;

public class DiagnosisReceiverEvent {
    private final String studyId;
    private final int state;

    public DiagnosisReceiverEvent(String studyId, int state) {
        this.studyId = studyId;
        this.state = state;
    }

    public String getStudyId() {
        return studyId;
    }

    public int getState() {
        return state;
    }

    public int getDiagnosisState() {
        return state;
    }

    @Override
    public String toString() {
        return "DiagnosisReceiverEvent{studyId='" + studyId + "', state=" + state + '}';
    }
}
