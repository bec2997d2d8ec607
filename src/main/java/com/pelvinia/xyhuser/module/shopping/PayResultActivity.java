/*
 * Shows the outcome of a payment, recharge or withdrawal and decides which screens close when the
 * user leaves. start refuses a second launch until onDestroy clears started, and it stores the
 * scene and result both statically and as extras. onCreate posts RefrehUser, then picks the title,
 * text, icon and button handlers by payFrom: 4 is withdrawal, 1 is recharge, and 2 and 3 are order
 * payment. The 1, 2 and 3 branches also post WalletRefresh. Result 1 gives the success text and,
 * outside scene 4, the success icon; any other result gives the failure text.
 */
package com.pelvinia.xyhuser.module.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.RefrehUser;
import com.pelvinia.xyhuser.event.WalletRefresh;
import com.pelvinia.xyhuser.util.BaseAppManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付结果
 */
public class PayResultActivity extends ToolbarActivity {

    private ImageView ivPayResultIcon;
    private TextView tvPayResultText;
    /**
     * Arguments are held in static fields and are also passed as intent extras, which onCreate
     * reads back when the system recreates the screen. Every accepted start overwrites them.
     */
    private static int payFrom = -1;
    private Button btnPayResultRefresh;
    /**
     * 1 means success; any other value shows the failure text.
     */
    private static int payResult = 1;

    /**
     * Static, so it outlives each instance; while it is true every further start call is dropped,
     * and only onDestroy resets it.
     */
    private static boolean started;

    /**
     * @param payResult 1为成功
     * @param payFrom   跳转到此的来源，比如充值就是1
     */
    public static void start(Context context, int payResult, int payFrom) {
        if (started) {
            return;
        }
        started = true;
        PayResultActivity.payFrom = payFrom;
        PayResultActivity.payResult = payResult;
        context.startActivity(new Intent(context, PayResultActivity.class)
                .putExtra("payFrom", payFrom).putExtra("payResult", payResult));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        started = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras take priority; the static values serve only as defaults when an extra is
        // absent.
        payFrom = getIntent().getIntExtra("payFrom", payFrom);
        payResult = getIntent().getIntExtra("payResult", payResult);
        setContentView(R.layout.activity_pay_result);
        initView();
        initListener();
        // Posted for every scene, before the branch is chosen.
        EventBus.getDefault().post(new RefrehUser());


        switch (payFrom) {
            case 4://提现申请

                setTitle("提现申请");
                tvPayResultText.setText("金额会在两个工作日内打入您的账户");

                // Withdrawal keeps the layout's icon even on success.
                if (payResult == 1) {
                    tvPayResultText.setText("提现成功");
                } else {
                    tvPayResultText.setText("提现失败");
                }
                btnPayResultRefresh.setText("完成");

                // In this scene the toolbar control and the 完成 button call removeSomeActivity with
                // different arguments, 4 and 3.
                mTvLeftControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseAppManager.getInstance().removeSomeActivity(4);
                    }
                });
                btnPayResultRefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseAppManager.getInstance().removeSomeActivity(3);
                    }
                });
                break;
            case 1://充值支付结果
                // Recharge refreshes the wallet, and both the button and the toolbar control call
                // removeSomeActivity(4).
                EventBus.getDefault().post(new WalletRefresh());
                setTitle("支付结果");
                if (payResult == 1) {
                    tvPayResultText.setText("充值成功");
                    ivPayResultIcon.setImageResource(R.drawable.icon_withdraw_success);
                } else {
                    tvPayResultText.setText("充值失败");
                }

                btnPayResultRefresh.setText("完成");
                btnPayResultRefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseAppManager.getInstance().removeSomeActivity(4);
                    }
                });

                mTvLeftControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseAppManager.getInstance().removeSomeActivity(4);
                    }
                });


                break;
            case 2://订单支付结果
            // Scenes 2 and 3 share this branch; here the button and the toolbar control both call
            // removeSomeActivity(3).
            case 3:
                EventBus.getDefault().post(new WalletRefresh());
                setTitle("支付结果");
                if (payResult == 1) {
                    tvPayResultText.setText("支付成功");
                    ivPayResultIcon.setImageResource(R.drawable.icon_withdraw_success);
                } else {
                    tvPayResultText.setText("支付失败");
                }
                btnPayResultRefresh.setText("完成");
                btnPayResultRefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseAppManager.getInstance().removeSomeActivity(3);
                    }
                });

                mTvLeftControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseAppManager.getInstance().removeSomeActivity(3);
                    }
                });


                break;
            default:
                break;
        }
    }

    private void initListener() {
    }

    private void initView() {
        ivPayResultIcon = (ImageView) findViewById(R.id.iv_pay_result_icon);
        tvPayResultText = (TextView) findViewById(R.id.tv_pay_result_text);
        btnPayResultRefresh = (Button) findViewById(R.id.btn__pay_result_refresh);
    }

    /**
     * The back key is reported as handled. For payFrom 1 and 2, back posts WalletRefresh and calls
     * removeSomeActivity(4); for 3 it does so with removeSomeActivity(3), as the toolbar control
     * and 完成 do; for 4 it calls removeSomeActivity(4). Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //这里监听返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            switch (payFrom) {
                case 4://提现申请
                    BaseAppManager.getInstance().removeSomeActivity(4);
                    break;
                case 1://充值支付
                case 2://订单支付
                    EventBus.getDefault().post(new WalletRefresh());
                    BaseAppManager.getInstance().removeSomeActivity(4);
                    break;
                case 3:
                    EventBus.getDefault().post(new WalletRefresh());
                    BaseAppManager.getInstance().removeSomeActivity(3);
                    break;
                default:
                    break;
            }
            // Returning true means the default back handling never runs, so for a payFrom outside
            // 1 to 4 back does nothing at all.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
