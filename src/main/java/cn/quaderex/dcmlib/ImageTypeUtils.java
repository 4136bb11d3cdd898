/*
 * Checks whether an image's type string contains "AXIAL" or "LOCALIZER", case-sensitively; an
 * empty or null type gives false.
 */
package cn.quaderex.dcmlib;

import android.text.TextUtils;

import cn.quaderex.dcmlib.bean.ImageInfoBean;

public class ImageTypeUtils {
    public static boolean isAxial(ImageInfoBean info) {
        String imageType = info.getImageType();
        return !TextUtils.isEmpty(imageType) && imageType.contains("AXIAL");
    }

    public static boolean isLocalizer(ImageInfoBean info) {
        String imageType = info.getImageType();
        return !TextUtils.isEmpty(imageType) && imageType.contains("LOCALIZER");
    }
}
