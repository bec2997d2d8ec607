/*
 * Shows the logged-in user's remaining balance formatted as money, with two buttons that open the
 * recharge and withdraw screens. onCreate binds the views, attaches one shared click listener,
 * then loads data. If checkIsLogin fails, the login screen is launched and the balance text is
 * left unset.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.util.StringFormatUtils;

/**
 * 账户余额
 */
public class AccountBalanceActivity extends ToolbarActivity {

    private ImageView ivMineBalance;
    private TextView tvMineBalancePrice;
    private Button btnMineBalanceToMoney;
    private Button btnMineBalanceRecharge;
    /**
     * One listener serves both buttons and dispatches on the clicked view's id. Any other id falls
     * to default and does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_mine_balance_recharge:
                   MineChargeActivity.start(getThis());
                    break;
                case R.id.btn_mine_balance_to_money:
                    MineWithdrawActivity.start(getThis(), 0, "0");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Entry point for other screens. It needs no extras because the balance comes from the
     * inherited userVo.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AccountBalanceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_balance);
        // initView must run before initListener, which attaches the listener to the button fields;
        // those fields are null until findViewById fills them.
        initView();
        initListener();
        initData();
    }

    /**
     * Reads the balance from userVo only after checkIsLogin passes, so a logged-out user is sent
     * to login instead of showing a balance.
     */
    private void initData() {
        if (checkIsLogin()) {
            setText(tvMineBalancePrice, StringFormatUtils.formatMoney(userVo.getRemaindermoney()));
        } else {
            LoginActivity.start(this, 2);
        }
    }

    private void initListener() {
        btnMineBalanceRecharge.setOnClickListener(onClickListener);
        btnMineBalanceToMoney.setOnClickListener(onClickListener);
    }

    private void initView() {
        ivMineBalance = findViewById(R.id.iv_mine_balance);
        tvMineBalancePrice = findViewById(R.id.tv_mine_balance_price);
        btnMineBalanceToMoney = findViewById(R.id.btn_mine_balance_to_money);
        btnMineBalanceRecharge = findViewById(R.id.btn_mine_balance_recharge);
        setTitle("我的钱包");
    }


}
