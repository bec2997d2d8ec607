/*
 * Covers the campus guide screens reached from the home feed. openFirstQuestion saves a school,
 * opens the feed, taps 灯塔, waits for two questions and taps the first one. The 灯塔 test checks the
 * extras and page of the HTML question and where the lighthouse map centres. The recreation test
 * checks that a very long question still reaches the page after it is recreated. The places test
 * walks the 药店 list, the 其他商家 keyword menu and word search, including a word with no results.
 * lists lays the screen out before searching its text.
 */
package com.pelvinia.xyhuser.home;

import static com.pelvinia.xyhuser.JobHarness.click;
import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.next;
import static com.pelvinia.xyhuser.JobHarness.text;
import static com.pelvinia.xyhuser.JobHarness.clickText;
import static com.pelvinia.xyhuser.JobHarness.shows;
import static com.pelvinia.xyhuser.home.Screens.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.baidu.location.HostPosition;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.WebViewActivity;
import com.pelvinia.xyhuser.module.home.LighthouseActivity;
import com.pelvinia.xyhuser.module.home.LighthouseMapActivity;
import com.pelvinia.xyhuser.module.home.multitype.LighthouseTitle;
import com.pelvinia.xyhuser.module.poi.FilterPoiActivity;
import com.pelvinia.xyhuser.module.poi.KeywordPoiActivity;
import com.pelvinia.xyhuser.module.poi.SearchPoiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class CampusGuideTest {

    /** Whether the screen's list, laid out, shows the place name. */
    static boolean lists(Activity a, String name) {
        // Runs a layout pass first so rows bound since the last pass exist as views when shows
        // searches them.
        Screens.layout(a);
        return shows(a, name);
    }

    /** Opens 灯塔 from the home feed, waits for the school's two questions and taps the first. */
    static LighthouseActivity openFirstQuestion() {
        Screens.saveSchool();
        Activity home = HomeFeedTest.openHome();
        clickText(home, "灯塔");
        LighthouseActivity lh = next(home, LighthouseActivity.class);
        RecyclerView rv = lh.findViewById(R.id.rv_lighthouse);
        // Exactly two rows are expected for the saved school before a row is tapped.
        idleUntil(() -> count(rv) == 2);
        Screens.clickRow(lh, rv, LighthouseTitle.class);
        return lh;
    }

    /** The 灯塔 tile lists the school's questions; one opens as HTML; the map centres on the device. */
    @Test
    public void lighthouseQuestionsAndMap() {
        LighthouseActivity lh = openFirstQuestion();
        // Peeks at the intent before next starts it, so the title and content extras can be
        // asserted.
        Intent web = org.robolectric.Shadows.shadowOf(lh).peekNextStartedActivity();
        WebViewActivity page = next(lh, WebViewActivity.class);
        assertEquals("如何下单？", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("content").contains("加入购物车"));
        assertTrue(shows(page, "如何下单？"));

        lh.findViewById(R.id.tv_right_control).performClick();
        LighthouseMapActivity map = next(lh, LighthouseMapActivity.class);
        BaiduMap bm = ((MapView) map.findViewById(R.id.map_lighthouse_map)).getMap();
        // The map's target and zoom are private, so reflection reads them. The poll waits until a
        // target has been set.
        idleUntil(() -> ReflectionHelpers.getField(bm, "mTarget") != null);
        LatLng target = ReflectionHelpers.getField(bm, "mTarget");
        float zoom = ReflectionHelpers.getField(bm, "mZoom");
        assertEquals(HostPosition.DEFAULT_LATITUDE, target.latitude, 1e-6);
        assertEquals(HostPosition.DEFAULT_LONGITUDE, target.longitude, 1e-6);
        // The map centres on the default host position at zoom 14.5.
        assertEquals(14.5f, zoom, 0.01f);
    }

    /** A question too long for the Intent still shows on its page after the page is recreated. */
    @Test
    public void longQuestionStillShowsWhenItsPageIsRecreated() {
        // Turns 600 NUL characters into 600 copies of the paragraph, 7200 characters in all, big
        // enough that the content must not travel in the Intent.
        String content = new String(new char[600]).replace("\0", "<p>加入购物车</p>");
        // Edits the first question row in the backend's table before the screen loads it.
        JobHarness.table("questions").get(0).addProperty("content", content);
        LighthouseActivity lh = openFirstQuestion();
        // Builds the page from the intent the question row started and takes it through setup, so
        // recreate has a fully created activity to rebuild.
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class,
                org.robolectric.Shadows.shadowOf(lh).getNextStartedActivity()).setup();
        page.recreate();
        WebView web = page.get().findViewById(R.id.web_view);
        // The page must reload the whole content after recreation, compared as the data last given
        // to loadDataWithBaseURL.
        assertTrue(content.equals(org.robolectric.Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data));
    }

    /** The 药店 tile lists nearby pharmacies with their distance; 其他商家 takes its keyword menu from the server; search by word. */
    @Test
    public void nearbyPlacesByKeyword() {
        Screens.saveSchool();
        Activity home = HomeFeedTest.openHome();
        clickText(home, "药店");
        KeywordPoiActivity drug = next(home, KeywordPoiActivity.class);
        // The pharmacy list fills from a search near the saved school; every row carries a "距离 "
        // label.
        idleUntil(() -> lists(drug, "益康大药房(校园店)"));
        assertTrue(Screens.showsPart(drug, "距离 "));

        // The 其他商家 tile is tapped on the home screen again, not on the pharmacy screen.
        clickText(home, "其他商家");
        FilterPoiActivity other = next(home, FilterPoiActivity.class);
        // The keyword label starts as 超市, taken from the server's menu, and the list shows that
        // keyword's places.
        idleUntil(() -> "超市".equals(text(other, R.id.tv_filter_poi_keyword)) && lists(other, "学苑超市(东区店)"));
        click(other, R.id.tv_filter_poi_keyword);
        clickText(other, "打印");
        idleUntil(() -> lists(other, "青禾快印打印店"));
        assertEquals("打印", text(other, R.id.tv_filter_poi_keyword));
        // Choosing 打印 replaces the list, so the earlier supermarket row must be gone.
        assertFalse(shows(other, "学苑超市(东区店)"));

        click(other, R.id.ll_poi_jump_search);
        SearchPoiActivity search = next(other, SearchPoiActivity.class);
        Screens.query(search, "KTV");
        idleUntil(() -> lists(search, "星光KTV"));

        // a word no place has: the "附近无" hint
        Screens.query(search, "滑雪场");
        // A word with no places produces the "附近无" toast followed by the word.
        idleUntil(() -> "附近无 滑雪场".equals(JobHarness.toast()));
    }
}
