/*
 * Loads a series' report from its uuid, hospital code and study uuid.
 */
package cn.quaderex.feitu.presenter.contract;

public interface TransferView {
    void loadSeriesReport(String seriesUuid, String hospitalCode, String studyUuid);
}
