/*
 * Bundles one image's seven shape lists into a single Serializable object for the draw cache.
 * These are the same seven shape kinds that NoteStore keeps per image. Lists go in through the
 * constructor and come out through the getters, and toString joins each list's own text.
 */
package cn.photolib.gusture.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一张图像上的全部测量图形，序列化后存入绘图缓存
 */
public class DrawData implements Serializable {
    /**
     * Changing this value makes objects serialized earlier unreadable, because deserialization
     * checks it.
     */
    private static final long serialVersionUID = 1L;

    private ArrayList<StraightLine> straightList;
    private ArrayList<Angle> angleList;
    private ArrayList<Rectangular> rectangularList;
    private ArrayList<OvalCircle> ovalCircleList;
    private ArrayList<CirclePoint> circlePointList;
    private ArrayList<NoteText> noteTextList;
    private ArrayList<Polygon> polygonList;

    public DrawData(ArrayList<StraightLine> straightList, ArrayList<Angle> angleList, ArrayList<Rectangular> rectangularList,
                    ArrayList<OvalCircle> ovalCircleList, ArrayList<CirclePoint> circlePointList,
                    ArrayList<NoteText> noteTextList, ArrayList<Polygon> polygonList) {
        // References are stored without copying, so later changes to a passed list show through
        // the getters until the object is serialized; null lists are accepted and returned as
        // null.
        this.straightList = straightList;
        this.angleList = angleList;
        this.rectangularList = rectangularList;
        this.ovalCircleList = ovalCircleList;
        this.circlePointList = circlePointList;
        this.noteTextList = noteTextList;
        this.polygonList = polygonList;
    }

    public ArrayList<StraightLine> getStraightList() {
        return straightList;
    }

    public ArrayList<Angle> getAngleList() {
        return angleList;
    }

    public ArrayList<Rectangular> getRectangularList() {
        return rectangularList;
    }

    public ArrayList<OvalCircle> getOvalCircleList() {
        return ovalCircleList;
    }

    public ArrayList<CirclePoint> getCirclePointList() {
        return circlePointList;
    }

    public ArrayList<NoteText> getNoteTextList() {
        return noteTextList;
    }

    public ArrayList<Polygon> getPolygonList() {
        return polygonList;
    }

    @Override
    public String toString() {
        return "DrawData{" + straightList + ", " + angleList + ", " + rectangularList + ", " + ovalCircleList + ", "
                + circlePointList + ", " + noteTextList + ", " + polygonList + "}";
    }
}
