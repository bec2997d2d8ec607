/*
 * Covers the home feed of HomeActivity and its school choice. openHome starts the activity and
 * waits until the feed holds a shop list and a banner with more than one item. items and of read
 * the MultiTypeAdapter's list and filter it by type, in order. The tests check the sections of a
 * saved school's feed and a pull-to-refresh after a product leaves the shelf. They also pick a
 * school through MapActivity and SelectAddressActivity, forwarding each result by hand. The last
 * checks that the nearest school is saved for a student without one. school builds a schools-table
 * row.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.entity.SchoolVo;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.home.HomeFragment;
import com.pelvinia.xyhuser.module.home.MapActivity;
import com.pelvinia.xyhuser.module.home.SelectAddressActivity;
import com.pelvinia.xyhuser.module.home.multitype.ClassmatePiece;
import com.pelvinia.xyhuser.module.home.multitype.HomeBanner;
import com.pelvinia.xyhuser.module.home.multitype.HomeHorizontalList;
import com.pelvinia.xyhuser.module.home.multitype.NewPerson;
import com.pelvinia.xyhuser.module.home.multitype.SecondKill;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import io.paperdb.Paper;
import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class HomeFeedTest {

    static Activity openHome() {
        Activity home = JobHarness.start(HomeActivity.class, new Intent());
        RecyclerView rv = home.findViewById(R.id.rv_home);
        // The cast assumes the banner is always item 0. Waiting for more than one banner item and
        // a shop list means the feed's requests have come back.
        idleUntil(() -> items(rv).stream().anyMatch(i -> i instanceof HomeHorizontalList)
                && ((HomeBanner) items(rv).get(0)).getBannerItems().size() > 1);
        return home;
    }

    static List<?> items(RecyclerView rv) {
        return ((MultiTypeAdapter) rv.getAdapter()).getItems();
    }

    static <T> List<T> of(List<?> items, Class<T> cls) {
        // Keeps the feed's order, so index 0 is the first section of that type.
        return items.stream().filter(cls::isInstance).map(cls::cast).collect(Collectors.toList());
    }

    /** A saved school loads every section of its feed; pull to refresh reloads it from the server. */
    @Test
    public void savedSchoolFeedAndRefresh() throws Exception {
        Screens.saveSchool();
        Activity home = openHome();
        RecyclerView rv = home.findViewById(R.id.rv_home);
        assertEquals("示例大学", text(home, R.id.tv_home_location));
        List<?> items = items(rv);
        assertEquals(2, ((HomeBanner) items.get(0)).getBannerItems().size());
        List<SecondKill> kills = of(items, SecondKill.class);
        assertEquals(2, kills.size()); // both seed sessions (running, coming) have items
        assertEquals("可乐", kills.get(0).getCommodityVos().get(0).getProductName());
        // The first new-person section holds two items.
        assertEquals(2, of(items, NewPerson.class).get(0).size());
        assertEquals("同学特惠", of(items, ClassmatePiece.class).get(0).getTypename());
        // The first shop list carries six shops.
        assertEquals(6, ((HomeHorizontalList) of(items, HomeHorizontalList.class).get(0)).getItems().size());
        assertEquals(3, of(items, CommodityVo.class).size()); // the topic's products
        Screens.layout(home);
        // Layout first, since the nested lists only have child views after a pass.
        assertTrue(IntStream.of(R.id.rv_item_second_kill, R.id.rv_item_new_person, R.id.rv_classmate_piece)
                .allMatch(id -> ((RecyclerView) home.findViewById(id)).getChildCount() > 0)); // the rows show their products
        assertTrue(shows(home, "商家推荐"));
        assertTrue(shows(home, "考试周加油"));

        // the chocolate goes off the shelf: a refresh drops it from the topic and its session
        JsonObject choc = table("products").stream().filter(p -> p.get("id").getAsInt() == 4).findFirst().get();
        choc.addProperty("productStatus", 1);
        SwipeRefreshLayout srl = home.findViewById(R.id.srl_home);
        // SwipeRefreshLayout exposes no getter for its listener, so reflection fetches it and
        // calls onRefresh as a pull would.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
        // Waits until refreshing stopped and exactly one shop list is present, so the assertions
        // read the rebuilt feed rather than a half-filled one.
        idleUntil(() -> !srl.isRefreshing() && of(items(rv), HomeHorizontalList.class).size() == 1);
        items = items(rv);
        assertEquals(1, of(items, SecondKill.class).size());
        // The topic drops from three products to two, and the feed still has a single banner.
        assertEquals(2, of(items, CommodityVo.class).size());
        assertEquals(1, of(items, HomeBanner.class).size());
    }

    /** The location label opens the map's nearby schools; a school found by name becomes the home school. */
    @Test
    public void pickSchoolNearbyAndByName() {
        // The added school uses school's fixed coordinates, which the nearby list must exclude.
        table("schools").add(school("2", "东湖学院")); // far from the device
        Screens.saveSchool();
        Activity home = openHome();
        click(home, R.id.tv_home_location);
        // The for-result intent is peeked before next starts the map, so the map's result can be
        // delivered back to the home screen later.
        Intent toMap = shadowOf(home).peekNextStartedActivityForResult().intent;
        MapActivity map = next(home, MapActivity.class);
        RecyclerView near = map.findViewById(R.id.rv_map_school);
        idleUntil(() -> count(near) > 0);
        // Only one school falls inside the map's nearby range.
        assertEquals(1, count(near)); // only the seed's school lies within 10 km of the device
        Screens.layout(map);
        assertTrue(shows(map, "示例大学"));

        click(map, R.id.fl_map_search);
        Intent toSearch = shadowOf(map).peekNextStartedActivityForResult().intent;
        SelectAddressActivity search = next(map, SelectAddressActivity.class);
        RecyclerView found = search.findViewById(R.id.rv_select_address_search_result);
        Screens.query(search, "东湖");
        idleUntil(() -> count(found) == 1);
        clickText(search, "东湖学院");
        assertTrue(search.isFinishing());
        // Results are forwarded by hand in two steps: from search to map, then from map to home.
        // Each screen finishes once it has its result.
        shadowOf(map).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(map.isFinishing());
        shadowOf(home).receiveResult(toMap, Activity.RESULT_OK, shadowOf(map).getResultIntent());

        RecyclerView rv = home.findViewById(R.id.rv_home);
        assertEquals("东湖学院", text(home, R.id.tv_home_location));
        // The school is stored in Paper asynchronously, so the test polls for it.
        idleUntil(() -> "2".equals(((SchoolVo) Paper.book().read("last_school")).getId()));
        assertEquals("2", HomeFragment.mSchoolVo.getId());
        // Once the new school is chosen, the feed reloads for it, and it has no shop list.
        assertTrue(of(items(rv), HomeHorizontalList.class).isEmpty()); // the new school has no shops

        // Mistake: a name that matches nothing shows an empty list (and the empty view), not the last results
        SelectAddressActivity again = JobHarness.start(SelectAddressActivity.class, new Intent());
        RecyclerView list = again.findViewById(R.id.rv_select_address_search_result);
        Screens.query(again, "东湖");
        idleUntil(() -> count(list) == 1);
        Screens.query(again, "不存在的学校");
        // The second query must clear the previous match rather than keep it.
        idleUntil(() -> count(list) == 0);
        assertEquals(View.VISIBLE, again.findViewById(R.id.empty_error_view).getVisibility());
        assertTrue(shows(again, "不存在的学校")); // kept in the history tags
    }

    /** Rule: with no school saved, the device's nearest school is saved and set on a student account that has none. */
    @Test
    public void nearestSchoolSetOnStudentWithout() {
        // The test expects this users row, userid 4, to receive school "1" after login.
        JsonObject red = table("users").stream().filter(u -> "4".equals(u.get("userid").getAsString())).findFirst().get();
        red.addProperty("school", "");
        JobHarness.login("13600000000", "123456");
        // The static school is cleared so nothing left by an earlier test in the same process
        // counts as a saved school.
        HomeFragment.mSchoolVo = null;
        Activity home = openHome();
        assertEquals("示例大学", text(home, R.id.tv_home_location));
        idleUntil(() -> "1".equals(red.get("school").getAsString()));
        assertEquals("1", ((SchoolVo) Paper.book().read("last_school")).getId());
    }

    /**
     * Every school built here gets the same fixed coordinates; only id and name vary.
     */
    static JsonObject school(String id, String name) {
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("name", name);
        s.addProperty("lat", "30.5200");
        s.addProperty("lng", "114.3600");
        return s;
    }
}
