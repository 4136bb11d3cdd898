/*
 * Models one image's saved display state and its annotations. Each nested class is built from one
 * shape object of the drawing library and keeps only that shape's defining points, plus the text
 * for a note. Probes and freehand strokes are stored directly as points, so they need no wrapper
 * class.
 */
package cn.quaderex.model.entity;

import cn.photolib.gusture.entity.Angle;
import cn.photolib.gusture.entity.NoteText;
import cn.photolib.gusture.entity.OvalCircle;
import cn.photolib.gusture.entity.Point;
import cn.photolib.gusture.entity.Rectangular;
import cn.photolib.gusture.entity.StraightLine;

import java.util.List;

/**
 * One image of a presentation state (prJson is a list of these, read and written with Gson): its
 * window, invert, rotation and flips, and the shapes drawn on it in image coordinates, each kind
 * under its own tool name. A kind without shapes stays null.
 */
public class PRBean {

    /**
     * Ties this entry to the image it applies to.
     */
    private String imageUuid;
    /**
     * The window values are floats; as primitives they stay 0 when never set.
     */
    private float windowCenter;
    private float windowWidth;
    private boolean invert;
    private int rotation;
    private boolean hflip;
    private boolean vflip;
    /**
     * Each list's element type decides the JSON shape written for that tool, so changing a nested
     * class changes the stored format.
     */
    private List<LengthBean> length;
    private List<RectangleRoiBean> rectangleRoi;
    private List<EllipticalRoiBean> ellipticalRoi;
    private List<ArrowAnnotateBean> arrowAnnotate;
    /**
     * A probe is a single point. freehand is a list of strokes, each stroke its own list of
     * points.
     */
    private List<Point> probe;
    private List<AngleBean> angle;
    private List<List<Point>> freehand;

    public String getImageUuid() {
        return imageUuid;
    }

    public void setImageUuid(String imageUuid) {
        this.imageUuid = imageUuid;
    }

    public float getWindowCenter() {
        return windowCenter;
    }

    public void setWindowCenter(float windowCenter) {
        this.windowCenter = windowCenter;
    }

    public float getWindowWidth() {
        return windowWidth;
    }

    public void setWindowWidth(float windowWidth) {
        this.windowWidth = windowWidth;
    }

    public boolean isInvert() {
        return invert;
    }

    public void setInvert(boolean invert) {
        this.invert = invert;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public boolean isHflip() {
        return hflip;
    }

    public void setHflip(boolean hflip) {
        this.hflip = hflip;
    }

    public boolean isVflip() {
        return vflip;
    }

    public void setVflip(boolean vflip) {
        this.vflip = vflip;
    }

    public List<LengthBean> getLength() {
        return length;
    }

    public void setLength(List<LengthBean> length) {
        this.length = length;
    }

    public List<RectangleRoiBean> getRectangleRoi() {
        return rectangleRoi;
    }

    public void setRectangleRoi(List<RectangleRoiBean> rectangleRoi) {
        this.rectangleRoi = rectangleRoi;
    }

    public List<EllipticalRoiBean> getEllipticalRoi() {
        return ellipticalRoi;
    }

    public void setEllipticalRoi(List<EllipticalRoiBean> ellipticalRoi) {
        this.ellipticalRoi = ellipticalRoi;
    }

    public List<ArrowAnnotateBean> getArrowAnnotate() {
        return arrowAnnotate;
    }

    public void setArrowAnnotate(List<ArrowAnnotateBean> arrowAnnotate) {
        this.arrowAnnotate = arrowAnnotate;
    }

    public List<Point> getProbe() {
        return probe;
    }

    public void setProbe(List<Point> probe) {
        this.probe = probe;
    }

    public List<AngleBean> getAngle() {
        return angle;
    }

    public void setAngle(List<AngleBean> angle) {
        this.angle = angle;
    }

    public List<List<Point>> getFreehand() {
        return freehand;
    }

    public void setFreehand(List<List<Point>> freehand) {
        this.freehand = freehand;
    }

    /** A line: its two ends. */
    public static class LengthBean {
        private Point start;
        private Point end;

        /**
         * Reads only the line's four coordinate fields into two Points, keeping the order in which
         * the line stores its ends.
         */
        public LengthBean(StraightLine line) {
            start = new Point(line.startX, line.startY);
            end = new Point(line.endX, line.endY);
        }

        public Point getStart() {
            return start;
        }

        public Point getEnd() {
            return end;
        }
    }

    /** A rectangle: two opposite corners. */
    public static class RectangleRoiBean {
        private Point start;
        private Point end;

        /**
         * The corners are taken as the shape stores them and are not sorted, so start need not be
         * the top-left corner.
         */
        public RectangleRoiBean(Rectangular rect) {
            start = new Point(rect.startX, rect.startY);
            end = new Point(rect.endX, rect.endY);
        }

        public Point getStart() {
            return start;
        }

        public Point getEnd() {
            return end;
        }
    }

    /** An ellipse: the corners of its bounding box. */
    public static class EllipticalRoiBean {
        private Point start;
        private Point end;

        /**
         * Stored by the same start and end box as a rectangle. The centre and radii follow from
         * it: corners (10,20) and (30,60) give centre (20,40) and radii 10 and 20.
         */
        public EllipticalRoiBean(OvalCircle oval) {
            start = new Point(oval.startX, oval.startY);
            end = new Point(oval.endX, oval.endY);
        }

        public Point getStart() {
            return start;
        }

        public Point getEnd() {
            return end;
        }
    }

    /** A text note: where it starts and what it says. */
    public static class ArrowAnnotateBean {
        private Point start;
        private String text;

        /**
         * Only the note's start point and its text, taken from note.note, are kept.
         */
        public ArrowAnnotateBean(NoteText note) {
            start = new Point(note.startX, note.startY);
            text = note.note;
        }

        public Point getStart() {
            return start;
        }

        public String getText() {
            return text;
        }
    }

    /** An angle: its three points, the vertex in the middle. */
    public static class AngleBean {
        private Point start;
        private Point middle;
        private Point end;

        /**
         * Unlike the other kinds, the angle's points arrive as Point objects and are each wrapped
         * in a new Point. The angle itself is not stored and follows from the three points: start
         * (0,1), middle (0,0) and end (1,0) make 90°.
         */
        public AngleBean(Angle angle) {
            start = new Point(angle.start);
            middle = new Point(angle.middle);
            end = new Point(angle.end);
        }

        public Point getStart() {
            return start;
        }

        public Point getMiddle() {
            return middle;
        }

        public Point getEnd() {
            return end;
        }
    }
}
