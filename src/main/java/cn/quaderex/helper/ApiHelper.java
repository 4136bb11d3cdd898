/*
 * Gathers request parameters from the stored login state and the package info, and classifies
 * server replies by their code string. The overloads without a Context use the application
 * instance from AppController. Several getters are aliases: getAccessToken and getClientId return
 * the same value as getToken, and getDiagnosisHospitalCode returns getHospitalCode.
 */
package cn.quaderex.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import cn.quaderex.feitu.AppController;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.model.entity.ResponseEntity;

/**
 * 接口请求的公共参数（取自 UserShared 保存的登录状态）与回复判断
 */
public class ApiHelper {

    /** 未实名认证用户所在的默认院区 */
    public static final String DEFAULT_HOSPITAL_CODE = "10001201";
    /** 影像中心 */
    public static final String IMAGING_CENTER_CODE = "10000001";
    /** 全部院区 */
    public static final String ALL_HOSPITALS = "ALL";

    /**
     * 当前用户的 token，未登录时为 ""
     */
    public static String getToken() {
        return getToken(AppController.getInstance());
    }

    public static String getToken(Context context) {
        String token = UserShared.getAccessToken(context);
        // A missing token becomes the empty string, so callers can put it into parameters without
        // a null check.
        return token == null ? "" : token;
    }

    public static String getAccessToken() {
        return getToken();
    }

    public static String getAccessToken(Context context) {
        return getToken(context);
    }

    public static String getClientId() {
        return getToken();
    }

    public static String getUserId() {
        return UserShared.getUserInfo(AppController.getInstance()).getUserId();
    }

    /**
     * 用户所属医院，没有时为默认院区
     */
    public static String getHospitalCode(Context context) {
        String hospitalCode = UserShared.getUserInfo(context).getOwnHospitalCode();
        // A null or empty own hospital code falls back to DEFAULT_HOSPITAL_CODE.
        return TextUtils.isEmpty(hospitalCode) ? DEFAULT_HOSPITAL_CODE : hospitalCode;
    }

    /**
     * 会诊申请方医院，即用户所属医院
     */
    public static String getDiagnosisHospitalCode(Context context) {
        return getHospitalCode(context);
    }

    public static String getAppVersion() {
        Context context = AppController.getInstance();
        try {
            // Flag 0 asks for basic package info only. A missing package or a null version name
            // yields the empty string.
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isSuccess(ResponseEntity entity) {
        // Only the exact code N0000 counts as success. A null entity or any other code, including
        // the login-expired codes, is a failure.
        return entity != null && "N0000".equals(entity.getCode());
    }

    /**
     * 登录失效：N0005 或 E0012
     */
    public static boolean isLoginExpired(ResponseEntity entity) {
        return entity != null && ("N0005".equals(entity.getCode()) || "E0012".equals(entity.getCode()));
    }
}
