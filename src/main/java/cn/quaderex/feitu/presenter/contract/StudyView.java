package cn.quaderex.feitu.presenter.contract;

/**
 * index is an int in showStudyDetail but a String in showStudyFull. In showStudy, errorCode comes
 * first.
 */
public interface StudyView {
    void showStudyDetail(int index, String studyId, String hospitalCode, String doctorId, String content, String patientId, String tag);

    void showStudy(int errorCode, String id, String code, String hasPaper, String message, String pname);

    void showStudyFull(String index, String pname, String sex, String diseaseId, String hospitalCode, String patientId, String seriesUuid, int type);
}
