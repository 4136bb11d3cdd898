package cn.quaderex.feitu.callback;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.model.entity.AttentionClassifyModel;
import cn.quaderex.view.ErrorCallback;

import java.util.List;

public interface SeriesChoiceView extends ErrorCallback {
    void showSeriesChoice(SeriesEntity entity, int type);

    void showSeriesClassify(SeriesEntity entity, int type, List<AttentionClassifyModel> classList);

    /**
     * classifyIds are the study's favourite classifies after the change; isAdd (boxed, may be
     * null) tells an added favourite from a cancelled one.
     */
    void showSeriesChoiceWithNote(SeriesEntity entity, int position, String classifyIds, Boolean isAdd);
}
