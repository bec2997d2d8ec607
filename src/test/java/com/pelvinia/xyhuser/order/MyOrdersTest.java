package com.pelvinia.xyhuser.order;

import static com.pelvinia.xyhuser.JobHarness.idleUntil;
import static com.pelvinia.xyhuser.JobHarness.text;
import static com.pelvinia.xyhuser.order.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvinia.xyhuser.JobHarness;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.home.myorder.BaseOrderFragment;
import com.pelvinia.xyhuser.module.home.myorder.OrderDetailActivity;
import com.pelvinia.xyhuser.module.home.myorder.OrderDetailActivity2;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 20: the order tab's four lists by state, and a row opening the order's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    @Test
    public void tabsListOrdersByStateAndRowOpensDetail() {
        JobHarness.login();
        String unpaid = Orders.place(1).getOrdercode();
        String paid = Orders.paid(2);
        String done = Orders.paid(7);
        JobHarness.backend().setOrderState(done, 11, false);
        JobHarness.backend().setOrderState(done, 12, false);
        JobHarness.backend().setOrderState(done, 3, false);

        Activity[] home = new Activity[1];
        BaseOrderFragment[] pages = Orders.openOrderTab(home);
        View row = Orders.rows(pages[0], 1).get(0);
        assertEquals("订单编号：" + unpaid, text(row, R.id.tv_my_order_code));
        assertEquals("待付款", text(row, R.id.tv_my_order_status));
        assertEquals("去付款", text(row, R.id.btn_my_order_action_1));
        assertEquals("取消订单", text(row, R.id.btn_my_order_action_2));

        Orders.selectTab(pages, 2);
        row = Orders.rows(pages[2], 1).get(0);
        assertEquals("订单编号：" + done, text(row, R.id.tv_my_order_code));
        assertEquals("待评价", text(row, R.id.tv_my_order_status));

        Orders.selectTab(pages, 3);
        assertEquals(3, Orders.rows(pages[3], 3).size());

        Orders.selectTab(pages, 1);
        row = Orders.rows(pages[1], 1).get(0);
        assertEquals("待接单", text(row, R.id.tv_my_order_status));
        assertEquals("退单", text(row, R.id.btn_my_order_action_2));
        RecyclerView goods = row.findViewById(R.id.rv_my_order_commodity);
        assertEquals(1, goods.getAdapter().getItemCount());
        row.performClick();
        Activity detail = JobHarness.next(home[0], OrderDetailActivity.class);
        assertEquals("待接单", text(detail, R.id.tv_order_detail_order_status));
        assertEquals("校园超市", text(detail, R.id.tv_order_detail_store_name));
        assertEquals("收货人：小明", text(detail, R.id.tv_order_detail_receiver_person));
        assertTrue(text(detail, R.id.tv_order_detail_receiver_address).contains("1号楼"));
        assertEquals("订单编号：" + paid, text(detail, R.id.tv_order_detail_order_code));
        RecyclerView lines = detail.findViewById(R.id.rv_order_detail_commodity);
        assertEquals(1, lines.getAdapter().getItemCount());
    }

    /** A service shop's order opens the second detail screen; opened by code (as from a message) it is fetched. */
    @Test
    public void serviceOrderOpensSecondDetailScreen() {
        JobHarness.login();
        String code = Orders.placeService(9);
        Activity[] home = new Activity[1];
        BaseOrderFragment[] pages = Orders.openOrderTab(home);
        List<View> rows = Orders.rows(pages[0], 1);
        rows.get(0).performClick();
        Activity detail = JobHarness.next(home[0], OrderDetailActivity2.class);
        assertEquals("待付款", text(detail, R.id.tv_order_detail_order_status));
        assertEquals("快印洗衣服务", text(detail, R.id.tv_order_detail_store_name));

        android.content.Intent byCode = new android.content.Intent().putExtra("orderCode", code);
        Activity fetched = JobHarness.start(OrderDetailActivity.class, byCode);
        idleUntil(() -> text(fetched, R.id.tv_order_detail_order_code).contains(code));
    }
}
