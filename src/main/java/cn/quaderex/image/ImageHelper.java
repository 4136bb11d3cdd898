/*
 * Holds a static cache of window settings keyed by image and treats a modality as unsupported when
 * it is empty or is anything other than DR, CR, DX or MG.
 */
package cn.quaderex.image;

import android.text.TextUtils;

import cn.quaderex.image.window.WindowWidthAndCenter;

import java.util.HashMap;
import java.util.Map;

public class ImageHelper {

    public static Map<String, WindowWidthAndCenter> windowCache = new HashMap<>();

    public static boolean isUnsupportedModality(String modality) {
        if (TextUtils.isEmpty(modality)) {
            return true;
        }
        return !("DR".equals(modality) || "CR".equals(modality) || "DX".equals(modality) || "MG".equals(modality));
    }
}
