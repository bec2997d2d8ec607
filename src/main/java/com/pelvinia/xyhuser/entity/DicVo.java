package com.pelvinia.xyhuser.entity;

/**
 * A dictionary entry of cfg/dictInfo: for recharge amounts, remarks is the amount and name the label.
 */
public class DicVo {

    private String name;

    private String remarks;

    public String getName() {
        return name;
    }

    public String getRemarks() {
        return remarks;
    }
}
