package com.pelvinia.xyhuser.module.mine.adapter;

/**
 * An entry of the grouped wallet list: the row data, its view type (1 row, 2/3/4 month head) and the
 * date (the formatted money is not kept).
 */
public class MineWalletHead<T> {

    private T data;

    private int itemType;

    private String date;

    public MineWalletHead(T data, int itemType, String money, String date) {
        this.data = data;
        this.itemType = itemType;
        this.date = date;
    }

    public T getData() {
        return data;
    }

    public int getItemType() {
        return itemType;
    }

    public String getDate() {
        return date;
    }
}
