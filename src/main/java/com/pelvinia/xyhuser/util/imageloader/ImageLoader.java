package com.pelvinia.xyhuser.util.imageloader;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

/**
 * 图片加载: a Glide facade. source may be a url String, a @DrawableRes int, a Uri, a File...
 */
public class ImageLoader {

    public static void load(Object source, ImageView target) {
        GlideApp.with(target)
                .load(source)
                .into(target);
    }

    public static void loadCircle(Object source, ImageView target) {
        GlideApp.with(target)
                .load(source)
                .circleCrop()
                .into(target);
    }

    /**
     * @param placeholder shown while loading, and kept when url is empty or fails
     */
    public static void loadCircle(String url, ImageView target, @DrawableRes int placeholder) {
        GlideApp.with(target)
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .circleCrop()
                .into(target);
    }
}
