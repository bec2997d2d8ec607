/*
 * Tab for orders that are in progress: it filters the base fragment's list by accepted and
 * in-delivery statuses.
 */
package com.pelvinia.xyhuser.module.home.myorder;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.ArrayList;

public class ToReceiveGoodsFragment extends BaseOrderFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Five statuses: 1, 11, 12, 13 and 2. The capacity 3 is only a starting size.
        mOrderState = new ArrayList<>(3);
        mOrderState.add(1L);
        mOrderState.add(11L);
        mOrderState.add(12L);
        mOrderState.add(13L);
        mOrderState.add(2L);
    }
}
