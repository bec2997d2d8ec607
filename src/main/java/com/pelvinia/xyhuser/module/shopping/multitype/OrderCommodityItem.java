/*
 * Parcelable contract for an ordered commodity, with price and count as ready-to-show strings.
 */
package com.pelvinia.xyhuser.module.shopping.multitype;

import android.os.Parcelable;

public interface OrderCommodityItem extends Parcelable {
    long id();

    String image();

    String name();

    String price();

    String count();
}
