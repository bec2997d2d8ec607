package com.pelvinia.xyhuser.entity;

import java.util.List;

/**
 * Wraps the system config list so it can be stored as one JSON string in the preference
 * "configVos" and read back by ConfigUtil.
 */
public class ConfigListVo {

    private List<ConfigVo> configVos;

    public ConfigListVo(List<ConfigVo> configVos) {
        this.configVos = configVos;
    }

    public List<ConfigVo> getConfigVos() {
        return configVos;
    }
}
