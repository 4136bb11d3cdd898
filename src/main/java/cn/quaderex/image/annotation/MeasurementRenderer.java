/*
 * Draws every measurement overlay for the current image onto a Canvas: distance lines, angles,
 * rectangles and ellipses with pixel statistics, single-point values, text notes, AI-detected
 * circles, the cardiothoracic ratio and polygons. Shapes are read from the static stores NoteStore
 * and GestureShapeStore, keyed by NoteStore.currentKey, and from AiOvalCache. On every frame each
 * shape's coordinates are mapped to the screen through the PhotoViewState matrix. Statistics are
 * recomputed lazily during drawing, using pixel values from the PixelSource, and cached back onto
 * the shape objects. A Builder fixes colors and sizes, and build() derives the Paint objects once.
 * draw() is the per-frame entry, and drawSelected overlays the shapes referenced by GestureConfig
 * with drag handles.
 */
package cn.quaderex.image.annotation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import app.gesture.GestureConfig;
import app.gesture.GestureTracker;
import app.gesture.draw.AngleUtils;
import app.gesture.draw.HeartChestRatioTool;
import app.gesture.draw.PolygonEditor;
import app.gesture.shape.AiOvalCache;
import app.gesture.shape.GestureShapeStore;
import app.gesture.shape.ImageBoundsChecker;
import app.gesture.shape.NoteStore;
import app.gesture.shape.PolygonGeometry;
import app.gesture.shape.ScreenMapper;
import app.gesture.shape.ViewBounds;

import cn.quaderex.common2.util.DecimalFormatUtils;
import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.dcmlib.bean.ImageInfoBean;
import cn.quaderex.image.window.AverageCtValue;
import cn.quaderex.widget.dicom.PixelSource;
import cn.photolib.gusture.entity.AIOvalCircle;
import cn.photolib.gusture.entity.CirclePoint;
import cn.photolib.gusture.entity.NoteText;
import cn.photolib.gusture.entity.OvalCircle;
import cn.photolib.gusture.entity.Point;
import cn.photolib.gusture.entity.Polygon;
import cn.photolib.gusture.entity.RectFx;
import cn.photolib.gusture.entity.Rectangular;
import cn.photolib.gusture.entity.StraightLine;
import cn.photolib.photoview.PhotoViewState;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 绘制测量标识
 */
public class MeasurementRenderer {
    private static final String TAG = "e";

    /**
     * Colors are ARGB ints pushed in by Builder.build(). They reach the screen only through the
     * Paints that initPaints builds from them, so a color setter called after build() changes the
     * field but no Paint.
     */
    private int textColor;
    private int accentColor;
    private int highlightTextColor;
    private int strokeColor;
    private int handleColor;
    private int handleFillColor;
    private int outlineColor;
    /**
     * Used as the stroke width of every STROKE paint: polygonPaint, selectedPaint,
     * handleStrokePaint and outlinePaint.
     */
    private int strokeWidth; // 线条宽度
    /**
     * Radius of the small solid dot drawn at a point marker or at a handle centre. The Builder
     * default is 5 with no builder setter. It is read directly while drawing.
     */
    private int pointRadius;
    /**
     * Radius of the larger translucent disc under each handle. It is also handed to PolygonEditor
     * and to GestureTracker.touchRadius.
     */
    private int handleRadius; // 手动测量点半径

    /**
     * Stroke paint in strokeColor for shape outlines: lines, rectangles, ellipses, AI circles,
     * angles, the ratio tool and polygons.
     */
    private Paint polygonPaint=new Paint();
    /**
     * Gets only a color (accentColor) and keeps Paint's default FILL style. It serves as the solid
     * label background for the selected line, ellipse, point and note.
     */
    private Paint selectedLinePaint=new Paint();
    /**
     * Filled accentColor paint used as the label background of unselected shapes. It is also
     * PolygonEditor's label background.
     */
    private Paint accentPaint=new Paint();
    /**
     * Filled handleFillColor paint for the handleRadius disc under each handle.
     */
    private Paint handleFillPaint=new Paint();
    /**
     * Filled handleColor paint for the pointRadius dot drawn on top of each handle disc.
     */
    private Paint handlePaint=new Paint();
    /**
     * Stroke in outlineColor. This class only hands it to PolygonEditor as its invalid paint.
     */
    private Paint outlinePaint=new Paint();
    /**
     * Draws the circle-point marker. drawPointMeasurement switches its style temporarily, so it
     * must always be left in STROKE.
     */
    private Paint selectedPaint =new Paint();
    /**
     * Stroke in handleColor. It re-draws the outline of selected shapes and is PolygonEditor's
     * valid paint.
     */
    private Paint handleStrokePaint=new Paint();
    private TextPaint textPaint=new TextPaint();
    private TextPaint highlightTextPaint=new TextPaint();

    /**
     * Hold the screen width (X) and height (Y) in pixels, as written by updatePixelSpacing. They
     * go to the ellipse and point value lookups and to the ratio tool. Millimetre conversions use
     * MeasureUtils.getPixelSpacing(imageInfo) instead.
     */
    private float pixelSpacingX;
    private float pixelSpacingY;

    /**
     * Gap in pixels between label text and its background box. It is set to 5 in the constructor
     * and never changed.
     */
    private float textPadding;
    /**
     * Source of rows, columns and pixel spacing for units and statistics. setImageInfo must be
     * called before the first draw that refreshes polygon stats, because updatePolygonStats reads
     * its column and row counts directly.
     */
    private ImageInfoBean imageInfo;
    private Context context;
    /**
     * Supplies per-pixel values: getCtValue in the polygon loop, and it is passed to every
     * MeasureUtils value lookup.
     */
    private PixelSource viewer;

    /**
     * Private, so instances come only from Builder.build(), which sets every style field and then
     * builds the Paints.
     */
    private MeasurementRenderer(Context context, PixelSource viewer) {
        this.textPadding=5;
        this.context=context;
        this.viewer=viewer;
    }

    /**
     * Swaps the image metadata used for units and statistics. Screen dimensions are re-read only
     * while either stored value is still zero. build() already filled them, so normally only
     * imageInfo changes. Values already cached on shapes are not marked for recompute here.
     */
    public void setImageInfo(ImageInfoBean imageInfo) {
        this.imageInfo =imageInfo;
        if(pixelSpacingY==0||pixelSpacingX==0) {
            updatePixelSpacing();
        }
    }

    /**
     * Must run after all style fields are set, because each init copies the current field values
     * into its Paint; build() calls it last for that reason. accentPaint and selectedLinePaint get
     * only a color, so they stay FILL and act as solid backgrounds.
     */
    private void initPaints() {
        initLinePaint();
        initHandleStrokePaint();
        initSelectedPaint();
        initHandlePaint();
        initHandleFillPaint();
        initHighlightTextPaint();
        initTextPaint();
        initOutlinePaint();

        accentPaint.setColor(accentColor);
        selectedLinePaint.setColor(accentColor);

        // Runs last so PolygonEditor receives Paint objects that are already fully configured.
        applyPaintsToHelper();
    }

    private void initOutlinePaint() {
        outlinePaint.setColor(outlineColor);
        outlinePaint.setStrokeWidth(strokeWidth);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
    }

    /**
     * Text size is copied from the static GestureConfig.textSize at this moment, so a later change
     * to that value is not picked up by these paints.
     */
    private void initTextPaint() {
        textPaint.setColor(textColor);
        textPaint.setTextSize(GestureConfig.textSize);
        textPaint.setAntiAlias(true);
    }

    private void initHighlightTextPaint() {
        highlightTextPaint.setColor(highlightTextColor);
        highlightTextPaint.setTextSize(GestureConfig.textSize);
        highlightTextPaint.setAntiAlias(true);
    }

    private void initHandleFillPaint() {
        handleFillPaint.setColor(handleFillColor);
        handleFillPaint.setAntiAlias(true);
    }

    private void initHandleStrokePaint() {
        handleStrokePaint.setColor(handleColor);
        handleStrokePaint.setStrokeWidth(strokeWidth);
        handleStrokePaint.setStyle(Paint.Style.STROKE);
        handleStrokePaint.setAntiAlias(true);
    }

    private void initHandlePaint() {
        handlePaint.setColor(handleColor);
        handlePaint.setAntiAlias(true);
    }

    private void initSelectedPaint() {
        selectedPaint.setColor(strokeColor);
        selectedPaint.setStrokeWidth(strokeWidth);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setAntiAlias(true);
    }

    private void initLinePaint() {
        polygonPaint.setColor(strokeColor);
        polygonPaint.setStrokeWidth(strokeWidth);
        polygonPaint.setStyle(Paint.Style.STROKE);
        polygonPaint.setAntiAlias(true);
    }

    /**
     * Passes these same Paint objects to PolygonEditor's static setters so that polygons match the
     * other shapes. handleStrokePaint becomes its valid paint, outlinePaint its invalid paint, and
     * handleRadius its point radius.
     */
    private void applyPaintsToHelper() {
        PolygonEditor.setPolygonPaint(polygonPaint);
        PolygonEditor.setValidPaint(handleStrokePaint);
        PolygonEditor.setInvalidPaint(outlinePaint);
        PolygonEditor.setPointPaint(handleFillPaint);
        PolygonEditor.setPointRadius(handleRadius);
        PolygonEditor.setLabelPaint(highlightTextPaint);
        PolygonEditor.setTextPaint(textPaint);
        PolygonEditor.setLabelBackgroundPaint(accentPaint);
    }

    /**
     * The chained assignments store the screen size both in the static
     * GestureConfig.screenWidth/screenHeight and in these fields. For example, a 1080x2340 screen
     * gives pixelSpacingX = 1080 and pixelSpacingY = 2340.
     */
    private void updatePixelSpacing() {
        pixelSpacingX = GestureConfig.screenWidth = DensityUtils.getScreenWidth();
        pixelSpacingY = GestureConfig.screenHeight = DensityUtils.getScreenHeight();
    }

    /**
     * Does nothing unless the ratio tool is enabled. Its points are computed once, from the stored
     * screen height and width truncated to int, and are reused on later frames as long as
     * hasPoints reports them present.
     */
    private void drawCardiothoracicRatio(Canvas canvas, PhotoViewState viewState) {
        if (!HeartChestRatioTool.isEnabled()) return;

        if (!HeartChestRatioTool.hasPoints())
            HeartChestRatioTool.computePoints((int) pixelSpacingY, (int) pixelSpacingX);

        // init measurement data here and pass them to ratio tool
        Point heartLeft = HeartChestRatioTool.points.getHeartLeft();
        Point heartRight = HeartChestRatioTool.points.getHeartRight();
        Point thoraxLeft = HeartChestRatioTool.points.getThoraxLeft();
        Point thoraxRight = HeartChestRatioTool.points.getThoraxRight();
        // The widths are plain distances between the tool's stored points. They are converted
        // below before being handed to the tool for drawing.
        float hearWidth = (float) ImageBoundsChecker.distance(heartLeft, heartRight);
        float thoraxWidth = (float) ImageBoundsChecker.distance(thoraxLeft, thoraxRight);
        // The matrix is read on every frame, so zooming or panning changes the converted widths.
        Matrix transform = viewState.getMatrix();
        // Each width goes through mapLengthToImage with the current matrix and is then multiplied
        // by the image pixel spacing. A mapped length of 300 at spacing 0.5 gives 150.
        float heartWidthMm = (float) (ScreenMapper.mapLengthToImage(hearWidth, transform) * MeasureUtils.getPixelSpacing(imageInfo));
        float thoraxWidthMm = (float) (ScreenMapper.mapLengthToImage(thoraxWidth, transform) * MeasureUtils.getPixelSpacing(imageInfo));
        HeartChestRatioTool.draw(canvas, polygonPaint, handleStrokePaint,
            handleFillPaint, textPaint, accentPaint,
            handleRadius,
            heartWidthMm,
            thoraxWidthMm);
    }

    /**
     * Layers are painted in this order, so later ones (polygons, then the selection overlay) cover
     * earlier ones. The overlay is drawn only while GestureConfig.lockRotate is set, and
     * drawNoteTexts uses the same flag to skip the selected note. Changing one condition without
     * the other would draw that note twice or not at all.
     */
    public void draw(Canvas canvas, PhotoViewState viewState) {
        drawStraightLines(canvas, viewState);
        drawAngleMeasurements(canvas, viewState);
        drawRectangles(canvas, viewState);
        drawCirclePoints(canvas, viewState);
        drawOvalCircles(canvas, viewState);
        drawNoteTexts(canvas, viewState);
        drawAiOvalCircles(canvas, viewState);
        drawCardiothoracicRatio(canvas, viewState);
        drawPolygons(canvas, viewState);

        if (GestureConfig.lockRotate) {
            drawSelected(canvas, viewState);
        }
        // Runs after all layers are painted and records the current key as drawn.
        NoteStore.drawnMap.put(NoteStore.currentKey, true);
    }

    /**
     * Either store may have no list for the current key; drawPolygonList accepts null. The stats
     * of both lists are refreshed before PolygonEditor.onDraw runs.
     */
    private void drawPolygons(Canvas canvas, PhotoViewState viewState) {
        ArrayList<Polygon> sPolygons = NoteStore.polygonMap.get(NoteStore.currentKey);
		drawPolygonList(canvas, viewState, sPolygons);

        ArrayList<Polygon> tPolygons = GestureShapeStore.polygons.get(NoteStore.currentKey);
        drawPolygonList(canvas, viewState, tPolygons);
        PolygonEditor.onDraw(canvas, viewState);
    }

	/**
	 * Refreshes the stats of the list; PolygonEditor.onDraw then draws both stores and the polygon
	 * being edited.
	 */
	private void drawPolygonList(Canvas canvas, PhotoViewState viewState, ArrayList<Polygon> polygons) {
		// A null list (no polygons for this key) is skipped. The refresh flag is cleared after
		// each update, so a polygon is measured once per change rather than on every frame.
		if (polygons != null) {
			for (Polygon polygon : polygons) {
				if (polygon.isValueNeedRefresh()) {
					updatePolygonStats(polygon);
					polygon.setValueNeedRefresh(false);
				}
			}
		}
	}

	/**
	 * Computes the pixel area, real area and mean pixel value of one polygon. The real area is the
	 * pixel area times the spacing squared: 400 px² at spacing 0.5 gives 100. The mean comes from
	 * testing every integer point of the bounding box against the polygon.
	 */
	private void updatePolygonStats(Polygon polygon) {
		int imageWidth = imageInfo.getsColumns();
		int imageHeight = imageInfo.getsRows();
		float polygonArea = PolygonGeometry.area(polygon);
		float pixelSpacing = (float) MeasureUtils.getPixelSpacing(imageInfo);
		polygon.setRealArea(polygonArea * pixelSpacing * pixelSpacing);
		polygon.setArea(polygonArea);

		RectFx bounds = new RectFx();
		PolygonGeometry.computeBounds(polygon, bounds);
		// Bounds are truncated to int. The start is clamped at 0 and the end at the image size.
		// Because the loops use <, an end equal to the column or row count still stays inside the
		// image.
		int startX = (int) bounds.left;
		int startY = (int) bounds.top;
		int endX = (int) bounds.right;
		int endY = (int) bounds.bottom;
		if (startX <= 0) {
			startX = 0;
		}
		if (startY <= 0) {
			startY = 0;
		}
		if (endX > imageWidth) {
			endX = imageWidth;
		}
		if (endY > imageHeight) {
			endY = imageHeight;
		}
		// Cost grows with the area of the bounding box. A 200x150 box means 30000 containsPoint
		// tests and a new Point for each, all inside draw.
		int pointCount = 0;
		long pixelSum = 0;
		for (int x = startX; x < endX; x++) {
			for (int y = startY; y < endY; y++) {
				Point point = new Point(x, y);
				if (PolygonGeometry.containsPoint(point, polygon)) {
					pointCount++;
					pixelSum += viewer.getCtValue(x, y);
				}
			}
		}
		// A polygon that covers no integer point keeps its previous mean, which avoids a division
		// by zero. Sum and count are integers, so the quotient truncates: a sum of 305 over 3
		// pixels gives 101.
		if (pointCount != 0) {
			polygon.setMean(pixelSum / pointCount);
		}
	}

    /**
     * Three sources are drawn: saved lines for the current key, the line being dragged (only when
     * ViewBounds.isVisible accepts it), and GestureShapeStore lines. All use the accent background
     * and normal text; the highlighted copy of the selected line comes from drawSelectedLine.
     */
    private void drawStraightLines(Canvas canvas, PhotoViewState viewState) {
        //已测距离
        if (NoteStore.lineMap.get(NoteStore.currentKey) != null && NoteStore.lineMap.get(NoteStore.currentKey).size() > 0) {
            for (int i = 0; i < NoteStore.lineMap.get(NoteStore.currentKey).size(); i++) {
                drawLineMeasurement(canvas,
                        NoteStore.lineMap.get(NoteStore.currentKey).get(i),
                        accentPaint,
                        false,
                        viewState);
            }
        }
        //当前正在拖动的测距
        if (ViewBounds.isVisible(context, NoteStore.tempLine, viewState)) {
            drawLineMeasurement(canvas, NoteStore.tempLine, accentPaint, false, viewState);
        }
        ArrayList<StraightLine> straightLines=GestureShapeStore.straightLines.get(NoteStore.currentKey);
        if (straightLines != null && straightLines.size()>0) {
            for (int i = 0; i < straightLines.size(); i++) {
                drawLineMeasurement(canvas,
                        straightLines.get(i),
                        accentPaint,
                        false,
                        viewState);
            }
        }
    }

    /**
     * Angle drawing is delegated to AngleUtils with the same outline, handle, text and background
     * paints as the other shapes.
     */
    private void drawAngleMeasurements(Canvas canvas, PhotoViewState viewState) {
        AngleUtils.drawAngles(canvas,
                polygonPaint,
                handleStrokePaint,
                handleFillPaint,
                handleRadius,
                textPaint,
                accentPaint, viewState);
    }

    /**
     * Saved rectangles are refreshed and drawn unless they are the current selection. They are
     * followed by the rectangle being dragged and then the GestureShapeStore rectangles.
     */
    private void drawRectangles(Canvas canvas, PhotoViewState viewState) {
        //已有的方框
        if (NoteStore.rectangleMap.get(NoteStore.currentKey) != null) {
            for (int i = 0; i < NoteStore.rectangleMap.get(NoteStore.currentKey).size(); i++) {
                Rectangular rectangular = NoteStore.rectangleMap.get(NoteStore.currentKey).get(i);
                // Statistics are recomputed when the mean still holds Integer.MIN_VALUE (the
                // unmeasured marker that drawRectangleMeasurement also checks) or when status is
                // positive. Only status 2 is reset to 0, so status 1 keeps triggering a recompute
                // on every frame.
                if (rectangular.getCtValue()== -2147483648 || rectangular.getStatus() > 0) {
                    AverageCtValue averageCtValue = MeasureUtils.getRectPixelValue(viewer, imageInfo, rectangular);
                    rectangular.setCtValue(averageCtValue.getCtValue());
                    rectangular.setMaxCtValue(averageCtValue.getMaxCtValue());
                    rectangular.setMinCtValue(averageCtValue.getMinCtValue());
                    if (rectangular.getStatus() == 2) {
                        rectangular.setStatus(0);
                    }
                }
                // A saved rectangle whose coordinates equal GestureConfig.rectShape is not drawn
                // here, because drawSelected draws it. Instead the selection is reassigned to the
                // list entry at GestureConfig.offsetX.
                if (isRectangularChanged(rectangular)) {
                    drawRectangle(canvas, NoteStore.rectangleMap.get(NoteStore.currentKey).get(i)
                            , accentPaint
                            , polygonPaint
                            , false,
                            viewState);
                }else {
                    if (GestureConfig.rectShape!=null)
                    GestureConfig.rectShape=NoteStore.rectangleMap.get(NoteStore.currentKey).get(GestureConfig.offsetX);
                }

            }
        }
        //正在测量的
        if (ViewBounds.isVisible(context, NoteStore.tempRectangle, viewState)) {
            // The rectangle being dragged is drawn only when ViewBounds.isVisible accepts it.
            drawRectangle(canvas, NoteStore.tempRectangle, accentPaint, polygonPaint, false, viewState);
        }
        // GestureShapeStore rectangles recompute on any non-zero status and always reset it to 0.
        // They are always drawn, with no selection comparison.
        ArrayList<Rectangular> rectangulars=GestureShapeStore.rectangles.get(NoteStore.currentKey);
        if (rectangulars != null) {
            for (Rectangular rectangular : rectangulars) {
                if (rectangular.getStatus() != 0) {
                    AverageCtValue averageCtValue = MeasureUtils.getRectPixelValue(viewer, imageInfo, rectangular);
                    rectangular.setCtValue(averageCtValue.getCtValue());
                    rectangular.setMaxCtValue(averageCtValue.getMaxCtValue());
                    rectangular.setMinCtValue(averageCtValue.getMinCtValue());
                    rectangular.setStatus(0);
                }
                drawRectangle(canvas,
                        rectangular,
                        accentPaint,
                        polygonPaint,
                        false,
                        viewState);
            }
        }
    }

    /**
     * True when no rectangle is selected or when any of the four coordinates differs. The
     * comparison is exact, so a match means identical stored coordinates, not just a nearby shape.
     */
    private boolean isRectangularChanged(Rectangular rectangular) {
        return GestureConfig.rectShape==null||rectangular.getStartX()!=GestureConfig.rectShape.getStartX()||rectangular.getStartY()!=GestureConfig.rectShape.getStartY()||rectangular.getEndX()!=GestureConfig.rectShape.getEndX()||rectangular.getEndY()!=GestureConfig.rectShape.getEndY();
    }

    /**
     * Passes its arguments through unchanged; isFinishDrawing becomes the highlighted flag of
     * drawRectangleMeasurement.
     */
    private void drawRectangle(Canvas canvas,
                               Rectangular shape,
                               Paint accentPaint,
                               Paint sPaint,
                               Boolean isFinishDrawing,
                               PhotoViewState viewState) {
        drawRectangleMeasurement(canvas,
                shape,
                accentPaint,
                sPaint,
                isFinishDrawing,
                viewState);
    }

    /**
     * Maps both endpoints through the view matrix in place and strokes the line with polygonPaint,
     * whatever paint is passed. The paint argument fills only the label background, and
     * highlighted picks the text paint.
     */
    private void drawLineMeasurement(Canvas canvas,StraightLine shape, Paint paint, Boolean highlighted, PhotoViewState viewState){
        //测距形状
        float []points=new float[]{shape.getStartX(),shape.getStartY(),shape.getEndX(),shape.getEndY()};
        Matrix matrix=viewState.getMatrix();
        ScreenMapper.mapPoints(points, points, matrix);
        float startXNew = points[0];
        float startYNew = points[1];
        float endXNew = points[2];
        float endYNew = points[3];
        float currentX=endXNew;
        float currentY=endYNew;
        canvas.drawLine(startXNew,startYNew,endXNew,endYNew,polygonPaint );


        String lengthStr;
        double lineLength= MeasureUtils.lineLength(shape,imageInfo);
        // A zero length, such as a tap without a drag, draws the line but no label.
        if (lineLength==0){
            return;
        }
        // The unit follows the pixel spacing: px when it is 0, mm otherwise. The number is the one
        // MeasureUtils.lineLength returned.
        if (MeasureUtils.getPixelSpacing(imageInfo)==0){
            lengthStr= DecimalFormatUtils.formatDouble(lineLength)+"px";
        }else {
            lengthStr=DecimalFormatUtils.formatDouble(lineLength)+"mm";
        }

        Rect bounds=new Rect();
        textPaint.getTextBounds(lengthStr,0,lengthStr.length(),bounds);
        int textWidth=bounds.width();
        int textHeight=bounds.height();


        // The label is anchored at the end point, with its baseline 50 px below it. With end
        // (100,200), text 60x20 and padding 5, the background spans (95,225)-(165,255) and the
        // text starts at (100,250).
        float textBackgroundStartX=currentX -textPadding;
        float textBackgroundStartY=currentY+50-textHeight-textPadding;
        float textBackgroundEndX=currentX +textWidth+textPadding;
        float textBackgroundEndY=currentY+50+textPadding;
        canvas.drawRect(textBackgroundStartX,textBackgroundStartY,textBackgroundEndX,textBackgroundEndY,paint);


        if (highlighted) {
            canvas.drawText(lengthStr, currentX, currentY+50,
                    highlightTextPaint);
        }else {
            canvas.drawText(lengthStr, currentX, currentY+50,
                    textPaint);
        }
    }

    /**
     * The Paint parameter fills the label background and sPaint strokes the rectangle. highlighted
     * selects the highlight text paint for all three lines.
     */
    private void drawRectangleMeasurement(Canvas canvas, Rectangular shape, Paint Paint, Paint sPaint,
                                          Boolean highlighted, PhotoViewState viewState) {
        //测量矩形
        float[]points=new float[]{shape.getStartX(),shape.getStartY(),shape.getEndX(),shape.getEndY()};
        Matrix matrix=viewState.getMatrix();
        ScreenMapper.mapPoints(points, points, matrix);

        float startXNew = points[0];
        float startYNew = points[1];
        float endXNew = points[2];
        float endYNew = points[3];
        float lengthMeanTxtStartX = 0;
        float lengthMeanTxtStartY = 0;
        float lengthMeanTxtEndX = 0;
        float lengthMeanTxtEndY = 0;
        // After these swaps, start is the top-left and end the bottom-right corner on screen,
        // whatever the drag direction or matrix. The lengthMeanTxt pairs still hold both x values
        // and both y values, and only their midpoint and maximum are used below.
        if (startXNew > endXNew) {
            float temp = startXNew;
            startXNew = endXNew;
            endXNew = temp;
            lengthMeanTxtStartX = startXNew;
            lengthMeanTxtEndX = endXNew;
        } else {
            lengthMeanTxtStartX = endXNew;
            lengthMeanTxtEndX = startXNew;
        }
        if (startYNew > endYNew) {
            float temp = startYNew;
            startYNew = endYNew;
            endYNew = temp;

            lengthMeanTxtStartY = endYNew;
            lengthMeanTxtEndY = startYNew;

        } else {
            lengthMeanTxtStartY = startYNew;
            lengthMeanTxtEndY = endYNew;
        }
        canvas.drawRect(startXNew,startYNew,endXNew,endYNew,sPaint );
        float meanValue=shape.getCtValue();
        // The label is drawn only when both mean and max hold something other than
        // Integer.MIN_VALUE. Otherwise the zero-sized rect and empty text in the else branch leave
        // nothing visible.
        if (meanValue!= -2147483648&&shape.getMaxCtValue()!=-2147483648) {
            String maxCzValue = "Max：" + DecimalFormatUtils.formatFloat(shape.getMaxCtValue()) + "  min：" + DecimalFormatUtils.formatFloat(shape.getMinCtValue());
            //平均CT值
            String meanValueStr = "Mean：" + DecimalFormatUtils.formatFloat(meanValue);
            // Height and width each come from MeasureUtils.distance along one axis, with the other
            // coordinate zeroed, so Area is their product. 12 by 8 gives 96, shown as mm² when the
            // image has pixel spacing and px² otherwise.
            double Height = MeasureUtils.distance(0, shape.getStartY(), 0, shape.getEndY(), imageInfo);
            double Width = MeasureUtils.distance(shape.getStartX(), 0, shape.getEndX(), 0, imageInfo);
            String areaStr;
            if (MeasureUtils.hasPixelSpacing(imageInfo)) {
                areaStr = "Area: " + DecimalFormatUtils.formatDouble(Height * Width) + "mm\u00b2";
            } else {
                areaStr = "Area: " + DecimalFormatUtils.formatDouble(Height * Width) + "px\u00b2";
            }

            // The box width is measured from the Max/min line only. The height of that line is
            // used as the line step for all three lines.
            Rect bounds=new Rect();
            textPaint.getTextBounds(maxCzValue,0,maxCzValue.length(),bounds);
            int textWidth=bounds.width();
            int textHeight=bounds.height();


            // Text is centred horizontally on the shape, and its first baseline sits 50 px below
            // the lower edge. The background covers three lines. With bottom edge 300, text height
            // 20 and padding 5, the baseline is 350 and the background runs from 325 to 395.
            float textCenterX=(lengthMeanTxtStartX+lengthMeanTxtEndX)/2.0f;
            float textStartX=textCenterX-textWidth/2;
            float textStartY=(lengthMeanTxtStartY>lengthMeanTxtEndY?lengthMeanTxtStartY:lengthMeanTxtEndY)+50;

            float textBackgroundStartX=textStartX-textPadding;
            float textBackgroundStartY=textStartY-textHeight-textPadding;
            float textBackgroundEndX=textCenterX+textWidth/2+textPadding;
            float textBackgroundEndY=textStartY+2*textHeight+textPadding;
            canvas.drawRect(textBackgroundStartX,textBackgroundStartY,textBackgroundEndX,textBackgroundEndY,Paint);

            if (highlighted) {
                //最大CT值和最小CT值
                canvas.drawText(maxCzValue, textStartX, textStartY, highlightTextPaint);
                canvas.drawText(meanValueStr, textStartX, textStartY + textHeight, highlightTextPaint);
                canvas.drawText(areaStr, textStartX, textStartY + 2 * textHeight, highlightTextPaint);
            }else {
                //最大CT值和最小CT值
                canvas.drawText(maxCzValue, textStartX, textStartY,
                        textPaint);
                canvas.drawText(meanValueStr, textStartX, textStartY + textHeight,
                        textPaint);
                canvas.drawText(areaStr, textStartX, textStartY + 2 * textHeight,
                        textPaint);
            }
        }else {
            //画出来不显示
            canvas.drawRect(0,0,0,0,Paint );

            if (highlighted) {
                canvas.drawText("", 0, 0, highlightTextPaint);
            }else {
                canvas.drawText("", 0, 0,
                        textPaint);
            }
        }
    }


    /**
     * Same flow as drawRectangles: saved ellipses are refreshed and drawn unless they are
     * selected, then the ellipse being dragged, then GestureShapeStore ellipses. Value lookups
     * also receive the stored screen height and width.
     */
    private void drawOvalCircles(Canvas canvas, PhotoViewState viewState) {
        //已有的圆
        if (NoteStore.ovalMap.get(NoteStore.currentKey)!=null) {
            for (int i = 0; i < NoteStore.ovalMap.get(NoteStore.currentKey).size(); i++) {
                OvalCircle shape = NoteStore.ovalMap.get(NoteStore.currentKey).get(i);
                // Recomputes on the Integer.MIN_VALUE marker or a positive status, and resets only
                // status 2. Status 1 recomputes again on every frame.
                if (shape.getCtValue()== -2147483648 || shape.getStatus() > 0) {
                    AverageCtValue averageCtValue = MeasureUtils.getOvalPixelValue(viewer, imageInfo, shape,pixelSpacingY,pixelSpacingX);
                    shape.setCtValue(averageCtValue.getCtValue());
                    shape.setMaxCtValue(averageCtValue.getMaxCtValue());
                    shape.setMinCtValue(averageCtValue.getMinCtValue());
                    if (shape.getStatus() == 2) {
                        shape.setStatus(0);
                    }
                }
                // An ellipse matching GestureConfig.circleShape is left to drawSelected, and the
                // selection is reassigned to the entry at GestureConfig.offsetX.
                if (isOvalChanged(shape)) {
                    drawOvalMeasurement(canvas, NoteStore.ovalMap.get(NoteStore.currentKey).get(i), accentPaint, polygonPaint, false, viewState);
                }else {
                    if (GestureConfig.circleShape!=null)
                    GestureConfig.circleShape = NoteStore.ovalMap.get(NoteStore.currentKey).get(GestureConfig.offsetX);
                }
            }
        }
        // The ellipse being dragged is drawn only when ViewBounds.isVisible accepts it.
        if (ViewBounds.isVisible(context, NoteStore.tempOval, viewState)) {
            drawOvalMeasurement(canvas, NoteStore.tempOval, accentPaint, polygonPaint, false, viewState);
        }
        // Store ellipses recompute on any non-zero status, always reset it to 0, and are always
        // drawn.
        ArrayList<OvalCircle> ovalCircles=GestureShapeStore.ovalCircles.get(NoteStore.currentKey);
        if (ovalCircles != null){
            for (OvalCircle ovalCircle:ovalCircles){
                if (ovalCircle.getStatus()!=0){
                    AverageCtValue averageCtValue = MeasureUtils.getOvalPixelValue(viewer, imageInfo, ovalCircle,pixelSpacingY,pixelSpacingX);
                    ovalCircle.setCtValue(averageCtValue.getCtValue());
                    ovalCircle.setMaxCtValue(averageCtValue.getMaxCtValue());
                    ovalCircle.setMinCtValue(averageCtValue.getMinCtValue());
                    ovalCircle.setStatus(0);
                }
                drawOvalMeasurement(canvas,ovalCircle,accentPaint,polygonPaint,false,viewState);
            }
        }
    }

    /**
     * True when no ellipse is selected or when any corner coordinate differs, using exact
     * comparison.
     */
    private boolean isOvalChanged(OvalCircle shape) {
        return GestureConfig.circleShape==null||shape.getStartX()!=GestureConfig.circleShape.getStartX()
                ||shape.getStartY()!=GestureConfig.circleShape.getStartY()
                ||shape.getEndX()!=GestureConfig.circleShape.getEndX()
                ||shape.getEndY()!=GestureConfig.circleShape.getEndY();
    }

    /**
     * Saved notes skip the selected one while lockRotate is set. GestureShapeStore notes are
     * always drawn, with no selection check.
     */
    private void drawNoteTexts(Canvas canvas, PhotoViewState viewState) {
        if (NoteStore.noteTextMap.get(NoteStore.currentKey) != null) {
            for (int i = 0; i < NoteStore.noteTextMap.get(NoteStore.currentKey).size(); i++) {
                // the selected note is drawn by drawSelected
                if (!GestureConfig.lockRotate || GestureConfig.offsetX != i || GestureConfig.textShape == null) {
                    drawNoteText(canvas, NoteStore.noteTextMap.get(NoteStore.currentKey).get(i), accentPaint, viewState);
                }
            }
        }
        ArrayList<NoteText> noteTexts=GestureShapeStore.noteTexts.get(NoteStore.currentKey);
        if (noteTexts != null) {
            for (NoteText noteText : noteTexts) {
                drawNoteText(canvas, noteText, accentPaint, viewState);
            }
        }
    }

    /**
     * Here the textPaint parameter fills the label background and posePaint strokes the ellipse.
     * The field used for the text itself is reached as this.textPaint.
     */
    private void drawOvalMeasurement(Canvas canvas,
                                     OvalCircle shape,
                                     Paint textPaint,
                                     Paint posePaint,
                                     boolean highlighted, PhotoViewState viewState) {
        //椭圆测量和测量文字
        float[] orgs=new float[]{shape.getStartX(),shape.getStartY(),shape.getEndX(),shape.getEndY()};
        Matrix matrix=viewState.getMatrix();
        ScreenMapper.mapPoints(orgs, orgs, matrix);

        float startXNew = orgs[0];
        float startYNew = orgs[1];
        float endXNew = orgs[2];
        float endYNew = orgs[3];
        float lengthMeanTxtStartX = 0;
        float lengthMeanTxtStartY = 0;
        float lengthMeanTxtEndX = 0;
        float lengthMeanTxtEndY = 0;
        // The same normalisation as the rectangle: start becomes top-left, and the label uses the
        // x midpoint and the larger y.
        if (startXNew > endXNew) {
            float temp = startXNew;
            startXNew = endXNew;
            endXNew = temp;
            lengthMeanTxtStartX = startXNew;
            lengthMeanTxtEndX = endXNew;
        } else {
            lengthMeanTxtStartX = endXNew;
            lengthMeanTxtEndX = startXNew;
        }
        if (startYNew > endYNew) {
            float temp = startYNew;
            startYNew = endYNew;
            endYNew = temp;

            lengthMeanTxtStartY = endYNew;
            lengthMeanTxtEndY = startYNew;
        } else {
            lengthMeanTxtStartY = startYNew;
            lengthMeanTxtEndY = endYNew;
        }


        // Corners are truncated to whole pixels. A 360° arc with useCenter draws the full ellipse
        // inscribed in that box.
        RectF rect = new RectF((int) startXNew, (int) startYNew, (int) endXNew, (int) endYNew);
        /* @param startAngle The start angle for the arc.
         * @param sweepAngle How far around the arc to draw.
         * @param useCenter If true, include the center of the oval in the arc, and close it if it is being stroked. This will draw a wedge
         */
        canvas.drawArc(rect, 0, 360, true, posePaint);
        float meanValue=shape.getCtValue();
        // dou and dou2 are the full vertical and horizontal extents, so the area is π·a·b/4.
        // Extents 10 and 20 give about 157.08. The area is computed before the value check, but it
        // is shown only inside it.
        double dou = MeasureUtils.distance(0, shape.getStartY(), 0, shape.getEndY(), imageInfo);
        double dou2 = MeasureUtils.distance(shape.getStartX(), 0, shape.getEndX(), 0, imageInfo);
        float ovalArea = (float) (dou * Math.PI * dou2 / 4);
        String ovalAreaStr;
        boolean bl=MeasureUtils.hasPixelSpacing(imageInfo);
        if (bl) {
            ovalAreaStr = "Area:" + DecimalFormatUtils.formatFloat(ovalArea) + "mm\u00b2";
        } else {
            ovalAreaStr = "Area:" + DecimalFormatUtils.formatFloat(ovalArea) + "px\u00b2";
        }
        if (meanValue!=-2147483648f&&shape.getMaxCtValue()!=-2147483648f) {

            //平均CT值
            String meanValueStr = "Mean：" + DecimalFormatUtils.formatFloat(meanValue);
            // Max and Min are truncated to int here, whereas the rectangle label formats them as
            // floats.
            String czValueOtherStr = "Max=" + ((int) shape.getMaxCtValue()) + "  Min=" + ((int) shape.getMinCtValue());

            Rect bounds=new Rect();
            this.textPaint.getTextBounds(czValueOtherStr,0,czValueOtherStr.length(),bounds);
            int textWidth=bounds.width();
            int textHeight=bounds.height();
            float textCenterX=(lengthMeanTxtStartX+lengthMeanTxtEndX)/2.0f;
            float lengthMeanTxtStartX1=textCenterX-textWidth/2;

            // The baseline is 100 px below the lower edge. The three lines sit at baseline −
            // 2·padding, baseline + height, and baseline + 2·height + 2·padding. With bottom 300,
            // height 20 and padding 5, the lines are at 390, 420 and 450 and the background spans
            // 360 to 460.
            float lengthMeanTxtStartY1=(lengthMeanTxtStartY>lengthMeanTxtEndY?lengthMeanTxtStartY:lengthMeanTxtEndY)+100;

            float textBackgroundStartX=lengthMeanTxtStartX1-textPadding;
            float textBackgroundStartY=lengthMeanTxtStartY1-textHeight-4*textPadding;
            float textBackgroundEndX=textCenterX+textWidth/2+textPadding;
            float textBackgroundEndY=lengthMeanTxtStartY1+2*textHeight+4*textPadding;


            canvas.drawRect(textBackgroundStartX,textBackgroundStartY,textBackgroundEndX,textBackgroundEndY,textPaint);
            if (highlighted) {
                //最大CT值和最小CT值
                canvas.drawText(meanValueStr, lengthMeanTxtStartX1, lengthMeanTxtStartY1 - 2 * this.textPadding, highlightTextPaint);
                canvas.drawText(czValueOtherStr, lengthMeanTxtStartX1, lengthMeanTxtStartY1 + textHeight, highlightTextPaint);
                canvas.drawText(ovalAreaStr, lengthMeanTxtStartX1, lengthMeanTxtStartY1 + 2*textHeight+2*this.textPadding, highlightTextPaint);
            }else {
                //最大CT值和最小CT值
                canvas.drawText(meanValueStr, lengthMeanTxtStartX1, lengthMeanTxtStartY1 - 2 * this.textPadding,
                        this.textPaint);
                canvas.drawText(czValueOtherStr, lengthMeanTxtStartX1, lengthMeanTxtStartY1 + textHeight,
                        this.textPaint);
                canvas.drawText(ovalAreaStr, lengthMeanTxtStartX1, lengthMeanTxtStartY1 + 2*textHeight+2*this.textPadding,
                        this.textPaint);
            }
        }else {
            canvas.drawRect(0,0,0,0,textPaint);
            canvas.drawText("",0,0, this.textPaint);
        }
    }

    /**
     * Draws one AI-detected circle from its real centre and real radius and labels it with the
     * centre coordinates, confidence and size.
     */
    private void drawAiOvalMeasurement(Canvas canvas,
                                       AIOvalCircle shape,
                                       Paint textPaint,
                                       Paint posePaint, PhotoViewState viewState) {
        //椭圆测量和测量文字

        float []yixianCenter=new float[]{shape.getRealCenterX(),shape.getRealCenterY()};
        Matrix matrix=viewState.getMatrix();
        ScreenMapper.mapPoints(yixianCenter, yixianCenter, matrix);

        float yixianCenterX = yixianCenter[0];
        float yixianCenterY = yixianCenter[1];
        float realRadius = shape.getRealRadius();
        // realRadius is divided by the pixel spacing to get image pixels and then scaled by
        // mapLength with the matrix; the circle is drawn with half of that value as its radius.
        // For example, 10 at spacing 0.5 gives 20 before mapLength.
        float yixianDiameter= ScreenMapper.mapLength(realRadius/(float) MeasureUtils.getPixelSpacing(imageInfo),matrix);
        LogUtils.debug(TAG,"pixDiameter:"+yixianDiameter);
        //圓心坐標
        String yixianZuobiao="坐标：" + shape.getRealCenterX()+","+shape.getRealCenterY();
        //置信度
        String zhixindu="置信度为：";
        //直径
        String zhijing="直径：" + realRadius+"mm";
        // The ".00" pattern keeps two decimals, so a score string of 0.8765 becomes 87.65%. If
        // parsing throws, the exception is logged and the label keeps only its prefix, with no
        // percentage.
        DecimalFormat df = new DecimalFormat(".00");
        try {
            double zdd = Double.parseDouble(shape.getScore());
            zdd = zdd * 100;
            zhixindu+=df.format(zdd);
            zhixindu+="%";
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG,e.toString());
        }

        canvas.drawCircle(yixianCenterX,yixianCenterY,yixianDiameter/2,posePaint);

        Rect bounds=new Rect();
        this.textPaint.getTextBounds(yixianZuobiao,0,yixianZuobiao.length(),bounds);
        int textWidth=bounds.width();
        int textHeight=bounds.height();

        // The label is centred on the circle, with its baseline 100 px below the circle's bottom,
        // and uses the same three-line spacing as the ellipse. Its width is measured from the
        // coordinate line.
        float textStartX=yixianCenterX-textWidth/2;
        float textStartY=yixianCenterY+yixianDiameter/2.0f+100;

        float textBackgroundStartX=textStartX-textPadding;
        float textBackgroundStartY=textStartY-textHeight-4*textPadding;
        float textBackgroundEndX=yixianCenterX+textWidth/2+textPadding;
        float textBackgroundEndY=textStartY+2*textHeight+4*textPadding;
        canvas.drawRect(textBackgroundStartX,textBackgroundStartY,textBackgroundEndX,textBackgroundEndY,textPaint);
        canvas.drawText(yixianZuobiao,textStartX ,textStartY-2*this.textPadding,this.textPaint);
        canvas.drawText(zhixindu,textStartX ,textStartY+textHeight,this.textPaint);
        canvas.drawText(zhijing,textStartX ,textStartY+2*textHeight+2*this.textPadding,this.textPaint);
    }

    /**
     * Saved points are refreshed and drawn unless they are selected, then the point being placed,
     * then GestureShapeStore points.
     */
    private void drawCirclePoints(Canvas canvas, PhotoViewState viewState) {
        if (NoteStore.circlePointMap.get(NoteStore.currentKey) != null) {
            for (int i = 0; i < NoteStore.circlePointMap.get(NoteStore.currentKey).size(); i++) {
                CirclePoint circlePoint = NoteStore.circlePointMap.get(NoteStore.currentKey).get(i);
                LogUtils.debug(TAG,"circlePoint.getCtValue() before:"+circlePoint.getCtValue());
                // Recomputes on the Integer.MIN_VALUE marker or a positive status, and resets only
                // status 2, so status 1 keeps recomputing on every frame.
                if (circlePoint.getCtValue()== -2147483648 || circlePoint.getStatus() > 0) {
                    float pointPixelValue = MeasureUtils.getPointPixelValue(viewer, imageInfo, circlePoint,pixelSpacingY,pixelSpacingX);
                    LogUtils.debug(TAG,"ctValue:"+pointPixelValue);
                    circlePoint.setCtValue(pointPixelValue);
                    if (circlePoint.getStatus() == 2) {
                        circlePoint.setStatus(0);
                    }
                }

                // A point at the selected coordinates is left to drawSelectedPoint, and
                // GestureConfig.pointShape is reassigned to the entry at GestureConfig.offsetX.
                if (isCirclePointChanged(circlePoint)) {
                    drawPointMeasurement(canvas, NoteStore.circlePointMap.get(NoteStore.currentKey).get(i)
                            , accentPaint
                            , false,
                            viewState);
                }else {
                    if (GestureConfig.pointShape!=null)
                    GestureConfig.pointShape=NoteStore.circlePointMap.get(NoteStore.currentKey).get(GestureConfig.offsetX);
                }
            }
        }

        // The point being placed is drawn whenever it is non-null, without the visibility test
        // used for lines and boxes. drawPointMeasurement still skips it when it sits at (0,0).
        if (NoteStore.tempCirclePoint != null) {
            drawPointMeasurement(canvas, NoteStore.tempCirclePoint, accentPaint, false, viewState);
        }

        ArrayList<CirclePoint> circlePoints=GestureShapeStore.circlePoints.get(NoteStore.currentKey);
        if (circlePoints != null) {
            for (CirclePoint circlePoint : circlePoints) {
                // Store points recompute on a non-zero status or the unset marker, always reset
                // status to 0, and are always drawn.
                if (circlePoint.getStatus()!=0||circlePoint.getCtValue()== -2147483648){
                    circlePoint.setCtValue(MeasureUtils.getPointPixelValue(viewer,imageInfo,circlePoint,pixelSpacingY,pixelSpacingX));
                    circlePoint.setStatus(0);
                }
                drawPointMeasurement(canvas,circlePoint,accentPaint,false,viewState);
            }
        }
    }

    /**
     * True when no point is selected or when either coordinate differs.
     */
    private boolean isCirclePointChanged(CirclePoint circlePoint) {
        return GestureConfig.pointShape==null||circlePoint.getPointX()!=GestureConfig.pointShape.getPointX()||circlePoint.getPointY()!=GestureConfig.pointShape.getPointY();
    }

    /**
     * AI circles are keyed by AiOvalCache.currentImageUuid, not by NoteStore.currentKey, and carry
     * no cached statistics to refresh.
     */
    private void drawAiOvalCircles(Canvas canvas, PhotoViewState viewState) {
        ArrayList<AIOvalCircle> aiOvalCircles= AiOvalCache.aiOvals.get(AiOvalCache.currentImageUuid);
        if (aiOvalCircles != null) {
            for (int i = 0; i < aiOvalCircles.size(); i++) {
                drawAiOvalMeasurement(canvas, aiOvalCircles.get(i), accentPaint, polygonPaint,  viewState);
            }
        }

    }

    /**
     * A point at exactly (0,0) in image coordinates is treated as unset and nothing is drawn.
     * accentPaint fills the label background, and isFinished picks the highlight text paint.
     */
    private void drawPointMeasurement(Canvas canvas,
                                      CirclePoint circlePoint,
                                      Paint accentPaint,
                                      Boolean isFinished, PhotoViewState viewState) {
        if (circlePoint.pointX==0&&circlePoint.pointY==0){
            return;
        }
        float currentX=circlePoint.getPointX();
        float currentY=circlePoint.getPointY();
        float []currentPoint=new float[]{currentX,currentY};
        Matrix matrix=viewState.getMatrix();
        ScreenMapper.mapPoints(currentPoint,currentPoint,matrix);

         currentX = currentPoint[0];
         currentY = currentPoint[1];


        float textContent = circlePoint.getCtValue();
        // The ring radius is a fixed 24 px, independent of handleRadius and pointRadius.
        int lineLength = 24;
        canvas.drawCircle(currentX,currentY,lineLength,selectedPaint);
        // selectedPaint is shared, so its style is switched to fill for the centre dot and then
        // set back to STROKE. Without the reset, the next ring would be drawn filled.
        selectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawCircle(currentX,currentY,pointRadius,selectedPaint);
        selectedPaint.setStyle(Paint.Style.STROKE);
        if (textContent!= -2147483648) {
            // The HU label truncates the value to int, so -12.7 shows as HU:-12. The baseline sits
            // 80 px below the point, and the background spans one text height plus padding.
            String textContentStr = "HU:" + (int) textContent;

            Rect bounds=new Rect();
            textPaint.getTextBounds(textContentStr,0,textContentStr.length(),bounds);
            int textWidth=bounds.width();
            int textHeight=bounds.height();

            float textStartX=currentX-textWidth/2;
            float textStartY=currentY+80;


            float textBackgroundStartX=textStartX-textPadding;
            float textBackgroundStartY=currentY-textHeight-textPadding+80;
            float textBackgroundEndX=currentX+textWidth/2+textPadding;
            float textBackgroundEndY=textPadding+currentY+80;
            canvas.drawRect(textBackgroundStartX,textBackgroundStartY,textBackgroundEndX,textBackgroundEndY,accentPaint);

            if (isFinished) {
                canvas.drawText(textContentStr, textStartX, textStartY,
                        highlightTextPaint);
            }else {
                canvas.drawText(textContentStr, textStartX, textStartY,
                        textPaint);
            }
        }else {
            canvas.drawRect(0,0,0,0,accentPaint);
            canvas.drawText("",0, 0,
                    textPaint);
        }
    }

    /**
     * Recomputes the value when it is unset or the status is positive, but leaves status
     * unchanged. It then draws the normal marker with the accent background and highlight text,
     * and re-strokes the ring and dot in handleStrokePaint on top.
     */
    private void drawSelectedPoint(Canvas canvas,
                                   CirclePoint circlePoint,PhotoViewState viewState) {
        if (circlePoint.getCtValue()== -2147483648 || circlePoint.getStatus() > 0) {
            circlePoint.setCtValue(MeasureUtils.getPointPixelValue(viewer,imageInfo , circlePoint,pixelSpacingY,pixelSpacingX));
        }

        drawPointMeasurement(canvas,
                circlePoint,
                selectedLinePaint,
                true,
                viewState);


        // The same (0,0) check as drawPointMeasurement, so an unset point gets no handle rings
        // either.
        if (circlePoint.pointX==0&&circlePoint.pointY==0){
            return;
        }
        float currentX=circlePoint.getPointX();
        float currentY=circlePoint.getPointY();


        float []currentPoint=new float[]{currentX,currentY};
        Matrix matrix=viewState.getMatrix();
        ScreenMapper.mapPoints(currentPoint, currentPoint, matrix);
         currentX = currentPoint[0];
         currentY = currentPoint[1];


        int lineLength = 24;
        canvas.drawCircle(currentX,currentY,lineLength,handleStrokePaint);
        canvas.drawCircle(currentX,currentY,pointRadius,handleStrokePaint);

    }

    /**
     * Refreshes statistics when they are unset or the status is positive, without resetting
     * status. It then draws the ellipse in handleStrokePaint with a highlighted label, and adds
     * handles at the two defining corners.
     */
    private void drawSelectedOval(Canvas canvas,
                                  OvalCircle shape, PhotoViewState viewState) {
        if (shape.getCtValue()== -2147483648|| shape.getStatus()>0) {
            AverageCtValue averageCtValue = MeasureUtils.getOvalPixelValue(viewer, imageInfo, shape,pixelSpacingY,pixelSpacingX);
            shape.setCtValue(averageCtValue.getCtValue());
            shape.setMaxCtValue(averageCtValue.getMaxCtValue());
            shape.setMinCtValue(averageCtValue.getMinCtValue());
        }
        drawOvalMeasurement(canvas,
                shape,
                selectedLinePaint,
                handleStrokePaint,
                true, viewState);
        

        float []orgs=new float[]{shape.getStartX(),shape.getStartY(),shape.getEndX(),shape.getEndY()};
        Matrix matrix=viewState.getMatrix();
        ScreenMapper.mapPoints(orgs, orgs, matrix);

        float startXNew = orgs[0];
        float startYNew = orgs[1];
        float endXNew = orgs[2];
        float endYNew = orgs[3];

        // The translucent disc is painted first and the small dot afterwards, so the dot stays
        // visible on top.
        canvas.drawCircle(startXNew,startYNew,handleRadius,handleFillPaint );
        canvas.drawCircle(endXNew,endYNew,handleRadius,handleFillPaint );

        canvas.drawCircle(startXNew,startYNew,pointRadius,handlePaint );
        canvas.drawCircle(endXNew,endYNew,pointRadius,handlePaint );

    }

    /**
     * Null notes are skipped. A note longer than 5 characters becomes its first 5 plus "...",
     * which is 8 characters, so the end index 8 below equals the new length: "abcdefgh" becomes
     * "abcde...".
     */
    private void drawNoteText(Canvas canvas, NoteText shape, Paint paint, PhotoViewState viewState) {
        String note=shape.getNote();

        if (note==null){
            return;
        }
        Rect bounds=new Rect();
        if (note.length()>5){
            note=note.substring(0,5)+"...";
        }

        this.textPaint.getTextBounds(note,0,note.length()>5?8:note.length(),bounds);
        int textWidth=bounds.width();
        int textHeight=bounds.height();


        float []startPoint=new float[]{shape.getStartX(),shape.getStartY()};
        Matrix matrix=viewState.getMatrix();
        ScreenMapper.mapPoints(startPoint, startPoint, matrix);
        float startXNew = startPoint[0];
        float startYNew = startPoint[1];



        // The background starts at the mapped start point and extends one text height down, and
        // the baseline is 2 px above its bottom. No padding is applied.
        float textBackgroundStartX=startXNew - 0;
        float textBackgroundStartY=startYNew  - 0;
        float textBackgroundEndX=startXNew + textWidth + 0;
        float textBackgroundEndY=startYNew + textHeight;
        canvas.drawRect(textBackgroundStartX,textBackgroundStartY,textBackgroundEndX,textBackgroundEndY,paint);
        canvas.drawText(note,startXNew - 0,startYNew + textHeight - 2, this.textPaint);
    }

    /**
     * Splits the note into lines of 10 characters: length 11–20 gives two lines and 21–30 gives
     * three. Any other length gives one line with the whole note. The background grows by one text
     * height for each extra line.
     */
    public void drawSelectedNoteText(Canvas canvas, NoteText shape,
                                      PhotoViewState viewState) {
        String note=shape.getNote();

        Rect bounds=new Rect();
        // For notes over 10 characters, the bounds come from a fixed 10-character literal, so
        // every long note gets the same box width. Shorter notes are measured as they are.
        textPaint.getTextBounds(note.length()>10?"测试文字测试文字测试":(note.length()>10?note.substring(0,10):note),0,(note.length()>10?note.substring(0,10):note).length(),bounds);
        int textWidth=bounds.width();
        int textHeight=bounds.height();


        //解析出矩阵
        float []startPoint=new float[]{shape.getStartX(),shape.getStartY()};
        Matrix matrix=viewState.getMatrix();
        ScreenMapper.mapPoints(startPoint, startPoint, matrix);
        float startXNew = startPoint[0];
        float startYNew = startPoint[1];



        float textBackgroundStartX=startXNew - 0;
        float textBackgroundStartY=startYNew  - 0;
        float textBackgroundEndX=startXNew + textWidth + 0;
        float textBackgroundEndY=startYNew + textHeight;
        if (shape.getNote().length()>10&&shape.getNote().length()<=20){
            canvas.drawRect(textBackgroundStartX,textBackgroundStartY,textBackgroundEndX,textBackgroundEndY+textHeight,selectedLinePaint);
            canvas.drawText(note.substring(0,10),startXNew - 0,startYNew + textHeight - 2, this.textPaint);
            canvas.drawText(note.substring(10,shape.getNote().length()),startXNew - 0,startYNew + 2*textHeight - 2, this.textPaint);
        }else if (shape.getNote().length()>20&&shape.getNote().length()<=30) {
            canvas.drawRect(textBackgroundStartX,textBackgroundStartY,textBackgroundEndX,textBackgroundEndY+2*textHeight,selectedLinePaint);
            canvas.drawText(note.substring(0,10),startXNew - 0,startYNew + textHeight - 2, this.textPaint);
            canvas.drawText(note.substring(10,20),startXNew - 0,startYNew + 2*textHeight - 2, this.textPaint);
            canvas.drawText(note.substring(20,shape.getNote().length()),startXNew - 0,startYNew + 3* textHeight - 2, this.textPaint);
        }else {
            canvas.drawRect(textBackgroundStartX,textBackgroundStartY,textBackgroundEndX,textBackgroundEndY,selectedLinePaint);
            canvas.drawText(note,startXNew - 0,startYNew + textHeight - 2, this.textPaint);
        }
    }

    /**
     * Draws the rectangle in handleStrokePaint with a highlighted label, then adds handles at all
     * four corners. The two other corners are built by mixing start and end coordinates.
     */
    public void drawSelectedRectangle(Canvas canvas, Rectangular shape, PhotoViewState viewState) {
        drawRectangle(canvas,shape,selectedLinePaint,handleStrokePaint,true, viewState);

        float []orgs=new float[]{shape.getStartX(),shape.getStartY(),shape.getEndX(),shape.getEndY()};
        Matrix matrix=viewState.getMatrix();
        ScreenMapper.mapPoints(orgs, orgs, matrix);

        float startXNew = orgs[0];
        float startYNew = orgs[1];
        float endXNew = orgs[2];
        float endYNew = orgs[3];


        canvas.drawCircle(startXNew,startYNew,handleRadius,handleFillPaint );
        canvas.drawCircle(endXNew,endYNew,handleRadius,handleFillPaint );

        canvas.drawCircle(startXNew,endYNew,handleRadius,handleFillPaint );
        canvas.drawCircle(endXNew,startYNew,handleRadius,handleFillPaint );

        canvas.drawCircle(startXNew,startYNew,pointRadius,handlePaint );
        canvas.drawCircle(endXNew,endYNew,pointRadius,handlePaint );
        canvas.drawCircle(startXNew,endYNew,pointRadius,handlePaint);
        canvas.drawCircle(endXNew,startYNew,pointRadius,handlePaint);
    }

    /**
     * Each selection slot in GestureConfig is checked on its own, so several overlays appear if
     * several slots are set. draw() calls this only while lockRotate is set, but it is public.
     */
    public void drawSelected(Canvas canvas, PhotoViewState viewState) {
        if (GestureConfig.lineShape!=null){
            drawSelectedLine(canvas,GestureConfig.lineShape,viewState);
        }

        if (GestureConfig.rectShape!=null){
            drawSelectedRectangle(canvas,GestureConfig.rectShape,viewState);
        }

        if (GestureConfig.pointShape!=null) {
            drawSelectedPoint(canvas,GestureConfig.pointShape,viewState);
        }
        if (GestureConfig.circleShape!=null){
            drawSelectedOval(canvas,GestureConfig.circleShape,viewState);
        }
        if (GestureConfig.textShape!=null){
            drawSelectedNoteText(canvas,GestureConfig.textShape,viewState);
        }
    }

    /**
     * Draws the line and its label with the accent background and highlight text, then adds the
     * overlay below.
     */
    public void drawSelectedLine(Canvas canvas, StraightLine shape, PhotoViewState viewState) {
        drawLineMeasurement(canvas, shape, selectedLinePaint, true,viewState);


        float []rightPoint=new float[]{shape.getStartX(), shape.getStartY(), shape.getEndX(), shape.getEndY()};
        Matrix matrix=viewState.getMatrix();
        ScreenMapper.mapPoints(rightPoint, rightPoint,matrix);

        float startXNew=rightPoint[0];
        float startYNew=rightPoint[1];
        float endXNew=rightPoint[2];
        float endYNew=rightPoint[3];

        // Re-strokes the already drawn polygonPaint line in handleStrokePaint so the selected line
        // stands out.
        canvas.drawLine(startXNew,startYNew,endXNew,endYNew,handleStrokePaint);

        canvas.drawCircle(startXNew,startYNew,handleRadius,handleFillPaint );
        canvas.drawCircle(endXNew,endYNew,handleRadius,handleFillPaint );

        canvas.drawCircle(startXNew,startYNew,pointRadius,handlePaint );
        canvas.drawCircle(endXNew,endYNew,pointRadius,handlePaint );
    }

    /**
     * This and the other color and width setters only store the value. Paints are built from these
     * fields once, in initPaints, which only build() calls.
     */
    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setHandleColor(int handleColor) {
        this.handleColor = handleColor;
    }

    public void setHandleFillColor(int handleFillColor) {
        this.handleFillColor = handleFillColor;
    }

    /**
     * handleRadius is also read directly when handles are drawn. The point radius PolygonEditor
     * received in build() does not change here.
     */
    public void setHandleRadius(int handleRadius) {
        this.handleRadius = handleRadius;
        // This also writes the static GestureTracker.touchRadius, which the tools hit-test with.
        GestureTracker.touchRadius = handleRadius;
    }


    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    public void setHighlightTextColor(int highlightTextColor) {
        this.highlightTextColor = highlightTextColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * pointRadius is read directly at draw time, so a new value shows on the next frame.
     */
    public void setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
    }

    /**
     * Collects the colors for a MeasurementRenderer. Stroke width, point radius and handle radius
     * have no builder setters and keep their defaults. Colors are ARGB ints with alpha in the top
     * byte, so 0x80000000 is black at about half opacity.
     */
    public static class Builder{
        Context context;
        PixelSource viewer;

        private int textColor= 0xFFF5A623;
        private int accentColor= 0x80000000;
        private int highlightTextColor= 0x0054BAED;
        private int strokeColor= 0x00F5A623;
        private int handleColor= 0x0054BAED;
        private int handleFillColor= 0x4054BAED;
        private int outlineColor= 0x80FF0000;

        private int strokeWidth=3;
        private int pointRadius=5;
        /**
         * This initial value is replaced in the constructor.
         */
        private int handleRadius=80;

        public Builder(Context context,PixelSource viewer) {
            this.context=context;
            this.viewer=viewer;

            // The handle radius is set to 20 dp converted to pixels with DensityUtils.dipToPx, so
            // it follows screen density.
            float r=20;
            handleRadius=DensityUtils.dipToPx(context,r);
        }

        public Builder setHighlightTextColor(int highlightTextColor) {
            this.highlightTextColor = highlightTextColor;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setHandleColor(int handleColor) {
            this.handleColor = handleColor;
            return this;
        }

        public Builder setOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }


        public Builder setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public Builder setHandleFillColor(int handleFillColor) {
            this.handleFillColor = handleFillColor;
            return this;
        }

        public Builder setAccentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        /**
         * Order matters. Every field is pushed first; setHandleRadius also updates
         * GestureTracker.touchRadius. Then the screen size is read, and initPaints runs last, so
         * every Paint and PolygonEditor receive the final values. Each build calls PolygonEditor's
         * setters again with the new renderer's Paints.
         */
        public MeasurementRenderer build(){
            MeasurementRenderer drawer=new MeasurementRenderer(context,viewer);

            drawer.setTextColor(textColor);
            drawer.setAccentColor(accentColor);
            drawer.setHighlightTextColor(highlightTextColor);
            drawer.setStrokeColor(strokeColor);
            drawer.setHandleColor(handleColor);
            drawer.setHandleFillColor(handleFillColor);
            drawer.setOutlineColor(outlineColor);
            drawer.setStrokeWidth(strokeWidth);
            drawer.setPointRadius(pointRadius);
            drawer.setHandleRadius(handleRadius);

            drawer.updatePixelSpacing();
            drawer.initPaints();

            return drawer;
        }
    }
}
