/*
 * Robolectric tests of the shop screens: the shop lists opened by home tiles, category filtering
 * and sorting, shop search with history, and a shop's detail page with call and favourite. Each
 * test saves the home school, opens screens by clicking tiles or starting them directly, then
 * waits for list counts before comparing shop names. Favourite taps are checked against the
 * collections table, both for a logged-in user and for a guest whose tap is refused.
 */
package com.pelvinia.xyhuser.home;

import static com.pelvinia.xyhuser.JobHarness.click;
import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.next;
import static com.pelvinia.xyhuser.JobHarness.text;
import static com.pelvinia.xyhuser.home.Screens.count;
import static com.pelvinia.xyhuser.JobHarness.table;
import static com.pelvinia.xyhuser.JobHarness.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.CommodityTypeVo;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.home.CollectionStoreActivity;
import com.pelvinia.xyhuser.module.home.NetStoreActivity;
import com.pelvinia.xyhuser.module.home.SearchStoreActivity;
import com.pelvinia.xyhuser.module.home.StoreActivity;
import com.pelvinia.xyhuser.module.home.StoreDetailActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The tall screen binds all list rows, so every shop in a list can be read or clicked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class StoreBrowseTest {

    /**
     * Casts every adapter item to StoreDetailVo, so it only suits lists holding nothing but shops.
     */
    static List<String> shops(RecyclerView rv) {
        return HomeFeedTest.items(rv).stream().map(i -> ((StoreDetailVo) i).getShopname()).collect(Collectors.toList());
    }

    /** The home tiles open shop lists by type; StoreActivity filters by category and sorts; shop search keeps its history. */
    @Test
    public void storeListsFilterSortAndSearch() {
        Screens.saveSchool();
        Activity home = HomeFeedTest.openHome();
        // Home tiles are found by their label text, not by id.
        clickText(home, "便利超市");
        NetStoreActivity market = next(home, NetStoreActivity.class);
        RecyclerView m = market.findViewById(R.id.rv_net_store);
        idleUntil(() -> count(m) > 0);
        // The market tile's list holds only the one supermarket shop.
        assertEquals(List.of("校园超市"), shops(m));

        clickText(home, "拼餐到寝");
        NetStoreActivity meals = next(home, NetStoreActivity.class);
        RecyclerView ml = meals.findViewById(R.id.rv_net_store);
        idleUntil(() -> count(ml) > 0);
        assertEquals(List.of("学子餐厅", "水果鲜生", "快印洗衣服务"), shops(ml)); // by today's sales

        clickText(home, "美发洗浴");
        StoreActivity stores = next(home, StoreActivity.class);
        RecyclerView sl = stores.findViewById(R.id.rv_store);
        idleUntil(() -> count(sl) == 1);
        assertEquals(List.of("清风理发店"), shops(sl)); // the tile's own category
        // Each category change opens the picker first, then taps the category by its label; "全部"
        // clears the filter so all 6 shops return.
        click(stores, R.id.view_store_category_clickable);
        clickText(stores, "美食");
        idleUntil(() -> count(sl) == 2);
        assertEquals("美食", text(stores, R.id.tv_store_category));
        assertEquals(List.of("学子餐厅", "水果鲜生"), shops(sl));
        click(stores, R.id.view_store_category_clickable);
        clickText(stores, "全部");
        idleUntil(() -> count(sl) == 6);
        click(stores, R.id.tv_store_hot);
        // The count is already 6 before the sort, so the wait also checks the new first shop to be
        // sure the re-sorted list has arrived.
        idleUntil(() -> count(sl) == 6 && shops(sl).get(0).equals("学子餐厅"));
        assertEquals(List.of("学子餐厅", "校园超市", "水果鲜生", "快印洗衣服务", "学苑宾馆", "清风理发店"), shops(sl));
        click(stores, R.id.tv_store_near);
        // As above, the first shop changing marks the nearest-first result.
        idleUntil(() -> count(sl) == 6 && shops(sl).get(0).equals("校园超市"));
        assertEquals(List.of("校园超市", "快印洗衣服务", "水果鲜生", "学子餐厅", "学苑宾馆", "清风理发店"), shops(sl)); // from the device position

        stores.findViewById(R.id.tv_right_control).performClick();
        // Keeps the controller so this search screen can be destroyed before the history check.
        ActivityController<SearchStoreActivity> sc = Screens.nextController(stores, SearchStoreActivity.class);
        RecyclerView found = sc.get().findViewById(R.id.rv_search_commodity_result);
        Screens.query(sc.get(), "水果");
        idleUntil(() -> count(found) == 1);
        assertEquals(List.of("水果鲜生"), shops(found));
        sc.pause().stop().destroy();
        // A fresh shop-search screen is started directly; tapping the saved "水果" tag repeats the
        // search and finds the same one shop.
        SearchStoreActivity again = JobHarness.start(SearchStoreActivity.class, new Intent());
        clickText(again, "水果");
        RecyclerView found2 = again.findViewById(R.id.rv_search_commodity_result);
        idleUntil(() -> count(found2) == 1);
    }

    /** A store card opens the shop: products by category, call, favourite; the favourites list from 我的 shows it. */
    @Test
    public void storeDetailFavouriteInMine() {
        JobHarness.login();
        Screens.saveSchool();
        Activity home = HomeFeedTest.openHome();
        clickText(home, "便利超市");
        NetStoreActivity market = next(home, NetStoreActivity.class);
        RecyclerView m = market.findViewById(R.id.rv_net_store);
        idleUntil(() -> count(m) == 1);
        // The list's single row is the supermarket, so its detail page is the one checked below.
        Screens.clickRow(market, m, StoreDetailVo.class);
        StoreDetailActivity d = next(market, StoreDetailActivity.class);
        RecyclerView goods = d.findViewById(R.id.rv_store_detail_commodity);
        // The four products come from the shop's two categories; the expected order lists the 零食
        // items before the 饮料 ones.
        idleUntil(() -> count(goods) == 4);
        assertEquals("校园超市", text(d, R.id.tv_store_detail_name));
        assertEquals("电话：13700000000", text(d, R.id.tv_store_detail_phone));
        List<String> types = HomeFeedTest.items(d.findViewById(R.id.rv_store_detail_category)).stream()
                .map(t -> ((CommodityTypeVo) t).getTypename()).collect(Collectors.toList());
        assertEquals(List.of("零食", "饮料"), types);
        assertEquals(List.of("薯片", "巧克力", "矿泉水", "可乐"), HomeFeedTest.items(goods).stream()
                .map(c -> ((CommodityVo) c).getProductName()).collect(Collectors.toList()));

        click(d, R.id.iv_store_detail_call);
        // The call button starts a dial intent with the shop's number as a tel: URI.
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000000", dial.getDataString());

        CheckBox fav = d.findViewById(R.id.cb_store_detail_favorite);
        assertFalse(fav.isChecked());
        fav.performClick();
        // Waits for the server row first; the box is then expected to stay checked.
        idleUntil(() -> table("collections").size() == 1);
        assertTrue(fav.isChecked());

        // HomeActivity is started with extra jump=4, and the favourite-shop entry is clicked on
        // that screen.
        Activity mine = JobHarness.start(HomeActivity.class, new Intent().putExtra("jump", 4));
        click(mine, R.id.ll_mine_favorite_store);
        CollectionStoreActivity favs = next(mine, CollectionStoreActivity.class);
        RecyclerView fl = favs.findViewById(R.id.rv_net_store);
        idleUntil(() -> count(fl) == 1);
        assertEquals(List.of("校园超市"), shops(fl));

        // opened again, the shop shows as a favourite; a second tap takes it off
        StoreDetailActivity again = JobHarness.start(StoreDetailActivity.class, new Intent().putExtra("id", 1L));
        CheckBox fav2 = again.findViewById(R.id.cb_store_detail_favorite);
        idleUntil(() -> "校园超市".equals(text(again, R.id.tv_store_detail_name)));
        // A freshly opened detail screen reads the favourite state back, so the box starts
        // checked.
        assertTrue(fav2.isChecked());
        fav2.performClick();
        // The second tap removes the collection row and unchecks the box.
        idleUntil(() -> table("collections").isEmpty());
        assertFalse(fav2.isChecked());
    }

    /** Error path: a guest's favourite tap fails on the server and the box turns back. */
    @Test
    public void guestFavouriteTurnsBack() {
        Screens.saveSchool();
        // No login, so the favourite request comes from a guest.
        StoreDetailActivity d = JobHarness.start(StoreDetailActivity.class, new Intent().putExtra("id", 2L));
        idleUntil(() -> "学子餐厅".equals(text(d, R.id.tv_store_detail_name)));
        CheckBox fav = d.findViewById(R.id.cb_store_detail_favorite);
        fav.performClick();
        // The box checks at once on tap, before the server answers.
        assertTrue(fav.isChecked());
        // It unchecks only after the refusal arrives, and no collection row is left behind.
        idleUntil(() -> !fav.isChecked());
        assertTrue(table("collections").isEmpty());
    }
}
