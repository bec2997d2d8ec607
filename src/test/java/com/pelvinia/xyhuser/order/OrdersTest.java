/*
 * Robolectric tests that drive the home's order tab and the two order detail screens, checking
 * both what the screens show and the order state read back through the API. Each test logs in,
 * creates orders through the Orders helpers and opens the tab with openOrderTab. It then switches
 * pages with selectTab and reads rows with Orders.rows. Page indices are 0 待付款, 1 待收货, 2 待评价 and 3
 * 全部. The states seen here are 0 unpaid, 1 paid, 3 awaiting review, 5 cancelled and 6 refunded,
 * and a deleted order still reads back with realstatus 3.
 */
package com.pelvinia.xyhuser.order;

import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.order.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.event.OrderEvent;
import com.pelvinia.xyhuser.module.home.myorder.BaseOrderFragment;
import com.pelvinia.xyhuser.module.home.myorder.OrderDetailActivity;
import com.pelvinia.xyhuser.module.home.myorder.OrderDetailActivity2;
import com.pelvinia.xyhuser.net.ApiException;
import com.pelvinia.xyhuser.net.ApiProvider;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order tab's lists by state and the detail screens; cancel, refund and delete, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Out-parameter for Orders.openOrderTab, which stores the home activity in slot 0; the tests
     * then pass home[0] to selectTab and JobHarness.next.
     */
    private final Activity[] home = new Activity[1];

    /**
     * Finds the reason dialog opened by a 退单 button as the DialogFragment tagged CommitTextDialog;
     * the settle(50) comes first so the fragment has been added before it is looked up, since a
     * missing fragment would make the cast chain throw.
     */
    static AlertDialog refundDialog(Activity host) {
        JobHarness.settle(50);
        return (AlertDialog) ((DialogFragment) ((FragmentActivity) host).getSupportFragmentManager()
                .findFragmentByTag("CommitTextDialog")).getDialog();
    }

    /**
     * Reads user 1's remaining money as a formatted string; the tests compare it with 500.00 to
     * see that a payment took money and that a refund put it back.
     */
    static String balance() {
        return ApiProvider.getUserApi().findUserByIdUsingPOST("1").blockingFirst().getRemaindermoney();
    }

    /** Cancel, refund and delete from the order lists. */
    @Test
    public void cancelRefundAndDeleteFromTheLists() {
        JobHarness.login();
        // Product 1 stays unpaid (state 0) and shows on 待付款; product 7 is paid from the balance
        // (state 1), which is why the balance no longer reads 500.00.
        String unpaid = Orders.place(1);
        String paid = Orders.paid(7);
        assertNotEquals("500.00", balance());

        BaseOrderFragment[] pages = Orders.openOrderTab(home);
        // On a pending row, action 2 is 取消订单; cancelling takes the order off page 0 and moves it
        // to state 5.
        Orders.rows(pages[0], 1).get(0).findViewById(R.id.btn_my_order_action_2).performClick(); // 取消订单
        idleUntil(() -> Orders.list(pages[0]).getAdapter().getItemCount() == 0);
        assertEquals(5, Orders.state(unpaid));

        Orders.selectTab(home[0], 1);
        // On 待收货 the same button slot is 退单, and it opens the reason dialog rather than acting at
        // once.
        Orders.rows(pages[1], 1).get(0).findViewById(R.id.btn_my_order_action_2).performClick(); // 退单
        AlertDialog dialog = refundDialog(home[0]);
        Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        ((TextView) dialog.findViewById(R.id.et_text)).setText("买错了");
        // Confirm only becomes enabled once a non-blank reason is typed;
        // refundWithoutReasonCannotBeConfirmed covers the disabled cases.
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        idleUntil(() -> Orders.list(pages[1]).getAdapter().getItemCount() == 0);
        // A refund gives state 6, stores the typed reason in extend1 and brings the balance back
        // to 500.00.
        assertEquals(6, Orders.state(paid));
        assertEquals("买错了", Orders.fetch(paid).getExtend1());
        assertEquals("500.00", balance());

        Orders.selectTab(home[0], 3);
        // The 全部 page keeps both orders: the refunded one in row 0, and the cancelled one in row
        // 1, which alone offers 删除订单.
        List<View> rows = Orders.rows(pages[3], 2);
        assertEquals("已退单", text(rows.get(0), R.id.tv_my_order_status));
        assertEquals("交易关闭", text(rows.get(1), R.id.tv_my_order_status));
        assertEquals("删除订单", text(rows.get(1), R.id.btn_my_order_action_2));
        rows.get(1).findViewById(R.id.btn_my_order_action_2).performClick();
        // Deleting leaves one row, while the deleted order can still be fetched and reads
        // realstatus 3.
        idleUntil(() -> Orders.list(pages[3]).getAdapter().getItemCount() == 1);
        assertEquals(3, (int) Orders.fetch(unpaid).getRealstatus());
    }


    /** A row opens its detail screen (the second one for a service order). */
    @Test
    public void tabsListOrdersByStateAndRowsOpenDetail() {
        JobHarness.login();
        // Four orders are set up. Unpaid product 1 and an unpaid service order for product 9 both
        // land on 待付款, and paid product 2 waits on 待收货. Product 7 is paid and then walked through
        // states 11, 12 and 3, so it shows on 待评价.
        String unpaid = Orders.place(1);
        Orders.placeService(9);
        String paid = Orders.paid(2);
        String done = Orders.paid(7);
        for (int state : new int[]{11, 12, 3}) {
            JobHarness.backend().setOrderState(done, state, false);
        }

        BaseOrderFragment[] pages = Orders.openOrderTab(home);
        // Row 0 of the pending page is the service order and row 1 the ordinary one, so tapping
        // row 0 must open OrderDetailActivity2 with the service shop's name.
        List<View> rows = Orders.rows(pages[0], 2);
        assertEquals("订单编号：" + unpaid, text(rows.get(1), R.id.tv_my_order_code));
        assertEquals("待付款", text(rows.get(1), R.id.tv_my_order_status));
        assertEquals("去付款", text(rows.get(1), R.id.btn_my_order_action_1));
        assertEquals("取消订单", text(rows.get(1), R.id.btn_my_order_action_2));
        rows.get(0).performClick();
        Activity service = JobHarness.next(home[0], OrderDetailActivity2.class);
        assertEquals("快印洗衣服务", JobHarness.text(service, R.id.tv_order_detail_store_name));

        Orders.selectTab(home[0], 2);
        View row = Orders.rows(pages[2], 1).get(0);
        assertEquals("订单编号：" + done, text(row, R.id.tv_my_order_code));
        assertEquals("待评价", text(row, R.id.tv_my_order_status));
        Orders.selectTab(home[0], 3);
        // The 全部 page holds all four orders, whatever their state.
        Orders.rows(pages[3], 4);

        Orders.selectTab(home[0], 1);
        // The paid order shows 待接单, a 退单 action and one product line; its detail screen repeats
        // the status, shop, receiver, address, code and product count.
        row = Orders.rows(pages[1], 1).get(0);
        assertEquals("待接单", text(row, R.id.tv_my_order_status));
        assertEquals("退单", text(row, R.id.btn_my_order_action_2));
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.rv_my_order_commodity)).getAdapter().getItemCount());
        row.performClick();
        Activity detail = JobHarness.next(home[0], OrderDetailActivity.class);
        assertEquals("待接单", JobHarness.text(detail, R.id.tv_order_detail_order_status));
        assertEquals("校园超市", JobHarness.text(detail, R.id.tv_order_detail_store_name));
        assertEquals("收货人：小明", JobHarness.text(detail, R.id.tv_order_detail_receiver_person));
        assertTrue(JobHarness.text(detail, R.id.tv_order_detail_receiver_address).contains("1号楼"));
        assertEquals("订单编号：" + paid, JobHarness.text(detail, R.id.tv_order_detail_order_code));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rv_order_detail_commodity)).getAdapter().getItemCount());
    }


    /** Opens 退单 on the only row of the 待收货 tab. */
    private AlertDialog refund(BaseOrderFragment[] pages) {
        // Expects exactly one order on 待收货; Orders.rows waits for that count before the button is
        // clicked.
        Orders.selectTab(home[0], 1);
        Orders.rows(pages[1], 1).get(0).findViewById(R.id.btn_my_order_action_2).performClick();
        return refundDialog(home[0]);
    }

    /** The mistake: a refund with an empty (or blank) reason cannot be confirmed and nothing is sent. */
    @Test
    public void refundWithoutReasonCannotBeConfirmed() {
        JobHarness.login();
        String paid = Orders.paid(7);
        BaseOrderFragment[] pages = Orders.openOrderTab(home);
        AlertDialog dialog = refund(pages);
        View confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        TextView reason = dialog.findViewById(R.id.et_text);
        // Confirm starts disabled with an empty reason and stays disabled for whitespace only. It
        // enables for real text and disables again when the text is cleared, so it follows the
        // current text, not whether anything was ever typed.
        assertFalse(confirm.isEnabled());
        reason.setText("   ");
        assertFalse(confirm.isEnabled());
        reason.setText("不想要了");
        assertTrue(confirm.isEnabled());
        reason.setText("");
        assertFalse(confirm.isEnabled());
        // Cancelling the dialog sends nothing: after 200 ms the order is still at state 1 and
        // still listed as 待接单.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        JobHarness.settle(200);
        assertEquals(1, Orders.state(paid));
        assertEquals("待接单", text(Orders.rows(pages[1], 1).get(0), R.id.tv_my_order_status));
    }

    /** The refund goes to the order whose 退单 was tapped, even when the list changed while the reason was typed. */
    @Test
    public void refundGoesToTheOrderTapped() {
        JobHarness.login();
        String first = Orders.paid(7);
        BaseOrderFragment[] pages = Orders.openOrderTab(home);
        // The dialog is opened for the first order while the page holds only that row.
        AlertDialog dialog = refund(pages);
        // A second paid order arrives while the dialog is open; posting an OrderEvent for it puts
        // it at row 0 of 待收货, which shifts the first order to row 1.
        String second = Orders.paid(1);
        EventBus.getDefault().post(new OrderEvent(1, Orders.fetch(second)));
        assertEquals("订单编号：" + second, text(Orders.rows(pages[1], 2).get(0), R.id.tv_my_order_code));
        ((TextView) dialog.findViewById(R.id.et_text)).setText("买错了");
        // Confirming must refund the first order (state 6) and leave the second at 1, so the
        // dialog has to keep the tapped order rather than a row position.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> Orders.list(pages[1]).getAdapter().getItemCount() == 1);
        assertEquals(6, Orders.state(first));
        assertEquals(1, Orders.state(second));
    }

    /** Past the refund deadline neither the list nor the detail offers 退单, and the server refuses it. */
    @Test
    public void noRefundAfterTheDeadline() throws Exception {
        JobHarness.login();
        String paid = Orders.paid(7);
        // Sets the backend's refundsLastDateTime for this order to one minute in the past.
        Orders.refundDeadlinePassed(paid);
        BaseOrderFragment[] pages = Orders.openOrderTab(home);
        Orders.selectTab(home[0], 1);
        View row = Orders.rows(pages[1], 1).get(0);
        // Past the deadline, the list hides 退单 entirely (GONE) and the detail screen hides its
        // whole action bar.
        assertEquals(View.GONE, row.findViewById(R.id.btn_my_order_action_2).getVisibility());
        row.performClick();
        Activity detail = JobHarness.next(home[0], OrderDetailActivity.class);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_order_detail_actions).getVisibility());
        // Calling the refund API directly must fail with an ApiException carrying the server's
        // message, and the order stays at state 1.
        try {
            ApiProvider.getOrderApi().refund(paid, "晚了").blockingFirst();
            fail("refund accepted after the deadline");
        } catch (ApiException e) {
            assertEquals("已超过可退单时间", e.getMessage());
        }
        assertEquals(1, Orders.state(paid));
    }

    /** A paid order sent without a refund deadline still offers 退单, in its list and on its detail screen. */
    @Test
    public void refundOfferedWhenTheDeadlineIsMissing() {
        JobHarness.login();
        String paid = Orders.paid(7);
        // Removing the field makes the order arrive with no refund deadline at all; both the list
        // and the detail screen must still offer 退单.
        for (JsonObject o : JobHarness.table("orders")) {
            if (paid.equals(o.get("ordercode").getAsString())) {
                o.remove("refundsLastDateTime");
            }
        }
        BaseOrderFragment[] pages = Orders.openOrderTab(home);
        Orders.selectTab(home[0], 1);
        View row = Orders.rows(pages[1], 1).get(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_my_order_action_2).getVisibility());
        assertEquals("退单", text(row, R.id.btn_my_order_action_2));
        row.performClick();
        Activity detail = JobHarness.next(home[0], OrderDetailActivity.class);
        // The detail screen fills in its buttons after it starts, so the test waits for the button
        // text before checking its visibility.
        idleUntil(() -> "退单".equals(JobHarness.text(detail, R.id.btn_order_detail_action2)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_order_detail_action2).getVisibility());
    }

    /** On the detail screen: cancel (0 → 5, the pending tab drops it), then delete (gone; opened by code shows the deleted mark). */
    @Test
    public void cancelThenDeleteOnTheDetailScreen() {
        JobHarness.login();
        String code = Orders.place(1);
        BaseOrderFragment[] pages = Orders.openOrderTab(home);
        // Tapping the only pending row of an ordinary order opens OrderDetailActivity, whose top
        // info starts with 等待买家付款.
        Orders.rows(pages[0], 1).get(0).performClick();
        Activity detail = JobHarness.next(home[0], OrderDetailActivity.class);
        assertTrue(JobHarness.text(detail, R.id.tv_order_detail_top_info).startsWith("等待买家付款"));
        assertEquals("取消订单", JobHarness.text(detail, R.id.btn_order_detail_action2));
        // Here 取消订单 moves the order to state 5, the status to 交易关闭, empties the pending list and
        // turns the same button into 删除订单.
        JobHarness.click(detail, R.id.btn_order_detail_action2);
        idleUntil(() -> "交易关闭".equals(JobHarness.text(detail, R.id.tv_order_detail_order_status)));
        assertEquals(5, Orders.state(code));
        assertEquals(0, Orders.list(pages[0]).getAdapter().getItemCount());
        assertEquals("删除订单", JobHarness.text(detail, R.id.btn_order_detail_action2));
        // Deleting finishes the detail screen, and the order still exists with realstatus 3.
        JobHarness.click(detail, R.id.btn_order_detail_action2);
        idleUntil(detail::isFinishing);
        assertEquals(3, (int) Orders.fetch(code).getRealstatus());

        // Opening the deleted order by code shows the deleted mark, and the 全部 page lists nothing.
        Activity byCode = JobHarness.start(OrderDetailActivity.class, Orders.byCode(code));
        idleUntil(() -> byCode.findViewById(R.id.fl_order_detail_deleted).getVisibility() == View.VISIBLE);
        Orders.selectTab(home[0], 3);
        assertEquals(0, Orders.list(pages[3]).getAdapter().getItemCount());
    }

    /** Lists come in pages of 10; a full page lets the list load the next one. */
    @Test
    public void listsPageByTen() {
        JobHarness.login();
        // Eleven unpaid orders is one more than a page: the first load shows 10, and pulling up on
        // the refresh layout fetches the eleventh.
        for (int i = 0; i < 11; i++) {
            Orders.place(1);
        }
        BaseOrderFragment[] pages = Orders.openOrderTab(home);
        Orders.rows(pages[0], 10);
        JobHarness.pullUp(pages[0].mSrlMyOrder);
        idleUntil(() -> Orders.list(pages[0]).getAdapter().getItemCount() == 11);
    }
}
