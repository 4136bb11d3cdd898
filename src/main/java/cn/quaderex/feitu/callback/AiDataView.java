package cn.quaderex.feitu.callback;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.model.entity.AIDataBean;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.view.ErrorCallback;

import java.util.List;

public interface AiDataView extends ErrorCallback {
    void showAiSeries(SeriesEntity series);

    void showAiImageList(SeriesEntity.ImageSeriesBean bean, List<ImageListResponse.ImageListEntity> imageList);

    void showAiApplicationForm(ApplicationFormBean applicationFormBean);

    void showAiHistory(List<StudyHistoryBean> studyHistoryBeans);

    /**
     * restored is the result of the study restore. aiData and imageSeriesBean travel with it.
     */
    void showAiData(boolean restored, AIDataBean aiData, SeriesEntity.ImageSeriesBean imageSeriesBean);

    /**
     * A series' icon key and the URL of its icon.
     */
    void showAiResult(String iconKey, String iconUrl);
}
