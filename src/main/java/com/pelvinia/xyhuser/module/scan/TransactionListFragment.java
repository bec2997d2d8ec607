/*
 * Shows wallet transaction history for one detail type as a list grouped by month, with a pinned
 * month header. A lazy load, a pull-to-refresh or a WalletRefresh event calls loadData, which
 * fetches on an io thread and delivers the result on the main thread. onNext stores the response
 * and calls showList. showList groups entries by year and month, builds header and row items with
 * in/out totals, and hands them to the adapter. The sticky container's callback reads that same
 * adapter data to fill the pinned header, and EventBus registration in onCreateView is undone in
 * onDestroyView.
 */
package com.pelvinia.xyhuser.module.scan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.LazyLoadFragment;
import com.pelvinia.xyhuser.entity.WalletHistoryVo;
import com.pelvinia.xyhuser.entity.WalletShowVo;
import com.pelvinia.xyhuser.event.WalletRefresh;
import com.pelvinia.xyhuser.module.mine.adapter.MineWallet;
import com.pelvinia.xyhuser.module.mine.adapter.MineWalletAdapter;
import com.pelvinia.xyhuser.module.mine.adapter.MineWalletHead;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DateUtils;
import com.pelvinia.xyhuser.util.ScrollUtils;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.widget.sticky.StickyHeadContainer;
import com.pelvinia.xyhuser.widget.sticky.StickyItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TransactionListFragment extends LazyLoadFragment implements View.OnClickListener {

    private RecyclerView mRvScanAccountMoneyDetails;
    private TextView mTvMineWalletStickyDate;
    private TextView mTvMineWalletStickyMoney;
    private ImageView mIvHeadCalendar;
    private ConstraintLayout mFl;
    private StickyHeadContainer mShc;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MineWalletAdapter multiTypeAdapter;
    /**
     * Last server response; showList reads it, so showList can only run after onNext has set it.
     */
    private WalletHistoryVo mWalletHistoryVo;
    /**
     * Null or empty selects all entries, "+1" income and "-1" expenses; the same value is also
     * sent as the request parameter.
     */
    private String detailType;
    /**
     * The list most recently handed to the adapter, rebuilt from scratch on every showList call.
     */
    private List<MineWalletHead<MineWallet.MineWalletItem>> data;
    /**
     * Stores the type under the "type" key, which onCreateView reads back; a fragment built
     * without this factory has no arguments to read.
     */
    public static TransactionListFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        TransactionListFragment fragment = new TransactionListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        detailType = getArguments().getString("type", null);
        View view = inflater.inflate(R.layout.fragment_transaction_list, container, false);
        initView(view);
        // Registered here and unregistered in onDestroyView, so refresh events only reach the
        // fragment while its views exist.
        EventBus.getDefault().register(this);
        return view;
    }

    @Subscribe
    public void onWithdraw(WalletRefresh walletRefresh){
        // A refresh already in progress, from a pull or from the lazy load, makes the event a
        // no-op, so one event never starts a second overlapping request.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
            loadData();
        }
    }

    private void initView(View view) {
        mRvScanAccountMoneyDetails = (RecyclerView) view.findViewById(R.id.rv_scan_account_money_details);
        mTvMineWalletStickyDate = (TextView) view.findViewById(R.id.tv_mine_wallet_sticky_date);
        mTvMineWalletStickyMoney = (TextView) view.findViewById(R.id.tv_mine_wallet_sticky_money);
        mIvHeadCalendar = (ImageView) view.findViewById(R.id.iv_head_calendar);
        mIvHeadCalendar.setOnClickListener(this);

        mFl = (ConstraintLayout) view.findViewById(R.id.fl);
        mShc = (StickyHeadContainer) view.findViewById(R.id.shc);


        mShc.setDataCallback(new StickyHeadContainer.DataCallback() {
            @Override
            public void onDataChange(int pos) {
                // pos is an adapter index, and the item there is expected to be a month header
                // whose date has at least seven characters, or substring throws.
                MineWalletHead<MineWallet.MineWalletItem> stickyData = multiTypeAdapter.getData().get(pos);
                MineWallet.MineWalletItem data = stickyData.getData();
                mTvMineWalletStickyDate.setText(data.getDate().substring(0, 7));
                mTvMineWalletStickyMoney.setText(data.getMoney());
            }
        });


        // The 2 given here is the same value showList assigns to month headers as their item type.
        StickyItemDecoration itemDecoration = new StickyItemDecoration(mShc, 2 );
        mRvScanAccountMoneyDetails.addItemDecoration(itemDecoration);
        // Starts with an empty list; showList later swaps in the grouped data.
        multiTypeAdapter = new MineWalletAdapter(new ArrayList<>());
        multiTypeAdapter.setOnItemClickListener(new MineWalletAdapter.OnItemClickListener() {
            @Override
            public void onCalendarClick(int position) {
                smoothMoveToPosition(mRvScanAccountMoneyDetails,position);
            }
        });

        mRvScanAccountMoneyDetails.setAdapter(multiTypeAdapter);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Pull-to-refresh reloads; both onNext and onError clear the spinner again.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        // The spinner is set before loading so a WalletRefresh arriving during this first load is
        // ignored by onWithdraw.
        mSwipeRefreshLayout.setRefreshing(true);
        loadData();
    }


    private void showList(String type) {
        List<WalletHistoryVo.DetailEntityListBean> serverAllDetailEntityList = new ArrayList<>();
        // 1, 2 or 3 for all, income or expense, passed into every month header built below.
        int itemtype = 0;
        // A type other than empty, "+1" or "-1" keeps the empty list, so the adapter ends up
        // empty.
        if (TextUtils.isEmpty(type)) {
            serverAllDetailEntityList = mWalletHistoryVo.getAllDetailEntityList();
            itemtype = 1;
        } else if (type.equals("+1")) {
            serverAllDetailEntityList = mWalletHistoryVo.getInDetailEntityList();
            itemtype = 2;
        } else if (type.equals("-1")) {
            serverAllDetailEntityList = mWalletHistoryVo.getOutDtailEntityList();
            itemtype = 3;
        }


        // A missing list from the server is treated as empty, giving no rows and no headers.
        if (serverAllDetailEntityList == null) {
            serverAllDetailEntityList = new ArrayList<>();
        }

        // lastDate "" marks the first entry. A new group opens whenever year or month differs from
        // the previous entry, so only adjacent entries merge. For months March, March, February, j
        // goes 0, 0, 1, giving groups of two and one entries. A month that reappears after another
        // month gets a second header.
        Calendar lastCalendar = Calendar.getInstance();
        String lastDate = "";
        List<WalletShowVo> walletShowVos = new ArrayList<>();
        List<WalletHistoryVo.DetailEntityListBean> detailEntityListBeans = new ArrayList<>();
        int  j = -1;
        for (int i = 0; i < serverAllDetailEntityList.size(); i++) {
            Calendar calendar = DateUtils.toDate(serverAllDetailEntityList.get(i).getCreatetime());
            if (lastDate == null || lastDate.equals("") || !(calendar.get(Calendar.YEAR)==lastCalendar.get(Calendar.YEAR) && calendar.get(Calendar.MONTH)==lastCalendar.get(Calendar.MONTH))) {
                j++;
                walletShowVos.add(new WalletShowVo(serverAllDetailEntityList.get(i).getCreatetime(), 0.0));
                // Each group owns a fresh list whose reference is stored in its WalletShowVo, so
                // the else branch appending to it fills that group.
                detailEntityListBeans = new ArrayList<>();
                detailEntityListBeans.add(serverAllDetailEntityList.get(i));
                walletShowVos.get(j).setListBeans(detailEntityListBeans);
            } else {
                detailEntityListBeans.add(serverAllDetailEntityList.get(i));
            }
            lastDate = serverAllDetailEntityList.get(i).getCreatetime();
            lastCalendar = DateUtils.toDate(lastDate);
        }

        List<MineWallet.MineWalletItem> mineWalletItem = new ArrayList<>();
        for (int i = 0; i < walletShowVos.size(); i++) {
            String year = walletShowVos.get(i).getTime();
            // getPrice starts at 0.0, but every group holds at least one entry, so the inner loop
            // always replaces this header text with the totals string.
            String money = walletShowVos.get(i).getPrice()+"";
            // Header items use type 2, carry the first entry's createtime as date, and take the
            // all/in/out flag as their fourth argument.
            MineWallet.MineWalletItem mineItem = new MineWallet.MineWalletItem(2, year, money, itemtype);
            mineWalletItem.add(mineItem);
            double inMoney = 0;//总收入
            double outMoney = 0;//总支出
            for (int k = 0; k < walletShowVos.get(i).getListBeans().size(); k++) {
                WalletHistoryVo.DetailEntityListBean listBean = walletShowVos.get(i).getListBeans().get(k);
                String remark = listBean.getTitle();
                String wTime = listBean.getCreatetime();
                // A null ieType or "1" counts as income with "+"; anything else is an expense with
                // "-", so ieType "2" and payRmb "12.50" give "-12.50".
                String wMoney = (listBean.getIeType()!=null && !listBean.getIeType().equals("1") ? "-" : "+") +listBean.getPayRmb();
                mineWalletItem.add(new MineWallet.MineWalletItem(1, remark, wTime, wMoney));
                if (listBean.getIeType()!=null && !listBean.getIeType().equals("1")) {
                    // A payRmb that is not numeric makes parseDouble throw NumberFormatException,
                    // aborting the whole rebuild.
                    outMoney += Double.parseDouble(listBean.getPayRmb());
                } else {
                    inMoney += Double.parseDouble(listBean.getPayRmb());
                }
                // The text is rebuilt after every row, so after the last row the header shows the
                // whole month's totals. For rows +10 and -3 with an empty type, it holds income 10
                // and expense 3 separated by two spaces.
                StringBuilder tempMoney = new StringBuilder();
                if (TextUtils.isEmpty(type) ||  type.equals("+1")) {
                    // Totals within 0.000001 of zero are shown as a formatted 0.0 instead of the
                    // tiny sum.
                    if (inMoney > 0.000001 || inMoney < -0.000001) {
                        tempMoney.append("总收入 ¥").append(StringFormatUtils.formatMoney(inMoney)).append("元");
                    } else {
                        tempMoney.append("总收入 ¥").append(StringFormatUtils.formatMoney(0.0)).append("元");
                    }
                }
                // The two-space separator is added only when both the income and the expense parts
                // appear.
                if (TextUtils.isEmpty(type)){
                    tempMoney.append("  ");
                }
                if (TextUtils.isEmpty(type) || type.equals("-1")) {
                    if (outMoney > 0.000001 || outMoney < -0.000001) {
                        tempMoney.append("总支出 ¥").append(StringFormatUtils.formatMoney(outMoney)).append("元");
                    } else {
                        tempMoney.append("总支出 ¥").append(StringFormatUtils.formatMoney(0.0)).append("元");
                    }
                }
                mineItem.setMoney(tempMoney.toString());
            }
        }

        data = new ArrayList<>();
        for (int i = 0; i < mineWalletItem.size(); i++) {
            // Header types keep their money text as built; row items have their signed amount
            // parsed back, where parseDouble accepts a leading "+" or "-", and then reformatted.
            if (mineWalletItem.get(i).getItemType() == 4 ||
                    mineWalletItem.get(i).getItemType() == 2 ||
                    mineWalletItem.get(i).getItemType() == 3) {
                data.add(new MineWalletHead((MineWallet.MineWalletItem)mineWalletItem.get(i), mineWalletItem.get(i).getItemType(), (mineWalletItem.get(i).getMoney()), mineWalletItem.get(i).getDate()));
            } else {
                data.add(new MineWalletHead((MineWallet.MineWalletItem) mineWalletItem.get(i), mineWalletItem.get(i).getItemType(), StringFormatUtils.formatMoney(Double.parseDouble(mineWalletItem.get(i).getMoney())), mineWalletItem.get(i).getDate()));
            }
        }
        // Logs the raw server list at error level on every rebuild.
        Log.e(getClass().getSimpleName(), serverAllDetailEntityList.toString());
        // Replaces the adapter's list and redraws everything, since positions and headers may all
        // change.
        multiTypeAdapter.setData(data);
        multiTypeAdapter.notifyDataSetChanged();
    }

    //    ----------------------------------------------------网络请求----------------------------------------------------

    private void loadData() {
        // Results are observed on the main thread, which lets onNext and onError update the views
        // directly.
        ApiProvider.getWalletApi().getWalletDetails(detailType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WalletHistoryVo>(getContext()) {
                    @Override
                    public void onNext(WalletHistoryVo walletHistoryVo) {
                        // The spinner is cleared before rebuilding, so onWithdraw can trigger
                        // another load once this one is done.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mWalletHistoryVo = walletHistoryVo;
                        showList(detailType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Base handling runs first; clearing the spinner lets a later pull or
                        // event try again.
                        super.onError(e);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The calendar icon is the only view registered with this listener.
        if (v.getId() == R.id.iv_head_calendar){
            showDateSelect();
        }
    }

    /**
     * 弹出日历选择
     */
    private void showDateSelect() {
        // Opening the date picker is left to the adapter, which holds the month headers.
        multiTypeAdapter.showDateSelect(getContext());
    }

    /**
     * 点击日历
     *
     * @param n 需要跳转的位置
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, int n) {
        // n is an adapter position, the value given by the adapter's onCalendarClick callback.
        ScrollUtils.fastScrollToTop(mRecyclerView, n);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView, so a recreated view registers again without a
        // duplicate subscription.
        EventBus.getDefault().unregister(this);
    }
}
