/*
 * Shows the user's orders on a screen split into four swipeable tabs. Other screens open it
 * through start. onCreate runs the login check first, and only when the user is logged in does it
 * set the layout, build the tabs and set the title.
 */
package com.pelvinia.xyhuser.module.home.myorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.ToolbarActivity;

import java.util.ArrayList;

public class MyOrderActivity extends ToolbarActivity {
    public static void start(Context context) {
        Intent starter = new Intent(context, MyOrderActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 登录验证
        if(jumpLoginFinishSelfIfNotLogin()) {
            return;
        }
        setContentView(R.layout.activity_my_order);
        // Must come after setContentView, because initView finds its views in that layout.
        initView();
        showBottomLine(false);
        setTitle("我的订单");
    }

    private void initView() {
        ViewPager viewPager = findViewById(R.id.vp_my_order);
        SlidingTabLayout tabLayout = findViewById(R.id.tab_my_order);

        ArrayList<Fragment> fragments = new ArrayList<>(4);
        fragments.add(new AllFragment());
        fragments.add(new PendingPaymentFragment());
        fragments.add(new ToReceiveGoodsFragment());
        fragments.add(new BeEvaluatedFragment());

        // Titles are matched to fragments by position, so tab 2 ("待付款") shows
        // PendingPaymentFragment; both lists must keep the same order and length.
        tabLayout.setViewPager(viewPager, new String[]{"全部", "待付款", "待收货", "待评价"}, this, fragments);
    }
}
