package cn.quaderex.feitu.callback;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.model.entity.AttentionClassifyModel;
import cn.quaderex.view.ErrorCallback;

import java.util.List;

public interface SeriesChoiceView extends ErrorCallback {
    void showSeriesChoice(SeriesEntity entity, int type);

    void showSeriesClassify(SeriesEntity entity, int type, List<AttentionClassifyModel> classList);

    /**
     * isUrgent is a boxed Boolean and may be null. The note travels with the series choice.
     */
    void showSeriesChoiceWithNote(SeriesEntity entity, int type, String note, Boolean isUrgent);
}
