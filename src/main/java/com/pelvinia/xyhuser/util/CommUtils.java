package com.pelvinia.xyhuser.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 通用工具
 */
public class CommUtils {
    private static final String TAG = "CommUtils";

    /**
     * Saves bitmap as a JPEG under the app's image folder and asks the media scanner to add it to
     * the gallery. Shows a toast with the outcome.
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = new File(FileUtils.getSDPath("/xyhuser/imgs"));
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            Log.e(TAG, "saveImageToGallery: ", e);
            Toaster.show("保存失败");
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Toaster.show("已保存到相册");
    }
}
