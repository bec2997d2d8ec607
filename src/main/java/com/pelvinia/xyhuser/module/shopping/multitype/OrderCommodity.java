/*
 * Holds one ShoppingCartVo as a list row model; the reference is stored as given, so later changes
 * to that object show through the getter.
 */
package com.pelvinia.xyhuser.module.shopping.multitype;

import com.pelvinia.xyhuser.entity.ShoppingCartVo;

public class OrderCommodity {

    private ShoppingCartVo mShoppingCartVo;

    public OrderCommodity(ShoppingCartVo shoppingCartVo) {
        mShoppingCartVo = shoppingCartVo;
    }

    public ShoppingCartVo getShoppingCartVo() {
        return mShoppingCartVo;
    }

    public void setShoppingCartVo(ShoppingCartVo shoppingCartVo) {
        mShoppingCartVo = shoppingCartVo;
    }
}
