package com.pelvinia.xyhuser.util;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

/**
 * Banner 的图片加载器: loads each banner image (a url String) through the app's ImageLoader.
 */
public class BannerImageLoader extends ImageLoader {

    public static final BannerImageLoader INSTANCE = new BannerImageLoader();

    private BannerImageLoader() {
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        com.pelvinia.xyhuser.util.imageloader.ImageLoader.load(path, imageView);
    }
}
