/*
 * Reads and writes typed values in one private SharedPreferences file named "hobbees". The
 * preferences object is static and is set by init, so init must run before any getter or setter,
 * or they hit a null reference. getInstance hands out a lazily created singleton that holds no
 * state of its own. Each setter opens an editor, makes one change and commits it synchronously.
 */
package com.pelvinia.xyhuser.util.version;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Set;

/**
 * 系统参数
 *
 */

public class SystemParams {

    private static SystemParams instance;
    private static SharedPreferences sharedPrederences;

    private SystemParams() {
    }

    public static void init(Context tContext) {
        // Calling init again replaces the preferences object that every later call uses.
        sharedPrederences = tContext.getSharedPreferences("hobbees", Context.MODE_PRIVATE);
    }

    public static SystemParams getInstance() {

        // Double-checked locking: the outer test skips the lock after creation, and the inner test
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (SystemParams.class) {
                if (instance == null) {
                    instance = new SystemParams();
                }
            }
        }
        return instance;
    }

    public int getInt(String tKey) {
        // A missing key returns 0. As with SharedPreferences in general, a key stored under
        // another type raises ClassCastException rather than returning the default.
        return sharedPrederences.getInt(tKey, 0);
    }

    public int getInt(String tKey, int defaultValue) {
        return sharedPrederences.getInt(tKey, defaultValue);
    }

    public float getFloat(String tKey) {
        return sharedPrederences.getFloat(tKey, 0.0f);
    }

    public float getFloat(String tKey, float defaultValue) {
        return sharedPrederences.getFloat(tKey, defaultValue);
    }

    public long getLong(String tKey) {
        return sharedPrederences.getLong(tKey, 0);
    }

    public long getLong(String tKey, long defaultValue) {
        return sharedPrederences.getLong(tKey, defaultValue);
    }

    public String getString(String tKey) {
        // A missing key returns null, so callers must handle null.
        return sharedPrederences.getString(tKey, null);
    }

    public String getString(String tKey, String defaultValue) {
        return sharedPrederences.getString(tKey, defaultValue);
    }

    public boolean getBoolean(String tKey) {
        return sharedPrederences.getBoolean(tKey, false);
    }

    public boolean getBoolean(String tKey, boolean defaultValue) {
        return sharedPrederences.getBoolean(tKey, defaultValue);
    }

    public void setInt(String tKey, int tValue) {
        Editor editor = sharedPrederences.edit();
        editor.putInt(tKey, tValue);
        // commit writes to disk on the calling thread and blocks until done; its boolean result is
        // ignored here.
        editor.commit();
    }

    public void setFloat(String tKey, float tValue) {
        Editor editor = sharedPrederences.edit();
        editor.putFloat(tKey, tValue);
        editor.commit();
    }

    public void setLong(String tKey, long tValue) {
        Editor editor = sharedPrederences.edit();
        editor.putLong(tKey, tValue);
        editor.commit();
    }

    public void setString(String tKey, String tValue) {
        Editor editor = sharedPrederences.edit();
        editor.putString(tKey, tValue);
        editor.commit();
    }

    public void setBoolean(String tKey, boolean tValue) {
        Editor editor = sharedPrederences.edit();
        editor.putBoolean(tKey, tValue);
        editor.commit();
    }

    /**
     * 保存字符串复数类型
     */
    public void setSetString(String tKey, Set<String> tValue) {
        Editor editor = sharedPrederences.edit();
        // Stores the set under tKey, replacing any earlier value.
        editor.putStringSet(tKey, tValue);
        editor.commit();
    }

    /**
     * 移除
     */
    public void remove(String tKey) {
        Editor editor = sharedPrederences.edit();
        editor.remove(tKey);
        editor.commit();
    }

    /**
     * 清空
     */
    public void clear() {
        Editor editor = sharedPrederences.edit();
        // Removes every key in this file, not just the ones set through this class.
        editor.clear().commit();
    }
}
