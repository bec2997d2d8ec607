/*
 * Reads the session stored under "userVo" in the default shared preferences, as the raw string (""
 * when absent) or parsed into a UserVo by Gson.
 */
package com.pelvinia.xyhuser.login;

import com.google.gson.Gson;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.util.PreferenceUtils;

/** Shared by the login-area tests: the stored session. */
final class Session {
    private Session() {
    }

    static String stored() {
        return PreferenceUtils.getDefaultSharedPreferences().getString("userVo", "");
    }

    static UserVo user() {
        return new Gson().fromJson(stored(), UserVo.class);
    }
}
