/*
 * Sends image-viewer network requests and reports each outcome to the ImageListView given to the
 * constructor. Each request is enqueued with an anonymous ResponseCallback whose handleEntity,
 * onError and handleMessage overrides call view methods; every handleEntity and handleMessage here
 * returns false. getImageList and getSeriesIcon pick a credential (invite code, push code or
 * token) from the QrCodeEntity, and pass the call to RequestManager.bindCall with the view. The
 * static parsePrJson calls GestureShapeStore.clearAll, then turns each PRBean into drawable shapes
 * stored per image UUID in GestureShapeStore's static maps. It also writes that image's display
 * settings into ImageHelper.windowCache, so the viewer reads the shapes and settings back from
 * those shared maps.
 */
package cn.quaderex.image.presenter;

import android.text.TextUtils;

import app.gesture.shape.GestureShapeStore;
import app.gesture.shape.ImageBoundsChecker;
import cn.quaderex.base.AppConfig;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.image.ImageHelper;
import cn.quaderex.image.callback.ImageCallback;
import cn.quaderex.image.imagelist.ImageListView;
import cn.quaderex.image.window.WindowWidthAndCenter;
import cn.quaderex.model.entity.PRBean;
import cn.quaderex.model.entity.PrResultBean;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.DownloadUrlResponse;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.photolib.gusture.entity.Angle;
import cn.photolib.gusture.entity.CirclePoint;
import cn.photolib.gusture.entity.NoteText;
import cn.photolib.gusture.entity.OvalCircle;
import cn.photolib.gusture.entity.Point;
import cn.photolib.gusture.entity.Polygon;
import cn.photolib.gusture.entity.Rectangular;
import cn.photolib.gusture.entity.StraightLine;

import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;

import retrofit2.Call;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片的请求异步
 */
public class ImagePresenter implements ImageCallback {

    /**
     * Log tag for every LogUtils.debug call in this class except the one in getPrList, which
     * passes its own literal tag.
     */
    private final static String TAG = "b";
    /**
     * Receives every result and error from the callbacks below. It is set only by the constructor,
     * and a callback that fires later still uses it.
     */
    private ImageListView view;

    /**
     * The view must be non-null for any request that reaches a view callback, because no callback
     * checks it before use.
     */
    public ImagePresenter(ImageListView v) {
        this.view = v;
    }

    /**
     * 上传 PR 数据
     * @param patId
     * @param accessionNumber
     * @param studyInstanceUid
     * @param seriesInstanceUid
     * @param prJson
     */
    @Override
    public void savePr(String patId, String accessionNumber, String studyInstanceUid, String seriesInstanceUid, String prJson) {
        // Logs the whole PR JSON before it is sent, so large annotation sets produce long debug
        // lines.
        LogUtils.debug(TAG, "prjson :" + prJson);
        // refreshPrList is called only for a non-null, successful entity. An unsuccessful entity
        // gives no callback, and a request error goes to view.error.
        ApiService.ApiService.saveSeriesImagePr(patId, accessionNumber, studyInstanceUid, seriesInstanceUid, prJson, ApiHelper.getToken()).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean end) {
                if (entity != null && ApiHelper.isSuccess(entity)) {
                    view.refreshPrList();
                }
                return false;
            }

            @Override
            public void onError(String code, String message) {
                // Only the message is passed on; the error code is dropped.
                view.error(message);
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }
        });
    }

    /**
     * 获取图像列表数据
     * @param studyInstanceUid
     * @param qrCodeEntity
     * @param seriesInstanceUid
     * @param accessionNumber
     * @param patId
     */
    @Override
    public void getImageList(QrCodeEntity qrCodeEntity, String patId, String accessionNumber,final String studyInstanceUid, final String seriesInstanceUid) {
        LogUtils.debug(TAG, "getImageUrls :" + seriesInstanceUid);
        // The path starts as "series/image/<seriesUid>". For example, seriesInstanceUid "1.2.3"
        // gives "series/image/1.2.3", and the replace below turns it into "pat/image/1.2.3".
        String postfix = "series/image/" + seriesInstanceUid;
        Call<ResponseBody> call;
        //使用邀请码获取数据
        if (qrCodeEntity != null && !TextUtils.isEmpty(qrCodeEntity.getInviteCode())) {
            postfix = postfix.replace("series/image", "pat/image");
            // This variant sends the invite code in place of the token and takes no patId or
            // accessionNumber.
            call = ApiService.ApiService.fetchSeriesRaw(postfix, studyInstanceUid, qrCodeEntity.getInviteCode());
        } else if (qrCodeEntity != null && !TextUtils.isEmpty(qrCodeEntity.getPushCode())) {//使用推送码查询
            postfix = postfix.replace("series/image", "pat/image");
            call = ApiService.ApiService.fetchFileByUrl(postfix, patId, accessionNumber, studyInstanceUid,qrCodeEntity.getPushCode());
        } else {
            // Without a QrCodeEntity code, the logged-in user's token authorises the plain
            // "series/image" path.
            call  = ApiService.ApiService.fetchFileByUrl(postfix, patId, accessionNumber, studyInstanceUid, ApiHelper.getToken());
        }
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean end) {
                // Starts as an empty list, so an unsuccessful entity still reaches showImageList
                // with no images rather than with no list at all.
                ArrayList<ImageListResponse.ImageListEntity> imageListEntities = new ArrayList<>();
                if (ApiHelper.isSuccess(entity)) {
                    // The anonymous TypeToken subclass keeps the generic element type, which Gson
                    // needs to build ImageListEntity objects rather than plain maps.
                    Type type = new TypeToken<List<ImageListResponse.ImageListEntity>>() {}.getType();
                    imageListEntities = GsonHolder.gson.fromJson(entity.getResult(), type);
                }
                // Both UIDs are captured final parameters, so the view can tell which series a
                // late response belongs to when several requests overlap.
                view.showImageList(imageListEntities, seriesInstanceUid, studyInstanceUid);
                return false;
            }

            @Override
            public void onError(String code, String message) {
                // On a request error showImageList is not called. The view gets showImageError for
                // the series instead.
                view.showImageError(seriesInstanceUid, message);
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }
        });
        // Binding happens after enqueue, using the same Call object that was chosen above.
        RequestManager.bindCall(view, call);
    }

    /**
     * 解析pr json 数据
     * @param prJson
     * @return
     */
    public static List<PRBean> parsePrJson(String prJson) {
        LogUtils.debug(TAG,"pr json :"+ prJson);
        // A null or empty input returns before clearAll runs, so the shapes stored by an earlier
        // parse stay in place.
        if (TextUtils.isEmpty(prJson)) {
            return null;
        }
        // The store is cleared before the JSON is parsed. If parsing then yields null, the maps
        // are left empty and null is returned.
        GestureShapeStore.clearAll();
        List<PRBean> prBeans = GsonUtils.fromJsonToList(prJson, PRBean.class);
        LogUtils.debug(TAG, "prBeans:" + prBeans);
        if (prBeans != null) {
            for (PRBean bean : prBeans) {
                // imageUuid is the key for all seven shape maps and for the window cache. If two
                // beans share a UUID, the later one replaces the earlier one's lists and
                // overwrites the same cached window entry.
                String imageUuid = bean.getImageUuid();
                ArrayList<StraightLine> straightLines = new ArrayList<>();
                List<PRBean.LengthBean> length = bean.getLength();
                if (length != null) {
                    for (PRBean.LengthBean lengthBean : length) {
                        Point start = lengthBean.getStart();
                        Point end = lengthBean.getEnd();
                        // Only the coordinates of the two points are used, so each length entry
                        // must carry both a start and an end point.
                        StraightLine line = new StraightLine(start.x, start.y, end.x, end.y);
                        straightLines.add(line);
                    }
                }
                ArrayList<Angle> angles = new ArrayList<>();
                List<PRBean.AngleBean> angleBeans = bean.getAngle();
                LogUtils.debug(TAG,"angleBeans:"+angleBeans);
                if (angleBeans != null) {
                    for (PRBean.AngleBean angleBean : angleBeans) {
                        // The angle's value is computed from its three points instead of being
                        // read from the JSON. It is then marked complete, so it is handled as a
                        // finished angle.
                        Angle angle = new Angle(angleBean.getStart(), angleBean.getMiddle(), angleBean.getEnd());
                        angle.setAngle(ImageBoundsChecker.calculateAngle(angle));
                        angle.setComplete(true);
                        angles.add(angle);
                    }
                }
                ArrayList<Polygon> polygons = new ArrayList<>();
                List<List<Point>> freehands = bean.getFreehand();
                if (freehands != null) {
                    for (List<Point> pointList : freehands) {
                        // A null point list inside freehand is skipped. Every other list becomes a
                        // closed polygon flagged to have its value recalculated.
                        if(pointList == null){
                            continue;
                        }
                        Polygon polygon = new Polygon();
                        for (Point point : pointList) {
                            polygon.addPoint(point);
                        }
                        polygon.setClose(true);
                        polygon.setValueNeedRefresh(true);
                        polygons.add(polygon);
                    }
                }
                //矩形
                ArrayList<Rectangular> rectangulars =new ArrayList<>();
                List<PRBean.RectangleRoiBean> rectangleRoi = bean.getRectangleRoi();
                if(rectangleRoi!= null && rectangleRoi.size()>0){
                    for (PRBean.RectangleRoiBean rectangleRoiBean : rectangleRoi) {
                        Rectangular rectangular =  new Rectangular(rectangleRoiBean.getStart(),rectangleRoiBean.getEnd());
                        // Rectangles, ovals and probe points get status 1.0F. Lines, angles,
                        // polygons and note texts are stored without a status.
                        rectangular.setStatus(1.0F);
                        rectangulars.add(rectangular);
                    }
                }
                //椭圆
                ArrayList<OvalCircle> ovalCircles = new ArrayList<>();
                List<PRBean.EllipticalRoiBean> ellipticalRoi = bean.getEllipticalRoi();
                if(ellipticalRoi!= null && ellipticalRoi.size()>0){
                    for (PRBean.EllipticalRoiBean ellipticalRoiBean : ellipticalRoi) {
                        OvalCircle circle =  new OvalCircle(ellipticalRoiBean.getStart(),ellipticalRoiBean.getEnd());
                        circle.setStatus(1.0F);
                        ovalCircles.add(circle);
                    }
                }
                //文本标签
                ArrayList<NoteText> noteTexts = new ArrayList<>();
                List<PRBean.ArrowAnnotateBean> arrowAnnotate = bean.getArrowAnnotate();
                if (arrowAnnotate != null) {
                    for (PRBean.ArrowAnnotateBean arrowAnnotateBean : arrowAnnotate) {
                        Point start = arrowAnnotateBean.getStart();
                        // Only the arrow's start point is kept, paired with its text, so any other
                        // coordinates in the bean are not used.
                        NoteText noteText = new NoteText(start.x, start.y, arrowAnnotateBean.getText());
                        noteTexts.add(noteText);
                    }
                }
                //探针
                ArrayList<CirclePoint> circlePoints = new ArrayList<>();
                List<Point> probes = bean.getProbe();
                if (probes != null) {
                    for (Point probe : probes) {
                        CirclePoint circlePoint = new CirclePoint(probe.x,probe.y);
                        circlePoints.add(circlePoint);
                        // Setting the status after add still applies, because the list holds this
                        // same object.
                        circlePoint.setStatus(1.0F);
                    }
                }

                //初始化一个
                WindowWidthAndCenter wwAndWl = ImageHelper.windowCache.get(imageUuid);
                if (wwAndWl == null) {
                    wwAndWl = new WindowWidthAndCenter();
                    ImageHelper.windowCache.put(imageUuid, wwAndWl);
                }
                //初始化选项
                wwAndWl.setWindowWidth((int) bean.getWindowWidth());
                wwAndWl.setWindowCenter((int) bean.getWindowCenter());
                wwAndWl.setInvert(bean.isInvert());
                wwAndWl.setHflip(bean.isHflip());
                wwAndWl.setVflip(bean.isVflip());
                wwAndWl.setRotation(bean.getRotation());
                //放入map中
                GestureShapeStore.circlePoints.put(imageUuid, circlePoints);
                GestureShapeStore.noteTexts.put(imageUuid, noteTexts);
                GestureShapeStore.ovalCircles.put(imageUuid, ovalCircles);
                GestureShapeStore.rectangles.put(imageUuid, rectangulars);
                GestureShapeStore.angles.put(imageUuid, angles);
                GestureShapeStore.polygons.put(imageUuid, polygons);
                GestureShapeStore.straightLines.put(imageUuid, straightLines);
                LogUtils.debug(TAG,"imageUuid:"+imageUuid);
                LogUtils.debug(TAG,"linesMap:"+GestureShapeStore.straightLines);
                LogUtils.debug(TAG,"polygonsMap:"+GestureShapeStore.polygons);
                LogUtils.debug(TAG,"anglesMap:"+GestureShapeStore.angles);
                LogUtils.debug(TAG,"rectangularsMap:"+GestureShapeStore.rectangles);
                LogUtils.debug(TAG,"cirlePointsMap:"+GestureShapeStore.circlePoints);
                LogUtils.debug(TAG,"ovalCirclesMap:"+GestureShapeStore.ovalCircles);
                LogUtils.debug(TAG,"wwAndWl:"+wwAndWl);
            }
        }
        // Returns the beans exactly as parsed; the caller gets null when GsonUtils yields null,
        // even though the store has already been cleared.
        return prBeans;
    }

    /**
     * 下载定位像
     * @param seriesEntity
     * @param qrCodeEntity
     */
    @Override
    public void getLocalizer(SeriesEntity seriesEntity, QrCodeEntity qrCodeEntity) {
        LogUtils.debug(TAG, "getLocalizerDcm");
        // A new DicomDownloadPresenter is built for each call and not kept, and nothing here
        // reports its outcome to the view.
        DicomDownloadPresenter downloadPresenter = new DicomDownloadPresenter(seriesEntity, qrCodeEntity);
        downloadPresenter.downloadSeriesImages();
    }

    /**
     * PR 列表
     * @param studyInstanceUid
     * @param patId
     * @param accessionNumber
     */
    @Override
    public void getPrList(String studyInstanceUid, String patId, String accessionNumber) {
        // onPrListLoaded is called only when the result parses and has a series list. The prList
        // inside it is passed on even if it is null. This callback does not override onError.
        ApiService.ApiService.getSeriesImagePr(studyInstanceUid, patId, accessionNumber,ApiHelper.getToken()).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean end) {
                if (entity != null  && ApiHelper.isSuccess(entity)) {
                    String result = entity.getResult();
                    // Logs under the literal "ImagePresenter" tag rather than TAG.
                    LogUtils.debug("ImagePresenter", "result :" + result);
                    // A result that does not parse to a PrResultBean, or one without a series
                    // list, ends the callback without notifying the view.
                    PrResultBean prResultBean = GsonUtils.fromJson2(result, PrResultBean.class);
                    if (prResultBean != null) {
                        PrResultBean.SeriesListBean seriesListBean = prResultBean.getSeriesList();
                        if (seriesListBean != null) {
                            List<PrResultBean.SeriesListBean.PrListBean> prList = seriesListBean.getPrList();
                            view.onPrListLoaded(prList);
                        }
                    }
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }
        });
    }

    /**
     * PR 加载数据
     * @param patId
     * @param accessionNumber
     * @param studyInstanceUid
     * @param seriesInstanceUid
     * @param instanceUid
     */
    @Override
    public void toggleKo(final String patId, final String accessionNumber, final String studyInstanceUid, final String seriesInstanceUid, final String instanceUid) {
        // Each outcome calls onKoChanged: instanceUid on success, null on an unsuccessful entity or
        // an error. On an error, view.error follows.
        ApiService.ApiService.updateSeries(patId, accessionNumber, studyInstanceUid, seriesInstanceUid, instanceUid,ApiHelper.getToken()).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            public void onError(String code, String message) {
                // onKoChanged(null) is called before the error message, so the view can undo its
                // pending toggle before showing the error.
                view.onKoChanged(null);
                view.error(message);
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }

            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean end) {
                if (entity != null && ApiHelper.isSuccess(entity)) {
                    view.onKoChanged(instanceUid);
                } else {
                    view.onKoChanged(null);
                }
                return false;
            }
        });
    }

    /**
     * 查询pr 下载
     * @param qrCodeEntity
     * @param instanceUid
     * @param studyInstanceUid
     * @param patId
     * @param accessionNumber
     * @param seriesInstanceUid
     */
    @Override
    public void getSeriesIcon(QrCodeEntity qrCodeEntity, final String instanceUid, final String studyInstanceUid, final String patId, final String accessionNumber, final String seriesInstanceUid) {
        // The path starts as "instance/<instanceUid>". With a push or invite code it becomes
        // "pat/instance/<instanceUid>", and the code is sent in place of the token.
        String postfix = "instance/" + instanceUid;
        Call<ResponseBody> call;
        // Sent unchanged as the download type in all three request variants.
        String downloadType = "5";
        // Here the push code takes precedence over the invite code, the reverse of getImageList.
        if (qrCodeEntity != null && !TextUtils.isEmpty(qrCodeEntity.getPushCode())) {
            postfix = postfix.replace("instance", "pat/instance");
            call = ApiService.ApiService.fetchRawFileWithStm(postfix, studyInstanceUid, downloadType, patId, accessionNumber, instanceUid, seriesInstanceUid,qrCodeEntity.getPushCode());
        } else if (qrCodeEntity != null && !TextUtils.isEmpty(qrCodeEntity.getInviteCode())) {
            postfix = postfix.replace("instance", "pat/instance");
            call = ApiService.ApiService.fetchRawFileWithStm(postfix, studyInstanceUid, downloadType, patId, accessionNumber, instanceUid, seriesInstanceUid,qrCodeEntity.getInviteCode());
        } else {
            call = ApiService.ApiService.fetchRawFileWithToken(postfix, studyInstanceUid, downloadType, patId, accessionNumber, instanceUid, seriesInstanceUid,ApiHelper.getToken());
        }
        call.enqueue(new ResponseCallback<ResponseBody>() {

            @Override
            protected boolean handleMessage(String message) {
                // Unlike the other callbacks, this one forwards handleMessage text to view.error.
                // It has no onError override.
                view.error(message);
                return false;
            }

            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean end) {
                // On success the result is read as a DownloadUrl, and the icon address is
                // AppConfig.VERSION_URL followed by its icon path. For example, a prefix "base/"
                // and icon "i/7.png" give "base/i/7.png".
                if (ApiHelper.isSuccess(entity)) {
                    DownloadUrlResponse.DownloadUrl downloadUrl = GsonHolder.gson.fromJson(entity.getResult(), DownloadUrlResponse.DownloadUrl.class);
                    String icon = AppConfig.VERSION_URL + downloadUrl.getIcon();
                    // The icon is reported with instanceUid, so the view can match it to the right
                    // series even when responses come back out of order.
                    view.showSeriesIcon(instanceUid, icon);
                }
                return false;
            }
        });
        // As in getImageList, the chosen call is bound to the view after it is enqueued.
        RequestManager.bindCall(view, call);
    }

    /**
     * 提交 hibit 数据
     * @param habit
     */
    @Override
    public void saveUserHabit(String habit) {
        // The habit string is sent as given; this method does not check or reshape it.
        LogUtils.debug(TAG, "hibitStr :" + habit);
        ApiService.ApiService.updateUserHabit(habit,ApiHelper.getToken()).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            public void onError(String code, String message) {
                // A request error reaches the view only as a message; onSaveHabitSuccess is not
                // called.
                view.error(message);
            }

            @Override
            protected boolean handleMessage(String message) {
                return false;
            }

            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean end) {
                if (entity != null && ApiHelper.isSuccess(entity)) {
                    // An unsuccessful entity gives no callback.
                    view.onSaveHabitSuccess();
                }
                return false;
            }
        });
    }

}
