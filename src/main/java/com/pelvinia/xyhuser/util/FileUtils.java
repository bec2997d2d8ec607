package com.pelvinia.xyhuser.util;

import android.os.Environment;

import com.pelvinia.xyhuser.App;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * @param subDir a folder such as "/xyhuser/imgs"
     * @return the absolute path of subDir on external storage (the app's files dir when no external
     * storage is mounted); the folder is created if missing
     */
    public static String getSDPath(String subDir) {
        File root;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory();
        } else {
            root = App.getAppContext().getFilesDir();
        }
        File dir = new File(root, subDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
