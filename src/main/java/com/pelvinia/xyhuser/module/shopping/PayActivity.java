/*
 * Lets the user pay one order by Alipay, WeChat or account balance while a deadline counts down.
 * start packs a scene code, order id, amount and time-left string into the intent, and onCreate
 * reads them back. onCreate then builds the views, hides balance payment for scene 1, starts the
 * countdown and preselects balance when the user's remaining money covers the amount. The pay
 * button starts one of three flows. Alipay and WeChat fetch signed parameters from the wallet API,
 * hand them to the vendor SDK, and on success confirm with the server before opening
 * PayResultActivity. Balance hands off to BalacnePayActivity. The pay flag is set by either
 * success path or by a matching OrderPaySuccessEvent, and it decides whether back sends the user
 * home with a NoPayBackEvent.
 */
package com.pelvinia.xyhuser.module.shopping;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.AppConfig;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.CreateWechatPayResVo;
import com.pelvinia.xyhuser.entity.PayResult;
import com.pelvinia.xyhuser.event.NoPayBackEvent;
import com.pelvinia.xyhuser.event.OrderPaySuccessEvent;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.mine.MineSetPayPasswordActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.RxBus;
import com.pelvinia.xyhuser.util.ServerTimeUtils;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.wxapi.WechatHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends ToolbarActivity {

    private String price = "";
    /**
     * Scene code taken from the intent; 1 hides balance payment, and the value is passed on
     * unchanged to BalacnePayActivity and PayResultActivity.
     */
    private int payFrom = -1;
    private String payOrderId = "";//支付的订单ID
    private String payMoney = "";//支付的总金额
    /**
     * Assigned only inside the WeChat parameter callback; the payment itself is sent through
     * WechatHelper.
     */
    private IWXAPI api;
    private TextView tvPayMoney, tvPayCountDown;
    private TextView mTvPayMoney, mTvPayCountDown;
    private Button btnPay;
    private RadioGroup rgDrivingPay;
    private RadioButton rbPayAilpay, rbPayWechat, rb_pay_balance;
    private TextView tvPayAliLeft, tvPayWechatLeft, tvPayBalanceLeft;
    /**
     * Added as is to ServerTimeUtils.getServerTime() in test, so it must parse as a long and share
     * that clock's unit, or onCreate throws.
     */
    private String failureTime;//支付倒计时

    /**
     * The extra keys written here must match the ones onCreate reads, and failureTime must be a
     * numeric string because test parses it.
     */
    public static void start(Context context, int from, String orderId, String money, String failureTime) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("orderId", orderId);
        intent.putExtra("money", money);
        intent.putExtra("failureTime", failureTime);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // A missing extra yields 0, which neither hides balance payment nor matches any scene
        // branch in PayResultActivity.
        payFrom = getIntent().getIntExtra("from", 0);//支付场景
        payOrderId = getIntent().getStringExtra("orderId");//支付订单id
        payMoney = getIntent().getStringExtra("money");//支付金额
        failureTime = getIntent().getStringExtra("failureTime");//支付时间
        initView();
        // Must run after initView, since it changes views that initView looks up.
        switchUI();
        initListener();
        setTitle("确认付款");
        // Needs failureTime and the views set above; starts the countdown and fills in the amount.
        test();
        if (checkIsLogin()) {
            if (userVo.getRemaindermoney() != null) {
                // Balance is preselected only when remaining money is at least the amount, e.g.
                // 50.00 against 49.90 gives compareTo 1; BigDecimal compares by value here, so 50
                // and 50.00 count as equal.
                if (new BigDecimal(userVo.getRemaindermoney()).compareTo(new BigDecimal(payMoney)) >= 0) {
                    rb_pay_balance.setChecked(true);
                }
            }
        }
        // Lets orderPaySuccessEvent mark this order paid when another screen pays it; undone in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    private void switchUI() {
        // 充值时不能用余额支付
        if (payFrom == 1) {
            tvPayBalanceLeft.setVisibility(View.GONE);
            rb_pay_balance.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        btnPay.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The radio buttons are checked in the order Alipay, WeChat, balance, and only the
            // first checked one acts; with none checked the click does nothing.
            if (v.getId() == R.id.btn_pay) {
                if (rbPayAilpay.isChecked()) {
                    toAliPay();
                } else if (rbPayWechat.isChecked()) {
                    toWechatPay("", "");
                } else if (rb_pay_balance.isChecked()) {
                    // When no user is logged in the password check is skipped and balance payment
                    // still goes ahead.
                    if (checkIsLogin()) {
                        if (TextUtils.isEmpty(userVo.getPayPassword())) {
                            new AlertDialog.Builder(PayActivity.this)
                                    .setMessage("请设置支付密码")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            MineSetPayPasswordActivity.start(PayActivity.this);
                                        }
                                    })
                                    .show();
                            // Returning stops this click, so after setting a password the user
                            // must press pay again.
                            return;
                        }
                    }
                    toBalancePay();
                }
            }
        }
    };

    /**
     * 余额支付
     */
    private void toBalancePay() {
        // The amount is formatted before the hand-off; the balance screen carries the rest of this
        // flow.
        BalacnePayActivity.start(this, payOrderId, StringFormatUtils.formatMoney(payMoney), payFrom);
    }

    /**
     * 微信支付
     */
    private void toWechatPay(String tradeType, String outTradeNo) {
        showLoading("加载中");
        ApiProvider.getWalletApi().weChatParaam(payOrderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreateWechatPayResVo>(PayActivity.this) {
                    @Override
                    public void onNext(CreateWechatPayResVo wechatParaVo) {
                        Log.e("PayActivity", wechatParaVo.toString());
                        AppConfig.WXPayResult = null;//清空支付回调
                        PayReq request = new PayReq();
                        api = WXAPIFactory.createWXAPI(getContext(), wechatParaVo.appid);
                        api.registerApp(wechatParaVo.appid);
                        request.appId = wechatParaVo.getAppid();
                        request.partnerId = wechatParaVo.getPartnerid();
                        request.prepayId = wechatParaVo.getPrepayid();
                        request.nonceStr = wechatParaVo.getNonceStr();
                        request.timeStamp = wechatParaVo.getTimeStamp();
                        request.packageValue = "Sign=WXPay";
                        request.sign = wechatParaVo.getSign();
                        request.extData = "app data"; // optional
                        WechatHelper weChatManager = WechatHelper.getInstance(wechatParaVo, getContext());
                        weChatManager.registerApp();
                        // The listener is set before onWechatPay so the result has somewhere to
                        // go; only success is acted on, and failures are not reported here.
                        weChatManager.registerPayReceiver(getContext());
                        weChatManager.setWechatPayListener(new WechatHelper.WechatPayResultCallBack() {
                            @Override
                            public void onWechatResult(boolean isSuccess, String errMsg) {
                                if (isSuccess)
                                    wechatSuccess();
                            }
                        });
                        weChatManager.onWechatPay(wechatParaVo);
                    }
                });


    }

    /**
     * 支付宝支付
     */
    private void toAliPay() {
        showLoading("加载中");
        ApiProvider.getWalletApi().aliPayParaam(payOrderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(PayActivity.this) {
                    @Override
                    public void onNext(Object s) {
                        // The server's reply is the signed order string; it is kept in a field so
                        // the background Runnable can read it.
                        orderinfo = (String) s;
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(getThis());
                                // 调用支付接口，获取支付结果
                                Map<String, String> result = alipay.payV2(orderinfo, true);

                                // The result map returns to the main thread through mHandler,
                                // because the UI updates and server confirmation must run there;
                                // what 0 is the only code handled.
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                });
    }

    private void test() {
        // Deadline = current server time + failureTime, e.g. server time 1,000,000 and failureTime
        // 900,000 give 1,900,000.
        long exTimeFuture = ServerTimeUtils.getServerTime() + Long.parseLong(failureTime);
        startCountDown(exTimeFuture);
        showMoney();
    }

    private void initView() {
        mTvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        mTvPayCountDown = (TextView) findViewById(R.id.tv_pay_count_down);

        tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        tvPayCountDown = (TextView) findViewById(R.id.tv_pay_count_down);
        rgDrivingPay = (RadioGroup) findViewById(R.id.rg_driving_pay);
        rbPayAilpay = (RadioButton) findViewById(R.id.rb_pay_ailpay);
        rbPayWechat = (RadioButton) findViewById(R.id.rb_pay_wechat);
        rb_pay_balance = (RadioButton) findViewById(R.id.rb_pay_balance);
        btnPay = (Button) findViewById(R.id.btn_pay);
        tvPayAliLeft = findViewById(R.id.tv_pay_ali_left);
        tvPayWechatLeft = findViewById(R.id.tv_pay_wechat_left);
        tvPayBalanceLeft = findViewById(R.id.tv_pay_balance_left);
    }

    private void showMoney() {
        if (price != null) {
            mTvPayMoney.setText(new SpannableStringSimplify("¥")
                    .appendWithScale(StringFormatUtils.formatMoney(payMoney), 1.5f));
        }
    }

    private void startCountDown(long time) {
        final long countDown = time;
        // Fires at once and then every second; each tick recomputes time left from the server
        // clock instead of counting ticks, so late ticks do not drift.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Long>(this) {
                    @Override
                    public void onNext(Long aLong) {
                        long serverTime = ServerTimeUtils.getServerTime();
                        // E.g. deadline 1,900,000 at server time 1,899,000 leaves 1,000 to format;
                        // at 1,900,000 diff is 0 and the screen closes.
                        long diff = countDown - serverTime;
                        mTvPayCountDown.setText(String.format("剩余支付时间%s，过时请重新购买",
                                StringFormatUtils.formatTime3(diff)));
                        if (diff <= 0) {
                            finish();
                        }
                    }
                });
    }


    private String orderinfo = "";
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // msg.obj is the map payV2 returned; PayResult reads the status and result
                    // strings from it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showLogs("支付成功");
                        // Only this status confirms with the server and sets pay; every other
                        // branch just reports the status and leaves the user here to retry.
                        aliSuccess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        showLogs("正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态");
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        showLogs("订单支付失败");
                    } else if (TextUtils.equals(resultStatus, "5000")) {
                        showLogs("重复请求");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        showLogs("用户中途取消");
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        showLogs("网络连接出错");
                    } else if (TextUtils.equals(resultStatus, "6004")) {
                        showLogs("支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态");
                    } else {
                        showLogs("其它支付错误");
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * 支付宝支付成功
     */
    private void aliSuccess() {
        // pay is set before aliPayOK answers, so back stops sending the user home even if that
        // confirmation fails.
        pay = true;
        ApiProvider.getWalletApi().aliPayOK(payOrderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(PayActivity.this) {
                    @Override
                    public void onNext(Object o) {
                        // This activity's own subscriber also receives the event, as does any
                        // other registered screen matching the order id.
                        EventBus.getDefault().post(new OrderPaySuccessEvent(payOrderId));
                        PayResultActivity.start(PayActivity.this,1, payFrom);
                    }
                });


    }

    /**
     * 微信支付成功
     */
    private void wechatSuccess() {
        // Same steps as aliSuccess, except the result screen opens before the event is posted.
        pay = true;
        ApiProvider.getWalletApi().weChatPayOk(payOrderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(PayActivity.this) {
                    @Override
                    public void onNext(Object o) {
                        PayResultActivity.start(PayActivity.this,1, payFrom);
                        EventBus.getDefault().post(new OrderPaySuccessEvent(payOrderId));
                    }
                });

    }

    /**
     * Every Alipay status branch reports through here, to both logcat and a toast.
     */
    public void showLogs(String msg) {
        Log.e("PayActivity", msg);
        Toaster.show(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderPaySuccessEvent(OrderPaySuccessEvent orderPaySuccessEvent) {
        String code = orderPaySuccessEvent.orderCode;
        // Only an event for this same order id marks it paid.
        if (code.equals(payOrderId)) {
            pay = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving unpaid posts NoPayBackEvent and opens home with 1 before this screen finishes;
        // after a payment, back only finishes.
        if (!pay) {
            RxBus.post(new NoPayBackEvent());
            HomeActivity.start(this, 1);
        }
        super.onBackPressed();
    }

    /**
     * Read only by onBackPressed; written by both success paths and orderPaySuccessEvent.
     */
    boolean pay = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
