/*
 * Collects a six-digit payment password and, once it matches the user's stored hash, submits
 * either a QR collect payment or a wallet payment for an order. Both start overloads fill static
 * fields and also put the same values in the launch intent, and onCreate reads them back from
 * there. Next, initView binds the six digit boxes and the hidden EditText, initListener wires the
 * clicks and a TextWatcher, and initData opens the keyboard or the login screen. Each text change
 * in the hidden field goes to editShowPass, which mirrors the digits into the boxes and, at six
 * digits, hashes and checks them. While no payment password is set, onResume keeps a
 * non-cancelable dialog on screen.
 */
package com.pelvinia.xyhuser.module.shopping;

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

import com.google.gson.Gson;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.BusPayCollectQrHistoryEntity;
import com.pelvinia.xyhuser.entity.QrCodeVo;
import com.pelvinia.xyhuser.event.MineInfoRefreshEvent;
import com.pelvinia.xyhuser.event.OrderPaySuccessEvent;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.module.mine.MineSetPayPasswordActivity;
import com.pelvinia.xyhuser.module.scan.QRPayResultActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DesUtil;
import com.pelvinia.xyhuser.util.KeyboardUtils;
import com.pelvinia.xyhuser.util.Toaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import org.greenrobot.eventbus.EventBus;

/**
 * Payment state lives in static fields, so every instance shares it and it outlives any one
 * screen; the start overloads write it before launching.
 */
public class BalacnePayActivity extends ToolbarActivity {

    /**
     * 显示金额界面
     */
    private TextView tv_bp_showmoney;

    /**
     * 6个密码输入框
     */
    private TextView[] passText = new TextView[6];

    /**
     * 密码输入界面
     */
    private LinearLayout llMineBalancePayShowpass;
    /**
     * 展示在密码输入界面的密码显示区域
     */
    private TextView tvMineBalancePayPass1;
    private TextView tvMineBalancePayPass2;
    private TextView tvMineBalancePayPass3;
    private TextView tvMineBalancePayPass4;
    private TextView tvMineBalancePayPass5;
    private TextView tvMineBalancePayPass6;


    /**
     * 颜色为透明的EdittText,用来输入密码
     */
    private EditText etMineBalancePayEditTextHide;

    /**
     * 整个输入界面的透明背景图,用做点击收起软键盘
     */
    private RelativeLayout rlMineMppBac;


    private LinearLayout llMineMppTopBac;

    private boolean isFirst = true;


    private AlertDialog alertDialog;

    /**
     * Sent unchanged as the third argument of the QR collect request. Only the QR start overload
     * sets it, so an order launch leaves the previous value in place.
     */
    public static boolean isCheck;

    /**
     * Amount text shown after the currency sign; it stays "0" until a launch sets it.
     */
    private static String showM ="0";

    /**
     * Order paid by the wallet branch. onCreate sets it to null for a QR launch, because that
     * intent carries no orderNo.
     */
    private static String orderNo;

    /**
     * When non-null, a matching password pays through the QR collect API instead of the wallet,
     * which is why the order start overload clears it.
     */
    public static QrCodeVo qrCodeVo;

    /**
     * 支付来源
     */
    private static int payFrom = -10;

    /**
     * Sent with the QR collect request; the order overload copies the shown amount into it.
     */
    public static String payMoney;  //需要支付的金额

    /**
     * Starts a QR collect payment; qrCodeVo goes into the intent as Gson JSON and is parsed back
     * in onCreate.
     */
    public static void start(Context context, QrCodeVo qrCodeVo, String money, String showMoney, boolean isCheck) {
        payMoney = money;
        showM = showMoney;
        BalacnePayActivity.isCheck = isCheck;
        BalacnePayActivity.qrCodeVo = qrCodeVo;

        context.startActivity(new Intent(context, BalacnePayActivity.class)
                .putExtra("qrCodeVo", new Gson().toJson(qrCodeVo)).putExtra("money", money)
                .putExtra("showMoney", showMoney).putExtra("isCheck", isCheck));
    }

    /**
     * Starts a wallet payment for orderNo; from is handed on to PayResultActivity after a
     * successful payment.
     */
    public static void start(Context context, String orderNo, String showMoney, int from) {
        payFrom = from;
        showM = showMoney;
        BalacnePayActivity.orderNo = orderNo;
        payMoney = showMoney;
        // Cleared so that a qrCodeVo left over from an earlier QR launch cannot route this order
        // to the collect API.
        qrCodeVo = null;

        context.startActivity(new Intent(context, BalacnePayActivity.class)
                .putExtra("orderNo", orderNo).putExtra("money", showMoney)
                .putExtra("showMoney", showMoney).putExtra("from", from));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read back from the launch intent, so a screen recreated by the
        // system keeps them.
        Intent intent = getIntent();
        if (intent.hasExtra("showMoney")) {
            // This extra is absent for an order launch, which leaves qrCodeVo null and selects the
            // wallet branch.
            String qrCodeJson = intent.getStringExtra("qrCodeVo");
            qrCodeVo = qrCodeJson == null ? null : new Gson().fromJson(qrCodeJson, QrCodeVo.class);
            payMoney = intent.getStringExtra("money");
            showM = intent.getStringExtra("showMoney");
            // Missing boolean and int extras fall back to the current static values, so an order
            // launch keeps the last isCheck and a QR launch keeps the last payFrom.
            isCheck = intent.getBooleanExtra("isCheck", isCheck);
            orderNo = intent.getStringExtra("orderNo");
            payFrom = intent.getIntExtra("from", payFrom);
        }
        setContentView(R.layout.activity_balacne_pay);

        // Order matters: initListener and initData use the views that initView looks up.
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkIsLogin()) {
            // A null or empty stored hash means no payment password is set. The dialog offers the
            // set-password screen and cannot be cancelled, so it stays until a button is pressed.
            if (userVo.getPayPassword() == null || "".equals(userVo.getPayPassword())) {
                // onResume runs again on return from the set-password screen, so this check avoids
                // stacking a second dialog.
                if (null != alertDialog && alertDialog.isShowing()) {
                    return;
                }
                alertDialog = new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("您还没有设置支付密码")
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MineSetPayPasswordActivity.start(BalacnePayActivity.this);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        }).setCancelable(false).show();
            } else {
                // Once a password has been set elsewhere, returning here removes any dialog still
                // showing.
                if (null != alertDialog && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        }
    }

    private void initData() {

        if (checkIsLogin()) {
            if (userVo.getPayPassword() == null || "".equals(userVo.getPayPassword())) {
                KeyboardUtils.hideKeyboard(etMineBalancePayEditTextHide);
            } else {
                KeyboardUtils.showKeyboard(etMineBalancePayEditTextHide);
            }
        } else {
            // When the user is not logged in, the login screen opens instead of the keyboard.
            LoginActivity.start(this, 3);
        }
    }

    /**
     * The digit boxes and their row refocus the hidden field and raise the keyboard, while the two
     * background layouts drop focus and hide it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.tv_mine_balance_pay_pass1:
                case R.id.tv_mine_balance_pay_pass2:
                case R.id.tv_mine_balance_pay_pass3:
                case R.id.tv_mine_balance_pay_pass4:
                case R.id.tv_mine_balance_pay_pass5:
                case R.id.tv_mine_balance_pay_pass6:
                case R.id.ll_mine_balance_pay_showpass:
                    etMineBalancePayEditTextHide.requestFocus();
                    KeyboardUtils.showKeyboard(etMineBalancePayEditTextHide);
                    break;
                case R.id.rl_mine_mpp_bac:
                case R.id.ll_mine_mpp_top_bac:
                    etMineBalancePayEditTextHide.clearFocus();
                    KeyboardUtils.hideKeyboard(etMineBalancePayEditTextHide);
                    break;
            }
        }
    };

    /**
     * Called from afterTextChanged with the full text of the hidden field; box k shows character
     * k.
     */
    public void editShowPass(String msg) {

        // Empty text, including the reset after a wrong password, blanks all six boxes.
        if (msg == null || "".equals(msg)) {
            passText[0].setText("");
            passText[1].setText("");
            passText[2].setText("");
            passText[3].setText("");
            passText[4].setText("");
            passText[5].setText("");
            return;
        }
        char[] c = msg.toCharArray();
        for (int k = 0; k < c.length; k++) {
            passText[k].setText("" + c[k]);
        }
        // Blanks the boxes past the typed length, counting down from the last: with 4 digits, k =
        // 0 and 1 clear indexes 5 and 4.
        if (c.length < 6) {
            for (int k = 0; k < 6 - c.length; k++) {
                passText[6 - k - 1].setText("");
            }
        } else {
            String s;
            try {
                // At six digits, the UTF-8 bytes are hashed with SHA-256 and the digest is encoded
                // by DesUtil.encodeHex; that string is compared with the stored pay password.
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                String s1 = new String(c);
                byte[] buf = s1.getBytes(Charset.forName("UTF-8"));
                byte[] bytes = md.digest(buf);
                s = new String(DesUtil.encodeHex(bytes));
                if (userVo.getPayPassword() != null && !"".equals(userVo.getPayPassword())) {
                    // A match with a QR code present sends the collect request; a match without
                    // one pays orderNo from the wallet.
                    if (s.equals(userVo.getPayPassword()) && qrCodeVo != null) {//扫码
                        showLoading("加载中...");
                        ApiProvider.getScanApi().payCollectUsingPOST(qrCodeVo.getExtends1(), payMoney, isCheck)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<BusPayCollectQrHistoryEntity>(this) {
                                    @Override
                                    public void onNext(BusPayCollectQrHistoryEntity o) {
                                        // Lets any subscriber to MineInfoRefreshEvent react after
                                        // the collect payment succeeds.
                                        EventBus.getDefault().post(new MineInfoRefreshEvent());
                                        Intent intent = new Intent(BalacnePayActivity.this, QRPayResultActivity.class);
                                        // SINGLE_TOP reuses the result screen if it is already on
                                        // top instead of stacking another.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        Gson gson = new Gson();
                                        intent.putExtra("data", gson.toJson(o));
                                        intent.putExtra("from", "0");
                                        startActivity(intent);
                                    }
                                });
                    } else if (s.equals(userVo.getPayPassword())) {// 余额支付
                        showLoading("加载中...");
                        ApiProvider.getWalletApi().walletPay(orderNo)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<Object>(this) {
                                    @Override
                                    public void onNext(Object o) {
                                        // The event carries orderNo so that subscribers can tell
                                        // which order was paid.
                                        EventBus.getDefault().post(new OrderPaySuccessEvent(orderNo));
                                        PayResultActivity.start(getContext(), 1, payFrom);
                                    }
                                });

                    } else {
                        Toaster.show("支付密码错误");
                        // Clearing the field triggers afterTextChanged with empty text, which
                        // blanks the boxes for another try.
                        etMineBalancePayEditTextHide.setText("");
                        KeyboardUtils.showKeyboard(etMineBalancePayEditTextHide);
                    }
                } else {
                    // Reached only when no hash is stored; no request is sent.
                    Toaster.show("请先设置支付密码");
                }
            } catch (Exception e) {
                // Failures while hashing or setting up the request are only logged, and the digits
                // stay in the boxes.
                e.printStackTrace();
            }
        }
    }

    private void initListener() {
        llMineBalancePayShowpass.setOnClickListener(onClickListener);
        rlMineMppBac.setOnClickListener(onClickListener);
        llMineMppTopBac.setOnClickListener(onClickListener);
        etMineBalancePayEditTextHide.requestFocus();

        mTvRightControl.setOnClickListener(onClickListener);

        for (int i = 0; i < 6; i++) {
            passText[i].setOnClickListener(onClickListener);
        }

        etMineBalancePayEditTextHide.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //获取当前输入框的内容
                String newStr = etMineBalancePayEditTextHide.getText().toString();
                // Reads the whole field rather than the changed range, so the boxes always reflect
                // the current text.
                editShowPass(newStr);
            }
        });
    }

    private void initView() {
        llMineBalancePayShowpass = (LinearLayout) findViewById(R.id.ll_mine_balance_pay_showpass);
        tvMineBalancePayPass1 = (TextView) findViewById(R.id.tv_mine_balance_pay_pass1);
        tvMineBalancePayPass2 = (TextView) findViewById(R.id.tv_mine_balance_pay_pass2);
        tvMineBalancePayPass3 = (TextView) findViewById(R.id.tv_mine_balance_pay_pass3);
        tvMineBalancePayPass4 = (TextView) findViewById(R.id.tv_mine_balance_pay_pass4);
        tvMineBalancePayPass5 = (TextView) findViewById(R.id.tv_mine_balance_pay_pass5);
        tvMineBalancePayPass6 = (TextView) findViewById(R.id.tv_mine_balance_pay_pass6);
        // The array order matches the on-screen order, which editShowPass relies on to place the
        // k-th digit in box k.
        passText[0] = tvMineBalancePayPass1;
        passText[1] = tvMineBalancePayPass2;
        passText[2] = tvMineBalancePayPass3;
        passText[3] = tvMineBalancePayPass4;
        passText[4] = tvMineBalancePayPass5;
        passText[5] = tvMineBalancePayPass6;
        tv_bp_showmoney = (TextView) findViewById(R.id.tv_bp_showmoney);
        etMineBalancePayEditTextHide = (EditText) findViewById(R.id.et_mine_balance_pay_editText_hide);
        rlMineMppBac = (RelativeLayout) findViewById(R.id.rl_mine_mpp_bac);
        llMineMppTopBac = (LinearLayout) findViewById(R.id.ll_mine_mpp_top_bac);
        setTitle("确认支付");
        tv_bp_showmoney.setText("¥ " + showM);
        etMineBalancePayEditTextHide.requestFocus();
        // Keeps the keyboard visible, since typing into the hidden field is the only way to enter
        // digits.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
