package com.pelvinia.xyhuser.module.home.multitype;

import com.pelvinia.xyhuser.entity.CheckableItem;

/**
 * A shop category of shop/shoptypes. The "all" entry is built on the device with
 * shopTypeId Long.MIN_VALUE; checked marks the selected chip.
 */
public class StoreCategory extends CheckableItem {

    private long shopTypeId;

    private String shopTypeName;

    public StoreCategory() {
    }

    public long getShopTypeId() {
        return shopTypeId;
    }

    public void setShopTypeId(long shopTypeId) {
        this.shopTypeId = shopTypeId;
    }

    public String getShopTypeName() {
        return shopTypeName;
    }

    public void setShopTypeName(String shopTypeName) {
        this.shopTypeName = shopTypeName;
    }
}
