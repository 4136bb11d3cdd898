package cn.quaderex.okhttp;

import cn.quaderex.common2.util.LogUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * <p>
 * http/https兼容模式拦截器
 * https 如果访问失败自动改成http
 */
public class HttpFallbackInterceptor implements Interceptor {
    private static String TAG = "e";
    int maxRetries = 1;// 失败后重试次数的上限值(共重试 maxRetries + 1 次)
    private final ThreadLocal<Exception> lastError = new ThreadLocal<>();
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        response = tryProceed(chain, request);
        String url = request.url().toString();
        // 访问失败时将https改为http后重试
        for (int i = 0; response == null && i <= maxRetries; i++) {
            url = url.replaceFirst("^https:", "http:");
            LogUtils.debug(TAG, "HttpsChangeHttpInterceptor " + url);

            Request.Builder builder = request.newBuilder();
            builder.url(url);
            Request newRequest = builder.build();
            response = tryProceed(chain, newRequest);
        }

        if (response == null) {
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
            response = chain.proceed(request);
        } catch (Exception e) {
            lastError.set(e);
        }
        return response;
    }

}
