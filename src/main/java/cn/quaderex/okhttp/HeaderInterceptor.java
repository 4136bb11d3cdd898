/*
 * Sets a fixed group of headers on each request that passes through. They are the JSON content
 * type and accept headers, device and OS markers, and the app version, OS version and token, which
 * are read from ApiHelper on every call.
 */
package cn.quaderex.okhttp;

import cn.quaderex.helper.ApiHelper;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * 统一添加header
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        // header() replaces any existing value of that name, unlike add(), so a Content-Type set
        // by the caller is overwritten.
        requestBuilder.header("Content-Type", "application/json");
        requestBuilder.header("Accept", "application/json");
        requestBuilder.header("Device", "App");
        requestBuilder.header("Encrpt", "true");
        requestBuilder.header("os", "Android");
        requestBuilder.header("appVersion", ApiHelper.getAppVersion());
        requestBuilder.header("osVersion", ApiHelper.getOsVersion());
        // The token is read on every request, so a new token applies to the next call without a
        // new client. OkHttp's header() throws if the value is null.
        requestBuilder.header("Token", ApiHelper.getToken());
        // Asks the server to close the connection after the response instead of keeping it for
        // reuse.
        requestBuilder.header("Connection", "close");

        Request request = requestBuilder.build();

        return chain.proceed(request);
    }
}
