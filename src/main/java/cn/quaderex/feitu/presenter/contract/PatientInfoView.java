package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.common2.model.SeriesEntity;

import java.util.ArrayList;

/**
 * showRestoreList receives the same Restore entries that restoreAiData consumes, as an ArrayList
 * rather than a List. deletePatient, cancelPatient and syncPatient share one id, time and type
 * signature, so swapping these calls still compiles. showPatientFull combines the arguments of
 * showPatientDetail and showPatientInfo in one call.
 */
public interface PatientInfoView {
    /**
     * 显示恢复列表
     *
     * @param study_entities 历史记录
     * @param series         需要恢复的序列
     */
    void showRestoreList(ArrayList<IPatientInfoPresenter.Restore> study_entities, SeriesEntity.ImageSeriesBean series);

    /**
     * 显示序列图片
     *
     * @param series      首帧图
     * @param studyUuid   序列编号
     * @param seriesUuid  序列uid
     */
    void bindSeriesImage(SeriesEntity.ImageSeriesBean series, String studyUuid, String seriesUuid);

    /**
     * 显示序列信息
     *
     * @param series 序列数据
     */
    void showSeriesEntity(SeriesEntity series);

    /**
     * 显示患者信息
     *
     * @param name      患者姓名
     * @param sex       患者性别
     */
    void showPatientInfo(String name, String sex);

    /**
     * 显示患者信息
     */
    void showPatientDetail(String studyId, String hospitalCode, String patientId);

    /**
     * 显示患者信息
     *
     * @param studyId      影像编号
     * @param hospitalCode 医院编号
     * @param patientId    患者编号
     * @param name         患者姓名
     * @param sex          患者性别
     */
    void showPatientFull(String studyId, String hospitalCode, String patientId, String name, String sex);

    /**
     * 隐藏序列列表
     *
     * @param seriesEntity 序列数据
     */
    void hideSeriesEntity(SeriesEntity seriesEntity);

    /**
     * 删除序列
     *
     * @param id   序列编号
     * @param time 当前时间
     * @param type 序列类型
     */
    void deletePatient(String id, String time, String type);

    /**
     * 取消删除序列
     *
     * @param id   序列编号
     * @param time 当前时间
     * @param type 序列类型
     */
    void cancelPatient(String id, String time, String type);

    /**
     * 上传序列成功
     *
     * @param id   序列编号
     * @param time 当前时间
     * @param type 序列类型
     */
    void syncPatient(String id, String time, String type);
}
