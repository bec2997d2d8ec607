package com.pelvinia.xyhuser.order;

import static com.pelvinia.xyhuser.JobHarness.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.AppConfig;
import com.pelvinia.xyhuser.entity.OrderVo;
import com.pelvinia.xyhuser.entity.ShoppingCartVo;
import com.pelvinia.xyhuser.entity.StoreCartVo;
import com.pelvinia.xyhuser.module.home.myorder.BaseOrderFragment;
import com.pelvinia.xyhuser.module.home.myorder.BeEvaluatedFragment;
import com.pelvinia.xyhuser.module.home.myorder.PendingPaymentFragment;
import com.pelvinia.xyhuser.module.home.myorder.ToReceiveGoodsFragment;
import com.pelvinia.xyhuser.module.order.OrderFragment;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Orders set up through the app's own API calls (as the checkout makes them), and the order tab's lists. */
final class Orders {
    private Orders() {
    }

    /** Logs in as another seed user (the stored session is dropped first, so the wait sees the new one). */
    static void switchUser(String mobile) {
        PreferenceUtils.getDefaultSharedPreferences().edit().remove(AppConfig.userKey).commit();
        JobHarness.login(mobile, "123456");
    }

    private static List<Long> cart(long productId) {
        ApiProvider.getShopCarApi().addShopCartUsingPOST(productId, 1).blockingFirst();
        List<Long> ids = new ArrayList<>();
        for (StoreCartVo store : ApiProvider.getShopCarApi().findShopCarsUsingGET().blockingFirst()) {
            for (ShoppingCartVo line : store.getCartVos()) {
                ids.add(line.getId());
            }
        }
        return ids;
    }

    /** An order delivered to the room at the seed address: state 0. */
    static String place(long productId) {
        return ApiProvider.getOrderApi().placeOrderUsingPOST("1", cart(productId), 10000, null, "", false).blockingFirst().getOrdercode();
    }

    /** The service shop's order (ordertype 1), as ConfirmOrderActivity2 places it: state 0. */
    static String placeService(long productId) {
        return ApiProvider.getOrderApi().placeServiceOrder(cart(productId), "", false).blockingFirst().getOrdercode();
    }

    /** A placed order paid from the balance: state 1. */
    static String paid(long productId) {
        String code = place(productId);
        ApiProvider.getWalletApi().walletPay(code).blockingFirst();
        return code;
    }

    /** Moves the order's refund deadline into the past in the backend's state (no hook plays the clock). */
    static void refundDeadlinePassed(String code) {
        for (JsonObject o : JobHarness.table("orders")) {
            if (code.equals(o.get("ordercode").getAsString())) {
                o.addProperty("refundsLastDateTime",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() - 60000)));
            }
        }
    }

    static OrderVo fetch(String code) {
        return ApiProvider.getOrderApi().findOrderByIdUsingGET(code).blockingFirst();
    }

    static int state(String code) {
        return fetch(code).getOrderCycStatus();
    }

    static Intent byCode(String code) {
        return new Intent().putExtra("orderCode", code);
    }

    /** Opens the app's home and taps the bottom "订单" tab; returns its pages 待付款, 待收货, 待评价, 全部. */
    static BaseOrderFragment[] openOrderTab(Activity[] home) {
        home[0] = JobHarness.home(1);
        BaseOrderFragment[] pages = new BaseOrderFragment[4];
        for (Fragment f : ((FragmentActivity) home[0]).getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    pages[c instanceof PendingPaymentFragment ? 0 : c instanceof ToReceiveGoodsFragment ? 1
                            : c instanceof BeEvaluatedFragment ? 2 : 3] = (BaseOrderFragment) c;
                }
            }
        }
        return pages;
    }

    static void selectTab(Activity home, int i) {
        ((TabLayout) home.findViewById(R.id.tab_order)).getTabAt(i).select();
        JobHarness.settle(50);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static RecyclerView list(BaseOrderFragment page) {
        return page.getView().findViewById(R.id.rv_my_order);
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 8000);
    }

    /** The row views of a list once it holds n rows. */
    static List<View> rows(RecyclerView rv, int n) {
        idleUntil(() -> rv.getAdapter().getItemCount() == n);
        layout(rv);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }

    static List<View> rows(BaseOrderFragment page, int n) {
        return rows(list(page), n);
    }
}
