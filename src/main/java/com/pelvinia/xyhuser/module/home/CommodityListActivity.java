/*
 * Lists the products of a home-page section or special topic, paged from the product API, and lets
 * the user add items to the cart with a fly-to-cart animation. start() passes the title, id, style
 * and an optional SpcBean, initParam reads them back, and mStyle decides which row binder and list
 * decoration onCreate sets up. Refresh and load-more both go through loadData, which works out the
 * request type from the SpcBean and appends each page, moving to the next page only after a full
 * one. A cart observer switches the cart button background between empty and non-empty, and the
 * stopped flag, set in onStart and onStop, blocks add animations while the screen is not visible.
 */
package com.pelvinia.xyhuser.module.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;

import com.jaeger.library.StatusBarUtil;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.entity.HomeDataVo;
import com.pelvinia.xyhuser.entity.StoreCartVo;
import com.pelvinia.xyhuser.module.home.multitype.CommodityViewBinder;
import com.pelvinia.xyhuser.module.home.multitype.HomeProductsViewBinder;
import com.pelvinia.xyhuser.module.home.multitype.StoreDetailCommodityViewBinder;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.module.shopping.ShoppingCartActivity;
import com.pelvinia.xyhuser.module.shopping.ShoppingCartManager;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.AnimUtils;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.StatusBarUtils;
import com.pelvinia.xyhuser.util.imageloader.GlideApp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.uuzuche.lib_zxing.DisplayUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 首页推荐列表页面
 */
public class CommodityListActivity extends ToolbarActivity {

    private RecyclerView mRvCommodityList;
    private SmartRefreshLayout mSrlCommodityList;
    private ImageButton mBtnStoreDetailCart;
    private MultiTypeAdapter mAdapter;
    private Items mItems;
    private int mPage = 1;
    private int mPageSize = 10;
    private String mTitle;
    private long mId;
    /**
     * Null when the screen is opened without a special topic; whether it has an id decides the
     * request type in loadData.
     */
    private HomeDataVo.SpcBean mSpcBean;
    /**
     * 0 selects the home products binder; 1 selects the plain commodity binder with padding and
     * dividers.
     */
    private int mStyle;

    /**
     * spcBean may be null; it is stored as an extra and read back with getParcelable.
     */
    public static void start(Context context, String title, long id, int style, @Nullable HomeDataVo.SpcBean spcBean) {
        Intent starter = new Intent(context, CommodityListActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("id", id);
        starter.putExtra("style", style);
        starter.putExtra("spcBean", spcBean);
        context.startActivity(starter);
    }

    @Override
    protected void setStatusBar() {
        // Makes the status bar transparent before the base setup runs; the fake status-bar view
        // sized in onCreate takes its place in the layout.
        StatusBarUtil.setTransparentForImageView(this, null);
        super.setStatusBar();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_list);
        initView();
        // 设置代替状态栏的高度
        StatusBarUtils.setFakeViewHeight(findViewById(R.id.fake_statusbar_view));
        setTitle(mTitle);
        mItems = new Items();
        mAdapter = new MultiTypeAdapter(mItems);

        // One listener is shared by whichever binder is registered below. It puts a 28dp copy of
        // the product image at the tapped view's window position and flies it to the cart button.
        StoreDetailCommodityViewBinder.OnAddClickListener onAddClickListener = new StoreDetailCommodityViewBinder.OnAddClickListener() {
            @Override
            public void onClick(View v, final CommodityVo commodityVo) {
                // Taps after onStop are ignored, so no views are added or animated on a hidden
                // screen.
                if (stopped)
                    return;
                int[] location = new int[2];
                v.getLocationInWindow(location);
                final ConstraintLayout contentView = (ConstraintLayout) findViewById(R.id.content_view);
                // No fly-in runs when the tapped view reports the window origin.
                if (location[0] == 0 && location[1] == 0) {
                    return;
                }
                final CircleImageView imageView = new CircleImageView(v.getContext());
                imageView.setBackgroundResource(R.drawable.image_load_placeholder_circle);
                GlideApp.with(imageView)
                        .load(commodityVo.getProductImgFirst())
                        .into(imageView);
                int size = DisplayUtil.dip2px(v.getContext(), 28);
                final ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(size, size);
                // The copy is pinned to the parent's top-left corner, with margins equal to the
                // tapped view's window coordinates.
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.leftMargin = location[0];
                layoutParams.topMargin = location[1];
                contentView.addView(imageView, layoutParams);
                // Waits for the next layout pass of content_view after the image view is added, so
                // the view is laid out when the move animation is built. The listener removes
                // itself, so each tap animates only once.
                contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        ValueAnimator animator = AnimUtils.move(imageView, mBtnStoreDetailCart);
                        animator.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The flying copy is removed whether the move ends or is
                                // cancelled, so repeated taps leave no image views behind.
                                contentView.removeView(imageView);
                                // 商品飞入购物车后，购物车按钮执行一个放大的动画
                                ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(mBtnStoreDetailCart,
                                        PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f),
                                        PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f));
                                oa.setInterpolator(new AccelerateInterpolator());
                                oa.start();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                contentView.removeView(imageView);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        animator.start();
                        // The spin uses the move animator's duration, so rotation and flight
                        // finish together.
                        imageView.animate().rotation(360).setDuration(animator.getDuration()).start();
                        contentView.removeOnLayoutChangeListener(this);
                    }
                });
            }
        };
        if (mStyle == 0) {
            // The flag is true only when the title is exactly "新人专享".
            HomeProductsViewBinder viewBinder = new HomeProductsViewBinder("新人专享".equals(mTitle));
            viewBinder.setOnClickAddListener(onAddClickListener);
            mAdapter.register(CommodityVo.class, viewBinder);
        } else if (mStyle == 1) {
            CommodityViewBinder viewBinder = new CommodityViewBinder();
            viewBinder.setOnClickAddListener(onAddClickListener);
            mAdapter.register(CommodityVo.class, viewBinder);
            // Style 1 adds 16dp horizontal padding and list dividers; style 0 gets neither.
            int paddingHorizontal = DisplayUtils.dp2px(this, 16);
            mRvCommodityList.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);

            DividerItemDecoration dividerItemDecoration =
                    new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.list_divider));
            mRvCommodityList.addItemDecoration(dividerItemDecoration);
        }
        mRvCommodityList.setAdapter(mAdapter);
        mSrlCommodityList.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The list is cleared and the adapter told before paging resets, so old rows never
                // mix with the new page 1.
                mItems.clear();
                mAdapter.notifyDataSetChanged();
                mPage = 1;
                // Clears an earlier end-of-data mark so load-more works again.
                mSrlCommodityList.setNoMoreData(false);
                loadData();
            }
        });
        // Fires onRefresh, which loads the first page.
        mSrlCommodityList.autoRefresh();
        // 当购物车内商品变化去修改购物车图标
        ShoppingCartManager.getInstance().dataObservable()
                .subscribe(new BaseObserver<List<StoreCartVo>>(this) {
                    @Override
                    public void onNext(List<StoreCartVo> storeCartVoList) {
                        // Any store entry in the cart shows the red-point background, and an empty
                        // list restores the plain one.
                        if (storeCartVoList.size() > 0) {
                            mBtnStoreDetailCart.setBackgroundResource(R.drawable.bg_oval_blue_red_point);
                        } else {
                            mBtnStoreDetailCart.setBackgroundResource(R.drawable.bg_corners_blue);
                        }
                    }
                });
    }

    /**
     * True from onStop until the next onStart; read by the add-click listener.
     */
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

    private void loadData() {
        int type = 1; // 无专题为1，专题有id为0，专题无id为3
        // Example: a SpcBean with an id gives type 0, one without an id gives 3, and no SpcBean
        // keeps 1.
        if (mSpcBean != null) {
            if (mSpcBean.getId() != null) {
                type = 0;
            } else {
                type = 3;
            }
        }
        // Sends the section id, the school id from HomeFragment.mSchoolVo, the derived type and
        // the paging values. The user id is sent only when logged in, and null otherwise.
        ApiProvider
                .getProductApi()
                .spcltProductList(mId, Long.valueOf(HomeFragment.mSchoolVo.getId()), null, type,
                        mPage, mPageSize, checkIsLogin() ? Long.valueOf(userVo.getUserid()) : null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CommodityVo>>(this) {
                    @Override
                    public void onNext(List<CommodityVo> data) {
                        // Both spinners are finished before the rows are added, whichever action
                        // started the load.
                        mSrlCommodityList.finishRefresh();
                        mSrlCommodityList.finishLoadMore();
                        mItems.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        // Example: ten rows with mPageSize 10 move mPage from 1 to 2, while fewer
                        // rows set no-more-data and stop load-more.
                        if (data.size() == mPageSize) {
                            // 继续加载
                            mPage++;
                        } else {
                            // 没有更多了
                            mSrlCommodityList.setNoMoreData(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed finish leaves mPage as it is, so a retry asks for the same
                        // page.
                        mSrlCommodityList.finishRefresh(false);
                        mSrlCommodityList.finishLoadMore(false);
                    }
                });
    }

    @Override
    protected void initParam(@NonNull Bundle savedInstanceState) {
        // The keys match the extras written by start(); when absent, mId reads as 0, mStyle as 0
        // and mSpcBean as null.
        mTitle = savedInstanceState.getString("title");
        mId = savedInstanceState.getLong("id");
        mStyle = savedInstanceState.getInt("style");
        mSpcBean = savedInstanceState.getParcelable("spcBean");
    }

    private void initView() {
        mRvCommodityList = (RecyclerView) findViewById(R.id.rv_commodity_list);
        mRvCommodityList.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        mRvCommodityList.setItemAnimator(null);
        mSrlCommodityList = (SmartRefreshLayout) findViewById(R.id.srl_commodity_list);

        mBtnStoreDetailCart = (ImageButton) findViewById(R.id.btn_store_detail_cart);
        // Logged-in users open the cart; everyone else is sent to the login screen.
        mBtnStoreDetailCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsLogin()) {
                    ShoppingCartActivity.start(CommodityListActivity.this);
                } else {
                    LoginActivity.start(CommodityListActivity.this, 1);
                }
            }
        });
    }
}
