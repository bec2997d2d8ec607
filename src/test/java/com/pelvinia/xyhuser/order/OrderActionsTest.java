package com.pelvinia.xyhuser.order;

import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.order.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.home.myorder.BaseOrderFragment;
import com.pelvinia.xyhuser.net.ApiProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 21: cancel an unpaid order, refund a paid one with a reason, delete a finished one. */
@RunWith(RobolectricTestRunner.class)
public class OrderActionsTest {

    static AlertDialog refundDialog(Activity host) {
        JobHarness.settle(50);
        DialogFragment f = (DialogFragment) ((FragmentActivity) host).getSupportFragmentManager().findFragmentByTag("CommitTextDialog");
        return (AlertDialog) f.getDialog();
    }

    static String balance() {
        return ApiProvider.getUserApi().findUserByIdUsingPOST("1").blockingFirst().getRemaindermoney();
    }

    @Test
    public void cancelRefundAndDeleteFromTheLists() {
        JobHarness.login();
        String unpaid = Orders.place(1).getOrdercode();
        String paid = Orders.paid(7);
        assertFalse("500.00".equals(balance()));

        Activity[] home = new Activity[1];
        BaseOrderFragment[] pages = Orders.openOrderTab(home);
        View row = Orders.rows(pages[0], 1).get(0);
        row.findViewById(R.id.btn_my_order_action_2).performClick(); // 取消订单
        idleUntil(() -> pages[0].getView().findViewById(R.id.rv_my_order) != null
                && Orders.list(pages[0]).getAdapter().getItemCount() == 0);
        assertEquals(5, (int) Orders.fetch(unpaid).getOrderCycStatus());

        Orders.selectTab(pages, 1);
        row = Orders.rows(pages[1], 1).get(0);
        row.findViewById(R.id.btn_my_order_action_2).performClick(); // 退单
        AlertDialog dialog = refundDialog(home[0]);
        Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        ((TextView) dialog.findViewById(R.id.et_text)).setText("买错了");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        idleUntil(() -> Orders.list(pages[1]).getAdapter().getItemCount() == 0);
        assertEquals(6, (int) Orders.fetch(paid).getOrderCycStatus());
        assertEquals("买错了", Orders.fetch(paid).getExtend1());
        assertEquals("500.00", balance());

        Orders.selectTab(pages, 3);
        java.util.List<View> rows = Orders.rows(pages[3], 2);
        assertEquals("已退单", text(rows.get(0), R.id.tv_my_order_status));
        assertEquals("交易关闭", text(rows.get(1), R.id.tv_my_order_status));
        assertEquals("删除订单", text(rows.get(1), R.id.btn_my_order_action_2));
        rows.get(1).findViewById(R.id.btn_my_order_action_2).performClick();
        idleUntil(() -> Orders.list(pages[3]).getAdapter().getItemCount() == 1);
        assertEquals(3, (int) Orders.fetch(unpaid).getRealstatus());
    }
}
