/*
 * Keeps static registries of calls: a plain list of OkHttp calls, and a map of Retrofit calls
 * grouped by owning page so that one page can cancel all of its calls at once. Both use
 * unsynchronized ArrayList and HashMap, and owners are matched by their equals and hashCode.
 */
package cn.quaderex.okhttp;

import cn.quaderex.view.ErrorCallback;

import okhttp3.Call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description api请求管理器
 */

public class RequestManager {

    /**
     * Filled by addCall. cancelCalls does not read or change this list.
     */
    public static List<Call> calls = new ArrayList<Call>();
    private static Map<Object, List<retrofit2.Call<?>>> callsByOwner = new HashMap<Object, List<retrofit2.Call<?>>>();

    /**
     * 绑定 call 与页面生命周期
     *
     * @param owner 持有call的页面
     */
    public static void bindCall(ErrorCallback owner, retrofit2.Call<?> call) {
        // Skips calls that are already canceled and skips a null owner. The same call can be added
        // twice.
        if (!call.isCanceled() && null != owner) {

            List<retrofit2.Call<?>> list = callsByOwner.get(owner);
            if (null == list) {
                list = new ArrayList<retrofit2.Call<?>>();
                callsByOwner.put(owner, list);
            }
            list.add(call);
        }
    }

    /**
     * 添加call到队列中管理
     */
    public static void addCall(Call call) {
        if (!call.isCanceled()) {
            calls.add(call);
        }
    }

    /**
     * 取消 owner的apiCall
     *
     * @param owner 持有call的页面
     */
    public static void cancelCalls(ErrorCallback owner) {
        if (null == owner) return;

        // Cancels each call that is not yet canceled, clears the list and removes the owner's key,
        // so a second call for the same owner does nothing.
        List<retrofit2.Call<?>> list = callsByOwner.get(owner);
        if (null != list) {
            for (retrofit2.Call<?> call : list) {
                if (!call.isCanceled())
                    call.cancel();
            }
            list.clear();
        }
        callsByOwner.remove(owner);
    }

}
