/*
 * Holds one OrderCommodityItem as a separate row model, so a list can show just that item's image.
 */
package com.pelvinia.xyhuser.module.shopping.multitype;

public class CommodityImage {

    private OrderCommodityItem mItem;

    public CommodityImage(OrderCommodityItem item) {
        mItem = item;
    }

    public OrderCommodityItem getItem() {
        return mItem;
    }

    public void setItem(OrderCommodityItem item) {
        mItem = item;
    }
}
