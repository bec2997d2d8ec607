package com.pelvinia.xyhuser.module.shopping.multitype;

/**
 * Wraps an order item so it can be bound by an image-only binder, because MultiType picks the
 * binder by the item's class.
 */
public class CommodityImage {

    private OrderCommodityItem mShoppingCartVo;

    public CommodityImage(OrderCommodityItem shoppingCartVo) {
        mShoppingCartVo = shoppingCartVo;
    }

    public OrderCommodityItem getShoppingCartVo() {
        return mShoppingCartVo;
    }

    public void setShoppingCartVo(OrderCommodityItem shoppingCartVo) {
        mShoppingCartVo = shoppingCartVo;
    }
}
