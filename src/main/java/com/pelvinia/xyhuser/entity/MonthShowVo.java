/*
 * Pairs a month label and an amount, both fixed at construction, with that month's rows, which are
 * attached later.
 */
package com.pelvinia.xyhuser.entity;

import java.util.List;

/**
 * A month group of history records T, built on the device.
 */
public class MonthShowVo<T> {

    private String time;

    private double price;

    /**
     * Null until setListBeans stores the caller's list as it is.
     */
    private List<T> listBeans;

    public MonthShowVo(String time, double price) {
        this.time = time;
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public double getPrice() {
        return price;
    }

    public List<T> getListBeans() {
        return listBeans;
    }

    public void setListBeans(List<T> listBeans) {
        this.listBeans = listBeans;
    }
}
