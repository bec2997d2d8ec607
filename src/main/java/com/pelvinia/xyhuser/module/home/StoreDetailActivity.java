/*
 * Shows one shop's detail screen: a header with logo, blurred backdrop, rating, contact details
 * and photo strip, above a category list and a product list. Shop data arrives either as a
 * parcelled StoreDetailVo or as an id. In both cases loadStoreDetail fetches fresh shop info,
 * renders it, then fetches the products and categories in one chained request. The category list
 * and product list keep each other in sync: tapping a category scrolls the products, and scrolling
 * the products moves the category check. mIsScrollFromClick stops these two paths from fighting
 * each other. Adding a product flies a small image into the cart button. The shopping-cart
 * observer toggles a red-point badge on that button.
 */
package com.pelvinia.xyhuser.module.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jaeger.library.StatusBarUtil;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.CommodityTypeVo;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.entity.StoreCartVo;
import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.module.home.multitype.StoreDetailCategoryViewBinder;
import com.pelvinia.xyhuser.module.home.multitype.StoreDetailCommodityViewBinder;
import com.pelvinia.xyhuser.module.home.multitype.StoreImage;
import com.pelvinia.xyhuser.module.home.multitype.StoreImageViewBinder;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.module.shopping.ShoppingCartActivity;
import com.pelvinia.xyhuser.module.shopping.ShoppingCartManager;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.AnimUtils;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.ScrollUtils;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.StatusBarUtils;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.util.imageloader.GlideApp;
import com.pelvinia.xyhuser.widget.ItemSpacing;
import com.uuzuche.lib_zxing.DisplayUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import jp.wasabeef.blurry.Blurry;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Uses the layout's views as the only UI state. The data comes from mStoreDetailVo, filled from
 * the launch intent or the network, and from three item lists that back three MultiTypeAdapters.
 */
public class StoreDetailActivity extends ToolbarActivity implements View.OnClickListener {
    private ImageView mIvStoreDetailImageBlur;
    private View mViewStoreDetailShadow;
    private TextView mTvStoreDetailName;
    private MaterialRatingBar mRbStoreDetailRating;
    private ImageView mIvStoreDetailImage;
    private TextView mTvStoreDetailPhone;
    private TextView mTvStoreDetailAddress;
    private TextView mTvStoreDetailGetUpPrice;
    private ImageView mIvStoreDetailCall;
    private CheckBox mCbStoreDetailFavorite;
    private RecyclerView mRvStoreDetailImages;
    /**
     * Backing list for the photo strip. It is rebuilt from the comma-separated shopPhotos string
     * each time showStoreDetail runs.
     */
    private Items mImagesItems;
    private MultiTypeAdapter mImagesAdapter;
    private TextView mTvStoreDetailSummary;
    private AppBarLayout mAppbarStoreDetail;
    private ImageView mIvExpandedButton;
    private RecyclerView mRvStoreDetailCategory;
    /**
     * Holds CommodityTypeVo entries only. The scroll sync code casts every element to that type.
     */
    private Items mCategoryItems;
    private MultiTypeAdapter mCategoryAdapter;
    private RecyclerView mRvStoreDetailCommodity;
    /**
     * Holds CommodityVo entries only. Both sync directions cast every element to that type and
     * match on getTypeid.
     */
    private Items mCommodityItems;
    private MultiTypeAdapter mCommodityAdapter;
    /**
     * 标志是由用户点击引起的滚动
     */
    private boolean mIsScrollFromClick = false;

    /**
     * Shop id sent to the shop-info request. It comes from the "id" extra, or from the parcelled
     * vo when one was supplied. If neither extra is present, Bundle.getLong yields 0.
     */
    private long mId;
    /**
     * Latest shop data. It is first set from the intent, then replaced when the network result
     * arrives. The favourite and call handlers read its id and phone.
     */
    private StoreDetailVo mStoreDetailVo;
    private ImageButton mBtnStoreDetailCart;
    /**
     * In-flight favourite request. It is disposed before a new tap sends another, and cleared when
     * that request finishes or fails.
     */
    private Disposable mCollectDisposable;
    /**
     * Views that are shown only while the shop is offline.
     */
    private Group mGroupStoreOffline;

    /**
     * Launches with only an id. The screen then shows nothing until the shop-info request returns.
     */
    public static void start(@NonNull Context context, long id) {
        Intent intent = new Intent(context, StoreDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Launches with ready data, so the header renders at once and is refreshed by the later
     * network load.
     */
    public static void start(@NonNull Context context, StoreDetailVo storeDetailVo) {
        Intent intent = new Intent(context, StoreDetailActivity.class);
        intent.putExtra("vo", storeDetailVo);
        context.startActivity(intent);
    }

    @Override
    protected boolean enableLightMode() {
        // Returns false so the base class does not apply its light status-bar mode on this screen.
        return false;
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // Lets the blurred backdrop draw under the status bar instead of below it.
        StatusBarUtil.setTransparentForImageView(this, mIvStoreDetailImageBlur);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        // initView must run first, because every listener and adapter below uses the views and
        // item lists it creates.
        initView();
        showBottomLine(false);
        // A CheckBox flips its own checked state before this listener runs. So the request only
        // mirrors that change to the server, and a failure flips it back.
        mCbStoreDetailFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops any earlier favourite request so only the last tap's response is handled.
                if (mCollectDisposable != null) {
                    mCollectDisposable.dispose();
                }
                ApiProvider.getShopApi()
                        .shopColletUsingPOST(mStoreDetailVo.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<Object>(StoreDetailActivity.this) {
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                mCollectDisposable = d;
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Undoes the automatic toggle so the box again matches the server
                                // state after a failed request.
                                mCbStoreDetailFavorite.toggle();
                                mCollectDisposable = null;
                            }

                            @Override
                            public void onNext(Object o) {
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                mCollectDisposable = null;
                            }
                        });
            }
        });
        mImagesItems = new Items();
        mImagesAdapter = new MultiTypeAdapter(mImagesItems);
        mImagesAdapter.register(StoreImage.class, new StoreImageViewBinder());
        mRvStoreDetailImages.setAdapter(mImagesAdapter);

        // mStoreDetailVo is non-null here only if initParam found a "vo" extra. The header can
        // then render right away.
        if (mStoreDetailVo != null) {
            showStoreDetail(mStoreDetailVo);
            // Copies the id out of the parcelled vo, because loadStoreDetail below queries by mId.
            mId = mStoreDetailVo.getId();
        }
        loadStoreDetail();
        //购物车监听
        ShoppingCartManager.getInstance().dataObservable().subscribe(new BaseObserver<List<StoreCartVo>>(this) {
            @Override
            public void onNext(List<StoreCartVo> storeCartVos) {
                if (storeCartVos.size() > 0) {
                    mBtnStoreDetailCart.setBackgroundResource(R.drawable.bg_oval_blue_red_point);
                } else {
                    mBtnStoreDetailCart.setBackgroundResource(R.drawable.bg_corners_blue);
                }
            }
        });
    }

    /**
     * Runs two requests in sequence. The shop-info result is rendered on the main thread through
     * doOnNext. The chain then switches back to io and flatMaps into the product query for that
     * shop. The final StoreDetailVo carries the product and category lists that fill the two
     * bottom lists.
     */
    private void loadStoreDetail() {
        //如果已登录，把要传到服务器的userId作为参数传递，以获得店铺收藏状态
        Long userId = null;
        // Sends the user id only when logged in, so the server can report this user's favourite
        // flag in getHouse. Otherwise null is passed.
        if (checkIsLogin()) {
            userId = Long.valueOf(userVo.getUserid());
        }

        showLoading();
        ApiProvider.getShopApi()
                .shopInfoUsingGET(mId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<StoreDetailVo>() {
                    @Override
                    public void accept(StoreDetailVo storeDetailVo) throws Exception {
                        // Stored before the flatMap runs, because the product request reads the id
                        // from mStoreDetailVo rather than from this argument.
                        mStoreDetailVo = storeDetailVo;
                        showStoreDetail(storeDetailVo);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<StoreDetailVo, ObservableSource<StoreDetailVo>>() {
                    @Override
                    public ObservableSource<StoreDetailVo> apply(StoreDetailVo storeDetailVo) throws Exception {
                        return ApiProvider.getProductApi()
                                .productByShopListUsingPOST(1, Integer.MAX_VALUE, mStoreDetailVo.getId(), null, 2);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<StoreDetailVo>(this) {
                    @Override
                    public void onNext(StoreDetailVo storeDetailVo) {
                        if (storeDetailVo.isOffline()) {
                            Toaster.show("该店铺已歇业");
                        }
                        // Appends rather than replaces. This is correct because the method runs
                        // once from onCreate, while both lists are still empty.
                        mCommodityItems.addAll(storeDetailVo.getBusProductEntities());
                        mCommodityAdapter.notifyDataSetChanged();

                        List<CommodityTypeVo> typeVos = storeDetailVo.getBusProductTypeEntities();
                        // Pre-checks the first category so one category is highlighted before any
                        // scroll. An empty category list is skipped to avoid get(0) failing.
                        if (typeVos.size() > 0) {
                            typeVos.get(0).setChecked(true);
                        }

                        mCategoryItems.addAll(typeVos);
                        mCategoryAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 显示店铺详情
     *
     * @param storeDetailVo 获取到的店铺详情
     */
    private void showStoreDetail(StoreDetailVo storeDetailVo) {
        // A getHouse value of 1 means the shop is already a favourite; any other value leaves the
        // box unchecked.
        mCbStoreDetailFavorite.setChecked(storeDetailVo.getHouse() == 1);
        GlideApp.with(this)
                .asBitmap()
                .centerCrop()
                .load(storeDetailVo.getLogoimg())
                .placeholder(R.drawable.image_load_placeholder)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Blurs the same loaded bitmap into the backdrop. Returning false still
                        // lets Glide put the sharp bitmap into mIvStoreDetailImage.
                        Blurry.with(StoreDetailActivity.this).from(resource).into(mIvStoreDetailImageBlur);
                        return false;
                    }
                }).into(mIvStoreDetailImage);
        mTvStoreDetailName.setText(storeDetailVo.getShopname());
        mTvStoreDetailPhone.setText(String.format("电话：%s", storeDetailVo.getShopTel()));
        mTvStoreDetailAddress.setText(String.format("地址：%s", storeDetailVo.getAddress()));
        // A negative minimum order amount blanks the line. Zero or more prints the label followed
        // by a ¥-prefixed amount, drawn 1.2 times larger than the label.
        if (storeDetailVo.getStartSendMoney().intValue() < 0) {
            mTvStoreDetailGetUpPrice.setText("");
        } else {
            mTvStoreDetailGetUpPrice.setText(new SpannableStringSimplify("店铺起送金额 ")
                    .appendWithScale("¥" +
                            StringFormatUtils.formatMoney(
                                    storeDetailVo.getStartSendMoney().doubleValue()), 1.2F));
        }
        mTvStoreDetailSummary.setText(storeDetailVo.getShopIntro());
        String shopPhotos = storeDetailVo.getShopPhotos();
        // A null string leaves the previous photos in place. Otherwise "a.jpg,b.jpg" clears the
        // list and adds two StoreImage items.
        if (shopPhotos != null) {
            mImagesItems.clear();
            for (String image : shopPhotos.split(",")) {
                mImagesItems.add(new StoreImage(image));
            }
            mImagesAdapter.notifyDataSetChanged();
        }
        mRbStoreDetailRating.setRating(storeDetailVo.getLevel());
        if (storeDetailVo.isOffline()) {
            mGroupStoreOffline.setVisibility(View.VISIBLE);
        } else {
            mGroupStoreOffline.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initParam(@NonNull Bundle extras) {
        // The parcelled vo takes precedence. The "id" extra is read only when no vo was passed.
        mStoreDetailVo = extras.getParcelable("vo");
        if (mStoreDetailVo == null) {
            mId = extras.getLong("id");
        }
    }

    private void initView() {
        setLeftControlIcon(R.drawable.ic_ios_back_white);
        mIvStoreDetailImageBlur = findViewById(R.id.iv_store_detail_image_blur);
        mViewStoreDetailShadow = findViewById(R.id.view_store_detail_shadow);
        // Sizes the placeholder view to the status bar height, so the content starts below the now
        // transparent status bar.
        StatusBarUtils.setFakeViewHeight(findViewById(R.id.fake_statusbar_view));
        // Clears the toolbar background so the blurred header image shows through it.
        mClToolbar.setBackground(null);

        mTvStoreDetailName = findViewById(R.id.tv_store_detail_name);
        mRbStoreDetailRating = findViewById(R.id.rb_store_detail_rating);
        mIvStoreDetailImage = findViewById(R.id.iv_store_detail_image);
        mTvStoreDetailPhone = findViewById(R.id.tv_store_detail_phone);
        mTvStoreDetailAddress = findViewById(R.id.tv_store_detail_address);
        mTvStoreDetailGetUpPrice = findViewById(R.id.tv_store_detail_get_up_price);
        mIvStoreDetailCall = findViewById(R.id.iv_store_detail_call);
        mIvStoreDetailCall.setOnClickListener(this);
        mCbStoreDetailFavorite = findViewById(R.id.cb_store_detail_favorite);
        mRvStoreDetailImages = findViewById(R.id.rv_store_detail_images);
        mBtnStoreDetailCart = findViewById(R.id.btn_store_detail_cart);
        mBtnStoreDetailCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsLogin()) {
                    ShoppingCartActivity.start(StoreDetailActivity.this);
                } else {
                    LoginActivity.start(StoreDetailActivity.this, 1);
                }
            }
        });
        mRvStoreDetailImages.addItemDecoration(new ItemSpacing(DisplayUtils.dp2px(this, 10)));
        mTvStoreDetailSummary = (TextView) findViewById(R.id.tv_store_detail_summary);

        mAppbarStoreDetail = findViewById(R.id.appbar_store_detail);
        mAppbarStoreDetail.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Maps the app-bar offset to a 0–1 collapse fraction. For example, an offset of
                // -150 with a scroll range of 300 gives 0.5: the arrow turns 90 degrees and the
                // shadow is half transparent. Fully collapsed gives 180 degrees and alpha 0.
                float percent = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
                mIvExpandedButton.setRotation(percent * 180);
                mViewStoreDetailShadow.setAlpha(1 - percent);
            }
        });
        mIvExpandedButton = findViewById(R.id.iv_expanded_button);
        mIvExpandedButton.setOnClickListener(this);

        mRvStoreDetailCategory = findViewById(R.id.rv_store_detail_category);
        // Turns off item animations so that the frequent notifyItemChanged calls from the scroll
        // sync rebind at once, without cross-fades.
        mRvStoreDetailCategory.setItemAnimator(null);
        mCategoryItems = new Items();
        mCategoryAdapter = new MultiTypeAdapter(mCategoryItems);
        StoreDetailCategoryViewBinder typeViewBinder = new StoreDetailCategoryViewBinder();
        typeViewBinder.setOnCheckedListener(new StoreDetailCategoryViewBinder.OnCheckedListener() {
            @Override
            public void onChecked(CommodityTypeVo typeVo, int cursor) {
                long checkedId = typeVo.getId();
                for (int i = 0; i < mCommodityItems.size(); i++) {
                    if (((CommodityVo) mCommodityItems.get(i)).getTypeid() == checkedId) {
                        // Set before the programmatic scroll so onScrolled skips re-syncing
                        // categories while this scroll moves through other sections.
                        mIsScrollFromClick = true;
                        ScrollUtils.fastScrollToTop(mRvStoreDetailCommodity, i);
                        break;
                    }
                }
            }
        });
        mCategoryAdapter.register(CommodityTypeVo.class, typeViewBinder);
        mRvStoreDetailCategory.setAdapter(mCategoryAdapter);

        mRvStoreDetailCommodity = findViewById(R.id.rv_store_detail_commodity);
        mRvStoreDetailCommodity.setItemAnimator(null);
        mRvStoreDetailCommodity.setHasFixedSize(true);
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        final Drawable divider = ContextCompat.getDrawable(this, R.drawable.list_divider);
        if (divider != null) {
            itemDecoration.setDrawable(divider);
        }
        mRvStoreDetailCommodity.addItemDecoration(itemDecoration);
        mCommodityItems = new Items();
        mCommodityAdapter = new MultiTypeAdapter(mCommodityItems);
        StoreDetailCommodityViewBinder commodityViewBinder = new StoreDetailCommodityViewBinder();
        commodityViewBinder.setOnClickAddListener(new StoreDetailCommodityViewBinder.OnAddClickListener() {
            @Override
            public void onClick(View v, CommodityVo commodityVo) {

                // Skips the animation while the activity is stopped, since it adds views and
                // starts animators.
                if (stopped) {
                    return;
                }
                final int[] location = new int[2];
                v.getLocationInWindow(location);
                // A window position of (0,0) is treated as the button not being placed on screen,
                // so no animation starts.
                if (location[0] == 0 && location[1] == 0) {
                    return;
                }
                // Builds a 28dp circular copy of the product image. It is pinned by margins to the
                // top-left of content_view at the button's window coordinates, so it appears over
                // the button when content_view starts at the window origin.
                final CircleImageView image = new CircleImageView(v.getContext());
                image.setBackgroundResource(R.drawable.image_load_placeholder_circle);
                GlideApp.with(image).load(commodityVo.getProductImgFirst()).into(image);
                int size = DisplayUtil.dip2px(v.getContext(), 28);
                final ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(size, size);
                lp.leftToLeft = 0;
                lp.topToTop = 0;
                lp.leftMargin = location[0];
                lp.topMargin = location[1];
                final ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.content_view);
                layout.addView(image, lp);
                // Waits for the layout pass that follows addView, so the image has its final
                // position and size before the move animator reads them.
                layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Moves the image toward the cart button with the animator returned by
                        // AnimUtils.move. The image spins one full turn over the same duration.
                        ValueAnimator animator = AnimUtils.move(image, mBtnStoreDetailCart);
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Removes the temporary image and then pulses the cart button from
                                // 0.8 to full scale as feedback.
                                layout.removeView(image);
                                ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(mBtnStoreDetailCart,
                                        PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f),
                                        PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f));
                                scaleAnim.setInterpolator(new AccelerateInterpolator());
                                scaleAnim.start();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                // On cancel, only the temporary image is removed and there is no
                                // pulse.
                                layout.removeView(image);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        animator.start();
                        image.animate()
                                .rotation(360)
                                .setDuration(animator.getDuration())
                                .start();
                        // Unregisters itself so later layout changes in content_view do not start
                        // the animation again.
                        layout.removeOnLayoutChangeListener(this);
                    }
                });
            }
        });
        mCommodityAdapter.register(CommodityVo.class, commodityViewBinder);
        mRvStoreDetailCommodity.setAdapter(mCommodityAdapter);
        mRvStoreDetailCommodity.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only user-driven scrolls move the category check. Scrolls started by a category
                // tap are ignored until the next drag.
                if (!mIsScrollFromClick) { //正常滚动
                    int position = ((LinearLayoutManager) mRvStoreDetailCommodity.getLayoutManager()).findFirstVisibleItemPosition();
                    // -1 means no product row is visible, for example while the list is still
                    // empty.
                    if (position == -1) {
                        return;
                    }
                    // Checks exactly the category whose id equals the type of the top visible
                    // product, and unchecks all others. For example, if the top product has type
                    // 7, only category 7 is checked and it is scrolled into view.
                    // notifyItemChanged is called only for rows whose state actually changed.
                    long topTypeId = ((CommodityVo) mCommodityItems.get(position)).getTypeid();
                    for (int i = 0; i < mCategoryItems.size(); i++) {
                        CommodityTypeVo typeVo = (CommodityTypeVo) mCategoryItems.get(i);
                        if (typeVo.getId() == topTypeId) {
                            if (!typeVo.isChecked()) {
                                typeVo.setChecked(true);
                                mCategoryAdapter.notifyItemChanged(i);
                            }
                            mRvStoreDetailCategory.scrollToPosition(i);
                        } else {
                            if (typeVo.isChecked()) {
                                typeVo.setChecked(false);
                                mCategoryAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // A finger drag ends click mode, so normal sync resumes after a
                    // category-driven scroll.
                    mIsScrollFromClick = false;
                }
            }
        });
        mGroupStoreOffline = findViewById(R.id.group_store_offline);
    }

    /**
     * Package-visible flag set from onStart and onStop. The add-to-cart animation reads it to
     * avoid running while the screen is not visible.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_store_detail_call:
                // ACTION_DIAL opens the dialer with the shop's number filled in, without placing
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mStoreDetailVo.getShopTel()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.iv_expanded_button:
                // A rotation of 0 means the header is fully expanded, so a tap collapses it. Any
                // partial or full collapse expands it again.
                mAppbarStoreDetail.setExpanded(mIvExpandedButton.getRotation() != 0);
                break;
        }
    }
}
