/*
 * Holds one selectable charge amount: price and showPrice are strings, showPrice is the text the
 * binder displays, and isSelect marks the chosen entry. isSelect is false unless it is passed to
 * the constructor or set with setSelect.
 */
package com.pelvinia.xyhuser.module.mine.multitype;

public class ChargePrice {
    private String price;
    private String showPrice;

    private boolean isSelect = false;

    public ChargePrice() {
    }

    public ChargePrice(String price, String showPrice, boolean isSelect) {
        this.price = price;
        this.showPrice = showPrice;
        this.isSelect = isSelect;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
