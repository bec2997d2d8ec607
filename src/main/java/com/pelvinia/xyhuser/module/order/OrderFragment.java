/*
 * Shows the user's orders as four swipeable pages under a tab bar, one page per order state, with
 * an all-orders page last. initView builds a fixed array of page fragments. The pager adapter
 * serves pages from that array and the tab listener reads it, so selecting a tab makes that page
 * auto-refresh its list. Tabs are generated from the adapter's titles and then given icons. A
 * NoPayBackEvent posted on the RxBus jumps the bar back to the first tab for as long as this
 * fragment lives.
 */
package com.pelvinia.xyhuser.module.order;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseFragment;
import com.pelvinia.xyhuser.event.NoPayBackEvent;
import com.pelvinia.xyhuser.module.home.myorder.AllFragment;
import com.pelvinia.xyhuser.module.home.myorder.BaseOrderFragment;
import com.pelvinia.xyhuser.module.home.myorder.BeEvaluatedFragment;
import com.pelvinia.xyhuser.module.home.myorder.PendingPaymentFragment;
import com.pelvinia.xyhuser.module.home.myorder.ToReceiveGoodsFragment;
import com.pelvinia.xyhuser.util.AutoDisposeUtils;
import com.pelvinia.xyhuser.util.RxBus;
import com.pelvinia.xyhuser.util.StatusBarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.functions.Consumer;

/**
 * Description：我的订单
 */
public class OrderFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        StatusBarUtils.setFakeViewHeight(view.findViewById(R.id.fake_statusbar_view));
        initView(view);
        return view;
    }

    private void initView(View rootView) {
        final TabLayout mTabOrder = rootView.findViewById(R.id.tab_order);
        ViewPager mVpMyOrder = rootView.findViewById(R.id.vp_my_order);
        // With the limit at Integer.MAX_VALUE, all four pages are instantiated and kept around
        // rather than only the neighbours of the current one.
        mVpMyOrder.setOffscreenPageLimit(Integer.MAX_VALUE);
        // Index i of title must match index i of fragments, because getPageTitle and getItem read
        // both arrays by the same position.
        final String[] title = {"待付款", "待收货", "待评价", "全部"};
        // `instantiateItem` stores the attached page here, so `fragments[i]` is always the page shown at
        // tab i.
        final Fragment[] fragments = {new PendingPaymentFragment(), new ToReceiveGoodsFragment(),
                new BeEvaluatedFragment(), new AllFragment()};
        // The child fragment manager ties the pages to this fragment's lifecycle rather than to
        // the activity's.
        mVpMyOrder.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {return fragments[position];}

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragments[position] = fragment;
                return fragment;
            }

            @Override
            public int getCount() {return fragments.length;}

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {return title[position];}

            // Left empty, so a page is never detached when it leaves the screen, and its entry in
            // fragments stays the attached instance.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {}
        });
        mTabOrder.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Casts by tab position, so every entry in fragments must extend
                // BaseOrderFragment. While that page's refresh layout is still null, no refresh is
                // started.
                SmartRefreshLayout mSrlMyOrder = ((BaseOrderFragment) fragments[tab.getPosition()]).mSrlMyOrder;
                if (mSrlMyOrder != null) {
                    mSrlMyOrder.autoRefresh();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
        // Tabs are created here from getCount and getPageTitle, so the icon calls below must
        // follow it, and they assume exactly four tabs exist.
        mTabOrder.setupWithViewPager(mVpMyOrder);
        mTabOrder.getTabAt(0).setIcon(R.drawable.ic_order1);
        mTabOrder.getTabAt(1).setIcon(R.drawable.ic_order2);
        mTabOrder.getTabAt(2).setIcon(R.drawable.ic_order3);
        mTabOrder.getTabAt(3).setIcon(R.drawable.ic_order4);
        // The subscription is disposed at this fragment's ON_DESTROY. Selecting tab 0 runs
        // onTabSelected and its auto-refresh only if another tab was current; if tab 0 is already
        // selected, TabLayout reports a reselect, which does nothing here.
        RxBus.flowable(NoPayBackEvent.class)
                .as(AutoDisposeUtils.<NoPayBackEvent>bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(new Consumer<NoPayBackEvent>() {
                    @Override
                    public void accept(NoPayBackEvent noPayBackEvent) throws Exception {
                        mTabOrder.getTabAt(0).select();
                    }
                });
    }
}
