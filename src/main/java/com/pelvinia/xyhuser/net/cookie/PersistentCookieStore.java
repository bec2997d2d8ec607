/*
 * Keeps OkHttp cookies per request host in memory and mirrors each change to the "Cookies_Prefs"
 * SharedPreferences file, so the constructor can rebuild the map after a restart. add updates both
 * the map and the prefs and rewrites the host's key list each time. get filters the host's cookies
 * by expiry and Cookie.matches. Cookies are stored as Java-serialised OkHttpCookies wrappers in
 * Base64. add and get are synchronized on the store because the outer HashMap is not thread-safe.
 */
package com.pelvinia.xyhuser.net.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies per host, kept in memory and mirrored to SharedPreferences. A host entry holds the
 * comma-separated keys of its cookies; each cookie is stored under "cookie_" + key as a Base64
 * serialized OkHttpCookies.
 */
public class PersistentCookieStore {
    private static final String TAG = "PersistentCookieStore";
    private static final String COOKIE_PREFS = "Cookies_Prefs";
    private static final String COOKIE_NAME_PREFIX = "cookie_";

    /**
     * The outer key is url.host(); the inner key is the name@domain token from getCookieToken.
     */
    private final Map<String, ConcurrentHashMap<String, Cookie>> cookies = new HashMap<>();
    private final SharedPreferences cookiePrefs;

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        // Loads every stored cookie; entries that can no longer be decoded are skipped.
        Map<String, ?> prefsMap = cookiePrefs.getAll();
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            // Only host entries are read here. Keys with the prefix hold cookie bodies, which are
            // reached through their host's list, and non-string values are skipped.
            if (entry.getKey().startsWith(COOKIE_NAME_PREFIX) || !(entry.getValue() instanceof String)) {
                continue;
            }
            // An empty stored list gives no names, because TextUtils.split returns an empty array
            // for "".
            String[] cookieNames = TextUtils.split((String) entry.getValue(), ",");
            for (String name : cookieNames) {
                String encoded = cookiePrefs.getString(COOKIE_NAME_PREFIX + name, null);
                Cookie cookie = encoded == null ? null : decodeCookie(encoded);
                if (cookie != null) {
                    // A host map is created only once one of its cookies decodes, so a host with
                    // no readable cookie gets no entry.
                    if (!cookies.containsKey(entry.getKey())) {
                        cookies.put(entry.getKey(), new ConcurrentHashMap<String, Cookie>());
                    }
                    cookies.get(entry.getKey()).put(name, cookie);
                }
            }
        }
    }

    private String getCookieToken(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain();
    }

    public synchronized void add(HttpUrl url, Cookie cookie) {
        String host = url.host();
        String name = getCookieToken(cookie);
        if (!cookies.containsKey(host)) {
            cookies.put(host, new ConcurrentHashMap<String, Cookie>());
        }
        SharedPreferences.Editor editor = cookiePrefs.edit();
        // An already expired cookie deletes the stored one of the same name.
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            cookies.get(host).remove(name);
            editor.remove(COOKIE_NAME_PREFIX + name);
        } else {
            cookies.get(host).put(name, cookie);
            editor.putString(COOKIE_NAME_PREFIX + name, encodeCookie(new OkHttpCookies(cookie)));
        }
        // The host's full key list is rewritten after every change; for example, it becomes
        // "a@h,b@h" after "c@h" is removed.
        editor.putString(host, TextUtils.join(",", cookies.get(host).keySet()));
        // apply writes in the background. The in-memory map is already updated, so get sees the
        // change at once.
        editor.apply();
    }

    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        ConcurrentHashMap<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies != null) {
            long now = System.currentTimeMillis();
            for (Cookie cookie : hostCookies.values()) {
                // Expiry is checked again here because cookies loaded or added earlier may have
                // expired since. matches compares domain, path and the secure flag against the
                // URL.
                if (cookie.expiresAt() >= now && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    private String encodeCookie(OkHttpCookies cookie) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
            outputStream.close();
        } catch (IOException e) {
            Log.d(TAG, "IOException in encodeCookie", e);
            // On failure this returns null. Passing null to putString has the same effect as
            // removing the key.
            return null;
        }
        // NO_WRAP keeps the Base64 on one line and matches the NO_WRAP decode below.
        return Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP);
    }

    private Cookie decodeCookie(String cookieString) {
        byte[] bytes = Base64.decode(cookieString, Base64.NO_WRAP);
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return ((OkHttpCookies) objectInputStream.readObject()).getCookies();
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            Log.d(TAG, "Failed to decode cookie", e);
            return null;
        }
    }
}
