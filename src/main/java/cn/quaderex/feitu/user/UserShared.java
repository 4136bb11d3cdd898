/*
 * Keeps the logged-in user's session in static fields backed by an EncryptedPrefs store named
 * after TAG. The access token and the profile JSON are each passed through AesCipher to hex and
 * stored under their own keys. getAccessToken and getUserInfo load and decrypt lazily when their
 * cache is empty, so the first call after a restart reads storage and later calls reuse memory.
 * login stores the token, saveLoginUserInfo and saveUserInfo store the profile, and logout or
 * clearUser wipe storage and every cached field. The fields are not synchronized, so concurrent
 * callers can interleave.
 */
package cn.quaderex.feitu.user;

import android.content.Context;
import android.text.TextUtils;

import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.util.AesCipher;
import cn.quaderex.util.EncryptedPrefs;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class UserShared {

    private static final String TAG = "UserShared";
    // The key of "access_token"
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_USER_INFO = "key_user_info";
    /**
     * Memory cache of the token. While it is null or empty, each getAccessToken call reads storage
     * again.
     */
    private static String accessToken = null;
    /**
     * Set true by login and by isLogin once a token is found, and cleared only by clearUser and
     * logout.
     */
    private static boolean isLogin = false;
    private static UserInfoBean userInfo;
    /**
     * Mobile number from the last login, used to fill a profile saved without one. It is not
     * persisted, so it is null after a restart until login runs.
     */
    private static String phone;
    /**
     * Mirrors the profile's auditingStatus, or "0" when setUserState receives null.
     */
    private static String userState;

    /**
     * Same reset as logout, except that no "logout" event is posted, so subscribers are not
     * notified.
     */
    public static void clearUser(Context context) {
        EncryptedPrefs prefs = EncryptedPrefs.create(context, TAG);
        prefs.clear2();
        isLogin = false;
        accessToken = null;
        userInfo = null;
        phone = null;
        userState = null;
    }

    /**
     * Get the access token string.
     *
     * @return The access token string;
     */
    public static String getAccessToken(Context context) {
        // If decryption throws, the exception is only logged and the cache keeps its null or empty
        // value, so callers get that value back and the next call retries.
        if (TextUtils.isEmpty(accessToken)) {
            EncryptedPrefs prefs = EncryptedPrefs.create(context, TAG);
            String cryptAccessToken = prefs.get(KEY_ACCESS_TOKEN, null);
            try {
                accessToken = AesCipher.decryptHexToString("aes-key-placeholder", cryptAccessToken);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.debug(TAG, e.toString());
            }
        }
        return accessToken;
    }

    public static UserInfoBean getUserInfo(Context context) {

        // setUserState runs only after a successful parse, which keeps userState in step with the
        // profile loaded from storage.
        if (userInfo == null) {
            EncryptedPrefs prefs = new EncryptedPrefs(context, TAG);
            String cryptUserInfo = prefs.get(KEY_USER_INFO, "");
            try {
                String userInfoJson = AesCipher.decryptHexToString("aes-key-placeholder", cryptUserInfo);
                userInfo = GsonHolder.gson.fromJson(userInfoJson, UserInfoBean.class);
                setUserState(userInfo);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.debug(TAG, e.toString());
            }
        }

        // Always returns a bean. If loading left userInfo null, a blank bean is created and
        // cached, so later calls do not retry storage until logout, clearUser or a save replaces
        // it.
        if (userInfo == null) {
            userInfo = new UserInfoBean();
        }

        return userInfo;
    }

    public static String getUserName(Context context) {
        // Goes through getUserInfo, which always yields a bean, so the result is null only when
        // the profile has no name.
        if (userInfo == null) {
            userInfo = getUserInfo(context);
        }
        return userInfo.getName();
    }

    public static String getUserState() {
        return userState;
    }

    /**
     * 判断 userInfo 的第二层级的 areaHospitals 中是否包含 hospitalCode。
     *
     * @param userInfo     用户信息。
     * @param hospitalCode 医院Code
     * @return 如果包含，返回 true；否则返回 false。
     */
    public static boolean includedInAreaHospitals(String hospitalCode, UserInfoBean userInfo) {
        // Both arguments must be non-null: getAreaHospitals is called on userInfo and equals on
        // hospitalCode. Null lists at either level are skipped, and the first match returns.
        List<UserInfoBean.AreaHospitalsBean> areaHospitals = userInfo.getAreaHospitals();
        if (areaHospitals != null) {
            for (UserInfoBean.AreaHospitalsBean area : areaHospitals) {
                List<UserInfoBean.AreaHospitalsBean.AreaHospitalListBean> lists = area.getAreaHospitalList();
                if (lists != null) {
                    for (UserInfoBean.AreaHospitalsBean.AreaHospitalListBean listBean : lists) {
                        if (hospitalCode.equals(listBean.getHospitalCode())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断 仅仅是authHospitals 中是否包含 hospitalCode。
     *
     * @param hospitalCode 医院Code
     * @return 如果包含，返回 true；否则返回 false。
     */
    public static boolean includedInAuthHospitals(String hospitalCode, UserInfoBean userInfo) {


        // Checks only the flat authHospitals list; codes that appear only under areaHospitals give
        // false here.
        List<UserInfoBean.HpListBean> lists = userInfo.getAuthHospitals();
        if (lists != null) {
            for (UserInfoBean.HpListBean listBean : lists) {
                if (hospitalCode.equals(listBean.getHospitalCode())) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isLogin(Context context) {

        // Once true it stays true without checking storage again until logout or clearUser. While
        // false, each call tries to read the token.
        if (!isLogin) {
            isLogin = !TextUtils.isEmpty(getAccessToken(context));
        }

        return isLogin;
    }

    public static boolean isRealNameAuthenticationPassed(Context context) {
        UserInfoBean userInfo = getUserInfo(context);
        String auditingStatus = userInfo.getAuditingStatus();
        // Only the status strings "2" and "4" count as passed; null or any other value gives
        // false. Through getUserInfo, this may first load the profile from storage.
        return "2".equals(auditingStatus) || "4".equals(auditingStatus);
    }


    public static void login(Context context, UserInfoBean bean) {

        // Stores only the token; the profile is written by saveLoginUserInfo or saveUserInfo.
        EncryptedPrefs prefs = EncryptedPrefs.create(context, TAG);
        try {
            String cryptAccessToken = AesCipher.encryptStringToHex("aes-key-placeholder",
                    bean.getToken());
            prefs.put(KEY_ACCESS_TOKEN, cryptAccessToken);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG, e.toString());
        }
        // The memory state is set even if encryption or storage failed. The session then works in
        // this process, but getAccessToken after a restart finds no token.
        isLogin = true;
        phone = bean.getMobile();

        accessToken = bean.getToken();

    }

    public static void logout(Context context) {
        EncryptedPrefs prefs = EncryptedPrefs.create(context, TAG);
        prefs.clear2();
        isLogin = false;
        accessToken = null;
        userInfo = null;
        phone = null;
        userState = null;

        // Posts the plain string "logout" on the default EventBus, so subscribers for String
        // events receive it after the session is cleared.
        EventBus.getDefault().post("logout");
    }

    public static void saveLoginUserInfo(Context context, UserInfoBean userInf) {
        if (userInf == null) return;

        EncryptedPrefs prefs = new EncryptedPrefs(context, TAG);

        // Fills a missing mobile from the phone remembered by login; this changes the caller's
        // bean.
        if (TextUtils.isEmpty(userInf.getMobile())) {
            userInf.setMobile(phone);
        }
        // Replaces the cached profile entirely, including shareSwitch, unlike saveUserInfo. The
        // cache is updated even if the write below fails.
        userInfo = userInf;
        setUserState(userInfo);
        String userInfoJson = GsonHolder.gson.toJson(userInfo);
        try {
            String cryptUserInfo = AesCipher.encryptStringToHex("aes-key-placeholder", userInfoJson);
            prefs.put(KEY_USER_INFO, cryptUserInfo);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG, e.toString());
        }
    }

    public static void saveUserInfo(Context context, UserInfoBean userInf) {
        if (userInf == null) return;

        EncryptedPrefs prefs = new EncryptedPrefs(context, TAG);

        if (TextUtils.isEmpty(userInf.getMobile())) {
            userInf.setMobile(phone);
        }

        // Keeps shareSwitch from the cached profile, e.g. cached 1 with incoming 0 stores 1. With
        // nothing cached, the incoming value stays.
        if (userInfo != null) {
            int shareSwitch = userInfo.getShareSwitch();
            userInfo = userInf;
            userInfo.setShareSwitch(shareSwitch);
        } else {
            userInfo = userInf;
        }

        // userInf is now the same object as userInfo, so the state comes from the saved profile.
        setUserState(userInf);
        String userInfoJson = GsonHolder.gson.toJson(userInfo);
        try {
            String cryptUserInfo = AesCipher.encryptStringToHex("aes-key-placeholder", userInfoJson);
            prefs.put(KEY_USER_INFO, cryptUserInfo);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG, e.toString());
        }
    }

    /**
     * Null input sets userState to "0" rather than null, so getUserState returns null only before
     * any profile has been loaded or saved, or after a reset.
     */
    public static void setUserState(UserInfoBean userInf) {
        if (userInf != null) {
            userState = userInf.getAuditingStatus();
        } else {
            userState = "0";
        }
    }

}
