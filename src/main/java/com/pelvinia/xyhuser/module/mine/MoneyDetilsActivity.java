/*
 * Shows a month-grouped income history for either team earnings or recommendation rewards, chosen
 * by the static from value that start() sets. initView uses that value to pick the title, header
 * height and request. The reply is stored in recommendRewardEntities, and showList turns it into
 * month headers with income and expense totals, each followed by entry rows, which it hands to
 * MineRecomendMoneyAdapter. A StickyHeadContainer shows the date of the header pinned at the top,
 * and the calendar icon opens the adapter's date picker. In the team view a button leads to
 * MineWithdrawActivity for users of type "22".
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.MineRecommendMoneyShowVo;
import com.pelvinia.xyhuser.entity.RecommendRewardEntity;
import com.pelvinia.xyhuser.module.mine.adapter.MineRecomendMoneyAdapter;
import com.pelvinia.xyhuser.module.mine.adapter.MineWallet;
import com.pelvinia.xyhuser.module.mine.adapter.MineWalletHead;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DateUtils;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.ScrollUtils;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.widget.EmptyErrorView;
import com.pelvinia.xyhuser.widget.sticky.StickyHeadContainer;
import com.pelvinia.xyhuser.widget.sticky.StickyItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 我的-钱包界面-收益明细
 */

public class MoneyDetilsActivity extends ToolbarActivity implements View.OnClickListener {

    private RecyclerView rvMineMd;
    private EmptyErrorView eevMineMd;
    private TextView tvMineMdTip1;
    private TextView tvMineMdShowmoney;
    private Button btnMineMdGetmoney;
    /**
     * Static, so every instance shares it, and each start() overwrites it for any screen still
     * open.
     */
    private static String from;//区分从哪里进来的   团队成员    推荐的
    private TextView tv_mine_wallet_sticky_date;
    private TextView tv_mine_wallet_sticky_money;
    private ImageView iv_head_calendar;
    public static final String FROM_GROUP = "团队收益";
    public static final String FROM_RECOMEND = "推荐奖励";
    private StickyHeadContainer shc;
    private View fl;
    private RelativeLayout rl_mine_md_top;
    private MineRecomendMoneyAdapter multiTypeAdapter;
    private List<RecommendRewardEntity> recommendRewardEntities;
    /**
     * mShouldScroll and mToPosition hold a pending move that the scroll listener carries out once,
     * on the next scroll state change.
     */
    private boolean mShouldScroll;
    private int mToPosition;
    /**
     * Adapter rows; this is null until showList builds it, and showList runs only after a
     * non-empty reply.
     */
    List<MineWalletHead<MineWallet.MineWalletItem>> data;
    /**
     * Header amount text; the rewards view splits it at its "." into integer and fraction parts.
     */
    private static String showMoney;
    public String money = "";

    /**
     * start() stores from and showMoney in static fields and also passes them as intent extras,
     * which onCreate reads back, so a screen recreated by the system keeps them.
     */
    public static void start(Context context, String from, String money) {
        MoneyDetilsActivity.from = from;
        MoneyDetilsActivity.showMoney = money;
        Intent starter = new Intent(context, MoneyDetilsActivity.class);
        starter.putExtra("from", from);
        starter.putExtra("money", money);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_detils);
        // A non-null extra refreshes both statics; otherwise the values left by start() are used.
        String extraFrom = getIntent().getStringExtra("from");
        if (extraFrom != null) {
            from = extraFrom;
            showMoney = getIntent().getStringExtra("money");
        }
        initView();
        initListener();
    }

    private void initListener() {
        iv_head_calendar.setOnClickListener(this);
        shc.setDataCallback(new StickyHeadContainer.DataCallback() {
            @Override
            public void onDataChange(int pos) {
                // pos indexes the adapter's list, and the header row there supplies the pinned
                // text; substring(0, 7) keeps the first seven characters of its date, such as the
                // year and month of a yyyy-MM-dd value, and throws on a shorter string.
                MineWalletHead<MineWallet.MineWalletItem> walletHead = multiTypeAdapter.getData().get(pos);
                MineWallet.MineWalletItem stickyInfo = walletHead.getData();
                tv_mine_wallet_sticky_date.setText(stickyInfo.getDate().substring(0, 7));
                // The money text is still set, but initView hides this view.
                tv_mine_wallet_sticky_money.setText(stickyInfo.getMoney());
            }
        });
        btnMineMdGetmoney.setOnClickListener(this);

    }

    private void initView() {
        setLeftControlIcon(R.drawable.ic_back_ios);
        showBottomLine(false);
        rvMineMd = (RecyclerView) findViewById(R.id.rv_mine_md);
        eevMineMd = (EmptyErrorView) findViewById(R.id.eev_mine_md);
        tvMineMdTip1 = (TextView) findViewById(R.id.tv_mine_md_tip1);
        tvMineMdShowmoney = (TextView) findViewById(R.id.tv_mine_md_showmoney);
        btnMineMdGetmoney = (Button) findViewById(R.id.btn_mine_md_getmoney);
        tv_mine_wallet_sticky_date = (TextView) findViewById(R.id.tv_mine_wallet_sticky_date);
        tv_mine_wallet_sticky_money = (TextView) findViewById(R.id.tv_mine_wallet_sticky_money);
        iv_head_calendar = (ImageView) findViewById(R.id.iv_head_calendar);
        tv_mine_wallet_sticky_money.setVisibility(View.GONE);
        shc = (StickyHeadContainer) findViewById(R.id.shc);
        fl = findViewById(R.id.fl);
        rl_mine_md_top = (RelativeLayout) findViewById(R.id.rl_mine_md_top);
        // from must be non-null here. start() sets it and also passes it in the intent, which onCreate reads back.
        if (from.equals(FROM_GROUP)) {
            tvMineMdTip1.setVisibility(View.VISIBLE);
            btnMineMdGetmoney.setVisibility(View.VISIBLE);
            setTitle(FROM_GROUP);
            // The team view shows the tip and the withdraw button and uses a 142dp top area; the
            // rewards view hides both and uses 95dp.
            rl_mine_md_top.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 142)));
            // The request starts before the adapter is created below. Its reply is posted to the
            // main thread and runs after onCreate returns, so multiTypeAdapter exists by then.
            requesGroup();
            tvMineMdShowmoney.setText("¥ " + showMoney);

        } else if (from.equals(FROM_RECOMEND)) {
            tvMineMdTip1.setVisibility(View.GONE);
            btnMineMdGetmoney.setVisibility(View.GONE);
            setTitle("抵扣金");
            rl_mine_md_top.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 95)));
            requestRecomed();
            tvMineMdShowmoney.setText("¥ " + showMoney);
            // Splits at the first ".": "128.50" becomes "¥ " at normal size, "128" at 2.5 times,
            // then "." and "50" at normal size. This replaces the plain text set on the line
            // above.
            tvMineMdShowmoney.setText(new SpannableStringSimplify()
                    .appendWithScale("¥ ", 1.0f)
                    .appendWithScale(showMoney.subSequence(0, showMoney.indexOf(".")), 2.5f)
                    .append(".")
                    .appendWithScale(showMoney.subSequence(showMoney.indexOf(".") + 1, showMoney.length()), 1.0f));
        }
        // data is still null here; showList later passes the list it builds through setData.
        multiTypeAdapter = new MineRecomendMoneyAdapter(data, from);
        multiTypeAdapter.setOnItemClickListener(new MineRecomendMoneyAdapter.OnItemClickListener() {
            @Override
            public void onCalendarClick(int currentPos) {
                smoothMoveToPosition(rvMineMd, currentPos);
            }
        });
        rvMineMd.setAdapter(multiTypeAdapter);
        rvMineMd.addItemDecoration(new StickyItemDecoration(shc, 2));//粘性标题框
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvMineMd.setLayoutManager(linearLayoutManager);

        // On each scroll state change, a move flagged by mShouldScroll is made once, and the flag
        // is cleared first so the move does not repeat.
        rvMineMd.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mShouldScroll) {
                    mShouldScroll = false;
                    smoothMoveToPosition(rvMineMd, mToPosition);
                }
            }
        });

    }

    /**
     * 平滑移动到指定位置
     */
    private void smoothMoveToPosition(RecyclerView v, int n) {
        // Delegates to ScrollUtils.fastScrollToTop with the target row index.
        ScrollUtils.fastScrollToTop(v, n);
    }

    /**
     * 选择日期
     */
    private void showDateSelect() {
        // The date picker is handled by the adapter, which receives this activity.
        multiTypeAdapter.showDateSelect(this);

    }


    private void requestRecomed() {
        showLoading("加载中...");
        ApiProvider.getShareApi().recommendRewardList(1, Integer.MAX_VALUE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<RecommendRewardEntity>>(MoneyDetilsActivity.this) {
                    @Override
                    public void onNext(List<RecommendRewardEntity> entity) {
                        recommendRewardEntities = entity;
                        // A null or empty reply hides the list container and skips showList, so
                        // the adapter keeps whatever it showed before.
                        if (entity == null || entity.size() == 0) {
                            fl.setVisibility(View.GONE);
                        } else {
                            fl.setVisibility(View.VISIBLE);
                            showList(1);
                        }

                    }

                });
    }

    private void showList(int type) {
        List<MineRecommendMoneyShowVo> showVos = new ArrayList<>();
        if (recommendRewardEntities == null) {
            recommendRewardEntities = new ArrayList<>();
        }
        //按年月分组，同一月份的记录归入同一组
        Calendar calendar1 = Calendar.getInstance();
        List<RecommendRewardEntity> list = new ArrayList<>();
        String s = "";
        int position = -1;
        // Groups consecutive records by the year and month of their createtime. s and calendar1
        // hold the previous record, so the first record always starts a group, and each later
        // record joins the current group only if its year and month match the previous one. No
        // sorting happens here, so months A, A, B, A give three groups: A with two records, B with
        // one, and A with one.
        for (int i = 0; i < recommendRewardEntities.size(); i++) {
            Calendar calendar2 = DateUtils.toDate(recommendRewardEntities.get(i).getCreatetime());
            if (s != null && !s.equals("")) {
                if (calendar2.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR) && calendar2.get(Calendar.MONTH) == calendar1.get(Calendar.MONTH)) {
                    list.add(recommendRewardEntities.get(i));
                } else {
                    position++;
                    // A new group's header takes the createtime of its first record and a price of
                    // 0.0.
                    showVos.add(new MineRecommendMoneyShowVo(recommendRewardEntities.get(i).getCreatetime(), 0.0));
                    list = new ArrayList<>();
                    list.add(recommendRewardEntities.get(i));
                    showVos.get(position).setListBeans(list);
                }
            } else {
                position++;
                showVos.add(new MineRecommendMoneyShowVo(recommendRewardEntities.get(i).getCreatetime(), 0.0));
                list = new ArrayList<>();
                list.add(recommendRewardEntities.get(i));
                showVos.get(position).setListBeans(list);
            }
            s = recommendRewardEntities.get(i).getCreatetime();
            calendar1 = DateUtils.toDate(s);
        }
        /**
         * 自己加总结钱
         */
        List<MineWallet.MineWalletItem> walletItems = new ArrayList<>();
        // For each group, adds one header item of item type 2, followed by one item of type 1 per
        // record.
        for (int i = 0; i < showVos.size(); i++) {
            double nprice = 0;//清空收入-------------------
            double pprice = 0;//清空支出-------------------
            String date = showVos.get(i).getTime();
            String summary = showVos.get(i).getPrice() + "";
            MineWallet.MineWalletItem walletHead = new MineWallet.MineWalletItem(2, date, summary, type);

            walletItems.add(walletHead);

            for (int j = 0; j < showVos.get(i).getListBeans().size(); j++) {
                RecommendRewardEntity entity = showVos.get(i).getListBeans().get(j);
                // Rewards (type 1) use extend2 as the row text; team records (type 2) use title.
                String content = type == 1 ? entity.getExtend2() : entity.getTitle();
                String createDate = entity.getCreatetime();
                // A null ieType or "1" counts as income: the row shows "+" with payIntegral, and
                // payRmb is added to nprice. Any other value is an expense shown with "-" and
                // added to pprice. The row sign uses payIntegral, while the totals use payRmb.
                String amountString = (entity.getIeType() == null || entity.getIeType().equals("1")) ? "+" + entity.getPayIntegral() : "-" + entity.getPayIntegral();
                if (entity.getIeType() == null || entity.getIeType().equals("1")) {//收入
                    nprice = nprice + Double.parseDouble(entity.getPayRmb());
                } else {//支出
                    pprice = pprice + Double.parseDouble(entity.getPayRmb());
                }
                MineWallet.MineWalletItem scoreLogVo = new MineWallet.MineWalletItem(1, content, createDate, amountString);
                scoreLogVo.setTip(entity.getCreatetime());
                walletItems.add(scoreLogVo);

                StringBuilder builder = new StringBuilder();
                // Totals within 1e-6 of zero count as zero and are left out. Incomes 10 and 5.5
                // with an expense of 3 show both parts, built from 15.5 and 3; a group with no
                // expenses shows income only, and if both are zero the text is empty.
                if (nprice > 1e-6 || nprice < -1e-6) {
                    builder.append("总收入 ¥" + StringFormatUtils.formatMoney(nprice));
                }
                if (pprice > 1e-6 || pprice < -1e-6) {
                    builder.append("  总支出 ¥" + StringFormatUtils.formatMoney(pprice));
                }
                // The header text is rebuilt after every row, so after the last row it holds the
                // group's full totals.
                walletHead.setMoney(builder.toString());
            }
        }


        // Wraps each item for the adapter. Types 2, 3 and 4 keep their money text unchanged; other
        // types have it parsed with Double.parseDouble and reformatted by formatMoney, so their
        // text must be numeric.
        data = new ArrayList<>();
        for (int k = 0; k < walletItems.size(); k++) {
            if (walletItems.get(k).getItemType() == 4 || walletItems.get(k).getItemType() == 2 || walletItems.get(k).getItemType() == 3) {
                data.add(new MineWalletHead<MineWallet.MineWalletItem>(walletItems.get(k), walletItems.get(k).getItemType(), walletItems.get(k).getMoney(), walletItems.get(k).getDate()));
            } else {
                data.add(new MineWalletHead<MineWallet.MineWalletItem>(walletItems.get(k), walletItems.get(k).getItemType(),
                        StringFormatUtils.formatMoney(Double.parseDouble(walletItems.get(k).getMoney())), walletItems.get(k).getDate()));
            }
        }

        Log.e(getClass().getSimpleName(), recommendRewardEntities.toString() + "");
        // Replaces the adapter's whole list and redraws every row.
        multiTypeAdapter.setData(data);
        multiTypeAdapter.notifyDataSetChanged();
    }

    /**
     * 请求团队的列表
     */
    private void requesGroup() {
        showLoading("加载中...");
        // Same flow as requestRecomed, but it loads team records and builds rows with type 2.
        ApiProvider.getShareApi().teamWithdrawList(1, Integer.MAX_VALUE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<RecommendRewardEntity>>(MoneyDetilsActivity.this) {
                    @Override
                    public void onNext(List<RecommendRewardEntity> entity) {
                        recommendRewardEntities = entity;
                        if (entity == null || entity.size() == 0) {
                            fl.setVisibility(View.GONE);
                        } else {
                            fl.setVisibility(View.VISIBLE);
                            showList(2);
                        }

                    }

                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mine_md_getmoney:
                // Only user type "22" may withdraw. The team amount is passed as maxMoney with
                // withFrom 1; MineWithdrawActivity shows it as the available amount and, with
                // commas removed, uses it as the limit.
                if ("22".equals(userVo.getUserTypes())) {//负责人
                    // 去提现
                    MineWithdrawActivity.start(this, 1, showMoney);
                } else {
                    Toaster.show("你不是负责人，不能提现。");
                }
                break;
            case R.id.iv_head_calendar:
                showDateSelect();
                break;
            default:
                break;
        }

    }
}
