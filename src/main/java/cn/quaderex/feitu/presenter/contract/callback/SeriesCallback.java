package cn.quaderex.feitu.presenter.contract.callback;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.presenter.contract.IPatientInfoPresenter;

import java.util.ArrayList;

/**
 * Callbacks for loading, saving, syncing and restoring image series. Progress values and error
 * details arrive as strings rather than numbers, so callers parse them if needed.
 */
public interface SeriesCallback {

    void onImageSeriesSelected(SeriesEntity.ImageSeriesBean series, String seriesPath, String num);

    void onSeriesLoaded(SeriesEntity series);

    void onSeriesError(String securityType, String path);

    void onSeriesProgress(String shown, String current, String total);


    void onSeriesDetail(String shown, String current, String seriesId, String name, String total);

    void onRestoreList(ArrayList<IPatientInfoPresenter.Restore> list, SeriesEntity.ImageSeriesBean series);


    void onSeriesSaved(SeriesEntity seriese);

    void onSeriesSaveError(String securityType,String selectId,String detailMsg);

    void onSeriesSyncError(String errorMsg, String title, String patientID);

}
