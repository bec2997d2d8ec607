/*
 * Order tab that limits the inherited list request and pushed order events to status code 3.
 */
package com.pelvinia.xyhuser.module.home.myorder;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.ArrayList;

/**
 * 待评价
 */
public class BeEvaluatedFragment extends BaseOrderFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderState = new ArrayList<>(1);
        mOrderState.add(3l);
    }
}
