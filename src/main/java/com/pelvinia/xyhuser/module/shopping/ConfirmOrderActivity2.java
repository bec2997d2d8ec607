/*
 * Shows the order confirmation screen for one store's cart. It first loads the store details, the
 * point-to-money deduction ratio and the user's points together, then lists the checked items and
 * works out the prices. The zip step writes the ratio and points into fields, and they must be set
 * before showData and showMoney run, because showMoney reads them again on every switch toggle.
 * showMoney also sets mPayMoney, which submit hands to the payment screen once the order is
 * placed, the cart entries are removed and an order event is posted.
 */
package com.pelvinia.xyhuser.module.shopping;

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

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.dialog.BottomSheetListDialog2;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.entity.ConfigVo;
import com.pelvinia.xyhuser.entity.OrderVo;
import com.pelvinia.xyhuser.entity.ShoppingCartVo;
import com.pelvinia.xyhuser.entity.StoreCartVo;
import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.event.EventType;
import com.pelvinia.xyhuser.event.OrderEvent;
import com.pelvinia.xyhuser.module.mine.AddressManagerActivity;
import com.pelvinia.xyhuser.module.mine.multitype.ShippingAddress;
import com.pelvinia.xyhuser.module.shopping.multitype.CommodityImage;
import com.pelvinia.xyhuser.module.shopping.multitype.CommodityImageViewBinder;
import com.pelvinia.xyhuser.module.shopping.multitype.OrderCommodityItem;
import com.pelvinia.xyhuser.module.shopping.multitype.OrderCommodityViewBinder;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.ConfigUtil;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.Toaster;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * 确认订单
 */
public class ConfirmOrderActivity2 extends ToolbarActivity implements View.OnClickListener {

    /**
     * Cart of one store, read from the "vo" extra; its shop info is replaced by the freshly loaded
     * store detail before anything is drawn.
     */
    private StoreCartVo mStoreCartVo;
    /**
     * 购买的商品列表
     */
    private ArrayList<ShoppingCartVo> mBuyCommoditys;

    /**
     * Puts the store cart under the "vo" key, which initParam reads back, so both must change
     * together.
     */
    public static void start(Context context, StoreCartVo cartVo) {
        Intent intent = new Intent(context, ConfirmOrderActivity2.class);
        intent.putExtra("vo", cartVo);
        context.startActivity(intent);
    }

    private ShippingAddress mShippingAddress;

    private TextView mTvConfirmOrderStoreName;
    private TextView mTvConfirmOrderCommodityTotlaCount;
    private RecyclerView mRvConfirmOrderCommodity;
    private TextView mTvConfirmOrderSaveMoney;
    private EditText mEtConfirmOrderRemark;
    private TextView mTvConfirmOrderTotalPrice;
    private TextView mTvConfirmOrderOriginalTotalPrice;
    private TextView mTvConfirmOrderPayPrice;
    /**
     * Views that apply only when the image strip is shown; they are hidden in the single-item
     * layout.
     */
    private Group mGroupConfirmOrderMultiCommodity;

    private BottomSheetListDialog2 mBottomSheetListDialog;
    private MultiTypeAdapter mCommodityAdapter;
    /**
     * Backing list of mCommodityAdapter; setupCommodityRecyclerView recreates both, so items may
     * be added only after that call.
     */
    private Items mItems;
    /**
     * 需支付的金额
     */
    private BigDecimal mPayMoney;

    /**
     * 用户积分
     */
    private BigDecimal mIntegral;
    /**
     * 最大积分抵扣比例
     */
    private BigDecimal maxDeductionRatio;
    /**
     * Deduction toggle; it starts checked, and every change reruns showMoney.
     */
    private Switch mSwitchConfirmOrderDeduction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order2);
        setTitle("确认订单");

        // initView must run before the requests below, because their callbacks write to the views
        // it looks up.
        initView();

        // zip emits once, and only after all three requests have each emitted. If no config entry
        // has the rate code, firstOrError fails and onError closes the screen.
        showLoading();
        //获取商家详情、抵扣比例和用户积分
        Observable.zip(ApiProvider.getShopApi().shopInfoUsingGET(mStoreCartVo.getShopInfoVo().getId(), null).subscribeOn(Schedulers.io()),
                ApiProvider.getConfigApi().syscoflist(1, Integer.MAX_VALUE, "")
                        .flatMap(new Function<List<ConfigVo>, ObservableSource<ConfigVo>>() {
                            @Override
                            public ObservableSource<ConfigVo> apply(List<ConfigVo> configVos) throws Exception {
                                return Observable.fromIterable(configVos);
                            }
                        })
                        .filter(new Predicate<ConfigVo>() {
                            @Override
                            public boolean test(ConfigVo vo) throws Exception {
                                // Only the order rate entry passes; if several entries share the
                                // code, firstOrError takes the first.
                                return "CONFIG_MONEY_SCORE_ORDER_RATE".equals(vo.getCode());
                            }
                        }).firstOrError().toObservable()
                        .map(new Function<ConfigVo, BigDecimal>() {
                            @Override
                            public BigDecimal apply(ConfigVo configVo) throws Exception {
                                // The value string is parsed as a decimal ratio, for example "0.1"
                                // for a tenth of the original total; a non-numeric value makes the
                                // constructor throw and fails the whole zip.
                                return new BigDecimal(configVo.getValue());
                            }
                        }).subscribeOn(Schedulers.io()),
                ApiProvider.getUserApi().findUserByIdUsingPOST(userVo.getUserid())
                        .map(new Function<UserVo, BigDecimal>() {
                            @Override
                            public BigDecimal apply(UserVo userVo) throws Exception {
                                // The user's points come from the extends2 string; a null or
                                // non-numeric value throws and ends the screen through onError.
                                return new BigDecimal(userVo.getExtends2());
                            }
                        })
                        .subscribeOn(Schedulers.io()),
                new Function3<StoreDetailVo, BigDecimal, BigDecimal, Object>() {
                    @Override
                    public Object apply(StoreDetailVo storeDetailVo, BigDecimal deductionRatio, BigDecimal integral) throws Exception {
                        // The ratio and points go into fields because the zip result carries only
                        // the store detail on to onNext.
                        maxDeductionRatio = deductionRatio;
                        mIntegral = integral;
                        return storeDetailVo;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    public void onNext(Object o) {
                        StoreDetailVo storeDetailVo = (StoreDetailVo) o;
                        // The loaded detail replaces the one passed in, so showData shows the
                        // current shop name.
                        mStoreCartVo.setShopInfoVo(storeDetailVo);
                        //刷新界面
                        showData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Without store data, ratio and points no price can be worked out, so the
                        // screen closes after the base observer's error handling.
                        finish();
                    }
                });
        // Each toggle redraws the price block so the pay amount follows the switch.
        mSwitchConfirmOrderDeduction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                showMoney();
            }
        });
    }

    @Override
    protected void initParam(@NonNull Bundle param) {
        // Reads the cart that start wrote under the same key.
        mStoreCartVo = param.getParcelable("vo");
    }

    private void initView() {
        mTvConfirmOrderStoreName = (TextView) findViewById(R.id.tv_confirm_order_store_name);
        mTvConfirmOrderStoreName.setOnClickListener(this);
        mTvConfirmOrderCommodityTotlaCount = (TextView) findViewById(R.id.tv_confirm_order_commodity_total_count);
        mTvConfirmOrderCommodityTotlaCount.setOnClickListener(this);
        mRvConfirmOrderCommodity = (RecyclerView) findViewById(R.id.rv_confirm_order_commodity);
        mTvConfirmOrderSaveMoney = (TextView) findViewById(R.id.tv_confirm_order_save_money);
        mEtConfirmOrderRemark = (EditText) findViewById(R.id.et_confirm_order_remark);
        mTvConfirmOrderTotalPrice = (TextView) findViewById(R.id.tv_confirm_order_total_price);
        mTvConfirmOrderOriginalTotalPrice = (TextView) findViewById(R.id.tv_confirm_order_original_total_price);
        TextView textView = (TextView) findViewById(R.id.tv_confirm_order_submit);
        textView.setOnClickListener(this);
        mTvConfirmOrderPayPrice = (TextView) findViewById(R.id.tv_confirm_order_pay_price);
        mGroupConfirmOrderMultiCommodity = (Group) findViewById(R.id.group_confirm_order_multi_commodity);
        mSwitchConfirmOrderDeduction = (Switch) findViewById(R.id.switch_confirm_order_deduction);
        // This runs before the change listener is attached, so the initial check triggers no price
        // update.
        mSwitchConfirmOrderDeduction.setChecked(true);
    }

    /**
     * Builds a fresh adapter and item list on each call. With single, it makes a vertical list
     * drawn by the order row binder and hides the multi-item views; otherwise it makes a
     * horizontal strip of commodity images and shows those views.
     */
    private void setupCommodityRecyclerView(boolean single) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        mItems = new Items();
        mCommodityAdapter = new MultiTypeAdapter(mItems);
        if (single) {
            mCommodityAdapter.register(OrderCommodityItem.class, new OrderCommodityViewBinder());
            mGroupConfirmOrderMultiCommodity.setVisibility(View.GONE);
        } else {
            mGroupConfirmOrderMultiCommodity.setVisibility(View.VISIBLE);
            mCommodityAdapter.register(CommodityImage.class, new CommodityImageViewBinder());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        mRvConfirmOrderCommodity.setLayoutManager(layoutManager);
        mRvConfirmOrderCommodity.setNestedScrollingEnabled(false);
        mRvConfirmOrderCommodity.setAdapter(mCommodityAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When obtainResult gives null, the previously chosen address is kept.
        ShippingAddress address = AddressManagerActivity.obtainResult(requestCode, resultCode, data);
        if (address == null) {
            return;
        }
        mShippingAddress = address;
    }

    private void showData() {
        mTvConfirmOrderStoreName.setText(mStoreCartVo.getShopInfoVo().getShopname());

        // Only entries with a positive quantity that are checked in the cart are bought, and the
        // list is rebuilt on each call.
        mBuyCommoditys = new ArrayList<>();
        for (ShoppingCartVo cartVo : mStoreCartVo.getCartVos()) {
            if (cartVo.getNum() > 0 && cartVo.isChecked()) {
                mBuyCommoditys.add(cartVo);
            }
        }

        // Exactly one item gets the full row layout. Zero or several items take the image-strip
        // branch, so an empty selection shows an empty horizontal list with the multi-item views
        // visible.
        if (mBuyCommoditys.size() == 1) {
            setupCommodityRecyclerView(true);
            // The cart entries are added directly as rows, unlike the other branch, which wraps
            // each one in a CommodityImage.
            mItems.addAll(mBuyCommoditys);
        } else {
            setupCommodityRecyclerView(false);
            for (ShoppingCartVo cartVo : mBuyCommoditys) {
                mItems.add(new CommodityImage(cartVo));
            }
        }
        mCommodityAdapter.notifyDataSetChanged();

        showMoney();
    }

    /**
     * Sums quantities and prices over mBuyCommoditys, then derives the deduction and the pay
     * amount.
     */
    private void showMoney() {
        BigDecimal totalOriginalPrice = new BigDecimal(0);
        BigDecimal totalPrice = new BigDecimal(0);
        int count = 0;
        // Example: two items at market price 50 with quantities 2 and 1 give a count of 3 and an
        // original total of 150.
        for (ShoppingCartVo cartVo : mBuyCommoditys) {
            count += cartVo.getNum();
            CommodityVo commodity = cartVo.getBusProductEntity();
            BigDecimal countDecimal = new BigDecimal(cartVo.getNum());
            //原价
            totalOriginalPrice = totalOriginalPrice.add(commodity.getProductMarketPrice().multiply(countDecimal));

            // A new-customer price offered to a user who is not new is cleared on the shared
            // commodity object before its price is read, with a toast each time this happens.
            if (commodity.isNewPersonPrice() && !userVo.isNewPerson()) {
                Toaster.show("您不是新人用户，将按原价结算");
                commodity.setProductNewerPrice(null);
            }
            totalPrice = totalPrice.add(commodity.getProductTheirPrice().multiply(countDecimal));
        }
        mTvConfirmOrderCommodityTotlaCount.setText(String.format(Locale.getDefault(), "共%d件", count));
        mTvConfirmOrderOriginalTotalPrice.setText(String.format("原价总计：¥ %s", StringFormatUtils.formatMoney(totalOriginalPrice)));

        //可抵扣的金额，不超过用户积分
        BigDecimal maxDeduction = totalOriginalPrice.multiply(maxDeductionRatio).min(mIntegral);
        // Example: an original total of 150 with ratio 0.1 gives 15; with only 10 points the cap
        // makes it 10, which is shown on the switch label.
        mSwitchConfirmOrderDeduction.setText(String.format("可抵扣金额 ¥%s", StringFormatUtils.formatMoney(maxDeduction)));
        // The saving is the gap between market and charged totals, for example 150 original and
        // 120 charged shows 30.
        mTvConfirmOrderSaveMoney.setText(String.format("¥ %s", StringFormatUtils.formatMoney(totalOriginalPrice.subtract(totalPrice))));
        mTvConfirmOrderTotalPrice.setText(String.format(Locale.getDefault(), "小计：%s", StringFormatUtils.formatMoney(totalPrice)));

        // The pay amount starts from the original total, not the subtotal above, and subtracts the
        // deduction only while the switch is on: 150 - 10 = 140.
        mPayMoney = totalOriginalPrice;
        if (mSwitchConfirmOrderDeduction.isChecked()) {
            mPayMoney = mPayMoney.subtract(maxDeduction);
        }
        mTvConfirmOrderPayPrice.setText(new SpannableStringSimplify("预付金额：")
                .appendWithColorScale(String.format("¥ %s", StringFormatUtils.formatMoney(mPayMoney)), Color.parseColor("#ff0101"), 1.2f));
    }

    @Override
    public void onClick(View v) {
        // Only the item count and the submit button have cases; any other click falls through with
        // no action.
        switch (v.getId()) {
            case R.id.tv_confirm_order_commodity_total_count://清单列表
                // Opens the full item list with the same filtered entries.
                OrderCommodityActivity.start(this, mBuyCommoditys);
                break;
            case R.id.tv_confirm_order_submit:
                submit();
                break;
        }
    }

    /**
     * Places the order for the bought entries, passing the trimmed remark and whether deduction is
     * switched on.
     */
    private void submit() {
        showLoading();
        // The cart entry ids identify what is ordered and are reused to remove those entries from
        // the local cart on success.
        List<Long> ids = new ArrayList<>(mBuyCommoditys.size());
        for (ShoppingCartVo cartVo : mBuyCommoditys) {
            ids.add(cartVo.getId());
        }
        ApiProvider.getOrderApi().placeServiceOrder(ids, mEtConfirmOrderRemark.getText().toString().trim(), mSwitchConfirmOrderDeduction.isChecked())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<OrderVo>(this) {
                    @Override
                    public void onNext(OrderVo orderVo) {
                        // Entries are removed under the store's id only in onNext, so this code
                        // leaves the cart untouched when the request fails.
                        ShoppingCartManager.getInstance().removeShoppingCartVo(mStoreCartVo.getShopInfoVo().getId(), ids);

                        // The cancel config value is multiplied by 60 * 1000, so 15 becomes 900000
                        // milliseconds; the amount passed on is the locally computed mPayMoney.
                        PayActivity.start(ConfirmOrderActivity2.this, 3, orderVo.getOrdercode(), mPayMoney.toPlainString(), String.valueOf(Integer.parseInt(ConfigUtil.getConfig("CONFIG_ORDER_CANCEL_MIN").getValue()) * 60 * 1000));
                        //通知界面刷新订单
                        EventBus.getDefault().post(new OrderEvent(EventType.ADDED, orderVo));
                        // Closes the confirm screen; the pay screen started above takes over.
                        finish();
                    }
                });
    }
}
