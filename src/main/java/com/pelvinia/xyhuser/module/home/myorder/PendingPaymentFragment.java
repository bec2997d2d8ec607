/*
 * Unpaid-orders tab: sets the base fragment's status filter mOrderState to the single cycle status
 * 0.
 */
package com.pelvinia.xyhuser.module.home.myorder;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.ArrayList;

/**
 * 待付款
 */
public class PendingPaymentFragment extends BaseOrderFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderState = new ArrayList<>(0);
        mOrderState.add(0L);
    }
}
