// Replacement of library Banner 1.x (com.youth.banner:banner): the image loader a Banner shows its pages with;
// the app's util.BannerImageLoader extends it and loads each path into the ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public abstract class ImageLoader implements Serializable {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
