/*
 * Hosts a whiteboard: once setParams supplies a board and an annotation store, it builds a
 * background image, a drawing surface and a bottom toolbar, then relays events among them. Store
 * notifications go to the drawing view, and strokes, undo, redo and clear requests from the
 * drawing view go back to the store. Toolbar choices reach the drawing view and an optional
 * outside listener, and taps pass through a GestureDetector to the touch listener. Color and draw
 * type reach the drawing view only when it is first built, so set them before the first setParams.
 */
package cn.priladex.avd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.LinkedList;

public class WhiteboardView extends RelativeLayout  implements MAnnotationInternal.Listener, WhiteboardToolView.DrawToolbarListener, WhiteboardDrawView.IUploadAnnotationInternalListener, WhiteboardDrawView.IWhiteboardTouchEventNotify {
  private Context context;

  private  int screenWidth;

  private  int screenHeight;

  public enum DrawType {
    KEEP_WIDTH_HEIGHT_RATIO,
    FOLLOW_SETTING_SIZE
  }

  /**
   * Defaults to FOLLOW_SETTING_SIZE and is passed to the drawing view only when setParams first
   * creates it; later changes are not forwarded.
   */
  private DrawType drawType = DrawType.FOLLOW_SETTING_SIZE;
  private static final String TAG = "WhiteboardView";

  /**
   * Stays 0 until setWhiteboardColor is called, and is copied into the drawing view only at
   * creation.
   */
  private int drawViewCanvasColor;

  public WhiteboardDrawView drawView;
  private ImageView ivBg;
  /**
   * Pending background visibility, consulted only while ivBg is still null; once the image exists,
   * showBgm()/hideBgm() change its visibility directly.
   */
  private boolean showBgm;

  private boolean isEnableDraw;

  public WhiteboardToolView toolView;
  public OnViewCreatedListener onViewCreatedListener;
  public IOnTouchEventListener touchEventListener;

  public IDrawToolbarListener drawToolbarListener;

  private MWhiteboard.Whiteboard whiteboard;
  private MAnnotationInternal annotationInternal;
  private String userId;

  private GestureDetector gestureDetector;
  private MyGestureDetectorListener myGestureDetectorListener;
  private ViewTreeObserver.OnGlobalLayoutListener layoutListener;


  public WhiteboardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initView();
  }

  public WhiteboardView(Context context) {
    super(context);
    this.context = context;
    initView();
  }

  private void initView() {
    setBackgroundColor(Color.TRANSPARENT);
  }

  protected void clear() {
    drawView.clear();
  }

  protected void clearPaint() {
    drawView.clearPaint();
  }

  public ImageView getBgmView() {
    return ivBg;
  }

  /**
   * Reads the store's list for the current board id, so setParams must have supplied both the
   * board and the store first.
   */
  protected LinkedList<String> getLines() {
    return annotationInternal.getAnnotationList(whiteboard._boardId);
  }

  protected Context getViewContext() {
    return context;
  }

  public MWhiteboard.Whiteboard getWhiteboard() {
    return whiteboard;
  }

  /**
   * Before setParams has built the image, this only records the request so the image is created
   * hidden.
   */
  public void hideBgm() {
    if (ivBg == null)
      showBgm = false;
    else {
      ivBg.setVisibility(View.GONE);
    }
  }

  /**
   * Called by the toolbar: the drawing view learns the new state first, then the outside listener,
   * if any.
   */
  @Override
  public void isDrawToolbarVisible(boolean show) {
    if (drawView != null) {
      drawView.setDrawToolViewVisible(show);
    }
    if (drawToolbarListener != null) {
      drawToolbarListener.isDrawToolbarVisibleNotify(show);
    }


  }

  @Override
  public void onAnnotationAddNotifyStr(String user, String obj) {
    if (drawView != null) {
      drawView.annotationAdd(user, obj);
    }
  }

  /**
   * The user and object are ignored; the drawing view is refreshed with the store's whole list for
   * the current board.
   */
  @Override
  public void onAnnotationClearNotify(String user, String obj) {
    if (drawView != null) {
      drawView.updateAnnotation(annotationInternal.getAnnotationList(whiteboard._boardId));
    }
  }

  @Override
  public void onAnnotationDelNotify(String user, String obj) {
    if (drawView != null) {
      drawView.annotationDel(user, obj);
    }
  }

  @Override
  public void onAnnotationUpdateNotifyStr(String user, String obj) {
    if (drawView != null) {
      drawView.annotationUpdate(user, obj);
    }
  }

  @Override
  public void onClearAnnotations(String user) {
    if (annotationInternal != null) {
      annotationInternal.clearAnnotations(user);
    }
  }


  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // layoutListener is null until setParams builds the children; registering here restores it
    // after a detach and reattach.
    if (layoutListener != null) {
      getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Removed before the superclass detach so the tree observer no longer calls back into this
    // view once it is off screen.
    if (layoutListener != null) {
      getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
    super.onDetachedFromWindow();
  }

  @Override
  public void onRedo(String user) {
    if (annotationInternal != null) {
      annotationInternal.redo(user);
    }
  }

  @Override
  public void onSingleClick() {
    if (touchEventListener != null) {
      touchEventListener.onSingleClick();
    }
  }

  @Override
  public void onStartZoomOperation() {
    if (touchEventListener != null) {
      touchEventListener.onStartZoomOperation();
    }
  }

  @Override
  public void onStopZoomOperation() {
    if (touchEventListener != null) {
      touchEventListener.onStopZoomOperation();
    }
  }

  @Override
  public void onToolbarListener(WhiteboardToolView.DrawToolbarObj canvasOhj) {
    if (drawView != null) {
      drawView.setToolType(canvasOhj);
    }
  }

  /**
   * The detector only watches for confirmed single taps and its result is ignored; the return
   * value comes from RelativeLayout, which keeps receiving the gesture only when this view is
   * clickable.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (gestureDetector != null) {
      gestureDetector.onTouchEvent(event);
    }
    return super.onTouchEvent(event);
  }

  @Override
  public void onUndo(String user) {
    if (annotationInternal != null) {
      annotationInternal.undo(user);
    }
  }

  @Override
  public void onUploadAddAnnotation(String user, String annotationOj) {
    if (annotationInternal != null) {
      annotationInternal.addAnnotationObj(user, annotationOj);
    }
  }

  @Override
  public void onUploadRemoveAnnotation(String user, String annotationOj) {
    if (annotationInternal != null) {
      annotationInternal.removeAnnotationObj(user, annotationOj);
    }

  }

  /**
   * Registers this view as the store's listener so its notifications reach the drawing view.
   */
  protected WhiteboardView setAnnotationInternal(MAnnotationInternal annotationInternal) {
    this.annotationInternal = annotationInternal;
    annotationInternal.setListener(this);
    return this;
  }

  public void setDrawToolViewVisibleListener(IDrawToolbarListener listener) {
    this.drawToolbarListener = listener;
  }

  public WhiteboardView setDrawType(DrawType drawType) {
    this.drawType = drawType;
    return this;
  }

  public void setOnTouchEventListener(IOnTouchEventListener tel) {
    touchEventListener = tel;
  }

  public WhiteboardView setOnViewCreatedListener(OnViewCreatedListener listener) {
    this.onViewCreatedListener = listener;
    return this;
  }

  /**
   * A null board is ignored. The store is adopted only when none is held yet, so a store passed in
   * a later call is ignored and the first one keeps receiving uploads.
   */
  protected void setParams(final MWhiteboard.Whiteboard whiteboard, MAnnotationInternal annotationInternal, boolean enableDraw) {
    if (whiteboard == null)
      return;
    this.whiteboard = whiteboard;
    if (this.annotationInternal== null) {
      this.annotationInternal = annotationInternal;
      annotationInternal.setListener(this);
    }

    // On later calls the existing children are reused; the drawing view is pointed at the new
    // board's annotations and user id, and no listeners are re-registered.
    if (drawView != null) {
      drawView.setParams(this, whiteboard, this.annotationInternal.getAnnotationList(whiteboard._boardId), enableDraw);
      drawView.setUserId(userId);
      return;
    }

    // First call: children are added background first, drawing view second, toolbar last, so the
    // toolbar draws on top of the other two.
    ivBg = new ImageView(context);
    ivBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
    addView(ivBg);
    // The cast works because addView has already given the child parameters generated by this
    // RelativeLayout.
    RelativeLayout.LayoutParams ivBgParams =
            (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
    ivBgParams.addRule(CENTER_IN_PARENT);

    ivBg.setLayoutParams(ivBgParams);

    ivBg.setBackgroundColor(Color.WHITE);

    // Applies any showBgm()/hideBgm() request made before the image existed; the default is
    // hidden.
    ivBg.setVisibility(showBgm ? View.VISIBLE : View.GONE);

    drawView = new WhiteboardDrawView(context, this, whiteboard, this.annotationInternal.getAnnotationList(whiteboard._boardId), enableDraw);
    drawView.setWhiteboardColor(drawViewCanvasColor);
    drawView.setUserId(userId);
    drawView.setDrawType(drawType);
    addView(drawView);
    RelativeLayout.LayoutParams drawViewParams = (RelativeLayout.LayoutParams) drawView.getLayoutParams();
    drawViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    drawView.setLayoutParams(drawViewParams);


    toolView = new WhiteboardToolView(context);
    addView(toolView);
    RelativeLayout.LayoutParams toolViewParams = (RelativeLayout.LayoutParams) toolView.getLayoutParams();
    toolViewParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
    toolViewParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    toolViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    // 10 dp left and bottom margins place the toolbar in the lower-left corner.
    toolViewParams.setMargins(MWhiteboard.DisplayDimension.dp2px(context,10), 0,0,  MWhiteboard.DisplayDimension.dp2px(context,10));
    toolView.setLayoutParams(toolViewParams);
    // Visibility at build time decides clickability; a clickable view returns true from
    // onTouchEvent and so receives the rest of each gesture for tap detection.
    boolean has = getVisibility() == VISIBLE;
    if (has) {
      setClickable(true);
      setFocusable(true);
      toolView.setVisibility(VISIBLE);
      // The color row starts hidden even though the toolbar itself is shown.
      toolView.ll_set_color.setVisibility(GONE);
    } else {
      setClickable(false);
      setFocusable(false);
    }

    drawView.setUpLoadAnnotationCallback(this);
    toolView.setDrawToolViewVisibleListener(this);
    drawView.setTouchEventNotify(this);
    myGestureDetectorListener = new MyGestureDetectorListener();
    gestureDetector = new GestureDetector(context, myGestureDetectorListener);
    drawView.setVisibility(VISIBLE);
    // Copies the drawing view's measured size onto the background whenever it differs, e.g. a
    // 600x400 drawing view gives a 600x400 background; the check avoids re-requesting layout on
    // every pass.
    layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
        if (!(bgLp.width == drawView.getWidth() && bgLp.height == drawView.getHeight())) {
          // keep the background the same size as drawView
          bgLp.width = drawView.getWidth();
          bgLp.height = drawView.getHeight();
          ivBg.setLayoutParams(bgLp);
          ivBg.invalidate();
        }

      }
    };
    // If the view is already attached, onAttachedToWindow has already run, so the listener is
    // registered here; otherwise that callback registers it later.
    if (getWindowToken() != null) {
      getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
    // Fires only on the first build, after every child and listener has been wired.
    if (onViewCreatedListener != null)
      onViewCreatedListener.onCreated();
  }

  protected WhiteboardView setUserId(String userId) {
    this.userId = userId;
    return this;
  }

  /**
   * 构建白板颜色
   * @param colorInt 值需要以 0xff 开头，如 0xffffffff
   */
  public void setWhiteboardColor(int colorInt) {

    if (colorInt > 0xffffffffL)
      return;
    // Only stored here; the drawing view reads it when setParams first creates it.
    drawViewCanvasColor = colorInt;
  }

  public void showBgm() {
    if (ivBg == null) {
      showBgm = true;
    } else {
      ivBg.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Has no effect before setParams has created the toolbar.
   */
  public void showToolbar(boolean showToolbar) {
    if (toolView != null){
      toolView.setVisibility(showToolbar? VISIBLE : GONE);
    }
  }


  /**
   * Turns confirmed single taps, which exclude the first tap of a double tap, into onSingleClick
   * calls on the touch listener.
   */
  public class MyGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      if(touchEventListener != null) {
        // While the draw toolbar panel is open, taps are not reported as clicks and the method
        // returns false.
        if (toolView.isDrawToolViewVisible)
          return false;
        touchEventListener.onSingleClick();
        return true;
      }

      return false;
    }
  }

  public interface OnViewCreatedListener {
    void onCreated();
  }

  public interface IOnTouchEventListener {
    void onSingleClick();

    void onStartZoomOperation();

    void onStopZoomOperation();
  }

  public interface IDrawToolbarListener {
    void isDrawToolbarVisibleNotify(boolean show);
  }
}
