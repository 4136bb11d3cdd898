package cn.quaderex.feitu.presenter.contract.callback;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.presenter.contract.IPatientInfoPresenter;

import java.util.ArrayList;

/**
 * Loads a diagnosis study, its reports and its series images; the other methods hand on to
 * IPatientInfoPresenter. All ids arrive as strings.
 */
public interface SeriesCallback {

    void loadImageList(SeriesEntity.ImageSeriesBean series, String hospitalCode, String studyUuid);

    void downloadSeriesImages(SeriesEntity series);

    void loadDiagnosisReports(String seriesUuid, String hospitalCode);

    void loadRequisition(String studyId, String studyUuid, String hospitalCode);


    void loadIconUrl(String iconKey, String hospitalCode, String studyUuid, String seriesUuid, String seriesId);

    void restoreStudies(ArrayList<IPatientInfoPresenter.Restore> list, SeriesEntity.ImageSeriesBean series);


    void loadStudyHistory(SeriesEntity series);

    void loadStudyInfo(String hospitalCode, String studyUuid, String studyId);

    void loadDiagnosisStudy(String studyUuid, String studyId, String hospitalCode);

}
