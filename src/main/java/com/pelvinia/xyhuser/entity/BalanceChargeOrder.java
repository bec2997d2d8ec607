package com.pelvinia.xyhuser.entity;

/**
 * A pending balance recharge (余额充值) returned by userWallet/recharge; PayActivity pays it by its
 * rechargecode.
 */
public class BalanceChargeOrder {

    private String rechargecode;

    private String rechargeMoney;

    public String getRechargecode() {
        return rechargecode;
    }

    public String getRechargeMoney() {
        return rechargeMoney;
    }
}
