/*
 * Creates the shared WeChat IWXAPI and registers appId on the first call. Changing appId later
 * does not affect the cached instance.
 */
package cn.quaderex.common2.util;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatApiProvider {
    public static String appId = "YOUR_WECHAT_APP_ID";
    private static IWXAPI api;

    public static IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(AppContextHolder.getContext(), appId);
            api.registerApp(appId);
        }
        return api;
    }
}
