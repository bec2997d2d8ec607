/*
 * Shows one order: it uses the order passed in the intent, or fetches it by order code when only a
 * code was passed, and showOrder turns the order's cycle status into status labels, a top banner
 * and the visible action buttons. For status 0 a countdown runs to the order's expiry time; when
 * it ends, the order is marked closed and the screen finishes. Clicks on the action buttons pay,
 * comment, cancel, refund or delete. A successful server call updates the local status, posts an
 * OrderEvent on EventBus and redraws. Event handlers and onClick read mOrderVo, which stays null
 * until an order is passed in or the fetch succeeds.
 */
package com.pelvinia.xyhuser.module.home.myorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.dialog.CommitTextDialog;
import com.pelvinia.xyhuser.entity.OrderProductVo;
import com.pelvinia.xyhuser.entity.OrderVo;
import com.pelvinia.xyhuser.event.EventType;
import com.pelvinia.xyhuser.event.OrderEvent;
import com.pelvinia.xyhuser.event.OrderPaySuccessEvent;
import com.pelvinia.xyhuser.module.home.StoreDetailActivity;
import com.pelvinia.xyhuser.module.shopping.PayActivity;
import com.pelvinia.xyhuser.module.shopping.SendCommentActivity;
import com.pelvinia.xyhuser.module.shopping.multitype.OrderCommodityItem;
import com.pelvinia.xyhuser.module.shopping.multitype.OrderCommodityViewBinder;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DateUtils;
import com.pelvinia.xyhuser.util.ServerTimeUtils;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.StringFormatUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Locale;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单详情
 */
public class OrderDetailActivity2 extends ToolbarActivity implements View.OnClickListener {

    /**
     * Passes a loaded order under the "vo" key; initParam reads it back, so onCreate renders it
     * without a fetch.
     */
    public static void start(Context context, OrderVo vo) {
        Intent intent = new Intent(context, OrderDetailActivity2.class);
        intent.putExtra("vo", vo);
        context.startActivity(intent);
    }

    /**
     * Passes only a code under the "orderCode" key; onCreate then fetches the order with it.
     */
    public static void start(Context context, String orderCode) {
        Intent intent = new Intent(context, OrderDetailActivity2.class);
        intent.putExtra("orderCode", orderCode);
        context.startActivity(intent);
    }

    /**
     * Order being shown; null until initParam gets one or the fetch returns, and replaced whole by
     * CHANGE events.
     */
    private OrderVo mOrderVo;
    private TextView mTvOrderDetailTopInfo;
    /**
     * Code used for the fetch; copied from mOrderVo when an order was passed in.
     */
    private String mOrderCode;
    private TextView mTvOrderDetailStoreName;
    private TextView mTvOrderDetailOrderStatus;
    private RecyclerView mRvOrderDetailCommodity;
    /**
     * Backing list of the commodity adapter; showOrder clears and refills this same instance on
     * every render.
     */
    private Items mCommodityItems;
    private MultiTypeAdapter mCommodityAdapter;
    private TextView mTvOrderDetailTotalPrice;
    private TextView mTvOrderDetailPayMoney;
    private TextView mTvOrderDetailDeductionMoney;
    private TextView mTvOrderDetailCashBackMoney;
    private TextView mTvOrderDetailOrderCode;
    private TextView mTvOrderDetailOrderTime;
    /**
     * Action1 is the primary button (pay or comment) and action2 the secondary (cancel, refund or
     * delete); both sit in one parent container that showOrder hides when a status has no actions.
     */
    private Button mBtnOrderDetailAction2;
    private Button mBtnOrderDetailAction1;
    /**
     * Countdown for unpaid orders; created by startCountDown, cancelled when the status is no
     * longer 0 and in onDestroy.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail2);
        // Must run before the adapter setup below, which uses mRvOrderDetailCommodity assigned in
        // initView.
        initView();

        setTitle("订单详情");

        mCommodityItems = new Items();
        // The adapter keeps a reference to mCommodityItems, so showOrder refreshes the list by
        // changing that list and calling notifyDataSetChanged.
        mCommodityAdapter = new MultiTypeAdapter(mCommodityItems);
        mCommodityAdapter.register(OrderCommodityItem.class, new OrderCommodityViewBinder());
        mRvOrderDetailCommodity.setAdapter(mCommodityAdapter);

        // No order came in the intent, so it is fetched by code; otherwise it is rendered at once.
        if (mOrderVo == null) {
            showLoading();
            ApiProvider.getOrderApi().findOrderByIdUsingGET(mOrderCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<OrderVo>(this) {
                        @Override
                        public void onNext(OrderVo orderVo) {
                            // Real status 3 shows the deleted overlay instead; mOrderVo stays null
                            // and showOrder is not called.
                            if (orderVo.getRealstatus() == 3) {
                                findViewById(R.id.fl_order_detail_deleted).setVisibility(View.VISIBLE);
                            } else {
                                mOrderVo = orderVo;
                                showOrder();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The base observer handles the error first; the screen then closes
                            // because there is no order to show.
                            super.onError(e);
                            finish();
                        }
                    });
        } else {
            showOrder();
        }

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Renders mOrderVo in full and may be called again after any change. The cycle status is
     * unboxed in the switch, so it must be non-null. Statuses not listed below leave the status
     * labels as they were.
     */
    private void showOrder() {
        Integer state = mOrderVo.getOrderCycStatus();

        switch (state) {
            // Unpaid: the top banner is not set here; the countdown's ticks write it.
            case 0:
                //待付款
                startCountDown();
                mTvOrderDetailOrderStatus.setText("待付款");
                break;
            case 1:
                // Status 1 labels depend on order type: type 1 reads as awaiting use, every other
                // type as awaiting acceptance by the merchant.
                if (mOrderVo.getOrdertype().intValue() == 1) {
                    mTvOrderDetailOrderStatus.setText("待使用");
                    mTvOrderDetailTopInfo.setText("待使用");
                } else {
                    mTvOrderDetailOrderStatus.setText("待接单");
                    mTvOrderDetailTopInfo.setText("待接单");
                }
                break;
            case 3:
                mTvOrderDetailOrderStatus.setText("待评价");
                mTvOrderDetailTopInfo.setText("待评价");
                break;
            case 4:
                //交易成功
                mTvOrderDetailOrderStatus.setText("交易成功");
                mTvOrderDetailTopInfo.setText("交易成功");
                break;
            case 5:
                //交易关闭
                mTvOrderDetailOrderStatus.setText("交易关闭");
                mTvOrderDetailTopInfo.setText("交易关闭");
                break;
            case 6:
                mTvOrderDetailOrderStatus.setText("已退单");
                mTvOrderDetailTopInfo.setText("已退单");
                break;
            case 11:
                // substring(11, 16) takes the HH:mm part of a "yyyy-MM-dd HH:mm:ss" style
                // timestamp; a null or shorter string throws here.
                mTvOrderDetailTopInfo.setText(new SpannableStringSimplify()
                        .appendWithScale("商家已接单", 1.1f)
                        .append(String.format("\n商品准备中，由商家配送，有问题请咨询商家\n预计%s送达", mOrderVo.getSendOrderTime().substring(11, 16))));
                mTvOrderDetailOrderStatus.setText("商家已接单");
                break;
            // Statuses 2, 12 and 13 all render as in delivery with the same HH:mm extraction.
            case 2:
            case 12:
            case 13:
                //配送中
                mTvOrderDetailOrderStatus.setText("配送中");
                mTvOrderDetailTopInfo.setText(String.format("配送中\n预计%s送达", mOrderVo.getSendOrderTime().substring(11, 16)));
                break;
        }
        // Both buttons share this parent. It is made visible first because an earlier render may
        // have hidden it.
        ViewGroup actionContainer = (ViewGroup) mBtnOrderDetailAction1.getParent();
        actionContainer.setVisibility(View.VISIBLE);

        // Button mapping: 0 pay and cancel, 1 and 11 refund only, 3 comment and delete, 4 and 5
        // delete only, any other status no action row. onClick branches on the same values, so the
        // two must change together.
        if (state == 0) {
            mBtnOrderDetailAction1.setVisibility(View.VISIBLE);
            mBtnOrderDetailAction1.setText("去付款");
            mBtnOrderDetailAction2.setVisibility(View.VISIBLE);
            mBtnOrderDetailAction2.setText("取消订单");
        } else if (state == 1 || state == 11) {
            mBtnOrderDetailAction1.setVisibility(View.GONE);
            mBtnOrderDetailAction2.setVisibility(View.VISIBLE);
            mBtnOrderDetailAction2.setText("退单");
        } else if (state == 3) {
            mBtnOrderDetailAction1.setVisibility(View.VISIBLE);
            mBtnOrderDetailAction1.setText("去评价");
            mBtnOrderDetailAction2.setVisibility(View.VISIBLE);
            mBtnOrderDetailAction2.setText("删除订单");
        } else if (state == 4) {
            mBtnOrderDetailAction1.setVisibility(View.GONE);
            mBtnOrderDetailAction2.setVisibility(View.VISIBLE);
            mBtnOrderDetailAction2.setText("删除订单");
        } else if (state == 5) {
            mBtnOrderDetailAction1.setVisibility(View.GONE);
            mBtnOrderDetailAction2.setVisibility(View.VISIBLE);
            mBtnOrderDetailAction2.setText("删除订单");
        } else {
            actionContainer.setVisibility(View.GONE);
        }

        // Stops the countdown once the order leaves status 0, for example after a payment event
        // sets it to 3.
        if (state != 0 && mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mTvOrderDetailStoreName.setText(mOrderVo.getShopInfoEntity().getShopname());
        mCommodityItems.clear();
        mCommodityItems.addAll(mOrderVo.getCentreOrderProductEntities());
        mCommodityAdapter.notifyDataSetChanged();
        // Total quantity sums each product line's count; lines with 2 and 3 give "共5件商品".
        int productNum = 0;
        for (OrderProductVo productVo : mOrderVo.getCentreOrderProductEntities()) {
            productNum += productVo.getProductNum();
        }
        mTvOrderDetailTotalPrice.setText(String.format(Locale.getDefault(), "共%d件商品  合计：¥ %s", productNum, StringFormatUtils.formatMoney(mOrderVo.getOrderSumMoney())));
        mTvOrderDetailPayMoney.setText(String.format("¥ %s", StringFormatUtils.formatMoney(mOrderVo.getUserPayMoney())));
        BigDecimal relieveMoney = mOrderVo.getOrderRelieveMoney();
        // Null or zero deduction shows "无抵扣". Comparing doubleValue treats 0.00 as zero, which
        // BigDecimal.equals would not because of scale.
        if (relieveMoney == null || relieveMoney.doubleValue() == 0) {
            mTvOrderDetailDeductionMoney.setText("无抵扣");
        } else {
            mTvOrderDetailDeductionMoney.setText(String.format("¥ %s", StringFormatUtils.formatMoney(relieveMoney)));
        }
        // For unpaid (0) and closed (5) orders the cash-back amount is marked as not yet credited.
        if (state == 0 || state == 5) {
            mTvOrderDetailCashBackMoney.setText(String.format("¥ %s (未入账)", StringFormatUtils.formatMoney(mOrderVo.getExtend5())));
        } else {
            mTvOrderDetailCashBackMoney.setText(String.format("¥ %s", StringFormatUtils.formatMoney(mOrderVo.getExtend5())));
        }
        mTvOrderDetailOrderCode.setText(String.format("订单编号：%s", mOrderVo.getOrdercode()));
        mTvOrderDetailOrderTime.setText(String.format("订单时间：%s", mOrderVo.getCreatetime()));
    }

    private void showCountDownTime(long millisUntilFinished) {
        // Divides by 1000 to give whole seconds to formatTime; 90500 ms becomes 90.
        mTvOrderDetailTopInfo.setText(String.format("等待买家付款\n剩%s自动关闭", StringFormatUtils.formatTime(millisUntilFinished / 1000)));
    }

    private void startCountDown() {
        // Remaining time is the expiry timestamp minus ServerTimeUtils.getServerTime(). If it is
        // zero or negative, Android's CountDownTimer calls onFinish straight away on start.
        long millisUntilFinished = StringFormatUtils.dateToLong(mOrderVo.getLoseOrderTime()) - ServerTimeUtils.getServerTime();
        // Ticks once a minute, so the banner text changes once per minute after the first tick at
        // start.
        mCountDownTimer = new CountDownTimer(millisUntilFinished, 1 * 60 * 1000) {
            @Override
            public void onTick(long milliSeconds) {
                showCountDownTime(milliSeconds);
            }

            @Override
            public void onFinish() {
                // On expiry the order is set to closed locally and a CHANGE event is posted. This
                // activity is subscribed too, so the event also redraws it before finish.
                mOrderVo.setOrderCycStatus(5);
                EventBus.getDefault().post(new OrderEvent(EventType.CHANGE, mOrderVo));
                finish();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Reads the extras written by start(). A passed order also supplies the code, so mOrderCode is
     * set in both cases.
     */
    @Override
    protected void initParam(@NonNull Bundle bundle) {
        mOrderVo = bundle.getParcelable("vo");
        if (mOrderVo != null) {
            mOrderCode = mOrderVo.getOrdercode();
        } else {
            mOrderCode = bundle.getString("orderCode");
        }
    }

    /**
     * Looks up the views and sets listeners; the store name and both buttons all go to onClick.
     */
    private void initView() {
        mTvOrderDetailTopInfo = findViewById(R.id.tv_order_detail_top_info);
        mTvOrderDetailStoreName = findViewById(R.id.tv_order_detail_store_name);
        mTvOrderDetailStoreName.setOnClickListener(this);
        mTvOrderDetailOrderStatus = findViewById(R.id.tv_order_detail_order_status);
        mRvOrderDetailCommodity = findViewById(R.id.rv_order_detail_commodity);
        mRvOrderDetailCommodity.setNestedScrollingEnabled(false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.list_divider));
        mRvOrderDetailCommodity.addItemDecoration(dividerItemDecoration);
        mTvOrderDetailTotalPrice = findViewById(R.id.tv_order_detail_total_price);
        mTvOrderDetailPayMoney = findViewById(R.id.tv_order_detail_pay_money);
        mTvOrderDetailDeductionMoney = findViewById(R.id.tv_order_detail_deduction_money);
        mTvOrderDetailCashBackMoney = findViewById(R.id.tv_order_detail_cash_back_money);
        mTvOrderDetailOrderCode = findViewById(R.id.tv_order_detail_order_code);
        mTvOrderDetailOrderTime = findViewById(R.id.tv_order_detail_order_time);
        mBtnOrderDetailAction2 = findViewById(R.id.btn_order_detail_action2);
        mBtnOrderDetailAction2.setOnClickListener(this);
        mBtnOrderDetailAction1 = findViewById(R.id.btn_order_detail_action1);
        mBtnOrderDetailAction1.setOnClickListener(this);
    }

    /**
     * A successful payment moves the order to status 3 (awaiting comment). The redraw also cancels
     * the countdown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderPaySuccessEvent(OrderPaySuccessEvent event) {
        mOrderVo.setOrderCycStatus(3);
        showOrder();
    }

    /**
     * Handles every CHANGE OrderEvent, including those this activity posts itself: it replaces
     * mOrderVo with the event's order and redraws. Other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentSuccessEvent(OrderEvent event) {
        switch (event.what) {
            case EventType.CHANGE:
                mOrderVo = event.mOrderVo;
                showOrder();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Read once per click; each button's meaning comes from this status, matching the mapping
        // in showOrder.
        Integer state = mOrderVo.getOrderCycStatus();
        switch (v.getId()) {
            case R.id.tv_order_detail_store_name:
                // Store id is extend3 parsed as a long; a non-numeric value throws
                // NumberFormatException.
                StoreDetailActivity.start(this, Long.parseLong(mOrderVo.getExtend3()));
                break;
            case R.id.btn_order_detail_action1:
                if (state == 0) {
                    //去付款
                    String due = "" + (DateUtils.toDate(mOrderVo.getLoseOrderTime()).getTimeInMillis() - ServerTimeUtils.getServerTime());
                    PayActivity.start(this, 3, mOrderVo.getOrdercode(), mOrderVo.getUserPayMoney().toPlainString(), due);
                } else if (state == 3) {
                    SendCommentActivity.start(v.getContext(), mOrderVo);
                }
                break;
            case R.id.btn_order_detail_action2:
                // Cancel: on success the order becomes closed (5), a CHANGE event is posted and
                // the screen redraws.
                if (state == 0) {
                    //取消订单
                    showLoading();
                    ApiProvider.getOrderApi().cancelOrderUsingPUT(mOrderVo.getOrdercode())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<Object>(this) {
                                @Override
                                public void onNext(Object o) {
                                    mOrderVo.setOrderCycStatus(5);
                                    EventBus.getDefault().post(new OrderEvent(EventType.CHANGE, mOrderVo));
                                    showOrder();
                                }
                            });
                } else if (state == 1 || state == 11) {
                    //退单
                    CommitTextDialog.newInstance("退单", "退单之后，您的钱将退回到账号余额里", "请输入退单原因", new CommitTextDialog.OnCommitListener() {
                        @Override
                        public void onCommit(String text) {
                            showLoading();
                            ApiProvider.getOrderApi().refund(mOrderVo.getOrdercode(), text)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseObserver<Object>(OrderDetailActivity2.this) {
                                        @Override
                                        public void onNext(Object o) {
                                            mOrderVo.setOrderCycStatus(6);
                                            EventBus.getDefault().post(new OrderEvent(EventType.CHANGE, mOrderVo));
                                            showOrder();
                                        }
                                    });
                        }
                    }).show(getSupportFragmentManager(), "CommitTextDialog");
                } else {
                    //删除订单
                    showLoading();
                    // Any other status with a visible action2 (3, 4 and 5) deletes. The API takes
                    // a list of id strings, here just one. On success REMOVE is posted and the
                    // screen closes.
                    ApiProvider.getOrderApi().deleteOrderByIdUsingDELETE(Collections.singletonList(mOrderVo.getId().toString()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<Object>(this) {
                                @Override
                                public void onNext(Object o) {
                                    EventBus.getDefault().post(new OrderEvent(EventType.REMOVE, mOrderVo));
                                    finish();
                                }
                            });
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops it from posting or finishing after destruction. Unregistering
        // ends event delivery.
        super.onDestroy();

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        EventBus.getDefault().unregister(this);
    }
}
