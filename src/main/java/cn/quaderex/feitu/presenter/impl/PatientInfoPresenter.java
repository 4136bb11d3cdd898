/*
 * Fetches the data shown for one study in an AiDataView: study details, an AI result icon URL, a
 * series' image list, the requisition form, the study history and the outcome of restoring AI
 * data. Each load builds a request through ApiService.api with the login token or a patient
 * identifier and enqueues it; the callback parses the result JSON and calls one view method. The
 * history is a chain: the hospital configuration names SeriesEntity fields, and their String
 * values are read by reflection and joined. queryEmpiValue then sends them to obtain
 * StudyHistoryBean entries. Series downloads are handed off to DicomDownloadPresenter.
 */
package cn.quaderex.feitu.presenter.impl;

import android.text.TextUtils;

import cn.quaderex.base.AppConfig;
import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.callback.AiDataView;
import cn.quaderex.feitu.presenter.contract.IPatientInfoPresenter;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.image.presenter.DicomDownloadPresenter;
import cn.quaderex.model.entity.AIDataBean;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.HospitalConfigBean;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.model.response.DownloadUrlResponse;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.util.StorageDirs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PatientInfoPresenter implements IPatientInfoPresenter {
    private static final String TAG = PatientInfoPresenter.class.getSimpleName();
    /**
     * Receives every result; callbacks run after the load method has returned, because Retrofit's
     * enqueue is asynchronous, so the view must still accept calls then.
     */
    private AiDataView view;

    public PatientInfoPresenter(AiDataView view) {
        this.view = view;
        // The image directory is ensured once, when the presenter is built, before any request is
        // made.
        StorageDirs.ensureImageDir();
    }

    @Override
    public void loadStudyInfo(String hospitalCode, String studyUuid, String studyId) {
        LogUtils.debug(TAG, "getStudyInfo");
        // The path comes from the study uuid, e.g. studyUuid "42" gives "studies/42".
        String url = "studies/" + studyUuid;
        String token = ApiHelper.getToken();
        retrofit2.Call<okhttp3.ResponseBody> apiCall = ApiService.api.fetchStudyFileByUrl(url, hospitalCode, studyId, token);
        apiCall.enqueue(new ResponseCallback<okhttp3.ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isSuccess) {
                // The result JSON of a successful reply is parsed as a single SeriesEntity and
                // shown; a failure passes the server's message to error.
                if (ApiHelper.isSuccess(entity)) {
                    String info = entity.getResult();
                    LogUtils.debug("PatientInfoPresenter", "info" + info);
                    SeriesEntity seriesEntity = GsonHolder.gson.fromJson(info, SeriesEntity.class);
                    view.showAiSeries(seriesEntity);
                } else {
                    view.error(entity.getMessage());
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                view.error(message);
                return false;
            }
        });
        // The calls made by loadStudyHistory are not bound this way.
        RequestManager.bindCall(view, apiCall);
    }

    /**
     * Chooses the identity sent with the request: patient id first, then EMPI id, otherwise the
     * login token, which then goes in the last argument. Only a successful reply reaches the view;
     * a server-side failure is dropped without any view call.
     */
    @Override
    public void loadIconUrl(QrCodeEntity qrCodeEntity, String iconKey, String hospitalCode, String studyUuid, String seriesUuid, String seriesId) {
        // Starts as "instance/<iconKey>" and becomes "pat/instance/<iconKey>" when a patient id or
        // EMPI id is present.
        String instanceUrl = "instance/" + iconKey;
        retrofit2.Call<okhttp3.ResponseBody> instanceCall;
        // A null qrCodeEntity, or one with both ids empty, takes the token branch and keeps the
        // plain "instance/" path.
        if (qrCodeEntity != null && !TextUtils.isEmpty(qrCodeEntity.getPatientId())) {
            instanceUrl = instanceUrl.replace("instance", "pat/instance");
            instanceCall = ApiService.api.fetchRawFileWithToken(instanceUrl, hospitalCode, "5", studyUuid, seriesUuid, iconKey, seriesId, qrCodeEntity.getPatientId());
        } else if (qrCodeEntity != null && !TextUtils.isEmpty(qrCodeEntity.getEmpiId())) {
            instanceUrl = instanceUrl.replace("instance", "pat/instance");
            instanceCall = ApiService.api.fetchRawFileWithToken(instanceUrl, hospitalCode, "5", studyUuid, seriesUuid, iconKey, seriesId, qrCodeEntity.getEmpiId());
        } else {
            instanceCall = ApiService.api.fetchRawFileWithToken(instanceUrl, hospitalCode, "5", studyUuid, seriesUuid, iconKey, seriesId, ApiHelper.getToken());
        }
        instanceCall.enqueue(new ResponseCallback<okhttp3.ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isSuccess) {
                if (ApiHelper.isSuccess(entity)) {
                    String result = entity.getResult();
                    DownloadUrlResponse.DownloadUrl downloadUrl = GsonHolder.gson.fromJson(result, DownloadUrlResponse.DownloadUrl.class);
                    // The returned icon path is appended to AppConfig.VERSION_URL, e.g. an icon
                    // "a.png" gives VERSION_URL + "a.png". The same iconKey goes back to the view
                    // with it.
                    String icon = AppConfig.VERSION_URL + downloadUrl.getIcon();
                    view.showAiResult(iconKey, icon);
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                view.error(message);
                return false;
            }
        });
        RequestManager.bindCall(view, instanceCall);
    }

    @Override
    public void loadImageList(QrCodeEntity qrCodeEntity, SeriesEntity.ImageSeriesBean series, String hospitalCode, String studyUuid) {
        // EMPI id is checked before patient id here, the reverse of loadIconUrl; either turns
        // "series/image/<uuid>" into "pat/image/<uuid>".
        String urlPath = "series/image/" + series.getSeriesUuid();
        String seriesId = series.getSeriesId();
        retrofit2.Call<okhttp3.ResponseBody> seriesImageCall;
        // A null qrCodeEntity, or one with both ids empty, keeps the "series/image/" path and
        // sends the login token.
        if (qrCodeEntity != null && !TextUtils.isEmpty(qrCodeEntity.getEmpiId())) {
            urlPath = urlPath.replace("series/image", "pat/image");
            // The EMPI variant sends neither hospital code nor study uuid.
            seriesImageCall = ApiService.api.fetchSeriesRaw(urlPath, seriesId, qrCodeEntity.getEmpiId());
        } else if (qrCodeEntity != null && !TextUtils.isEmpty(qrCodeEntity.getPatientId())) {
            urlPath = urlPath.replace("series/image", "pat/image");
            seriesImageCall = ApiService.api.fetchFileByUrl(urlPath, hospitalCode, studyUuid, seriesId, qrCodeEntity.getPatientId());
        } else {
            seriesImageCall = ApiService.api.fetchFileByUrl(urlPath, hospitalCode, studyUuid, seriesId, ApiHelper.getToken());
        }

        seriesImageCall.enqueue(new ResponseCallback<okhttp3.ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isSuccess) {
                List<ImageListResponse.ImageListEntity> list = null;
                if (ApiHelper.isSuccess(entity)) {
                    list = GsonUtils.fromJsonToList(entity.getResult(), ImageListResponse.ImageListEntity.class);
                }
                // The view is called on every reply: with the parsed list on success and with null
                // on failure, so showAiImageList must accept a null list. The same series object
                // is passed back with it.
                view.showAiImageList(series, list);
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                // Errors go to the view's error, as in the other requests here.
                view.error(message);
                return false;
            }
        });
        RequestManager.bindCall(view, seriesImageCall);
    }

    @Override
    public void downloadSeriesImages(SeriesEntity seriesEntity, QrCodeEntity qrCodeEntity) {
        // A new DicomDownloadPresenter is built per call; the download is not reported through
        // this presenter's view.
        DicomDownloadPresenter downloadPresenter = new DicomDownloadPresenter(seriesEntity, qrCodeEntity);
        downloadPresenter.downloadSeriesImages();
    }

    @Override
    public void loadRequisition(String studyId, String studyUuid, String hospitalCode) {
        // Every failure path, server-side or transport, shows a null form instead of an error; the
        // transport message is only logged.
        LogUtils.debug(TAG, "getApplicationFormInfo");
        retrofit2.Call<okhttp3.ResponseBody> apiCall = ApiService.api.getReportRequisition(ApiHelper.getToken(), studyId, studyUuid, hospitalCode);
        apiCall.enqueue(new ResponseCallback<okhttp3.ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isSuccess) {
                if (ApiHelper.isSuccess(entity)) {
                    String json = entity.getResult();
                    ApplicationFormBean applicationFormBean = GsonHolder.gson.fromJson(json, ApplicationFormBean.class);
                    // A successful reply's result JSON becomes one ApplicationFormBean; a null
                    // result text gives a null form as well.
                    view.showAiApplicationForm(applicationFormBean);
                } else {
                    view.showAiApplicationForm(null);
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                view.showAiApplicationForm(null);
                LogUtils.debug(TAG, "getApplicationFormInfo error " + message);
                return false;
            }
        });
        RequestManager.bindCall(view, apiCall);
    }

    /**
     * Chains two requests: the hospital configuration, then the EMPI query in queryEmpiValue.
     * Nothing reaches the view unless both succeed and at least one configured field holds a
     * String; failures are only logged.
     */
    @Override
    public void loadStudyHistory(String hospitalCode, final SeriesEntity seriesEntity) {
        LogUtils.debug(TAG, "getEmpi");
        ApiService.api.getHospitalConfig(hospitalCode, ApiHelper.getToken()).enqueue(new ResponseCallback<okhttp3.ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isSuccess) {
                if (ApiHelper.isSuccess(entity)) {
                    String json = entity.getResult();
                    try {
                        HospitalConfigBean configBean = GsonUtils.fromJson2(json, HospitalConfigBean.class);
                        if (configBean != null) {
                            String checkField = configBean.getCheckField();
                            // getCheckField is a comma-separated list of SeriesEntity field names,
                            // e.g. "a,b" gives two names. A null list throws here and ends in the
                            // catch below, which only logs.
                            String[] checkFieldList = checkField.split(",");
                            List<String> emptyList = new ArrayList<>();
                            List<String> emptyList2 = new ArrayList<>();

                            // read each configured field of the series by reflection
                            for (String anEmptyList : checkFieldList) {
                                Class<SeriesEntity> clazz = SeriesEntity.class;
                                // getDeclaredField throws for a name that SeriesEntity does not
                                // declare. The catch then abandons the whole history load, even if
                                // other names were valid.
                                Field field = clazz.getDeclaredField(anEmptyList);
                                field.setAccessible(true);
                                Object value = field.get(seriesEntity);
                                field.setAccessible(false);
                                // Only String values count: a null or non-String field is skipped.
                                // The two lists stay index-aligned, so name i matches value i.
                                if (value instanceof String) {
                                    emptyList.add(anEmptyList);
                                    emptyList2.add((String) value);
                                }
                            }
                            // With no String fields found, no query is sent and the view gets
                            // nothing.
                            if (emptyList.size() >= 1) {
                                StringBuilder emptyStr = new StringBuilder();
                                StringBuilder emptyStr2 = new StringBuilder();
                                int size = emptyList.size();
                                // Names and values are joined with "|" and no trailing separator,
                                // e.g. fields a and b holding "x" and "y" give "a|b" and "x|y".
                                for (int i = 0; i < size; i++) {
                                    String fieldName = emptyList.get(i);
                                    String fieldValue = emptyList2.get(i);
                                    emptyStr.append(fieldName);
                                    emptyStr2.append(fieldValue);
                                    if (i != size - 1) {
                                        emptyStr.append("|");
                                        emptyStr2.append("|");
                                    }
                                }
                                String checkFieldStr = emptyStr.toString();
                                String checkFieldValueStr = emptyStr2.toString();
                                // The EMPI query uses the series' own hospital code, which shadows
                                // the method parameter; the parameter only selected the
                                // configuration.
                                String hospitalCode = seriesEntity.getHospitalCode();
                                String signData = seriesEntity.getSignData();
                                queryEmpiValue(checkFieldStr, checkFieldValueStr, hospitalCode, signData);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.debug(TAG, "error :" + e.toString());
                    }
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                LogUtils.debug(TAG, "error :" + message);
                return false;
            }
        });
    }

    @Override
    public void restoreAiData(List<Restore> list, AIDataBean aiDataBean, SeriesEntity.ImageSeriesBean imageSeriesBean) {
        // A null or empty list returns without a request or a view call.
        if (list == null || list.size() == 0) {
            return;
        }

        // The whole list is serialized to one JSON string and sent as a single parameter.
        String data = GsonUtils.toJson(list);
        retrofit2.Call<okhttp3.ResponseBody> restoreAi = ApiService.api.restoreStudies(data, ApiHelper.getToken());
        restoreAi.enqueue(new ResponseCallback<okhttp3.ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isSuccess) {
                String result = entity.getResult();
                boolean restored = false;
                try {
                    // restored is true only when the result text is "true", ignoring case. Any
                    // other text, including null, gives false, and the view is still called.
                    restored = Boolean.parseBoolean(result);
                } catch (Exception e) {
                }
                view.showAiData(restored, aiDataBean, imageSeriesBean);
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                view.error(message);
                return false;
            }
        });
        RequestManager.bindCall(view, restoreAi);
    }

    /**
     * Sends the joined field names and values with the series' sign data. A successful reply's
     * result is parsed as a list of StudyHistoryBean and shown. A non-success reply or a transport
     * message ends without any view call.
     */
    private void queryEmpiValue(String checkField, String checkFieldValueStr, String hospitalCode, String
            signData) {

        LogUtils.debug(TAG, "getEmpiValue checkField : " + checkField
                + "  checkFieldValueStr : " + checkFieldValueStr);
        String token = ApiHelper.getToken();
        ApiService.api.getEmpiByQueryKey(token,
                checkField, checkFieldValueStr, hospitalCode, signData, "V4.0").enqueue(new ResponseCallback<okhttp3.ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isSuccess) {
                if (ApiHelper.isSuccess(entity)) {
                    String json = entity.getResult();
                    LogUtils.debug(TAG, "getEmpiValue : " + json);
                    List<StudyHistoryBean> historyBeans = GsonUtils.fromJsonToList(json, StudyHistoryBean.class);
                    view.showAiHistory(historyBeans);
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }
        });
    }
}
