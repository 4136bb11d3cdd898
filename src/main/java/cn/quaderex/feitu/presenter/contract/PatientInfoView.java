package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.common2.model.SeriesEntity;

import java.util.ArrayList;

/**
 * Requests for a PACS study screen. Results go to a SeriesDetailView.
 */
public interface PatientInfoView {
    /**
     * Restores archived studies (restoreStudies).
     *
     * @param restoreList studies to restore
     * @param series      series to open once restored
     */
    void restoreStudies(ArrayList<IPatientInfoPresenter.Restore> restoreList, SeriesEntity.ImageSeriesBean series);

    /**
     * Loads a series' image list.
     *
     * @param series       the series
     * @param hospitalCode hospital code
     * @param studyUuid    study uuid
     */
    void loadImageList(SeriesEntity.ImageSeriesBean series, String hospitalCode, String studyUuid);

    /**
     * 下载序列影像
     *
     * @param series the study whose series are downloaded
     */
    void downloadSeriesImages(SeriesEntity series);

    /**
     * Loads the report draft (getReportDraft).
     *
     * @param hospitalCode hospital code
     * @param studyUuid    study uuid
     */
    void loadReportDraft(String hospitalCode, String studyUuid);

    /**
     * Loads the study info (fetchStudyFileByUrl).
     */
    void loadStudyInfo(String hospitalCode, String studyUuid, String studyId);

    /**
     * Loads the URL of a series' icon.
     *
     * @param iconKey      icon key of the series
     * @param hospitalCode hospital code
     * @param studyUuid    study uuid
     * @param seriesUuid   series uuid
     * @param seriesId     series id
     */
    void loadIconUrl(String iconKey, String hospitalCode, String studyUuid, String seriesUuid, String seriesId);

    /**
     * Loads the hospital config, then the patient's study history.
     *
     * @param seriesEntity the study
     */
    void loadStudyHistory(SeriesEntity seriesEntity);

    /**
     * Loads the requisition (getReportRequisition).
     *
     * @param studyId      study id
     * @param studyUuid    study uuid
     * @param hospitalCode hospital code
     */
    void loadRequisition(String studyId, String studyUuid, String hospitalCode);

    /**
     * Loads the report study (getReportStudy).
     *
     * @param studyUuid    study uuid
     * @param studyId      study id
     * @param hospitalCode hospital code
     */
    void loadReportStudy(String studyUuid, String studyId, String hospitalCode);

    /**
     * Loads the reports of a report series (getSeriesReport).
     *
     * @param seriesUuid   report series uuid
     * @param hospitalCode hospital code
     * @param studyUuid    study uuid, not sent
     */
    void loadSeriesReports(String seriesUuid, String hospitalCode, String studyUuid);
}
