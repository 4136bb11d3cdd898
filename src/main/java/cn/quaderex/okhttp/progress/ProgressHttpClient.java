/*
 * Derives a client from the shared HttpClientFactory client through newBuilder, so it keeps that
 * client's settings and adds a progress interceptor only when a listener is given.
 */
package cn.quaderex.okhttp.progress;

import cn.quaderex.okhttp.HttpClientFactory;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载用的 OkHttp 客户端：有监听时回报进度，可从指定偏移处续传
 */
public class ProgressHttpClient {

    private final OkHttpClient client;

    public ProgressHttpClient(final ProgressResponseBody.ProgressListener listener) {
        OkHttpClient.Builder builder = HttpClientFactory.client.newBuilder();
        if (listener != null) {
            // As a network interceptor it wraps the body as it comes from the server, and progress
            // counts the bytes as whoever reads this response consumes them.
            builder.addNetworkInterceptor(chain -> {
                Response response = chain.proceed(chain.request());
                return response.newBuilder()
                        .body(new ProgressResponseBody(response.body(), listener))
                        .build();
            });
        }
        client = builder.build();
    }

    /**
     * @param startOffset 大于 0 时只请求该偏移之后的内容
     */
    public Call newDownloadCall(String url, long startOffset) {
        Request.Builder request = new Request.Builder().url(url);
        if (startOffset > 0) {
            // An offset of 1024 sends bytes=1024-, asking for everything from byte 1024 on; the
            // server may still answer with the whole file.
            request.header("Range", "bytes=" + startOffset + "-");
        }
        return client.newCall(request.build());
    }
}
