/*
 * Immutable pair of a study id and an int state, set once. getState and getDiagnosisState return
 * the same field, and toString prints both.
 */
package cn.quaderex.utils.event;

public class DiagnosisSendEvent {
    private final String studyId;
    private final int state;

    public DiagnosisSendEvent(String studyId, int state) {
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
        return "DiagnosisSendEvent{studyId='" + studyId + "', state=" + state + '}';
    }
}
