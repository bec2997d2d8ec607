/*
 * Pairs an id with an untyped list of items, which HomeHorizontalListViewBinder shows in one
 * horizontal row.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import java.util.List;

public class HomeHorizontalList {
    private long mId;
    private List<?> mItems;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public List<?> getItems() {
        return mItems;
    }

    public void setItems(List<?> items) {
        mItems = items;
    }
}
