/*
 * Shows one series of a DICOM study in a DcmView2 while the study's other series download in the
 * background. initData reads the intent and fetches or reuses the image list, and showImageList
 * leads through refreshImageList and updateImageList to loadImage, which opens a file already on
 * disk or queues its download. The seek bar, scrolling, the toolbar and autoplay all move the
 * static PlayState.index, and each load ends in onDicomLoaded and onDecodeFinish, which refresh
 * the corner text, the KO button and ImageHelper.windowCache. Every finished download passes
 * through downloadSeries, which counts it in the shared seriesStatistics map, posts drawer
 * progress to SeriesHandler and calls onPathReady once a series is complete.
 */
package cn.quaderex.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gesture.GestureConfig;
import cn.photolib.photoview.PhotoViewState;
import app.gesture.draw.AngleUtils;
import app.gesture.draw.HeartChestRatioTool;
import app.gesture.draw.PolygonEditor;
import app.gesture.listener.IndexListener;
import app.gesture.shape.AiOvalCache;
import app.gesture.shape.GestureShapeStore;
import app.gesture.shape.NoteStore;
import app.gesture.shape.PlayState;

import cn.quaderex.R;
import cn.quaderex.adapter.ImageSeriesAdapter;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.dcmlib.ImageTypeUtils;
import cn.quaderex.dcmlib.bean.CornerInfoBean;
import cn.quaderex.dcmlib.bean.ImageInfoBean;
import cn.quaderex.airesult.AiResultFragment;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.image.download.DownloadListener;
import cn.quaderex.image.download.DownloadManager;
import cn.quaderex.image.download.DownloadTask;
import cn.quaderex.image.download.QrCodeDownloadTask;
import cn.quaderex.image.window.WindowWidthAndCenter;
import cn.quaderex.image.callback.ImageCallback;
import cn.quaderex.image.presenter.ImagePresenter;
import cn.quaderex.image.imagelist.ImageListView;
import cn.quaderex.image.annotation.MaxValueInputFilter;
import cn.quaderex.image.annotation.MeasureUtils;
import cn.quaderex.image.annotation.PlayController;
import cn.quaderex.image.view.ImageAutoPlayView;
import cn.quaderex.image.view.ImageSettingView;
import cn.quaderex.image.view.KoPopup;
import cn.quaderex.image.view.MagnifierImageView;
import cn.quaderex.image.view.MarkToolMenu;
import cn.quaderex.image.view.PrListDialog;
import cn.quaderex.image.view.PresetPopupWindow;
import cn.quaderex.image.view.RotatePopupWindow;
import cn.quaderex.image.view.ScaleView;
import cn.quaderex.libmpr.MPRActivity;
import cn.quaderex.callback.DialogCallback;
import cn.quaderex.listener.DismissCallback;
import cn.quaderex.listener.HabitSaveListener;
import cn.quaderex.listener.ImageStateListener;
import cn.quaderex.listener.RotateCallback;
import cn.quaderex.model.entity.AIDataBean;
import cn.quaderex.model.entity.PRBean;
import cn.quaderex.model.entity.PrResultBean;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.service.SaveDrawCacheService;
import cn.quaderex.support.CacheCleaner;
import cn.quaderex.support.ImageLoadListener;
import cn.quaderex.support.ModalityUtils;
import cn.quaderex.support.OrientationUtils;
import cn.quaderex.prefs.PrefsHelper;
import cn.quaderex.util.AuthorizedApiCache;
import cn.quaderex.util.StorageDirs;
import cn.quaderex.util.ToastUtil;
import cn.quaderex.utils.event.ImageJumpEvent;
import cn.quaderex.utils.event.LocationImageUpdate;
import cn.quaderex.utils.event.StringEvent;
import cn.quaderex.view.ConfirmDialog2;
import cn.quaderex.view.DownloadFormPopup;
import cn.quaderex.view.NameInputDialog;
import cn.quaderex.view.NoScrollSeekBar;
import cn.quaderex.widget.CleanCacheDialog;
import cn.quaderex.widget.DragBoundsListener;
import cn.quaderex.widget.PopupHelper;
import cn.quaderex.widget.SyncStateToChildrenRelativeLayout;
import cn.quaderex.widget.dicom.DcmView2;
import cn.photolib.gusture.entity.Angle;
import cn.photolib.gusture.entity.CirclePoint;
import cn.photolib.gusture.entity.NoteText;
import cn.photolib.gusture.entity.OvalCircle;
import cn.photolib.gusture.entity.Point;
import cn.photolib.gusture.entity.Polygon;
import cn.photolib.gusture.entity.Rectangular;
import cn.photolib.gusture.entity.StraightLine;
import cn.photolib.photoview.OnTouchStateListener;
import cn.photolib.photoview.PhotoViewListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, both seek bars, toolbar callbacks, the popups and
 * the drawer list. It is also the DownloadListener for the shown image: loadImage passes this
 * activity to each QrCodeDownloadTask, so onSuccess, onData and onFailure here concern only the
 * current image. Background prefetch tasks report to the static DownloadCallback instead. As the
 * PathCallback, it receives onPathReady for whichever series downloadSeries finds complete.
 */
public class ImageActivity extends BaseActivity implements View.OnClickListener, ImageListView,
        PhotoViewListener, RotateCallback, DismissCallback, SeekBar.OnSeekBarChangeListener,
        ImageLoadListener, HabitSaveListener, IndexListener, CompoundButton.OnCheckedChangeListener,
        ImageStateListener, DownloadListener, PrListDialog.PrItemSelectListener, PrListDialog.PrSaveListener,
        KoPopup.ToggleListener, ImageSeriesAdapter.OnSeriesClickListener, PathCallback {

    private static final String TAG = ImageActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and by both download paths, because downloadSeries
     * is static. A progress message is posted only when more than 50 ms have passed since the last
     * one, whatever series that one was for.
     */
    private static long lastDownloadNotifyTime = 0L;
    public DcmView2 dcmViewer;
    protected NoScrollSeekBar photoSeekBar;
    protected ProgressBar loadingProgress;
    protected SeekBar speedSeekBar;
    protected TextView bottomLeftTwoText;
    private EditText rateCtEdit;
    private EditText rateMrEdit;
    private EditText ratePtEdit;
    private EditText rateNmEdit;
    private EditText rateRfEdit;
    private TextView topLeftText;
    private TextView topRightText;
    private TextView topRightTwoText;
    private TextView bottomLeftText;
    private TextView bottomRightText;
    private ImageView showImagePlayButton;
    private TextView showSpeedText;
    private SyncStateToChildrenRelativeLayout toolLayout;
    private MarkToolMenu markController;
    private ConfirmDialog2 cleanConfirmDialog;
    private ConfirmDialog2 cleanSuccessDialog;
    private ConfirmDialog2 tooManyImagesDialog;
    private ImageToolbar dcmController;
    private View localizerOpenButton;
    /**
     * 定位像
     */
    private DcmView2 localizerViewer;
    private Switch localSwitch;
    private PopupHelper popupWindow;
    private View bottomMenuList;
    private ImageView aiResultButton;
    private ViewGroup topNavigate;
    private AiResultFragment aiDialog;
    private AIDataBean aiData;
    private boolean showAi;
    private ImageSettingView imageSettingView;
    private boolean showNetworkWarning = false;
    private PlayController autoPlayTask;
    private ImageCallback presenter;
    private Bitmap previewBitmap;
    private PresetPopupWindow presetController;
    private RotatePopupWindow rotateController;
    private View markButton;
    private View localizerParent;
    private DrawerLayout drawerLayout;
    private View openDrawerButton;
    private TextView downloadButton;
    private ImageSeriesAdapter imageListAdapter;
    private RecyclerView imageListRecycler;
    /**
     * Download counts per series, keyed by series uuid. The same map is handed to the drawer
     * adapter and to DownloadCallback, so all of them see one set of entries. initData and
     * downloadSeries create missing entries while holding a lock on this map. Nothing removes
     * entries, so they survive onNewIntent.
     */
    private final Map<String, SeriesStatistic> seriesStatistics = new HashMap<>();
    private DownloadCallback downloadCallback;
    /**
     * Maps series uuid to icon key and is filled by showSeriesIcon. initData requests icons only
     * while this map is still empty, that is, until the first icon has arrived.
     */
    private Map<String, String> seriesIconKeys = new HashMap<>();
    /**
     * Retry counts keyed by the error message text, not by series. showImageError allows up to
     * three retries per distinct message, and resetState clears the counts.
     */
    Map<String, Integer> retryCounts = new HashMap<String, Integer>();
    /**
     * 是否是KO模式，只显示ko的图片
     */
    private boolean koOnlyMode;
    private View cleanCacheButton;
    private View imageLayout;
    /**
     * Together with Double.MAX_VALUE in windowCenter below, 0.0 here means that neither scrolling
     * nor setWindowRange has set a window yet. onDicomLoaded checks both markers before reusing
     * these values for unsupported modalities, and resetState restores them.
     */
    private double windowWidth = 0.0;
    private double windowCenter = Double.MAX_VALUE;
    /**
     * Number of entries in responseImageList that are flagged KO. showImageList recounts it and
     * onKoChanged adjusts it. While it is 0, refreshImageList turns KO-only mode off.
     */
    private int koCount;
    private RelativeLayout settingBackground;
    private LinearLayout settingRateLayout;
    private CleanCacheDialog cleaningDialog;
    private TextView koButton;
    private boolean canKo;
    private boolean canSavePr;
    private int koTextColor;
    private int notKoTextColor;
    private Drawable notKoBackground;
    private Drawable koBackground;

    private SeriesEntity seriesEntity;

    private List<PrResultBean.SeriesListBean.PrListBean> prList;

    private PrListDialog prController;
    /**
     * Series uuid that onPathReady handled last. A second call for the same uuid is ignored, and
     * this matters because downloadSeries and showImageList can both report the same series as
     * complete more than once.
     */
    private String lastCompletedSeriesUuid;
    /**
     * Set in onDecodeFinish for a CT series. The MPR button is enabled only while this is true and
     * every image of the series is counted as downloaded. resetState clears it.
     */
    private boolean mprAvailable = false;
    private ImageView mprButton;
    private String grpcAddressHost = "";
    private NameInputDialog habitDialog;
    /**
     * Becomes true after the first image whose info loads, whatever its modality, and resetState
     * leaves it alone. So the XA cine speed in onDicomLoaded is applied at most once per activity
     * instance, and only when that first image is XA.
     */
    private Boolean xaCineInitialized = false;

    private KoPopup koController;
    private ConfirmDialog2 koConflictDialog;
    /**
     * Images picked with the tv_dwn button, one JSONObject per image holding study, series and
     * image ids. Elements are cast back to JSONObject when read. Its string form and its size go
     * to DownloadFormPopup, and onDicomLoaded reads it to show whether the loaded image is picked.
     * resetState does not clear it.
     */
    private ArrayList<Object> koJsonList = new ArrayList<>();
    /**
     * Id of the previous click, or -1 after a click that came right after mark_btn. onClick uses
     * it to reset the drawing tools when the user moves away from the mark button.
     */
    int lastClickedId = -1;

    private QrCodeEntity qrEntity;
    private String currentImageUuid;

    private SeriesHandler seriesHandler;
    private String studyUuid;
    private String seriesUuid;
    private String seriesId;
    private String hospitalCode;
    /**
     * Scratch storage that updateMagnifier reuses on every touch move instead of allocating a new
     * array and a new matrix per event.
     */
    float[] touchPoint = new float[2];
    Matrix magnifierMatrix = new Matrix();
    private LocationImageUpdate locationUpdate;
    /**
     * onCheckedChanged sets this from the switch and from whether the current image is axial, and
     * onDicomLoaded clears it for non-axial images. localizerVisible, on the next line, records
     * that showLocalizer was called for this series, even while the switch keeps the localizer
     * hidden.
     */
    private boolean localizerEnabled = true;
    private boolean localizerVisible = false;
    /**
     * Bounds for the localizer. initLocalizer recomputes them in place on every layout pass.
     */
    private Rect localizerRect;

    private float lastTouchY;

    /**
     * Full image list returned for the current series. imageList holds the entries actually shown,
     * either all of them or only the KO ones, and refreshImageList rebuilds it in place, so both
     * lists share the same entity objects. imageListCache keeps each series' list by uuid so it
     * can be reused when switching series.
     */
    private ArrayList<ImageListResponse.ImageListEntity> responseImageList;
    private ArrayList<ImageListResponse.ImageListEntity> imageList = new ArrayList<ImageListResponse.ImageListEntity>();
    private Map<String, ArrayList<ImageListResponse.ImageListEntity>> imageListCache = new HashMap<>();
    private MagnifierImageView magnifierView;
    private boolean cornerInfoVisible = true;
    private int magnifierSize;
    /**
     * PlayState.index at the start of the current browse scroll. onScroll measures the drag from
     * this point.
     */
    private int scrollStartIndex;

    /**
     * Built from imageList on the first saveDrawCache call, keeping only raw key, time, type and
     * uuid of each entry. Later calls reuse it unchanged.
     */
    private ArrayList<ImageListResponse.ImageListEntity> copiedImageList;

    /**
     * Creates the menu if it does not exist yet. initTools normally creates it first, and only
     * that path sets the dismiss callback.
     */
    private void showMarkTool() {
        if (markController == null)
            markController = new MarkToolMenu(this, dcmViewer);
        markController.showToolPopup(markButton);
    }

    /**
     * Leaves any drawing mode and clears note focus before the popup opens. It then fills the
     * popup from the shown image's info and anchors it under the top bar, passing the current
     * invert state.
     */
    private void showPresetPopup() {
        dcmController.resetView(false);
        resetToBrowseMode();
        if (presetController == null) {
            presetController = new PresetPopupWindow(this);
        }
        dcmController.loadWindowInfo(presetController, dcmViewer.getImageInfo());
        presetController.setDismissListener(this);
        presetController.showAt(topNavigate, dcmViewer.isInvert());
    }

    /**
     * Same preparation as the preset popup, done in the opposite order. The chosen rotation comes
     * back through onRotateSelected, and dismissal comes back through onDismiss.
     */
    private void showRotatePopup() {
        resetToBrowseMode();
        dcmController.resetView(false);
        if (rotateController == null) {
            rotateController = new RotatePopupWindow(this);
        }
        rotateController.setListener(this);
        rotateController.setDismissListener(this);
        rotateController.showAt(topNavigate);
    }

    /**
     * The null checks are needed because the mark, rotate and preset popups are created only on
     * first use. Every click other than the mark button closes all of these first.
     */
    private void dismissPopups() {
        if (markController != null) markController.dismissPopups();
        if (rotateController != null) rotateController.dismiss();
        if (presetController != null) presetController.dismiss();
        if (popupWindow != null) popupWindow.dismiss();
        if (prController != null) prController.dismiss();
        if (koController != null) koController.dismiss();
    }

    /**
     * Builds the JSON that is saved as a PR. For each imageList entry with a uuid, it gathers
     * shapes from NoteStore (set A) and GestureShapeStore (set B). It creates a PRBean when either
     * set has shapes or, for supported modalities, when a window is cached, then fills in the
     * window, the shape lists and the PlayState rotation and flips. Finally it makes sure the
     * image in NoteStore.currentKey has an entry. It returns null only when imageList is null;
     * otherwise the JSON holds at least one entry.
     */
    private String buildPrJson() {
        // For unsupported modalities every entry takes the viewer's current window, and the
        // per-image windowCache plays no part, either in choosing entries or in their values.
        boolean skipWindowMapping = ImageHelper.isUnsupportedModality(dcmViewer.getImageInfo().getModality());
        String prJsonFormat = null;
        if (imageList != null) {
            List<PRBean> prBeans = new ArrayList<>();
            for (ImageListResponse.ImageListEntity entity : imageList) {
                String imageUuid = entity.getImageUuid();
                // Entries without a uuid can't be keyed in the stores or in the PR, so they are
                // skipped.
                if (TextUtils.isEmpty(imageUuid)) {
                    continue;
                }

                ArrayList<StraightLine> aLines = NoteStore.straightLines.get(imageUuid);
                ArrayList<Rectangular> aRects = NoteStore.rectangles.get(imageUuid);
                ArrayList<NoteText> aNotes = NoteStore.noteTexts.get(imageUuid);
                ArrayList<CirclePoint> aPoints = NoteStore.circlePoints.get(imageUuid);
                ArrayList<OvalCircle> aOvals = NoteStore.ovalCircles.get(imageUuid);
                ArrayList<Polygon> aPolygons = NoteStore.polygons.get(imageUuid);
                ArrayList<Angle> aAngles = NoteStore.angles.get(imageUuid);
                // True when none of the seven shape kinds in NoteStore has anything for this
                // image. A missing list and an empty one count the same through isNullOrEmpty.
                boolean aEmpty = isNullOrEmpty(aLines) && isNullOrEmpty(aRects) && isNullOrEmpty(aNotes)
                        && isNullOrEmpty(aPoints) && isNullOrEmpty(aOvals) && isNullOrEmpty(aPolygons)
                        && isNullOrEmpty(aAngles);

                ArrayList<CirclePoint> bPoints = GestureShapeStore.circlePoints.get(imageUuid);
                ArrayList<NoteText> bNotes = GestureShapeStore.noteTexts.get(imageUuid);
                ArrayList<OvalCircle> bOvals = GestureShapeStore.ovalCircles.get(imageUuid);
                ArrayList<Rectangular> bRects = GestureShapeStore.rectangles.get(imageUuid);
                ArrayList<Angle> bAngles = GestureShapeStore.angles.get(imageUuid);
                ArrayList<Polygon> bPolygons = GestureShapeStore.polygons.get(imageUuid);
                ArrayList<StraightLine> bLines = GestureShapeStore.straightLines.get(imageUuid);
                // Same test for GestureShapeStore. It is kept separate from aEmpty because only
                // aEmpty is widened by the cached window below.
                boolean bEmpty = isNullOrEmpty(bLines) && isNullOrEmpty(bRects) && isNullOrEmpty(bNotes)
                        && isNullOrEmpty(bPoints) && isNullOrEmpty(bOvals) && isNullOrEmpty(bPolygons)
                        && isNullOrEmpty(bAngles);

                if (!skipWindowMapping) {
                    WindowWidthAndCenter windowInfo = ImageHelper.windowCache.get(entity.getImageUuid());
                    // A cached window alone is enough to emit an entry. onDecodeFinish caches a
                    // window for each image it shows, so for these modalities every viewed image
                    // is written out, even without shapes.
                    aEmpty &= windowInfo == null;
                }

                // Example: an image with no shapes in either store but with a cached window gets
                // an entry holding only window, invert and orientation. For supported modalities,
                // onDecodeFinish has always cached a window for an image once it has been shown.
                // For unsupported modalities the same image gets no entry.
                if (!aEmpty || !bEmpty) {
                    PRBean prBean = new PRBean();
                    prBeans.add(prBean);
                    prBean.setImageUuid(imageUuid);
                    if (skipWindowMapping) {
                        prBean.setWindowCenter((int) dcmViewer.getCurrentWindowCenter());
                        prBean.setWindowWidth((int) dcmViewer.getCurrentWindowWidth());
                    } else {
                        WindowWidthAndCenter windowInfo = ImageHelper.windowCache.get(entity.getImageUuid());
                        if (windowInfo != null) {
                            prBean.setWindowCenter(windowInfo.getWindowCenter());
                            prBean.setWindowWidth(windowInfo.getWindowWidth());
                            prBean.setInvert(windowInfo.isInvert());
                        } else {
                            prBean.setInvert(dcmViewer.isInvert());
                            prBean.setWindowCenter((int) dcmViewer.getCurrentWindowCenter());
                            prBean.setWindowWidth((int) dcmViewer.getCurrentWindowWidth());
                        }
                    }
                    // NoteStore shapes go in first, and each kind gets a new list. The
                    // GestureShapeStore pass below then appends to these lists rather than
                    // replacing them.
                    if (!aEmpty) {
                        if (!isNullOrEmpty(aLines)) {
                            List<PRBean.LengthBean> lengthBeans = new ArrayList<>();
                            for (StraightLine line : aLines) {
                                lengthBeans.add(new PRBean.LengthBean(line));
                            }
                            prBean.setLength(lengthBeans);
                        }
                        if (!isNullOrEmpty(aRects)) {
                            List<PRBean.RectangleRoiBean> rectangleRois = new ArrayList<>();
                            for (Rectangular rect : aRects) {
                                rectangleRois.add(new PRBean.RectangleRoiBean(rect));
                            }
                            prBean.setRectangleRoi(rectangleRois);
                        }
                        if (!isNullOrEmpty(aNotes)) {
                            List<PRBean.ArrowAnnotateBean> arrowAnnotates = new ArrayList<>();
                            for (NoteText note : aNotes) {
                                arrowAnnotates.add(new PRBean.ArrowAnnotateBean(note));
                            }
                            prBean.setArrowAnnotate(arrowAnnotates);
                        }
                        // A probe keeps only the position of its CirclePoint.
                        if (!isNullOrEmpty(aPoints)) {
                            List<Point> probes = new ArrayList<>();
                            for (CirclePoint bean : aPoints) {
                                probes.add(new Point(bean.pointX, bean.pointY));
                            }
                            prBean.setProbe(probes);
                        }
                        if (!isNullOrEmpty(aOvals)) {
                            List<PRBean.EllipticalRoiBean> ellipticalRois = new ArrayList<>();
                            for (OvalCircle circle : aOvals) {
                                ellipticalRois.add(new PRBean.EllipticalRoiBean(circle));
                            }
                            prBean.setEllipticalRoi(ellipticalRois);
                        }
                        // Each polygon contributes its point list as one freehand entry. The list
                        // returned by getPoints is added as it is.
                        if (!isNullOrEmpty(aPolygons)) {
                            List<List<Point>> frees = new ArrayList<>();
                            for (Polygon bean : aPolygons) {
                                frees.add(bean.getPoints());
                            }
                            prBean.setFreehand(frees);
                        }
                        if (!isNullOrEmpty(aAngles)) {
                            List<PRBean.AngleBean> angles = new ArrayList<>();
                            for (Angle angle : aAngles) {
                                angles.add(new PRBean.AngleBean(angle));
                            }
                            prBean.setAngle(angles);
                        }
                    }
                    // For each kind, a list already set by the NoteStore pass is reused, and a
                    // null one is created and set. So the final lists hold NoteStore shapes first
                    // and GestureShapeStore shapes after them. For example, 2 lines in A and 1 in
                    // B give a single length list of 3.
                    if (!bEmpty) {
                        if (!isNullOrEmpty(bPoints)) {
                            List<Point> probes = prBean.getProbe();
                            if (probes == null) {
                                probes = new ArrayList<>();
                                prBean.setProbe(probes);
                            }

                            for (CirclePoint bean : bPoints) {
                                probes.add(new Point(bean.pointX, bean.pointY));
                            }
                        }
                        if (!isNullOrEmpty(bNotes)) {
                            List<PRBean.ArrowAnnotateBean> arrowAnnotates = prBean.getArrowAnnotate();
                            if (arrowAnnotates == null) {
                                arrowAnnotates = new ArrayList<>();
                                prBean.setArrowAnnotate(arrowAnnotates);
                            }

                            for (NoteText note : bNotes) {
                                arrowAnnotates.add(new PRBean.ArrowAnnotateBean(note));
                            }
                        }
                        if (!isNullOrEmpty(bOvals)) {
                            List<PRBean.EllipticalRoiBean> ellipticalRois = prBean.getEllipticalRoi();
                            if (ellipticalRois == null) {
                                ellipticalRois = new ArrayList<>();
                                prBean.setEllipticalRoi(ellipticalRois);
                            }

                            for (OvalCircle circle : bOvals) {
                                ellipticalRois.add(new PRBean.EllipticalRoiBean(circle));
                            }
                        }
                        if (!isNullOrEmpty(bRects)) {
                            List<PRBean.RectangleRoiBean> rectangleRois = prBean.getRectangleRoi();
                            if (rectangleRois == null) {
                                rectangleRois = new ArrayList<>();
                                prBean.setRectangleRoi(rectangleRois);
                            }

                            for (Rectangular rect : bRects) {
                                rectangleRois.add(new PRBean.RectangleRoiBean(rect));
                            }
                        }
                        if (!isNullOrEmpty(bAngles)) {
                            List<PRBean.AngleBean> angles = prBean.getAngle();
                            if (angles == null) {
                                angles = new ArrayList<>();
                                prBean.setAngle(angles);
                            }

                            for (Angle angle : bAngles) {
                                angles.add(new PRBean.AngleBean(angle));
                            }
                        }
                        if (!isNullOrEmpty(bPolygons)) {
                            List<List<Point>> frees = prBean.getFreehand();
                            if (frees == null) {
                                frees = new ArrayList<>();
                                prBean.setFreehand(frees);
                            }

                            for (Polygon bean : bPolygons) {
                                frees.add(bean.getPoints());
                            }
                        }
                        if (!isNullOrEmpty(bLines)) {
                            List<PRBean.LengthBean> lengths = prBean.getLength();
                            if (lengths == null) {
                                lengths = new ArrayList<>();
                                prBean.setLength(lengths);
                            }

                            for (StraightLine line : bLines) {
                                lengths.add(new PRBean.LengthBean(line));
                            }
                        }
                    }

                    // Orientation comes from the global PlayState, so every entry in this PR gets
                    // the same rotation and flips. The rotation is truncated to an int.
                    prBean.setRotation((int) PlayState.rotation);
                    prBean.setHflip(PlayState.horizontalFlip);
                    prBean.setVflip(PlayState.verticalFlip);
                }
            }

            // 确保当前图像也带上旋转与翻转信息
            boolean found = false;
            // onDicomLoaded sets currentKey to the uuid of the shown image. Each entry that
            // matches it is given the orientation and marks the key as found.
            for (PRBean bean : prBeans) {
                if (NoteStore.currentKey.equals(bean.getImageUuid())) {
                    bean.setRotation((int) PlayState.rotation);
                    bean.setHflip(PlayState.horizontalFlip);
                    bean.setVflip(PlayState.verticalFlip);
                    found = true;
                }
            }
            // When the shown image had neither shapes nor a cached window, it still gets an entry
            // with the viewer's window, invert and orientation. This is why the array is never
            // empty.
            if (!found) {
                PRBean prBean = new PRBean();
                prBeans.add(prBean);
                prBean.setImageUuid(NoteStore.currentKey);
                prBean.setInvert(dcmViewer.isInvert());
                prBean.setWindowCenter((int) dcmViewer.getCurrentWindowCenter());
                prBean.setWindowWidth((int) dcmViewer.getCurrentWindowWidth());
                prBean.setRotation((int) PlayState.rotation);
                prBean.setHflip(PlayState.horizontalFlip);
                prBean.setVflip(PlayState.verticalFlip);
            }

            // Serialized with the project's Gson wrapper. onSave treats an empty result as nothing
            // to save.
            prJsonFormat = GsonUtils.toJson(prBeans);
            return prJsonFormat;
        }
        return prJsonFormat;
    }

    /**
     * Builds the toolbar controller, plus the dialogs and buttons that initView does not wire
     * itself. It must run after dcmViewer is found, because MarkToolMenu and ImageToolbar both
     * take it. The dcmController calls run once here to bind its listeners and to put every button
     * and the view into their starting state.
     */
    private void initTools() {
        if (markController == null) {
            markController = new MarkToolMenu(this, dcmViewer);
            markController.setDismissCallback(this);
        }

        cleaningDialog = new CleanCacheDialog(this);
        // Neither the back key nor a touch outside closes this dialog. After the cache is cleared,
        // the only way on is its single button, which finishes the activity.
        cleanSuccessDialog = new ConfirmDialog2(this, null, "清除缓存成功，将退出当前页面", "退出", null);
        cleanSuccessDialog.setCanceledOnTouchOutside(false);
        cleanSuccessDialog.setCancelable(false);
        cleanSuccessDialog.setCallback(new DialogCallback() {
            @Override
            public void selectCancel() {

            }

            @Override
            public void selectSure() {
                ImageActivity.this.finish();
            }
        });
        dcmController = new ImageToolbar(this, dcmViewer);
        dcmController.bindDrawListeners();
        dcmController.bindEditDialogListener();
        dcmController.resetAll();
        dcmController.removeListeners();
        dcmController.refreshButtons();
        dcmController.resetView(true);
        ImageView showCornerInfoButton = (ImageView) findViewById(R.id.bt_corner_info);
        showCornerInfoButton.setOnClickListener(this);
        imageSettingView = new ImageSettingView(this);
        imageSettingView.setOnCheckedChangeListener(this);
        // The settings popup is anchored to the toolbar's setting button, and closing it refreshes
        // the toolbar buttons.
        popupWindow = new PopupHelper(this, imageSettingView, dcmController.getSettingButton());
        popupWindow.setDismissListener(new PopupHelper.DismissListener() {
            @Override
            public void onDismiss2(PopupHelper popupHelper) {
                dcmController.refreshButtons();
            }
        });
        popupWindow.setBackgroundColor(0);
        dcmController.updateFlipButtonState();

        mprButton = (ImageView) findViewById(R.id.bt_mpr);
        mprButton.setOnClickListener(this);
        // Stays disabled until onDecodeFinish, onResume or onPathReady finds MPR available and the
        // series fully downloaded.
        mprButton.setEnabled(false);

        cleanCacheButton = findViewById(R.id.bt_clean_cache);
        // Asks for confirmation first; the dialog is created on the first click and then reused.
        // On confirm, the seek bar is unlocked and playback is paused before the cache is cleared.
        cleanCacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cleanConfirmDialog == null) {
                    cleanConfirmDialog = new ConfirmDialog2(ImageActivity.this, null,
                            "清除当前影像缓存？", "确定", "取消");
                    cleanConfirmDialog.setCallback(new DialogCallback() {
                        @Override
                        public void selectCancel() {

                        }

                        @Override
                        public void selectSure() {
                            photoSeekBar.setNoScroll(false);
                            if (autoPlayTask != null && dcmController != null) {
                                dcmController.pauseAutoPlay(autoPlayTask);
                            }
                            CacheCleaner.clearCache(new CacheCleaner.CleanCallback() {
                                @Override
                                public void onStart() {
                                    // 清除缓存时释放所有下载请求
                                    DownloadManager.getInstance().destroy();
                                    // The progress dialog is shown without a cancel option, so it
                                    // stays up until onFinish replaces it with the success dialog.
                                    if (!cleaningDialog.isShowing())
                                        cleaningDialog.showWithCancelable(false);
                                }

                                @Override
                                public void onFinish() {
                                    if (cleaningDialog.isShowing()) cleaningDialog.dismiss();
                                    cleanSuccessDialog.show();
                                }
                            });
                        }
                    });
                }
                if (!cleanConfirmDialog.isShowing()) {
                    cleanConfirmDialog.show();
                }
            }
        });
    }

    /**
     * Sets up the small localizer viewer and the rectangle it is bounded by. The rectangle spans
     * the full screen width, from the top bar's height down to the screen height minus the bottom
     * menu's height. For example, a 1080 by 2340 screen with a top bar 120 high and a bottom menu
     * 200 high gives (0, 120, 1080, 2140). It needs imageLayout, topNavigate and bottomMenuList
     * set first, which initView does.
     */
    private void initLocalizer() {
        localizerRect = new Rect();
        // Runs on every global layout, so the bounds follow changes in the bar heights. The Rect
        // is updated in place and never replaced, so the DragBoundsListener built below holds the
        // same object.
        imageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int imageTop = topNavigate.getHeight();
                int imageBottom = bottomMenuList.getHeight();
                int screenHeight = DensityUtils.getScreenHeight();
                int screenWidth = DensityUtils.getScreenWidth();
                localizerRect.set(0, imageTop, screenWidth, screenHeight - imageBottom);
            }
        });
        localizerViewer = (DcmView2) findViewById(R.id.dv_localizer);
        localizerParent = findViewById(R.id.rl_localizer_parent);
        localizerOpenButton = findViewById(R.id.bt_localizer_open);
        View closeButton = findViewById(R.id.bt_localizer_close);
        closeButton.setOnClickListener(this);
        localizerOpenButton.setOnClickListener(this);
        localizerViewer.setLocalizer(true);
        localizerViewer.setOnTouchListener(null);
        new DragBoundsListener(this, localizerParent, localizerRect);
        // Read from the same preference key that the settings switch writes, defaulting to true
        // when it was never set.
        localizerEnabled = PrefsHelper.getBoolean("app_setting", "app_setting_image_location", true);
    }

    /**
     * Applies the saved playback speed for the series' modality and decides whether the download
     * button is shown. In onCreate it runs after initData, because it reads seriesEntity and
     * hospitalCode. It also runs after initView, which loads the authorized API list it checks.
     */
    private void applyUserHabit() {
        UserInfoBean userInfo = UserShared.getUserInfo(this);
        String habit = userInfo.getHabit();
        if (!TextUtils.isEmpty(habit)) {
            try {
                JSONObject habitInfo = new JSONObject(habit);
                JSONObject viewer = habitInfo.optJSONObject("viewer");
                if (viewer != null) {
                    JSONObject viewerInfo = viewer.optJSONObject("fps");
                    if (viewerInfo != null) {
                        // Saved rates are frames per second. The saved value minus one is passed
                        // to setSpeed, the same offset onProgressChanged uses with fps = progress
                        // + 1. For example, a saved "12" for a CT series calls setSpeed(11).
                        // Modalities other than these five keep the current speed.
                        if (seriesEntity.getModality().equals("CT")) {
                            if (!TextUtils.isEmpty(viewerInfo.optString("CT"))) {
                                dcmController.setSpeed(Integer.parseInt(viewerInfo.optString("CT")) - 1);
                            }
                        } else if (seriesEntity.getModality().equals("MR")) {
                            if (!TextUtils.isEmpty(viewerInfo.optString("MR"))) {
                                dcmController.setSpeed(Integer.parseInt(viewerInfo.optString("MR")) - 1);
                            }
                        } else if (seriesEntity.getModality().equals("PT")) {
                            if (!TextUtils.isEmpty(viewerInfo.optString("PT"))) {
                                dcmController.setSpeed(Integer.parseInt(viewerInfo.optString("PT")) - 1);
                            }
                        } else if (seriesEntity.getModality().equals("NM")) {
                            if (!TextUtils.isEmpty(viewerInfo.optString("NM"))) {
                                dcmController.setSpeed(Integer.parseInt(viewerInfo.optString("NM")) - 1);
                            }
                        } else if (seriesEntity.getModality().equals("RF")) {
                            if (!TextUtils.isEmpty(viewerInfo.optString("RF"))) {
                                dcmController.setSpeed(Integer.parseInt(viewerInfo.optString("RF")) - 1);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 下载图片：需有邮件下载授权，且为本机构或具备机构操作授权
        boolean canDownload = AuthorizedApiCache.isApiAuthorized("pat_image_downloadUrl_byEmail");
        boolean inSameOrg = AuthorizedApiCache.isApiAuthorized("ci_auth_hosp_operate");
        // && binds tighter than ||, so the button is hidden when download authorization is
        // missing. It is also hidden when the study's hospital differs from the user's own and the
        // organisation operation authorization is missing too. For example, the same hospital plus
        // download authorization shows it, while another hospital shows it only with both
        // authorizations.
        if (!hospitalCode.equals(userInfo.getOwnHospitalCode()) && !inSameOrg || !canDownload) {
            dcmController.hideDownButton();
        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks SaveDrawCacheService to read the saved drawings for this study and series. The flag is
     * cleared before the service starts and only resetState sets it again, so the read happens
     * once per series. It is called at the end of onDecodeFinish, so the read follows the first
     * decoded image.
     */
    private void readDrawCache() {
        if (PlayState.needReadDrawCache) {
            PlayState.needReadDrawCache = false;
            Intent intent = new Intent(this, SaveDrawCacheService.class);
            intent.putExtra("HANDLE_LITS", "READ_LITS");
            intent.putExtra("STUDY_ID", studyUuid);
            intent.putExtra("SERIES_ID", seriesUuid);
            startService(intent);
        }
    }

    /**
     * Syncs the KO button with the entry at PlayState.index and records that entry's uuid as
     * currentImageUuid, which the tv_ko click sends to the presenter. An index outside the list,
     * such as -1 during the playback wrap, leaves both unchanged. The background changes only when
     * KO is allowed; otherwise initData has already cleared it.
     */
    private void updateKoButton() {
        int index = PlayState.index;
        if (0 <= index && index < imageList.size()) {
            ImageListResponse.ImageListEntity entity = imageList.get(PlayState.index);
            currentImageUuid = entity.getImageUuid();
            koButton.setEnabled(canKo);
            if (entity.isKO()) {
                koButton.setTextColor(koTextColor);
                if (canKo) {
                    koButton.setBackground(koBackground);
                }
            } else {
                koButton.setTextColor(notKoTextColor);
                if (canKo) {
                    koButton.setBackground(notKoBackground);
                }
            }
        }
    }

    /**
     * Pauses the play controller before releasing it, frees the decoder, empties imageList,
     * recycles the preview bitmap if it is not recycled yet, closes the popups and cancels this
     * activity's network calls. onDestroy calls saveDrawCache first, because after imageList is
     * emptied here there would be nothing left to copy.
     */
    private void releaseResources() {
        if (autoPlayTask != null) autoPlayTask.pause();
        if (autoPlayTask != null) autoPlayTask.release();
        if (dcmViewer != null) dcmViewer.clearDecoder();
        if (imageList != null) {
            imageList.clear();
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        dismissPopups();
        RequestManager.cancelCalls(this);
    }

    /**
     * Drops any half-drawn polygon or angle, turns off the heart chest ratio tool, clears
     * NoteStore and returns to browse mode. onClick calls it when a click follows a click on the
     * mark button.
     */
    private void resetDrawTools() {
        PolygonEditor.resetCurrentPolygon();
        AngleUtils.reset();
        HeartChestRatioTool.setEnabled(false);
        dcmController.resetMode();
        NoteStore.clearAll();
        GestureConfig.toolMode = PhotoViewState.MODE_BROWSE;
    }

    /**
     * Each copied entry holds only the raw key, time, type and uuid of an image. The service is
     * then asked to save the drawings for this study and series. Nothing is sent when imageList is
     * null.
     */
    private void saveDrawCache() {
        if (imageList == null) return;
        if (copiedImageList == null) {
            copiedImageList = new ArrayList<>();
            for (ImageListResponse.ImageListEntity item : imageList) {
                ImageListResponse.ImageListEntity newItem = new ImageListResponse.ImageListEntity();
                newItem.setRawKey(item.getRawKey());
                newItem.setImageTime(item.getImageTime());
                newItem.setImageType(item.getImageType());
                newItem.setImageUuid(item.getImageUuid());
                copiedImageList.add(newItem);
            }
        }

        Intent intent = new Intent(this, SaveDrawCacheService.class);
        intent.putExtra("Image_List", copiedImageList);
        intent.putExtra("STUDY_ID", studyUuid);
        intent.putExtra("SERIES_ID", seriesUuid);
        intent.putExtra("HANDLE_LITS", "SAVE_LITS");
        startService(intent);
    }

    /**
     * Also removes focus from any selected note and redraws, so the change appears at once.
     */
    private void resetToBrowseMode() {
        setToolMode(PhotoViewState.MODE_BROWSE);
        dcmController.clearNoteFocus();
        dcmViewer.invalidate();
    }

    /**
     * Does nothing unless initData created the AI fragment, which it does only when the intent's
     * AI data turns display on.
     */
    private void showAiDialog() {
        if (aiDialog != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            aiDialog.show(transaction, AiResultFragment.class.getSimpleName());
        }
    }

    /**
     * Applies orientation from the decoder's orientation and the current PlayState rotation. It is
     * called after each rotation or flip and from showCornerInfo.
     */
    private void updateOrientation() {
        OrientationUtils.applyOrientation(this, dcmViewer.getDicomDecoder().getOrientation(), PlayState.rotation);
    }

    /**
     * Finds and wires every view, and the order matters. dcmViewer must exist before initTools,
     * and topNavigate and bottomMenuList must be set before initLocalizer, whose layout listener
     * reads them. It ends by loading the authorized API list, which applyUserHabit checks later,
     * and by filling the rate fields from the saved habit.
     */
    private void initView() {
        toolLayout = (SyncStateToChildrenRelativeLayout) findViewById(R.id.rl_tool_layout);
        ImageView btnBack = (ImageView) findViewById(R.id.back_btn);
        imageLayout = findViewById(R.id.image_layout);
        btnBack.setOnClickListener(this);

        photoSeekBar = (NoScrollSeekBar) findViewById(R.id.photo_seekBar);
        photoSeekBar.setOnSeekBarChangeListener(this);
        loadingProgress = (ProgressBar) findViewById(R.id.photo_loading);
        dcmViewer = (DcmView2) findViewById(R.id.dcm_viewer);
        // While a finger is on the image, the tool layout and the mark popup stay disabled until
        // the finger lifts. onResume also re-enables the tool layout.
        dcmViewer.setTouchListener(new OnTouchStateListener() {
            @Override
            public void onTouchUp() {
                LogUtils.debug(TAG, "onTouchUp");
                toolLayout.setEnabled(true);
                if (markController != null) markController.setPopupEnabled(true);
            }

            @Override
            public void onTouchDown() {
                LogUtils.debug(TAG, "onTouchDown");
                toolLayout.setEnabled(false);
                if (markController != null) markController.setPopupEnabled(false);
            }
        });

        // Magnifier updates from the viewer arrive in updateMagnifier.
        dcmViewer.setMagnifierImageViewController(this);

        topLeftText = (TextView) findViewById(R.id.photo_top_left);
        topRightText = (TextView) findViewById(R.id.photo_top_right);
        topRightTwoText = (TextView) findViewById(R.id.photo_top_right_two);
        bottomLeftText = (TextView) findViewById(R.id.photo_bottom_left);
        bottomLeftTwoText = (TextView) findViewById(R.id.photo_bottom_left_two);
        bottomRightText = (TextView) findViewById(R.id.photo_bottom_right);

        showImagePlayButton = (ImageView) findViewById(R.id.show_image_play);
        speedSeekBar = (SeekBar) findViewById(R.id.speed_seekBar);
        // The top of the speed range comes from PlayState.maxSpeed. A progress of p means p + 1
        // frames per second.
        speedSeekBar.setMax(PlayState.maxSpeed);
        speedSeekBar.setOnSeekBarChangeListener(this);

        showSpeedText = (TextView) findViewById(R.id.show_speed_tv);

        initTools();

        aiResultButton = (ImageView) findViewById(R.id.fab_ai_result);
        aiResultButton.setOnClickListener(this);

        topNavigate = (ViewGroup) findViewById(R.id.top_navigate);
        bottomMenuList = findViewById(R.id.bottom_menu_list);
        initLocalizer();
        magnifierView = (MagnifierImageView) findViewById(R.id.miv_magnifier);
        // The magnifier is a 100 dp square. magnifierSize keeps its size in pixels for positioning
        // in updateMagnifier.
        int size = DensityUtils.dpToPx(this, 100.0F);
        magnifierSize = size;
        magnifierView.setSize(size, size);
        prController = new PrListDialog(this, topNavigate);
        prController.setItemSelectListener(this);
        prController.setSaveListener(this);
        prController.setDismissCallback(this);
        koController = new KoPopup(this, topNavigate);
        koController.setToggleListener(this);
        koController.setDismissListener(this);

        koButton = (TextView) findViewById(R.id.tv_ko);
        koButton.setOnClickListener(this);
        // Stays disabled until updateKoButton runs after a decode. onDecodeStart disables it again
        // for each new image.
        koButton.setEnabled(false);
        downloadButton = (TextView) findViewById(R.id.tv_dwn);
        downloadButton.setOnClickListener(this);
        koTextColor = getResources().getColor(R.color.ko_bg_isko);
        notKoTextColor = getResources().getColor(R.color.ko_bg_not_ko);
        koBackground = getResources().getDrawable(R.drawable.bg_bt_ko_isko);
        notKoBackground = getResources().getDrawable(R.drawable.bg_bt_ko_notko);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_image_list);
        // Locked closed, so swipes can't open the series list; only the open button and the close
        // row move it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        openDrawerButton = findViewById(R.id.iv_open_image_list_drawer);
        openDrawerButton.setOnClickListener(this);

        imageListRecycler = (RecyclerView) findViewById(R.id.rv_image_list);
        imageListRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares the statistics map with downloadSeries. SeriesHandler later asks the
        // adapter to update a row's progress.
        imageListAdapter = new ImageSeriesAdapter(this, R.layout.item_drawer_image_list, seriesStatistics);
        imageListRecycler.setAdapter(imageListAdapter);
        imageListAdapter.setOnItemClickListener(this);

        markButton = findViewById(R.id.mark_btn);
        // 关闭影像列表
        View closeDrawerButton = findViewById(R.id.ll_close_image_series);
        closeDrawerButton.setOnClickListener(this);
        // 影像设置
        settingBackground = (RelativeLayout) findViewById(R.id.showSettingBg);
        View settingBackBtn = findViewById(R.id.setting_backBtn);
        settingBackBtn.setOnClickListener(this);
        View settingRateBtn = findViewById(R.id.setting_rate_btn);
        settingRateBtn.setOnClickListener(this);
        View settingImgShadeView = findViewById(R.id.setting_img_shadeV);
        settingImgShadeView.setOnClickListener(this);
        localSwitch = (Switch) findViewById(R.id.switch_local_btn);
        localSwitch.setChecked(PrefsHelper.getBoolean("app_setting", "app_setting_image_location", true));
        localSwitch.setOnCheckedChangeListener(this);
        settingRateLayout = (LinearLayout) findViewById(R.id.img_setting_rate);
        settingRateLayout.setOnClickListener(this);
        View settingRateBackBtn = findViewById(R.id.setting_rate_back);
        settingRateBackBtn.setOnClickListener(this);
        rateCtEdit = (EditText) findViewById(R.id.rate_CT);
        // Each rate field gets its own MaxValueInputFilter, which applies to whatever the user
        // types there.
        rateCtEdit.setFilters(new InputFilter[]{new MaxValueInputFilter()});
        rateMrEdit = (EditText) findViewById(R.id.rate_MR);
        rateMrEdit.setFilters(new InputFilter[]{new MaxValueInputFilter()});
        ratePtEdit = (EditText) findViewById(R.id.rate_PT);
        ratePtEdit.setFilters(new InputFilter[]{new MaxValueInputFilter()});
        rateNmEdit = (EditText) findViewById(R.id.rate_NM);
        rateNmEdit.setFilters(new InputFilter[]{new MaxValueInputFilter()});
        rateRfEdit = (EditText) findViewById(R.id.rate_RF);
        rateRfEdit.setFilters(new InputFilter[]{new MaxValueInputFilter()});
        UserInfoBean userInfo = UserShared.getUserInfo(this);
        // Loads the authorized API list before applyUserHabit queries AuthorizedApiCache for
        // download rights.
        AuthorizedApiCache.loadAuthorizedApis(userInfo.getAuthorizeFuncs());
        String habit = userInfo.getHabit();
        // Only fields with a saved value for their modality are filled; the others keep whatever
        // the layout shows.
        if (!TextUtils.isEmpty(habit)) {
            try {
                JSONObject habitInfo = new JSONObject(habit);
                JSONObject viewer = habitInfo.optJSONObject("viewer");
                if (viewer != null) {
                    JSONObject viewerInfo = viewer.optJSONObject("fps");
                    if (viewerInfo != null) {
                        if (!TextUtils.isEmpty(viewerInfo.optString("CT"))) {
                            rateCtEdit.setText(viewerInfo.optString("CT"));
                        }
                        if (!TextUtils.isEmpty(viewerInfo.optString("MR"))) {
                            rateMrEdit.setText(viewerInfo.optString("MR"));
                        }
                        if (!TextUtils.isEmpty(viewerInfo.optString("PT"))) {
                            ratePtEdit.setText(viewerInfo.optString("PT"));
                        }
                        if (!TextUtils.isEmpty(viewerInfo.optString("NM"))) {
                            rateNmEdit.setText(viewerInfo.optString("NM"));
                        }
                        if (!TextUtils.isEmpty(viewerInfo.optString("RF"))) {
                            rateRfEdit.setText(viewerInfo.optString("RF"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the entry at PlayState.index and queues background downloads for the rest.
     * PlayState.index must be inside the list, or get throws. When the current file is already on
     * disk, loadImage returns true and downloadSeries counts it straight away, with the activity
     * as the completion callback.
     */
    private void updateImageList(final List<ImageListResponse.ImageListEntity> imageList) {
        // maxIndex is the last valid position: a list of 25 gives 24, and the seek bar runs from 0
        // to 24.
        PlayState.maxIndex = imageList.size() - 1;
        // 设置滑动条的最大值
        photoSeekBar.setMax(PlayState.maxIndex);
        photoSeekBar.setProgress(PlayState.index);
        LogUtils.debug(TAG, "------------------99999" + PlayState.index);

        ImageListResponse.ImageListEntity item = imageList.get(PlayState.index);
        if (loadImage(item)) {
            downloadSeries(seriesStatistics, seriesUuid, item.getRawKey(), seriesEntity, seriesHandler, this);
        }

        int size = imageList.size();

        final String domain = seriesEntity.getDownloadDomain();
        final String replaceStr = seriesEntity.getUrlReplaceStr();

        // Starts at position 1. Each entry with a result that the series statistics don't yet
        // count as downloaded becomes an idle task, and its completion goes to DownloadCallback.
        // Nothing is queued here when the series has no statistics entry.
        for (int i = 1; i < size; i++) {
            ImageListResponse.ImageListEntity image = imageList.get(i);
            ImageListResponse.ImageListEntity.ImageResultBean result = image.getImageResult();
            String rawKey = image.getRawKey();
            SeriesStatistic statistic = seriesStatistics.get(seriesUuid);
            if (result != null && statistic != null && !statistic.isDownloaded(rawKey)) {
                String dicom = result.getDicom();
                // For JPEG modalities the preview URL is passed too and the task is flagged as
                // prefetch. Otherwise no preview URL is given.
                boolean xJpeg = seriesEntity != null && ModalityUtils.isJpegModality(seriesEntity.getModality());
                String previewFile = xJpeg ? result.getJpeg() : null;
                DownloadTask task =
                        new DownloadTask(dicom, previewFile, domain, replaceStr, qrEntity, rawKey,
                                hospitalCode, studyUuid, image.getImageUuid(), seriesUuid, seriesId,
                                grpcAddressHost, downloadCallback, true);
                task.setPrefetch(xJpeg);
                DownloadManager.getInstance().addIdleTask(task);
            }
        }
    }

    private boolean isNullOrEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * Prepares this instance for a new intent. It resets pending downloads, popups, retry counts,
     * the shown list, toolbar and viewer state, cached windows, KO count and mode, the window
     * markers and the play index, and the next decode will read the drawing cache again.
     * responseImageList, imageListCache, seriesStatistics, koJsonList and seriesIconKeys are left
     * as they are.
     */
    void resetState() {
        DownloadManager.getInstance().clearQueues();
        dismissPopups();
        retryCounts.clear();
        imageList.clear();
        dcmController.resetState();
        dcmController.resetAll();
        dcmController.updateFlipButtonState();
        dcmController.resetView(true);
        dcmViewer.resetView();
        ImageHelper.windowCache.clear();
        koCount = 0;
        windowWidth = 0.0;
        windowCenter = Double.MAX_VALUE;
        PlayState.index = 0;
        PlayState.maxIndex = 0;
        koOnlyMode = false;
        photoSeekBar.setProgress(0);
        // The localizer switch value is taken as it is; onDicomLoaded turns it off again for
        // non-axial images.
        localizerEnabled = localSwitch.isChecked();
        PlayState.needReadDrawCache = true;
        mprAvailable = false;
    }

    /**
     * Marks the localizer as wanted even when the switch is off, so turning the switch on later
     * can show it. It appears only when the switch allows it, location data exists and the
     * referenced file loads. The localizer is then synced to the main viewer's decoder.
     */
    public void showLocalizer() {
        localizerVisible = true;
        if (localizerEnabled) {
            LocationImageUpdate update = locationUpdate;
            if (update != null) {
                String imageKey = update.getImageKey();
                String seriesUuid = locationUpdate.getSeriesUuid();
                // 加载定位像
                boolean found = localizerViewer.loadDicom(seriesUuid, imageKey);
                LogUtils.debug(TAG, "showLocalizer:" + found);
                if (found) {
                    localizerViewer.syncLocalizer(dcmViewer.getDicomDecoder());
                    localizerParent.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Saves the switch value and recomputes localizerEnabled as axial and checked; with a single
     * &, both sides are evaluated. The views change only after showLocalizer has marked the
     * localizer wanted. Turning the switch on reloads the location image and syncs it, and turning
     * it off hides both the localizer and its open button.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.switch_local_btn) {
            PrefsHelper.put("app_setting", "app_setting_image_location", isChecked);
            localizerEnabled = ImageTypeUtils.isAxial(dcmViewer.getImageInfo()) & isChecked;
            if (localizerVisible) {
                if (localizerEnabled) {
                    if (locationUpdate != null) {
                        localizerParent.setVisibility(View.VISIBLE);
                        localizerOpenButton.setVisibility(View.GONE);
                        String imageKey = locationUpdate.getImageKey();
                        String seriesUuid = locationUpdate.getSeriesUuid();
                        localizerViewer.loadDicom(seriesUuid, imageKey);
                        localizerViewer.syncLocalizer(dcmViewer.getDicomDecoder());
                    }
                } else {
                    localizerParent.setVisibility(View.GONE);
                    localizerOpenButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Every click starts with shared cleanup. Any button other than mark closes the popups, moving
     * away from the mark button resets the drawing tools, and any button other than the magnifier
     * hides it and leaves magnifier mode. Then the id selects one action, and lastClickedId is
     * updated at the end.
     */
    @Override
    public void onClick(final View view) {
        final int id = view.getId();

        if (id != R.id.mark_btn) {
            dismissPopups();
        }
        // Example: a click on mark_btn followed by a click on window_btn resets the drawing tools
        // before window mode starts.
        if (id != R.id.mark_btn && lastClickedId == R.id.mark_btn) {
            resetDrawTools();
        }
        if (id != R.id.bt_magnifier) {
            magnifierView.setVisibility(View.INVISIBLE);
            // 131072：放大镜模式，262144：浏览模式
            if (GestureConfig.toolMode == PhotoViewState.MODE_MAGNIFIER) {
                setToolMode(PhotoViewState.MODE_BROWSE);
            }
            dcmController.refreshButtons();
            dcmController.updateFlipButtonState();
        }

        if (id == R.id.back_btn) {
            onBackPressed();
        } else if (id == R.id.mark_btn) {
            showMarkTool();
            setToolMode(PhotoViewState.MODE_BROWSE);
            dcmController.highlightButton(id);
        } else if (id == R.id.window_btn) {
            setToolMode(PhotoViewState.MODE_WINDOW);
            dcmController.highlightButton(id);
        } else if (id == R.id.preset_btn && !ImageToolbar.isPlaying()) {
            showPresetPopup();
            setToolMode(PhotoViewState.MODE_BROWSE);
            dcmController.highlightButton(id);
        } else if (id == R.id.rotate_btn) {
            showRotatePopup();
            setToolMode(PhotoViewState.MODE_BROWSE);
            dcmController.highlightButton(id);
        } else if (view.getId() == R.id.show_image_play) {
            // The seek bar is locked during playback and unlocked again by stop, onPause and cache
            // clearing.
            photoSeekBar.setNoScroll(true);
            dcmController.startAutoPlay(autoPlayTask);
        } else if (view.getId() == R.id.show_image_stop) {
            photoSeekBar.setNoScroll(false);
            dcmController.pauseAutoPlay(autoPlayTask);
        } else if (id == R.id.reset_btn) {
            dcmController.resetView(true);
            dcmController.resetState();
            dcmController.highlightButton(id);
        } else if (id == R.id.photo_pre) {
            dcmController.resetView(false);
            dcmController.previousImage();
        } else if (id == R.id.photo_next) {
            dcmController.resetView(false);
            dcmController.nextImage();
        } else if (id == R.id.fab_ai_result) {
            // While KO-only mode is on, the AI dialog opens only after a confirmation. Confirming
            // turns the mode off through onToggle, which reloads the full list, and then shows the
            // AI dialog; cancelling does nothing.
            if (koOnlyMode) {
                // 冲突提示
                if (koConflictDialog == null) {
                    String message = getResources().getString(R.string.ai_ko_conflict_warning);
                    String sure = getResources().getString(R.string.sure);
                    String cancel = getResources().getString(R.string.cancel);
                    koConflictDialog = new ConfirmDialog2(this, null, message, sure, cancel);
                    koConflictDialog.setCallback(new DialogCallback() {
                        @Override
                        public void selectCancel() {

                        }

                        @Override
                        public void selectSure() {
                            // The dialog is shown only while KO-only is on, so this toggle turns
                            // it off.
                            koOnlyMode = !koOnlyMode;
                            onToggle(koOnlyMode);
                            showAiDialog();
                        }
                    });
                }
                koConflictDialog.show();
            } else {
                showAiDialog();
            }
        } else if (id == R.id.bt_setting) {
            settingBackground.setVisibility(View.VISIBLE);
            dcmController.highlightButton(id);
        } else if (id == R.id.setting_backBtn) {
            settingBackground.setVisibility(View.GONE);
        } else if (id == R.id.setting_img_shadeV) {
            // A tap on the shade closes the settings only while the rate panel is hidden.
            if (settingRateLayout.getVisibility() == View.GONE) {
                settingBackground.setVisibility(View.GONE);
            }
        } else if (id == R.id.setting_rate_btn) {
            settingRateLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.img_setting_rate) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);//强制隐藏键盘
        } else if (id == R.id.setting_rate_back) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);//强制隐藏键盘
            /**
             * 保存用户习惯
             */
            JSONObject rate = new JSONObject();
            if (!TextUtils.isEmpty(rateCtEdit.getText().toString())) {
                try {
                    rate.put("CT", rateCtEdit.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(rateMrEdit.getText().toString())) {
                try {
                    rate.put("MR", rateMrEdit.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(ratePtEdit.getText().toString())) {
                try {
                    rate.put("PT", ratePtEdit.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(rateNmEdit.getText().toString())) {
                try {
                    rate.put("NM", rateNmEdit.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(rateRfEdit.getText().toString())) {
                try {
                    rate.put("RF", rateRfEdit.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            UserInfoBean userInfo = UserShared.getUserInfo(this);
            String habit = userInfo.getHabit();
            // Local user info is rewritten, starting from an empty habit when there is none; the
            // server call below sends the habit the user info then holds.
            {
                try {
                    JSONObject habitInfo = new JSONObject(TextUtils.isEmpty(habit) ? "{}" : habit);
                    JSONObject viewer = habitInfo.optJSONObject("viewer");
                    if (viewer != null) {
                        viewer.put("fps", rate);
                        habitInfo.put("viewer", viewer);
                    } else {
                        JSONObject viewerInfo = new JSONObject();
                        viewerInfo.put("fps", rate);
                        habitInfo.put("viewer", viewerInfo);
                    }
                    userInfo.setHabit(habitInfo.toString());
                    UserShared.saveUserInfo(this, userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Sends the habit now held in the local user info. If the JSON update above failed,
            // that is the unchanged old habit.
            presenter.saveUserHabit(userInfo.getHabit());
            settingRateLayout.setVisibility(View.GONE);
        } else if (id == R.id.bt_auto_play) {
            // A new auto-play popup is built on each click, centred and placed 52 dp from the top.
            // A click inside it closes it.
            ImageAutoPlayView mImageAutoPlayView = new ImageAutoPlayView(this);
            mImageAutoPlayView.syncProgress();

            final PopupHelper popup = new PopupHelper(this, mImageAutoPlayView, dcmController.getAutoPlayButton());
            popup.setDismissListener(new PopupHelper.DismissListener() {
                @Override
                public void onDismiss2(PopupHelper popupHelper) {
                    dcmController.refreshButtons();
                }
            });
            popup.setBackgroundColor(0);
            popup.showAt(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dpToPx(52.0F));
            mImageAutoPlayView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            dcmController.highlightButton(id);
        } else if (id == R.id.bt_localizer_close) {
            localizerParent.setVisibility(View.GONE);
            localizerOpenButton.setVisibility(View.VISIBLE);
        } else if (id == R.id.bt_localizer_open) {
            localizerParent.setVisibility(View.VISIBLE);
            localizerOpenButton.setVisibility(View.GONE);
        } else if (id == R.id.bt_original_size) {
            // Scaling to device size is skipped when the screen width is reported as 0.
            if (DensityUtils.getScreenWidth() != 0) {
                dcmViewer.updateScaleFromDevice();
            }
        } else if (id == R.id.bt_magnifier) {
            // Toggles the magnifier. The shared cleanup skips the magnifier button, so only a
            // second click on it turns the mode off here.
            if (GestureConfig.toolMode != PhotoViewState.MODE_MAGNIFIER) {
                dcmController.highlightButton(id);
                setToolMode(PhotoViewState.MODE_MAGNIFIER);
            } else {
                setToolMode(PhotoViewState.MODE_BROWSE);
                dcmController.refreshButtons();
            }
            dcmController.updateFlipButtonState();
        } else if (id == R.id.bt_corner_info) {
            cornerInfoVisible = !cornerInfoVisible;
            setCornerInfoVisible(cornerInfoVisible);
        } else if (id == R.id.ll_tool_heart_chest_ratio) {
            // 32：心胸比模式，524288：窗宽窗位模式
            if (GestureConfig.toolMode == PhotoViewState.TOOL_HEART_CHEST) {
                // Turning the heart chest tool off switches to window mode, not browse mode.
                dcmController.refreshButtons();
                setToolMode(PhotoViewState.MODE_WINDOW);
            } else {
                dcmController.highlightButton(id);
                setToolMode(PhotoViewState.TOOL_HEART_CHEST);
            }
        } else if (id == R.id.bt_pr) {
            // Toggles the PR list using the dialog's static showing flag. Opening it refreshes the
            // dialog with the last loaded list and with whether saving is allowed.
            if (PrListDialog.isPrListShowing()) {
                prController.dismiss();
                dcmController.refreshButtons();
            } else {
                prController.updateList(prList, canSavePr);
                dcmController.highlightButton(id);
            }
        } else if (id == R.id.bt_down) {
            // The download form receives a one-study array built from the intent's study data,
            // together with the picked images from koJsonList as a string and their count.
            DownloadFormPopup downloadFormPopup = new DownloadFormPopup(this);
            downloadFormPopup.showAtLocation(imageLayout, Gravity.BOTTOM, 0, 0);
            JSONObject image = new JSONObject();
            try {
                image.put("studyUuid", studyUuid);
                image.put("studyDate", seriesEntity.getStudyTime());
                image.put("studyId", seriesEntity.getStudyId());
                image.put("hospitalCode", hospitalCode);
                image.put("needRestore", false);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            JSONArray studyAry = new JSONArray();
            studyAry.put(image);

            downloadFormPopup.setDownloadParams(hospitalCode, studyAry.toString(), seriesUuid, seriesId, studyUuid, koJsonList.toString(), koJsonList.size());

            downloadFormPopup.setCloseListener(new DownloadFormPopup.OnCloseListener() {
                @Override
                public void onClose() {
                    dcmController.refreshButtons();
                }
            });
            dcmController.highlightButton(id);
        } else if (id == R.id.bt_flip_over) {
            dcmController.highlightButton(id);
            setToolMode(PhotoViewState.MODE_BROWSE);
        } else if (id == R.id.bt_ko) {
            // Toggles the KO popup, which opens with the current KO count and mode; its toggle
            // comes back through onToggle.
            if (KoPopup.isKoShown()) {
                koController.dismiss();
                dcmController.refreshButtons();
            } else {
                koController.show(koCount, koOnlyMode);
                dcmController.highlightButton(id);
            }
        } else if (id == R.id.tv_ko) {
            // Ignored while lockScale is set, which onDecodeFinish treats as playback running. The
            // button stays disabled until onKoChanged re-enables it, so a second tap can't send
            // another request before the answer arrives.
            if (!GestureConfig.lockScale) {
                koButton.setEnabled(false);
                presenter.toggleKo(this.seriesUuid, hospitalCode, seriesId, studyUuid, currentImageUuid);
            }
        } else if (id == R.id.tv_dwn) {
            // Toggles whether the shown image is picked for download; PlayState.index must point
            // inside imageList. Deselecting removes the first entry with this uuid and selecting
            // appends a new one, so the button state and koJsonList change together. onDicomLoaded
            // restores the button state when the image is shown again.
            String uuid = imageList.get(PlayState.index).getImageUuid();
            // 已选中则取消选择，否则选中并加入下载列表
            if (downloadButton.isSelected()) {
                downloadButton.setBackground(this.getDrawable(R.drawable.bg_bt_ko_notko));
                downloadButton.setTextColor(getResources().getColor(R.color.ko_bg_not_ko));
                downloadButton.setSelected(false);
                for (int i = 0; i < koJsonList.size(); i++) {
                    JSONObject objFor = (JSONObject) koJsonList.get(i);
                    try {
                        if (uuid.equals(objFor.getString("imageUuid"))) {
                            koJsonList.remove(i);
                            break;
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            } else {
                downloadButton.setBackground(this.getDrawable(R.drawable.bg_bt_ko_isko));
                downloadButton.setTextColor(getResources().getColor(R.color.ko_bg_isko));
                downloadButton.setSelected(true);
                JSONObject object = new JSONObject();
                try {
                    object.put("studyUuid", studyUuid);
                    object.put("studyId", seriesEntity.getStudyId());
                    object.put("seriesId", seriesId);
                    object.put("seriesUuid", seriesUuid);
                    object.put("imageUuid", uuid);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                koJsonList.add(object);
            }
            LogUtils.debug(TAG, "----------000000000000-------------" + koJsonList);
        } else if (id == R.id.iv_open_image_list_drawer) {
            drawerLayout.openDrawer(GravityCompat.END);
        } else if (id == R.id.ll_close_image_series) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else if (id == R.id.bt_mpr) {
            // A series without statistics counts as 0 images. From 300 images upward, MPRActivity
            // opens only after a confirmation. Both paths pass the folder where loadImage keeps
            // the series' .dcm files.
            SeriesStatistic seriesStatistic = seriesStatistics.get(seriesUuid);
            int imageCount;
            if (seriesStatistic != null) {
                imageCount = seriesStatistic.getTotalCount();
            } else {
                imageCount = 0;
            }

            if (imageCount >= 300) {
                if (tooManyImagesDialog == null) {
                    String message = getResources().getString(R.string.too_many_images_warning);
                    String cancel = getResources().getString(R.string.cancel);
                    String sure = getResources().getString(R.string.continue_str);
                    tooManyImagesDialog = new ConfirmDialog2(this, null, message, sure, cancel);
                    tooManyImagesDialog.setCallback(new DialogCallback() {
                        @Override
                        public void selectCancel() {

                        }

                        @Override
                        public void selectSure() {
                            String imageDir = StorageDirs.imageDir + seriesUuid;
                            MPRActivity.startMySelf(ImageActivity.this, imageDir);
                        }
                    });
                }
                if (!tooManyImagesDialog.isShowing()) {
                    tooManyImagesDialog.show();
                }
            } else {
                MPRActivity.startMySelf(this, StorageDirs.imageDir + seriesUuid);
            }
        }
        // Example: the clicks mark, mark, window leave -1 after the second mark, so the window
        // click doesn't reset the drawing tools, whereas mark then window does.
        if (lastClickedId == R.id.mark_btn) {
            lastClickedId = -1;
        } else {
            lastClickedId = id;
        }
    }

    /**
     * Fullscreen is set before the layout is inflated, and the order after that matters. initView
     * must find the views before the presenter and initData use them, and the download manager is
     * started before initData queues tasks. applyUserHabit needs the seriesEntity and hospitalCode
     * that initData reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_image_layout);
        // Registers for ImageJumpEvent, StringEvent and LocationImageUpdate; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        initView();
        presenter = new ImagePresenter(this);
        DownloadManager.getInstance().start();
        initData(getIntent());

        applyUserHabit();
    }

    /**
     * saveDrawCache runs before releaseResources, which empties imageList. The window cache and
     * the download manager are cleared here. Pending progress messages are removed, so
     * SeriesHandler gets no further progress messages from them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        saveDrawCache();
        releaseResources();
        ImageHelper.windowCache.clear();
        DownloadManager.getInstance().destroy();
        if (seriesHandler != null) {
            seriesHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Jumps to the posted index through the toolbar, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageJumpEvent event) {
        int jumpIndex = event.getIndex();
        dcmController.setPhotoIndex(jumpIndex);
    }

    /**
     * Reuses this instance for the series in the new intent. The old series' state is reset first,
     * so initData starts from index 0 with empty queues.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug(TAG, "onNewIntent");
        resetState();
        initData(intent);
    }

    /**
     * Playback stops whenever the activity leaves the foreground, and the seek bar is unlocked.
     */
    @Override
    protected void onPause() {
        super.onPause();
        photoSeekBar.setNoScroll(false);
        dcmController.pauseAutoPlay(autoPlayTask);
    }

    /**
     * Every index change ends here, including setProgress calls from onScroll. For the photo bar,
     * PlayState.index is set and the entry is loaded when the index is within 0 to maxIndex and
     * imageList is long enough. For the speed bar, fps and the frame interval are set.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.photo_seekBar) {
            dcmController.clearNoteFocus();
            PlayState.index = progress;
            LogUtils.debug(TAG, "onProgressChanged fromUser?" + fromUser + " DcmConfig.index:" + PlayState.index);
            if (0 <= PlayState.index && PlayState.index <= PlayState.maxIndex) {
                int index = PlayState.index;
                if (imageList != null && imageList.size() > index) {
                    loadImage(imageList.get(index));
                }
            }

            // 循环播放到最后一张的时候，直接回到第一张
            if (PlayState.index == PlayState.maxIndex && ImageToolbar.isPlaying() && PlayState.maxIndex > 1) {
                // At the last image during playback (maxIndex above 1), the index becomes -1 so
                // that the next advance by one lands on the first image.
                PlayState.index = -1;
            }
        } else if (seekBar.getId() == R.id.speed_seekBar) {
            PlayState.fps = progress + 1;
            // Integer division: progress 9 gives 10 fps and 100 ms, and progress 29 gives 30 fps
            // and 33 ms.
            PlayState.frameInterval = 1000 / PlayState.fps;
            showSpeedText.setText(PlayState.fps + " FPS");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (toolLayout != null) toolLayout.setEnabled(true);
        // The MPR button stays disabled until onDecodeFinish marks MPR available. After that it is
        // enabled only when every image of the series is counted as downloaded, for example 120 of
        // 120.
        if (mprAvailable) {
            SeriesStatistic statistic = seriesStatistics.get(seriesUuid);
            if (statistic != null) {
                if (statistic.getTotalCount() == statistic.getDownloadCount()) {
                    mprButton.setEnabled(true);
                } else {
                    mprButton.setEnabled(false);
                }
            }
        } else {
            mprButton.setEnabled(false);
        }
    }

    /**
     * In window mode, drag distance becomes window width and centre. In browse mode, vertical drag
     * becomes an image change. The event is always consumed.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        int mode = GestureConfig.toolMode;
        // 如果是WWC工具,处理相关操作
        if (mode == PhotoViewState.MODE_WINDOW) {
            // Any manual window change clears the selected preset.
            PresetPopupWindow.selectedIndex = -1;
            // Rescale factor: the image's pixel value range per screen pixel, or 1 when that range
            // is not positive. For example, values 0 to 4095 on a 2048 px tall screen give about
            // 2. Then a distanceX of 10 changes the width by about 20, and a distanceY of 10 moves
            // the centre by about 20.
            double rescaleSlope = (dcmViewer.getImageInfo().getsLargestImgPixValue() - dcmViewer.getImageInfo().getsSmallestImgPixValue())
                    / DensityUtils.getScreenHeight();
            if (rescaleSlope <= 0.0) {
                rescaleSlope = 1.0;
            }

            double winCenter = dcmViewer.getCurrentWindowCenter();
            double winWidth = dcmViewer.getCurrentWindowWidth() + distanceX * rescaleSlope;
            // The width never drops below 1.
            if (winWidth < 1.0) {
                winWidth = 1.0;
            }
            windowCenter = winCenter + distanceY * rescaleSlope;
            windowWidth = winWidth;

            dcmViewer.applyWindow(winWidth, windowCenter, dcmViewer.isInvert(), false);
            // The shown image's cached window is updated too, truncated to int. onDicomLoaded
            // reapplies it when the image is loaded again, and buildPrJson writes it out.
            WindowWidthAndCenter windowInfo = ImageHelper.windowCache.get(dcmViewer.getImageInfo().getImageUuid());
            if (windowInfo != null) {
                windowInfo.setWindowCenter((int) this.windowCenter);
                windowInfo.setWindowWidth((int) this.windowWidth);
            }
        } else if (mode == PhotoViewState.MODE_BROWSE && e1 != null && e2 != null) {
            // e1 is the gesture's down event, so a new Y means a new scroll has begun and the
            // start index is taken again.
            float currentY = e1.getY();
            if (lastTouchY != currentY) {
                scrollStartIndex = PlayState.index;
                lastTouchY = currentY;
            }
            // 切图
            int screenHeight = DensityUtils.getScreenHeight();
            if (screenHeight != 0 && !GestureConfig.lockScale) {
                // A drag over the full screen height moves 40 images, and the quotient is
                // truncated toward zero. The result wraps around the list. With maxIndex 9, start
                // 8 and a downward drag of a tenth of the screen, change is 4 and the index
                // becomes 12 % 10 = 2. With start 1 and the same drag upward, the result is -3,
                // which Java's remainder keeps negative, so 10 is added to reach 7.
                int change = (int) ((e2.getY() - lastTouchY) * 40.0F / screenHeight);
                int totalIndex = PlayState.maxIndex;
                if (totalIndex == 0) return true;
                int newIndex = (scrollStartIndex + change) % (totalIndex + 1);
                if (newIndex < 0) {
                    PlayState.index = newIndex + (totalIndex + 1);
                } else {
                    PlayState.index = newIndex;
                }
                LogUtils.debug(TAG, "onScroll DcmConfig.index:" + PlayState.index);
                // Setting the bar's progress is what loads the image, through onProgressChanged.
                photoSeekBar.setProgress(PlayState.index);
            }
        }
        return true;
    }

    /**
     * Runs when the user releases a seek bar. For the photo bar, it loads the chosen image and, if
     * the series is not complete, queues the missing images after it as idle tasks.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // lockScale is cleared for either seek bar, not only the photo bar.
        GestureConfig.lockScale = false;
        if (seekBar.getId() == findViewById(R.id.photo_seekBar).getId()) {
            dcmController.clearNoteFocus();
            LogUtils.debug(TAG, "onStopTrackingTouch DcmConfig.index:" + PlayState.index);
            int progress = seekBar.getProgress();
            PlayState.index = progress;
            if (progress >= 0 && progress <= PlayState.maxIndex) {
                loadImage(imageList.get(PlayState.index));
            }

            // 循环播放到最后一张的时候，直接回到第一张
            if (PlayState.index == PlayState.maxIndex && ImageToolbar.isPlaying()) {
                PlayState.index = -1;
            }

            int size = imageList.size();
            SeriesStatistic statistic = seriesStatistics.get(seriesUuid);

            if (statistic == null || statistic.getDownloadCount() < statistic.getTotalCount()) {
                final String domain = seriesEntity.getDownloadDomain();
                final String replaceStr = seriesEntity.getUrlReplaceStr();

                // Walks from the last image down to index + 2, skipping entries without a result
                // or already counted. So the image closest to the new position is the last one
                // added through addFirstIdleTask. Position index + 1 and earlier images are not
                // queued here.
                for (int i = size - 1; i > PlayState.index + 1; i--) {
                    ImageListResponse.ImageListEntity item = imageList.get(i);
                    if (item == null) continue;
                    ImageListResponse.ImageListEntity.ImageResultBean result = item.getImageResult();
                    if (result == null) continue;
                    String rawKey = item.getRawKey();
                    if (statistic != null && statistic.isDownloaded(rawKey)) continue;
                    String dicom = result.getDicom();
                    boolean xJpeg = seriesEntity != null && ModalityUtils.isJpegModality(seriesEntity.getModality());
                    String previewImage = xJpeg ? result.getJpeg() : null;
                    DownloadTask downloadTask =
                            new DownloadTask(dicom, previewImage, domain, replaceStr, qrEntity, rawKey,
                                    hospitalCode, studyUuid, item.getImageUuid(), seriesUuid, seriesId,
                                    grpcAddressHost, downloadCallback, true);
                    downloadTask.setPrefetch(xJpeg);
                    DownloadManager.getInstance().addFirstIdleTask(downloadTask);
                }
            }
        }
    }

    @Override
    public void onSaveHabitSuccess() {
        LogUtils.debug(TAG, "------- saveUserHabitSuccess ------------");
    }

    /**
     * Runs after each decode. It hides the progress bar and wires the navigation and play buttons.
     * Toolbar buttons are enabled only when playback is not running, so during playback they stay
     * as they are.
     */
    public void showImageControls() {
        loadingProgress.setVisibility(View.GONE);
        findViewById(R.id.photo_pre).setOnClickListener(this);
        findViewById(R.id.photo_next).setOnClickListener(this);
        if (!ImageToolbar.isPlaying()) {
            dcmController.setButtonsEnabled(true);
        }
        findViewById(R.id.show_image_play).setOnClickListener(this);
        findViewById(R.id.show_image_stop).setOnClickListener(this);
        findViewById(R.id.show_image_stop).setOnClickListener(this);
        showImagePlayButton.setOnClickListener(this);
    }

    /**
     * Shows the JPEG preview bytes delivered by onData; null input is ignored.
     */
    private void showImage(byte[] bs) {
        if (bs == null) return;
        previewBitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length);
        dcmViewer.setImageBitmap(previewBitmap);
    }

    /**
     * INVISIBLE keeps each text's layout space, so toggling doesn't move the other views.
     */
    private void setCornerInfoVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        topLeftText.setVisibility(visibility);
        topRightText.setVisibility(visibility);
        topRightTwoText.setVisibility(visibility);
        bottomLeftText.setVisibility(visibility);
        bottomLeftTwoText.setVisibility(visibility);
        bottomRightText.setVisibility(visibility);
    }

    /**
     * Stores a window for later images. onDicomLoaded uses it only for unsupported modalities, and
     * only when both values differ from their unset markers.
     */
    public void setWindowRange(int windowWidth, int windowCenter) {
        this.windowCenter = windowCenter;
        this.windowWidth = windowWidth;
    }

    /**
     * Rebuilds imageList in place from responseImageList, keeping all entries or only the KO ones;
     * showImageList must already have set responseImageList. With no KO images at all, KO-only is
     * switched off whatever koOnly says. The bottom menu is hidden for a single image, and an
     * empty result leaves the viewer unchanged.
     */
    public void refreshImageList(boolean koOnly) {
        if (koCount == 0) {
            koOnlyMode = false;
            koOnly = false;
        }
        if (koOnly) {
            imageList.clear();
            for (ImageListResponse.ImageListEntity entity : responseImageList) {
                if (entity.isKO()) {
                    imageList.add(entity);
                }
            }
        } else {
            imageList.clear();
            imageList.addAll(responseImageList);
        }
        if (imageList != null && imageList.size() != 0) {
            if (imageList.size() == 1) {
                bottomMenuList.setVisibility(View.GONE);
            } else {
                bottomMenuList.setVisibility(View.VISIBLE);
            }
            // Reloads the entry at PlayState.index of the new list and queues downloads again. The
            // index is not reset, so it must still fall inside the filtered list.
            updateImageList(imageList);
        }
    }

    /**
     * Retries the image-list request for the series in requestKey, counting failures by message
     * text. The first three failures with a given message retry, and the fourth stops. requestKey
     * is a series uuid; its series id is looked up in the study entity, falling back to the
     * current seriesId when no series matches.
     */
    @Override
    public void showImageError(String requestKey, String message) {
        LogUtils.debug(TAG, "getImageUrlsError :" + message);
        Integer retryCount = retryCounts.get(message);
        Integer newCount = (retryCount == null ? 0 : retryCount) + 1;
        retryCounts.put(message, newCount);
        if (newCount <= 3) {
            LogUtils.debug(TAG, "getImageUrlsError  getImageUrls");
            String requestSeriesId = seriesId;
            for (SeriesEntity.ImageSeriesBean bean : seriesEntity.getImageSeries()) {
                if (requestKey.equals(bean.getSeriesUuid())) requestSeriesId = bean.getSeriesId();
            }
            presenter.getImageList(qrEntity, hospitalCode, studyUuid, requestSeriesId, requestKey);
        }
    }

    /**
     * Each rotation or flip updates the orientation. Then the heart chest overlay is turned off
     * and redrawn unless that tool is the active mode, and the flip buttons are refreshed.
     */
    @Override
    public void onRotateSelected(int viewId) {
        if (viewId == R.id.rotate_right) {
            dcmController.rotateRight();
            updateOrientation();
        } else if (viewId == R.id.rotate_left) {
            dcmController.rotateLeft();
            updateOrientation();
        } else if (viewId == R.id.horizontal_layout) {
            dcmViewer.flipHorizontal();
            updateOrientation();
        } else if (viewId == R.id.vertical_layout) {
            dcmViewer.flipVertical();
            updateOrientation();
        }
        // 翻转或旋转的时候，关闭心胸比工具
        if (GestureConfig.toolMode != PhotoViewState.TOOL_HEART_CHEST && HeartChestRatioTool.isEnabled()) {
            HeartChestRatioTool.setEnabled(false);
            dcmViewer.invalidate();
        }
        dcmController.updateFlipButtonState();
    }

    /**
     * Any bit in the low 16 bits turns labels and shapes on. Mode 32 has such a bit, while 131072,
     * 262144 and 524288 have none there, so those modes leave the setting unchanged.
     */
    public void setToolMode(int mode) {
        if ((0xFFFF & mode) != 0)
            dcmViewer.setShowLabelAndShape(true);
        GestureConfig.toolMode = mode;
    }

    /**
     * Runs after the decoder finishes. Without corner info it returns early, leaving the progress
     * bar and controls unchanged. Otherwise it refreshes the KO button and corner texts, re-checks
     * MPR availability, stores the shown window under the image uuid, rebinds scale listeners,
     * enables controls, schedules the next frame during playback and finally reads the drawing
     * cache if due.
     */
    @Override
    public void onDecodeFinish() {
        // 当前显示图像的cornerInfo
        CornerInfoBean cornerInfo = dcmViewer.getDicomDecoder().getCornerInfo();
        if (cornerInfo == null)
            return;

        updateKoButton();

        showCornerInfo(cornerInfo);

        double winCenter = dcmViewer.getCurrentWindowCenter();
        double winWidth = dcmViewer.getCurrentWindowWidth();
        ImageInfoBean imageInfo = dcmViewer.getImageInfo();

        SeriesStatistic statistic = seriesStatistics.get(seriesUuid);
        if ("CT".equalsIgnoreCase(cornerInfo.getModality())
                && !mprAvailable && statistic != null) {
            // Evaluated on each CT decode while still false, and once true it stays true until
            // resetState. It needs more than 10 images, an axial image and Android N or later. For
            // example, 120 images with 80 downloaded make it available, but the button stays off
            // until the counts match.
            mprAvailable = statistic.getTotalCount() > 10
                    && ImageTypeUtils.isAxial(dcmViewer.getImageInfo())
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
            // == binds tighter than &, so this means available and fully downloaded.
            mprButton.setEnabled(mprAvailable & statistic.getTotalCount() == statistic.getDownloadCount());
        }

        String imageUuid = imageInfo.getImageUuid();
        // The uuid here was set on the image info by onDicomLoaded. A missing entry, such as one
        // cleared by resetState, is created, and invert is not written here.
        WindowWidthAndCenter windows = ImageHelper.windowCache.get(imageUuid);
        if (windows == null) {
            windows = new WindowWidthAndCenter();
            ImageHelper.windowCache.put(imageUuid, windows);
        }
        // Writes the shown image's window into the imageUuid entry.
        windows.setWindowCenter((int) winCenter);
        windows.setWindowWidth((int) winWidth);

        bottomLeftTwoText.setText(formatWindow(winCenter, winWidth));

        dcmController.resetView(false);

        dcmController.bindScaleListeners(this);
        showImageControls();

        if (GestureConfig.lockScale) {
            // While lockScale is set, each decoded frame schedules the next, so playback advances
            // only after the previous image has decoded.
            autoPlayTask.scheduleNext(PlayController.MSG_PLAY_NEXT);
        }

        readDrawCache();
    }

    /**
     * The KO button stays off until updateKoButton runs after the decode.
     */
    @Override
    public void onDecodeStart() {
        loadingProgress.setVisibility(View.VISIBLE);
        koButton.setEnabled(false);
    }

    /**
     * Any StringEvent just forces a redraw of the image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringEvent messageEvent) {
        if (dcmViewer != null) {
            dcmViewer.invalidate();
        }
    }

    /**
     * Static, so the static DownloadCallback can call it without holding the activity. It counts
     * rawKey as downloaded for the series, creating the statistics entry under a lock on the map
     * when needed, with the total taken from the series' image count. It returns the count after
     * marking. When the count equals the total, callback.onPathReady runs. Otherwise a progress
     * message with the series uuid goes to the handler, at most one per 50 ms across all series.
     */
    private static int downloadSeries(Map<String, SeriesStatistic> statsMap, String seriesUuid, String rawKey, SeriesEntity seriesEntity, Handler handler, PathCallback callback) {
        // An empty uuid counts nothing and returns 0.
        if (TextUtils.isEmpty(seriesUuid)) {
            return 0;
        }

        SeriesStatistic statistic = statsMap.get(seriesUuid);
        // double check
        if (statistic == null) {
            // Checked again inside the lock, so two callers can't both create an entry and have
            // one replace the other's counts.
            synchronized (statsMap) {
                if ((statistic = statsMap.get(seriesUuid)) == null) {
                    statistic = new SeriesStatistic();

                    List<SeriesEntity.ImageSeriesBean> imageSeries = seriesEntity.getImageSeries();
                    for (SeriesEntity.ImageSeriesBean series : imageSeries) {
                        if (seriesUuid.equals(series.getSeriesUuid())) {
                            String imageCount = series.getImageCount();
                            // An empty image count, or a uuid not found in the study, leaves the
                            // total at 0. markDownloaded returns at least 1, so such a series
                            // never reports complete.
                            statistic.setTotalCount(imageCount.equalsIgnoreCase("") ? 0 : Integer.parseInt(imageCount));
                            break;
                        }
                    }

                    statsMap.put(seriesUuid, statistic);
                }
            }
        }

        // Duplicates are not counted. With a total of 3, the keys a, b, a, c give 1, 2, 2, 3, and
        // only c reaches onPathReady. Once the series is complete, a repeated key returns the
        // total again and calls onPathReady again, which ignores the same series.
        int saved = statistic.markDownloaded(rawKey);
        int total = statistic.getTotalCount();
        LogUtils.debug(TAG, "downloadSeriesUuid :" + seriesUuid + "total [" + total + "]download [" + saved + "]");
        if (statistic.getTotalCount() == saved) {
            callback.onPathReady(seriesUuid);
        } else {
            long triggerTime = System.currentTimeMillis();
            // 进度通知至少间隔50毫秒
            if (triggerTime - lastDownloadNotifyTime > 50L) {
                Message msg = handler.obtainMessage(257);
                msg.obj = seriesUuid;
                handler.sendMessage(msg);
                lastDownloadNotifyTime = triggerTime;
            }
        }
        return saved;
    }

    /**
     * Reads everything for the series from the intent and starts loading; the study entity extra
     * must be present. It creates statistics for every series, and creates the progress handler
     * and the background callback once per instance. It requests the localizer for CT series
     * without location data, requests icons, loads or fetches the image list, sets up playback and
     * AI, marks the selected series in the drawer and requests the PR list.
     */
    private void initData(Intent intent) {
        if (intent != null) {
            seriesEntity = (SeriesEntity) intent.getSerializableExtra("extra_study_entity");
            studyUuid = seriesEntity.getStudyUuid();
            hospitalCode = seriesEntity.getHospitalCode();
            LogUtils.debug(TAG, "---initData------initData---" + seriesEntity.getStudyId() + "--------" + seriesEntity.getStudyTime());
            seriesId = intent.getStringExtra("extra_series_id");
            seriesUuid = intent.getStringExtra("extra_series_uuid");
            locationUpdate = (LocationImageUpdate) intent.getParcelableExtra("location_data");
            aiData = (AIDataBean) intent.getSerializableExtra("ai_data");
            showNetworkWarning = intent.getBooleanExtra("show_network_warning", false);
            qrEntity = (QrCodeEntity) intent.getSerializableExtra("qr_entity");
            canKo = intent.getBooleanExtra("can_ko", false);
            canSavePr = intent.getBooleanExtra("can_save_pr", false);
            grpcAddressHost = intent.getStringExtra("grpcAddressHost");

            // showAi changes only when AI data is present.
            if (aiData != null) {
                showAi = aiData.isShowAi;
            }

            List<SeriesEntity.ImageSeriesBean> imageSeries = seriesEntity.getImageSeries();
            // Every series with a uuid gets a statistics entry with its total, so progress and
            // completion can be counted for series not yet opened. Existing entries and their
            // counts are kept across intents.
            for (SeriesEntity.ImageSeriesBean imageSeriesBean : imageSeries) {
                String imageSeriesUuid = imageSeriesBean.getSeriesUuid();
                if (TextUtils.isEmpty(imageSeriesUuid)) {
                    continue;
                }
                SeriesStatistic statistic = seriesStatistics.get(imageSeriesUuid);
                // double check
                if (statistic == null) {
                    synchronized (seriesStatistics) {
                        statistic = seriesStatistics.get(imageSeriesUuid);
                        if (statistic == null) {
                            statistic = new SeriesStatistic();
                            String imageCount = imageSeriesBean.getImageCount();
                            statistic.setTotalCount(imageCount.equalsIgnoreCase("") ? 0 : Integer.parseInt(imageCount));
                            seriesStatistics.put(imageSeriesUuid, statistic);
                        }
                    }
                }
            }

            // Both are created once per instance with the first intent's study entity, and later
            // intents reuse them.
            if (seriesHandler == null)
                seriesHandler = new SeriesHandler(imageListAdapter, seriesEntity);
            if (downloadCallback == null) {
                downloadCallback = new DownloadCallback(seriesStatistics, seriesEntity, seriesHandler, this);
            }

            // 无定位像信息，用接口获取定位像
            if (locationUpdate == null && "CT".equalsIgnoreCase(seriesEntity.getModality())) {
                presenter.getLocalizer(seriesEntity, qrEntity);
            }
        }

        // Without KO permission the button loses its background, and updateKoButton won't set one.
        if (!canKo) {
            koButton.setBackground(null);
        }

        if (locationUpdate != null) {
            showLocalizer();
        }
        loadingProgress.setVisibility(View.VISIBLE);
        // Icons are requested only while none has arrived yet; each reply goes to showSeriesIcon.
        if (seriesIconKeys.size() == 0) {
            List<SeriesEntity.ImageSeriesBean> imageSeries = seriesEntity.getImageSeries();
            for (SeriesEntity.ImageSeriesBean imageSeriesBean : imageSeries) {
                if (!TextUtils.isEmpty(imageSeriesBean.getIconKey())) {
                    presenter.getSeriesIcon(qrEntity, imageSeriesBean.getIconKey(), hospitalCode, studyUuid, imageSeriesBean.getSeriesUuid(), imageSeriesBean.getSeriesId());
                }
            }
        }

        // 获取影像列表
        ArrayList<ImageListResponse.ImageListEntity> imageList = imageListCache.get(seriesUuid);
        // Reuses a cached non-empty list for this series. Otherwise it asks the presenter, whose
        // reply comes back through showImageList.
        if (imageList == null || imageList.size() == 0) {
            presenter.getImageList(qrEntity, hospitalCode, studyUuid, seriesId, seriesUuid);
        } else {
            showImageList(imageList, seriesUuid, seriesId);
        }

        autoPlayTask = new PlayController(this);
        if (showAi) {
            aiDialog = new AiResultFragment();
            aiDialog.setAiData(aiData);
            aiResultButton.setVisibility(View.VISIBLE);
            showAiDialog();
        } else {
            aiResultButton.setVisibility(View.GONE);
        }
        if (showNetworkWarning) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.toast_customer_layout, null);
            ToastUtil.Builder builder = new ToastUtil.Builder(this);
            builder.setDuration(2000);
            builder.setGravity(Gravity.TOP);
            builder.setView(itemView);
            builder.show();
        }
        // The drawer marks the opened series and lists all series of the study.
        imageListAdapter.setSelectedUuid(seriesUuid);
        imageListAdapter.setSeries(seriesEntity.getImageSeries());
        presenter.getPrList(seriesUuid, hospitalCode, seriesId);
    }

    /**
     * Location data that arrives later replaces the current value and shows the localizer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationImageUpdate update) {
        LogUtils.debug(TAG, "locationImageUpdate");
        locationUpdate = update;
        showLocalizer();
    }

    @Override
    public void onDismiss() {
        dcmController.refreshButtons();
        dcmViewer.invalidate();
    }

    @Override
    public void refreshPrList() {
        presenter.getPrList(this.seriesUuid, hospitalCode, this.seriesId);
    }

    /**
     * Result of a KO toggle for one image. A null uuid only re-enables the button. Otherwise the
     * matching entry in responseImageList flips its flag and koCount follows; for example, a count
     * of 3 and an image that was KO give false and 2. imageList holds the same entity objects, so
     * the change shows there too, and in KO-only mode the filtered list is rebuilt.
     */
    @Override
    public void onKoChanged(String imageUuid) {
        koButton.setEnabled(canKo);
        if (imageUuid == null) {
            return;
        }
        if (responseImageList != null) {
            for (ImageListResponse.ImageListEntity entity : responseImageList) {
                if (imageUuid.equals(entity.getImageUuid())) {
                    boolean ko = entity.isKO();
                    entity.setKO(!ko);
                    if (ko) {
                        koCount--;
                        continue;
                    }
                    koCount++;
                }
            }
        }
        updateKoButton();
        if (koOnlyMode) {
            refreshImageList(true);
        }
    }

    /**
     * The list is kept only when the dialog exists. It is pushed to the dialog now only if the
     * dialog is showing; otherwise the next bt_pr click uses it.
     */
    @Override
    public void onPrListLoaded(List<PrResultBean.SeriesListBean.PrListBean> prList) {
        if (prController != null) {
            this.prList = prList;
            if (PrListDialog.isPrListShowing()) {
                prController.updateList(this.prList, canSavePr);
            }
        }
    }

    /**
     * Opens the downloaded file for rawKey and finishes setting up the shown image; a null viewer
     * or rawKey returns at once. It syncs the download-pick button with koJsonList, applies the XA
     * cine speed once, tags the image info and the note and AI stores with imageUuid, chooses and
     * applies a window, and updates the localizer. If the file doesn't load or has no info, error
     * is called with a parse message.
     */
    private void onDicomLoaded(String rawKey, String imageUuid) {
        if (dcmViewer == null || rawKey == null) return;
        boolean isDicomLoaded = dcmViewer.loadDicom(seriesUuid, rawKey);
        LogUtils.debug(TAG, "-----111111111111111111------" + isDicomLoaded + "--------" + dcmViewer.getImageInfo());

        LogUtils.debug(TAG, "--------------" + seriesUuid + "----:" + rawKey + "---imageUuid：---" + imageUuid);
        Boolean isSelected = false;
        for (int i = 0; i < koJsonList.size(); i++) {
            JSONObject koObject = (JSONObject) koJsonList.get(i);
            try {
                if (koObject.getString("imageUuid").equals(imageUuid)) {
                    isSelected = true;
                    break;
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        LogUtils.debug(TAG, "-----2222222222------" + isSelected);
        LogUtils.debug(TAG, "-----333333333------" + koJsonList);
        if (isSelected) {
            downloadButton.setBackground(getDrawable(R.drawable.bg_bt_ko_isko));
            downloadButton.setTextColor(getResources().getColor(R.color.ko_bg_isko));
        } else {
            downloadButton.setBackground(getDrawable(R.drawable.bg_bt_ko_notko));
            downloadButton.setTextColor(getResources().getColor(R.color.ko_bg_not_ko));
        }
        downloadButton.setSelected(isSelected);
        if (isDicomLoaded) {
            ImageInfoBean imageInfo = dcmViewer.getImageInfo();
            if (imageInfo != null) {

                // The cine rate minus one goes to setSpeed, the same offset as the habit rates,
                // with 9 when there is none. For example, "25" gives 24, while "0" gives -1 and so
                // keeps 9.
                if (imageInfo.getModality().equals("XA") && !xaCineInitialized) {
                    String cineRateString = imageInfo.getCineRate();
                    int cineRate = 9;
                    if (!TextUtils.isEmpty(cineRateString)) {
                        int parsedRate = Integer.parseInt(cineRateString) - 1;
                        if (parsedRate >= 0)
                            cineRate = parsedRate;
                    }

                    dcmController.setSpeed(cineRate);
                }
                xaCineInitialized = true;

                imageInfo.setImageUuid(imageUuid);
                String modality = imageInfo.getModality();
                // From here on the stores use imageUuid as the current key, which buildPrJson
                // reads.
                NoteStore.currentKey = imageUuid;
                AiOvalCache.currentImageUuid = imageUuid;
                double winWidth = imageInfo.getWindowWidth();
                double winCenter = imageInfo.getWindowCenter();
                // Entries are keyed by imageUuid, as presets and PRs store them. The first load
                // seeds the entry from the file's own window with invert off, and created=true is
                // passed to applyWindow.
                WindowWidthAndCenter windowInfo = ImageHelper.windowCache.get(imageUuid);
                boolean created;
                if (windowInfo == null) {
                    windowInfo = new WindowWidthAndCenter();
                    windowInfo.setWindowWidth((int) winWidth);
                    windowInfo.setWindowCenter((int) winCenter);
                    windowInfo.setInvert(false);
                    ImageHelper.windowCache.put(imageUuid, windowInfo);
                    created = true;
                } else {
                    created = false;
                }

                // Supported modalities use the per-image cache entry. Unsupported ones reuse the
                // window last set by scrolling or setWindowRange when both values are set;
                // otherwise applyWindow gets zeros with created set to true.
                if (!ImageHelper.isUnsupportedModality(modality)) {
                    dcmViewer.applyWindow(windowInfo.getWindowWidth(), windowInfo.getWindowCenter(), windowInfo.isInvert(), created);
                } else {
                    if (windowWidth != 0.0) {
                        if (windowCenter != Double.MAX_VALUE) {
                            dcmViewer.applyWindow(windowWidth, windowCenter, dcmViewer.isInvert(), false);
                        } else {
                            dcmViewer.applyWindow(0.0, 0.0, false, true);
                        }
                    } else {
                        dcmViewer.applyWindow(0.0, 0.0, false, true);
                    }
                }

                // 检查显示定位像开关
                if (!ImageTypeUtils.isAxial(dcmViewer.getImageInfo())) {
                    // A non-axial image turns the localizer off and hides it, until the switch or
                    // resetState turns it on again.
                    localizerEnabled = false;
                    localizerParent.setVisibility(View.GONE);
                }
                // A localizer that is showing is synced to each new image.
                if (localizerParent.getVisibility() == View.VISIBLE && localizerVisible) {
                    localizerViewer.syncLocalizer(dcmViewer.getDicomDecoder());
                }
                return;
            }
        }
        error("dicom文件解析错误");
    }

    /**
     * Failure of the shown image's download: hides the progress bar and reports errMsg.
     */
    @Override
    public void onFailure(String errCode, String errMsg) {
        loadingProgress.setVisibility(View.GONE);
        LogUtils.debug(TAG, "downloadFailed " + errMsg);
        error(errMsg);
    }

    @Override
    public void showSeriesIcon(String seriesUuid, String iconKey) {
        seriesIconKeys.put(seriesUuid, iconKey);
        imageListAdapter.setIconMap(seriesIconKeys);
    }

    /**
     * The index reported by the listener is stored as the global rotation.
     */
    @Override
    public void onIndexChanged(int index) {
        PlayState.rotation = index;
    }

    /**
     * Asks for a PR name, creating the dialog on first use. Confirming builds the PR JSON and,
     * when it isn't empty, closes the dialog and saves the PR for this series. An empty result
     * leaves the dialog open.
     */
    @Override
    public void onSave() {
        if (habitDialog == null) {
            habitDialog = new NameInputDialog(this);
            habitDialog.setListener(new NameInputDialog.OnNameInputListener() {
                @Override
                public void onConfirm(String name) {
                    String prJsonFormat = buildPrJson();
                    if (!TextUtils.isEmpty(prJsonFormat)) {
                        habitDialog.dismiss();
                        presenter.savePr(hospitalCode, seriesId, seriesUuid, name, prJsonFormat);
                    }
                }

                @Override
                public void onCancel() {
                    habitDialog.dismiss();
                }
            });
        }
        if (!habitDialog.isShowing()) {
            habitDialog.show();
        }
    }

    /**
     * Both the KO popup and the AI conflict dialog change the mode here, and the list is filtered
     * again at once.
     */
    @Override
    public void onToggle(boolean koOnly) {
        koOnlyMode = koOnly;
        refreshImageList(koOnly);
    }

    /**
     * Runs when a series is complete, and a repeat for the last handled uuid is ignored. The MPR
     * button is enabled if this is the opened series and MPR is available. Next, the first series
     * in study order that has no statistics or is still short of its total is started, from the
     * cache through showImageList or from the presenter, one series per call. Last, the completed
     * series' drawer row is refreshed.
     */
    @Override
    public void onPathReady(String seriesUuid) {
        LogUtils.debug(TAG, "onSeriesCompeted:" + seriesUuid);
        if (seriesUuid != null && !seriesUuid.equals(lastCompletedSeriesUuid)) {
            lastCompletedSeriesUuid = seriesUuid;
            if (mprAvailable && seriesUuid.equals(this.seriesUuid)) {
                mprButton.setEnabled(true);
            }

            List<SeriesEntity.ImageSeriesBean> imagesSeries = seriesEntity.getImageSeries();
            String seriesId, rowSeriesUuid;

            // 继续下载第一个未下载完成的序列
            for (SeriesEntity.ImageSeriesBean item : imagesSeries) {
                rowSeriesUuid = item.getSeriesUuid();
                seriesId = item.getSeriesId();
                SeriesStatistic statistic = seriesStatistics.get(rowSeriesUuid);
                // The first unfinished series can be the opened one. In that case showImageList
                // rebuilds the shown list instead of queueing downloads.
                if (statistic == null || statistic.getDownloadCount() < statistic.getTotalCount()) {
                    ArrayList<ImageListResponse.ImageListEntity> imageList = imageListCache.get(rowSeriesUuid);
                    if (imageList == null || imageList.size() == 0) {
                        presenter.getImageList(qrEntity, hospitalCode, studyUuid, seriesId, rowSeriesUuid);
                    } else {
                        showImageList(imageList, rowSeriesUuid, seriesId);
                    }
                    break;
                }
            }

            int size = imagesSeries.size();
            for (int i = 0; i < size; i++) {
                String itemSeriesUuid = imagesSeries.get(i).getSeriesUuid();
                if (itemSeriesUuid != null && itemSeriesUuid.equals(seriesUuid)) {
                    imageListAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * The zoom text rounds scaleX to a whole percent: 1.234 gives 123% and 1.237 gives 124%. An
     * infinite scale leaves both views unchanged. The scale view gets scaleY and the image's pixel
     * spacing.
     */
    @Override
    public void onScaleRatioChange(float scaleX, float scaleY) {
        if (!Float.isInfinite(scaleX)) {
            ((TextView) findViewById(R.id.photo_top_right_two)).setText("Zoom: " + ((int) (scaleX * 100.0F + 0.5F)) + "%");
            double px = MeasureUtils.getPixelSpacing(dcmViewer.getImageInfo());
            ((ScaleView) findViewById(R.id.scaleView)).setScale(scaleY, px);
        }
    }

    /**
     * Receives an image list for any series, and non-empty lists are cached. For the opened
     * series, the list becomes responseImageList, the KO count is redone and the shown list is
     * rebuilt, and an already complete series triggers onPathReady; an empty list stops after the
     * assignment. For other series, every image with a result is queued as an idle task with its
     * JPEG URL and no prefetch flag, whether or not it is already counted.
     */
    @Override
    public void showImageList(ArrayList<ImageListResponse.ImageListEntity> imageList, final String seriesUuid, final String seriesId) {
        if (seriesUuid != null) {
            if (imageList != null && imageList.size() > 0) {
                imageListCache.put(seriesUuid, imageList);
            }
            if (seriesUuid.equals(ImageActivity.this.seriesUuid)) {
                responseImageList = imageList;
                if (imageList == null || imageList.size() == 0) {
                    return;
                }
                koCount = 0;
                for (ImageListResponse.ImageListEntity image : responseImageList) {
                    // koCount is recounted from the list on every call; resetState also sets it
                    // back to 0 for a new intent.
                    if (image.isKO())
                        koCount++;
                }
                refreshImageList(false);
                SeriesStatistic statistic = seriesStatistics.get(ImageActivity.this.seriesUuid);
                if (statistic != null && statistic.getTotalCount() == statistic.getDownloadCount()) {
                    // 当影像已经全部下载时，触发完成事件
                    onPathReady(seriesUuid);
                }
            } else {
                // 其他序列直接加入下载队列
                String domain = seriesEntity.getDownloadDomain();
                String replaceStr = seriesEntity.getUrlReplaceStr();
                for (ImageListResponse.ImageListEntity item : imageList) {
                    ImageListResponse.ImageListEntity.ImageResultBean result = item.getImageResult();
                    String rawKey = item.getRawKey();
                    if (result != null) {
                        String dicom = result.getDicom();
                        DownloadTask task = new DownloadTask(dicom, result.getJpeg(), domain, replaceStr, qrEntity, rawKey, hospitalCode, studyUuid, item.getImageUuid(), seriesUuid, seriesId, grpcAddressHost, downloadCallback, true);
                        task.setPrefetch(false);
                        DownloadManager.getInstance().addIdleTask(task);
                    }
                }
            }
        }
    }

    /**
     * Shows one entry. A non-empty file at the series folder path is opened at once and true is
     * returned. Otherwise, when the entry has a result, a priority download reporting to this
     * activity is queued; the progress bar shows and false is returned. The outcome then arrives
     * in onSuccess, onData or onFailure.
     */
    private boolean loadImage(ImageListResponse.ImageListEntity item) {
        if (loadingProgress.getVisibility() == View.VISIBLE) {
            loadingProgress.setVisibility(View.GONE);
        }

        String imageName = item.getRawKey();
        File imageFile = new File(StorageDirs.imageDir + seriesUuid + File.separator + imageName + ".dcm");
        // A zero-length file counts as not downloaded. The path is StorageDirs.imageDir + seriesUuid
        // + "/" + rawKey + ".dcm", the same folder MPR opens.
        if (imageFile.exists() && imageFile.length() > 0L) {
            onDicomLoaded(item.getRawKey(), item.getImageUuid());
            return true;
        }

        ImageListResponse.ImageListEntity.ImageResultBean result = item.getImageResult();
        if (result != null) {
            String dicom = result.getDicom();
            String imageType = item.getImageType();
            LogUtils.debug(TAG, "download image type " + imageType);
            boolean xJpeg = seriesEntity != null && ModalityUtils.isJpegModality(seriesEntity.getModality());
            String previewImage = xJpeg ? result.getJpeg() : null;
            String domain = seriesEntity.getDownloadDomain();
            String replaceStr = seriesEntity.getUrlReplaceStr();
            //下载到文件夹
            QrCodeDownloadTask downloadTask =
                    new QrCodeDownloadTask(dicom, previewImage, domain, replaceStr, qrEntity,
                            item.getRawKey(), hospitalCode, studyUuid, item.getImageUuid(),
                            seriesUuid, seriesId, grpcAddressHost, this);
            DownloadManager.getInstance().addTask(downloadTask);
        }

        loadingProgress.setVisibility(View.VISIBLE);
        return false;
    }

    private String formatWindow(double windowCenter, double windowWidth) {
        // Rounded to the nearest integer: 39.6 gives 40, -400.0 gives -400.
        return "WL: " + Math.round(windowCenter) + "\nWW: " + Math.round(windowWidth);
    }

    /**
     * The position is 1-based and the count is of the shown list, so in KO-only mode it counts KO
     * images only. For example, index 0 of 25 shows 1 of 25.
     */
    private void showCornerInfo(CornerInfoBean corner) {
        ModalityUtils.showCornerInfo(this, corner, seriesEntity, PlayState.index + 1, imageList.size());
        bottomLeftTwoText.setText(formatWindow(dcmViewer.getCurrentWindowCenter(), dcmViewer.getCurrentWindowWidth()));
        updateOrientation();
    }

    /**
     * The shown image's download finished: it is counted for the series, then opened.
     */
    @Override
    public void onSuccess(String seriesUuid, String imageUuid, String rawKey) {
        downloadSeries(seriesStatistics, seriesUuid, rawKey, seriesEntity, seriesHandler, this);
        if (loadingProgress.getVisibility() != View.GONE) {
            loadingProgress.setVisibility(View.GONE);
        }
        onDicomLoaded(rawKey, imageUuid);
    }

    /**
     * Preview bytes for the shown image; the progress bar is hidden before they are drawn.
     */
    @Override
    public void onData(byte[] result) {
        LogUtils.debug(TAG, "showJpg");
        loadingProgress.setVisibility(View.GONE);
        showImage(result);
    }

    /**
     * Places and fills the magnifier for a touch at (centerX, centerY). It is hidden when not
     * visible or when there is no bitmap. The point is mapped through the viewer's matrix, and the
     * magnifier's matrix is the given matrix followed by the viewer's, so both use the same
     * transform.
     */
    @Override
    public void updateMagnifier(Bitmap bmp, float centerX, float centerY, Matrix matrix, boolean visible) {
        if (!visible || bmp == null) {
            magnifierView.setVisibility(View.INVISIBLE);
            return;
        }

        touchPoint[0] = centerX;
        touchPoint[1] = centerY;

        Matrix m = dcmViewer.getMatrix();
        m.mapPoints(touchPoint);

        magnifierMatrix.reset();
        magnifierMatrix.postConcat(matrix);
        magnifierMatrix.postConcat(m);

        // 放大镜显示在触点上方
        int l = (int) touchPoint[0] + dcmViewer.getLeft() - magnifierSize / 2;
        // The box is centered horizontally on the touch point, with its bottom edge 100 px above
        // it, in the parent's coordinates (the viewer's offset added). Example: size 300, touch
        // (500, 800) and the viewer at (0, 100) give left 350, top 500. Placed by translation,
        // which a layout pass keeps.
        int t = (int) touchPoint[1] + dcmViewer.getTop() - magnifierSize - 100;
        magnifierView.setX(l);
        magnifierView.setY(t);
        magnifierView.setVisibility(View.VISIBLE);
        magnifierView.invalidate();
        magnifierView.setSource(bmp, magnifierMatrix, (int) touchPoint[0], (int) touchPoint[1]);
    }

    /**
     * Applies orientation and a window for a chosen PR. The values come from windowCache, not from
     * the parsed PR beans. For unsupported modalities it uses the entry of the first PR image with
     * a uuid; otherwise it uses the shown image's entry. If that entry is missing, nothing
     * changes. Flips are applied only where they differ from PlayState.
     */
    @Override
    public void onItemSelected(PrResultBean.SeriesListBean.PrListBean bean) {
        if (bean == null) {
            return;
        }
        List<PRBean> prBeans = ImagePresenter.parsePrJson(bean.getPrJson());
        WindowWidthAndCenter windows = null;
        if (ImageHelper.isUnsupportedModality(dcmViewer.getImageInfo().getModality())) {
            // 取Pr中第一个有效图像的窗宽窗位信息
            if (prBeans != null) {
                Iterator<PRBean> iterator = prBeans.iterator();
                while (iterator.hasNext()) {
                    String imageUuid = iterator.next().getImageUuid();
                    if (!TextUtils.isEmpty(imageUuid)) {
                        windows = ImageHelper.windowCache.get(imageUuid);
                        break;
                    }
                }
            }
        } else {
            String imageUuid = dcmViewer.getImageInfo().getImageUuid();
            windows = ImageHelper.windowCache.get(imageUuid);
        }

        if (windows != null) {
            int rotation = (int) windows.getRotation();
            float wW = windows.getWindowWidth();
            float wC = windows.getWindowCenter();
            boolean inverted = windows.isInvert();
            dcmController.rotateTo(rotation);
            if (windows.isVflip() != PlayState.verticalFlip)
                dcmViewer.flipVertical();
            if (windows.isHflip() != PlayState.horizontalFlip)
                dcmViewer.flipHorizontal();
            dcmViewer.applyWindow(wW, wC, inverted, false);
        }
    }

    /**
     * Closes the drawer and saves the current series' drawings, then opens the tapped series if it
     * differs. A tap on the current series only closes the drawer and saves.
     */
    @Override
    public void onSeriesClick(ImageSeriesAdapter imageSeriesAdapter, View view, int position) {
        List<SeriesEntity.ImageSeriesBean> seriesList = seriesEntity.getImageSeries();
        drawerLayout.closeDrawer(GravityCompat.END);

        saveDrawCache();
        LogUtils.debug(TAG, "onItemClick:" + position);

        saveDrawCache();

        if (seriesList != null && position >= 0 && position < seriesList.size()) {
            SeriesEntity.ImageSeriesBean imageSeries = seriesList.get(position);
            String seriesUuid = imageSeries.getSeriesUuid();
            if (!this.seriesUuid.equals(seriesUuid)) {
                openSeries(imageSeries);
            }
        }
    }

    /**
     * Starts ImageActivity with the tapped series and every other extra copied from this one. It
     * then drops all queued downloads and pending progress messages; a null series still clears
     * the queues.
     */
    void openSeries(SeriesEntity.ImageSeriesBean imageSeries) {
        if (imageSeries != null) {
            Intent intent = new Intent(ImageActivity.this, ImageActivity.class);
            intent.putExtra("extra_series_id", imageSeries.getSeriesId());
            intent.putExtra("extra_series_uuid", imageSeries.getSeriesUuid());
            intent.putExtra("qr_entity", qrEntity);
            intent.putExtra("extra_study_entity", seriesEntity);
            intent.putExtra("location_data", locationUpdate);
            intent.putExtra("ai_data", aiData);
            intent.putExtra("show_network_warning", showNetworkWarning);
            intent.putExtra("can_ko", canKo);
            intent.putExtra("can_save_pr", canSavePr);
            intent.putExtra("grpcAddressHost", grpcAddressHost);

            startActivity(intent);
        }
        DownloadManager.getInstance().clearQueues();
        seriesHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Turns progress messages into a refresh of a drawer row. It is static, so it holds no
     * activity reference, only the adapter and the study's series list. initData builds it with
     * the no-argument Handler constructor on the main thread, so messages are handled on the main
     * looper.
     */
    private static class SeriesHandler extends Handler {
        ImageSeriesAdapter adapter;
        SeriesEntity seriesEntity;
        private List<SeriesEntity.ImageSeriesBean> imageSeries;

        public SeriesHandler(ImageSeriesAdapter adapter, SeriesEntity entity) {
            this.adapter = adapter;
            seriesEntity = entity;
            // The series list is read once here, and a row index is a position in this list.
            imageSeries = entity.getImageSeries();
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what code 257 is handled; downloadSeries posts it with the series uuid as obj.
            // Unknown uuids are ignored.
            if (msg.what == 257) {
                String seriesUuid = (String) msg.obj;
                if (seriesUuid != null && imageSeries != null) {
                    int seriesIndex = -1;
                    int size = imageSeries.size();
                    String rawSeriesUid;
                    for (int i = 0; i < size; i++) {
                        rawSeriesUid = imageSeries.get(i).getSeriesUuid();
                        if (rawSeriesUid != null && rawSeriesUid.equals(seriesUuid)) {
                            seriesIndex = i;
                            break;
                        }
                    }
                    if (seriesIndex != -1) {
                        adapter.updateProgress(seriesIndex);
                    }
                }
            }
        }
    }

    /**
     * Listener for background download tasks. A success is counted through downloadSeries, while
     * data and failures are ignored. It is static and holds the shared statistics map, the study
     * entity, the handler and the PathCallback.
     */
    private static class DownloadCallback implements DownloadListener {
        final Map<String, SeriesStatistic> statistics;
        final SeriesEntity seriesEntity;
        private Handler handler;
        PathCallback callback;

        public DownloadCallback(Map<String, SeriesStatistic> stats, SeriesEntity seriesEntity, Handler handler, PathCallback imageCallback) {
            statistics = stats;
            this.seriesEntity = seriesEntity;
            this.handler = handler;
            callback = imageCallback;
        }

        @Override
        public void onSuccess(String seriesUuid, String imageUuid, String rawKey) {
            // Successes without a series uuid are not counted.
            if (seriesUuid == null) return;
            ImageActivity.downloadSeries(statistics, seriesUuid, rawKey, seriesEntity, handler, callback);
        }

        @Override
        public void onData(byte[] data) {

        }

        @Override
        public void onFailure(String errCode, String errMsg) {

        }
    }

    /**
     * Download progress of one series: the expected total and the set of raw keys counted so far.
     * downloadCount always equals the set's size, because it rises only when add succeeds. The
     * count methods are synchronized on the instance, and the total is set when the entry is
     * created.
     */
    public static class SeriesStatistic {
        private int totalCount;
        private int downloadCount;
        private Set<String> downloadedKeys = new HashSet<>();

        public void setTotalCount(int count) {
            totalCount = count;
        }

        public int getTotalCount() {
            return totalCount;
        }

        @Override
        public String toString() {
            // JSON-like text for logs, without the key set.
            return "\"SeriesStatistic\": {" +
                    "\"totalCount\": " + totalCount +
                    ", \"downloadCount\": " + downloadCount +
                    "}";
        }

        public synchronized int getDownloadCount() {
            return downloadCount;
        }

        public synchronized boolean isDownloaded(String key) {
            return downloadedKeys.contains(key);
        }

        /**
         * HashSet.add returns false for a key already present, so repeats leave the count
         * unchanged; a null key is counted once like any other.
         */
        public synchronized int markDownloaded(String key) {
            if (downloadedKeys.add(key)) {
                downloadCount++;
            }
            return downloadCount;
        }
    }

}
