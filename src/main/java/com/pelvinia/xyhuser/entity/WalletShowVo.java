package com.pelvinia.xyhuser.entity;

/**
 * A month group of wallet history rows, built on the device.
 */
public class WalletShowVo extends MonthShowVo<WalletHistoryVo.DetailEntityListBean> {

    public WalletShowVo(String time, double price) {
        super(time, price);
    }
}
