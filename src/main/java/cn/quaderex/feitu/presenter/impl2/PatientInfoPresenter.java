/*
 * Drives a patient's study screen for an ImageSeriesView by combining two sources. Most loads are
 * delegated to the PatientInfoPresenter in the impl package, which reports through an AiDataView.
 * The adapter built in the constructor maps each of those reports onto the matching view method.
 * The diagnosis study, image list and diagnosis report loads call ApiService directly, parse the
 * reply's result with GsonUtils and pass the typed value to the view. Only loadDiagnosisStudy
 * binds its call to the view with RequestManager.
 */
package cn.quaderex.feitu.presenter.impl2;

import cn.quaderex.network.api.ApiService;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.feitu.callback.AiDataView;
import cn.quaderex.feitu.view.callback.ImageSeriesView;
import cn.quaderex.feitu.presenter.contract.IPatientInfoPresenter;
import cn.quaderex.feitu.presenter.contract.callback.SeriesCallback;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.AIDataBean;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.DiagnosisReportBean;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

public class PatientInfoPresenter implements SeriesCallback {
    private ImageSeriesView view;
    /**
     * The delegate is created once in the constructor and holds the adapter, so its results keep
     * flowing to view for as long as this presenter is used.
     */
    private cn.quaderex.feitu.presenter.contract.IPatientInfoPresenter patientInfoPresenter;

    public PatientInfoPresenter(ImageSeriesView view) {
        this.view = view;
        // The impl PatientInfoPresenter reports through AiDataView, and each method forwards to an
        // ImageSeriesView call. showAiResult maps to showMessage, and showAiData drops aiDataBean,
        // passing only restored and series.
        AiDataView aiDataView = new AiDataView() {
            @Override
            public void showAiImageList(SeriesEntity.ImageSeriesBean series, List<ImageListResponse.ImageListEntity> entities) {
                view.showImageList(series, entities);
            }

            @Override
            public void showAiSeries(SeriesEntity seriesEntity) {
                view.showSeries(seriesEntity);
            }

            @Override
            public void error(String msg) {
                view.error(msg);
            }

            @Override
            public void showAiResult(String iconKey, String iconUrl) {
                view.showMessage(iconKey, iconUrl);
            }

            @Override
            public void showAiApplicationForm(ApplicationFormBean response) {
                view.showApplicationForm(response);
            }

            @Override
            public void showAiHistory(List<StudyHistoryBean> studyHistorys) {
                view.showStudyHistory(studyHistorys);
            }

            @Override
            public void showAiData(boolean restored, AIDataBean aiDataBean, SeriesEntity.ImageSeriesBean series) {
                view.showImageSelection(restored, series);
            }
        };
        // The delegate is built after the adapter so that it receives the adapter when it is
        // constructed.
        patientInfoPresenter = new cn.quaderex.feitu.presenter.impl.PatientInfoPresenter(aiDataView);
    }


    @Override
    public void loadStudyInfo(String hospitalCode, String studyUuid, String studyId) {
        patientInfoPresenter.loadStudyInfo(hospitalCode, studyUuid, studyId);
    }

    @Override
    public void loadDiagnosisStudy(String studyUuid, String studyId, String hospitalCode) {
        Call<ResponseBody> call =
                ApiService.INSTANCE.getDiagnosisStudy(studyUuid, studyId, ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isCache) {
                Boolean isSuccess = ApiHelper.isSuccess(entity);
                if (isSuccess) {
                    // The parsed SeriesEntity goes to showSeriesDetail without a null check.
                    SeriesEntity listResponse = GsonUtils.fromJson2(entity.getResult(),SeriesEntity.class);
                    view.showSeriesDetail(listResponse);
                } else {
                    onError("", "连接服务器超时，请重新加载");
                }
                return false;
            }

            @Override
            public void onError(String code, String msg) {
                view.error(msg);
            }

            @Override
            protected boolean handleMessage(String msg) {
                return false;
            }
        });
        // Only this direct request is registered with RequestManager; the image list and report
        // loads are not.
        RequestManager.bindCall(view, call);
    }

    @Override
    public void loadIconUrl(String iconKey, String hospitalCode, String studyUuid, String seriesUuid, String seriesId) {
        // The delegate's first argument is passed as null, and iconKey and the ids follow in their
        // given order.
        patientInfoPresenter.loadIconUrl(null,iconKey, hospitalCode, studyUuid, seriesUuid, seriesId);
    }

    @Override
    public void loadStudyHistory(SeriesEntity entity) {
        // The hospital code is read from the entity itself, so entity must not be null.
        patientInfoPresenter.loadStudyHistory(entity.getHospitalCode(),entity);
    }

    @Override
    public void downloadSeriesImages(SeriesEntity entity) {
        // The second argument is null, so only the entity tells the delegate what to download.
        patientInfoPresenter.downloadSeriesImages(entity,null);
    }

    @Override
    public void loadImageList(final SeriesEntity.ImageSeriesBean series, String hospitalCode, String studyUuid) {
        // The path is the fixed prefix followed by the series uuid. For example, uuid "abc" gives
        // "series/image/abc". series must not be null.
        String path = "series/image/" + series.getSeriesUuid();
        String seriesId = series.getSeriesId();
        ApiService.INSTANCE.fetchFileByUrl(path, hospitalCode, studyUuid, seriesId, ApiHelper.getToken())
                .enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    protected boolean handleEntity(ResponseEntity entity, Boolean isCache) {
                        Boolean isSuccess = ApiHelper.isSuccess(entity);
                        List<ImageListResponse.ImageListEntity> listEntities = null;
                        if (isSuccess) {
                            listEntities = GsonUtils.fromJsonToList(entity.getResult(),ImageListResponse.ImageListEntity.class);
                        }
                        // showImageList is called on both outcomes. A non-success reply passes
                        // null, so the view must accept a null list, and no error is raised.
                        view.showImageList(series, listEntities);
                        return false;
                    }

                    @Override
                    protected boolean handleMessage(String msg) {
                        return false;
                    }
                });
    }

    @Override
    public void loadRequisition(String studyId, String studyUuid, String hospitalCode) {
        patientInfoPresenter.loadRequisition(studyId, studyUuid, hospitalCode);
    }
    @Override
    public void restoreStudies(ArrayList<IPatientInfoPresenter.Restore> studies, SeriesEntity.ImageSeriesBean imageSeriesBean) {
        // restoreAiData is given null as its middle argument; only the studies and the series bean
        // are supplied.
        patientInfoPresenter.restoreAiData(studies, null, imageSeriesBean);
    }

    @Override
    public void loadDiagnosisReports(String seriesUuid, String hospitalCode) {
        ApiService.INSTANCE.getDiagnosisReport(seriesUuid, hospitalCode, ApiHelper.getToken())
                .enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isCache) {
                Boolean isSuccess = ApiHelper.isSuccess(entity);
                // A non-success reply reaches no view method. Only a null parse after a successful
                // reply goes to onError with the fixed timeout message.
                if (isSuccess) {
                    List<DiagnosisReportBean> diagnosisReportBeen =
                            GsonUtils.fromJsonToList(entity.getResult(), DiagnosisReportBean.class);
                    if (diagnosisReportBeen != null) {
                        view.showReports(diagnosisReportBeen);
                    } else {
                        onError("", "网络超时,请稍后重试");
                    }
                }
                return false;
            }

            @Override
            public void onError(String code, String msg) {
                view.error(msg);
            }

            @Override
            protected boolean handleMessage(String msg) {
                return false;
            }
        });
    }
}
