/*
 * Collects a six-digit payment password for a withdrawal and submits the withdrawal once the
 * password matches. Input goes to a hidden EditText, and its TextWatcher passes the text to
 * editShowPass. That method mirrors one character into each of six boxes and, at six characters,
 * compares the hex SHA-256 of the entry with the pay password on the inherited userVo. On a match,
 * the amount, account and name from the launching intent go to a personal or group withdrawal
 * endpoint chosen by withFrom, and success opens the result screen. When the user returns to this
 * screen without a pay password, onResume prompts them to set one.
 */
package com.pelvinia.xyhuser.module.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.event.WalletRefresh;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DesUtil;
import com.pelvinia.xyhuser.util.KeyboardUtils;
import com.pelvinia.xyhuser.util.Toaster;

import io.paperdb.Paper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import org.greenrobot.eventbus.EventBus;

public class WithdrawPayPasswordActivity extends ToolbarActivity {
    private TextView tvBpShowmoney;
    private LinearLayout llMineBalancePayShowpass;
    private TextView tvMineBalancePayPass1;
    private TextView tvMineBalancePayPass2;
    private TextView tvMineBalancePayPass3;
    private TextView tvMineBalancePayPass4;
    private TextView tvMineBalancePayPass5;
    private TextView tvMineBalancePayPass6;
    private EditText etMineBalancePayEditTextHide;
    private TextView tvMineBalancePayHelp;
    /**
     * These boxes hold password positions 0 to 5. They are filled in initView, and editShowPass
     * indexes them by character position.
     */
    private TextView[] passText = new TextView[6];
    private RelativeLayout rlMineMppBac;
    private LinearLayout llMineMppTopBac;
    /**
     * This stays true until the first onResume, which follows onCreate and is skipped. As a
     * result, the pay password prompt appears only when the user comes back to this screen.
     */
    private boolean isFirst = true;

    /**
     * The dialog is kept so that onResume can avoid opening a second prompt and can dismiss this
     * one once a pay password exists.
     */
    private AlertDialog alertDialog;

    private String showMoney = "";
    private String account = "";
    private String name;
    /**
     * A value of 0 selects the personal withdrawal endpoint. Every other value selects the group
     * endpoint, including the -1 default used when the extra is missing.
     */
    private int withFrom;

    /**
     * Launches the screen with the amount to show and submit, the source flag, the destination
     * account, and the name sent with the withdrawal.
     */
    public static void start(Context context, String showMoney, int withFrom, String account, String name) {
        Intent intent = new Intent(context, WithdrawPayPasswordActivity.class);
        intent.putExtra("showMoney", showMoney);
        intent.putExtra("withFrom", withFrom);
        intent.putExtra("account", account);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    /**
     * Works like the five-argument start but without a name. The name therefore reads back as
     * null, and null is what the withdrawal request receives and what gets saved under
     * withdraw_name.
     */
    public static void start(Context context, String showMoney, int withFrom, String account) {
        Intent intent = new Intent(context, WithdrawPayPasswordActivity.class);
        intent.putExtra("showMoney", showMoney);
        intent.putExtra("withFrom", withFrom);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_pay_password);
        showMoney = getIntent().getStringExtra("showMoney");
        account = getIntent().getStringExtra("account");
        withFrom = getIntent().getIntExtra("withFrom", -1);
        name = getIntent().getStringExtra("name");
        initView();
        initListener();
    }

    private void initView() {
        tvBpShowmoney = (TextView) findViewById(R.id.tv_bp_showmoney);
        llMineBalancePayShowpass = (LinearLayout) findViewById(R.id.ll_mine_balance_pay_showpass);
        tvMineBalancePayPass1 = (TextView) findViewById(R.id.tv_mine_balance_pay_pass1);
        tvMineBalancePayPass2 = (TextView) findViewById(R.id.tv_mine_balance_pay_pass2);
        tvMineBalancePayPass3 = (TextView) findViewById(R.id.tv_mine_balance_pay_pass3);
        tvMineBalancePayPass4 = (TextView) findViewById(R.id.tv_mine_balance_pay_pass4);
        tvMineBalancePayPass5 = (TextView) findViewById(R.id.tv_mine_balance_pay_pass5);
        tvMineBalancePayPass6 = (TextView) findViewById(R.id.tv_mine_balance_pay_pass6);
        etMineBalancePayEditTextHide = (EditText) findViewById(R.id.et_mine_balance_pay_editText_hide);
        tvMineBalancePayHelp = (TextView) findViewById(R.id.tv_mine_balance_pay_help);
        passText[0] = tvMineBalancePayPass1;
        passText[1] = tvMineBalancePayPass2;
        passText[2] = tvMineBalancePayPass3;
        passText[3] = tvMineBalancePayPass4;
        passText[4] = tvMineBalancePayPass5;
        passText[5] = tvMineBalancePayPass6;
        etMineBalancePayEditTextHide = (EditText) findViewById(R.id.et_mine_balance_pay_editText_hide);
        rlMineMppBac = (RelativeLayout) findViewById(R.id.rl_mine_mpp_bac);
        llMineMppTopBac = (LinearLayout) findViewById(R.id.ll_mine_mpp_top_bac);
        setTitle("提现");
        // The amount string is shown after a currency sign exactly as received, and the same
        // string is later sent to the endpoint.
        tvBpShowmoney.setText("¥ " + showMoney);
        etMineBalancePayEditTextHide.requestFocus();
        // The hidden field is focused and the soft keyboard is forced visible, so keystrokes go
        // straight into that field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        rlMineMppBac = (RelativeLayout) findViewById(R.id.rl_mine_mpp_bac);
        llMineMppTopBac = (LinearLayout) findViewById(R.id.ll_mine_mpp_top_bac);
    }

    private void initListener() {
        // A tap on the password row or on any digit box refocuses the hidden field and reopens the
        // keyboard. Taps on the two background areas clear focus and hide the keyboard.
        llMineBalancePayShowpass.setOnClickListener(onClickListener);
        rlMineMppBac.setOnClickListener(onClickListener);
        llMineMppTopBac.setOnClickListener(onClickListener);
        etMineBalancePayEditTextHide.requestFocus();
        mTvRightControl.setOnClickListener(onClickListener);
        KeyboardUtils.showKeyboard(etMineBalancePayEditTextHide);
        for (int i = 0; i < 6; i++) {
            passText[i].setOnClickListener(onClickListener);
        }
        etMineBalancePayEditTextHide.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The whole current text is re-rendered on each change rather than only the edited
                // character, so deletions and clears update the boxes the same way typing does.
                String pass = etMineBalancePayEditTextHide.getText().toString();
                editShowPass(pass);
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_mine_balance_pay_showpass:
                case R.id.tv_mine_balance_pay_pass1:
                case R.id.tv_mine_balance_pay_pass2:
                case R.id.tv_mine_balance_pay_pass3:
                case R.id.tv_mine_balance_pay_pass4:
                case R.id.tv_mine_balance_pay_pass5:
                case R.id.tv_mine_balance_pay_pass6:
                    etMineBalancePayEditTextHide.requestFocus();
                    KeyboardUtils.showKeyboard(etMineBalancePayEditTextHide);
                    break;
                case R.id.ll_mine_mpp_top_bac:
                case R.id.rl_mine_mpp_bac:
                    etMineBalancePayEditTextHide.clearFocus();
                    KeyboardUtils.hideKeyboard(etMineBalancePayEditTextHide);
                    break;
            }
        }
    };

    /**
     * Renders the entered text into the boxes and verifies it once six characters are present. For
     * "123", boxes 0 to 2 get 1, 2 and 3; the clearing loop then runs for i=0 to 2 and blanks
     * boxes 5, 4 and 3. Null or empty text blanks all six boxes.
     */
    public void editShowPass(String s) {
        if (s != null && !"".equals(s)) {
            char[] pas = s.toCharArray();
            for (int i = 0; i < pas.length; i++) {
                passText[i].setText(pas[i] + "");
            }
            if (pas.length < 6) {
                for (int i = 0; i < 6 - pas.length; i++) {
                    passText[6 - i - 1].setText("");

                }
            } else {
                try {
                    MessageDigest md = MessageDigest.getInstance("SHA-256");
                    // The entered digits are hashed with SHA-256 over their UTF-8 bytes and
                    // hex-encoded by DesUtil, which gives the form compared with userVo's pay
                    // password.
                    String password = new String(DesUtil.encodeHex(md.digest(new String(pas).getBytes(Charset.forName("UTF-8")))));
                    // If no pay password is set, the withdrawal is blocked with only a prompt, and
                    // the entered digits stay in the boxes.
                    if (userVo.getPayPassword() != null && !"".equals(userVo.getPayPassword())) {
                        if (password.equals(userVo.getPayPassword())) {
                            showLoading("加载中...");
                            // Both branches send the same amount, account and name and handle
                            // success the same way; they differ only in the endpoint they call.
                            if (withFrom == 0) {
                                ApiProvider.getWalletApi().withdrawUsingPOST(showMoney, account, name)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new BaseObserver<Object>(getThis()) {
                                            @Override
                                            public void onNext(Object o) {
                                                // On success, wallet screens are told to refresh
                                                // through EventBus, the result screen opens with
                                                // result 1 and source 4, and the name is saved with
                                                // Paper under withdraw_name.
                                                EventBus.getDefault().post(new WalletRefresh());
                                                WithdrawResultActivity.start(getContext(), 1, 4);
                                                Paper.book().write("withdraw_name", name);
                                            }
                                        });
                            } else {
                                ApiProvider.getWalletApi().withdrawGroup(showMoney, account, name)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new BaseObserver<Object>(getThis()) {
                                            @Override
                                            public void onNext(Object o) {
                                                EventBus.getDefault().post(new WalletRefresh());
                                                WithdrawResultActivity.start(getContext(), 1, 4);
                                                Paper.book().write("withdraw_name", name);
                                            }
                                        });
                            }


                        } else {
                            Toaster.show("支付密码错误");
                            // Clearing the field fires the TextWatcher with empty text, which
                            // blanks all six boxes for a fresh attempt.
                            etMineBalancePayEditTextHide.setText("");
                            KeyboardUtils.showKeyboard(etMineBalancePayEditTextHide);
                        }

                    } else {
                        Toaster.show("请先设置支付密码");
                    }
                } catch (
                        Exception e
                        )

                {
                    // Any failure in hashing or in starting the request is printed and otherwise
                    // ignored, so the entry stays as it is.
                    e.printStackTrace();
                }
            }
        } else {
            passText[0].setText("");
            passText[1].setText("");
            passText[2].setText("");
            passText[3].setText("");
            passText[4].setText("");
            passText[5].setText("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
        } else if (checkIsLogin()) {
            if (userVo.getPayPassword() == null || "".equals(userVo.getPayPassword())) {
                // Returning while the dialog is already showing leaves it in place instead of
                // opening another.
                if (alertDialog != null && alertDialog.isShowing()) {
                    return;
                }
                alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("你还没有设置支付密码，请设置")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MineSetPayPasswordActivity.start(WithdrawPayPasswordActivity.this);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WithdrawPayPasswordActivity.this.finish();
                            }
                        })
                        .setCancelable(false)
                        .show();

            } else {
                // Once userVo holds a pay password, any prompt still open is closed.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        }
    }
}
