/*
 * Tests of paying a merchant by scanning its code. A helper grants camera permission, taps a scan
 * button, checks that the zxing CaptureActivity was started, and returns a success or failure
 * result as that screen would. One test pays 100 with points from the 惠支付 list and checks both the
 * payer's and the merchant's wallets. The others cover refused scans and payments, the amount
 * field's shape rules, and a shop whose scan discount is 0.
 */
package com.pelvinia.xyhuser.wallet;

import static com.pelvinia.xyhuser.JobHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.home.StoreActivity2;
import com.pelvinia.xyhuser.module.mine.MineChargeActivity;
import com.pelvinia.xyhuser.module.scan.PaymentActivity;
import com.pelvinia.xyhuser.module.scan.QRPayResultActivity;
import com.pelvinia.xyhuser.module.shopping.BalacnePayActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scan a merchant's pay-collect code and pay from the balance, optionally with points. */
@RunWith(RobolectricTestRunner.class)
public class ScanPayTest {

    /** Taps the scan button of from (id scan) and answers the camera stand-in with text (null: no code found). */
    private static void scan(Activity from, int scan, String text) {
        // Granted before the tap so the scan button goes straight to the capture screen, which is
        // asserted next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(from, scan);
        // Consumed here, so later peeks on from see only screens started after the scan.
        Intent camera = shadowOf(from).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
        // A null text becomes RESULT_FAILED with no string; any other text becomes RESULT_SUCCESS
        // carrying it.
        Intent result = text == null ? new Intent().putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED)
                : new Intent().putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS).putExtra(CodeUtils.RESULT_STRING, text);
        // Delivers the result to from as the reply to the capture intent.
        shadowOf(from).receiveResult(camera, Activity.RESULT_OK, result);
    }

    @Test
    public void scanAShopsCodeAndPayWithPoints() {
        login();
        StoreActivity2 store = next(Screens.homeTile("惠支付"), StoreActivity2.class);
        idleUntil(() -> Screens.rows(store.findViewById(R.id.rv_store)).size() == 2);
        assertEquals("校园超市 线下扫码 九八折 优惠", Screens.rows(store.findViewById(R.id.rv_store)).get(0));
        scan(store, R.id.btn_scan, "SHOP-QR-1");
        // The app looks the scanned code up before opening the payment screen, so the test waits
        // for the start.
        idleUntil(() -> shadowOf(store).peekNextStartedActivity() != null);
        PaymentActivity pay = next(store, PaymentActivity.class);
        assertEquals("校园超市", text(pay, R.id.tv_qrpay_result_username));
        settle(300);
        type(pay, R.id.et_payment_money, "100");
        assertEquals("支付 ¥100.00", text(pay, R.id.btn_payment_pay));
        click(pay, R.id.tv_payment_use_rebate);
        // Points deduct at most 5% (CONFIG_MONEY_SCORE_RATE); the shop gives 2% back (qrInRate).
        assertEquals("返利抵扣 - ¥5.00", text(pay, R.id.tv_payment_save));
        assertEquals("商家优惠（支付后返现）+ ¥2.00", text(pay, R.id.tv_payment_youhui));
        assertEquals("支付 ¥95.00", text(pay, R.id.btn_payment_pay));
        click(pay, R.id.btn_payment_pay);
        BalacnePayActivity bp = next(pay, BalacnePayActivity.class);
        assertEquals("¥ 95.00", text(bp, R.id.tv_bp_showmoney));
        // Typing the sixth digit of the pay password submits the payment; no further tap is
        // needed.
        type(bp, R.id.et_mine_balance_pay_editText_hide, "123456");
        idleUntil(() -> shadowOf(bp).peekNextStartedActivity() != null);
        QRPayResultActivity res = next(bp, QRPayResultActivity.class);
        assertEquals("¥ 95.00", text(res, R.id.tv_qrpay_result_paymoney));
        assertEquals("返利抵扣   - ¥5.00", text(res, R.id.tv_qrpay_result_fanli_money));
        assertEquals("商家优惠   + ¥2.00", text(res, R.id.tv_qrpay_result_dikoumoney));

        // Payer: 500 - 95 balance, 20 - 5 + 2 points.
        HomeActivity mine = Screens.walletTab();
        assertEquals("¥ 405.00", text(mine, R.id.tv_scan_account_balance_money));
        assertEquals("¥ 17.00", text(mine, R.id.tv_scan_account_rebate_money));
        assertEquals(Arrays.asList("扫码付款 校园超市 -95.00", "余额充值 +500.00"),
                Screens.checkGrouped(Screens.rows(Screens.page(mine, 0)), true, true, "元"));
        // Merchant (owner of 校园超市): the 95.00 paid in cash arrives.
        login("13700000000", "123456");
        HomeActivity merchant = Screens.walletTab();
        // The merchant's balance and history hold only this one payment.
        assertEquals("¥ 95.00", text(merchant, R.id.tv_scan_account_balance_money));
        assertEquals(Collections.singletonList("扫码收款 +95.00"),
                Screens.checkGrouped(Screens.rows(Screens.page(merchant, 0)), true, true, "元"));
    }

    /** From tab 2's scan button: no code, a code that is no shop's, no amount, a wrong pay password, too little balance. */
    @Test
    public void badScansAndPaymentsChargeNothing() {
        login();
        HomeActivity home = Screens.walletTab();
        scan(home, R.id.iv_scan_scan_it, null);
        // A failed scan gives its toast at once, while an unknown code needs the server's answer,
        // hence the wait below.
        assertEquals("没有找到二维码", toast());
        scan(home, R.id.iv_scan_scan_it, "NOT-A-SHOP");
        idleUntil(() -> "无效的收款码".equals(toast()));
        assertNull(shadowOf(home).peekNextStartedActivity());

        scan(home, R.id.iv_scan_scan_it, "SHOP-QR-2");
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        PaymentActivity pay = next(home, PaymentActivity.class);
        settle(300);
        // Tapped with the amount still empty.
        click(pay, R.id.btn_payment_pay);
        assertEquals("请输入付款金额", toast());
        assertNull(shadowOf(pay).peekNextStartedActivity());

        type(pay, R.id.et_payment_money, "30");
        click(pay, R.id.btn_payment_pay);
        BalacnePayActivity bp = next(pay, BalacnePayActivity.class);
        // 111111 is not the pay password 123456 used in the other payments.
        type(bp, R.id.et_mine_balance_pay_editText_hide, "111111");
        assertEquals("支付密码错误", toast());
        settle(300);
        assertNull(shadowOf(bp).peekNextStartedActivity());

        // The payment screen is still there behind the password screen, so the amount is typed
        // again on it; 600 is more than the 500.00 balance.
        type(pay, R.id.et_payment_money, "600");
        click(pay, R.id.btn_payment_pay);
        BalacnePayActivity bp2 = next(pay, BalacnePayActivity.class);
        type(bp2, R.id.et_mine_balance_pay_editText_hide, "123456");
        // The server answers 100002 (balance too low): the app offers the recharge screen.
        idleUntil(() -> shadowOf(bp2).peekNextStartedActivity() != null);
        next(bp2, MineChargeActivity.class);
        // The refused payment leaves the server balance at 500.00.
        assertEquals("¥ 500.00", text(Screens.walletTab(), R.id.tv_scan_account_balance_money));
    }

    /** The amount field refuses a second point and a tenth digit before the point, and 0.00 is refused before the pay screen. */
    @Test
    public void amountKeepsItsShapeAndMustBeAboveZero() {
        login();
        HomeActivity home = Screens.walletTab();
        scan(home, R.id.iv_scan_scan_it, "SHOP-QR-1");
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        PaymentActivity pay = next(home, PaymentActivity.class);
        settle(300);
        EditText money = pay.findViewById(R.id.et_payment_money);
        // Keys typed at a cursor go through the field's Editable, as a keyboard's do.
        type(pay, R.id.et_payment_money, "12.5");
        // A second point inserted at index 1 is rejected, so the text stays 12.5.
        money.getText().insert(1, ".");
        assertEquals("12.5", text(pay, R.id.et_payment_money));
        type(pay, R.id.et_payment_money, "123456789.");
        // A digit at the front would make ten digits before the point, so it is rejected.
        money.getText().insert(0, "1");
        assertEquals("123456789.", text(pay, R.id.et_payment_money));

        // 0.00 passes the field's shape rules but is refused when the pay button is tapped.
        type(pay, R.id.et_payment_money, "0.00");
        click(pay, R.id.btn_payment_pay);
        assertEquals("付款金额必须大于0", toast());
        assertNull(shadowOf(pay).peekNextStartedActivity());
    }

    /** A shop without an offline scan discount (qrInRate 0) still lists under 惠支付, with no discount line. */
    @Test
    public void aShopWithoutScanDiscountStillLists() {
        // The seed shop is changed before login so that the 惠支付 list loads the new rate.
        table("shops").get(0).addProperty("qrInRate", "0");
        login();
        StoreActivity2 store = next(Screens.homeTile("惠支付"), StoreActivity2.class);
        idleUntil(() -> Screens.rows(store.findViewById(R.id.rv_store)).size() == 2);
        // The row shows only the shop's name, with no discount text after it.
        assertEquals("校园超市", Screens.rows(store.findViewById(R.id.rv_store)).get(0));
    }
}
