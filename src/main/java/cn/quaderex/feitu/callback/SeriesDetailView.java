/*
 * Receives what a series detail screen loads. That covers the series itself, a report and a report
 * list, the application form, study history, and image lists per image series. It also covers
 * doctor contact info and a status for one image series.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.view.ErrorCallback;

import java.util.List;

public interface SeriesDetailView extends ErrorCallback {
    /**
     * Both this and showSeriesInfo take a whole SeriesEntity, so an implementer tells them apart
     * only by which one is called.
     */
    void showSeriesDetail(SeriesEntity series);

    void showReportDetail(PacsReportBean reportBean);

    void showApplicationForm(ApplicationFormBean applicationFormBean);

    void showSeriesInfo(SeriesEntity series);

    void showStudyHistory(List<StudyHistoryBean> studyHistoryBeans);

    void showImageList(SeriesEntity.ImageSeriesBean bean, List<ImageListResponse.ImageListEntity> imageListEntities);

    void showDoctorInfo(String officeName, String doctorPhone);

    void showPacsReportList(List<PacsReportBean> pacsReportBeanList);

    /**
     * success is a plain boolean, paired with the image series it concerns.
     */
    void showImageSeriesStatus(boolean success, SeriesEntity.ImageSeriesBean imageSeriesBean);
}
