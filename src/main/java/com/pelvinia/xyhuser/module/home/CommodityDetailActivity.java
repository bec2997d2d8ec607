/*
 * Shows one product's detail page: image banner, prices, monthly sales, latest comment, a
 * flash-sale countdown with a reminder toggle, add-to-cart, sharing, and a horizontal strip of
 * other products from the same shop. The activity opens with a passed product object or a bare id,
 * or a link carrying an id query parameter; initParam fills the fields before onCreate runs.
 * onCreate renders any passed product at once, then loadData fetches the full record, renders it
 * again, and loads the shop strip. mCommodityVo is the shared current product that rendering, the
 * countdown callback, reminders, cart and share all read.
 */
package com.pelvinia.xyhuser.module.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jaeger.library.StatusBarUtil;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.PhotoActivity;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.CommentVo;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.entity.HomeDataVo;
import com.pelvinia.xyhuser.entity.StoreCartVo;
import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.event.RemindEvent;
import com.pelvinia.xyhuser.module.home.multitype.CommentViewBinder;
import com.pelvinia.xyhuser.module.home.multitype.OtherCommodityViewBinder;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.module.shopping.ShoppingCartActivity;
import com.pelvinia.xyhuser.module.shopping.ShoppingCartManager;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.BannerImageLoader;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.Logger;
import com.pelvinia.xyhuser.util.ServerTimeUtils;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.widget.ItemSpacing;
import com.pelvinia.xyhuser.widget.progressbutton.CircularProgressButton2;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

public class CommodityDetailActivity extends ToolbarActivity implements View.OnClickListener {

    //商品id
    private long mId = 0;

    private Banner mBannerCommodityImages;
    private ImageButton mBtnCommodityShare;
    private ImageButton mBtnCommodityShoppingCart;
    private TextView mTvCommodityName;
    private TextView mTvCommodityInfo;
    private TextView mTvCommodityMarketPrice;
    private TextView mTvCommodityHandPrice;
    private TextView mTvCommodityMoreComment;
    private TextView mTvCommodityMonthlySales;
    private CircularProgressButton2 mBtnCommodityAddCart;
    private RecyclerView mRvCommodityComment;
    private RecyclerView mRvCommodityOtherCommodity;


    /**
     * Backing list for the comment list; showCommodityVo clears it before adding, so it holds at
     * most one comment.
     */
    private Items mCommentItems;
    /**
     * Backing list for the same-shop strip; loadData adds to it and never clears it.
     */
    private Items mOtherCommodityItems;

    private MultiTypeAdapter mCommentAdapter;
    private MultiTypeAdapter mOtherCommodityAdapter;
    /**
     * Current product; loadData replaces the passed object with the fetched one, and every later
     * action reads this field.
     */
    private CommodityVo mCommodityVo;
    private Group mGroupCommodityDetailComment;

    /**
     * Set only by startNewPriority; when true, loadData drops the flash-sale entity from the
     * fetched product, so it renders as an ordinary product.
     */
    private boolean newPriority;
    private View mViewCommodityDetailRedPoint;
    private CheckedTextView mCtvCommodityDetailRemind;
    private CountdownView mCountdownView;
    private ConstraintLayout mClCommodityDetailCountdown;
    private TextView mTvCountdownName;
    private TextView mTvCommodityInventory;

    /**
     * Passes the whole product under "vo", so the page can fill in before the network reply
     * arrives.
     */
    public static void start(Context context, CommodityVo vo) {
        Intent intent = new Intent(context, CommodityDetailActivity.class);
        intent.putExtra("vo", vo);
        context.startActivity(intent);
    }

    /**
     * Passes only the id under "id"; the page stays empty until loadData's first reply.
     */
    public static void start(Context context, long id) {
        Intent intent = new Intent(context, CommodityDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Same as the id-only start, plus the "newPriority" flag that loadData checks.
     */
    public static void startNewPriority(Context context, long id) {
        Intent intent = new Intent(context, CommodityDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("newPriority", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity);

        // initView must run before the adapters are attached, because it looks up both
        // RecyclerViews that the next lines use.
        initView();
        setTitle("详情");

        mCommentItems = new Items();
        mCommentAdapter = new MultiTypeAdapter(mCommentItems);
        mCommentAdapter.register(CommentVo.class, new CommentViewBinder());
        mRvCommodityComment.setAdapter(mCommentAdapter);

        mOtherCommodityItems = new Items();
        mOtherCommodityAdapter = new MultiTypeAdapter(mOtherCommodityItems);
        mOtherCommodityAdapter.register(CommodityVo.class, new OtherCommodityViewBinder());
        mRvCommodityOtherCommodity.setAdapter(mOtherCommodityAdapter);

        // Renders the passed product before the request returns, and takes its id so loadData asks
        // for the same product.
        if (mCommodityVo != null) {
            showCommodityVo(mCommodityVo);
            mId = mCommodityVo.getId();
        }

        loadData(mId);

        // Shows the cart badge dot while the cart holds any store entry and hides it when the list
        // is empty.
        ShoppingCartManager.getInstance().dataObservable().subscribe(new BaseObserver<List<StoreCartVo>>(this) {
            @Override
            public void onNext(List<StoreCartVo> storeCartVos) {
                if (storeCartVos.size() > 0) {
                    mViewCommodityDetailRedPoint.setVisibility(View.VISIBLE);
                } else {
                    mViewCommodityDetailRedPoint.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the add-to-cart button animation, which may still be running if a cart request is
        // pending when the page closes.
        mBtnCommodityAddCart.stopAnimation();
    }

    /**
     * Runs productInfo, then the shop listing, as one chain. The first flatMap runs on the main
     * thread because of the observeOn above it, so showCommodityVo can touch views there. The shop
     * request asks for page 1 with 5 entries for the product's shop. Its product list is
     * flattened, and the current product is filtered out. Each remaining item is appended, and the
     * adapter is refreshed once on completion. If the shop returns 5 products including this one,
     * the strip shows 4. Any error in either request closes the page.
     */
    private void loadData(long id) {
        showLoading();
        ApiProvider.getProductApi()
            .productInfo(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(new Function<CommodityVo, ObservableSource<StoreDetailVo>>() {
                @Override
                public ObservableSource<StoreDetailVo> apply(CommodityVo commodityVo) throws Exception {
                    // Keeps the flash-sale entity and flag from the passed object when there is
                    // one, unless newPriority asks for the plain view.
                    if (newPriority) {
                        commodityVo.setBusProductSpcltypeEntity(null);
                    } else if (mCommodityVo != null && mCommodityVo.getBusProductSpcltypeEntity() != null) {
                        commodityVo.setBusProductSpcltypeEntity(mCommodityVo.getBusProductSpcltypeEntity());
                        commodityVo.setFlag(mCommodityVo.getFlag());
                    }
                    // Must be stored before showCommodityVo and the shop request, because both the
                    // filter below and later clicks read mCommodityVo.
                    mCommodityVo = commodityVo;
                    showCommodityVo(commodityVo);
                    return ApiProvider.getProductApi()
                        .productByShopListUsingPOST(1, 5, mCommodityVo.getShopid(), null, 2)
                        .subscribeOn(Schedulers.io());
                }
            })
            .flatMap(new Function<StoreDetailVo, ObservableSource<CommodityVo>>() {
                @Override
                public ObservableSource<CommodityVo> apply(StoreDetailVo storeDetailVo) throws Exception {
                    return Observable.fromIterable(storeDetailVo.getBusProductEntities());
                }
            })
            .filter(new Predicate<CommodityVo>() {
                @Override
                public boolean test(CommodityVo commodityVo) throws Exception {
                    // Compares ids with equals, so it checks values rather than object identity.
                    return !commodityVo.getId().equals(mCommodityVo.getId());
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<CommodityVo>(this) {
                @Override
                public void onNext(CommodityVo commodityVo) {
                    mOtherCommodityItems.add(commodityVo);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Closes the page on failure of either request, including one that happens
                    // after the first render already filled the page.
                    finish();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Refreshes once, after all items are added, rather than once for each item.
                    mOtherCommodityAdapter.notifyDataSetChanged();
                }
            });
    }

    /**
     * Switches the bottom area between three states. Style 0 is a normal product: no countdown, a
     * blue add-to-cart button, no reminder and no stock line. Style 1 is a sale that has not
     * started: blue countdown "距开始", cart button hidden, reminder shown. Style 2 is a running
     * sale: red countdown "距结束" and a red cart button. Styles 1 and 2 both show the countdown bar
     * and the stock line. Any other value shows those two views and changes nothing else.
     */
    private void showStyle(int style){
        if (style == 0){
            mClCommodityDetailCountdown.setVisibility(View.GONE);
            mBtnCommodityAddCart.setVisibility(View.VISIBLE);
            mBtnCommodityAddCart.setBackground(getDrawable(R.drawable.bg_oval_blue));
            mCtvCommodityDetailRemind.setVisibility(View.GONE);
            mTvCommodityInventory.setVisibility(View.GONE);
        }else {
            mClCommodityDetailCountdown.setVisibility(View.VISIBLE);
            mTvCommodityInventory.setVisibility(View.VISIBLE);
            if (style == 1) {
                mClCommodityDetailCountdown.setBackgroundResource(R.drawable.bg_blue_gradient_alpha);
                mTvCountdownName.setText("距开始");
                DynamicConfig.Builder builder = new DynamicConfig.Builder();
                builder.setTimeTextColor(0xff3399ff);
                // Applies the new time color to the countdown through the library's runtime
                // config, so each style recolors the same view.
                mCountdownView.dynamicShow(builder.build());

                mBtnCommodityAddCart.setVisibility(View.GONE);
                mCtvCommodityDetailRemind.setVisibility(View.VISIBLE);
            }else if (style == 2) {
                mClCommodityDetailCountdown.setBackgroundResource(R.drawable.bg_red_gradient_alpha);
                mTvCountdownName.setText("距结束");
                DynamicConfig.Builder builder = new DynamicConfig.Builder();
                builder.setTimeTextColor(0xfff40000);
                mCountdownView.dynamicShow(builder.build());

                mBtnCommodityAddCart.setVisibility(View.VISIBLE);
                mBtnCommodityAddCart.setBackground(getDrawable(R.drawable.bg_oval_red));
                mCtvCommodityDetailRemind.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills every product view from vo. It runs for the passed product, again for the fetched one,
     * and again whenever the countdown ends, so each step must be safe to repeat.
     */
    private void showCommodityVo(CommodityVo vo) {

        String productImgs = vo.getProductImgs();
        if (productImgs != null) {
            // The image field is a comma-separated list of image addresses; each piece becomes one
            // banner page, and a click opens the full list at that position in PhotoActivity.
            String[] split = productImgs.split(",");
            ArrayList<CharSequence> list = new ArrayList<>(split.length);
            list.addAll(Arrays.asList(split));

            mBannerCommodityImages.setImages(list).start();
            mBannerCommodityImages.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    PhotoActivity.start(CommodityDetailActivity.this, list, position);
                }
            });
        }

        mTvCommodityName.setText(vo.getProductName());
        mTvCommodityInfo.setText(vo.getProductIntroduce());
        // Shows the prepaid market price and the refund, which is market price minus the
        // customer's price. For example, 100 and 80 give a refund of 20, formatted by formatMoney.
        mTvCommodityMarketPrice.setText(String.format(
            "预付 ¥ %s       返还 ¥ %s",
            StringFormatUtils.formatMoney(vo.getProductMarketPrice()),
            StringFormatUtils.formatMoney(vo.getProductMarketPrice().subtract(vo.getProductTheirPrice()))
        ));

        // Flash-sale products take their sale window from the special-type entity: extends1 is the
        // start and extends2 the end, parsed to long and compared with server time, not device
        // time.
        if (vo.isSecondKill()) {
            HomeDataVo.SpcBean busProductSpcltypeEntity = vo.getBusProductSpcltypeEntity();
            long startTime = StringFormatUtils.dateToLong(busProductSpcltypeEntity.getExtends1());
            long endTime = StringFormatUtils.dateToLong(busProductSpcltypeEntity.getExtends2());
            long currentTime = ServerTimeUtils.getServerTime();

            if (currentTime < startTime) {
                //未开始
                showStyle(1);
                // Checked means "not yet subscribed", so a tap on a checked box adds a reminder;
                // the label states the action the next tap will take.
                mCtvCommodityDetailRemind.setChecked(!vo.isSubscribe());
                if (vo.isSubscribe()) {
                    //已经订阅过
                    mCtvCommodityDetailRemind.setText("取消提醒");
                } else {
                    mCtvCommodityDetailRemind.setText("提醒我");
                }
                //商品还未开始
                mCountdownView.start(startTime - currentTime);
            } else if (currentTime < endTime) {
                //已开始未结束
                showStyle(2);
                mCountdownView.start(endTime - currentTime);
            } else {
                //已结束
                showStyle(0);
            }

            // When the countdown reaches zero, re-renders from mCommodityVo so the page moves to
            // the next phase. For example, a finished start countdown is re-checked, falls into
            // the running branch and counts down to the end.
            mCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    //重新显示一下
                    showCommodityVo(mCommodityVo);
                }
            });

            // extend2 is shown as the remaining stock and is also what decides below whether the
            // product can still be bought.
            mTvCommodityInventory.setText(String.format("仅剩%d件", vo.getExtend2()));
        } else {
            //隐藏倒计时相关
            showStyle(0);
        }

        // Dims the cart button for a product that has a special price and no stock left. onClick
        // uses the same test to refuse the add.
        if (vo.getEffectiveSpcPrice() == null || vo.getExtend2() > 0) {
            mBtnCommodityAddCart.setAlpha(1f);
        } else {
            mBtnCommodityAddCart.setAlpha(0.5f);
        }

        // The customer's price is appended in red at 1.3 times the text size after the label.
        mTvCommodityHandPrice.setText(new SpannableStringSimplify("到手价")
            .appendWithColorScale(
                "¥ " + StringFormatUtils.formatMoney(vo.getProductTheirPrice()), Color.parseColor("#f10000"), 1.3f)
        );

        mTvCommodityMonthlySales.setText(
            String.format(
                Locale.getDefault(),
                "月销售量 %d",
                vo.getMonthNum() == null ? 0 : vo.getMonthNum().intValue()
            )
        );

        //没有评论时隐藏评论区
        if (vo.getCommentNumber() == 0) {
            // The group hides the whole comment section together when the count is zero, so no
            // request is made.
            mGroupCommodityDetailComment.setVisibility(View.GONE);
        } else {
            mGroupCommodityDetailComment.setVisibility(View.VISIBLE);
            //设置评论，查询评论
            mTvCommodityMoreComment.setText(Integer.toString(vo.getCommentNumber()));
            // Asks for page 1 with one entry for this product code, to show only the newest
            // comment; every render sends this request again.
            ApiProvider.getProductApi()
                .viewInfoListUsing(1, 1, vo.getProductcode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CommentVo>>(this) {
                    @Override
                    public void onNext(List<CommentVo> commentVos) {
                        // Expects a non-empty list and a content time of at least ten characters.
                        // Characters 5 to 9 become the short display time.
                        CommentVo commentVo = commentVos.get(0);
                        commentVo.setDisplayTime(commentVo.getContenttime().substring(5, 10));
                        mCommentItems.clear();
                        mCommentItems.add(commentVo);
                        mCommentAdapter.notifyDataSetChanged();
                    }
                });
        }
    }

    @Override
    protected void initParam(@NonNull Bundle param) {
        // A link that opens the page supplies the id as its "id" query parameter, and Long.valueOf
        // throws if that parameter is missing or not numeric. Otherwise the values come from the
        // extras set by the start methods.
        Uri data = getIntent().getData();

        if (data != null) {
            mId = Long.valueOf(data.getQueryParameter("id"));
        } else {
            mId = param.getLong("id");
            mCommodityVo = param.getParcelable("vo");
            newPriority = param.getBoolean("newPriority", false);
        }
    }

    private void initView() {
        // Makes the status bar transparent over the banner, then pads the toolbar by the bar
        // height so its controls sit below the bar.
        StatusBarUtil.setTransparentForImageView(this, null);
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        mClToolbar.setPadding(0, statusBarHeight, 0, 0);

        setLeftControlIcon(R.drawable.ic_ios_back_white);

        mBtnCommodityShare = findViewById(R.id.btn_commodity_share);
        mBtnCommodityShare.setOnClickListener(this);
        mBtnCommodityShoppingCart = findViewById(R.id.btn_commodity_shopping_cart);
        mBtnCommodityShoppingCart.setOnClickListener(this);

        mBannerCommodityImages = findViewById(R.id.banner_commodity_images);
        mBannerCommodityImages.setImageLoader(BannerImageLoader.INSTANCE);
        mTvCommodityName = findViewById(R.id.tv_commodity_name);
        mTvCommodityInfo = findViewById(R.id.tv_commodity_info);
        mTvCommodityMarketPrice = findViewById(R.id.tv_commodity_market_price);
        mTvCommodityHandPrice = findViewById(R.id.tv_commodity_hand_price);
        mTvCommodityMonthlySales = findViewById(R.id.tv_commodity_monthly_sales);
        mTvCommodityMoreComment = findViewById(R.id.tv_commodity_more_comment);
        mBtnCommodityAddCart = findViewById(R.id.btn_commodity_add_cart);
        mBtnCommodityAddCart.setOnClickListener(this);

        mTvCommodityMoreComment = findViewById(R.id.tv_commodity_more_comment);
        mTvCommodityMoreComment.setOnClickListener(this);

        mRvCommodityComment = findViewById(R.id.rv_commodity_comment);
        mRvCommodityComment.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off for both lists, so they move with the outer scrolling page
        // instead of scrolling on their own.
        mRvCommodityComment.setNestedScrollingEnabled(false);

        mRvCommodityOtherCommodity = findViewById(R.id.rv_commodity_other_commodity);
        // No item animator, so the strip does not animate as loadData appends items.
        mRvCommodityOtherCommodity.setItemAnimator(null);
        mRvCommodityOtherCommodity.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvCommodityOtherCommodity.setLayoutManager(layoutManager);

        mRvCommodityOtherCommodity.addItemDecoration(
            new ItemSpacing(DisplayUtils.dp2px(this, 14f))
        );

        mGroupCommodityDetailComment = findViewById(R.id.group_commodity_detail_comment);

        mViewCommodityDetailRedPoint = findViewById(R.id.view_commodity_detail_red_point);

        mCtvCommodityDetailRemind = findViewById(R.id.ctv_commodity_detail_remind);
        // Adds or removes a flash-sale reminder, keyed by the sale entity id and the product id.
        // If the user is not logged in, the login check returns early. The checkbox is toggled
        // only in onNext, so after a failed request it still shows the action the next tap will
        // take.
        mCtvCommodityDetailRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (jumpLoginFinishSelfIfNotLogin()) {
                    return;
                }

                showLoading();
                if (mCtvCommodityDetailRemind.isChecked()) {
                    ApiProvider.getProductApi()
                        .remindAdd(mCommodityVo.getBusProductSpcltypeEntity().getId(),
                            mCommodityVo.getId()
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<Object>(v.getContext()) {
                            @Override
                            public void onNext(Object o) {
                                // Flag 0 marks the product as reminded, and the event carries the
                                // updated product to any subscribers; the remove branch sets 1.
                                mCommodityVo.setFlag(0);
                                EventBus.getDefault().post(new RemindEvent(mCommodityVo));
                                mCtvCommodityDetailRemind.toggle();
                                Toaster.showCustomize("提醒成功\n将在开抢前三分钟提醒您");
                                mCtvCommodityDetailRemind.setText("取消提醒");
                            }
                        });
                } else {
                    ApiProvider.getProductApi()
                        .remindRemove(mCommodityVo.getBusProductSpcltypeEntity().getId(), mCommodityVo.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<Object>(v.getContext()) {
                            @Override
                            public void onNext(Object o) {
                                mCommodityVo.setFlag(1);
                                EventBus.getDefault().post(new RemindEvent(mCommodityVo));
                                mCtvCommodityDetailRemind.toggle();
                                Toaster.showCustomize("提醒取消，您将可能错过商品哟~");
                                mCtvCommodityDetailRemind.setText("提醒我");
                            }
                        });
                }
            }
        });

        mCountdownView = findViewById(R.id.countdown_view);
        mClCommodityDetailCountdown = findViewById(R.id.cl_commodity_detail_countdown);
        mTvCountdownName = findViewById(R.id.tv_countdown_name);
        mTvCommodityInventory = findViewById(R.id.tv_commodity_inventory);

        // Starts in the normal-product state until showCommodityVo decides the real style.
        showStyle(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commodity_share: {
                showShare();
                break;
            }
            case R.id.btn_commodity_shopping_cart: {
                // The cart page opens only for logged-in users; others are sent to login with
                // request value 1.
                if (checkIsLogin()) {
                    ShoppingCartActivity.start(this);
                } else {
                    LoginActivity.start(this, 1);
                }
                break;
            }
            case R.id.tv_commodity_more_comment: {
                // Opens the full comment list for this product code; it depends on mCommodityVo
                // being set, which happens only after a product is passed or fetched.
                CommodityCommentActivity.start(this, mCommodityVo.getProductcode());
                break;
            }
            case R.id.btn_commodity_add_cart: {
                if (checkIsLogin()) {
                    // Same sellable test as the alpha check in showCommodityVo: a product without
                    // a special price, or with stock above zero, can be added; otherwise "已售罄"
                    // (sold out) is shown.
                    if (mCommodityVo.getEffectiveSpcPrice() == null || mCommodityVo.getExtend2() > 0) {

                        mBtnCommodityAddCart.startAnimation2();
                        if (mCommodityVo.isNewPersonPrice()) {
                            // A product with a new-customer price can still be added by a
                            // returning customer, who is warned that the normal price will apply.
                            if (!userVo.isNewPerson()) {
                                Toaster.show("非新人用户，添加后按原价购买哦！");
                            }
                        }

                        // The button animation is reverted on both success and error, so it never
                        // stays in its progress state after the request ends.
                        ShoppingCartManager.getInstance().addCommodity(mId)
                            .subscribe(new BaseObserver<Object>(v.getContext()) {
                                @Override
                                public void onNext(Object o) {
                                    mBtnCommodityAddCart.revertAnimation2();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    mBtnCommodityAddCart.revertAnimation2();
                                }
                            });
                    } else {
                        Toaster.show("已售罄");
                    }
                } else {
                    LoginActivity.start(this, 1);
                }

                break;
            }
        }
    }

    /**
     * Builds the share sheet from the current product: the share URL is used both as the title
     * link and as the main link, the introduction is the body text, and the first image is the
     * picture. Every field comes from mCommodityVo, so sharing needs the product to be loaded.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle(mCommodityVo.getProductName());

        //titleUrl标题的网络链接
        oks.setTitleUrl(mCommodityVo.getShareUrl());
        // text是分享文本，所有平台都需要这个字段
        oks.setText(mCommodityVo.getProductIntroduce());
        //分享图片的网络地址
        oks.setImageUrl(mCommodityVo.getProductImgFirst());
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(mCommodityVo.getShareUrl());

        // Logs each share field with a label, at error level, before the sheet opens.
        Logger.e(TAG,
            "分享内容 title标题，微信、QQ和QQ空间等平台使用" + mCommodityVo.getProductName() +
                "\n" + "titleUrl QQ和QQ空间跳转链接" + mCommodityVo.getShareUrl() + "\n" +
                "text是分享文本，所有平台都需要这个字段" +
                mCommodityVo.getProductIntroduce() + "\n" +
                "imagePath是图片的本地路径，Linked-In以外的平台都支持此参数" +
                mCommodityVo.getProductImgFirst() + "\n" +
                "url在微信、微博，Facebook等平台中使用" +
                mCommodityVo.getShareUrl()
        );


        oks.show(this);
    }
}
