/*
 * Turns a scanned cloud-film QR code into series and patient details for a SeriesQrCodeView, and
 * keeps a scan history for each user in the local greenDAO database. The public entry points pick
 * a request from the fields that are filled in on the QrCodeEntity. Each successful reply is
 * parsed into a SeriesEntity, written to history unless onlyBindCloudQr is set, and passed to
 * onQrCodeBound. Several routes write values such as the token or the study uuid back onto the
 * caller's QrCodeEntity, so that object carries them afterwards. loadQrHistory reads the same
 * table that saveHistory fills, filtered by the same user key.
 */
package cn.quaderex.feitu.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.quaderex.common2.database.GreenDaoManager;
import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.common2.greendao.entity.QrStudyHistoryEntity2;
import cn.quaderex.common2.greendao.entity.QrStudyHistoryEntity2Dao;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.callback.SeriesQrCodeView;
import cn.quaderex.feitu.presenter.contract.QrCodeActionView;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.StudyUIdEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.ErrorMessages;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.LenientResponseCallback;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.util.StringUtils;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 获取云胶片标记
 */

public class CloudFilmPresenter implements QrCodeActionView {

    private static final String TAG = "e";

    /**
     * Receives every result and error from this presenter, and is the owner passed to
     * RequestManager.bindCall for each bound call.
     */
    private SeriesQrCodeView view;
    /**
     * Used only to read the current user's mobile number, which is the key that splits the history
     * table between users.
     */
    private Context context;

    public CloudFilmPresenter(SeriesQrCodeView view, Context context) {
        this.view = view;
        this.context = context;
    }


    /**
     * 根据云码中的study_uuid查询序列和就诊者信息
     *
     * @param qrCodeEntity   二维码信息
     * @param onlyBindCloudQr 是否只绑定二维码
     */
    private void loadSeriesByStudyUuid(final QrCodeEntity qrCodeEntity, final boolean onlyBindCloudQr) {
        final String token = ApiHelper.getToken();
        // Queries by hospital code, study uuid and study id with a null series uuid, whereas
        // loadQrSeries passes the entity's series uuid to the same endpoint.
        Call<ResponseBody> seriesByStudyUuid = ApiService.api.getPatientQrInfoByStudy(qrCodeEntity.getHospitalCode(), qrCodeEntity.getStudyUuid(), qrCodeEntity.getStudyId(), null);
        // If the API returns no call, nothing is enqueued and the view is not notified.
        if (seriesByStudyUuid == null) {
            return;
        }
        seriesByStudyUuid.enqueue(new LenientResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean fromCache) {
                boolean success = ApiHelper.isSuccess(entity);
                if (success) {
                    // This route leaves qrCodeEntity's token unchanged; only loadQrSeries,
                    // loadCloudSeries and verifyQrCode copy the token from the reply.
                    final SeriesEntity info = GsonHolder.gson.fromJson(entity.getResult(), SeriesEntity.class);
                    if (!onlyBindCloudQr) {
                        saveHistory(info, qrCodeEntity);
                    }
                    view.onQrCodeBound(info, qrCodeEntity);

                } else {
                    // A non-success reply splits two ways: an expired login goes back as status 6
                    // with a null series, the original entity and the flag, and any other failure
                    // shows the server message.
                    boolean loginExpired = ApiHelper.isLoginExpired(entity);
                    if (loginExpired) {
                        view.onQrCodeBoundWithStatus(null, qrCodeEntity, 6, onlyBindCloudQr);
                    } else {
                        view.error(entity.getMessage());
                    }
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                view.error(message);
                return false;
            }
        });
        RequestManager.bindCall(view, seriesByStudyUuid);
    }

    /**
     * 根据云二维码获取序列信息和就诊者信息
     *
     * @param qrCodeEntity    二维码信息
     * @param onlyBindCloudQr 是否只绑定二维码
     */
    private void loadQrSeries(final QrCodeEntity qrCodeEntity, String reportId, final boolean onlyBindCloudQr) {
        final Call<ResponseBody> qrSeries;
        // The code-based lookup runs only when the source equals "stm" and a cloud key exists. For
        // example, source "stm" with key k calls getPatientQrInfoByCode(k, reportId), while a key
        // with any other source falls back to the study-based lookup. reportId is used only by the
        // code route.
        if ("stm".equals(qrCodeEntity.getSource()) && qrCodeEntity.getCloudKey() != null) {
            qrSeries = ApiService.api.getPatientQrInfoByCode(qrCodeEntity.getCloudKey(), reportId);
        } else {
            qrSeries = ApiService.api.getPatientQrInfoByStudy(qrCodeEntity.getHospitalCode(), qrCodeEntity.getStudyUuid(), qrCodeEntity.getStudyId(), qrCodeEntity.getSeriesUuid());
        }
        if (qrSeries == null) {
            return;
        }
        qrSeries.enqueue(new LenientResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean fromCache) {
                boolean success = ApiHelper.isSuccess(entity);
                if (success) {
                    SeriesEntity qrSeriesEntity = GsonHolder.gson.fromJson(entity.getResult(), SeriesEntity.class);
                    // The reply's token is stored on the entity so that ReportPresenter.loadReport
                    // can later use it for the pat/report path when the entity has no cloud key.
                    qrCodeEntity.setToken(qrSeriesEntity.getToken());
                    LogUtils.debug("CloudFilmPresenterImpl", "result:" + qrSeriesEntity);
                    if (!onlyBindCloudQr) {
                        saveHistory(qrSeriesEntity, qrCodeEntity);
                    }
                    view.onQrCodeBound(qrSeriesEntity, qrCodeEntity);
                } else {
                    boolean loginExpired = ApiHelper.isLoginExpired(entity);
                    if (loginExpired) {
                        view.onQrCodeBoundWithStatus(null, qrCodeEntity, 6, onlyBindCloudQr);
                    } else {
                        view.error(entity.getMessage());
                    }
                }
                return false;
            }

            // Error code E0022 is reported as status 4 with a null series rather than as a plain
            // error message.
            @Override
            public void onError(String code, String message) {
                if ("E0022".equals(code)) {
                    view.onQrCodeBoundWithStatus(null, qrCodeEntity, 4, onlyBindCloudQr);
                } else {
                    view.error(message);
                }
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }
        });
        RequestManager.bindCall(view, qrSeries);
    }

    /**
     * 根据DICOM信息查询影像编号
     * 再用影像编号查询序列和就诊者信息
     *
     * @param qrCodeEntity    二维码信息
     * @param onlyBindCloudQr 是否只绑定二维码
     */
    private void fetchStudyUid(final QrCodeEntity qrCodeEntity, final boolean onlyBindCloudQr) {
        // Used by markQrCode when there is no study uuid. It first resolves one from hospital
        // code, study id, source and series uid, then continues with loadSeriesByStudyUuid.
        LogUtils.debug(TAG, qrCodeEntity.toString());
        Call<ResponseBody> studyUid = ApiService.api.getStudyIdByQuery(qrCodeEntity.getHospitalCode(), qrCodeEntity.getStudyId(), qrCodeEntity.getSource(), qrCodeEntity.getSeriesUid());
        studyUid.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean fromCache) {
                boolean success = ApiHelper.isSuccess(entity);
                if (success) {
                    String result = entity.getResult();
                    if (!StringUtils.isEmpty(result)) {
                        // The encoded id replaces the entity's study uuid, so the caller's
                        // QrCodeEntity keeps it even if the later series request fails.
                        String encodeStudyId = ((StudyUIdEntity) GsonUtils.fromJson(result, (Type) StudyUIdEntity.class)).generEncodeStudyId;
                        if (TextUtils.isEmpty(encodeStudyId)) {
                            // An empty encoded id stops the chain here and shows the generic
                            // loading message from ErrorMessages.
                            view.error(ErrorMessages.getLoadingMessage());
                            return false;
                        } else {
                            qrCodeEntity.setStudyUuid(encodeStudyId);
                        }
                    }
                } else {
                    view.error(entity.getMessage());
                    return false;
                }
                // Runs only when the lookup succeeded. On an empty result the entity keeps its
                // previous study uuid.
                loadSeriesByStudyUuid(qrCodeEntity, onlyBindCloudQr);
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                LogUtils.debug("CloudFilmPresenterImpl", message);
                view.error(message);
                return false;
            }
        });
        RequestManager.bindCall(view, studyUid);
    }

    /**
     * 根据影像信息查询云码序列信息
     *
     * @param qrCodeEntity    二维码信息
     * @param onlyBindCloudQr 是否只绑定二维码
     */
    private void loadCloudSeries(final QrCodeEntity qrCodeEntity, final boolean onlyBindCloudQr) {
        LogUtils.debug(TAG, qrCodeEntity.toString());
        // Reached from bindQrCode when there is neither a cloud key nor a study uuid. It uses the
        // same four fields as fetchStudyUid but gets the series back in a single request.
        Call<ResponseBody> series = ApiService.api.getPatientQrInfoByQuery(qrCodeEntity.getHospitalCode(), qrCodeEntity.getStudyId(), qrCodeEntity.getSource(), qrCodeEntity.getSeriesUid());
        series.enqueue(new LenientResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean fromCache) {
                boolean success = ApiHelper.isSuccess(entity);
                if (success) {
                    SeriesEntity qrSeriesEntity = GsonHolder.gson.fromJson(entity.getResult(), SeriesEntity.class);
                    qrCodeEntity.setToken(qrSeriesEntity.getToken());
                    LogUtils.debug("CloudFilmPresenterImpl", "result:" + qrSeriesEntity);
                    if (!onlyBindCloudQr) {
                        saveHistory(qrSeriesEntity, qrCodeEntity);
                    }
                    view.onQrCodeBound(qrSeriesEntity, qrCodeEntity);
                } else {
                    boolean loginExpired = ApiHelper.isLoginExpired(entity);
                    if (loginExpired) {
                        view.onQrCodeBoundWithStatus(null, qrCodeEntity, 6, onlyBindCloudQr);
                    } else {
                        view.error(entity.getMessage());
                    }
                }
                return false;
            }

            @Override
            public void onError(String code, String message) {
                // As in loadQrSeries, E0022 becomes status 4.
                if ("E0022".equals(code)) {
                    view.onQrCodeBoundWithStatus(null, qrCodeEntity, 4, onlyBindCloudQr);
                } else {
                    view.error(message);
                }
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }
        });
        RequestManager.bindCall(view, series);
    }

    /**
     * 保存记录
     */
    private void saveHistory(SeriesEntity info, QrCodeEntity qrCodeEntity) {
        // A null mobile becomes the empty string, so every row saved without a mobile shares one
        // history bucket; loadQrHistory maps null the same way.
        String userName = UserShared.getUserInfo(context).getMobile();
        if (userName == null) {
            userName = "";
        }
        QrStudyHistoryEntity2 qrStudyEntity = new QrStudyHistoryEntity2(info, qrCodeEntity);
        qrStudyEntity.setUser(userName);
        QrStudyHistoryEntity2Dao qrHistoryDao = GreenDaoManager.getInstance().getSession().getQrStudyHistoryEntity2Dao();
        QueryBuilder<QrStudyHistoryEntity2> builder = qrHistoryDao.queryBuilder();
        builder.where(QrStudyHistoryEntity2Dao.Properties.User.eq(userName));
        // Ascending Id order puts this user's oldest row at index 0.
        builder.orderAsc(QrStudyHistoryEntity2Dao.Properties.Id);
        List<QrStudyHistoryEntity2> list = builder.build().list();
        LogUtils.debug(TAG, "user" + userName + "list.size():" + list.size());
        // At most one row is removed per save, and only when the user has more than 30. Example:
        // 31 rows become 30 after the oldest is deleted, and the insert brings the count back to
        // 31. With exactly 30 rows nothing is deleted and the insert makes 31.
        if (list.size() > 30) {
            qrHistoryDao.deleteInTx(list.get(0));
        }
        // Duplicates are matched on the whole serialized QR entity, so two scans match only if
        // every serialized field is equal, including a token copied from the reply before this
        // call.
        String dbCode2 = GsonUtils.toJson(qrStudyEntity.getQrCodeEntity());
        if (dbCode2 != null) {
            QueryBuilder<QrStudyHistoryEntity2> builder1 = qrHistoryDao.queryBuilder();
            builder1.where(QrStudyHistoryEntity2Dao.Properties.QrCodeEntity.eq(dbCode2), QrStudyHistoryEntity2Dao.Properties.User.eq(userName));
            List<QrStudyHistoryEntity2> repeatlist = builder1.build().list();
            LogUtils.debug(TAG, "user" + userName + "repeatlist.size():" + repeatlist.size());
            // Removing earlier rows for the same code and user leaves only the row inserted next
            // for that code.
            if (repeatlist.size() > 0) {
                qrHistoryDao.deleteInTx(repeatlist);

            }
        }
        qrHistoryDao.insertOrReplace(qrStudyEntity);
        // Posted only after the insert, so subscribers on the default EventBus find the row
        // already in the table.
        EventBus.getDefault().post(qrStudyEntity);
    }

    /**
     * 根据二维码绑定
     *
     * @param qrCodeEntity    二维码信息
     * @param onlyBindCloudQr 是否只绑定二维码
     */
    @Override
    public void bindQrCode(QrCodeEntity qrCodeEntity, String reportId, boolean onlyBindCloudQr) {
        // Routing example: a cloud key goes to loadQrSeries; with no key, a study uuid of "" goes
        // to loadCloudSeries and a non-empty one goes to loadQrSeries.
        if (qrCodeEntity.getCloudKey() != null) {
            loadQrSeries(qrCodeEntity, reportId, onlyBindCloudQr);
        } else {
            if (TextUtils.isEmpty(qrCodeEntity.getStudyUuid())) {//没有STUDY_UUID就要走影像查询
                loadCloudSeries(qrCodeEntity, onlyBindCloudQr);
            } else {
                loadQrSeries(qrCodeEntity, reportId, onlyBindCloudQr);
            }
        }
    }

    /**
     * 扫秒二维码后提交信息
     *
     * @param qrCodeEntity    二维码信息
     * @param onlyBindCloudQr 是否只绑定二维码
     */
    @Override
    public void markQrCode(QrCodeEntity qrCodeEntity, boolean onlyBindCloudQr) {
        LogUtils.debug(TAG, "getPntStudyUuid" + qrCodeEntity.getStudyUuid());
        if (TextUtils.isEmpty(qrCodeEntity.getStudyUuid())) {//根据study_id查询
            LogUtils.debug(TAG, "getQrInfoNoPntStudyUuid");
            fetchStudyUid(qrCodeEntity, onlyBindCloudQr);
        } else {//根据study_uuid查询
            LogUtils.debug(TAG, "getQrInfoHasPntStudyUuid");
            loadSeriesByStudyUuid(qrCodeEntity, onlyBindCloudQr);
        }
    }

    /**
     * 上报二维码计数
     *
     * @param hospitalCode 医院编码
     */
    @Override
    public void reportQrCount(String hospitalCode) {
        LogUtils.debug(TAG, "qrCount");
        // The source is fixed to "app". Both callbacks are empty, so the reply and any failure are
        // dropped and nothing reaches the view.
        Call<ResponseBody> qrCount = ApiService.api.getPatientQrCount(hospitalCode, "app");
        qrCount.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    public void verifyQrCode(final QrCodeEntity qrCodeEntity, String verifyCode, final boolean onlyBindCloudQr) {
        // Logs the patient in with the verification code, then follows the same save-and-bind
        // steps as the other routes.
        Call<ResponseBody> qrId = ApiService.api.loginPatient(qrCodeEntity.getHospitalCode(), qrCodeEntity.getStudyUuid(), qrCodeEntity.getStudyId(), verifyCode);
        qrId.enqueue(new LenientResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean fromCache) {
                boolean success = ApiHelper.isSuccess(entity);
                if (success) {
                    SeriesEntity qrSeriesEntity = GsonHolder.gson.fromJson(entity.getResult(), SeriesEntity.class);
                    qrCodeEntity.setToken(qrSeriesEntity.getToken());
                    if (!onlyBindCloudQr) {
                        saveHistory(qrSeriesEntity, qrCodeEntity);
                    }
                    view.onQrCodeBound(qrSeriesEntity, qrCodeEntity);
                } else {
                    // Every non-success reply, an expired login included, is shown as an error
                    // message; this route has no status-6 branch.
                    view.error(entity.getMessage());
                }
                return false;
            }

            @Override
            public void onError(String code, String message) {
                view.error(message);
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }
        });
        RequestManager.bindCall(view, qrId);
    }

    /**
     * 显示本地数据库记录
     * 每个用户显示各自的记录
     * 这里使用手机号码的方式来做隔离
     */
    @Override
    public void loadQrHistory() {
        String userName = UserShared.getUserInfo(context).getMobile();
        if (userName == null) {
            userName = "";
        }
        QueryBuilder<QrStudyHistoryEntity2> builder3 = GreenDaoManager.getInstance().getSession().getQrStudyHistoryEntity2Dao().queryBuilder();
        builder3.where(QrStudyHistoryEntity2Dao.Properties.User.eq(userName));
        // Newest rows come first here, the reverse of the order saveHistory uses to find the
        // oldest row.
        builder3.orderDesc(QrStudyHistoryEntity2Dao.Properties.Id);
        List<QrStudyHistoryEntity2> historyList = builder3.build().list();
        LogUtils.debug(TAG, "getHistoryList list.size" + historyList.size());
        if (historyList == null || historyList.size() == 0) {
            // The view gets exactly one of two calls: onLoadComplete for an empty list, or
            // onSeriesListLoaded with the rows.
            view.onLoadComplete();
        } else {
            view.onSeriesListLoaded(historyList);
        }
    }
}
