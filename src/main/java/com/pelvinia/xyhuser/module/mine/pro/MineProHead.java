package com.pelvinia.xyhuser.module.mine.pro;

/**
 * An entry of the grouped majors list: the row data, its view type (1 row, 2 category head) and
 * the name shown in the sticky head.
 */
public class MineProHead<T> {

    private T data;

    private int itemType;

    private String stickyHeadName;

    public MineProHead(T data, int itemType, String stickyHeadName) {
        this.data = data;
        this.itemType = itemType;
        this.stickyHeadName = stickyHeadName;
    }

    public T getData() {
        return data;
    }

    public int getItemType() {
        return itemType;
    }
}
