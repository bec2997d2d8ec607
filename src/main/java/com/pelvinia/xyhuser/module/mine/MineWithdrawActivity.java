/*
 * Collects a withdrawal request to an Alipay account and passes it to the pay-password screen.
 * start() sets the source: withFrom 0 means the balance, and any other value means the team amount
 * passed in maxMoney. onCreate binds the views and fills the form from the logged-in userVo. It
 * then loads the minimum amount and the fee rate from the config service. A text watcher turns the
 * typed amount into a live fee label using that rate, and the Next button checks the form in a
 * fixed order before starting WithdrawPayPasswordActivity with the amount, source, account and
 * name.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.ConfigVo;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.BigDecimalUtil;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.Toaster;

import io.paperdb.Paper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 我的-钱包-提现
 */

public class MineWithdrawActivity extends ToolbarActivity {
    private EditText etMineWithdrawMoney;
    private EditText etMineWithdrawAliacount;
    private EditText etMineWithdrawName;
    private TextView tvMineWithdrawCanGet;
    private Button btnMineWithdrawNext;
    /**
     * Static, so every instance shares it; a later start() or onCreate overwrites the value that
     * the open screen reads.
     */
    private static int withFrom;//区分是从哪个账户过来的  0 余额   1  团队的
    private static String maxMoney;//如果是从团队的进来的，传过来字符串的最大金额
    /**
     * Stays 0 until the config reply sets it, so until then the minimum check in the click handler
     * lets any positive amount through.
     */
    private double minMoney;//最小提现金额
    private TextView mTvMineWithdrawCanRate;
    /**
     * Fee rate as decimal text from config, such as "0.006"; the watcher sets it to "0" if it is
     * still empty when the user types.
     */
    private String handlingfee;//手续费


    /**
     * start() stores withFrom and maxMoney in static fields and also passes them as intent extras,
     * which onCreate reads back, so a screen recreated by the system keeps them.
     */
    public static void start(Context context, int withFrom, String maxMoney) {
        MineWithdrawActivity.withFrom = withFrom;
        MineWithdrawActivity.maxMoney = maxMoney;
        Intent starter = new Intent(context, MineWithdrawActivity.class);
        starter.putExtra("withFrom", withFrom);
        starter.putExtra("maxMoney", maxMoney);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_withdraw);
        // The extras replace the static fields only when they are present, so without them the
        // values left by start() are used.
        if (getIntent().hasExtra("withFrom")) {
            withFrom = getIntent().getIntExtra("withFrom", 0);
            maxMoney = getIntent().getStringExtra("maxMoney");
        }
        initView();
        initListener();
        // requestData runs after initView because it writes into the views that initView looks up.
        requestData();

        //从字典中获取的提现服务费
        showLoading();
        // Asks for both config codes in one call; the reply fills minMoney and handlingfee, which
        // the watcher and the click handler read later.
        ApiProvider.getConfigApi().syscoflist(1, 2, "CONFIG_MONEY_CASH_MIN,CONFIG_MONEY_CASH_FEE_RATE")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ConfigVo>>(this) {
                    @Override
                    public void onNext(List<ConfigVo> entity) {
                        // Matches each returned entry by its code; other codes are ignored, and a
                        // code missing from the reply leaves its field at its previous value.
                        for (int j = 0; j < entity.size(); j++) {
                            if (entity.get(j).getCode().equals("CONFIG_MONEY_CASH_MIN")) {//最小金额
                                minMoney = Double.parseDouble(entity.get(j).getValue());
                            } else if (entity.get(j).getCode().equals("CONFIG_MONEY_CASH_FEE_RATE")) {
                                handlingfee = entity.get(j).getValue();
                            }
                        }
                        // Shows a zero fee and the rate as a percent: BigDecimalUtil.mul of "100"
                        // and "0.006" gives 0.6, shown as 费率0.6%, where %% prints a literal
                        // percent sign.
                        mTvMineWithdrawCanRate.setText(String.format("手续费¥%s（费率%s%%）", "0.00",
                                BigDecimalUtil.mul("100", handlingfee)));
                    }
                });

        //金额文本输入框输入监听
        etMineWithdrawMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {//不为空
                    // A lone "." is not yet a number, so the label stays as it was until a digit
                    // follows.
                    if (s.toString().equals(".")) {
                        return;
                    } else {
                        // The config reply may not have arrived yet, so defaulting to "0" lets the
                        // fee compute as zero.
                        if (TextUtils.isEmpty(handlingfee)) {
                            handlingfee = "0";
                        }
                        // The fee is amount times rate, so "200" with "0.006" gives 1.2, which is
                        // then shown through formatMoney.
                        double multiply = BigDecimalUtil.mul(s.toString(), handlingfee);
                        mTvMineWithdrawCanRate.setText(String.format("手续费¥%s（费率%s%%）", StringFormatUtils.formatMoney(multiply), BigDecimalUtil.mul("100", handlingfee)));
                    }
                } else {
                    // Clearing the field resets the fee to 0.00 and keeps the rate shown.
                    mTvMineWithdrawCanRate.setText(String.format("手续费¥%s（费率%s%%）", "0.00", BigDecimalUtil.mul("100", handlingfee)));
                }
            }
        });

    }

    private void requestData() {
        if (checkIsLogin()) {
            if (withFrom == 0) {
                // The balance case formats userVo's remaindermoney; the team case shows maxMoney
                // exactly as passed, so its formatting comes from the caller.
                tvMineWithdrawCanGet.setText(String.format("可提现金额：¥%s", StringFormatUtils.formatMoney(userVo.getRemaindermoney())));
            } else {
                tvMineWithdrawCanGet.setText(String.format("可提现金额：¥%s", maxMoney));
            }
            // Prefills the account with the saved Alipay account and falls back to the phone
            // number.
            if (userVo.getAlipayAcount() != null) {
                etMineWithdrawAliacount.setText(userVo.getAlipayAcount());
            } else {
                etMineWithdrawAliacount.setText(userVo.getMobile());
            }
            // A name saved locally under "withdraw_name" takes priority over the profile name; if
            // neither exists, the field stays empty.
            String aNameStore = Paper.book().read("withdraw_name");
            if (TextUtils.isEmpty(aNameStore)) {
                if (userVo.getName() != null) {
                    etMineWithdrawName.setText(userVo.getName());
                }
            } else {
                etMineWithdrawName.setText(aNameStore);
            }
        }
    }

    private void initListener() {
        btnMineWithdrawNext.setOnClickListener(onclickListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!checkIsLogin()) {
            return;
        }
    }


    private void initView() {
        etMineWithdrawMoney = (EditText) findViewById(R.id.et_mine_withdraw_money);
        etMineWithdrawAliacount = (EditText) findViewById(R.id.et_mine_withdraw_aliacount);
        tvMineWithdrawCanGet = (TextView) findViewById(R.id.tv_mine_withdraw_can_get);
        btnMineWithdrawNext = (Button) findViewById(R.id.btn_mine_withdraw_next);
        setTitle("提现");
        mTvMineWithdrawCanRate = (TextView) findViewById(R.id.tv_mine_withdraw_can_rate);
        etMineWithdrawName = (EditText) findViewById(R.id.et_mine_withdraw_name);
    }

    private View.OnClickListener onclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_mine_withdraw_next:
                    //判断是否填写数据
                    String aliAcount = etMineWithdrawAliacount.getText().toString().trim();
                    // Checks run in this order: account, amount present, parseable, positive,
                    // minimum, limit, pay password. Each failure shows a toast and returns, so
                    // only the first problem is reported.
                    if (aliAcount.equals("")) {
                        Toaster.show("请输入支付宝账户");
                        return;
                    }
                    // The amount is not trimmed; whitespace-only text passes this check and then
                    // fails parsing below with the invalid-amount message.
                    if (etMineWithdrawMoney.getText().toString().equals("")) {
                        Toaster.show("请输入提现金额");
                        return;
                    }
                    double withdrawmoney;
                    try {
                        withdrawmoney = Double.parseDouble(etMineWithdrawMoney.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Toaster.show("请输入有效金额");
                        return;
                    }
                    if (withdrawmoney <= 0) {
                        Toaster.show("请输入有效金额");
                        return;
                    }
                    // With minMoney 10, entering 5 stops here and shows 最少提现 followed by the
                    // formatted minimum.
                    if (withdrawmoney < minMoney) {
                        Toaster.show("最少提现 " + StringFormatUtils.formatMoney(minMoney) + " 元");
                        return;
                    }
                    // This limit is remaindermoney for withFrom 0 and maxMoney, without its thousands commas, otherwise.
                    if (withdrawmoney > Double.parseDouble(withFrom == 0 ? userVo.getRemaindermoney() : maxMoney.replace(",", ""))) {
                        Toaster.show("输入金额超过可提现金额");
                        return;
                    }
                    // A user without a pay password is offered the setup screen instead; the
                    // return stops the withdrawal, so Next must be pressed again after the
                    // password is set.
                    if (TextUtils.isEmpty(userVo.getPayPassword())) {
                        new AlertDialog.Builder(MineWithdrawActivity.this)
                                .setMessage("请设置支付密码")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MineSetPayPasswordActivity.start(MineWithdrawActivity.this);
                                    }
                                }).show();
                        return;
                    }
                    // Passes the raw field texts untrimmed, together with withFrom.
                    WithdrawPayPasswordActivity.start(getThis(),etMineWithdrawMoney.getText().toString(),withFrom,etMineWithdrawAliacount.getText().toString()
                    ,etMineWithdrawName.getText().toString());
                    break;
                default:
                    break;
            }
        }
    };
}
