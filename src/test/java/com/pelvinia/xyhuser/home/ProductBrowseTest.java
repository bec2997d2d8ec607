/*
 * Robolectric tests of the product browsing screens, driven from the home feed or started
 * directly. Each test first saves the home school with Screens.saveSchool, then clicks through
 * screens with JobHarness and Screens helpers. Each wait polls with idleUntil until a list count
 * or text shows up, and results are checked both on screen and in the backend tables read through
 * table(...), such as cart and reminders. Static helpers names, search and comingPage are shared
 * across the tests.
 */
package com.pelvinia.xyhuser.home;

import static com.pelvinia.xyhuser.JobHarness.click;
import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.next;
import static com.pelvinia.xyhuser.JobHarness.text;
import static com.pelvinia.xyhuser.home.Screens.count;
import static com.pelvinia.xyhuser.JobHarness.table;
import static com.pelvinia.xyhuser.JobHarness.clickText;
import static com.pelvinia.xyhuser.JobHarness.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.module.home.CommodityCommentActivity;
import com.pelvinia.xyhuser.module.home.CommodityDetailActivity;
import com.pelvinia.xyhuser.module.home.CommodityListActivity;
import com.pelvinia.xyhuser.module.home.SearchCommodityActivity;
import com.pelvinia.xyhuser.module.home.SecondKillActivity;
import com.pelvinia.xyhuser.module.home.multitype.ClassmatePiece;
import com.pelvinia.xyhuser.module.home.multitype.HomeCategoryImage;
import com.pelvinia.xyhuser.module.home.multitype.NewPerson;
import com.pelvinia.xyhuser.module.home.multitype.SecondKill;
import com.pelvinia.xyhuser.module.login.LoginActivity;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The very tall screen lets a list bind every row at once, so findViewHolderForAdapterPosition and
 * text lookups can reach items far down a list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class ProductBrowseTest {

    /**
     * Casts every adapter item to CommodityVo, so it only suits lists holding nothing but
     * products; any other item type throws ClassCastException.
     */
    static List<String> names(RecyclerView rv) {
        return HomeFeedTest.items(rv).stream().map(i -> ((CommodityVo) i).getProductName()).collect(Collectors.toList());
    }

    /**
     * Opens the search screen from the home search icon and returns the instance that the click
     * started.
     */
    static SearchCommodityActivity search(Activity home) {
        click(home, R.id.iv_home_search);
        return next(home, SearchCommodityActivity.class);
    }

    /** A keyword gives its products; it is kept as a history tag that searches again. */
    @Test
    public void searchKeepsKeywordAsHistoryTag() {
        Screens.saveSchool();
        Activity home = HomeFeedTest.openHome();
        click(home, R.id.iv_home_search);
        // Keeps the ActivityController instead of using next, so this first search screen can be
        // driven through pause, stop and destroy below.
        ActivityController<SearchCommodityActivity> first = Screens.nextController(home, SearchCommodityActivity.class);
        SearchCommodityActivity s = first.get();
        RecyclerView rv = s.findViewById(R.id.rv_search_commodity_result);
        // The two expected names are the only seed products containing this keyword, and the
        // search returns them in this order.
        Screens.query(s, "盖饭");
        idleUntil(() -> count(rv) == 2);
        assertEquals(List.of("鱼香肉丝盖饭", "番茄鸡蛋盖饭"), names(rv));
        // Ends the first search screen before opening a new one, so the history group checked next
        // is read by a fresh instance.
        first.pause().stop().destroy();

        SearchCommodityActivity again = search(home);
        assertEquals(View.VISIBLE, again.findViewById(R.id.group_search_commodity_history).getVisibility());
        // Tapping the saved history tag runs the same search again, which gives the same two
        // results.
        clickText(again, "盖饭");
        RecyclerView rv2 = again.findViewById(R.id.rv_search_commodity_result);
        idleUntil(() -> count(rv2) == 2);
        assertEquals(View.VISIBLE, rv2.getVisibility());
    }

    /** Paging: 10 a page, load-more appends the rest; a keyword without products shows the empty view. */
    @Test
    public void searchPagesAndEmpty() {
        for (int i = 0; i < 11; i++) { // with the seed's 薯片: 12 matches
            // Each copy starts from the first seed product so every other field stays valid; only
            // the id (100 to 110) and the name change, and every name still contains the keyword.
            JsonObject p = table("products").get(0).deepCopy();
            p.addProperty("id", 100 + i);
            p.addProperty("productName", "薯片礼包" + i);
            table("products").add(p);
        }
        Screens.saveSchool();
        SearchCommodityActivity s = search(HomeFeedTest.openHome());
        RecyclerView rv = s.findViewById(R.id.rv_search_commodity_result);
        Screens.query(s, "薯片");
        // The first page stops at 10 of the 12 matches; the pull-up then loads the remaining 2.
        idleUntil(() -> count(rv) == 10);
        JobHarness.pullUp(s.findViewById(R.id.srl_search_commodity));
        idleUntil(() -> count(rv) == 12);
        // Twelve distinct names show the second page was appended without repeating any row of the
        // first.
        assertEquals(12, names(rv).stream().distinct().count());

        Screens.query(s, "火锅");
        // Waits for both the empty list and the visible empty view, since a zero count alone could
        // be seen before the empty view is switched on.
        idleUntil(() -> count(rv) == 0 && s.findViewById(R.id.empty_error_view).getVisibility() == View.VISIBLE);
    }

    /** A topic tile opens its paged product list; an add button puts the product in the cart on the server. */
    @Test
    public void topicListAddsToCart() {
        // Logged in, so the add button's request carries a user and produces a cart row.
        JobHarness.login();
        Screens.saveSchool();
        Activity home = HomeFeedTest.openHome();
        RecyclerView rv = home.findViewById(R.id.rv_home);
        Screens.clickRow(home, rv, HomeCategoryImage.class);
        CommodityListActivity list = next(home, CommodityListActivity.class);
        RecyclerView items = list.findViewById(R.id.rv_commodity_list);
        // The topic's list holds three products, and the first row is the one whose add button is
        // tapped below.
        idleUntil(() -> count(items) == 3);
        assertEquals(List.of("薯片", "可乐", "巧克力"), names(items));
        // Lays out the screen so row 0 has a bound view holder; before layout
        // findViewHolderForAdapterPosition can return null.
        Screens.layout(list);
        View add = items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_home_products_add);
        add.performClick();
        idleUntil(() -> table("cart").size() == 1);
        JsonObject line = table("cart").get(0);
        // The cart row links the product and the logged-in user; both are "1" in the seed data.
        assertEquals("1", line.get("productId").getAsString());
        assertEquals("1", line.get("userid").getAsString());
    }

    /** Rule: each tile asks for its own kind of list: new-user prices, a discount group's items. */
    @Test
    public void listKindByTile() {
        Screens.saveSchool();
        Activity home = HomeFeedTest.openHome();
        RecyclerView rv = home.findViewById(R.id.rv_home);
        // The new-user tile and the discount-group tile open the same activity class, yet each one
        // shows a different product list.
        Screens.clickRow(home, rv, NewPerson.class);
        CommodityListActivity newer = next(home, CommodityListActivity.class);
        RecyclerView n = newer.findViewById(R.id.rv_commodity_list);
        idleUntil(() -> count(n) > 0);
        assertEquals(List.of("矿泉水", "番茄鸡蛋盖饭"), names(n));
        // The home screen is still open, so the second tile is clicked on it and the newly started
        // list screen is taken from it.
        Screens.clickRow(home, rv, ClassmatePiece.class);
        CommodityListActivity piece = next(home, CommodityListActivity.class);
        RecyclerView p = piece.findViewById(R.id.rv_commodity_list);
        idleUntil(() -> count(p) > 0);
        assertEquals(List.of("苹果", "香蕉"), names(p));
    }

    /** Sessions with their items; the remind toggle on a coming item is kept on the server and shown next time. */
    @Test
    public void flashSaleRemindToggle() {
        JobHarness.login();
        Screens.saveSchool();
        Activity home = HomeFeedTest.openHome();
        // Only logged-in users can store a reminder, which is why this test logs in first.
        Screens.clickRow(home, home.findViewById(R.id.rv_home), SecondKill.class);
        SecondKillActivity kill = next(home, SecondKillActivity.class);
        idleUntil(() -> shows(kill, "可乐"));
        // showsPart matches part of a label, so these pass whatever else the session labels hold,
        // such as their times.
        assertTrue(Screens.showsPart(kill, "抢购中"));
        assertTrue(Screens.showsPart(kill, "即将开始"));
        comingPage(kill);
        clickText(kill, "提醒我");
        idleUntil(() -> shows(kill, "取消提醒"));
        // One reminder row whose productId 4 is the coming item tapped above.
        assertEquals(1, table("reminders").size());
        assertEquals("4", table("reminders").get(0).get("productId").getAsString());

        // The second screen is started directly; it can only show "取消提醒" if it read the reminder
        // back from the server.
        SecondKillActivity again = JobHarness.start(SecondKillActivity.class, new Intent());
        comingPage(again);
        assertTrue(shows(again, "取消提醒"));
        clickText(again, "取消提醒");
        idleUntil(() -> shows(again, "提醒我"));
        // Cancelling removes the row, so the table is empty again.
        assertTrue(table("reminders").isEmpty());
    }

    /** Taps the second session's tab (the coming one) and waits for its items. */
    static void comingPage(SecondKillActivity kill) {
        ViewPager vp = kill.findViewById(R.id.vp_second_kill);
        // Waits until both sessions are loaded; before that, getTabAt(1) has no tab to select.
        idleUntil(() -> vp.getAdapter().getCount() == 2);
        ((TabLayout) kill.findViewById(R.id.tab_second_kill_time_line)).getTabAt(1).select();
        // Lays out inside the polling lambda so the newly selected page binds its rows before each
        // check for the coming item.
        idleUntil(() -> { Screens.layout(kill); return shows(kill, "巧克力"); });
    }

    /** Rule: a guest's remind tap sends them to log in and nothing is kept. */
    @Test
    public void remindNeedsLogin() {
        Screens.saveSchool();
        // The home screen is opened only to set up the app; the flash-sale screen is then started
        // directly with no login done.
        HomeFeedTest.openHome();
        SecondKillActivity kill = JobHarness.start(SecondKillActivity.class, new Intent());
        comingPage(kill);
        clickText(kill, "提醒我");
        // Expects the login screen to be the next activity started; the empty reminders table
        // shows no request was stored.
        next(kill, LoginActivity.class);
        assertTrue(table("reminders").isEmpty());
    }

    /** From a search result: images, price, first comment and the comments screen, same-shop items, share. */
    @Test
    public void commodityDetailCommentsAndShare() {
        Screens.saveSchool();
        SearchCommodityActivity s = search(HomeFeedTest.openHome());
        RecyclerView rv = s.findViewById(R.id.rv_search_commodity_result);
        Screens.query(s, "鱼香");
        idleUntil(() -> count(rv) == 1);
        // The only search result is the 鱼香 product, which is the product whose detail screen is
        // checked below.
        Screens.clickRow(s, rv, CommodityVo.class);
        CommodityDetailActivity d = next(s, CommodityDetailActivity.class);
        RecyclerView others = d.findViewById(R.id.rv_commodity_other_commodity);
        RecyclerView comments = d.findViewById(R.id.rv_commodity_comment);
        // Waits until both the same-shop list and the first-comment list are filled before any
        // asserts run.
        idleUntil(() -> count(others) == 1 && count(comments) == 1);
        Screens.layout(d);
        assertEquals("鱼香肉丝盖饭", text(d, R.id.tv_commodity_name));
        // The predicate accepts any view, so this is the first ViewPager found inside the banner;
        // its two pages are the product's images.
        ViewPager images = JobHarness.find(d.findViewById(R.id.banner_commodity_images), ViewPager.class, v -> true);
        assertEquals(2, images.getAdapter().getCount());
        // The price text is passed as the failure message, so a wrong value shows what was
        // displayed.
        assertTrue(text(d, R.id.tv_commodity_hand_price), text(d, R.id.tv_commodity_hand_price).contains("13.50")); // 自营精选: 0.9 of 15.00
        assertTrue(shows(d, "分量足，味道好"));
        assertTrue(shows(d, "番茄鸡蛋盖饭"));
        // A product outside any flash sale shows no countdown block.
        assertEquals(View.GONE, d.findViewById(R.id.cl_commodity_detail_countdown).getVisibility());

        click(d, R.id.tv_commodity_more_comment);
        CommodityCommentActivity all = next(d, CommodityCommentActivity.class);
        RecyclerView list = all.findViewById(R.id.rv_commodity_comment);
        idleUntil(() -> count(list) == 1);
        Screens.layout(all);
        // Accepts the reply either as a whole label or inside a longer one.
        assertTrue(shows(all, "谢谢支持") || Screens.showsPart(all, "谢谢支持"));

        // The share button is clicked on the detail screen, which is still alive after the
        // comments screen was opened.
        click(d, R.id.btn_commodity_share);
        // Reads the static sLastShared map by reflection to see the title and link that the share
        // call received.
        HashMap<String, Object> shared = ReflectionHelpers.getStaticField(OnekeyShare.class, "sLastShared");
        assertEquals("鱼香肉丝盖饭", shared.get("title"));
        // The link carries the product's id, 5.
        assertTrue(String.valueOf(shared.get("url")).contains("product=5"));
    }

    /** Rule: a running flash-sale item counts down to its end with the stock left; a coming one to its start, with remind. */
    @Test
    public void detailCountdownBySession() {
        JobHarness.login();
        // The id is passed as a long; item 3 is in the running session and item 4 in the coming
        // one.
        Intent running = new Intent().putExtra("id", 3L);
        CommodityDetailActivity d = JobHarness.start(CommodityDetailActivity.class, running);
        idleUntil(() -> "可乐".equals(text(d, R.id.tv_commodity_name)));
        assertEquals("距结束", text(d, R.id.tv_countdown_name));
        assertEquals("仅剩20件", text(d, R.id.tv_commodity_inventory));
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_commodity_add_cart).getVisibility());
        // A flash-sale item hides the comment group.
        assertEquals(View.GONE, d.findViewById(R.id.group_commodity_detail_comment).getVisibility());

        CommodityDetailActivity c = JobHarness.start(CommodityDetailActivity.class, new Intent().putExtra("id", 4L));
        idleUntil(() -> "巧克力".equals(text(c, R.id.tv_commodity_name)));
        assertEquals("距开始", text(c, R.id.tv_countdown_name));
        // An item that has not started yet cannot be added to the cart; only the remind box is
        // offered.
        assertEquals(View.GONE, c.findViewById(R.id.btn_commodity_add_cart).getVisibility());
        click(c, R.id.ctv_commodity_detail_remind);
        idleUntil(() -> "取消提醒".equals(text(c, R.id.ctv_commodity_detail_remind)));
        // The reminder made from the detail screen records the value 2 under spclId, alongside its
        // product.
        assertEquals("2", table("reminders").get(0).get("spclId").getAsString());
    }
}
