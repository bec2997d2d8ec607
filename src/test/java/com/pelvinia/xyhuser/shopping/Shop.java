/*
 * Helpers for the cart and checkout tests that compare the app's cart screen with the server's
 * cart and drive the cart list by tapping inside its rows. The server helpers call the cart API
 * directly and block on its first emission, so they finish before the test moves on. The list
 * helpers find an item's adapter position by testing each item in the MultiTypeAdapter's list,
 * then lay the RecyclerView out so that position has a bound view holder before reaching into it.
 * checkout chains them: it opens the cart tab, ticks a store, taps its bill button and returns the
 * next screen.
 */
package com.pelvinia.xyhuser.shopping;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.ShoppingCartVo;
import com.pelvinia.xyhuser.entity.StoreCartVo;
import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.shopping.multitype.ShoppingBill;
import com.pelvinia.xyhuser.net.ApiProvider;

import java.util.List;
import java.util.function.Predicate;

import me.drakeet.multitype.MultiTypeAdapter;

/** Helpers of the cart, checkout and pay tests. */
final class Shop {
    private Shop() {
    }

    /** The server's own answer for the logged-in user's cart. */
    static List<StoreCartVo> serverCart() {
        // blockingFirst waits on the test thread for the first emission, so the cart is complete
        // when this returns; an error from the call is thrown here.
        return ApiProvider.getShopCarApi().findShopCarsUsingGET().blockingFirst();
    }

    /**
     * Scans every store's entries and returns the quantity of the first entry for productId; 0
     * when no store holds it.
     */
    static int serverNum(long productId) {
        for (StoreCartVo s : serverCart()) {
            for (ShoppingCartVo c : s.getCartVos()) {
                if (c.getBusProductEntity().getId() == productId) {
                    return c.getNum();
                }
            }
        }
        return 0;
    }

    /** Puts a product into the server's cart as another device of the user would. */
    static void serverAdd(long productId, int n) {
        ApiProvider.getShopCarApi().addShopCartUsingPOST(productId, n).blockingFirst();
    }

    /**
     * Measures and lays the list out at a fixed 1080×8000 px so that rows within that height get
     * bound view holders. A position below that height, or -1 from a failed indexOf, has no
     * holder, and the assert fails with "row N".
     */
    static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos, h);
        return h.itemView;
    }

    /**
     * Linear search over the adapter's items that returns the first match's position or -1. The
     * cast assumes the list is backed by a MultiTypeAdapter.
     */
    static int indexOf(RecyclerView rv, Predicate<Object> p) {
        List<?> items = ((MultiTypeAdapter) rv.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (p.test(items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    static void clickIn(RecyclerView rv, int pos, int id) {
        row(rv, pos).findViewById(id).performClick();
        // Lets the work queued by the click run before the caller reads the screen.
        JobHarness.settle(0);
    }

    static Intent started(Activity from) {
        // peek leaves the intent in place, so repeated checks such as lastStartedIs all see the
        // same last start.
        return shadowOf(from).peekNextStartedActivity();
    }

    /** Whether the latest screen started (by anyone) is cls. */
    static boolean lastStartedIs(Activity from, Class<?> cls) {
        Intent i = started(from);
        // Returns false when nothing was started; otherwise it expects an intent with an explicit
        // component.
        return i != null && cls.getName().equals(i.getComponent().getClassName());
    }

    /** Opens the cart tab of home and waits for its list. */
    static RecyclerView cartTab(HomeActivity home) {
        // The bottom navigation's first child holds the tab views; child 3 is the one tapped to
        // reach the cart.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.navi_main_bottom)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        // Waits twice: first until the cart list is in the hierarchy (looking it up earlier gives
        // null), then until its adapter has at least one item.
        JobHarness.idleUntil(() -> home.findViewById(R.id.rv_shopping_cart) != null);
        RecyclerView rv = home.findViewById(R.id.rv_shopping_cart);
        JobHarness.idleUntil(() -> rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    static int rowOf(RecyclerView rv, String productName) {
        // Matches only product entries by name, skipping store headers and bills; if two stores
        // list the same name, the first one wins.
        return indexOf(rv, o -> o instanceof ShoppingCartVo
                && productName.equals(((ShoppingCartVo) o).getBusProductEntity().getProductName()));
    }

    static int billOf(RecyclerView rv, String shopName) {
        // Finds the bill item of the store named shopName; its row holds the bill texts and the
        // bill button.
        return indexOf(rv, o -> o instanceof ShoppingBill
                && shopName.equals(((ShoppingBill) o).getStoreCartVo().getShopInfoVo().getShopname()));
    }

    static String billText(RecyclerView rv, String shopName, int id) {
        return ((TextView) row(rv, billOf(rv, shopName)).findViewById(id)).getText().toString();
    }

    /** On the cart tab: selects the whole store and taps its bill button; returns the screen it opens. */
    static <T extends Activity> T checkout(HomeActivity home, String shopName, Class<T> cls) {
        RecyclerView rv = cartTab(home);
        // Ticks the checkbox on the store's header row (its StoreDetailVo item), which selects the
        // whole store before the bill button is tapped.
        clickIn(rv, indexOf(rv, o -> o instanceof StoreDetailVo && shopName.equals(((StoreDetailVo) o).getShopname())),
                R.id.cb_shopping_store_check);
        clickIn(rv, billOf(rv, shopName), R.id.btn_shopping_bill_bill);
        return JobHarness.next(home, cls);
    }
}
