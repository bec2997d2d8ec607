/*
 * Verifies the user's current six-digit payment password as the first step of changing it. A
 * hidden EditText receives the typing, and a TextWatcher mirrors its text into six TextView boxes
 * through editShowPass. Tapping a box or its container refocuses the field and raises the
 * keyboard, while tapping either background hides it. Once the text reaches six characters,
 * checkPassword DES-encrypts it and posts it to the user API on an IO thread. A successful reply
 * opens MineModifyPayPasswordOKActivity, and the help link opens MineSetPayPasswordActivity
 * instead.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DesUtil;
import com.pelvinia.xyhuser.util.KeyboardUtils;
import com.pelvinia.xyhuser.util.Toaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MineModifyPayPasswordActivity extends ToolbarActivity {

    //支付密码框
    private TextView[] passText = new TextView[6];

    private RelativeLayout rl_mine_mpp_bac;
    /**
     * 输入密码
     */
    private LinearLayout llMineModifyPaypassShowpass;

    private LinearLayout ll_mine_mpp_top_bac;

    private EditText etMineModifyPaypassEditTextHide;

    private TextView tvMineModifyPaypassHelp;

    public static void start(Context context) {
        Intent intent = new Intent(context, MineModifyPayPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_modify_pay_password);
        initView();
        // initView must run first, because initListener dereferences the views and passText
        // entries it assigns; swapping the two calls would throw a NullPointerException.
        initListener();
    }

    private void initListener() {
        llMineModifyPaypassShowpass.setOnClickListener(onClickListener);
        rl_mine_mpp_bac.setOnClickListener(onClickListener);
        ll_mine_mpp_top_bac.setOnClickListener(onClickListener);
        tvMineModifyPaypassHelp.setOnClickListener(onClickListener);
        // Focus and keyboard are requested at creation so the first digit can be typed without
        // tapping a box.
        etMineModifyPaypassEditTextHide.requestFocus();
        KeyboardUtils.showKeyboard(etMineModifyPaypassEditTextHide);//弹出键盘
        for (int i = 0; i < 6; i++) {
            passText[i].setOnClickListener(onClickListener);
        }

        etMineModifyPaypassEditTextHide.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field's whole current text rather than the edit delta, so every
                // change, deletions included, redraws all six boxes from scratch.
                String money = etMineModifyPaypassEditTextHide.getText().toString();
                editShowPass(money);
            }
        });

    }

    /**
     * One listener is shared by every clickable view and dispatches on view id; any id not listed
     * falls to default and does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.tv_mine_modify_paypass_help:
                    MineSetPayPasswordActivity.start(getThis());
                    break;
                case R.id.ll_mine_modify_paypass_showpass://开启键盘
                case R.id.tv_mine_modify_paypass_pass6:
                case R.id.tv_mine_modify_paypass_pass5:
                case R.id.tv_mine_modify_paypass_pass4:
                case R.id.tv_mine_modify_paypass_pass3:
                case R.id.tv_mine_modify_paypass_pass2:
                case R.id.tv_mine_modify_paypass_pass1:
                    etMineModifyPaypassEditTextHide.requestFocus();
                    KeyboardUtils.showKeyboard(etMineModifyPaypassEditTextHide);//弹出键盘
                    break;
                case R.id.ll_mine_mpp_top_bac:
                case R.id.rl_mine_mpp_bac://收起键盘
                    etMineModifyPaypassEditTextHide.clearFocus();
                    KeyboardUtils.hideKeyboard(etMineModifyPaypassEditTextHide);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Digit i goes into box i, and the boxes past the last digit are cleared from the right. For
     * "123", boxes 0 to 2 show 1, 2 and 3, and the clear loop runs for i = 0..2, blanking boxes 5,
     * 4 and 3. Null or empty text blanks all six.
     */
    public void editShowPass(String result) {
        if (result != null && !"".equals(result)) {
            char[] p = result.toCharArray();
            for (int i = 0; i < p.length; i++) {
                passText[i].setText(p[i] + "");
            }

            // Needed because a deletion shortens the text; without it, the box after the last
            // digit would keep its old character.
            if (p.length < 6) {
                for (int i = 0; i < 6 - p.length; i++) {
                    passText[6 - i - 1].setText("");
                }
            }

            // Fires on every edit that leaves exactly six characters, so deleting and retyping the
            // last digit sends another check.
            if (p.length == 6) {
                //调接口
                checkPassword(p);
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

    /**
     * If encryption throws, the stack trace is printed and nothing is sent or shown to the user.
     */
    private void checkPassword(char[] p) {
        String postPassword;
        try {
            postPassword = DesUtil.encrypt(new String(p), "DES_KEY_PASSWORD");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Loading is shown only after encryption succeeds, so the early return above never leaves
        // a loading indicator up.
        showLoading("检查中...");
        ApiProvider.getUserApi().payPassswordcheck(postPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    public void onNext(String o) {
                        Toaster.show("支付密码正确");
                        MineModifyPayPasswordOKActivity.start(getContext());
                    }

                });

    }

    private void initView() {
        llMineModifyPaypassShowpass = findViewById(R.id.ll_mine_modify_paypass_showpass);
        rl_mine_mpp_bac = findViewById(R.id.rl_mine_mpp_bac);
        ll_mine_mpp_top_bac = findViewById(R.id.ll_mine_mpp_top_bac);
        passText[0] = findViewById(R.id.tv_mine_modify_paypass_pass1);
        passText[1] = findViewById(R.id.tv_mine_modify_paypass_pass2);
        passText[2] = findViewById(R.id.tv_mine_modify_paypass_pass3);
        passText[3] = findViewById(R.id.tv_mine_modify_paypass_pass4);
        passText[4] = findViewById(R.id.tv_mine_modify_paypass_pass5);
        passText[5] = findViewById(R.id.tv_mine_modify_paypass_pass6);
        etMineModifyPaypassEditTextHide = findViewById(R.id.et_mine_modify_paypass_editText_hide);
        tvMineModifyPaypassHelp = findViewById(R.id.tv_mine_modify_paypass_help);
        setTitle("支付密码设置");
        // mTvRightControl comes from ToolbarActivity; this screen only recolours it and gives it
        // no listener, unlike the confirm screen, where it saves.
        mTvRightControl.setTextColor(getResources().getColor(R.color.black));
    }

}
