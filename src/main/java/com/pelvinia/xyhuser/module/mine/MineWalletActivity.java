/*
 * Shows the signed-in user's wallet: a balance, a second amount from the user's extends2 field,
 * and a money history grouped by month under sticky month headers. onCreate wires the views and
 * listeners, then requestData loads the user, writes both amounts and saves the new balance to
 * preferences, then loads the history. The history is kept in walletHistoryVo, so the 全部/收入/支出
 * tabs only set currentType and call showList again without another request. A WalletRefresh event
 * on EventBus repeats the whole load; the activity is registered from onCreate until onDestroy.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.base.WebViewActivity;
import com.pelvinia.xyhuser.entity.ClauseInfoVo;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.entity.WalletHistoryVo;
import com.pelvinia.xyhuser.entity.WalletShowVo;
import com.pelvinia.xyhuser.event.WalletRefresh;
import com.pelvinia.xyhuser.module.mine.adapter.MineWallet.MineWalletItem;
import com.pelvinia.xyhuser.module.mine.adapter.MineWalletAdapter;
import com.pelvinia.xyhuser.module.mine.adapter.MineWalletHead;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DateUtils;
import com.pelvinia.xyhuser.util.PreferenceUtils;
import com.pelvinia.xyhuser.util.ScrollUtils;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.widget.sticky.DividerHelper;
import com.pelvinia.xyhuser.widget.sticky.StickyHeadContainer;
import com.pelvinia.xyhuser.widget.sticky.StickyItemDecoration;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineWalletActivity extends ToolbarActivity {
    private TextView tvMineWalletMoney;
    private Button btnMineWalletTofanyongg;
    private TabLayout tlMineWalletChange;
    private RelativeLayout rl_mine_wallet_to_recharge;
    private RecyclerView rvMineWallet;
    private List<MineWalletItem> list;
    private RelativeLayout rlMineWalletCon;
    private RelativeLayout rlMineWalletToRecharge;
    private TextView tvMineWalletText1;
    private RelativeLayout rlMineWalletToFanli;
    private TextView tvMineWalletFanli;
    private LinearLayout llMineWalletFanliDetails;
    private TextView tvMineWalletFanliText1;
    private Button btnMineWalletTofanli;
    private TextView tv_mine_wallet_sticky_date;
    private TextView tv_mine_wallet_sticky_money;
    private StickyHeadContainer shc;
    private LinearLayoutManager layoutManager;
    private RelativeLayout fl;
    private boolean mShouldScroll;
    private int mToPosition;
    private int mStickyPosition;
    private ImageView iv_head_calendar;

    private WalletHistoryVo walletHistoryVo;
    List<MineWalletHead<MineWalletItem>> data;
    private String currentTab = "全部";
    private MineWalletAdapter multiTypeAdapter;
    private Items items;

    /**
     * Starts this screen from any Context with a plain Intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MineWalletActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_wallet);
        // Registered before requestData so a refresh posted during the first load is not lost;
        // onDestroy unregisters so the bus no longer holds this activity.
        EventBus.getDefault().register(this);
        initView();
        initListener();
        requestData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this for each posted WalletRefresh, which reloads both the balance and the
     * history from the server.
     */
    @Subscribe
    public void onRefresh(WalletRefresh walletRefresh) {
        requestData();
    }

    private void requestData() {
        // checkIsLogin comes from the base class; when it is false nothing is requested and no
        // loading indicator is shown.
        if (!checkIsLogin()) {
            return;
        }
        showLoading("加载中...");
        // The request uses the user id from the activity's cached userVo field; the lambda
        // parameter below with the same name is the fresh server copy.
        ApiProvider.getUserApi().findUserByIdUsingPOST(userVo.getUserid())
                .flatMap(new Function<UserVo, ObservableSource<WalletHistoryVo>>() {
                    @Override
                    public ObservableSource<WalletHistoryVo> apply(UserVo userVo) throws Exception {
                        if (userVo != null && userVo.getRemaindermoney() != null && !"".equals(userVo.getRemaindermoney())) {
                            // The balance must contain a decimal point. For example, "1234.56"
                            // splits into "1234" and ".56", and the fraction keeps the point plus
                            // exactly two digits; one decimal digit is padded with 0.
                            int pointIndex = userVo.getRemaindermoney().indexOf(".");
                            String leftOfPoint = userVo.getRemaindermoney().substring(0, pointIndex);
                            // Appending "00" keeps the three-character substring in bounds when
                            // the fraction is short, e.g. "12." becomes "12.00" and gives ".00".
                            String rightOfPoint = (userVo.getRemaindermoney() + "00").substring(pointIndex, pointIndex + 3);

                            // Extends2 is split the same way. A missing value counts as "0.00", and
                            // one without a decimal point gets ".00" appended.
                            String extends2 = TextUtils.isEmpty(userVo.getExtends2()) ? "0.00" : userVo.getExtends2();
                            if (extends2.indexOf(".") < 0) {
                                extends2 = extends2 + ".00";
                            }
                            int pointsPointIndex = extends2.indexOf(".");
                            String leftOfPointjifen = extends2.substring(0, pointsPointIndex);
                            String rightOfPointjifen = (extends2 + "00").substring(pointsPointIndex, pointsPointIndex + 3);
                            // Only the balance is copied into the cached user; the object is then
                            // saved to preferences as JSON under "userVo" so other screens read
                            // the new value.
                            MineWalletActivity.this.userVo.setRemaindermoney(userVo.getRemaindermoney());
                            PreferenceUtils.putString("userVo", new Gson().toJson(MineWalletActivity.this.userVo));
                            // The flatMap function may run off the main thread, because the chain
                            // subscribes on the computation scheduler.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String str = StringFormatUtils.formatMoney(leftOfPoint);
                                    String str1 = StringFormatUtils.formatMoney(leftOfPointjifen);
                                    // "¥ " and the two-digit fraction are drawn at half size and
                                    // the integer part at full size; the last three characters of
                                    // the formatted integer part are cut off before it is shown.
                                    tvMineWalletMoney.setText(new SpannableStringSimplify().appendWithScale("¥ ", 0.5f).appendWithScale(str.subSequence(0, str.length() - 3), 1.0f).appendWithScale(rightOfPoint, 0.5f));
                                    tvMineWalletFanli.setText(new SpannableStringSimplify().appendWithScale("¥ ", 0.5f).appendWithScale(str1.subSequence(0, str1.length() - 3), 1.0f).appendWithScale(rightOfPointjifen, 0.5f));

                                }
                            });
                        } else {
                            // Views may only be touched on the main thread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Without a balance both amounts show as "¥ 0.00", built from
                                    // the same three scaled parts.
                                    tvMineWalletMoney.setText(new SpannableStringSimplify().appendWithScale("¥ ", 0.5f).appendWithScale("0.", 1.0f).appendWithScale("00", 0.5f));
                                    tvMineWalletFanli.setText(new SpannableStringSimplify().appendWithScale("¥ ", 0.5f).appendWithScale("0.", 1.0f).appendWithScale("00", 0.5f));
                                }
                            });
                        }
                        // The history request is made in both branches, so the list loads even
                        // when the balance is missing.
                        return ApiProvider.getWalletApi().getWalletDetails(null);
                    }
                }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WalletHistoryVo>(this) {

                    @Override
                    public void onNext(WalletHistoryVo walletHistoryVo) {
                        // The response is cached so later tab changes can call showList without a
                        // new request.
                        MineWalletActivity.this.walletHistoryVo = walletHistoryVo;
                        showList(currentType);
                    }
                });


    }

    /**
     * 1 means all entries, 2 income and 3 expense; any other value leaves the list empty.
     */
    private int currentType = 1;

    /**
     * Builds the rows for one filter: a month header of type 2, then one row of type 1 per entry.
     * The header text holds that month's income and expense totals. The rows then replace the
     * adapter's data.
     */
    private void showList(int selectType) {
        List<WalletHistoryVo.DetailEntityListBean> details = new ArrayList<>();

        if (selectType == 1) {
            details = walletHistoryVo.getAllDetailEntityList();
        } else if (selectType == 2) {
            details = walletHistoryVo.getInDetailEntityList();
        } else if (selectType == 3) {
            details = walletHistoryVo.getOutDtailEntityList();
        }
        if (details == null) {
            details = new ArrayList<>();
        }

        // Group the entries by month
        Calendar oldDate = Calendar.getInstance();
        // Index of the most recent group in walletShowVos; -1 until the first entry opens a group.
        int groupIndex = -1;
        List<WalletHistoryVo.DetailEntityListBean> listBeanList = new ArrayList<>();
        List<WalletShowVo> walletShowVos = new ArrayList<>();

        // An empty oldTime forces the first entry to open a group, even though oldDate starts as
        // the current time.
        String oldTime = "";
        for (int i = 0; i < details.size(); i++) {
            Calendar newDate = DateUtils.toDate(details.get(i).getCreatetime());
            // Only adjacent entries are merged, so if a month shows up again after another month
            // it gets a second group.
            if (oldTime != null && !oldTime.equals("") && newDate.get(Calendar.YEAR) == oldDate.get(Calendar.YEAR) && newDate.get(Calendar.MONTH) == oldDate.get(Calendar.MONTH)) {
                listBeanList.add(details.get(i));
            } else {

                groupIndex += 1;
                // The group starts with 0.0 as its price, and the same listBeanList object is
                // stored in it, so entries added above for that month also end up in this group.
                walletShowVos.add(new WalletShowVo(details.get(i).getCreatetime(), 0.0));
                listBeanList = new ArrayList<>();
                listBeanList.add(details.get(i));
                walletShowVos.get(groupIndex).setListBeans(listBeanList);
            }
            oldTime = details.get(i).getCreatetime();
            oldDate = DateUtils.toDate(oldTime);
        }

        List<MineWalletItem> list = new ArrayList<>();
        for (int i = 0; i < walletShowVos.size(); i++) {
            String tv_mine_wallet_fanli_text1_in_details = walletShowVos.get(i).getTime();
            String tv_mine_wallet_fanli_in_details = "" + walletShowVos.get(i).getPrice();

            // The header's money starts as "0.0". Every group holds at least one entry, so
            // setMoney in the inner loop replaces it.
            MineWalletItem headItem = new MineWalletItem(2, tv_mine_wallet_fanli_text1_in_details, tv_mine_wallet_fanli_in_details, selectType);
            list.add(headItem);
            double shouru = 0.00;
            double zhichu = 0.00;
            for (int j = 0; j < walletShowVos.get(i).getListBeans().size(); j++) {

                String item_mine_wallet_item_1_text1 = walletShowVos.get(i).getListBeans().get(j).getTitle();
                String item_mine_wallet_item_1_text2 = walletShowVos.get(i).getListBeans().get(j).getCreatetime();
                // An ieType of null or "1" counts as income and gets "+"; any other value counts
                // as expense, e.g. ieType "2" with payRmb "5.00" gives "-5.00".
                String item_mine_wallet_item_1_text3 = (walletShowVos.get(i).getListBeans().get(j).getIeType() != null && !walletShowVos.get(i).getListBeans().get(j).getIeType().equals("1") ? "-" : "+") + walletShowVos.get(i).getListBeans().get(j).getPayRmb();

                list.add(new MineWalletItem(1, item_mine_wallet_item_1_text1, item_mine_wallet_item_1_text2, item_mine_wallet_item_1_text3));

                // The same sign test as above decides which total the amount is added to; payRmb
                // must parse as a double.
                if (walletShowVos.get(i).getListBeans().get(j).getIeType() != null && !walletShowVos.get(i).getListBeans().get(j).getIeType().equals("1")) {
                    zhichu += Double.parseDouble(walletShowVos.get(i).getListBeans().get(j).getPayRmb());

                } else {
                    shouru += Double.parseDouble(walletShowVos.get(i).getListBeans().get(j).getPayRmb());
                }

                // The summary is rebuilt after every entry, so the header ends up with the totals
                // for the whole month. For example, on the 全部 tab a month with +10 and -3 shows
                // the income total, two spaces, then the expense total.
                StringBuilder item_mine_wallet_item_4_text1 = new StringBuilder();
                if (selectType == 1 || selectType == 2) {
                    // Totals within a millionth of zero are formatted from a literal 0.00, so tiny
                    // floating-point leftovers are not shown as an amount.
                    if (shouru > 0.000001 || shouru < -0.000001) {
                        item_mine_wallet_item_4_text1.append("总收入 ¥" + StringFormatUtils.formatMoney(shouru));

                    }else {
                        item_mine_wallet_item_4_text1.append("总收入 ¥" + StringFormatUtils.formatMoney(0.00));

                    }
                }
                if (selectType == 1) {
                    item_mine_wallet_item_4_text1.append("  ");
                }
                if (selectType == 1 || selectType == 3) {
                    if (zhichu > 0.000001 || zhichu < -0.000001) {
                        item_mine_wallet_item_4_text1.append("总支出 ¥" + StringFormatUtils.formatMoney(zhichu));

                    }else {
                        item_mine_wallet_item_4_text1.append("总支出 ¥" + StringFormatUtils.formatMoney(0.00));

                    }
                }


                headItem.setMoney(item_mine_wallet_item_4_text1.toString());

            }
        }

        // Each row is wrapped with its item type; the sticky header callback in initView reads the
        // wrapped item back from this list by position.
        data = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getItemType() != 4 && list.get(i).getItemType() != 2 &&
                    list.get(i).getItemType() != 3) {
                // Type 1 rows have their money string parsed and reformatted. Types 2, 3 and 4
                // keep their text as is, which headers need because their money is the totals
                // sentence and would not parse.
                data.add(new MineWalletHead(list.get(i), list.get(i).getItemType(), StringFormatUtils.formatMoney(Double.parseDouble(list.get(i).getMoney())), list.get(i).getDate()));
            } else {
                data.add(new MineWalletHead(list.get(i), list.get(i).getItemType(), list.get(i).getMoney(), list.get(i).getDate()));

            }
        }


        Log.e(getClass().getSimpleName(), "" + details.toString());
        // The whole list is replaced and redrawn, since each call to showList builds every row
        // again.
        multiTypeAdapter.setData(data);
        multiTypeAdapter.notifyDataSetChanged();
    }

    private void initListener() {
        btnMineWalletTofanyongg.setOnClickListener(onClickListener);
        rl_mine_wallet_to_recharge.setOnClickListener(onClickListener);
        tlMineWalletChange.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting the tab that is already shown does nothing; currentTab starts as "全部"
                // to match the first tab.
                if (tab.getText().equals(currentTab)) {
                    return;
                }
                if (tab.getText().equals("全部")) {//全部
                    currentType = 1;
                    currentTab = "全部";
                } else if (tab.getText().equals("收入")) {//收入
                    currentType = 2;
                    currentTab = "收入";

                } else if (tab.getText().equals("支出")) {//支出
                    currentType = 3;
                    currentTab = "支出";

                }
                // Before the first response arrives the history is null, so a tab change only
                // records the type and onNext later uses it.
                if (walletHistoryVo != null) {
                    showList(currentType);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        iv_head_calendar.setOnClickListener(onClickListener);
    }

    /**
     * Shared by several views and dispatched by view id. It is a field initializer, so it already
     * exists when initListener and initView register it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_mine_wallet_tofanyongg:
                    getFanYong();
                    break;
                case R.id.rl_mine_wallet_to_recharge:
                    AccountBalanceActivity.start(getThis());
                    break;
                case R.id.btn_mine_wallet_tofanli:
                    MineJifenDetailsActivity.start(MineWalletActivity.this);
                    break;
                case R.id.iv_head_calendar:
                    showDateSelect();
                    break;
            }
        }
    };


    /**
     * Loads the clauses under the "CLAUS_USER_SCORE_USE_NOTES" key and opens the first one's
     * content in a web view titled 返现规则. Both the button and the toolbar text call it.
     */
    private void getFanYong() {

        ApiProvider.getConfigApi()
                .findInfClauseInfoList("CLAUS_USER_SCORE_USE_NOTES").filter(new Predicate<List<ClauseInfoVo>>() {
            @Override
            public boolean test(List<ClauseInfoVo> clauses) throws Exception {
                // Empty results are filtered out, so clauses.get(0) in onNext cannot run on an
                // empty list; in that case nothing opens.
                return clauses.size() > 0;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ClauseInfoVo>>(this) {
                    @Override
                    public void onNext(List<ClauseInfoVo> clauses) {
                        WebViewActivity.start(getContext(), "返现规则" , clauses.get(0).getContent());
                    }
                });

    }

    /**
     * Finds the views, adds the three filter tabs and sets up the sticky header, the list, the
     * scroll listener and the toolbar action. It must run before initListener, which uses these
     * views.
     */
    private void initView() {
        setTitle("我的钱包");

        tvMineWalletMoney = (TextView) findViewById(R.id.tv_mine_wallet_money);
        btnMineWalletTofanyongg = (Button) findViewById(R.id.btn_mine_wallet_tofanyongg);
        tlMineWalletChange = (TabLayout) findViewById(R.id.tl_mine_wallet_change);
        rl_mine_wallet_to_recharge = (RelativeLayout) findViewById(R.id.rl_mine_wallet_to_recharge);
        rvMineWallet = (RecyclerView) findViewById(R.id.rv_mine_wallet);

        // These tab texts must match the strings compared in onTabSelected, or selecting a tab
        // changes nothing.
        tlMineWalletChange.addTab(tlMineWalletChange.newTab().setText("全部"));
        tlMineWalletChange.addTab(tlMineWalletChange.newTab().setText("收入"));
        tlMineWalletChange.addTab(tlMineWalletChange.newTab().setText("支出"));

        tv_mine_wallet_sticky_date = (TextView) findViewById(R.id.tv_mine_wallet_sticky_date);
        tv_mine_wallet_sticky_money = (TextView) findViewById(R.id.tv_mine_wallet_sticky_money);
        iv_head_calendar = (ImageView) findViewById(R.id.iv_head_calendar);
        shc = (StickyHeadContainer) findViewById(R.id.shc);
        fl = (RelativeLayout) findViewById(R.id.fl);
        rlMineWalletCon = (RelativeLayout) findViewById(R.id.rl_mine_wallet_con);

        // When the sticky container reports a new position, the header row there is read from the
        // adapter. The first seven characters of its date and its totals text are copied into the
        // pinned header.
        shc.setDataCallback(new StickyHeadContainer.DataCallback() {
            @Override
            public void onDataChange(int position) {
                mStickyPosition = position;
                MineWalletItem mineWalletItem = (MineWalletItem) ((MineWalletHead) multiTypeAdapter.getData().get(position)).getData();
                tv_mine_wallet_sticky_date.setText(mineWalletItem.getDate().substring(0, 7));
                tv_mine_wallet_sticky_money.setText(mineWalletItem.getMoney());
            }
        });


        layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        rvMineWallet.setLayoutManager(layoutManager);

        // Passes 2, the item type that showList gives to month headers.
        rvMineWallet.addItemDecoration(new StickyItemDecoration(shc, 2));


        list = new ArrayList<>();
        // data is still unassigned here; showList later supplies the real list through setData.
        multiTypeAdapter = new MineWalletAdapter(data);
        multiTypeAdapter.setOnItemClickListener(new MineWalletAdapter.OnItemClickListener() {
            @Override
            public void onCalendarClick(int pos) {
                // The adapter reports a position from a calendar click, and the list scrolls
                // there.
                smoothMoveToPosition(rvMineWallet, pos);
            }
        });
        rvMineWallet.setAdapter(multiTypeAdapter);
        // When mShouldScroll is set, the next scroll-state change clears it and moves to
        // mToPosition again.
        rvMineWallet.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mShouldScroll) {
                    mShouldScroll = false;
                    smoothMoveToPosition(rvMineWallet, mToPosition);
                }
            }
        });


        // The toolbar's right text opens the same rules page as the rebate button.
        setRightControlText("返现规则");
        mTvRightControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFanYong();
            }
        });

        rlMineWalletToRecharge = (RelativeLayout) findViewById(R.id.rl_mine_wallet_to_recharge);
        tvMineWalletText1 = (TextView) findViewById(R.id.tv_mine_wallet_text1);

        rlMineWalletToFanli = (RelativeLayout) findViewById(R.id.rl_mine_wallet_to_fanli);
        tvMineWalletFanli = (TextView) findViewById(R.id.tv_mine_wallet_fanli);
        llMineWalletFanliDetails = (LinearLayout) findViewById(R.id.ll_mine_wallet_fanli_details);
        tvMineWalletFanliText1 = (TextView) findViewById(R.id.tv_mine_wallet_fanli_text1);
        btnMineWalletTofanli = (Button) findViewById(R.id.btn_mine_wallet_tofanli);

        btnMineWalletTofanli.setOnClickListener(onClickListener);
    }

    /**
     * Uses ScrollUtils.fastScrollToTop; the position is an index into the adapter's data.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {

        ScrollUtils.fastScrollToTop(mRecyclerView, position);

    }

    /**
     * Draws the theme's list divider under each visible child, and reserves room for it only below
     * rows of view type 1 or 3.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int[] ATTRS = {android.R.attr.listDivider};
        private Drawable mDivider;

        public SpaceItemDecoration(Context context) {
            // The divider is read from android.R.attr.listDivider, and the TypedArray is recycled
            // once the drawable has been taken.
            final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
            mDivider = styledAttributes.getDrawable(0);
            styledAttributes.recycle();
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                DividerHelper.drawBottomAlignItem(c, mDivider, child, params);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Looks up the adapter view type for this child's position so only types 1 and 3 get
            // bottom space the height of the divider.
            int viewType = parent.getAdapter().getItemViewType(parent.getChildAdapterPosition(view));

            if (viewType == 1 || viewType == 3) {
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    /**
     * 选择日期
     */

    private void showDateSelect() {
        // The adapter shows the date picker and gets this activity as its Context.
        multiTypeAdapter.showDateSelect(this);
    }

}
