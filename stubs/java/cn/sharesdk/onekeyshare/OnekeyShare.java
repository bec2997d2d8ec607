/*
 * Stand-in for host ShareSDK (cn.sharesdk.onekeyshare.OnekeyShare): the share panel. No platform
 * is reachable here, so show() completes at once without posting anything: the content is kept as
 * the last shared content, and a "分享成功" toast is shown as the panel does after a share.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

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
        synchronized (OnekeyShare.class) {
            sLastShared = new HashMap<>(mParams);
        }
        if (context != null) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }
    }

    /** Stand-in only: the content of the last show() (keys title, titleUrl, text, imageUrl, imageData, url). */
    public static synchronized HashMap<String, Object> getLastShared() {
        return sLastShared == null ? null : new HashMap<>(sLastShared);
    }
}
