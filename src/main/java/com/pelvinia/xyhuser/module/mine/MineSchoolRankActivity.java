/*
 * Shows a two-tab school ranking screen in which each tab is a MineShareRankFragment created with
 * a different type argument. initView builds the fragment list and passes it with the tab titles
 * to SlidingTabLayout.setViewPager, which links the tabs to the ViewPager.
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
import com.pelvinia.xyhuser.module.mine.fragment.MineShareRankFragment;

import java.util.ArrayList;

public class MineSchoolRankActivity extends ToolbarActivity {
    private SlidingTabLayout tab_mine_share_rank;
    private ViewPager vp_mine_share_rank;

    public static void start(Context context) {
        Intent starter = new Intent(context, MineSchoolRankActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mine_school_rank);

        initView();

        initListener();

    }

    private void initView() {
        tab_mine_share_rank = (SlidingTabLayout) findViewById(R.id.tab_mine_share_rank);
        vp_mine_share_rank = (ViewPager) findViewById(R.id.vp_mine_share_rank);

        ArrayList<Fragment> fragments = new ArrayList<>();
        // Order matters: index 0, with "1", sits under the first title (income amount), and index
        // 1, with "2", under order count.
        fragments.add(MineShareRankFragment.newInstance("1"));
        fragments.add(MineShareRankFragment.newInstance("2"));

        setTitle("校园排名");
        setLeftControlIcon(R.drawable.ic_back_ios);

        String[] titles = {"收益金额", "订单量"};
        tab_mine_share_rank.setViewPager(vp_mine_share_rank, titles, this, fragments);

        showBottomLine(false);
    }

    /**
     * No listeners are set here; onCreate calls it after initView.
     */
    private void initListener() {

    }
}
