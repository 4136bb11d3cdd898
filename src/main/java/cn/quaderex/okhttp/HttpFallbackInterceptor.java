/*
 * Retries a request with the same URL when chain.proceed throws, without switching https to http.
 * Each attempt stores its exception in a ThreadLocal, so the last failure can be rethrown wrapped
 * in an IOException once all attempts fail.
 */
package cn.quaderex.okhttp;

import cn.quaderex.common2.util.LogUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * <p>
 * 失败重试拦截器
 * 访问失败时按原地址重试，https 请求不会改用 http 重发
 */
public class HttpFallbackInterceptor implements Interceptor {
    private static String TAG = "e";
    /**
     * With the value 1, the loop allows two more attempts after the first, three in all.
     */
    int maxRetries = 1;// 失败后重试次数的上限值(共重试 maxRetries + 1 次)
    private final ThreadLocal<Exception> lastError = new ThreadLocal<>();
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        // The first attempt runs outside the loop, and a non-null Response of any status code
        // stops further attempts.
        response = tryProceed(chain, request);
        // 访问失败时按原地址重试（https 不改为 http，以免明文重发）
        for (int i = 0; response == null && i <= maxRetries; i++) {
            LogUtils.debug(TAG, "HttpsChangeHttpInterceptor " + request.url());
            response = tryProceed(chain, request);
        }

        if (response == null) {
            // tryProceed resets lastError before each attempt, so this holds the exception from
            // the final try. remove clears this thread's slot.
            Exception cause = lastError.get();
            lastError.remove();
            throw new IOException(cause);
        }
        return response;
    }


    private Response tryProceed(Chain chain, Request request) {
        Response response = null;
        lastError.set(null);
        try {
            // Every Exception is caught, RuntimeException included, so those errors are retried as
            // well.
            response = chain.proceed(request);
        } catch (Exception e) {
            lastError.set(e);
        }
        return response;
    }

}
