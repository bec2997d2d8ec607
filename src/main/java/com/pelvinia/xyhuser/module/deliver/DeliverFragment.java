/*
 * Hosts the delivery screen: a sliding tab bar over a ViewPager of order-list fragments, plus a
 * release button that behaves like a floating action button. Logged-in users whose userTypes is
 * null or not "21" get two tabs, RobOrderFragment and MyDeliverFragment. Everyone else gets only
 * RobOrderFragment. One scroll listener, attached to every created list fragment, slides the
 * button out when the list scrolls down and brings it back when the list scrolls up.
 */
package com.pelvinia.xyhuser.module.deliver;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseActivity;
import com.pelvinia.xyhuser.base.BaseFragment;

import java.util.ArrayList;

//配送管理
public class DeliverFragment extends BaseFragment implements View.OnClickListener {
    private SlidingTabLayout mTabDeliver;
    private ViewPager mVpDeliver;
    private Button mBtnDeliverReleaseDelivery;
    /**
     * Cleared at the start of initDeliver so that rebuilding the tabs never adds duplicate pages.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * Tracks whether the button is fully visible; the show and hide methods check it so an
     * animation only starts on a real state change.
     */
    private boolean floatingActionButtonShowed = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deliver, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTabDeliver = (SlidingTabLayout) view.findViewById(R.id.tab_deliver);
        mVpDeliver = (ViewPager) view.findViewById(R.id.vp_deliver);
        mBtnDeliverReleaseDelivery = (Button) view.findViewById(R.id.btn_deliver_release_delivery);
        mBtnDeliverReleaseDelivery.setOnClickListener(this);
        initDeliver();
    }

    private void initDeliver() {
        fragments.clear();
        //判断是否登录
        boolean isLogin = ((BaseActivity) getActivity()).checkIsLogin();
        if (isLogin && (((BaseActivity) getActivity()).userVo.getUserTypes() == null || !"21".equals(((BaseActivity) getActivity()).userVo.getUserTypes()))) {
            //抢单
            RobOrderFragment robOrderFragment = new RobOrderFragment();
            fragments.add(robOrderFragment);
            //我的配送
            MyDeliverFragment myDeliverFragment = new MyDeliverFragment();
            fragments.add(myDeliverFragment);
            // The thresholds differ: a downward step has to exceed 30 px to hide the button, while
            // any upward step past 5 px shows it again, so small jitters leave it alone.
            mOnScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 30) {
                        hideFloatingActionButton();
                    } else if (dy < -5) {
                        showFloatingActionButton();
                    }
                }
            };
            robOrderFragment.setOnScrollListener(mOnScrollListener);
            myDeliverFragment.setOnScrollListener(mOnScrollListener);
            // The title array must have one entry per fragment, in the same order as the list.
            mTabDeliver.setViewPager(mVpDeliver, new String[]{"抢单", "我的配送"}, getActivity(), fragments);

        } else {
            //抢单
            RobOrderFragment robOrderFragment = new RobOrderFragment();
            fragments.add(robOrderFragment);
            mOnScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 30) {
                        hideFloatingActionButton();
                    } else if (dy < -5) {
                        showFloatingActionButton();
                    }
                }
            };
            robOrderFragment.setOnScrollListener(mOnScrollListener);
            // Only the order-grabbing tab is shown here, so only one title is passed.
            mTabDeliver.setViewPager(mVpDeliver, new String[]{"抢单"}, getActivity(), fragments);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_deliver_release_delivery:
                // A tap on the half-hidden button only brings it back; a second tap then opens
                // SendDeliverActivity.
                if (floatingActionButtonShowed) {
                    SendDeliverActivity.start(v.getContext());
                } else {
                    showFloatingActionButton();
                }
                break;
        }
    }

    void showFloatingActionButton() {
        if (!floatingActionButtonShowed) {
            floatingActionButtonShowed = true;
            mBtnDeliverReleaseDelivery.animate().translationX(0).alpha(1).start();
        }
    }

    void hideFloatingActionButton() {
        if (floatingActionButtonShowed) {
            floatingActionButtonShowed = false;
            // Slides the button right by 110% of its width, e.g. 220 px for a 200 px button, so it
            // sits just off its spot, and fades it to 30% opacity.
            mBtnDeliverReleaseDelivery.animate().translationX(mBtnDeliverReleaseDelivery.getWidth() * 1.1f).alpha(0.3f).start();
        }
    }
}
