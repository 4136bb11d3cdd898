package cn.quaderex.util;

import android.text.TextUtils;

import cn.quaderex.feitu.user.UserInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已授权的 apiAlias 列表缓存工具类
 * 用于缓存 UserInfoBean.AuthorizeFuncsBean 中所有已授权的 apiAlias
 */
public class AuthorizedApiCache {
    /**
     * 缓存已授权的 apiAlias，key 为 apiAlias，value 为是否授权（true 表示已授权）
     */
    private static Map<String, Boolean> apiAliasCache = new HashMap<>();

    /**
     * 从 UserInfoBean.AuthorizeFuncsBean 列表中加载所有已授权的 apiAlias
     * @param authorizeFuncs 授权功能列表
     */
    public static void loadAuthorizedApis(List<UserInfoBean.AuthorizeFuncsBean> authorizeFuncs) {
        apiAliasCache.clear();

        if (authorizeFuncs != null) {
            for (UserInfoBean.AuthorizeFuncsBean authorizeFunc : authorizeFuncs) {
                List<UserInfoBean.AuthorizeFuncsBean.ApiRsForFuncBean> apiRsForFunc = authorizeFunc.getApiRsForFunc();
                int funcID = authorizeFunc.getFuncID();
                // 处理 apiRsForFunc，缓存所有 apiAlias
                if (apiRsForFunc != null) {
                    for (UserInfoBean.AuthorizeFuncsBean.ApiRsForFuncBean apiRsForFuncBean : apiRsForFunc) {
                        String apiAlias = apiRsForFuncBean.getApiAlias();
                        if (!TextUtils.isEmpty(apiAlias)) {
                            // 缓存 apiAlias，标记为已授权
                            apiAliasCache.put(apiAlias, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * 检查指定的 apiAlias 是否已授权
     * @param apiAlias 接口别名
     * @return true 表示已授权，false 表示未授权
     */
    public static boolean isApiAuthorized(String apiAlias) {
        Boolean authorized = apiAliasCache.get(apiAlias);
        return authorized != null && authorized;
    }
}
