package com.pelvinia.xyhuser.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelvinia.xyhuser.base.AppConfig;
import com.pelvinia.xyhuser.entity.ConfigListVo;
import com.pelvinia.xyhuser.entity.ConfigVo;
import com.pelvinia.xyhuser.net.ApiProvider;

import io.reactivex.schedulers.Schedulers;

/**
 * Reads the system config list cached as JSON under the preference "configVos".
 */
public class ConfigUtil {

    /**
     * Fetches the whole config list and caches it under "configVos" (the home screen calls this as it
     * opens, so the recharge and checkout screens find CONFIG_ORDER_CANCEL_MIN etc.). A failed fetch
     * keeps the earlier cache.
     */
    public static void refresh() {
        ApiProvider.getConfigApi().syscoflist(1, Integer.MAX_VALUE, "")
                .subscribeOn(Schedulers.io())
                .subscribe(list -> PreferenceUtils.putString(AppConfig.configVos, new Gson().toJson(new ConfigListVo(list))),
                        e -> { });
    }

    /**
     * @return the cached entry with this code, or null when the list was never cached or has no
     * such entry
     */
    public static ConfigVo getConfig(String code) {
        String json = PreferenceUtils.getDefaultSharedPreferences().getString(AppConfig.configVos, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ConfigListVo configListVo = new Gson().fromJson(json, ConfigListVo.class);
        if (configListVo == null || configListVo.getConfigVos() == null) {
            return null;
        }
        for (ConfigVo configVo : configListVo.getConfigVos()) {
            if (configVo != null && TextUtils.equals(code, configVo.getCode())) {
                return configVo;
            }
        }
        return null;
    }
}
