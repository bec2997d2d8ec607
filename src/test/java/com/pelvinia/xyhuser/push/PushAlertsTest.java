/*
 * Robolectric tests that broadcast JPush intents to the app and check what follows. They cover
 * hall refreshes, chime and speech for delivery alerts, the pay result or recharge prompt for
 * pay-code pushes, and the screen each tapped notification opens. push builds and sends the
 * broadcast. started drains the activities launched from the application context and keeps the
 * final intent in last. sounds and spoken read the sound pool and the synthesizer's last text by
 * reflection.
 */
package com.pelvinia.xyhuser.push;

import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.login;
import static com.pelvinia.xyhuser.JobHarness.settle;
import static com.pelvinia.xyhuser.JobHarness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.support.v7.widget.RecyclerView;

import com.iflytek.cloud.SpeechSynthesizer;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.WebViewActivity;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.deliver.DeliverActivity;
import com.pelvinia.xyhuser.module.home.CommodityDetailActivity;
import com.pelvinia.xyhuser.module.home.myorder.OrderDetailActivity;
import com.pelvinia.xyhuser.module.mine.MineChargeActivity;
import com.pelvinia.xyhuser.module.mine.MineShareRecommendPersonDetailsActivity;
import com.pelvinia.xyhuser.module.scan.QRPayResultActivity;
import com.pelvinia.xyhuser.util.SoundPoolUtils;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** Pushes as the JPush service broadcasts them to the app's JPushReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushAlertsTest {
    /**
     * A received notification and a tapped one come in under these two actions.
     */
    private static final String RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    private static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What the push service sends: the action, the app's package as category, the EXTRA JSON. */
    static void push(String action, String extraJson) {
        // Category and package are set to the app's own package; the notification id 7 and the
        // alert text are fixed, and only the EXTRA JSON varies between calls.
        Intent i = new Intent(action).addCategory(app().getPackageName()).setPackage(app().getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7)
                .putExtra("cn.jpush.android.ALERT", "新消息")
                .putExtra("cn.jpush.android.EXTRA", extraJson);
        // settle(50) lets main-looper work started by the receiver run before the test checks.
        app().sendBroadcast(i);
        settle(50);
    }

    /** Activities the receiver started from the application context, oldest first. */
    private static List<String> started() {
        List<String> out = new ArrayList<>();
        Intent i;
        // Loops until the queue of started activities is empty, so each call also clears starts
        // left over from earlier steps.
        while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
            out.add(i.getComponent().getClassName());
            last = i;
        }
        return out;
    }

    private static Intent last;

    private static ShadowSoundPool sounds() {
        // SoundPoolUtils keeps one static pool, and its shadow records which resources were
        // played.
        SoundPool pool = ReflectionHelpers.getStaticField(SoundPoolUtils.class, "soundPool");
        return shadowOf(pool);
    }

    private static String spoken() {
        // Reads the synthesizer singleton's last text through reflection.
        SpeechSynthesizer tts = ReflectionHelpers.getStaticField(SpeechSynthesizer.class, "sSynthesizer");
        return ReflectionHelpers.getField(tts, "mLastText");
    }

    /** The hall refreshes, the chime plays and the text is spoken a second later. */
    @Test
    public void secondGrabAlertRefreshesHallChimesAndSpeaks() {
        // Signs in as seed user 13900000001 with voice alerts on, then opens the delivery hall and
        // waits for its one order.
        login("13900000001", "123456");
        Paper.book().write("enable_audio_notification", true);
        start(HomeActivity.class, new Intent().putExtra("jump", 0));
        DeliverActivity hall = start(DeliverActivity.class, new Intent());
        RecyclerView rob = hall.findViewById(R.id.rv_rob_order);
        idleUntil(() -> rob.getAdapter().getItemCount() == 1);
        // The item object is kept so the refresh can be seen as a new object at the same position,
        // not just as the same count.
        Object before = ((MultiTypeAdapter) rob.getAdapter()).getItems().get(0);
        sounds().clearPlayed();

        push(RECEIVED, "{\"type\":\"41\",\"music\":\"您有新的配送单，请及时抢单\"}");
        idleUntil(() -> rob.getAdapter().getItemCount() == 1
                && ((MultiTypeAdapter) rob.getAdapter()).getItems().get(0) != before);
        // If the chime has not played yet, the resource is reported as loaded; after that it must
        // count as played either way.
        if (!sounds().wasResourcePlayed(R.raw.dingdong)) {
            sounds().notifyResourceLoaded(R.raw.dingdong, true); // the first chime plays once loaded
        }
        assertTrue(sounds().wasResourcePlayed(R.raw.dingdong));
        // Speech is not immediate: just after the push the text has not been spoken, and the test
        // then waits for it.
        assertNotEquals("您有新的配送单，请及时抢单", spoken());
        idleUntil(() -> "您有新的配送单，请及时抢单".equals(spoken()));
    }

    /** Voice alerts off: no chime, no speech. Never set: on, as the settings switch shows it. */
    @Test
    public void voiceFollowsTheSettingsFlag() {
        login("13900000001", "123456");
        start(HomeActivity.class, new Intent().putExtra("jump", 0));
        // With the flag false, neither the type 41 nor the type 4 push chimes or speaks, even
        // after 1.5 seconds.
        Paper.book().write("enable_audio_notification", false);
        sounds().clearPlayed();
        push(RECEIVED, "{\"type\":\"41\",\"music\":\"静音一\"}");
        push(RECEIVED, "{\"type\":\"4\",\"music\":\"静音二\"}");
        settle(1500);
        assertFalse(sounds().wasResourcePlayed(R.raw.dingdong));
        assertNotEquals("静音一", spoken());
        assertNotEquals("静音二", spoken());

        // With the key deleted it is unset, which counts as on, and the type 4 push is spoken
        // within the push's own settle.
        Paper.book().delete("enable_audio_notification");
        push(RECEIVED, "{\"type\":\"4\",\"music\":\"新抢单\"}");
        assertEquals("新抢单", spoken());
    }

    /** Pay-code paid opens the result; pay failed offers recharge from the screen in front. */
    @Test
    public void payCodeResults() {
        login();
        HomeActivity home = start(HomeActivity.class, new Intent().putExtra("jump", 0));
        // Drains activities launched while home started, so started().get(0) is the one the push
        // caused.
        started();
        String data = "{\"incomeUserName\":\"示例商家\",\"moneyShopOldTrade\":20.00,\"extends4\":\"1.00\",\"extends5\":\"2.00\"}";
        // The data field is itself a JSON string, quoted into the outer EXTRA.
        push(RECEIVED, "{\"type\":\"3\",\"data\":" + org.json.JSONObject.quote(data) + "}");
        assertEquals(QRPayResultActivity.class.getName(), started().get(0));
        assertEquals("1", last.getStringExtra("from"));
        // The result screen is started with the pushed intent and shows ¥ 18.00, not the 20.00
        // trade amount.
        QRPayResultActivity result = start(QRPayResultActivity.class, last);
        assertEquals("¥ 18.00", com.pelvinia.xyhuser.JobHarness.text(result, R.id.tv_qrpay_result_paymoney));

        // Type 33 shows an alert with the failure text; its negative button starts
        // MineChargeActivity from the result screen, the one in front.
        push(RECEIVED, "{\"type\":\"33\",\"data\":\"余额不足，付款失败\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("余额不足，付款失败", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(50);
        assertEquals(MineChargeActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    /** A tapped notification opens the hall, the message, the order, the referral or the product. */
    @Test
    public void openedNotificationsJump() {
        login();
        start(HomeActivity.class, new Intent().putExtra("jump", 0));
        // Drains the starts made while home opened.
        started();
        push(OPENED, "{\"type\":\"4\"}");
        assertEquals(DeliverActivity.class.getName(), started().get(0));

        // Type 10's start may come later than the push's settle, so starts are collected until one
        // appears; its content extra carries the message text.
        push(OPENED, "{\"type\":\"10\",\"data\":\"{\\\"messageid\\\":1}\"}");
        List<String> after = new ArrayList<>();
        idleUntil(() -> after.addAll(started()) && !after.isEmpty());
        assertEquals(WebViewActivity.class.getName(), after.get(0));
        assertTrue(last.getStringExtra("content").contains("新人首单享新人价"));

        // Type 7 opens the order detail with the pushed code as orderCode.
        push(OPENED, "{\"type\":\"7\",\"data\":\"{\\\"ordercode\\\":\\\"DD2026\\\"}\"}");
        assertEquals(OrderDetailActivity.class.getName(), started().get(0));
        assertEquals("DD2026", last.getStringExtra("orderCode"));

        // Type 6 opens the referral detail, which takes the user id through a static field.
        push(OPENED, "{\"type\":\"6\",\"data\":\"{\\\"userid\\\":\\\"4\\\"}\"}");
        assertEquals(MineShareRecommendPersonDetailsActivity.class.getName(), started().get(0));
        assertEquals("4", MineShareRecommendPersonDetailsActivity.userId);

        // Type 8 opens the product, with the string productId passed on as a long id extra.
        push(OPENED, "{\"type\":\"8\",\"data\":\"{\\\"productId\\\":\\\"4\\\"}\"}");
        assertEquals(CommodityDetailActivity.class.getName(), started().get(0));
        assertEquals(4L, last.getLongExtra("id", 0));
    }
}
