/*
 * Passes each intent it gets, on create or as a new intent, to the SDK's handleIntent, which calls
 * back onReq or onResp on this activity. The screen closes when the SDK does not accept the
 * intent, and after every response. The api is built from AppConfig.appid, so
 * WechatHelper.registerApp must already have set it.
 */
package com.pelvinia.xyhuser.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvinia.xyhuser.base.AppConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Opened by WeChat when a payment ends (WeChat looks for this class name). Stores the result in
 * AppConfig.WXPayResult, hands it to WechatHelper's receiver and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppConfig.appid is written by WechatHelper.registerApp before the payment request goes
        // out.
        api = WXAPIFactory.createWXAPI(this, AppConfig.appid);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the latest delivery, not the one that first
        // created the activity.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        boolean handled;
        try {
            // A false return or a runtime exception from a malformed intent means no callback ran,
            // so the activity finishes instead of staying open with nothing to do.
            handled = api.handleIntent(intent, this);
        } catch (RuntimeException e) {
            handled = false;
        }
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The code is stored as text, so ERR_OK (0) becomes "0".
            AppConfig.WXPayResult = String.valueOf(resp.errCode);
            Intent result = new Intent(WechatHelper.ACTION_PAY_RESULT);
            result.putExtra(WechatHelper.EXTRA_ERR_CODE, resp.errCode);
            result.putExtra(WechatHelper.EXTRA_ERR_STR, resp.errStr);
            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        }
        // finish runs for every response type, payment or not.
        finish();
    }
}
