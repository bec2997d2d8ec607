package com.pelvinia.xyhuser.entity;

/**
 * One system config entry of cfg/syscoflist, e.g. code CONFIG_MONEY_CASH_MIN with its value as text.
 */
public class ConfigVo {

    private String code;

    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
