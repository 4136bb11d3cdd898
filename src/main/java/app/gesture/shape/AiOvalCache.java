/*
 * Keeps AI nodule circles per image uuid in one static map that is reachable under two names;
 * currentImageUuid names the image whose list applies.
 */
package app.gesture.shape;

import cn.photolib.gusture.entity.AIOvalCircle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * AI 结节圆，按图像 uuid 分组；currentImageUuid 为当前显示的图像
 */
public class AiOvalCache {

    public static final HashMap<String, ArrayList<AIOvalCircle>> circleMap = new HashMap<>();
    public static final HashMap<String, ArrayList<AIOvalCircle>> aiOvals = circleMap;
    public static String currentImageUuid;

    /**
     * Empties the map under both names but leaves currentImageUuid as it is.
     */
    public static void clear() {
        circleMap.clear();
    }
}
