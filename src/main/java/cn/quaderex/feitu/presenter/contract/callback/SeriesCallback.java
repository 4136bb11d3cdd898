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

    void onSeriesLoaded(SeriesEntity series);

    void loadDiagnosisReports(String seriesUuid, String hospitalCode);

    void onSeriesProgress(String shown, String current, String total);


    void onSeriesDetail(String shown, String current, String seriesId, String name, String total);

    void onRestoreList(ArrayList<IPatientInfoPresenter.Restore> list, SeriesEntity.ImageSeriesBean series);


    void onSeriesSaved(SeriesEntity seriese);

    void onSeriesSaveError(String securityType,String selectId,String detailMsg);

    void loadDiagnosisStudy(String studyUuid, String studyId, String hospitalCode);

}
