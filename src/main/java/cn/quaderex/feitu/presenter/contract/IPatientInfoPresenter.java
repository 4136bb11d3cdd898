/*
 * Declares the calls a patient-info presenter answers for one study. The study is addressed by
 * hospital code, study uuid and, in some calls, study id, while SeriesEntity and QrCodeEntity
 * carry the series and scan context. Restore bundles those three identifiers so a list of them can
 * be passed to restoreAiData. The interface fixes no call order.
 */
package cn.quaderex.feitu.presenter.contract;

import androidx.annotation.Keep;

import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.model.entity.AIDataBean;

import java.util.List;

/**
 * Loads a study's info, series images, requisition and history, and restores archived studies.
 * Results go to an AiDataView.
 */
public interface IPatientInfoPresenter {


    void downloadSeriesImages(SeriesEntity seriesEntity, QrCodeEntity qrCodeEntity);

    /**
     * Takes hospitalCode, studyUuid, studyId, the reverse of loadRequisition; all three are
     * Strings, so a swapped order still compiles.
     */
    void loadStudyInfo(String hospitalCode, String studyUuid, String studyId);

    void loadStudyHistory(String hospitalCode, SeriesEntity seriesEntity);

    void loadRequisition(String studyId, String studyUuid, String hospitalCode);

    /**
     * 恢复再做AI的数据
     *
     * @param study_entities 历史记录
     * @param aiData         AI报告实体
     * @param series         需要恢复的序列
     */
    void restoreAiData(List<Restore> study_entities, AIDataBean aiData, SeriesEntity.ImageSeriesBean series);

    void loadImageList(QrCodeEntity qrCode, SeriesEntity.ImageSeriesBean imageSeriesBean, String hospitalCode, String studyUuid);

    void loadIconUrl(QrCodeEntity qrCodeEntity, String iconKey, String hospitalCode, String studyUuid, String seriesUuid, String seriesId);

    @Keep
    class Restore {
        /**
         * All three fields stay null until their setters run, since no constructor takes them.
         */
        private String studyUuid;
        private String hospitalCode;
        private String studyId;

        public String getHospitalCode() {
            return hospitalCode;
        }

        public String getStudyId() {
            return studyId;
        }

        public String getStudyUuid() {
            return studyUuid;
        }

        public void setHospitalCode(String hospitalCode) {
            this.hospitalCode = hospitalCode;
        }

        public void setStudyId(String studyId) {
            this.studyId = studyId;
        }

        public void setStudyUuid(String studyUuid) {
            this.studyUuid = studyUuid;
        }

        @Override
        public String toString() {
            // Null fields print as the word null inside quotes.
            return "\"Restore\": {" +
                    "\"studyUuid\": \"" + studyUuid + "\"" +
                    ", \"hospitalCode\": \"" + hospitalCode + "\"" +
                    ", \"studyId\": \"" + studyId + "\"" +
                    '}';
        }
    }
}
