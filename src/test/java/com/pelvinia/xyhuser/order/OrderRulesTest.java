package com.pelvinia.xyhuser.order;

import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.order.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.home.myorder.BaseOrderFragment;
import com.pelvinia.xyhuser.module.home.myorder.OrderDetailActivity;
import com.pelvinia.xyhuser.net.ApiException;
import com.pelvinia.xyhuser.net.ApiProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules under jobs 20 and 21: the refund reason and deadline, cancel and delete on the detail screen, paging. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    /** The mistake: a refund with an empty (or blank) reason cannot be confirmed and nothing is sent. */
    @Test
    public void refundWithoutReasonCannotBeConfirmed() {
        JobHarness.login();
        String paid = Orders.paid(7);
        Activity[] home = new Activity[1];
        BaseOrderFragment[] pages = Orders.openOrderTab(home);
        Orders.selectTab(pages, 1);
        Orders.rows(pages[1], 1).get(0).findViewById(R.id.btn_my_order_action_2).performClick();
        AlertDialog dialog = OrderActionsTest.refundDialog(home[0]);
        View confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        TextView reason = dialog.findViewById(R.id.et_text);
        assertFalse(confirm.isEnabled());
        reason.setText("   ");
        assertFalse(confirm.isEnabled());
        reason.setText("不想要了");
        assertTrue(confirm.isEnabled());
        reason.setText("");
        assertFalse(confirm.isEnabled());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        JobHarness.settle(200);
        assertEquals(1, (int) Orders.fetch(paid).getOrderCycStatus());
        assertEquals("待接单", text(Orders.rows(pages[1], 1).get(0), R.id.tv_my_order_status));
    }

    /** The refund goes to the order whose 退单 was tapped, even when the list changed while the reason was typed. */
    @Test
    public void refundGoesToTheOrderTapped() {
        JobHarness.login();
        String first = Orders.paid(7);
        Activity[] home = new Activity[1];
        BaseOrderFragment[] pages = Orders.openOrderTab(home);
        Orders.selectTab(pages, 1);
        Orders.rows(pages[1], 1).get(0).findViewById(R.id.btn_my_order_action_2).performClick();
        AlertDialog dialog = OrderActionsTest.refundDialog(home[0]);
        String second = Orders.paid(1);
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.pelvinia.xyhuser.event.OrderEvent(1, Orders.fetch(second)));
        assertEquals("订单编号：" + second, text(Orders.rows(pages[1], 2).get(0), R.id.tv_my_order_code));
        ((TextView) dialog.findViewById(R.id.et_text)).setText("买错了");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> Orders.list(pages[1]).getAdapter().getItemCount() == 1);
        assertEquals(6, (int) Orders.fetch(first).getOrderCycStatus());
        assertEquals(1, (int) Orders.fetch(second).getOrderCycStatus());
    }

    /** Past the refund deadline neither the list nor the detail offers 退单, and the server refuses it. */
    @Test
    public void noRefundAfterTheDeadline() throws Exception {
        JobHarness.login();
        String paid = Orders.paid(7);
        Orders.refundDeadlinePassed(paid);
        Activity[] home = new Activity[1];
        BaseOrderFragment[] pages = Orders.openOrderTab(home);
        Orders.selectTab(pages, 1);
        View row = Orders.rows(pages[1], 1).get(0);
        assertEquals(View.GONE, row.findViewById(R.id.btn_my_order_action_2).getVisibility());
        row.performClick();
        Activity detail = JobHarness.next(home[0], OrderDetailActivity.class);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_order_detail_actions).getVisibility());
        try {
            ApiProvider.getOrderApi().refund(paid, "晚了").blockingFirst();
            fail("refund accepted after the deadline");
        } catch (ApiException e) {
            assertEquals("已超过可退单时间", e.getMessage());
        }
        assertEquals(1, (int) Orders.fetch(paid).getOrderCycStatus());
    }

    /** On the detail screen: cancel (0 → 5, the pending tab drops it), then delete (gone; opened by code shows the deleted mark). */
    @Test
    public void cancelThenDeleteOnTheDetailScreen() {
        JobHarness.login();
        String code = Orders.place(1).getOrdercode();
        Activity[] home = new Activity[1];
        BaseOrderFragment[] pages = Orders.openOrderTab(home);
        Orders.rows(pages[0], 1).get(0).performClick();
        Activity detail = JobHarness.next(home[0], OrderDetailActivity.class);
        assertTrue(JobHarness.text(detail, R.id.tv_order_detail_top_info).startsWith("等待买家付款"));
        assertEquals("取消订单", JobHarness.text(detail, R.id.btn_order_detail_action2));
        JobHarness.click(detail, R.id.btn_order_detail_action2);
        idleUntil(() -> "交易关闭".equals(JobHarness.text(detail, R.id.tv_order_detail_order_status)));
        assertEquals(5, (int) Orders.fetch(code).getOrderCycStatus());
        assertEquals(0, Orders.list(pages[0]).getAdapter().getItemCount());
        assertEquals("删除订单", JobHarness.text(detail, R.id.btn_order_detail_action2));
        JobHarness.click(detail, R.id.btn_order_detail_action2);
        idleUntil(detail::isFinishing);
        assertEquals(3, (int) Orders.fetch(code).getRealstatus());

        Activity byCode = JobHarness.start(OrderDetailActivity.class, new Intent().putExtra("orderCode", code));
        idleUntil(() -> byCode.findViewById(R.id.fl_order_detail_deleted).getVisibility() == View.VISIBLE);
        Orders.selectTab(pages, 3);
        assertEquals(0, Orders.list(pages[3]).getAdapter().getItemCount());
    }

    /** Lists come in pages of 10; a full page lets the list load the next one. */
    @Test
    public void listsPageByTen() {
        JobHarness.login();
        for (int i = 0; i < 11; i++) {
            Orders.place(1);
        }
        Activity[] home = new Activity[1];
        BaseOrderFragment[] pages = Orders.openOrderTab(home);
        Orders.rows(pages[0], 10);
        pages[0].mSrlMyOrder.autoLoadMore();
        idleUntil(() -> Orders.list(pages[0]).getAdapter().getItemCount() == 11);
    }
}
