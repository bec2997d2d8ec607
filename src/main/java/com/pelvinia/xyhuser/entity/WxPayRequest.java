/*
 * Minimal WeChat OpenSDK BaseReq subclass: checkArgs always returns false and getType returns 0.
 */
package com.pelvinia.xyhuser.entity;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WxPayRequest extends BaseReq {
    @Override
    public boolean checkArgs() {
        return false;
    }

    @Override
    public int getType() {
        return 0;
    }
}
