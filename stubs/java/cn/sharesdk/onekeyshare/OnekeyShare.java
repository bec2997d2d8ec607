/*
 * Stand-in for host ShareSDK (cn.sharesdk.onekeyshare.OnekeyShare): the share panel. No platform
 * is reachable here, so show() posts nothing and shows nothing: the content is kept in sLastShared
 * (keys disableSSO, title, titleUrl, text, imageUrl, imageData, url), so a test can see what the app
 * shared.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

public class OnekeyShare {
    private static HashMap<String, Object> sLastShared;

    private final HashMap<String, Object> mParams = new HashMap<>();

    public void disableSSOWhenAuthorize() {
        mParams.put("disableSSO", true);
    }

    public void setTitle(String title) {
        mParams.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        mParams.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        mParams.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        mParams.put("imageUrl", imageUrl);
    }

    public void setImageData(Bitmap imageData) {
        mParams.put("imageData", imageData);
    }

    public void setUrl(String url) {
        mParams.put("url", url);
    }

    public void show(Context context) {
        sLastShared = new HashMap<>(mParams);
    }
}
