package cn.quaderex.image.loader;

import android.content.Context;

import d.a.a.l.j.l;
import d.a.a.l.j.m;

import g.x;

import java.io.InputStream;

public class OkHttpModelLoader implements l<d.a.a.l.j.d_2, InputStream> {

    private final x client;

    public OkHttpModelLoader(x client) {
        this.client = client;
    }

    @Override
    public d.a.a.l.h.c_2<InputStream> a(d.a.a.l.j.d_2 model, int width, int height) {
        return new OkHttpStreamFetcher(client, model);
    }

    /**
     * The default factory for {@link OkHttpModelLoader}s.
     */
    public static class OkHttpModelLoaderFactory implements m<d.a.a.l.j.d_2, InputStream> {

        private x client;

        /**
         * Creates a factory whose loaders run requests with the given client.
         */
        public OkHttpModelLoaderFactory(x client) {
            this.client = client;
        }

        @Override
        public l<d.a.a.l.j.d_2, InputStream> a(Context context, d.a.a.l.j.c_2 multiFactory) {
            return new OkHttpModelLoader(client);
        }

        @Override
        public void a() {
            // Do nothing.
        }
    }
}
