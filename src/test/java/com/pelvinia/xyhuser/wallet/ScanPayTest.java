package com.pelvinia.xyhuser.wallet;

import static com.pelvinia.xyhuser.JobHarness.click;
import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.next;
import static com.pelvinia.xyhuser.JobHarness.settle;
import static com.pelvinia.xyhuser.JobHarness.text;
import static com.pelvinia.xyhuser.JobHarness.type;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.home.StoreActivity2;
import com.pelvinia.xyhuser.module.scan.PaymentActivity;
import com.pelvinia.xyhuser.module.scan.QRPayResultActivity;
import com.pelvinia.xyhuser.module.shopping.BalacnePayActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 34: scan a merchant's code and pay from the balance. */
@RunWith(RobolectricTestRunner.class)
public class ScanPayTest extends Clean {

    @Test
    public void scanAndPay() {
        JobHarness.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StoreActivity2 store = next(Screens.homeTile("惠支付"), StoreActivity2.class);
        settle(1500);
        System.out.println(Screens.rows(store.findViewById(R.id.rv_store)));
        click(store, R.id.btn_scan);
        Intent cap = shadowOf(store).getNextStartedActivity();
        System.out.println(cap);
        shadowOf(store).receiveResult(cap, Activity.RESULT_OK,
                new Intent().putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS).putExtra(CodeUtils.RESULT_STRING, "SHOP-QR-1"));
        idleUntil(() -> shadowOf(store).peekNextStartedActivity() != null);
        PaymentActivity pay = next(store, PaymentActivity.class);
        settle(500);
        System.out.println(text(pay, R.id.tv_qrpay_result_username));
        type(pay, R.id.et_payment_money, "100");
        click(pay, R.id.tv_payment_use_rebate);
        System.out.println(text(pay, R.id.tv_payment_save) + "|" + text(pay, R.id.tv_payment_youhui) + "|" + text(pay, R.id.tv_payment_total_money) + "|" + text(pay, R.id.btn_payment_pay));
        click(pay, R.id.btn_payment_pay);
        BalacnePayActivity bp = next(pay, BalacnePayActivity.class);
        System.out.println(text(bp, R.id.tv_bp_showmoney));
        type(bp, R.id.et_mine_balance_pay_editText_hide, "123456");
        idleUntil(() -> shadowOf(bp).peekNextStartedActivity() != null);
        QRPayResultActivity res = next(bp, QRPayResultActivity.class);
        System.out.println(text(res, R.id.tv_qrpay_result_paymoney) + "|" + text(res, R.id.tv_qrpay_result_fanli_money) + "|" + text(res, R.id.tv_qrpay_result_dikoumoney) + "|" + text(res, R.id.tv_qrpay_result_username));
    }
}
