/*
 * Merges fixed parameters into outgoing OkHttp requests: query parameters for GET and DELETE, and
 * form or multipart fields for POST and PUT. The nested Builder fills the maps of one instance
 * before it is added to a client, and intercept then reads those maps on every request. Header
 * edits are made on a copy of the original headers. Requests with other methods, or with body
 * types other than form and multipart, go on unchanged.
 */
package cn.quaderex.okhttp;

import android.text.TextUtils;

import cn.quaderex.common2.util.LogUtils;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BasicParamsInterceptor implements Interceptor {

    /**
     * Added to the URL of GET and DELETE requests, but only for keys the URL lacks or carries with
     * an empty value.
     */
    Map<String, String> queryParams = new HashMap<>();
    /**
     * Merged into POST and PUT bodies only when the body is a FormBody or a MultipartBody.
     */
    Map<String, String> bodyParams = new HashMap<>();
    Map<String, String> headers = new HashMap<>();
    List<String> removedHeaders = new ArrayList<>();


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        Request.Builder builder = originRequest.newBuilder();

        // The merged headers reach the builder only inside the removal branch below, where
        // builder.headers is called.
        Headers.Builder headersBuilder = originRequest.headers().newBuilder();
        if (headers.size() > 0) {
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }
        }

        if(removedHeaders.size()>0){
            for (String key:removedHeaders) {
                // removeAll drops every value of that name, including any value just copied in
                // from headers.
                headersBuilder.removeAll(key);

            }
            builder.headers(headersBuilder.build());
        }


        String method = originRequest.method();

        //通过get或者delete方式进行数据请求时
        if (queryParams.size() > 0 && (method.equals("GET") || method.equals("DELETE"))) {
            // When query parameters exist, a GET or DELETE returns here and never reaches the body
            // merging below.
            return chain.proceed(addQueryParams(method, originRequest, builder, queryParams));
        }

        //通过post或者put方式进行数据请求时
        if (bodyParams == null || bodyParams.size() <= 0) {
            // This path and the method check below send originRequest itself, not the builder.
            return chain.proceed(originRequest);
        }

        if (!"POST".equals(method) && !"PUT".equals(method)) {
            return chain.proceed(originRequest);
        }
        LogUtils.debug("BasicParamsInterceptor","request.body().getClass():"+originRequest.body().getClass());
        LogUtils.debug("BasicParamsInterceptor","FormBody.class:"+FormBody.class);

        //FromBody类型
        if (originRequest.body() instanceof FormBody) {

            FormBody.Builder bodyBuilder = new FormBody.Builder();
            // The original field names are collected so that a bodyParams entry never overrides a
            // field the caller set. For example, form version=2 plus bodyParams version=V3.0 sends
            // only version=2.
            List<String> paramsNames = new ArrayList<>();
            FormBody formBody = (FormBody) originRequest.body();
            // name(i) and value(i) return decoded text, and add() encodes it again when the new
            // body is built.
            int size=formBody.size();
            if (size > 0) {

                for (int i = 0; i < size; i++) {
                    String paramName = formBody.name(i);
                    String paramValue = formBody.value(i);
                    paramsNames.add(paramName);
                    bodyBuilder.add(paramName, paramValue);
                }
            }
            if (bodyParams.size() > 0) {

                for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
                    String paramName = entry.getKey();
                    // 已存在的参数不重复添加
                    if (!paramsNames.contains(paramName)) {
                        String paramValue = entry.getValue();
                        bodyBuilder.add(paramName, paramValue);
                    }
                }
            }
            // Reusing the original method name keeps a PUT a PUT with the rebuilt body.
            builder.method(originRequest.method(), bodyBuilder.build());
            return chain.proceed(builder.build());

            //MultipartBody类型
        } else if (originRequest.body() instanceof MultipartBody) {
            // A new builder makes a new boundary, and setType carries over the original multipart
            // subtype.
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
            bodyBuilder.setType(((MultipartBody) originRequest.body()).type());

            //遍历添加进来的参数
            Set<Map.Entry<String, String>> entries = bodyParams.entrySet();
            // Unlike the form branch, these fields are not checked against existing part names,
            // and they go in before the original parts.
            for (Map.Entry<String, String> entry : entries) {
                bodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }

            //保留原请求中的part
            MultipartBody multipartBody = (MultipartBody) originRequest.body();
            List<MultipartBody.Part> parts = multipartBody.parts();
            if (parts != null && parts.size() > 0) {
                for (MultipartBody.Part part : parts) {
                     bodyBuilder.addPart(part);
                }
            }

            builder.method(originRequest.method(), bodyBuilder.build());
            return chain.proceed(builder.build());
        } else {
            // Any other body, such as a raw JSON RequestBody, passes through untouched.
            return chain.proceed(originRequest);
        }
    }

    /**
     * Private, so instances come only from Builder.
     */
    private BasicParamsInterceptor() {
    }

    /**
     * Every add call changes the single instance held here, and build returns that same object, so
     * adds made after build still affect it.
     */
    public static class Builder {
        BasicParamsInterceptor interceptor;

        public Builder() {
            interceptor = new BasicParamsInterceptor();
        }


        public BasicParamsInterceptor.Builder addBodyParam(String key, String value) {
            interceptor.bodyParams.put(key, value);
            return this;
        }

        /**
         * put replaces any earlier value for the same key.
         */
        public BasicParamsInterceptor.Builder addQueryParam(String key, String value) {
            interceptor.queryParams.put(key, value);
            return this;
        }

        public BasicParamsInterceptor build() {
            return interceptor;
        }

    }

    /**
     * Adds missing keys to the URL and returns a body-less request. For example, /a?x=1 with
     * {version: V3.0} becomes /a?x=1&version=V3.0, while /a?version=2 is left as it is. An empty
     * map returns null, but intercept only calls this with a non-empty map.
     */
    private Request addQueryParams(String method, Request originRequest, Request.Builder builder, Map<String, String> paramsMap) {
        HttpUrl url = originRequest.url();
        HttpUrl.Builder urlbuilder =url.newBuilder();
        if (paramsMap.size() > 0) {
            Set<Map.Entry<String, String>> entries = paramsMap.entrySet();
            for (Map.Entry<String, String> entry : entries) {

                String key = entry.getKey();
                // queryParameter returns the first value or null. A URL with version= (empty
                // value) therefore gets a second version entry added.
                String queryParameter = url.queryParameter(key);

                // url中已带有该参数时不再添加
                if (TextUtils.isEmpty(queryParameter)) {
                    urlbuilder.addQueryParameter(key, entry.getValue());
                }
            }
            builder.url(urlbuilder.build());
            builder.method(method, null);
            return builder.build();
        }
        return null;
    }
}
