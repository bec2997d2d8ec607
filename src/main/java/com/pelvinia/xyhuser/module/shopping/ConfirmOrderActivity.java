/*
 * Shows the order confirmation for the checked items in one store's cart and places the order.
 * onCreate fires four requests in parallel: shop detail, the user's addresses, the config list and
 * the user record. Their combined result fills the page and starts a per-minute timer that keeps
 * the chosen delivery time from falling behind the earliest allowed time. Delivery method,
 * address, time and the deduction switch each update shared fields, and showMoney recomputes every
 * amount from them. submit sends those fields to the order API, then hands mPayMoney to the
 * payment screen.
 */
package com.pelvinia.xyhuser.module.shopping;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import cn.qqtheme.framework.picker.TimePicker;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.dialog.BottomSheetListDialog2;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.entity.ConfigVo;
import com.pelvinia.xyhuser.entity.NewPersonOrderEvent;
import com.pelvinia.xyhuser.entity.OrderVo;
import com.pelvinia.xyhuser.entity.ShoppingCartVo;
import com.pelvinia.xyhuser.entity.StoreCartVo;
import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.event.FinishConfirmOrderActivityEvent;
import com.pelvinia.xyhuser.event.EventType;
import com.pelvinia.xyhuser.event.OrderEvent;
import com.pelvinia.xyhuser.module.mine.AddressManagerActivity;
import com.pelvinia.xyhuser.module.mine.multitype.ShippingAddress;
import com.pelvinia.xyhuser.module.shopping.multitype.CommodityImage;
import com.pelvinia.xyhuser.module.shopping.multitype.CommodityImageViewBinder;
import com.pelvinia.xyhuser.module.shopping.multitype.OrderCommodityItem;
import com.pelvinia.xyhuser.module.shopping.multitype.OrderCommodityViewBinder;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.AutoDisposeUtils;
import com.pelvinia.xyhuser.util.ConfigUtil;
import com.pelvinia.xyhuser.util.RxBus;
import com.pelvinia.xyhuser.util.ServerTimeUtils;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.Toaster;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function4;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * 确认订单界面
 */

public class ConfirmOrderActivity extends ToolbarActivity implements View.OnClickListener {
    /**
     * 收货人信息
     */
    private TextView mTvConfirmOrderReceiver;
    private TextView mTvConfirmOrderReceiverAddress;
    private TextView mTvConfirmOrderReceiverPhone;

    private TextView mTvConfirmOrderStoreName;

    /**
     * 商品总数
     */
    private TextView mTvConfirmOrderCommodityTotlaCount;

    /**
     * Shown only when more than one item is bought, in which case the items appear as a horizontal
     * strip of images.
     */
    private Group mGroupConfirmOrderMultiCommodity;

    /**
     * 商品列表
     */
    private RecyclerView mRvConfirmOrderCommodity;

    /**
     * Rebuilt, together with mItems, on every setupCommodityRecyclerView call, so each showData
     * replaces the list rather than adding to it.
     */
    private MultiTypeAdapter mCommodityAdapter;

    private Items mItems;

    /**
     * 配送方式名
     */
    private TextView mTvConfirmOrderDeliveryMethod;
    /**
     * 如果是配送方式是到宿到楼的话，配送价格是多少
     */
    private TextView mTvConfirmOrderDeliveryPrice;
    /**
     * 预定时间
     */
    private TextView mTvConfirmOrderDeliveryTime;

    /**
     * 可以抵扣多少钱
     */
    private Switch mSwitchConfirmOrderDeduction;

    /**
     * 优惠金额
     */
    private TextView mTvConfirmOrderSaveMoney;

    /**
     * Gets text only when the lunchbox total is non-zero; otherwise mGroupLunchbox is hidden.
     */
    private TextView mTvConfirmOrderLunchboxPrice;

    private Group mGroupLunchbox;

    /**
     * Its text is trimmed and sent as the order remark in submit.
     */
    private EditText mEtConfirmOrderRemark;

    /**
     * 商品总数 小计：
     */
    private TextView mTvConfirmOrderTotalPrice;

    /**
     * 预付金额
     */
    private TextView mTvConfirmOrderPayPrice;

    /**
     * 原价总计
     */
    private TextView mTvConfirmOrderOriginalTotalPrice;

    /**
     * Read from the launching intent by initParam; its shop info is later replaced by the detail
     * fetched in onCreate.
     */
    private StoreCartVo mStoreCartVo;

    /**
     * Earliest allowed delivery time as a date-time string, from initSendTime; the code reads the
     * hour at characters 11–12 and the minute at 14–15.
     */
    private String mNowTime;

    /**
     * Delivery time the user chose; onTimePicked and the calibration timer both push it up to
     * mNowTime when it is earlier.
     */
    private String mSendOrderTime;

    /**
     * Stays null until a default or first address is loaded or one is picked; submit refuses to
     * place an order while it is null.
     */
    private ShippingAddress mShippingAddress;

    /**
     * 配送方式：10000 配送到寝，10001 配送到楼，10003 自取
     */
    private int mDeliveryMethod = 10000; // 默认

    /**
     * Null means no delivery fee (self pick-up, or the shop gives none); showMoney hides the fee
     * line for null and then turns it into zero for the sums.
     */
    private BigDecimal mDeliveryPrice;

    /**
     * Cart entries with a positive count that are checked, filled by showData; its ids are what
     * submit orders and removes from the cart.
     */
    private ArrayList<ShoppingCartVo> mBuyCommoditys;

    /**
     * Built lazily on the first tap of the delivery-method row and reused on later taps.
     */
    private BottomSheetListDialog2 mBottomSheetListDialog;

    /**
     * Amount payable as last computed by showMoney; submit passes it to PayActivity as a plain
     * string.
     */
    private BigDecimal mPayMoney;

    /**
     * 启动方法
     */
    public static void start(Context context, StoreCartVo vo) {
        Intent starter = new Intent(context, ConfirmOrderActivity.class);
        // The key "vo" must match the one initParam reads back.
        starter.putExtra("vo", vo);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_order);

        setTitle("确认订单");

        // If the user is not logged in, the method returns here, so no request is sent and no
        // listener is attached.
        if (jumpLoginFinishSelfIfNotLogin()) return;

        initView();

        // The default method is 10000, so the first fee is the dormitory fee from the cart's copy
        // of the shop info.
        mDeliveryPrice = mStoreCartVo.getShopInfoVo().getSendOutHostelMoney();
        // Computes a first time from the cart's shop data; it is recomputed in onNext once the
        // fresh shop detail arrives.
        mNowTime = initSendTime();
        mSendOrderTime = mNowTime;

        // BaseObserver is handed this activity and is presumably where the loading indicator is
        // dismissed; onNext and onError here do not dismiss it themselves.
        showLoading();
        // zip emits once only when all four requests have each emitted. If no config entry has the
        // code CONFIG_MONEY_SCORE_ORDER_RATE, firstOrError fails and onError closes the page.
        Observable.zip(
                ApiProvider.getShopApi()
                        .shopInfoUsingGET(Long.valueOf(mStoreCartVo.getShopInfoVo().getId()), null)
                        .subscribeOn(Schedulers.io()),
                ApiProvider.getUserRelatedApi()
                        .adressListUsingGET(1, Integer.MAX_VALUE)
                        .subscribeOn(Schedulers.io()),
                ApiProvider.getConfigApi()
                        .syscoflist(1, Integer.MAX_VALUE, "")
                        .flatMap(new Function<List<ConfigVo>, ObservableSource<ConfigVo>>() {
                            @Override
                            public ObservableSource<ConfigVo> apply(List<ConfigVo> vos) throws Exception {
                                return Observable.fromIterable(vos);
                            }
                        })
                        .filter(new Predicate<ConfigVo>() {
                            @Override
                            public boolean test(ConfigVo vo) throws Exception {
                                return "CONFIG_MONEY_SCORE_ORDER_RATE".equals(vo.getCode());
                            }
                        })
                        .firstOrError()
                        .toObservable()
                        .map(new Function<ConfigVo, BigDecimal>() {
                            @Override
                            public BigDecimal apply(ConfigVo vo) throws Exception {
                                // The config value must be a decimal string; anything else makes
                                // the constructor throw, and the error reaches onError, which
                                // closes the page.
                                return new BigDecimal(vo.getValue());
                            }
                        })
                        .subscribeOn(Schedulers.io()),
                ApiProvider.getUserApi()
                        .findUserByIdUsingPOST(userVo.getUserid())
                        .map(new Function<UserVo, BigDecimal>() {
                            @Override
                            public BigDecimal apply(UserVo userVo) throws Exception {
                                // Replaces userVo with the server's copy, so the new-person checks
                                // in showMoney and submit use current data.
                                ConfirmOrderActivity.this.userVo = userVo;
                                // The user's extends2 value becomes mIntegral, the cap on how much
                                // can be deducted; a non-numeric value fails the whole zip the
                                // same way.
                                return new BigDecimal(userVo.getExtends2());
                            }
                        })
                        .subscribeOn(Schedulers.io()),
                new Function4<StoreDetailVo, List<ShippingAddress>, BigDecimal, BigDecimal, Object[]>() {
                    @Override
                    public Object[] apply(StoreDetailVo v1, List<ShippingAddress> shippingAddress, BigDecimal maxDeductionRatio, BigDecimal integral) throws Exception {
                        // Both fields are written here, before onNext runs, because showMoney
                        // needs them and would fail on null.
                        ConfirmOrderActivity.this.maxDeductionRatio = maxDeductionRatio;
                        ConfirmOrderActivity.this.mIntegral = integral;
                        // Only the shop detail and the address list go on to onNext; the two
                        // numbers already live in fields.
                        return new Object[]{v1, shippingAddress};
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object[]>(this) {
                    @Override
                    public void onNext(Object[] v) {
                        StoreDetailVo v1 = (StoreDetailVo) v[0];
                        // Swaps in the freshly fetched shop detail, so the shop name, delivery
                        // fees and preparation time read later come from the server.
                        mStoreCartVo.setShopInfoVo(v1);
                        showData();
                        // Recomputed because the fresh shop detail may carry a different
                        // preparation time (extend3) than the cart's copy.
                        mNowTime = ConfirmOrderActivity.this.initSendTime();
                        mSendOrderTime = mNowTime;
                        showSendTime();
                        // Started only after mNowTime holds the earliest time from fresh data,
                        // since the timer's first delay is measured against it.
                        startTimeCalibration();
                        List<ShippingAddress> shippingAddress = (List<ShippingAddress>) v[1];
                        // With no saved address, the receiver line is hidden and the address line
                        // becomes a prompt; mShippingAddress stays null, so submit will refuse.
                        if (shippingAddress.size() == 0) {
                            mTvConfirmOrderReceiver.setVisibility(View.GONE);
                            mTvConfirmOrderReceiverAddress.setText("添加收货地址");
                            return;
                        }
                        // Prefers the address whose defaults flag is "1"; the first match wins and
                        // ends the method.
                        for (ShippingAddress address : shippingAddress) {
                            if (address.getDefaults().equals("1")) {
                                mShippingAddress = address;
                                showReceiverInfo(address);
                                return;
                            }
                        }

                        // No address is flagged as default, so the first entry in the list is
                        // used.
                        if (shippingAddress.size() > 0) {
                            mShippingAddress = shippingAddress.get(0);
                            showReceiverInfo(shippingAddress.get(0));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any failure in the four requests closes the page, because it cannot be
                        // shown without all of them.
                        finish();
                    }
                });
        // Attached after initView has already checked the switch, so that initial setChecked does
        // not call showMoney before any data exists.
        mSwitchConfirmOrderDeduction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showMoney();
            }
        });
        // Another screen can close this page by posting this event; the subscription ends at
        // ON_DESTROY.
        RxBus.flowable(FinishConfirmOrderActivityEvent.class)
                .as(AutoDisposeUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(new Consumer<FinishConfirmOrderActivityEvent>() {
                    @Override
                    public void accept(FinishConfirmOrderActivityEvent finishConfirmOrderActivityEvent) throws Exception {
                        finish();
                    }
                });
    }

    /**
     * 到达最早送达时间后每分钟刷新一次，送达时间早于最早送达时间时更新
     */
    private void startTimeCalibration() {
        // Delay until the earliest delivery time is reached. For example, if mNowTime is 12:00 and
        // server time is 11:40, the first tick comes after 20 minutes.
        long initialDelay = StringFormatUtils.dateToLong(mNowTime) - ServerTimeUtils.getServerTime();
        Observable
                .timer(initialDelay, TimeUnit.MILLISECONDS)
                .flatMap(new Function<Long, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(Long aLong) throws Exception {
                        // After that first wait, ticks come at once and then every 60 seconds.
                        return Observable.interval(0, 60, TimeUnit.SECONDS);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Handed to the base class's addDisposable so the subscription is tracked
                        // with the activity's others.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The earliest time moves forward as server time passes, so it is
                        // recomputed on each tick.
                        mNowTime = initSendTime();

                        // Only a chosen time that has fallen behind is moved; a later time the
                        // user picked stays as it is.
                        if (StringFormatUtils.dateToLong(mSendOrderTime) < StringFormatUtils.dateToLong(mNowTime)) {
                            mSendOrderTime = mNowTime;
                            showSendTime();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void initParam(@NonNull Bundle extras) {
        // Must run before onCreate's body uses mStoreCartVo; it reads the object that start placed
        // under "vo".
        mStoreCartVo = extras.getParcelable("vo");
    }

    private void initView() {
        findViewById(R.id.click_view_receiver).setOnClickListener(this);
        /*收货人信息*/
        mTvConfirmOrderReceiver = (TextView) findViewById(R.id.tv_confirm_order_receiver);
        mTvConfirmOrderReceiverAddress = (TextView) findViewById(R.id.tv_confirm_order_receiver_address);
        mTvConfirmOrderReceiverPhone = (TextView) findViewById(R.id.tv_confirm_order_receiver_phone);
        /*商店名称*/
        mTvConfirmOrderStoreName = (TextView) findViewById(R.id.tv_confirm_order_store_name);
        mTvConfirmOrderStoreName.setOnClickListener(this);
        /*商品总数*/
        mTvConfirmOrderCommodityTotlaCount = (TextView) findViewById(R.id.tv_confirm_order_commodity_total_count);
        mTvConfirmOrderCommodityTotlaCount.setOnClickListener(this);
        /*商品列表*/
        mRvConfirmOrderCommodity = (RecyclerView) findViewById(R.id.rv_confirm_order_commodity);
        /*配送方式*/
        mTvConfirmOrderDeliveryMethod = (TextView) findViewById(R.id.tv_confirm_order_delivery_method);
        mTvConfirmOrderDeliveryMethod.setOnClickListener(this);
        /*配送价格*/
        mTvConfirmOrderDeliveryPrice = (TextView) findViewById(R.id.tv_confirm_order_delivery_price);
        /*预定时间*/
        mTvConfirmOrderDeliveryTime = (TextView) findViewById(R.id.tv_confirm_order_delivery_time);
        mTvConfirmOrderDeliveryTime.setOnClickListener(this);
        /*优惠金额*/
        mTvConfirmOrderSaveMoney = (TextView) findViewById(R.id.tv_confirm_order_save_money);
        /*备注留言*/
        mEtConfirmOrderRemark = (EditText) findViewById(R.id.et_confirm_order_remark);
        /*商品总数 小计：*/
        mTvConfirmOrderTotalPrice = (TextView) findViewById(R.id.tv_confirm_order_total_price);
        /*原价总计*/
        mTvConfirmOrderOriginalTotalPrice = (TextView) findViewById(R.id.tv_confirm_order_original_total_price);
        /*提交订单*/
        findViewById(R.id.tv_confirm_order_submit).setOnClickListener(this);
        /*预付金额*/
        mTvConfirmOrderPayPrice = (TextView) findViewById(R.id.tv_confirm_order_pay_price);

        mGroupConfirmOrderMultiCommodity = findViewById(R.id.group_confirm_order_multi_commodity);

        mSwitchConfirmOrderDeduction = findViewById(R.id.switch_confirm_order_deduction);

        // Checked before the change listener exists, so deduction is on by default without
        // triggering showMoney.
        mSwitchConfirmOrderDeduction.setChecked(true);

        mTvConfirmOrderLunchboxPrice = findViewById(R.id.tv_confirm_order_lunchbox_price);

        mGroupLunchbox = findViewById(R.id.group_lunchbox);
    }

    /**
     * 注册商品列表的适配器
     */
    private void setupCommodityRecyclerView(boolean isSingleCommodity) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        mItems = new Items();

        mCommodityAdapter = new MultiTypeAdapter(mItems);

        // A single item gets a vertical row layout with full details. Two or more items (or none)
        // get a horizontal strip of images, and the multi-item group is shown.
        if (isSingleCommodity) {
            mCommodityAdapter.register(OrderCommodityItem.class, new OrderCommodityViewBinder());
            mGroupConfirmOrderMultiCommodity.setVisibility(View.GONE);
        } else {
            mGroupConfirmOrderMultiCommodity.setVisibility(View.VISIBLE);
            mCommodityAdapter.register(CommodityImage.class, new CommodityImageViewBinder());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }

        mRvConfirmOrderCommodity.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the list scrolls with the rest of the page instead of
        // on its own.
        mRvConfirmOrderCommodity.setNestedScrollingEnabled(false);
        mRvConfirmOrderCommodity.setAdapter(mCommodityAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns null unless this result carries an address picked from the screen opened with
        // request code 1; other results are ignored.
        ShippingAddress shippingAddress = AddressManagerActivity.obtainResult(requestCode, resultCode, data);
        if (shippingAddress == null) return;

        mShippingAddress = shippingAddress;

        showReceiverInfo(mShippingAddress);
    }

    private void showReceiverInfo(ShippingAddress shippingAddress) {
        if (shippingAddress != null) {
            mTvConfirmOrderReceiver.setVisibility(View.VISIBLE);
            mTvConfirmOrderReceiver.setText(String.format("收货人：%s", shippingAddress.getConsigneeName()));
            // The full address line joins remarks, floor number and detail address with no
            // separators.
            mTvConfirmOrderReceiverAddress.setText(String.format("收货地址：%s", shippingAddress.getRemarks() + shippingAddress.getRemarksFloorNum() + shippingAddress.getDetailAddress()));
            mTvConfirmOrderReceiverPhone.setText(shippingAddress.getMobile());
        }
    }

    private void showData() {
        mTvConfirmOrderStoreName.setText(mStoreCartVo.getShopInfoVo().getShopname());
        mBuyCommoditys = new ArrayList<>();

        for (ShoppingCartVo shoppingCartVo : mStoreCartVo.getCartVos()) {
            // Only entries that are checked and have a count above zero are bought; unchecked or
            // zero-count cart entries are left out.
            if (shoppingCartVo.getNum() > 0 && shoppingCartVo.isChecked()) {
                mBuyCommoditys.add(shoppingCartVo);
            }
        }

        // Exactly one item uses the detailed row; any other count, including zero, uses image
        // thumbnails.
        if (mBuyCommoditys.size() == 1) {
            setupCommodityRecyclerView(true);
            mItems.addAll(mBuyCommoditys);
        } else {
            setupCommodityRecyclerView(false);
            for (ShoppingCartVo buyCommodity : mBuyCommoditys) {
                mItems.add(new CommodityImage(buyCommodity));
            }
        }

        mCommodityAdapter.notifyDataSetChanged();
        // Amounts and the time label are drawn after the list, since showMoney reads
        // mBuyCommoditys, which is built just above.
        showMoney();
        showSendTime();
    }

    /**
     * 根据计算显示金额
     */
    private void showMoney() {
        // 原价总计
        BigDecimal originPaySum = BigDecimal.ZERO;
        // 优惠后的金额
        BigDecimal discountsAfterPaySum = BigDecimal.ZERO;
        // 便当费之和
        BigDecimal lunchboxSum = BigDecimal.ZERO;
        // 购买的商品总数量
        int totalCount = 0;
        // Worked example with one entry: count 2, market price 10, own price 8, lunchbox fee 1,
        // delivery 2, ratio 0.1, mIntegral 5. This gives originPaySum 20, lunchboxSum 2 and
        // discountsAfterPaySum 16, so orginPriceSum is 22. The deduction is min(2.2, 5) = 2.2, the
        // saving is 22−16−2 = 4, the subtotal is 16+2+2 = 20, and the pay amount with the switch
        // on is 22−2.2+2 = 21.8.
        for (ShoppingCartVo shoppingCartVo : mBuyCommoditys) {
            totalCount += shoppingCartVo.getNum();

            BigDecimal num = new BigDecimal(shoppingCartVo.getNum());

            CommodityVo commodityVo = shoppingCartVo.getBusProductEntity();

            originPaySum = originPaySum.add(commodityVo.getProductMarketPrice().multiply(num));

            if (commodityVo.getLunchBoxFees() != null) {
                lunchboxSum = lunchboxSum.add(commodityVo.getLunchBoxFees().multiply(num));
            }

            // 非新人用户不享受新人价
            if (commodityVo.isNewPersonPrice() && !userVo.isNewPerson()) {
                Toaster.show("您不是新人用户，将按原价结算");
                commodityVo.setProductNewerPrice(null);
            }

            // The discounted sum uses getProductTheirPrice, while the original sum uses market
            // price.
            BigDecimal price = commodityVo.getProductTheirPrice();
            discountsAfterPaySum = discountsAfterPaySum.add(price.multiply(num));
        }

        BigDecimal orginPriceSum = originPaySum.add(lunchboxSum);

        if (mDeliveryPrice != null) {
            mTvConfirmOrderDeliveryPrice.setVisibility(View.VISIBLE);
            mTvConfirmOrderDeliveryPrice.setText(new SpannableStringSimplify("配送金额：")
                    .appendWithColor(String.format("¥%s", StringFormatUtils.formatMoney(mDeliveryPrice)), Color.parseColor("#ff0101"))
            );
        } else {
            mTvConfirmOrderDeliveryPrice.setVisibility(View.GONE);
        }

        // Compared as a double, so a total such as 0.00 also counts as zero and hides the lunchbox
        // row.
        if (lunchboxSum.doubleValue() == 0) {
            mGroupLunchbox.setVisibility(View.GONE);
        } else {
            mTvConfirmOrderLunchboxPrice.setText(String.format("¥%s", StringFormatUtils.formatMoney(lunchboxSum)));
        }

        mTvConfirmOrderCommodityTotlaCount.setText(String.format(Locale.getDefault(), "共%d件", totalCount));
        // From here on the field holds zero instead of null, so later recalculations show a zero
        // fee line rather than hiding it.
        if (mDeliveryPrice == null) {
            mDeliveryPrice = BigDecimal.ZERO;
        }
        mTvConfirmOrderOriginalTotalPrice.setText(String.format("原价总计：¥ %s", StringFormatUtils.formatMoney(orginPriceSum.add(mDeliveryPrice))));
        // 可以抵扣总共是多少钱
        BigDecimal deductionSum = orginPriceSum.multiply(maxDeductionRatio).min(mIntegral);
        mSwitchConfirmOrderDeduction.setText(String.format("可抵扣金额 ¥%s", StringFormatUtils.formatMoney(deductionSum)));
        mTvConfirmOrderSaveMoney.setText(String.format("¥ %s", StringFormatUtils.formatMoney(orginPriceSum.subtract(discountsAfterPaySum).subtract(lunchboxSum))));
        mTvConfirmOrderTotalPrice.setText(String.format(Locale.getDefault(), "共%d件商品  小计：%s", totalCount, StringFormatUtils.formatMoney(discountsAfterPaySum.add(lunchboxSum).add(mDeliveryPrice))));

        // The amount payable starts from the original-price total, not the discounted sum.
        mPayMoney = orginPriceSum;

        if (mSwitchConfirmOrderDeduction.isChecked()) {
            mPayMoney = mPayMoney.subtract(deductionSum);
        }
        // The delivery fee is added after the deduction, so the deduction never applies to the
        // fee.
        mPayMoney = mPayMoney.add(mDeliveryPrice);

        mTvConfirmOrderPayPrice.setText(new SpannableStringSimplify("预付金额：")
                .appendWithColorScale(String.format("¥ %s", StringFormatUtils.formatMoney(mPayMoney)), Color.parseColor("#ff0101"), 1.2f)
        );
    }

    /**
     * Taken from config entry CONFIG_MONEY_SCORE_ORDER_RATE during onCreate's zip.
     */
    private BigDecimal maxDeductionRatio;

    /**
     * Taken from the fetched user's extends2 value; it caps the deduction computed in showMoney.
     */
    private BigDecimal mIntegral;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_view_receiver:
                // Request code 1 is the code that the result handling in onActivityResult expects.
                AddressManagerActivity.startWithCheckedMode(this, 1);
                break;
            case R.id.tv_confirm_order_commodity_total_count:
                OrderCommodityActivity.start(this, mBuyCommoditys);
                break;
            case R.id.tv_confirm_order_delivery_method:
                if (mBottomSheetListDialog == null) {
                    mBottomSheetListDialog = new BottomSheetListDialog2(this)
                            .addItem("配送到寝")
                            .addItem("配送到楼")
                            .addItem("自取")
                            .setOnItemClickListener(new BottomSheetListDialog2.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position, String text) {
                                    mTvConfirmOrderDeliveryMethod.setText(text);
                                    // Positions follow the order of addItem above: dormitory
                                    // (hostel fee), building (floor fee), then pick-up (no fee).
                                    switch (position) {
                                        case 0:
                                            mDeliveryPrice = mStoreCartVo.getShopInfoVo().getSendOutHostelMoney();
                                            mDeliveryMethod = 10000;
                                            break;
                                        case 1:
                                            mDeliveryPrice = mStoreCartVo.getShopInfoVo().getSendOutFloorMoney();
                                            mDeliveryMethod = 10001;
                                            break;
                                        case 2:
                                            mDeliveryPrice = null;
                                            mDeliveryMethod = 10003;
                                            break;
                                        default:
                                            break;
                                    }
                                    // The fee changes first, then the earliest time is recomputed
                                    // because initSendTime depends on mDeliveryMethod; the chosen
                                    // time is reset to that earliest time.
                                    showMoney();
                                    mNowTime = initSendTime();

                                    mSendOrderTime = mNowTime;
                                    showSendTime();
                                }
                            });
                }
                mBottomSheetListDialog.show();
                break;
            case R.id.tv_confirm_order_delivery_time:
                TimePicker picker = new TimePicker(this, 3);
                // Hour and minute are read from fixed positions 11–12 and 14–15 of the time
                // string.
                Integer nowHour = Integer.valueOf(mNowTime.substring(11, 13));
                Integer nowMinute = Integer.valueOf(mNowTime.substring(14, 16));
                picker.setRangeStart(nowHour, nowMinute);
                // Only dormitory delivery gets an end limit: before 13h the window closes at
                // 13:00, before 19h at 19:00, otherwise at 23:59. Other methods set no end here.
                if (mDeliveryMethod == 10000) {
                    if (nowHour < 13) {
                        picker.setRangeEnd(13, 0);
                    } else if (nowHour < 19) {
                        picker.setRangeEnd(19, 0);
                    } else {
                        picker.setRangeEnd(23, 59);
                    }
                }
                picker.setSelectedItem(Integer.valueOf(mSendOrderTime.substring(11, 13)), Integer.valueOf(mSendOrderTime.substring(14, 16)));
                picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                    @Override
                    public void onTimePicked(String hour, String minute) {
                        // The picked hour and minute are joined to the date part of mNowTime (its
                        // first 11 characters), with seconds fixed at 00.
                        mSendOrderTime = mNowTime.substring(0, 11) + hour + ":" + minute + ":00";
                        // A time earlier than the earliest allowed one snaps back to it. For
                        // example, with mNowTime at 12:31, picking 12:15 gives 12:31.
                        if (StringFormatUtils.dateToLong(mSendOrderTime) < StringFormatUtils.dateToLong(mNowTime)) {
                            mSendOrderTime = mNowTime;
                        }
                        showSendTime();
                    }
                });
                picker.show();
                break;
            case R.id.tv_confirm_order_submit:
                submit();
                break;
        }
    }

    private void showSendTime() {
        String hour = mSendOrderTime.substring(11, 13);
        String minute = mSendOrderTime.substring(14, 16);

        // When the chosen hour and minute equal the earliest ones, the label reads as immediate
        // delivery; otherwise it shows just the expected time.
        if (hour.equals(mNowTime.substring(11, 13)) && minute.equals(mNowTime.substring(14, 16))) {
            mTvConfirmOrderDeliveryTime.setText(String.format("立即送达（预计%s:%s送达）", hour, minute));
        } else {
            mTvConfirmOrderDeliveryTime.setText(String.format("预计%s:%s送达", hour, minute));
        }
    }

    private String initSendTime() {
        // extend3 is read as a preparation time in minutes; it defaults to 30 when missing or not
        // a number.
        String distributionTimeStr = mStoreCartVo.getShopInfoVo().getExtend3();
        double distributionTime;
        if (distributionTimeStr != null) {
            try {
                distributionTime = Double.valueOf(distributionTimeStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                distributionTime = 30;
            }
        } else {
            distributionTime = 30;
        }
        long mTime = ServerTimeUtils.getServerTime() + (long) (distributionTime * 60 * 1000);
        // The date part comes from mTime, not the current time, so a target past midnight lands on
        // the next day's cut-offs.
        String dateStr = StringFormatUtils.formatDate(mTime).substring(0, 11);

        long l1200 = StringFormatUtils.dateToLong(dateStr + "12:00:00");

        // One minute is added to every computed time that is not snapped to a fixed hour.
        long mTimeForward = mTime + 60 * 1000;
        // Dormitory delivery: a target before 13:00 becomes no earlier than 12:00, and a later
        // target no earlier than 17:00. For example, server time 11:10 plus 30 minutes gives
        // 11:40, which becomes 12:00; server time 12:50 gives 13:20, and 13:21 becomes 17:00.
        if (mDeliveryMethod == 10000) {
            if (mTime < StringFormatUtils.dateToLong(dateStr + "13:00:00")) {
                if (mTimeForward < l1200) {
                    return StringFormatUtils.formatDate(l1200);
                } else {
                    return StringFormatUtils.formatDate(mTimeForward);
                }
            } else {
                long l1700 = StringFormatUtils.dateToLong(dateStr + "17:00:00");
                if (mTimeForward < l1700) {
                    return StringFormatUtils.formatDate(l1700);
                } else {
                    return StringFormatUtils.formatDate(mTimeForward);
                }
            }
        } else if (mDeliveryMethod == 10001) {
            // Building delivery: a target before 12:00 becomes 12:00; otherwise it is the target
            // plus one minute, with no afternoon cut-off.
            if (mTime < l1200) {
                return StringFormatUtils.formatDate(l1200);
            } else {
                return StringFormatUtils.formatDate(mTimeForward);
            }
        } else {
            // Pick-up, and any other method value, is simply the target plus one minute.
            return StringFormatUtils.formatDate(mTimeForward);
        }
    }

    private void submit() {
        if (mShippingAddress == null) {
            Toaster.show("请选择收货地址");
            return;
        }
        showLoading();
        // Cart-entry ids, not product ids, are sent; the same list is later removed from the local
        // cart.
        List<Long> ids = new ArrayList<>(mBuyCommoditys.size());
        for (ShoppingCartVo buyCommodity : mBuyCommoditys) {
            ids.add(buyCommodity.getId());
        }
        ApiProvider.getOrderApi()
                .placeOrderUsingPOST(
                        mShippingAddress.getId(),
                        ids,
                        mDeliveryMethod,
                        mSendOrderTime,
                        mEtConfirmOrderRemark.getText().toString().trim(),
                        mSwitchConfirmOrderDeduction.isChecked()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<OrderVo>(this) {
                    @Override
                    public void onNext(OrderVo orderVo) {

                        // The ordered entries are dropped from this shop's local cart only after
                        // the server accepts the order.
                        ShoppingCartManager
                                .getInstance()
                                .removeShoppingCartVo(mStoreCartVo.getShopInfoVo().getId(), ids);

                        PayActivity.start(ConfirmOrderActivity.this,
                                3,
                                orderVo.getOrdercode(),
                                mPayMoney.toPlainString(),
                                "" + Integer.parseInt(ConfigUtil.getConfig("CONFIG_ORDER_CANCEL_MIN").getValue()) * 60 * 1000);

                        EventBus.getDefault().post(new OrderEvent(EventType.ADDED, orderVo));
                        // finish does not stop this method, so the new-person event below is still
                        // posted.
                        finish();

                        // 新人用户下单后发送新人订单事件
                        if (userVo.isNewPerson()) {
                            RxBus.post(new NewPersonOrderEvent());
                        }
                    }
                });
    }
}
