package com.pelvinia.xyhuser.wallet;

import static com.pelvinia.xyhuser.JobHarness.click;
import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.next;
import static com.pelvinia.xyhuser.JobHarness.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.scan.QRCodeActivity;
import com.pelvinia.xyhuser.module.scan.QRPayResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 35: show my payment code; a shop's till takes it and the push opens the result. */
@RunWith(RobolectricTestRunner.class)
public class PayCodeTest extends Clean {

    static String decode(ImageView v) {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void payCode() {
        JobHarness.login();
        HomeActivity home = Screens.walletTab();
        click(home, R.id.iv_scan_payment_code);
        QRCodeActivity qr = next(home, QRCodeActivity.class);
        ImageView img = qr.findViewById(R.id.iv_qrcode_qr_code);
        idleUntil(() -> img.getDrawable() instanceof BitmapDrawable && text(qr, R.id.tv_qrcode_balance).contains("500"));
        String code = decode(img);
        System.out.println(System.currentTimeMillis() + code + " " + text(qr, R.id.tv_qrcode_balance));
        String push = JobHarness.backend().collectPayCode(code, "1", "50");
        System.out.println(System.currentTimeMillis() + push);
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", push));
        JobHarness.settle(300);
        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println(started);
        QRPayResultActivity res = JobHarness.start(QRPayResultActivity.class, started);
        System.out.println(text(res, R.id.tv_qrpay_result_paymoney) + "|" + text(res, R.id.tv_qrpay_result_fanli_money) + "|" + text(res, R.id.tv_qrpay_result_dikoumoney) + "|" + text(res, R.id.tv_qrpay_result_username));
        JobHarness.settle(500);
        System.out.println(text(home, R.id.tv_scan_account_balance_money));
    }
}
