/*
 * Shows the user's published items in two tabs over a ViewPager: initView builds two
 * MinePublishFragment pages and binds them, with their titles, to the SlidingTabLayout.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.ToolbarActivity;

import java.util.ArrayList;

public class MinePublishActivity extends ToolbarActivity {

    private SlidingTabLayout tabDeliver;

    private ViewPager vp_mine_public;

    public static void start(Context context) {
        Intent intent = new Intent(context, MinePublishActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_publish);
        initView();
        initListener();
        requestData();
    }

    private void initView() {
        tabDeliver = findViewById(R.id.tab_deliver);
        vp_mine_public = findViewById(R.id.vp_mine_public);
        setTitle("我的发布");
        showBottomLine(false);
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Page order must match the title array below, since fragments and titles are passed as
        // parallel lists: argument "0" goes with the first title and "1" with the second.
        fragments.add(MinePublishFragment.newInstance("0"));
        fragments.add(MinePublishFragment.newInstance("1"));
        tabDeliver.setViewPager(vp_mine_public,
                new String[]{"未完成", "已完成"}, this, fragments);
    }

    private void initListener() {

    }

    private void requestData() {
    }
}
