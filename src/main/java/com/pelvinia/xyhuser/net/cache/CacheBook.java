/*
 * Stores API responses in one Paper book named api_cache, under keys that makeCacheKey builds from
 * a request path and its arguments.
 */
package com.pelvinia.xyhuser.net.cache;

import android.support.annotation.CheckResult;
import android.util.Pair;

import io.paperdb.Book;
import io.paperdb.Paper;
import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

public final class CacheBook {

    /**
     * Nothing is deleted until the returned Completable is subscribed; it then wipes the whole
     * book on the io scheduler.
     */
    @CheckResult
    public static Completable destroy() {
        return Completable.
                fromAction(new Action() {
                    @Override public void run() throws Exception {
                        book.destroy();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    static final Book book = Paper.book("api_cache");

    @SuppressWarnings("unchecked")
    static <T> T read(final String key) {
        // Returns null when the key has no entry.
        return (T) book.read(key, null);
    }

    static <T> void write(final String key, final T value) {
        book.write(key, value);
    }

    /**
     * Example: product/productInfo with productId 42 gives product_productInfo?productId=42; a
     * null value is written as the text null, and slashes inside values are replaced too.
     */
    @SafeVarargs
    static String makeCacheKey(String path, Pair<String, ?>... params) {
        StringBuilder sb = new StringBuilder(path);
        if (params.length > 0) {
            sb.append("?");
            Pair<String, ?> p = params[0];
            sb.append(p.first).append("=").append(p.second != null ? p.second : "null");
            for (int i = 1; i < params.length; i++) {
                p = params[i];
                sb.append("&").append(p.first).append("=").append(p.second != null ? p.second : "null");
            }
        }

        return sb.toString().replaceAll("/", "_");
    }
}
