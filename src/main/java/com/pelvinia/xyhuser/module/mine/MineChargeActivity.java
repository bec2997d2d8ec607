/*
 * Shows recharge amounts from a dictionary in a three-column grid and starts payment for the
 * chosen one. requestData fetches the entries, sorts them by the numeric value in remarks, and
 * turns each into a ChargePrice, with only the first marked selected. The pay button reads the
 * selection from the same items list, and toPay creates a recharge order whose code and amount are
 * handed to PayActivity.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.BalanceChargeOrder;
import com.pelvinia.xyhuser.entity.DicVo;
import com.pelvinia.xyhuser.module.mine.multitype.ChargePrice;
import com.pelvinia.xyhuser.module.mine.multitype.ChargePriceViewBinder;
import com.pelvinia.xyhuser.module.shopping.PayActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.ConfigUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Comparator;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Description:充值
 */
public class MineChargeActivity extends ToolbarActivity {

    private RecyclerView rvMineChargePrices;
    private Button btnMineChargeGo;

    private MultiTypeAdapter multiTypeAdapter;
    /**
     * Backs the adapter; requestData fills it once and the pay button reads it.
     */
    private Items items;

    public static void start(Context context) {
        Intent starter = new Intent(context, MineChargeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_charge);
        initView();
        initListener();
        requestData();
    }

    private void requestData() {
        showLoading("加载中...");
        ApiProvider.getConfigApi().dictInfoUsingGET("TYPE_MIDDLE_RECHARGE_MONEY")
                .flatMap(new Function<List<DicVo>, ObservableSource<DicVo>>() {
                    @Override
                    public ObservableSource<DicVo> apply(List<DicVo> dicVos) throws Exception {
                        return Observable.fromIterable(dicVos);
                    }
                })
                .toSortedList(new Comparator<DicVo>() {
                    @Override
                    public int compare(DicVo o1, DicVo o2) {
                        // Sorts ascending by remarks parsed as a number; e.g. "100", "50", "200"
                        // come out as 50, 100, 200. A non-numeric remark throws inside the
                        // comparator, so the stream ends in an error instead of onNext.
                        double price1 = Double.parseDouble(o1.getRemarks());
                        double price2 = Double.parseDouble(o2.getRemarks());
                        if (price1 < price2) {
                            return -1;
                        } else if (price1 > price2){
                            return 1;
                        }
                        return 0;
                    }
                })
                .toObservable()
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<DicVo>>(this) {
                    @Override
                    public void onNext(List<DicVo> list) {
                        for (int i = 0; i < list.size(); i++) {
                            DicVo dicVo = list.get(i);
                            // The smallest amount is preselected, so the pay button already has a
                            // selection before the user taps anything.
                            if (i == 0) {
                                items.add(new ChargePrice("" + dicVo.getRemarks(), dicVo.getName(), true));
                            } else {
                                items.add(new ChargePrice("" + dicVo.getRemarks(), dicVo.getName(), false));
                            }
                        }
                        multiTypeAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void initListener() {
        btnMineChargeGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 价格列表尚未加载时不处理
                if (items.isEmpty()) {
                    return;
                }
                // The first item's price is the fallback; if several items are selected, the last
                // one in the list wins.
                String price = ((ChargePrice)items.get(0)).getPrice();
                for (int i = 0; i < items.size(); i++) {
                    if (((ChargePrice) items.get(i)).isSelect()) {
                        price = ((ChargePrice) items.get(i)).getPrice();
                    }
                }
                toPay(price);
            }
        });
    }

    private void toPay(final String orderAmount) {
        showLoading("加载中...");
        ApiProvider.getWalletApi().rechargeUsingPOST(orderAmount, "")
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BalanceChargeOrder>(this) {
                    @Override
                    public void onNext(BalanceChargeOrder order) {
                        // The payment time limit is the configured minutes × 60 × 1000, in
                        // milliseconds, passed as a string; e.g. "15" gives "900000". A
                        // non-integer config value throws NumberFormatException here.
                        PayActivity.start(getContext(), 1, order.getRechargecode(), order.getRechargeMoney(),
                                //订单支付时长限制
                                "" + Integer.parseInt(ConfigUtil.getConfig("CONFIG_ORDER_CANCEL_MIN").getValue()) * 60 * 1000);
                    }
                });
    }

    private void initView() {
        rvMineChargePrices = (RecyclerView) findViewById(R.id.rv_mine_charge_prices);
        btnMineChargeGo = (Button) findViewById(R.id.btn_mine_charge_go);
        items = new Items();
        multiTypeAdapter = new MultiTypeAdapter(items);
        multiTypeAdapter.register(ChargePrice.class, new ChargePriceViewBinder());
        // Three amounts per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rvMineChargePrices.setLayoutManager(gridLayoutManager);
        rvMineChargePrices.setAdapter(multiTypeAdapter);
        setTitle("充值");
    }
}
