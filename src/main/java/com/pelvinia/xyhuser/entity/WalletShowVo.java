package com.pelvinia.xyhuser.entity;

import java.util.List;

/**
 * A month group of wallet history rows, built on the device.
 */
public class WalletShowVo {

    private String time;

    private double price;

    private List<WalletHistoryVo.DetailEntityListBean> listBeans;

    public WalletShowVo(String time, double price) {
        this.time = time;
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public double getPrice() {
        return price;
    }

    public List<WalletHistoryVo.DetailEntityListBean> getListBeans() {
        return listBeans;
    }

    public void setListBeans(List<WalletHistoryVo.DetailEntityListBean> listBeans) {
        this.listBeans = listBeans;
    }
}
