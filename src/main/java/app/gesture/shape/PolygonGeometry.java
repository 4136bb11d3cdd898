/*
 * Geometry rules for touch-drawn polygons: segment crossing, shoelace area, self-intersection
 * checks, bounding box and point-in-polygon. segmentsIntersect is the primitive that the crossing
 * checks and containsPoint build on. Edges run between consecutive entries of getPoints(). area,
 * hasIntersectionAtVertex (and so isSimplePolygon) and containsPoint also include the closing edge
 * from the last point back to the first, while the two checks on the selected or newest edge do
 * not.
 */
package app.gesture.shape;

import app.gesture.GestureTracker;
import cn.photolib.gusture.entity.Point;
import cn.photolib.gusture.entity.Polygon;
import cn.photolib.gusture.entity.RectFx;
import cn.photolib.photoview.PhotoViewState;

import java.util.List;

/**
 * 多边形的几何规则
 *
 */
public class PolygonGeometry {

    /**
     * 判断(p1,p2)与(p3,p4)两条线段是否有交点
     *
     * @param p1 线段1的端点
     * @param p2 线段1的端点
     * @param p3 线段2的端点
     * @param p4 线段2的端点
     * @return 是否相交
     */
    public static boolean segmentsIntersect(Point p1, Point p2, Point p3, Point p4) {

        // -- 1 首先查看两条线段的最小矩形是否有交点
        boolean rectXOverlap = Math.min(p1.x, p2.x) <= Math.max(p3.x, p4.x);
        boolean rectYOverlap = Math.min(p3.y, p4.y) <= Math.max(p1.y, p2.y);
        boolean rectXOverlap2 = Math.min(p3.x, p4.x) <= Math.max(p1.x, p2.x);
        boolean rectYOverlap2 = Math.min(p1.y, p2.y) <= Math.max(p3.y, p4.y);
        // If the boxes fail to overlap on either axis the segments cannot meet, so the cross
        // products are skipped.
        if (!rectXOverlap || !rectYOverlap || !rectXOverlap2 || !rectYOverlap2) {
            return false;
        }

        // -- 2 查看这两个线段是否相交
        // 两个叉乘之积不大于0时，端点分别位于另一条线段的两侧(或在其上)
        double deltaX1 = (p3.x - p1.x) * (p2.y - p1.y) - (p2.x - p1.x) * (p3.y - p1.y);
        double deltaX2 = (p4.x - p1.x) * (p2.y - p1.y) - (p2.x - p1.x) * (p4.y - p1.y);
        // deltaX1 and deltaX2 give the side of line p1→p2 on which p3 and p4 lie. A product not
        // above 1e-8 means opposite sides or touching, so shared endpoints and collinear overlap
        // count as intersecting. Example p1(0,0), p2(2,2), p3(0,2), p4(2,0): deltaX1 = -4, deltaX2
        // = 4, product -16, so the test passes.
        if (deltaX1 * deltaX2 > 1e-8) {
            return false;
        }

        double deltaY1 = (p1.x - p3.x) * (p4.y - p3.y) - (p4.x - p3.x) * (p1.y - p3.y);
        double deltaY2 = (p2.x - p3.x) * (p4.y - p3.y) - (p4.x - p3.x) * (p2.y - p3.y);
        // The same test with p1 and p2 checked against line p3→p4; for the example above deltaY1 =
        // 4 and deltaY2 = -4, so true is returned.
        if (deltaY1 * deltaY2 > 1e-8) {
            return false;
        }
        return true;
    }

    /**
     * 计算多边形面积
     *
     * @param polygon 多边形
     * @return 面积
     */
    public static float area(Polygon polygon) {
        List<Point> mPoints = polygon.getPoints();
        int count = mPoints.size();
        //少于三个点无法构成多边形
        if (count < 3) {
            return 0.0f;
        }
        //鞋带公式
        float s = 0.0f;
        // i runs from 1 to count so that cur visits every index once, with i = count wrapping to 0
        // and next closing the last edge. The square (0,0),(2,0),(2,2),(0,2) gives terms 4, 4, 0,
        // 0, sum 8 and area 4; Math.abs makes either winding order positive.
        for (int i = 1; i <= count; i++) {
            int cur = i % count;
            int next = (i + 1) % count;
            s += mPoints.get(cur).x * mPoints.get(next).y - mPoints.get(cur).y * mPoints.get(next).x;
        }
        return Math.abs(s / 2.0f);
    }

    /**
     * 检测修改某一点之后，是否自相交。
     *
     * @return true如果自相交
     * <p>
     * 选中点是第k个点，坐标为selectedPoint,其前后点为p1,p2
     */
    public static boolean hasSelfIntersectionAtSelected(Polygon polygon) {
        List<Point> points = polygon.getPoints();
        int index = polygon.getSelectedPointIndex();
        int size = points.size();
        if (size <= 3 || index == -1)
            //三角形及以下不会自相交
            return false;
        int i, j;
        //检测p1点与选中点构成的线段
        Point lastPoint = points.get(0);
        //j为index前一个点
        j = index - 1;
        // Edge j→index, which ends at the selected point, is compared with each list edge (i-1,
        // i). Edges ending at index, j or index+1 are passed over because they are the edge itself
        // or its neighbours. This check is skipped when the first point is selected.
        if (j >= 0) {
            Point selectedPoint = polygon.getSelectedPoint();
            Point mPrePoint = points.get(j);
            for (i = 1; i < size; i++) {
                if (i == index || i == j || i == index + 1)
                    lastPoint = points.get(i);
                else {
                    if (segmentsIntersect(lastPoint, points.get(i), mPrePoint, selectedPoint))
                        return true;
                    lastPoint = points.get(i);
                }
            }
        }
        //检测p2点与选中点构成的线段
        lastPoint = points.get(0);
        //j为index后一个点
        j = index + 1;
        // The same check for edge index→index+1, passing over edges ending at index, index+1 or
        // index+2; it is skipped when the last point is selected.
        if (j < size) {
            Point selectedPoint = polygon.getSelectedPoint();
            Point mNextPoint = points.get(j);
            for (i = 0; i < size; i++) {
                if (i == index || i == j || i == index + 2)
                    lastPoint = points.get(i);
                else {
                    if (segmentsIntersect(lastPoint, points.get(i), mNextPoint, selectedPoint))
                        return true;
                    lastPoint = points.get(i);
                }
            }
        }
        return false;
    }

    /**
     * 检测第i个点是否与其他线段相交
     *
     * @param i 被检测的点
     * @return true如果相交
     */
    public static boolean hasIntersectionAtVertex(Polygon polygon, int i) {
        if (i < 0) {
            return false;
        }

        List<Point> points = polygon.getPoints();
        int size = points.size();
        for (int j = 0; j < size; j++) {
            //前后线段不需要比较
            int prevI = (i - 1) % size;
            if (prevI < 0) {
                prevI += size;
            }

            int nextI = (i + 1) % size;
            // Edges meeting at vertex i's own corner always touch, so j equal to i or to a
            // neighbour is skipped. Otherwise i's two edges are compared with j's two, with
            // indices wrapping around the list.
            if (i == j || prevI == j || nextI == j) {
                continue;
            }
            //分别对比前线段与后线段
            if (segmentsIntersect(points.get(i), points.get(prevI), points.get(j), points.get((j - 1) % size >= 0 ? (j - 1) % size : (j - 1) % size + size))) {
                return true;
            }
            if (segmentsIntersect(points.get(i), points.get(nextI), points.get(j), points.get((j + 1) % size))) {
                return true;
            }
        }
        return false;
    }

    //是否为简单多边形(无自相交)
    public static boolean isSimplePolygon(Polygon polygon) {
        List<Point> points = polygon.getPoints();
        int size = points.size();
        if (size <= 2) {
            return true;
        }

        if (size == 3) {
            return !isCollinear(points.get(0), points.get(1), points.get(2));
        }

        // From four points up, an open polygon counts as not simple before any crossing test runs.
        if (!polygon.isClose()) {
            return false;
        }

        for (int i = 0; i < size; i++) {
            if (hasIntersectionAtVertex(polygon, i)) {
                return false;
            }
        }
        return true;
    }

    //是否共线
    private static boolean isCollinear(Point a, Point b, Point c) {
        double eps = 1e-06;
        // s is twice the area of triangle abc; at or below 1e-6 the three points count as
        // collinear.
        float s = Math.abs((a.y - b.y) * (a.x - c.x) - (a.y - c.y) * (a.x - b.x));
        return s <= eps;
    }

    /**
     * 检测多边形除了最后一条线段之外，其他线段和它是否相交。
     *
     * @return true 如果相交
     */
    public static boolean hasEdgeIntersection(Polygon polygon, PhotoViewState state) {
        List<Point> points = polygon.getPoints();
        int size = points.size();
        //三角形及以下不会产生相交
        if (size <= 3) {
            return false;
        }

        int j = size - 1;
        Point lastPoint = points.get(j);
        Point preLastPoint = points.get(0);

        //按当前缩放求误差范围
        double dist = distance(preLastPoint, lastPoint);
        float tolerance = ScreenMapper.tolerance(GestureTracker.touchRadius, state.getScale());
        // When the newest point lies within the touch tolerance of the first, taken at the current
        // view scale, the walk starts from point 1, so the edge leaving point 0 is not compared.
        if (dist <= tolerance) {
            //尾点与首点距离较近就忽略
            preLastPoint = points.get(1);
        }

        Point nextLastPoint = points.get(j);
        Point nextPreLastPoint = points.get(j - 1);
        // The newest edge, from point size-2 to point size-1, is compared with edges (0,1) up to
        // (size-4, size-3). Edge (size-3, size-2) shares a point with it and is left out.
        for (j = 1; j < size - 2; j++) {
            lastPoint = points.get(j);
            if (segmentsIntersect(preLastPoint, lastPoint, nextPreLastPoint, nextLastPoint))
                return true;
            preLastPoint = lastPoint;
        }
        return false;
    }

    public static double distance(Point p0, Point p1) {
        return Math.sqrt(Math.pow(p0.x - p1.x, 2) + Math.pow(p0.y - p1.y, 2));
    }

    public static double distance(double x0, double y0, double x1, double y1) {
        return Math.sqrt(Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2));
    }

    //获取多边形的外接矩形
    public static RectFx computeBounds(Polygon polygon, RectFx mBounds) {
        List<Point> points = polygon.getPoints();
        if (mBounds == null) {
            mBounds = new RectFx();
        }
        // Starting from the int extremes lets the first point set every side; an empty list comes
        // back with left above right. A passed-in rect is overwritten and returned, so callers can
        // reuse one instance.
        mBounds.left = Integer.MAX_VALUE;
        mBounds.top = Integer.MAX_VALUE;
        mBounds.bottom = Integer.MIN_VALUE;
        mBounds.right = Integer.MIN_VALUE;
        Point pt;
        for (Point point : points) {
            pt = point;
            mBounds.left = mBounds.left <= pt.x ? mBounds.left : pt.x;
            mBounds.right = mBounds.right >= pt.x ? mBounds.right : pt.x;
            mBounds.top = mBounds.top <= pt.y ? mBounds.top : pt.y;
            mBounds.bottom = mBounds.bottom >= pt.y ? mBounds.bottom : pt.y;
        }
        return mBounds;
    }

    /*************************************************************************
     * 函 数 名：containsPoint
     * 函数功能：判断点point是否在多边形内:射线法
     *
     * @return 是否在内部
     */
    public static boolean containsPoint(Point point, Polygon polygon) {

        List<Point> points = polygon.getPoints();
        int count = points.size();

        Point p0, p1;
        //少于两个点不构成区域
        if (count <= 1) {
            return false;
        }
        p0 = points.get(0);

        // A horizontal ray from the point to x = 20000; edges lying right of that are never
        // crossed.
        Point rightRay = new Point(20000, point.y);
        int crossCount = 0;
        for (int i = 1; i <= count; p0 = p1, i++) {
            //首尾相连，对下标取模
            p1 = points.get(i % count);

            if (segmentsIntersect(p0, p1, point, rightRay))
                crossCount++;

        }
        // An odd number of crossings means inside. For the square (0,0),(2,0),(2,2),(0,2), a ray
        // from (1,1) crosses only the edge at x = 2, count 1, inside; from (3,1) it crosses none,
        // outside.
        return crossCount % 2 != 0;
    }
}
