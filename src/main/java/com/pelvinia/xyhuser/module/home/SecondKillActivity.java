/*
 * Shows flash-sale sessions for the school in HomeFragment.mSchoolVo as tabs over a ViewPager,
 * with one SecondKillFragment per session fetched from the server. Each tab title shows the
 * session's start as a time or a date, plus a status line comparing server time with the session's
 * start and end. timerNotify schedules one-shot timers that rewrite a tab's title when its session
 * starts and when it ends. The cart button's background follows ShoppingCartManager's data. A
 * ClickSecKillAddEvent posted on RxBus flies the product's image from the tapped button to the
 * cart, unless the stopped flag set in onStop is true.
 */
package com.pelvinia.xyhuser.module.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.jaeger.library.StatusBarUtil;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseActivity;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.entity.HomeDataVo;
import com.pelvinia.xyhuser.entity.StoreCartVo;
import com.pelvinia.xyhuser.event.ClickSecKillAddEvent;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.module.shopping.ShoppingCartActivity;
import com.pelvinia.xyhuser.module.shopping.ShoppingCartManager;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.AnimUtils;
import com.pelvinia.xyhuser.util.RxBus;
import com.pelvinia.xyhuser.util.ServerTimeUtils;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.imageloader.GlideApp;
import com.uuzuche.lib_zxing.DisplayUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SecondKillActivity extends BaseActivity {

    private TabLayout mTabSecondKillTimeLine;
    private ViewPager mVpSecondKill;
    private ImageButton mBtnStoreDetailCart;
    private List<CharSequence> titles = new ArrayList<>();
    /**
     * Stays null until the session list arrives. Until then getCount returns 0, so getItem and
     * getPageTitle are not reached with a null list.
     */
    public List<HomeDataVo.SpcBean> spcBeans;
    public FragmentPagerAdapter pagerAdapter;
    
    public static void start(Context context){
        context.startActivity(new Intent(context, SecondKillActivity.class));
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected boolean enableLightMode() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_second_kill);

        initView();

        ShoppingCartManager.getInstance()
                .dataObservable()
                .subscribe(new BaseObserver<List<StoreCartVo>>(this) {
                    @Override
                    public void onNext(List<StoreCartVo> storeCartVos) {
                        // Any non-empty cart list switches to the background with a red point, and
                        // an empty list switches back.
                        if (storeCartVos.size() > 0) {
                            mBtnStoreDetailCart.setBackgroundResource(R.drawable.bg_oval_blue_red_point);
                        } else {
                            mBtnStoreDetailCart.setBackgroundResource(R.drawable.bg_corners_blue);
                        }
                    }
                });

        RxBus.flowable(ClickSecKillAddEvent.class)
                .as(this.bindLifecycle())
                .subscribe(new Consumer<ClickSecKillAddEvent>() {
                    @Override
                    public void accept(final ClickSecKillAddEvent event) throws Exception {
                        // Events that arrive between onStop and onStart are dropped, so no image
                        // is added to a screen that is not visible.
                        if (stopped) {
                            return;
                        }

                        View button = event.button;
                        final int[] startLocation = new int[2];
                        button.getLocationInWindow(startLocation);
                        // A window location of (0, 0) is taken as no usable start point, and the
                        // event is ignored.
                        if (startLocation[0] == 0 && startLocation[1] == 0) {
                            return;
                        }

                        //用事件中的商品图片构建一个飞向购物车的图片
                        final CommodityVo commodityVo = event.commodityVo;

                        final CircleImageView imageView = new CircleImageView(button.getContext());
                        imageView.setBackgroundResource(R.drawable.image_load_placeholder_circle);
                        GlideApp.with(imageView).load(commodityVo.getProductImgFirst()).into(imageView);

                        // The flying image is a 28 dp square placed at the button's window
                        // position through its margins.
                        int width = DisplayUtil.dip2px(button.getContext(), 28);

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
                        params.leftMargin = startLocation[0];
                        params.topMargin = startLocation[1];

                        final ViewGroup layout = findViewById(android.R.id.content);
                        layout.addView(imageView, params);

                        // The move is started from a layout listener so that the newly added image
                        // has been laid out before AnimUtils.move reads it. The listener removes
                        // itself after the first call, so later layouts do not start the move
                        // again.
                        layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                ValueAnimator valueAnimator = AnimUtils.move(imageView, mBtnStoreDetailCart);
                                valueAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        // The flying copy is removed when the move ends, and the
                                        // cart button then scales from 0.8 back to 1 on both axes.
                                        layout.removeView(imageView);

                                        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(mBtnStoreDetailCart,
                                                PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f),
                                                PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f));
                                        anim.setInterpolator(new AccelerateInterpolator());
                                        anim.start();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });
                                valueAnimator.start();
                                // The rotation uses the move's duration so that the spin and the
                                // flight finish together.
                                imageView.animate().rotation(360).setDuration(valueAnimator.getDuration()).start();
                                layout.removeOnLayoutChangeListener(this);
                            }
                        });
                    }
                });

    }

    boolean stopped = false;

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    private void initView() {
        mBtnStoreDetailCart = findViewById(R.id.btn_store_detail_cart);
        mBtnStoreDetailCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkIsLogin()) {
                    ShoppingCartActivity.start(SecondKillActivity.this);
                } else {
                    LoginActivity.start(SecondKillActivity.this, 1);
                }
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTabSecondKillTimeLine = findViewById(R.id.tab_second_kill_time_line);
        mVpSecondKill = findViewById(R.id.vp_second_kill);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Each page gets a fresh fragment built from the session at that position.
                return SecondKillFragment.newInstance(spcBeans.get(i));
            }


            @Override
            public int getCount() {
                return spcBeans==null ? 0:spcBeans.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Start and end come from extends1 and extends2 through dateToLong, measured
                // against server time rather than device time.
                HomeDataVo.SpcBean spcBean = spcBeans.get(position);
                long currentTime = ServerTimeUtils.getServerTime();
                long startTime = StringFormatUtils.dateToLong(spcBean.getExtends1());
                long endTime = StringFormatUtils.dateToLong(spcBean.getExtends2());

                String title1;
                // With extends1 in the form yyyy-MM-dd HH:mm, the first 10 characters are its
                // date. A session starting today shows characters 11 to 16 (HH:mm), and any other
                // session shows characters 5 to 10 (MM-dd).
                if(StringFormatUtils.formatDate(currentTime).substring(0,10).equals(spcBean.getExtends1().substring(0,10))){
                    title1 = spcBean.getExtends1().substring(11,16);
                }else {
                    title1 = spcBean.getExtends1().substring(5,10);
                }

                String title2 = "\n已结束";
                // The status is the upcoming text before the start, the in-progress text before
                // the end, and the default ended text otherwise.
                if(currentTime < startTime){
                    title2 = "\n即将开始";
                }else if(currentTime < endTime){
                    title2 = "\n抢购中";
                }
                // The time or date line is drawn at 1.5 times size, above the smaller status line.
                return new SpannableStringSimplify(title1, new RelativeSizeSpan(1.5f))
                        .append(title2);
            }

            // The empty body means pages leaving the offscreen range are not removed from the
            // container.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

            }
        };
        mVpSecondKill.setAdapter(pagerAdapter);
        mTabSecondKillTimeLine.setupWithViewPager(mVpSecondKill);

        showLoading();
        //获取秒杀专场列表
        ApiProvider.getProductApi().seckillList(Long.valueOf(HomeFragment.mSchoolVo.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<HomeDataVo.SpcBean>>(this) {
                    @Override
                    public void onNext(List<HomeDataVo.SpcBean> spcBeans) {
                        SecondKillActivity.this.spcBeans = spcBeans;
                        // Changing the count makes the TabLayout, linked by setupWithViewPager,
                        // rebuild its tabs from getPageTitle. Timers are then set for sessions
                        // that have not yet ended.
                        pagerAdapter.notifyDataSetChanged();
                        timerNotify();
                    }
                });

    }

    /**
     * Ended sessions get no timer. A session starting in 5000 ms and ending in 65000 ms gets a
     * 5000 ms timer, then a chained timer of about 60000 ms computed when the first fires. Each
     * timer re-renders that tab's title.
     */
    private void timerNotify() {
        if (spcBeans == null || spcBeans.isEmpty()) return;
        for (int i = 0; i < spcBeans.size(); i++) {
            HomeDataVo.SpcBean spcBean = spcBeans.get(i);
            long startTimeValue = StringFormatUtils.dateToLong(spcBean.getExtends1());
            long endTimeValue = StringFormatUtils.dateToLong(spcBean.getExtends2());
            long currentTimeValue = ServerTimeUtils.getServerTime();

            if(currentTimeValue < startTimeValue){
                int finalI = i;
                // Switching to the main thread before flatMap is needed because apply changes the
                // tab's text.
                Observable.timer(startTimeValue - currentTimeValue, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Function<Long, ObservableSource<Long>>() {
                            @Override
                            public ObservableSource<Long> apply(Long aLong) throws Exception {
                                // getPageTitle reads server time again, so the text now shows the
                                // in-progress status.
                                mTabSecondKillTimeLine.getTabAt(finalI).setText(pagerAdapter.getPageTitle(finalI));
                                // The end delay is measured from the server time when the start
                                // timer fires, not from when the loop ran.
                                return Observable.timer(endTimeValue - ServerTimeUtils.getServerTime(),TimeUnit.MILLISECONDS);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<Long>(this) {
                            @Override
                            public void onNext(Long aLong) {
                                mTabSecondKillTimeLine.getTabAt(finalI).setText(pagerAdapter.getPageTitle(finalI));
                            }
                        });

                continue;
            }

            if(currentTimeValue < endTimeValue){
                int finalI = i;
                // A session that is already running needs only the timer to its end.
                Observable.timer(endTimeValue - currentTimeValue, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<Long>(this) {
                            @Override
                            public void onNext(Long aLong) {
                                mTabSecondKillTimeLine.getTabAt(finalI).setText(pagerAdapter.getPageTitle(finalI));
                            }
                        });
                continue;
            }
        }
    }
}
