/*
 * Shows the result screen after a QR payment. It parses a JSON payment record from the launching
 * intent's "data" extra and fills in the rebate deduction, merchant discount, payee avatar and
 * name, and the amount paid. On creation it posts a RefrehUser event on the default EventBus. The
 * OK button, the toolbar's left control and the back key all call
 * BaseAppManager.removeSomeActivity, passing 3 when "from" is "0" and 2 otherwise.
 */
package com.pelvinia.xyhuser.module.scan;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.BusPayCollectQrHistoryEntity;
import com.pelvinia.xyhuser.entity.RefrehUser;
import com.pelvinia.xyhuser.util.BaseAppManager;
import com.pelvinia.xyhuser.util.Logger;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

public class QRPayResultActivity extends ToolbarActivity {
    private Button btnQrpayResultOk;
    private ImageView ivQrpayResultHead;
    private ImageView ivQrpayResultIcon;
    private TextView textView11;
    private TextView tvQrpayResultDikoumoney;
    private TextView tvQrpayResultFanliMoney;
    private TextView tvQrpayResultPaymoney;
    private TextView tvQrpayResultUsername;
    private String extraData = "";
    BusPayCollectQrHistoryEntity busPayCollectQrHistoryEntity;
    /**
     * Starts as "0" but initData replaces it with the intent's "from" extra, which then picks the
     * count passed to removeSomeActivity.
     */
    private String from = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrpay_result);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
        EventBus.getDefault().post(new RefrehUser());
    }

    private void initData() {
        extraData = getIntent().getStringExtra("data");
        from = getIntent().getStringExtra("from");
        // Every field shown below is read from this parsed record.
        busPayCollectQrHistoryEntity = new Gson().fromJson(extraData, BusPayCollectQrHistoryEntity.class);
        tvQrpayResultFanliMoney.setText("返利抵扣   - ¥" + StringFormatUtils.formatMoney(busPayCollectQrHistoryEntity.getExtends5()));
        // extends4 is only displayed here and is not part of the paid amount computed below.
        tvQrpayResultDikoumoney.setText("商家优惠   + ¥" + StringFormatUtils.formatMoney(busPayCollectQrHistoryEntity.getExtends4()));
        ImageLoader.loadCircle(busPayCollectQrHistoryEntity.getIncomeUserHeadImg(), ivQrpayResultHead, R.drawable.icon_default_avater_with_white);
        setText(tvQrpayResultUsername, busPayCollectQrHistoryEntity.getIncomeUserName());

        BigDecimal dikouBigDecimal = new BigDecimal(busPayCollectQrHistoryEntity.getExtends5());
        BigDecimal oldBigDecimal = busPayCollectQrHistoryEntity.getMoneyShopOldTrade();
        // Paid amount is the original trade amount minus the rebate deduction in extends5, floored
        // at zero. For example, 100.00 minus 30.50 gives 69.50, and 100.00 minus 120 gives 0
        // rather than -20.
        BigDecimal payBigDecimal = oldBigDecimal.subtract(dikouBigDecimal).max(BigDecimal.ZERO);
        setText(tvQrpayResultPaymoney, "¥ " + StringFormatUtils.formatMoney(payBigDecimal));

        setTitle("付款成功");
        Logger.e(TAG, "" + extraData);
        btnQrpayResultOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When "from" is "0", 3 is passed, otherwise 2. The same choice is repeated for
                // the toolbar control and the back key.
                if (from.equals("0")) BaseAppManager.getInstance().removeSomeActivity(3);
                else BaseAppManager.getInstance().removeSomeActivity(2);

            }
        });
        mTvLeftControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (from.equals("0")) BaseAppManager.getInstance().removeSomeActivity(3);
                else BaseAppManager.getInstance().removeSomeActivity(2);
            }
        });


    }

    private void initView() {

        ivQrpayResultIcon = (ImageView) findViewById(R.id.iv_qrpay_result_icon);

        tvQrpayResultPaymoney = (TextView) findViewById(R.id.tv_qrpay_result_paymoney);

        tvQrpayResultFanliMoney = (TextView) findViewById(R.id.tv_qrpay_result_fanli_money);

        tvQrpayResultDikoumoney = (TextView) findViewById(R.id.tv_qrpay_result_dikoumoney);

        textView11 = (TextView) findViewById(R.id.textView11);

        ivQrpayResultHead = (ImageView) findViewById(R.id.iv_qrpay_result_head);

        tvQrpayResultUsername = (TextView) findViewById(R.id.tv_qrpay_result_username);

        btnQrpayResultOk = (Button) findViewById(R.id.btn_qrpay_result_ok);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed. Other keys return false and are not forwarded to
        // super.onKeyDown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (from.equals("0")) BaseAppManager.getInstance().removeSomeActivity(3);
            else BaseAppManager.getInstance().removeSomeActivity(2);

            return true;
        } else {
            return false;
        }
    }

}
