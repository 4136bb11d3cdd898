package cn.quaderex.image;

import android.content.Context;
import android.widget.ImageView;

import cn.quaderex.image.loader.OkHttpClientFactory;
import cn.quaderex.image.loader.OkHttpModelLoader;

import d.a.a.e_2;
import d.a.a.o.h.j_2;

import java.io.InputStream;

public class ImageLoader {

    /**
     * Registers an OkHttp-based model loader factory for InputStream. Each call creates a new
     * client through OkHttpClientFactory.
     */
    public static void registerLoaders(Context context) {
        e_2.a(context)
                .a(d.a.a.l.j.d_2.class, InputStream.class, new OkHttpModelLoader.OkHttpModelLoaderFactory(OkHttpClientFactory.createClient()));
    }

    /**
     * A null context, null url or blank url returns without touching the ImageView, so whatever it
     * already shows stays. errorResId is passed to the request.
     */
    public static void loadImage(Context context, String url, int errorResId, ImageView imageview) {
        if (context == null) {
            return;
        }
        if (url == null) {
            return;
        }
        if (url.trim().length() == 0) {
            return;
        }
        d.a.a.a_2 request = e_2.b(context).a(new d.a.a.l.j.d_2(url));
        request.a_10(d.a.a.l.i.b_2.ALL);
        request.b_5(errorResId);
        request.e_5();
        request.a_9(new d.a.a.o.d_2<d.a.a.l.j.d_2, d.a.a.l.k.f.b_2>() {
            @Override
            public boolean a(Exception e, d.a.a.l.j.d_2 model, j_2<d.a.a.l.k.f.b_2> target, boolean isFirstResource) {
                //图片加载异常状态
                return false;
            }

            @Override
            public boolean a(d.a.a.l.k.f.b_2 resource, d.a.a.l.j.d_2 model, j_2<d.a.a.l.k.f.b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                //图片加载正常状态
                return false;
            }

        });
        request.a(imageview);
    }

}
