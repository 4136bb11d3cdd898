/*
 * Passes token lookup and response success checks unchanged to ApiHelper under a second pair of
 * names.
 */
package cn.quaderex.utils;

import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;

/**
 * Kotlin 调用方使用的名字，与 ApiHelper 相同
 */
public class FeiTuUtils {

    public static String getToken() {
        return ApiHelper.getToken();
    }

    public static boolean checkSuccess(ResponseEntity entity) {
        return ApiHelper.isSuccess(entity);
    }
}
