/*
 * Read-only view of a product for display: id, name, cover, price hint, styled price and its
 * CommodityVo.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import com.pelvinia.xyhuser.entity.CommodityVo;

public interface HomeProducts {

    long id();

    String name();

    String cover();

    String priceHint();

    CharSequence price();

    CommodityVo commodityVo();
}
