/*
 * Loads remote images into ImageView widgets through Glide. registerLoaders installs an
 * OkHttp-backed model loader for GlideUrl-to-InputStream on the Glide instance, so it has to run
 * before loadImage for fetches to use the client built by OkHttpClientFactory. loadImage then
 * builds a disk-cached, unanimated request that falls back to an error drawable.
 */
package cn.quaderex.image;

import android.content.Context;
import android.widget.ImageView;

import cn.quaderex.image.loader.OkHttpClientFactory;
import cn.quaderex.image.loader.OkHttpModelLoader;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.InputStream;

public class ImageLoader {

    public static void registerLoaders(Context context) {
        Glide.get(context)
                .register(GlideUrl.class, InputStream.class, new OkHttpModelLoader.OkHttpModelLoaderFactory(OkHttpClientFactory.createClient()));
    }

    public static void loadImage(Context context, String url, int errorResId, ImageView imageview) {
        if (context == null) {
            return;
        }
        if (url == null) {
            return;
        }
        // Whitespace-only URLs such as "  " are rejected here as well, so no request is made and
        // no error image is shown.
        if (url.trim().length() == 0) {
            return;
        }
        DrawableTypeRequest<GlideUrl> request = Glide.with(context).load(new GlideUrl(url));
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.error(errorResId);
        request.dontAnimate();
        // Both callbacks return false, which leaves Glide to set the loaded image or the error
        // resource itself.
        request.listener(new RequestListener<GlideUrl, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                //图片加载异常状态
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                //图片加载正常状态
                return false;
            }

        });
        request.into(imageview);
    }

}
