/*
 * Calls ServerTimeUtils.refreshTimeDifference for every broadcast received, without checking the
 * intent's action.
 */
package com.pelvinia.xyhuser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvinia.xyhuser.util.ServerTimeUtils;

public class TimeChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //时间改变了
        ServerTimeUtils.refreshTimeDifference();

    }
}
