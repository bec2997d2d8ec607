/*
 * Shows the outcome of a withdrawal and sends the user back through BaseAppManager when they
 * leave. start stores the result and source both in static fields and as intent extras, and
 * onCreate reads the extras with the static values as fallbacks. Text, icon and button handlers
 * are set only when the source is 4. For any other source, the layout is shown as inflated with an
 * empty title.
 */
package com.pelvinia.xyhuser.module.mine;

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
import com.pelvinia.xyhuser.util.BaseAppManager;

public class WithdrawResultActivity extends ToolbarActivity {
    private ImageView ivPayResultIcon;
    private TextView tvPayResultText;
    private Button btnPayResultRefresh;
    /**
     * Because both fields are static, every instance shares them, and start overwrites them before
     * launching.
     */
    private static int payResult = 1; //1成功，其他失败
    private static int payFrom = -1; //4提现

    private TextView tvWithdrawResult;

    public static void start(Context context, int result, int from) {
        payFrom = from;
        payResult = result;
        context.startActivity(new Intent(context, WithdrawResultActivity.class)
                .putExtra("payFrom", from).putExtra("payResult", result));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras take priority, and the static values matter only when an extra is absent.
        payFrom = getIntent().getIntExtra("payFrom", payFrom);
        payResult = getIntent().getIntExtra("payResult", payResult);
        setContentView(R.layout.activity_withdraw_result);
        initView();
        if (payFrom == 4) {
            tvPayResultText.setText("金额会在两个工作日内打入您的账户");
            // A result of 1 shows the success text and icon. Any other value shows failure text
            // and hides the arrival-time note set just above.
            if (payResult == 1) {
                tvWithdrawResult.setText("提现成功");
                ivPayResultIcon.setImageResource(R.drawable.icon_withdraw_success);
                setTitle("提现成功");
            } else {
                tvWithdrawResult.setText("提现失败");
                setTitle("提现失败");
                tvPayResultText.setVisibility(View.GONE);
            }
            btnPayResultRefresh.setText("完成");
            // The toolbar back control, the done button and the hardware back key all make the
            // same BaseAppManager call with 4 instead of simply finishing.
            mTvLeftControl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseAppManager.getInstance().removeSomeActivity(4);
                }
            });
            btnPayResultRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseAppManager.getInstance().removeSomeActivity(4);
                }
            });
        }
    }

    private void initView() {
        ivPayResultIcon = (ImageView) findViewById(R.id.iv_pay_result_icon);
        tvPayResultText = (TextView) findViewById(R.id.tv_pay_result_text);
        btnPayResultRefresh = (Button) findViewById(R.id.btn__pay_result_refresh);
        tvWithdrawResult = (TextView) findViewById(R.id.tv_withdraw_result);
        setTitle("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when the source is 4; for any other source the default
        // handling applies.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && payFrom == 4) {
            BaseAppManager.getInstance().removeSomeActivity(4);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
