// Stand-in for host "photo picking" (PictureSelector 2.x, com.luck.picture.lib): the constants the app uses, and
// the result extra under which the picked media come back.
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int CHOOSE_REQUEST = 188;

    public static final int SINGLE = 1;

    public static final int TYPE_IMAGE = 1;

    /** Result intent extra: the picked media, an ArrayList of LocalMedia. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
