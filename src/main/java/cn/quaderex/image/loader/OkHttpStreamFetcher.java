package cn.quaderex.image.loader;

import d.a.a.g_2;

import g.a0;
import g.c0;
import g.d0;
import g.x;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class OkHttpStreamFetcher implements d.a.a.l.h.c_2<InputStream> {

    private final x client;
    private final d.a.a.l.j.d_2 glideUrl;
    private d0 responseBody;
    private InputStream stream;

    public OkHttpStreamFetcher(x client, d.a.a.l.j.d_2 glideUrl) {
        this.client = client;
        this.glideUrl = glideUrl;
    }

    @Override
    public String getId() {
        return glideUrl.a();
    }

    @Override
    public InputStream a(g_2 priority) throws Exception {
        a0.a_2 requestBuilder = new a0.a_2();
        requestBuilder.b(glideUrl.c());
        for (Map.Entry<String, String> headerEntry : glideUrl.b().entrySet()) {
            requestBuilder.a(headerEntry.getKey(), headerEntry.getValue());
        }
        a0 request = requestBuilder.a();
        c0 response = client.a(request).a();
        responseBody = response.a();
        if (!response.o()) {
            throw new IOException("Request failed with code: " + response.g());
        }
        long contentLength = responseBody.k();
        stream = d.a.a.q.b_2.a(responseBody.a(), contentLength);
        return stream;
    }

    @Override
    public void a() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public void cancel() {
    }
}
