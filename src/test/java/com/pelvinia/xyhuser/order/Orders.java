package com.pelvinia.xyhuser.order;

import static com.pelvinia.xyhuser.JobHarness.idleUntil;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.entity.OrderVo;
import com.pelvinia.xyhuser.entity.ShoppingCartVo;
import com.pelvinia.xyhuser.entity.StoreCartVo;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.home.myorder.BaseOrderFragment;
import com.pelvinia.xyhuser.module.order.OrderFragment;
import com.pelvinia.xyhuser.net.ApiProvider;

import java.util.ArrayList;
import java.util.List;

/** Order set-up through the app's own API calls (as the checkout makes them) and order-list lookups. */
final class Orders {
    private Orders() {
    }

    /** Logs in as another seed user (the stored session is dropped first, so the wait sees the new one). */
    static void switchUser(String mobile) {
        com.pelvinia.xyhuser.util.PreferenceUtils.getDefaultSharedPreferences().edit()
                .remove(com.pelvinia.xyhuser.base.AppConfig.userKey).commit();
        JobHarness.login(mobile, "123456");
    }

    /** Puts the product in the cart and places a delivered-to-room order with the seed address: state 0. */
    static OrderVo place(long productId) {
        ApiProvider.getShopCarApi().addShopCartUsingPOST(productId, 1).blockingFirst();
        List<Long> ids = new ArrayList<>();
        for (StoreCartVo store : ApiProvider.getShopCarApi().findShopCarsUsingGET().blockingFirst()) {
            for (ShoppingCartVo line : store.getCartVos()) {
                ids.add(line.getId());
            }
        }
        return ApiProvider.getOrderApi().placeOrderUsingPOST("1", ids, 10000, null, "", false).blockingFirst();
    }

    /** The service shop's order (ordertype 1), placed as ConfirmOrderActivity2 does: state 0. */
    static String placeService(long productId) {
        ApiProvider.getShopCarApi().addShopCartUsingPOST(productId, 1).blockingFirst();
        List<Long> ids = new ArrayList<>();
        for (StoreCartVo store : ApiProvider.getShopCarApi().findShopCarsUsingGET().blockingFirst()) {
            for (ShoppingCartVo line : store.getCartVos()) {
                ids.add(line.getId());
            }
        }
        return ApiProvider.getOrderApi().placeServiceOrder(ids, "", false).blockingFirst().getOrdercode();
    }

    /** A placed order paid from the balance: state 1. */
    static String paid(long productId) {
        String code = place(productId).getOrdercode();
        ApiProvider.getWalletApi().walletPay(code).blockingFirst();
        return code;
    }

    /** Moves the order's refund deadline into the past in the backend's state (no hook plays the clock). */
    static void refundDeadlinePassed(String code) throws Exception {
        java.lang.reflect.Field f = backend.BackendServer.class.getDeclaredField("db");
        f.setAccessible(true);
        Object db = f.get(JobHarness.backend());
        java.lang.reflect.Method order = db.getClass().getDeclaredMethod("order", String.class);
        order.setAccessible(true);
        synchronized (db) {
            ((com.google.gson.JsonObject) order.invoke(db, code)).addProperty("refundsLastDateTime",
                    new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA)
                            .format(new java.util.Date(System.currentTimeMillis() - 60000)));
        }
    }

    static OrderVo fetch(String code) {
        return ApiProvider.getOrderApi().findOrderByIdUsingGET(code).blockingFirst();
    }

    /** Opens the app from the launcher and taps the bottom "订单" tab; returns the order screen's pages. */
    static BaseOrderFragment[] openOrderTab(Activity[] home) {
        home[0] = JobHarness.start(HomeActivity.class, new android.content.Intent());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home[0].findViewById(com.pelvinia.xyhuser.R.id.navi_main_bottom)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        JobHarness.settle(50);
        OrderFragment orders = null;
        for (Fragment f : ((FragmentActivity) home[0]).getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment) {
                orders = (OrderFragment) f;
            }
        }
        BaseOrderFragment[] pages = new BaseOrderFragment[4];
        for (Fragment f : orders.getChildFragmentManager().getFragments()) {
            int i = f.getClass().getSimpleName().startsWith("Pending") ? 0
                    : f.getClass().getSimpleName().startsWith("ToReceive") ? 1
                    : f.getClass().getSimpleName().startsWith("BeEvaluated") ? 2 : 3;
            pages[i] = (BaseOrderFragment) f;
        }
        return pages;
    }

    static void selectTab(BaseOrderFragment[] pages, int i) {
        android.support.design.widget.TabLayout tabs = ((View) pages[0].getView().getParent().getParent().getParent())
                .findViewById(com.pelvinia.xyhuser.R.id.tab_order);
        tabs.getTabAt(i).select();
        JobHarness.settle(50);
    }

    static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    static RecyclerView list(BaseOrderFragment page) {
        return page.getView().findViewById(com.pelvinia.xyhuser.R.id.rv_my_order);
    }

    /** Lays the list out and returns the row views, waiting until it shows n rows. */
    static List<View> rows(BaseOrderFragment page, int n) {
        RecyclerView rv = list(page);
        idleUntil(() -> rv.getAdapter().getItemCount() == n);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }
}
