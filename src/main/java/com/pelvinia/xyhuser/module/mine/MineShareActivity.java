/*
 * Share summary screen: requestData() fetches a MyShareVo from the share API off the main thread.
 * On the main thread it writes the membership, subordinate count, weekly consumption, reward,
 * recommender and team-income figures into text views. The response is kept in myShare, which the
 * two money cards read when tapped to open a detail screen with a title and a formatted amount.
 * User type codes from userVo decide whether the team-income card and the school-rank row are
 * shown, and whether team income is filled in. The screen reloads whenever a WalletRefresh event
 * is posted.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.MyShareVo;
import com.pelvinia.xyhuser.event.WalletRefresh;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.Toaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineShareActivity extends ToolbarActivity {
    private TextView tvMineShareRecommendname;
    private TextView tvMineShareMonthlyvipMoney;
    private TextView tvMineShareStudentCount;
    private TextView tvMineShareConsume;
    private CardView cvMineShareRecommendMoney;
    private TextView tvMineShareRecommendMoney;
    private CardView cvMineShareGroupMoney;
    private TextView tvMineShareGroupMoney;
    private RelativeLayout rlMineShareSchoolRank;
    private RelativeLayout rlMineShareMyrecommend;
    private RelativeLayout rlMineShareToQrcode;

    /**
     * Holds the latest response and is assigned even when that response is null. It stays null
     * until the first request delivers, and the click handlers check it before use.
     */
    MyShareVo myShare;

    public static void start(Context context) {
        Intent intervalIntent = new Intent(context, MineShareActivity.class);
        context.startActivity(intervalIntent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_share);
        // Registration here pairs with unregistration in onDestroy, so onRefresh receives
        // WalletRefresh events only while this activity exists.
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
     * Each WalletRefresh event repeats the full request and shows the loading indicator again.
     */
    @Subscribe
    public void onRefresh(WalletRefresh event) {
        requestData();
    }

    /**
     * The network call runs on the io scheduler, and its result is delivered on the main thread,
     * where the views can be updated.
     */
    private void requestData() {
        showLoading("加载中");
        ApiProvider.getShareApi().myShare()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MyShareVo>(this) {
                    @Override
                    public void onNext(final MyShareVo myShare) {
                        // Assigning before the null check means a null response also clears any
                        // earlier data, so the money cards stop responding.
                        MineShareActivity.this.myShare = myShare;

                        if (myShare == null) {
                            Toaster.show("数据为空");
                            return;
                        }

                        // 月会员
                        setText(tvMineShareMonthlyvipMoney, myShare.getMonthlyMembership());
                        // 下级人数
                        setText(tvMineShareStudentCount, myShare.getMyUnderPersonNumber());
                        // 周消费
                        setText(tvMineShareConsume, myShare.getWeekConsumptionSum());
                        // 推荐奖励
                        setText(tvMineShareRecommendMoney, "¥ " + StringFormatUtils.formatMoney(myShare.getRecommendedRewardSum()));
                        // 推荐人
                        setText(tvMineShareRecommendname, "推荐人：" + myShare.getUsername());

                        // The fields above are filled whether or not the user is logged in. Team
                        // income also needs userVo, so it is skipped when not logged in, and
                        // otherwise written for any user type other than "21".
                        if (!checkIsLogin()) {
                            return;
                        }
                        // 团队收益
                        if (!"21".equals(userVo.getUserTypes())) {
                            setText(tvMineShareGroupMoney, "¥ " + StringFormatUtils.formatMoney(myShare.getTeamIncome()));
                        }

                    }
                });
    }

    /**
     * The money cards do nothing until myShare is set; each passes its title and the same
     * formatted amount shown on the card to MoneyDetilsActivity. The other rows open their screens
     * without needing data.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cv_mine_share_recommend_money:
                    if (myShare == null) return;
                    MoneyDetilsActivity.start(MineShareActivity.this.getThis(), "推荐奖励", StringFormatUtils.formatMoney(myShare.getRecommendedRewardSum()));

                    break;
                case R.id.cv_mine_share_group_money:
                    if (myShare == null) return;
                    MoneyDetilsActivity.start(MineShareActivity.this.getThis(), "团队收益", StringFormatUtils.formatMoney(myShare.getTeamIncome()));

                    break;
                case R.id.rl_mine_share_school_rank:
                    MineSchoolRankActivity.start(MineShareActivity.this.getThis());
                    break;
                case R.id.rl_mine_share_myrecommend:
                    MineRecommendActivity.start(MineShareActivity.this.getThis());
                    break;
                case R.id.rl_mine_share_to_qrcode:
                    MineQRcodeActivity.start(MineShareActivity.this.getThis());
                    break;
            }

        }
    };

    /**
     * Must run after initView(); all five views registered here share one listener.
     */
    private void initListener() {
        cvMineShareGroupMoney.setOnClickListener(onClickListener);
        cvMineShareRecommendMoney.setOnClickListener(onClickListener);
        rlMineShareMyrecommend.setOnClickListener(onClickListener);
        rlMineShareSchoolRank.setOnClickListener(onClickListener);
        rlMineShareToQrcode.setOnClickListener(onClickListener);
    }

    private void initView() {
        tvMineShareRecommendname = (TextView) findViewById(R.id.tv_mine_share_recommendname);
        tvMineShareMonthlyvipMoney = (TextView) findViewById(R.id.tv_mine_share_monthlyvip_money);
        tvMineShareStudentCount = (TextView) findViewById(R.id.tv_mine_share_student_count);
        tvMineShareConsume = (TextView) findViewById(R.id.tv_mine_share_consume);
        cvMineShareRecommendMoney = (CardView) findViewById(R.id.cv_mine_share_recommend_money);
        tvMineShareRecommendMoney = (TextView) findViewById(R.id.tv_mine_share_recommend_money);
        cvMineShareGroupMoney = (CardView) findViewById(R.id.cv_mine_share_group_money);
        tvMineShareGroupMoney = (TextView) findViewById(R.id.tv_mine_share_group_money);
        rlMineShareSchoolRank = (RelativeLayout) findViewById(R.id.rl_mine_share_school_rank);
        rlMineShareMyrecommend = (RelativeLayout) findViewById(R.id.rl_mine_share_myrecommend);
        rlMineShareToQrcode = (RelativeLayout) findViewById(R.id.rl_mine_share_to_qrcode);
        showBottomLine(false);

        // The team-income card is shown only for user types "22" and "23"; when not logged in, its
        // visibility is left as the layout sets it.
        if (checkIsLogin()) {
            if ("22".equals(userVo.getUserTypes()) ||
                    "23".equals(userVo.getUserTypes())) {
                cvMineShareGroupMoney.setVisibility(View.VISIBLE);
            } else {
                cvMineShareGroupMoney.setVisibility(View.GONE);
            }
        }
        checkIsLogin();
        // The school-rank row follows the same "22"/"23" rule, and a null user type hides it.
        if (userVo.getUserTypes() != null) {
            if (userVo.getUserTypes().equals("22") ||
                    userVo.getUserTypes().equals("23")) {
                rlMineShareSchoolRank.setVisibility(View.VISIBLE);
            }else {
                rlMineShareSchoolRank.setVisibility(View.GONE);
            }
        } else {
            rlMineShareSchoolRank.setVisibility(View.GONE);
        }
    }
}
