/*
 * Tests of the payment-code flow: the wallet tab opens the code screen, the test hands the shown
 * code to the fake backend as a shop's till, and the extras the backend returns are broadcast so
 * the app reacts as to a push. The first test checks that a replaced code is refused and that a
 * collection opens the result screen and refreshes balance and points. The second checks that the
 * backend's too-little-balance answer brings up a recharge dialog and leaves the balance at
 * 500.00. Each test destroys the code screen itself.
 */
package com.pelvinia.xyhuser.wallet;

import static com.pelvinia.xyhuser.JobHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.mine.MineChargeActivity;
import com.pelvinia.xyhuser.module.scan.QRCodeActivity;
import com.pelvinia.xyhuser.module.scan.QRPayResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Show my payment code; a shop's till takes it and the push (type 3 / 33) tells the app. */
@RunWith(RobolectricTestRunner.class)
public class PayCodeTest {

    /** Taps 付款码 on the wallet tab (seed user, 500.00); the caller destroys the screen (it refreshes its code on a timer thread). */
    private static ActivityController<QRCodeActivity> openCode(HomeActivity home) {
        click(home, R.id.iv_scan_payment_code);
        // getNextStartedActivity consumes the intent, so later checks on home see only screens
        // started after this one.
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), i.getComponent().getClassName());
        // setup runs create, start and resume, so the screen begins loading its code and balance.
        ActivityController<QRCodeActivity> c = Robolectric.buildActivity(QRCodeActivity.class, i).setup();
        ImageView img = c.get().findViewById(R.id.iv_qrcode_qr_code);
        // Waits for both the QR bitmap and the balance; either may arrive first.
        idleUntil(() -> img.getDrawable() instanceof BitmapDrawable && text(c.get(), R.id.tv_qrcode_balance).equals("账户余额  ¥ 500.00"));
        return c;
    }

    /** Delivers push extras to the app's JPushReceiver as the JPush service would. */
    private static void push(String extras) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's receivers; the action and extra key are
        // the ones the app's receiver reads.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extras));
        // Gives the receiver and the work it posts time to run before the test checks for screens
        // or dialogs.
        settle(100);
    }

    @Test
    public void shopTakesMyCodeAndThePushShowsTheResult() {
        login();
        HomeActivity home = Screens.walletTab();
        ActivityController<QRCodeActivity> c = openCode(home);
        QRCodeActivity qr = c.get();
        // Keeps the first code so the test can see it change and then try to collect it.
        String first = qrText(qr.findViewById(R.id.iv_qrcode_qr_code));
        // Choosing to use points makes a new code; the old one is dead.
        click(qr, R.id.tv_qrcode_use_rebate);
        idleUntil(() -> !first.equals(qrText(qr.findViewById(R.id.iv_qrcode_qr_code))));
        String code = qrText(qr.findViewById(R.id.iv_qrcode_qr_code));
        // fail throws an AssertionError, which is not a RuntimeException, so the catch cannot
        // swallow a wrongly accepted code.
        try {
            backend().collectPayCode(first, "1", "50");
            fail("a replaced code was taken");
        } catch (RuntimeException expected) {
            assertEquals("付款码已失效", expected.getMessage());
        }

        // Collecting the live code succeeds and returns the extras the push will carry.
        String extras = backend().collectPayCode(code, "1", "50");
        push(extras);
        // Read from the application, not from home, because the push receiver starts the result
        // screen.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QRPayResultActivity.class.getName(), started.getComponent().getClassName());
        QRPayResultActivity res = start(QRPayResultActivity.class, started);
        // The asserted figures fit together: 47.50 paid plus 2.50 of points is 50.00, and the shop
        // adds 1.00 back.
        assertEquals("¥ 47.50", text(res, R.id.tv_qrpay_result_paymoney));
        assertEquals("返利抵扣   - ¥2.50", text(res, R.id.tv_qrpay_result_fanli_money));
        assertEquals("商家优惠   + ¥1.00", text(res, R.id.tv_qrpay_result_dikoumoney));
        assertEquals("校园超市", text(res, R.id.tv_qrpay_result_username));
        // The push also refreshes the open wallet tab: 500 - 47.50; points 20 - 2.50 + 1.00.
        idleUntil(() -> text(home, R.id.tv_scan_account_balance_money).equals("¥ 452.50"));
        // Read without waiting, since the balance wait above already covered the refresh.
        assertEquals("¥ 18.50", text(home, R.id.tv_scan_account_rebate_money));
        c.pause().stop().destroy();
    }

    /** Too little balance: the push (type 33) offers a recharge and nothing is taken. */
    @Test
    public void tooLittleBalanceOffersRecharge() {
        login();
        HomeActivity home = Screens.walletTab();
        ActivityController<QRCodeActivity> c = openCode(home);
        // The backend answers this collection with the extras that make the app offer a recharge.
        String extras = backend().collectPayCode(qrText(c.get().findViewById(R.id.iv_qrcode_qr_code)), "2", "800");
        push(extras);
        // getLatestDialog returns the most recently shown dialog, which is the one the push
        // raised.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("余额不足，请先充值", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(0);
        // Checked on the code screen, because the dialog's button starts the recharge screen from
        // there.
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(MineChargeActivity.class.getName(), next.getComponent().getClassName());
        // A fresh wallet tab reloads from the server, which still holds 500.00.
        assertEquals("¥ 500.00", text(Screens.walletTab(), R.id.tv_scan_account_balance_money));
        c.pause().stop().destroy();
    }
}
