/*
 * Exercises the cart through the real screens against the test backend: adding from a product's
 * detail page, the cart tab's select, quantity and delete controls, recovery from a stale cart,
 * and a failed fetch. Shop helpers seed and read the server cart (serverAdd, serverNum,
 * serverCart) and find rows in the cart RecyclerView by product or store name. This lets each
 * check compare what the list shows with what the server holds. For each store the list holds a
 * header row, one row per line and a bill row, which is why the row counts and offsets below come
 * in those groups.
 */
package com.pelvinia.xyhuser.shopping;

import static com.pelvinia.xyhuser.JobHarness.click;
import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.text;
import static com.pelvinia.xyhuser.JobHarness.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.StoreCartVo;
import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.home.CommodityDetailActivity;
import com.pelvinia.xyhuser.module.home.StoreDetailActivity;
import com.pelvinia.xyhuser.module.shopping.ConfirmOrderActivity;
import com.pelvinia.xyhuser.module.shopping.ShoppingCartActivity;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Add to the cart and manage the cart. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * Starts a product's detail page and waits until its name is shown, so the product has loaded
     * before any button is used.
     */
    private static CommodityDetailActivity detail(long id, String name) {
        CommodityDetailActivity d = JobHarness.start(CommodityDetailActivity.class,
                new Intent().putExtra("id", id));
        idleUntil(() -> name.equals(text(d, R.id.tv_commodity_name)));
        return d;
    }

    @Test
    public void addFromDetailPutsTheItemInTheServerCartAndBadgesTheCartTab() {
        JobHarness.login();
        HomeActivity home = home(0);
        // The message view of the bottom bar's fourth tab (index 3, the cart) serves as the cart
        // badge; it starts hidden while the cart is empty.
        TextView badge = ((CommonTabLayout) home.findViewById(R.id.navi_main_bottom)).getMsgView(3);
        assertEquals(View.GONE, badge.getVisibility());

        CommodityDetailActivity d = detail(1, "薯片");
        click(d, R.id.btn_commodity_add_cart);
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        // The first add creates the server line with quantity 1 and also lights the red dot on the
        // detail page's cart button.
        assertEquals(1, Shop.serverNum(1));
        assertEquals(View.VISIBLE, d.findViewById(R.id.view_commodity_detail_red_point).getVisibility());

        // A second add raises the same line to 2 instead of creating another line.
        click(d, R.id.btn_commodity_add_cart);
        idleUntil(() -> Shop.serverNum(1) == 2);
        click(d, R.id.btn_commodity_shopping_cart);
        ShoppingCartActivity cart = JobHarness.next(d, ShoppingCartActivity.class);
        RecyclerView rv = cart.findViewById(R.id.rv_shopping_cart);
        idleUntil(() -> rv.getAdapter().getItemCount() == 3); // header, the line, bill
        assertEquals("2", ((TextView) Shop.row(rv, Shop.rowOf(rv, "薯片")).findViewById(R.id.tv_adder_number)).getText().toString());
    }

    /** 100008 (the product left the shelf): the cached cart is dropped and fetched anew, checkout closes. */
    @Test
    public void staleCartAnswerReloadsTheCartAndClosesCheckout() {
        JobHarness.login();
        Shop.serverAdd(1, 1);
        HomeActivity home = home(0);
        StoreCartVo shop1 = Shop.serverCart().get(0);
        // Marks the line checked on the local copy, so the confirm screen receives a store that
        // has something selected.
        shop1.getCartVos().get(0).setChecked(true);
        ConfirmOrderActivity confirm = JobHarness.start(ConfirmOrderActivity.class, new Intent().putExtra("vo", shop1));
        idleUntil(() -> "校园超市".equals(text(confirm, R.id.tv_confirm_order_store_name)));
        CommodityDetailActivity d = detail(3, "可乐");
        Shop.serverAdd(7, 2); // the cart changed elsewhere; the app's cache does not know yet

        // Status 1 on product 3 makes the server refuse the next add with 100008. The app must
        // then drop its cached cart, fetch it again and close the open confirm screen.
        JobHarness.backend().setProductStatus(3, 1);
        click(d, R.id.btn_commodity_add_cart);
        idleUntil(() -> "商品已下架".equals(JobHarness.toast()));
        idleUntil(confirm::isFinishing);

        RecyclerView rv = Shop.cartTab(home);
        // The apple line was added after the cache was taken, so seeing it proves a fresh fetch;
        // chips stays, and cola never enters the cart.
        idleUntil(() -> Shop.rowOf(rv, "苹果") >= 0);
        assertTrue(Shop.rowOf(rv, "薯片") >= 0);
        assertEquals(-1, Shop.rowOf(rv, "可乐"));
        assertEquals(0, Shop.serverNum(3));
    }

    /**
     * Tab 3: select all, +/- a quantity (add / modifyCart), unselect a line, delete the selected;
     * the bill rows follow.
     */
    @Test
    public void manageTheCartOnTheCartTab() {
        JobHarness.login();
        Shop.serverAdd(1, 1);
        Shop.serverAdd(2, 1);
        Shop.serverAdd(7, 1);
        HomeActivity home = home(0);
        RecyclerView rv = Shop.cartTab(home);
        // 校园超市: header, 薯片, 矿泉水, bill; 水果鲜生: header, 苹果, bill
        assertEquals(7, rv.getAdapter().getItemCount());
        // Lines of one store stay next to each other, in the order they were added.
        assertEquals(Shop.rowOf(rv, "薯片") + 1, Shop.rowOf(rv, "矿泉水"));
        // Nothing is selected yet, so the total is 0.00 and the whole 10.00 minimum is still
        // missing.
        assertEquals("总计：¥0.00", Shop.billText(rv, "校园超市", R.id.tv_shopping_bill_total_price));
        assertEquals("满¥10.00起送，还差¥10.00", Shop.billText(rv, "校园超市", R.id.tv_shopping_bill_lack_price));

        click(home, R.id.tv_shoping_edit);
        click(home, R.id.ll_shoping_selectall);
        // Select all: 7.50 for chips plus 2.00 for water gives 9.50. That is still under the 10.00
        // minimum, so the bill offers to fill up instead of checking out, while the fruit store's
        // 6.00 can check out.
        assertEquals("总计：¥9.50", Shop.billText(rv, "校园超市", R.id.tv_shopping_bill_total_price));
        assertEquals("去凑单", Shop.billText(rv, "校园超市", R.id.btn_shopping_bill_bill));
        assertEquals("总计：¥6.00", Shop.billText(rv, "水果鲜生", R.id.tv_shopping_bill_total_price));
        assertEquals("去结算", Shop.billText(rv, "水果鲜生", R.id.btn_shopping_bill_bill));

        // Plus sends the new quantity to the server. 2 × 7.50 + 2.00 = 17.00 passes the minimum,
        // so the button turns into checkout.
        Shop.clickIn(rv, Shop.rowOf(rv, "薯片"), R.id.tv_adder_addition);
        idleUntil(() -> Shop.billText(rv, "校园超市", R.id.tv_shopping_bill_total_price).equals("总计：¥17.00"));
        assertEquals(2, Shop.serverNum(1));
        assertEquals("去结算", Shop.billText(rv, "校园超市", R.id.btn_shopping_bill_bill));

        // Minus brings the line back to 1 and the total back to 9.50.
        Shop.clickIn(rv, Shop.rowOf(rv, "薯片"), R.id.tv_adder_subtraction);
        idleUntil(() -> Shop.billText(rv, "校园超市", R.id.tv_shopping_bill_total_price).equals("总计：¥9.50"));
        assertEquals(1, Shop.serverNum(1));

        // Unchecking water leaves 7.50 selected, and it also clears the store header's check
        // because not all of the store's lines are selected any more.
        Shop.clickIn(rv, Shop.rowOf(rv, "矿泉水"), R.id.cb_shopping_commodity_check);
        assertEquals("总计：¥7.50", Shop.billText(rv, "校园超市", R.id.tv_shopping_bill_total_price));
        int header = Shop.rowOf(rv, "薯片") - 1;
        assertTrue(!((StoreDetailVo) ((me.drakeet.multitype.MultiTypeAdapter) rv.getAdapter()).getItems().get(header)).isChecked());

        // Delete asks for confirmation. Confirming removes the selected chips and apple lines on
        // the server and leaves one store: header, water, bill.
        click(home, R.id.tv_shoping_delete_select);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_alert_ok).performClick();
        idleUntil(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals(1, Shop.rowOf(rv, "矿泉水"));
        assertEquals(0, Shop.serverNum(1));
        assertEquals(0, Shop.serverNum(7));
        assertEquals(1, Shop.serverNum(2));
    }

    /** Mistake: nothing selected. The bill offers 去凑单 (to the store), never checkout; delete asks for a selection. */
    @Test
    public void nothingSelectedCannotCheckOutOrDelete() {
        JobHarness.login();
        Shop.serverAdd(7, 1);
        HomeActivity home = home(0);
        RecyclerView rv = Shop.cartTab(home);
        assertEquals("去凑单", Shop.billText(rv, "水果鲜生", R.id.btn_shopping_bill_bill));
        // With nothing selected, this store's bill hides the missing-amount line, and its button
        // opens the store page.
        assertEquals(View.GONE, Shop.row(rv, Shop.billOf(rv, "水果鲜生")).findViewById(R.id.tv_shopping_bill_lack_price).getVisibility());
        Shop.clickIn(rv, Shop.billOf(rv, "水果鲜生"), R.id.btn_shopping_bill_bill);
        assertEquals(StoreDetailActivity.class.getName(), Shop.started(home).getComponent().getClassName());

        click(home, R.id.tv_shoping_edit);
        // Delete with no selection only shows a toast; no dialog opens and the server line
        // survives.
        click(home, R.id.tv_shoping_delete_select);
        assertEquals("你还没有选中任何商品", JobHarness.toast());
        assertEquals(1, Shop.serverNum(7));

        // selecting the line turns the same button into checkout
        Shop.clickIn(rv, Shop.rowOf(rv, "苹果"), R.id.cb_shopping_commodity_check);
        Shop.clickIn(rv, Shop.billOf(rv, "水果鲜生"), R.id.btn_shopping_bill_bill);
        assertEquals(ConfirmOrderActivity.class.getName(), Shop.started(home).getComponent().getClassName());
    }

    /** No connection: the cart tab offers a retry; the failed fetch must not reach RxJava's crash handler. */
    @Test
    public void cartFetchFailureShowsRetry() {
        List<Throwable> undelivered = new ArrayList<>();
        // Collects errors RxJava could not deliver to any subscriber; a failure that escaped the
        // screen's own error handling would show up here instead of in the view.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        try {
            JobHarness.login();
            HomeActivity home = home(0);
            JobHarness.backend().stop();
            // The tab bar's first child holds the tab views; clicking the fourth one opens the
            // cart tab after the backend has stopped.
            ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.navi_main_bottom)).getChildAt(0);
            tabs.getChildAt(3).performClick();
            idleUntil(() -> home.findViewById(R.id.rv_shopping_cart) != null);
            // The error view sits two levels above the list, inside the page's container.
            View error = ((View) home.findViewById(R.id.rv_shopping_cart).getParent().getParent()).findViewById(R.id.empty_error_view);
            idleUntil(() -> error.getVisibility() == View.VISIBLE);
            assertEquals("连接失败", JobHarness.toast());
            assertEquals("[]", undelivered.toString());
        } finally {
            // Restores RxJava's global handler and replaces the stopped backend even when an
            // assertion fails, so later tests in the same JVM start clean.
            RxJavaPlugins.setErrorHandler(null);
            JobHarness.freshBackend();
        }
    }
}
