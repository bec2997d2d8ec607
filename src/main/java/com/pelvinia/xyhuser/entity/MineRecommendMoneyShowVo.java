package com.pelvinia.xyhuser.entity;

import java.util.List;

/**
 * A month group of recommend-reward records, built on the device.
 */
public class MineRecommendMoneyShowVo {

    private String time;

    private double price;

    private List<RecommendRewardEntity> listBeans;

    public MineRecommendMoneyShowVo(String time, double price) {
        this.time = time;
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public double getPrice() {
        return price;
    }

    public List<RecommendRewardEntity> getListBeans() {
        return listBeans;
    }

    public void setListBeans(List<RecommendRewardEntity> listBeans) {
        this.listBeans = listBeans;
    }
}
