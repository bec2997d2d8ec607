/*
 * Stand-in for host ShareSDK (cn.sharesdk.framework.Platform): a sign-in/share platform (QQ,
 * Wechat, SinaWeibo). No platform app or server is reachable here, so showUser authorises with the
 * account set for this platform in default SharedPreferences:
 *   "host.sharesdk.<NAME>.userId"     (default "<name in lower case>_openid_0001")
 *   "host.sharesdk.<NAME>.userName"   (default "<NAME> 用户")
 *   "host.sharesdk.<NAME>.userIcon"   (default "")
 *   "host.sharesdk.<NAME>.userGender" (default "m")
 *   "host.sharesdk.<NAME>.result"     (default "complete"; "cancel" or "error" end that way)
 * and reports onComplete(platform, ACTION_USER_INFOR, user info) to the listener on a worker thread
 * (as the SDK calls back).
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Locale;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String mName;
    private final PlatformDb mDb;
    private PlatformActionListener mListener;
    private boolean mAuthValid;

    protected Platform(String name) {
        mName = name;
        mDb = new PlatformDb(name);
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public boolean isAuthValid() {
        return mAuthValid;
    }

    public void removeAccount(boolean removeCookie) {
        mAuthValid = false;
        mDb.set(null, null, null, null, null);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void showUser(String account) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                authorise();
            }
        }).start();
    }

    private void authorise() {
        Context context = ShareSDK.context();
        SharedPreferences prefs = context == null ? null : PreferenceManager.getDefaultSharedPreferences(context);
        String prefix = "host.sharesdk." + mName + ".";
        String result = setting(prefs, prefix + "result", "complete");
        PlatformActionListener listener = mListener;
        if ("cancel".equals(result)) {
            if (listener != null) {
                listener.onCancel(this, ACTION_USER_INFOR);
            }
            return;
        }
        if ("error".equals(result)) {
            if (listener != null) {
                listener.onError(this, ACTION_USER_INFOR, new Throwable(mName + " authorisation failed"));
            }
            return;
        }
        String userId = setting(prefs, prefix + "userId", mName.toLowerCase(Locale.ROOT) + "_openid_0001");
        String userName = setting(prefs, prefix + "userName", mName + " 用户");
        String userIcon = setting(prefs, prefix + "userIcon", "");
        String userGender = setting(prefs, prefix + "userGender", "m");
        mDb.set(userId, userName, userIcon, userGender, "token-" + userId);
        mAuthValid = true;
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", userId);
        res.put("nickname", userName);
        res.put("icon", userIcon);
        res.put("gender", userGender);
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }

    private static String setting(SharedPreferences prefs, String key, String defaultValue) {
        Object value = prefs == null ? null : prefs.getAll().get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }
}
