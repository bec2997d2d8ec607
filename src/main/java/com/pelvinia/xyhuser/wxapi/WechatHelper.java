/*
 * Runs one WeChat payment at a time through a single process-wide instance. getInstance records
 * the order's app id. onWechatPay registers the app with the SDK on first use, builds a PayReq
 * from the server's order fields and sends it. registerPayReceiver must run before WeChat answers,
 * or the broadcast result never arrives. Every outcome goes through deliver: a broadcast result, a
 * missing WeChat app or a failed send. deliver unregisters the receiver and clears the listener,
 * so each payment is reported at most once.
 */
package com.pelvinia.xyhuser.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.pelvinia.xyhuser.base.AppConfig;
import com.pelvinia.xyhuser.entity.CreateWechatPayResVo;
import com.pelvinia.xyhuser.util.Toaster;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Starts a WeChat payment and reports its result once through WechatPayResultCallBack. The result
 * comes back from WeChat through WXPayEntryActivity, which sends ACTION_PAY_RESULT to the receiver
 * registered by registerPayReceiver. Without a usable WeChat app the payment ends at once, unpaid.
 */
public class WechatHelper {

    public static final String ACTION_PAY_RESULT = "com.pelvinia.xyhuser.wxapi.ACTION_PAY_RESULT";
    public static final String EXTRA_ERR_CODE = "errCode";
    public static final String EXTRA_ERR_STR = "errStr";

    private static WechatHelper instance;

    private final Context mContext;
    private String mAppId;
    private IWXAPI mApi;
    private WechatPayResultCallBack mListener;
    private BroadcastReceiver mPayReceiver;

    private WechatHelper(Context context) {
        // The singleton outlives any activity passed in, so only the application context is kept.
        mContext = context.getApplicationContext();
    }

    /**
     * One helper per process, so a new payment replaces the receiver and listener of an older one.
     */
    public static synchronized WechatHelper getInstance(CreateWechatPayResVo params, Context context) {
        if (instance == null) {
            instance = new WechatHelper(context);
        }
        // Overwritten on every call; it reaches the SDK only when registerApp runs.
        instance.mAppId = params.getAppid();
        return instance;
    }

    public void registerApp() {
        // WXPayEntryActivity builds its own api from AppConfig.appid, so this must be set before
        // WeChat opens that screen.
        AppConfig.appid = mAppId;
        mApi = WXAPIFactory.createWXAPI(mContext, mAppId, true);
        mApi.registerApp(mAppId);
    }

    public void registerPayReceiver(Context context) {
        // Dropping any earlier receiver first keeps exactly one registered, so one broadcast
        // causes one delivery.
        unregisterPayReceiver();
        mPayReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing code falls back to ERR_COMM and lands in the generic failure branch.
                // ERR_OK succeeds with an empty message, and ERR_USER_CANCEL gets the cancelled
                // text. Any other code uses errStr, or a generic failure text when errStr is
                // empty.
                int errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                String errStr = intent.getStringExtra(EXTRA_ERR_STR);
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    deliver(true, "");
                } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    deliver(false, "支付已取消");
                } else {
                    deliver(false, TextUtils.isEmpty(errStr) ? "支付失败" : errStr);
                }
            }
        };
        // LocalBroadcastManager only carries broadcasts sent inside this process, here the one
        // from WXPayEntryActivity.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mPayReceiver, new IntentFilter(ACTION_PAY_RESULT));
    }

    public void setWechatPayListener(WechatPayResultCallBack listener) {
        mListener = listener;
    }

    public void onWechatPay(CreateWechatPayResVo params) {
        // Registers lazily when the caller skipped registerApp.
        if (mApi == null) {
            registerApp();
        }
        boolean sent = false;
        try {
            if (mApi.isWXAppInstalled()) {
                PayReq request = new PayReq();
                request.appId = params.getAppid();
                request.partnerId = params.getPartnerid();
                request.prepayId = params.getPrepayid();
                request.nonceStr = params.getNonceStr();
                request.timeStamp = params.getTimeStamp();
                // The fixed package value that the WeChat app-pay request expects.
                request.packageValue = "Sign=WXPay";
                request.sign = params.getSign();
                // A true return only means WeChat was opened; the result comes later through the
                // receiver. A false return, or a runtime exception anywhere in the block, ends in
                // the cannot-launch failure.
                sent = mApi.sendReq(request);
            } else {
                deliver(false, "未安装微信");
                // Returning here keeps the not-installed case from also being reported as a failed
                // send.
                return;
            }
        } catch (RuntimeException e) {
            sent = false;
        }
        if (!sent) {
            deliver(false, "无法调起微信支付");
        }
    }

    private void deliver(boolean isSuccess, String errMsg) {
        unregisterPayReceiver();
        // The listener is taken and cleared before it is called, so any later deliver finds null
        // and calls nothing.
        WechatPayResultCallBack listener = mListener;
        mListener = null;
        // Success passes an empty message and shows no toast; failures show their message before
        // the listener hears of them.
        if (!isSuccess && !TextUtils.isEmpty(errMsg)) {
            Toaster.show(errMsg);
        }
        if (listener != null) {
            listener.onWechatResult(isSuccess, errMsg);
        }
    }

    private void unregisterPayReceiver() {
        if (mPayReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPayReceiver);
            mPayReceiver = null;
        }
    }

    public interface WechatPayResultCallBack {
        void onWechatResult(boolean isSuccess, String errMsg);
    }
}
