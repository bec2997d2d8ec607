/*
 * Connects OkHttp's cookie handling to a PersistentCookieStore: cookies from each response are
 * stored under their URL, and requests receive what the store returns for that URL.
 */
package com.pelvinia.xyhuser.net.cookie;

import android.support.annotation.NonNull;

import com.pelvinia.xyhuser.App;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieManger implements CookieJar {
    /**
     * One store per jar, built with the application context.
     */
    private final PersistentCookieStore cookieStore = new PersistentCookieStore(App.getAppContext());

    @Override
    public void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
        if (cookies.size() > 0) {
            for (Cookie item : cookies) {
                cookieStore.add(url, item);
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(@NonNull HttpUrl url) {
        return cookieStore.get(url);
    }
}
