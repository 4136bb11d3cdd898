/*
 * Backs a series detail screen by splitting work between a delegate PatientInfoPresenter and
 * requests made here directly. The delegate is built in the constructor around an AiDataView
 * adapter that forwards each callback to a SeriesDetailView method, so results from both paths
 * reach the same view. Direct requests parse the server envelope with Gson. How a failure reaches
 * the view differs by method: some call error and others pass null to their display method.
 */
package cn.quaderex.feitu.presenter.impl;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.feitu.callback.AiDataView;
import cn.quaderex.feitu.callback.SeriesDetailView;
import cn.quaderex.feitu.presenter.contract.IPatientInfoPresenter;
import cn.quaderex.feitu.presenter.contract.PatientInfoView;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.image.presenter.DicomDownloadPresenter;
import cn.quaderex.model.entity.AIDataBean;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 将AI和普通医学影像信息混合
 * 分别调用AI接口和普通医学影像接口
 */

public class PatientInfoPresenter2 implements PatientInfoView {

    /**
     * Target of every direct request and every adapter callback, and the owner passed to
     * RequestManager.bindCall.
     */
    private SeriesDetailView view;
    /**
     * Set once in the constructor. Several methods forward their arguments to it unchanged or with
     * a null filled in.
     */
    private final IPatientInfoPresenter presenter;

    public PatientInfoPresenter2(SeriesDetailView view) {
        this.view = view;
        // Each AiDataView callback maps to one view call, sometimes under another name:
        // showAiSeries goes to showSeriesDetail, showAiResult to showDoctorInfo, and showAiHistory
        // to showStudyHistory.
        presenter = new PatientInfoPresenter(new AiDataView() {
            @Override
            public void showAiImageList(SeriesEntity.ImageSeriesBean imageSeries, List<ImageListResponse.ImageListEntity> imageList) {
                view.showImageList(imageSeries, imageList);
            }

            @Override
            public void showAiSeries(SeriesEntity info) {
                view.showSeriesDetail(info);
            }

            @Override
            public void error(String message) {
                view.error(message);
            }


            @Override
            public void showAiResult(String iconKey, String iconUrl) {
                view.showDoctorInfo(iconKey, iconUrl);
            }

            @Override
            public void showAiApplicationForm(ApplicationFormBean applicationForm) {
                view.showApplicationForm(applicationForm);
            }

            @Override
            public void showAiHistory(List<StudyHistoryBean> studyHistory) {
                view.showStudyHistory(studyHistory);
            }

            @Override
            public void showAiData(boolean restored, AIDataBean aiData, SeriesEntity.ImageSeriesBean imageSeries) {
                // aiData is dropped here. Only restored and the series reach the view.
                view.showImageSeriesStatus(restored, imageSeries);
            }
        });
    }


    @Override
    public void loadStudyInfo(String hospitalCode, String studyUuid, String studyId) {
        presenter.loadStudyInfo(hospitalCode, studyUuid, studyId);
    }

    @Override
    public void loadReportStudy(String studyUuid, String studyId, String hospitalCode) {
        String token = ApiHelper.getToken();
        // The argument order is studyUuid, token, hospitalCode, studyId, which differs from this
        // method's parameter order. It must match the ApiService signature.
        Call<ResponseBody> call = ApiService.api.getReportStudy(studyUuid, token, hospitalCode, studyId);
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean fromCache) {
                // On success a parsed SeriesEntity goes to showSeriesInfo; a non-success reply and
                // a transport message both go to error.
                boolean success = ApiHelper.isSuccess(entity);
                if (success) {
                    String result = entity.getResult();
                    SeriesEntity seriesEntity = GsonHolder.gson.fromJson(result, SeriesEntity.class);
                    view.showSeriesInfo(seriesEntity);
                } else {
                    String message = entity.getMessage();
                    view.error(message);
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                view.error(message);
                return false;
            }
        });

        RequestManager.bindCall(view, call);
    }

    @Override
    public void loadSeriesReports(String seriesUuid, String hospitalCode, String studyUuid) {
        // studyUuid is not sent. The trailing 1 is a fixed rptSourceStatus argument of
        // getSeriesReport.
        Call<ResponseBody> call = ApiService.api.getSeriesReport(seriesUuid, ApiHelper.getToken(), hospitalCode, 1);
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean fromCache) {
                boolean success = ApiHelper.isSuccess(entity);
                if (success) {
                    String result = entity.getResult();
                    List<PacsReportBean> pacsReportBeanList = GsonUtils.fromJsonToListWith(GsonHolder.gson, result, PacsReportBean.class);
                    view.showPacsReportList(pacsReportBeanList);
                } else {
                    // Any failure shows a null list, so showPacsReportList has to accept null;
                    // error is never called here.
                    view.showPacsReportList(null);
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                view.showPacsReportList(null);
                return false;
            }
        });

        RequestManager.bindCall(view, call);
    }

    /**
     * 下载序列影像
     */
    @Override
    public void downloadSeriesImages(SeriesEntity info) {
        // Builds a new download presenter on each call, with a null second argument; this method
        // passes nothing back to the view.
        DicomDownloadPresenter dicomDownloadPresenter = new DicomDownloadPresenter(info, null);
        dicomDownloadPresenter.downloadSeriesImages();
    }

    @Override
    public void loadStudyHistory(SeriesEntity info) {
        // The hospital code is read from info itself, so info must not be null.
        presenter.loadStudyHistory(info.getHospitalCode(), info);
    }

    /**
     * 查看序列图片
     */
    @Override
    public void loadImageList(final SeriesEntity.ImageSeriesBean info, String hospitalCode, String studyUuid) {
        // The path is built from the series uuid, so uuid "s1" gives "series/image/s1". The series
        // id, hospital code, study uuid and session token are sent as separate arguments.
        String redirectUrl = "series/image/" + info.getSeriesUuid();
        String seriesId = info.getSeriesId();
        Call<ResponseBody> call = ApiService.api.fetchFileByUrl(redirectUrl, hospitalCode, studyUuid, seriesId, ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean fromCache) {
                boolean success = ApiHelper.isSuccess(entity);
                List<ImageListResponse.ImageListEntity> imageListEntities = null;
                if (success) {
                    String result = entity.getResult();
                    imageListEntities = GsonUtils.fromJsonToList(result, ImageListResponse.ImageListEntity.class);
                }
                // Called on failure too, with a null list. A transport message goes to error.
                view.showImageList(info, imageListEntities);
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                view.error(message);
                return false;
            }
        });

        RequestManager.bindCall(view, call);
    }

    @Override
    public void loadRequisition(String studyId, String studyUuid, String hospitalCode) {
        presenter.loadRequisition(studyId, studyUuid, hospitalCode);
    }

    /**
     * 查询pacs报告详情
     */
    @Override
    public void loadReportDraft(String hospitalCode, String studyUuid) {
        final String token = ApiHelper.getToken();
        Call<ResponseBody> pacsReportDetail = ApiService.api.getReportDraft(token, hospitalCode, studyUuid);
        pacsReportDetail.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean fromCache) {
                boolean success = ApiHelper.isSuccess(entity);
                if (success) {
                    String result = entity.getResult();
                    PacsReportBean pacsReportBean = GsonHolder.gson.fromJson(result, PacsReportBean.class);
                    view.showReportDetail(pacsReportBean);
                } else {
                    // A non-success reply and a transport message both show a null report, so
                    // showReportDetail has to accept null.
                    view.showReportDetail(null);
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                view.showReportDetail(null);
                return false;
            }
        });
        RequestManager.bindCall(view, pacsReportDetail);
    }

    @Override
    public void loadIconUrl(String iconKey, String hospitalCode, String studyUuid, String seriesUuid, String seriesId) {
        // The first argument to loadIconUrl is always null from this entry point.
        presenter.loadIconUrl(null, iconKey, hospitalCode, studyUuid, seriesUuid, seriesId);
    }

    @Override
    public void restoreStudies(ArrayList<IPatientInfoPresenter.Restore> restoreList, SeriesEntity.ImageSeriesBean info) {
        // The delegate's restoreAiData receives the list and series with a null middle argument.
        presenter.restoreAiData(restoreList, null, info);
    }
}
