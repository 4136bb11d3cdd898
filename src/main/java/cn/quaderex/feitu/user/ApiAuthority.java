/*
 * Keeps the user's permission flags in two static maps, function IDs and API aliases, each mapped
 * to true when granted. setApiAuthority rebuilds both maps from the server's authorized-function
 * list. saveToLocal writes them to preferences as JSON and initFromLocal reads them back, so
 * permissions can be restored without fresh data. Lookups return false for anything absent. Every
 * method that touches the maps is synchronized on the class, so a rebuild and a lookup never
 * interleave.
 */
package cn.quaderex.feitu.user;

import android.text.TextUtils;

import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.feitu.AppController;
import cn.quaderex.prefs.PrefsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二级接口权限
 */

public class ApiAuthority {

    /**
     * Second-level permissions keyed by API alias. setApiAuthority only ever puts true, but
     * initFromLocal copies whatever the stored JSON holds.
     */
    private static Map<String, Boolean> sApiAuthority = new HashMap<>();

    /**
     * First-level permissions keyed by the decimal string of a function ID, e.g. 12 is stored
     * under "12".
     */
    private static Map<String, Boolean> sFirstApiAuthority = new HashMap<>();

    public static synchronized void clearApiAuthority() {
        sApiAuthority.clear();
        sFirstApiAuthority.clear();
    }

    //源诊专家
    public static boolean getDcDoctorPermission() {
        // Depends only on the profile's qcDoctor flag, not on either permission map, which is why
        // it needs no lock.
        UserInfoBean userInfoBean = UserShared.getUserInfo(AppController.getInstance());
        if (userInfoBean != null) {
            return userInfoBean.isQcDoctor();
        }
        return false;
    }

    public static synchronized boolean getFirstApiPermission(int funcId) {
        // Converts the int the same way setApiAuthority did when storing. A missing ID returns
        // false instead of unboxing a null Boolean.
        Boolean isFirst = sFirstApiAuthority.get(String.valueOf(funcId));
        if (isFirst == null) {
            return false;
        }
        return isFirst;
    }

    public static synchronized boolean getSecondApiPermission(String apiAlias) {
        Boolean aBoolean = sApiAuthority.get(apiAlias);
        if (aBoolean == null) {
            return false;
        }
        return aBoolean;
    }

    public static synchronized void initFromLocal() {
        // Empty default when nothing was saved. If the parser returns null for either string, that
        // map simply stays empty.
        String sFirst = PrefsHelper.getString("user_api_authority_first", "");
        String sSecond = PrefsHelper.getString("user_api_authority_second", "");
        Map<String, Boolean> firApi = GsonUtils.fromJsonToMap(sFirst, String.class, Boolean.class);
        Map<String, Boolean> secApi = GsonUtils.fromJsonToMap(sSecond, String.class, Boolean.class);
        // Both maps are cleared before copying, so entries from an earlier session never survive a
        // reload.
        sApiAuthority.clear();
        sFirstApiAuthority.clear();
        if (secApi != null) {
            sApiAuthority.putAll(secApi);
        }
        if (firApi != null) {
            sFirstApiAuthority.putAll(firApi);
        }

    }

    public static synchronized void saveToLocal() {
        String sFirst = GsonUtils.toJson(sFirstApiAuthority);
        String sSecond = GsonUtils.toJson(sApiAuthority);
        // These keys must match the ones read in initFromLocal, or a reload finds nothing.
        PrefsHelper.putString("user_api_authority_first", sFirst);
        PrefsHelper.putString("user_api_authority_second", sSecond);
    }

    public static synchronized void setApiAuthority(List<UserInfoBean.AuthorizeFuncsBean> authorizeFuncs) {

        // Replaces rather than merges. A null list leaves the user with no permissions at all.
        sApiAuthority.clear();
        sFirstApiAuthority.clear();

        if (authorizeFuncs != null) {

            for (UserInfoBean.AuthorizeFuncsBean authorizeFunc : authorizeFuncs) {

                List<UserInfoBean.AuthorizeFuncsBean.ApiRsForFuncBean> rsForFunc = authorizeFunc.getApiRsForFunc();

                int funcID = authorizeFunc.getFuncID();

                // Each listed function is granted at the first level even when it lists no APIs. A
                // repeated ID just writes true again.
                sFirstApiAuthority.put(String.valueOf(funcID), true);

                if (rsForFunc != null) {
                    for (UserInfoBean.AuthorizeFuncsBean.ApiRsForFuncBean apiForFunc : rsForFunc) {
                        String apiAlias = apiForFunc.getApiAlias();
                        // Null or empty aliases are skipped, so an empty string never becomes a
                        // granted key.
                        if (!TextUtils.isEmpty(apiAlias)) {
                            sApiAuthority.put(apiAlias, true);
                        }
                    }
                }
            }
        }
    }

}
