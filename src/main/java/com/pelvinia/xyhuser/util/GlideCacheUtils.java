/*
 * Measures and clears Glide's image cache away from the main thread, and hands the results back on
 * the main thread as Observables that do nothing until subscribed. getCacheSize walks the photo
 * cache folder recursively, sums the file lengths and formats the total in 1024-based units.
 * cleanDiskCache wipes the disk cache on an io thread. It then wipes the memory cache on the main
 * thread, and only after the disk step has succeeded.
 */
package com.pelvinia.xyhuser.util;

import com.bumptech.glide.Glide;
import com.pelvinia.xyhuser.App;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Glide 缓存的大小与清理
 */
public class GlideCacheUtils {

    /**
     * Clears Glide's disk cache on an io thread, then its memory cache on the main thread, and
     * emits true there once done.
     */
    public static Observable<Boolean> cleanDiskCache() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // clearDiskCache does blocking file work, which is why this runs under
                // subscribeOn(io).
                Glide.get(App.getAppContext()).clearDiskCache();
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean done) throws Exception {
                        // Glide's memory clear must run on the main thread, so it sits after
                        // observeOn. If the disk clear threw, it is skipped.
                        Glide.get(App.getAppContext()).clearMemory();
                    }
                });
    }

    /**
     * Emits the size of Glide's disk cache folder on the main thread, e.g. "1.25MB".
     */
    public static Observable<String> getCacheSize() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return formatSize(getFolderSize(Glide.getPhotoCacheDir(App.getAppContext())));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A missing path counts as 0. A directory that cannot be listed (listFiles returns null) adds
     * nothing.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Example: 1310720 bytes is 1280 KB, which is not below 1024, so mb = 1.25 and the result is
     * "1.25MB". Anything under 1024 bytes reads "0KB".
     */
    private static String formatSize(long bytes) {
        double kb = bytes / 1024d;
        if (kb < 1) {
            return "0KB";
        }
        if (kb < 1024) {
            return String.format(Locale.CHINA, "%.2fKB", kb);
        }
        double mb = kb / 1024d;
        if (mb < 1024) {
            return String.format(Locale.CHINA, "%.2fMB", mb);
        }
        return String.format(Locale.CHINA, "%.2fGB", mb / 1024d);
    }
}
