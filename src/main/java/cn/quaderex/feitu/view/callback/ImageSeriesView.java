/*
 * Callbacks through which a screen receives imaging data: series and their details, a series'
 * images, diagnosis reports, the application form, study history, selection changes and messages,
 * alongside the error callbacks inherited from ErrorCallback.
 */
package cn.quaderex.feitu.view.callback;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.DiagnosisReportBean;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.view.ErrorCallback;

import java.util.List;

public interface ImageSeriesView extends ErrorCallback {
    void showApplicationForm(ApplicationFormBean bean);

    void showImageList(SeriesEntity.ImageSeriesBean seriesBean, List<ImageListResponse.ImageListEntity> list);

    void showMessage(String msg, String desc);

    void showReports(List<DiagnosisReportBean> list);

    void showSeries(SeriesEntity entity);

    void showSeriesDetail(SeriesEntity entity);

    void showImageSelection(boolean isChecked, SeriesEntity.ImageSeriesBean bean);

    void showStudyHistory(List<StudyHistoryBean> list);
}
