/*
 * Shows the payment screen for a scanned payee. The user types an amount, and each keystroke or
 * rebate-checkbox change reruns showMoney, which draws the payee cashback line, the rebate
 * deduction, the payable total and the pay button label. The payee QrCodeVo comes in through
 * start() and is kept in a static field. onCreate first refreshes the cached user and config list
 * from the server, then fills the payee avatar and name. On pay, the code checks login and the pay
 * password, validates the amount, and hands the payee, raw amount, formatted total and rebate flag
 * to BalacnePayActivity.
 */
package com.pelvinia.xyhuser.module.scan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.ConfigListVo;
import com.pelvinia.xyhuser.entity.ConfigVo;
import com.pelvinia.xyhuser.entity.QrCodeVo;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.module.mine.MineSetPayPasswordActivity;
import com.pelvinia.xyhuser.module.shopping.BalacnePayActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.ConfigUtil;
import com.pelvinia.xyhuser.util.KeyboardUtils;
import com.pelvinia.xyhuser.util.Logger;
import com.pelvinia.xyhuser.util.MoneyInputFilter;
import com.pelvinia.xyhuser.util.PreferenceUtils;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class PaymentActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Cashback line that showMoney fills from the payee rate (extends3) times the amount.
     */
    private TextView tv_payment_youhui;
    private EditText mEtPaymentMoney;
    private CheckBox mCbPaymentUseRebate;
    private TextView mTvPaymentUseRebate;
    private TextView mTvPaymentSave;
    private TextView mTvPaymentTotalMoney;
    private Button mBtnPaymentPay;
    /**
     * Payable amount that showMoney last formatted. toPay forwards it unchanged, so it must be
     * refreshed by showMoney before paying.
     */
    private String formatMoney;
    /**
     * Set by start() and restored from the launch intent in onCreate; onCreate, the text watcher
     * and showMoney all read it, so opening this screen without start() leaves it null or stale.
     */
    private static QrCodeVo qrCodeVo;
    private AlertDialog alertDialog;
    private ImageView ivQrpayResultHead;
    private TextView tvQrpayResultUsername;

    /**
     * The payee is stored twice: in the static field for immediate use and as Gson JSON in the
     * intent, so onCreate can rebuild it when the activity is recreated.
     */
    public static void start(Context context, QrCodeVo qrCodeVo) {
        PaymentActivity.qrCodeVo = qrCodeVo;
        context.startActivity(new Intent(context, PaymentActivity.class)
                .putExtra("qrCodeVo", new Gson().toJson(qrCodeVo)));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the static value left by start() is used as is.
        String qrCodeJson = getIntent().getStringExtra("qrCodeVo");
        if (qrCodeJson != null) {
            qrCodeVo = new Gson().fromJson(qrCodeJson, QrCodeVo.class);
        }
        setContentView(R.layout.activity_payment);
        initView();
        initListener();
        setTitle("付款");
        initData();
        test();
        // qrCodeVo holds the payee from start(), or from the launch intent after a restore.
        ImageLoader.loadCircle(qrCodeVo.getIncomeUserHeadImg(), ivQrpayResultHead, R.drawable.icon_default_avater_with_white);
        setText(tvQrpayResultUsername, qrCodeVo.getIncomeUserName());
    }

    @SuppressLint("CheckResult")
    private void initData() {
        showLoading("初始化数据");
        checkIsLogin();
        // The user fetch runs on the io scheduler. Its result is saved and redrawn, then the
        // flatMap chains a request for the full config list, using page 1 with Integer.MAX_VALUE
        // as the page size.
        ApiProvider.getUserApi().findUserByIdUsingPOST((userVo.getUserid()))
                .flatMap(new Function<UserVo, ObservableSource<List<ConfigVo>>>() {
                    @Override
                    public ObservableSource<List<ConfigVo>> apply(final UserVo user) throws Exception {
                        // apply runs on the io thread because of subscribeOn, so preference writes
                        // and view updates are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The fetched user comes back without the session token, so the
                                // current token is copied onto it before it replaces the stored
                                // "userVo" JSON.
                                user.setToken(userVo.getToken());
                                PreferenceUtils.putString("userVo", new Gson().toJson(user));
                                checkIsLogin();
                                // Draws the zero-amount state once the user data is fresh.
                                showMoney(0);
                            }
                        });
                        return ApiProvider.getConfigApi().syscoflist(1, Integer.MAX_VALUE, "");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ConfigVo>>(this) {
                    @Override
                    public void onNext(List<ConfigVo> configVos) {
                        // The config list is wrapped in ConfigListVo before it is stored as JSON
                        // under "configVos".
                        ConfigListVo configListVo = new ConfigListVo(configVos);
                        PreferenceUtils.putString("configVos", new Gson().toJson(configListVo));
                    }
                });
    }

    private void initListener() {
        mTvPaymentUseRebate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the label toggles the checkbox, which fires its checked listener and
                // recomputes the amounts.
                mCbPaymentUseRebate.setChecked(!mCbPaymentUseRebate.isChecked());
            }
        });
        mEtPaymentMoney.setFilters(new InputFilter[]{new MoneyInputFilter()});
        mEtPaymentMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text or a lone "." would make parseDouble throw, so both count as 0.
                String input_money = mEtPaymentMoney.getText().toString();
                if ("".equals(input_money) || ".".equals(input_money)) {
                    input_money = "0";
                }
                // extends3 is the payee's cashback rate that showMoney multiplies by the amount.
                // When it is missing it is set to "0" so later parses succeed, and the cashback
                // shows zero whatever is typed.
                if (qrCodeVo.getExtends3() != null && !"".equals(qrCodeVo.getExtends3())) {
                    showMoney(Double.parseDouble(input_money));

                } else {
                    qrCodeVo.setExtends3("0");
                    showMoney(Double.parseDouble(input_money));
                }

            }
        });
        mCbPaymentUseRebate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same empty and "." handling as the text watcher, so toggling the rebate never
                // parses an incomplete number.
                if (mEtPaymentMoney.getText().toString().equals("") || mEtPaymentMoney.getText().toString().equals(".")) {
                    showMoney(0);
                } else {
                    showMoney(Double.parseDouble(mEtPaymentMoney.getText().toString()));
                }
            }
        });
    }

    private void initView() {
        mEtPaymentMoney = (EditText) findViewById(R.id.et_payment_money);
        mCbPaymentUseRebate = (CheckBox) findViewById(R.id.cb_payment_use_rebate);
        mTvPaymentUseRebate = (TextView) findViewById(R.id.tv_payment_use_rebate);
        mTvPaymentSave = (TextView) findViewById(R.id.tv_payment_save);
        mTvPaymentTotalMoney = (TextView) findViewById(R.id.tv_payment_total_money);

        tv_payment_youhui = (TextView) findViewById(R.id.tv_payment_youhui);
        mBtnPaymentPay = (Button) findViewById(R.id.btn_payment_pay);
        mBtnPaymentPay.setOnClickListener(this);
        ivQrpayResultHead = (ImageView) findViewById(R.id.iv_qrpay_result_head);
        tvQrpayResultUsername = (TextView) findViewById(R.id.tv_qrpay_result_username);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_payment_pay:

                // The keyboard is hidden first, so it is closed whether the user goes on to pay,
                // sees the dialog or goes to login.
                KeyboardUtils.hideKeyboard(mEtPaymentMoney);
                if (checkIsLogin()) {
                    // A null or empty pay password opens a dialog instead of paying. The dialog
                    // cannot be cancelled, so only its two buttons close it.
                    if (userVo.getPayPassword() != null
                            && !"".equals(userVo.getPayPassword())) {
                        toPay();
                    } else {
                        alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您还没有设置支付密码")
                                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MineSetPayPasswordActivity.start(PaymentActivity.this);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                    }
                                }).setCancelable(false).show();
                    }
                } else {
                    // Users who are not logged in are sent to login with request value 1, and
                    // payment stops there.
                    LoginActivity.start(this, 1);
                }
                break;
        }
    }

    /**
     * 跳转到支付界面
     */
    private void toPay() {
        if (mEtPaymentMoney.getText().toString().equals("") || mEtPaymentMoney.getText().toString().equals(".")) {
            Toaster.show("请输入付款金额");
            return;
        }
        String s = mEtPaymentMoney.getText().toString();
        // signum catches zero amounts written in other forms. For example, "0.00" or "00" gives
        // signum 0 and shows the must-be-positive toast.
        if (s == null || "".equals(s) || "0".equals(s) || ".".equals(s) || new BigDecimal(s).signum() == 0) {
            Toaster.show("付款金额必须大于0");
            return;
        }

        // The raw input string is passed as the amount, next to the formatted payable total from
        // showMoney.
        BalacnePayActivity.start(PaymentActivity.this, qrCodeVo, s, formatMoney, mCbPaymentUseRebate.isChecked());
    }

    /**
     * 展现金额
     *
     * @param money
     */
    private void showMoney(double money) {
        // FLOOR with "#0.##" cuts values to at most two decimals without rounding up. Locale.US
        // keeps "." as the separator, so parseDouble can read the output back.
        DecimalFormat format = new DecimalFormat("#0.##", new DecimalFormatSymbols(Locale.US));
        format.setRoundingMode(RoundingMode.FLOOR);
        // Rebate available for this order is the CONFIG_MONEY_SCORE_RATE value times the amount,
        // floored. With a rate of 0.05 and an amount of 33.33, the product 1.6665 formats to
        // "1.66".
        Double rebate = Double.parseDouble(format.format(Double.parseDouble(ConfigUtil.getConfig("CONFIG_MONEY_SCORE_RATE").
                getValue()) * money));
        // Amounts within 0.0001 of zero are drawn as zero. The deduction line shows only while the
        // rebate box is checked.
        if (money < 0.0001 && money > -0.0001) {
            if (!mCbPaymentUseRebate.isChecked()) {
                mTvPaymentSave.setVisibility(View.GONE);
            } else {
                mTvPaymentSave.setVisibility(View.VISIBLE);
                mTvPaymentSave.setText(String.format("返利抵扣 - ¥%s", Double.valueOf(0.0)));
            }
            tv_payment_youhui.setText(String.format("商家优惠（支付后返现） + ¥%s", Double.valueOf(0.0)));

            formatMoney = StringFormatUtils.formatMoney(0.0);
            mTvPaymentTotalMoney.setText(new SpannableStringSimplify("预付金额  ").appendWithColorScale("¥ " + formatMoney,
                    0xffff0101, 1.3f));
            mBtnPaymentPay.setText(String.format("支付 ¥%s", formatMoney));
        } else {
            if (!mCbPaymentUseRebate.isChecked()) {
                //没有使用抵扣
                mTvPaymentSave.setVisibility(View.GONE);
                // Without the rebate, the deduction line is hidden and the payable total is the
                // full amount, while the cashback is still shown.
                double youhui = Double.parseDouble(qrCodeVo.getExtends3()) * money;
                mTvPaymentSave.setText(String.format("返利抵扣 - ¥%s", StringFormatUtils.formatMoney(0)));
                tv_payment_youhui.setText(String.format("商家优惠（支付后返现） + ¥%s", StringFormatUtils.formatMoney(youhui)));
                formatMoney = StringFormatUtils.formatMoney(money - 0);
                mTvPaymentTotalMoney.setText(new SpannableStringSimplify("预付金额  ").appendWithColorScale("¥ " + formatMoney,
                        0xffff0101, 1.3f));
                mBtnPaymentPay.setText(String.format("支付 ¥%s", formatMoney));
            } else {
                //使用了抵扣 需要判断可以使用的返利金额
                mTvPaymentSave.setVisibility(View.VISIBLE);
                //用户账户中剩余的积分
                double userTotalRebate = Double.parseDouble(userVo.getExtends2());
                //该订单的可以累计的积分
                double totalRebate = money * Double.parseDouble(qrCodeVo.getExtends3());
                //这计算出来的积分最多只能保留两位小数
                try {
                    // Both values are floored to two decimals. For example, 12.349 becomes 12.34.
                    // If formatting or parsing throws, the unrounded values are used.
                    userTotalRebate = Double.parseDouble(format.format(userTotalRebate));
                    totalRebate = Double.parseDouble(format.format(totalRebate));
                } catch (Exception e) {

                    e.printStackTrace();
                }
                //可以实际抵扣的积分
                double discountRebate;
                // The deduction is the order rebate, capped by the amount when the balance covers
                // it, or else by the balance, and zero when the balance is not positive. With an
                // amount of 100, a rate of 0.1 (rebate 10) and a balance of 50, the deduction is
                // 10 and the total is 90.
                if (userTotalRebate >= money) {
                    //账户中积分大于等于本次支付碧莲 积分得到最多抵扣本次应付款
                    if (rebate > money) {
                        discountRebate = money;
                    } else {
                        discountRebate = rebate;
                    }
                } else {
                    //账户中积分小于本次支付必须
                    if (userTotalRebate > 0) {
                        // The balance is positive but below the amount, so the deduction cannot
                        // exceed the balance.
                        if (rebate > userTotalRebate) {
                            discountRebate = userTotalRebate;
                        } else {
                            discountRebate = rebate;
                        }
                    } else {
                        discountRebate = 0;
                    }
                }
                // The chosen deduction is floored to two decimals again before it is subtracted
                // from the amount.
                discountRebate = Double.parseDouble(format.format(discountRebate));
                new BigDecimal(totalRebate);
                //最终支付金额
                double meney_final = money - discountRebate;
                // The deduction line shows the floored deduction.
                mTvPaymentSave.setText(String.format("返利抵扣 - ¥%s", StringFormatUtils.formatMoney(discountRebate)));
                Logger.e(TAG, "youhuiyouhuiyouhuiyouhui" + "         " + String.format("%.5f", totalRebate));
                StringBuffer sb = null;
                // The cashback is printed with two decimals, then commas are added to the integer
                // part.
                sb = new StringBuffer(String.format("%.2f", totalRebate));

                // 插入千位分隔符
                if (sb.length() > 6) {
                    // Each pass inserts a comma and moves i on by 3 plus the commas already added.
                    // For "1234567.89", the first comma goes at index 4, giving "1234,567.89". The
                    // second goes at index 1, giving "1,234,567.89", and then the loop ends.
                    int temp = 0;
                    for (int i = 0; i < sb.length() - 6; i = i + 3 + temp) {
                        sb.insert(sb.length() - i - 6, ",");
                        temp++;
                    }
                }
                tv_payment_youhui.setText("商家优惠（支付后返现）+ ¥" + sb);

                // The final payable amount gets the same two-decimal and comma formatting for the
                // total and the button.
                StringBuffer sb1 = new StringBuffer(String.format("%.2f", meney_final));
                if (sb1.length() > 6) {
                    int temp = 0;
                    for (int i = 0; i < sb1.length() - 6; i = i + 3 + temp) {
                        sb1.insert(sb1.length() - i - 6, ",");
                        temp++;
                    }
                }
                // formatMoney, which toPay forwards, comes from StringFormatUtils, while the
                // screen shows the comma-formatted string.
                formatMoney = StringFormatUtils.formatMoney(meney_final);
                mTvPaymentTotalMoney.setText(new SpannableStringSimplify("预付金额  ").appendWithColorScale("¥ " + sb1,
                        0xffff0101, 1.3f));
                mBtnPaymentPay.setText(String.format("支付 ¥%s", sb1));
            }

        }
    }

    private void test() {
    }
}
