// Stand-in for host "photo picking" (PictureSelector 2.x, com.luck.picture.lib): media type and image format
// constants the app passes to the picker.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static final String PNG = ".png";

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    private PictureMimeType() {
    }
}
