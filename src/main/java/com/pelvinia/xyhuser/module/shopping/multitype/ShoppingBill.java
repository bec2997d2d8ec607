/*
 * Holds one store's cart (StoreCartVo) as the row model for that store's bill summary; the
 * reference is stored as given.
 */
package com.pelvinia.xyhuser.module.shopping.multitype;

import com.pelvinia.xyhuser.entity.StoreCartVo;

public class ShoppingBill {
    public ShoppingBill(StoreCartVo storeCartVo) {
        mStoreCartVo = storeCartVo;
    }

    private StoreCartVo mStoreCartVo;

    public StoreCartVo getStoreCartVo() {
        return mStoreCartVo;
    }

    public void setStoreCartVo(StoreCartVo storeCartVo) {
        mStoreCartVo = storeCartVo;
    }
}
