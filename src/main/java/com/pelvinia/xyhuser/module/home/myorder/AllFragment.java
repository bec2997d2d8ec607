/*
 * Tab for all orders. It fills the inherited status list with ten codes, so BaseOrderFragment
 * sends its request without a status filter.
 */
package com.pelvinia.xyhuser.module.home.myorder;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.ArrayList;

/**
 * 全部订单
 */
public class AllFragment extends BaseOrderFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ten codes go in, not three; the list just grows. It must be filled here in onCreate,
        // before loadData and the event handlers read it.
        mOrderState = new ArrayList<>(3);

        mOrderState.add(0L);
        mOrderState.add(1L);

        mOrderState.add(11L);
        mOrderState.add(12L);
        mOrderState.add(13L);

        mOrderState.add(2L);
        mOrderState.add(3L);
        mOrderState.add(4L);
        mOrderState.add(5L);
        mOrderState.add(6l);

    }
}
