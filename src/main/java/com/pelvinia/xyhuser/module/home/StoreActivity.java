/*
 * Shows a paged, pull-to-refresh list of shops for the school in HomeFragment.mSchoolVo, filtered
 * by a shop category picked from a drop-down panel and sortable by sales or by distance. onCreate
 * builds the views, seeds the category list with an "all" entry, fetches the real categories and
 * only then calls autoRefresh, whose onRefresh runs loadData. loadData sends mPage, mPageSize, the
 * selected category, mSort and the stored location, appends the results and advances the page.
 * Category, sort and retry actions go through reload or autoRefresh, which reset paging before
 * loading again.
 */
package com.pelvinia.xyhuser.module.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.module.home.multitype.NetStoreViewBinder;
import com.pelvinia.xyhuser.module.home.multitype.StoreCategory;
import com.pelvinia.xyhuser.module.home.multitype.StoreCategoryViewBinder;
import com.pelvinia.xyhuser.multitype.OnClickItemListener;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.LocationDataSource;
import com.pelvinia.xyhuser.widget.EmptyErrorView;
import com.pelvinia.xyhuser.widget.ItemSpacing;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketException;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class StoreActivity extends ToolbarActivity{
    private SmartRefreshLayout mSrlStore;
    private RecyclerView mRvStore;
    private RecyclerView mRvStoreCategory;
    private FrameLayout mFlStoreCategoryBg;
    private TextView mTvStoreCategory;
    private View mViewStoreCategoryClickable;
    private TextView mTvStoreHot;
    private TextView mTvStoreNear;
    /**
     * Read from the intent in onCreate (-1 when absent) and used only once, to preselect the
     * matching category after the category list arrives.
     */
    public long categoryId;

    private EmptyErrorView mEmptyErrorView;

    /**
     * One-based page index sent to the server; reset to 1 on every refresh or reload and advanced
     * only after a full page comes back.
     */
    private int mPage = 1;
    /**
     * Also serves as the end-of-list test: a page shorter than this means no more data.
     */
    private int mPageSize = 10;

    private Items mItems;
    private MultiTypeAdapter mAdapter;
    private Items mCategoryItems;
    private MultiTypeAdapter mCategoryAdapter;

    /**
     * Stays null until the first location is delivered; requests made before then carry no
     * coordinates.
     */
    private BDLocation mBdLocation;
    /**
     * Null means default order; otherwise "sales" or "distance", toggled by the hot and near
     * labels.
     */
    private String mSort;
    /**
     * Handle of the shop-list request in flight, kept so that a new loadData can cancel it.
     */
    private Disposable mDisposable;
    /**
     * Currently selected category; its id of Long.MIN_VALUE marks the "all" entry, which loadData
     * turns into no category filter.
     */
    private StoreCategory mStoreCategory;

    /**
     * The id is passed as a long extra, read back in onCreate with -1 as the default.
     */
    public static void start(Context context,long categoryId) {
        Intent intent = new Intent(context, StoreActivity.class);
        intent.putExtra("categoryId",categoryId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        initView();

        categoryId=getIntent().getLongExtra("categoryId",-1);
        StoreCategory mStoreAll = new StoreCategory();
        mStoreAll.setChecked(true);
        mStoreAll.setShopTypeName("全部");
        // Long.MIN_VALUE is the sentinel loadData compares against to send a null category.
        mStoreAll.setShopTypeId(Long.MIN_VALUE);
        mStoreCategory = mStoreAll;
        mCategoryItems.add(mStoreAll);
        mCategoryAdapter.notifyDataSetChanged();
        //获取商铺分类
        ApiProvider.getShopApi().shopCategory(HomeFragment.mSchoolVo.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<StoreCategory>>(this) {
                    @Override
                    public void onNext(List<StoreCategory> storeCategories) {
                        // When a category id was passed, the first fetched category with that id
                        // becomes checked and selected and "all" is unchecked. For example, with
                        // id 3 and a list holding id 3, that entry is checked and its name shown.
                        // With no match, "all" stays selected.
                        if (categoryId!=-1){
                            for (StoreCategory co:storeCategories) {
                                if (co.getShopTypeId()==categoryId){
                                    mStoreAll.setChecked(false);
                                    mStoreCategory = co;
                                    co.setChecked(true);
                                    break;
                                }
                            }
                        }
                        mTvStoreCategory.setText(mStoreCategory.getShopTypeName());
                        // The fetched categories go after "all", so "all" is always the first
                        // entry.
                        mCategoryItems.addAll(storeCategories);
                        mCategoryAdapter.notifyDataSetChanged();
                        // The first list load starts only here, after the preselection above, so
                        // the first request already uses the passed category.
                        mSrlStore.autoRefresh();
                    }
                });
        // firstElement takes only one location; if it arrives after the first request, only later
        // pages and reloads send coordinates.
        addDisposable(LocationDataSource.getInstance().dataObservable()
                .firstElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BDLocation>() {
                    @Override
                    public void accept(BDLocation bdLocation) throws Exception {
                        mBdLocation=bdLocation;
                    }
                }));
    }

    private void initView() {
        mSrlStore = (SmartRefreshLayout) findViewById(R.id.srl_store);
        mRvStore = (RecyclerView) findViewById(R.id.rv_store);

        //设置 item 间的分隔线
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.list_divider);
        if (drawable != null) {
            // If the drawable cannot be loaded, the divider keeps its default look.
            dividerItemDecoration.setDrawable(drawable);
        }
        mRvStore.addItemDecoration(dividerItemDecoration);

        mItems = new Items();
        mAdapter = new MultiTypeAdapter(mItems);
        mAdapter.register(StoreDetailVo.class,new NetStoreViewBinder());
        mRvStore.setAdapter(mAdapter);

        //下拉刷新、上拉加载
        mSrlStore.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // Load more continues from the current mPage, which the last full page already
                // advanced.
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears the list and resets paging; setNoMoreData(false) re-enables load more
                // after an earlier short page had switched it off.
                mItems.clear();
                mAdapter.notifyDataSetChanged();
                mPage = 1;
                mSrlStore.setNoMoreData(false);
                loadData();
            }
        });

        //category
        mRvStoreCategory = (RecyclerView) findViewById(R.id.rv_store_category);
        mRvStoreCategory.addItemDecoration(new ItemSpacing(DisplayUtils.dp2px(this, 8)));
        //关闭 item 动画
        mRvStoreCategory.setItemAnimator(null);
        mCategoryItems = new Items();
        mCategoryAdapter = new MultiTypeAdapter(mCategoryItems);
        mCategoryAdapter.register(StoreCategory.class,
                new StoreCategoryViewBinder(new OnClickItemListener<StoreCategory>() {
                    @Override
                    public void onClickItem(int position, StoreCategory item) {
                        // Only the previously checked entry is cleared here. The identity check
                        // skips the clicked item itself, and the loop stops at the first other
                        // checked entry it finds.
                        mStoreCategory = item;
                        mTvStoreCategory.setText(item.getShopTypeName());

                        for (int i = 0; i < mCategoryItems.size(); i++) {
                            Object obj = mCategoryItems.get(i);
                            if (obj instanceof StoreCategory) {
                                StoreCategory category = (StoreCategory) obj;
                                if (category.isChecked() && obj != item) {
                                    category.setChecked(false);
                                    mCategoryAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        }

                        hideCategory();
                        reload();
                    }
                }));
        mRvStoreCategory.setAdapter(mCategoryAdapter);

        mEmptyErrorView = (EmptyErrorView) findViewById(R.id.empty_error_view);
        mEmptyErrorView.setOnRefreshClick(new EmptyErrorView.OnRefreshClick() {
            @Override
            public void onRefreshClick() {
                mSrlStore.autoRefresh();
            }
        });

        //点击出现category
        mViewStoreCategoryClickable = findViewById(R.id.view_store_category_clickable);
        mTvStoreCategory = (TextView) findViewById(R.id.tv_store_category);
        mViewStoreCategoryClickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel background's visibility is the single flag for whether the category
                // panel is open.
                if (mFlStoreCategoryBg.getVisibility() == View.VISIBLE) {
                    hideCategory();
                } else {
                    showCategory();
                }
            }
        });

        mTvStoreHot = (TextView) findViewById(R.id.tv_store_hot);
        mTvStoreHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the active sort again returns to default order; choosing it resets the
                // other label to the default color, so at most one label is highlighted.
                if ("sales".equals(mSort)) {
                    //恢复默认
                    mSort = null;
                    mTvStoreHot.setTextColor(0xDE000000);
                } else {
                    //选中
                    mSort = "sales";
                    mTvStoreHot.setTextColor(0xFF59ACFF);
                    mTvStoreNear.setTextColor(0xDE000000);
                }
                //隐藏category
                hideCategory();
                reload();
            }
        });

        mTvStoreNear = (TextView) findViewById(R.id.tv_store_near);
        mTvStoreNear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the hot label, for distance order.
                if ("distance".equals(mSort)) {
                    //恢复默认
                    mSort = null;
                    mTvStoreNear.setTextColor(0xDE000000);
                } else {
                    //选中
                    mSort = "distance";
                    mTvStoreNear.setTextColor(0xFF59ACFF);
                    mTvStoreHot.setTextColor(0xDE000000);
                }
                //隐藏category
                hideCategory();
                reload();
            }
        });

        mFlStoreCategoryBg = (FrameLayout) findViewById(R.id.fl_store_category_bg);
        mFlStoreCategoryBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCategory();
            }
        });

        //topbar
        showBottomLine(false);
        setTitle("商家");
        setRightControlIcon(R.drawable.ic_search);
        mTvRightControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchStoreActivity.start(StoreActivity.this);
            }
        });
    }

    private void reload() {
        // Ends any running refresh or load more at once so autoRefresh can start a new refresh;
        // the no-more-data flag is cleared for the new list.
        mSrlStore.finishRefresh(0);
        mSrlStore.finishLoadMore(0);
        mSrlStore.setNoMoreData(false);
        boolean success = mSrlStore.autoRefresh();
        // When autoRefresh does not start a refresh, the same reset that onRefresh does is done
        // here, followed by a direct load.
        if (!success) {
            mItems.clear();
            mAdapter.notifyDataSetChanged();
            mPage = 1;
            loadData();
        }
    }

    private void showCategory() {
        // Already open: returning early keeps a second call from restarting the animation.
        if (mFlStoreCategoryBg.getVisibility() == View.VISIBLE) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_up_arrow_black);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mTvStoreCategory.setCompoundDrawables(null, null, drawable, null);
        // The background is made visible when the fade-in starts; hideCategory makes it invisible
        // only after the fade-out ends.
        mFlStoreCategoryBg.animate()
                .alpha(1)
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        mFlStoreCategoryBg.setVisibility(View.VISIBLE);
                    }
                })
                .start();
        // Slides the category list back from the position above its top that hideCategory moved it
        // to.
        mRvStoreCategory.animate().translationY(0).start();
    }

    private void hideCategory() {
        if (mFlStoreCategoryBg.getVisibility() != View.VISIBLE) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_down_arrow_black);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mTvStoreCategory.setCompoundDrawables(null, null, drawable, null);
        mFlStoreCategoryBg.animate()
                .alpha(0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mFlStoreCategoryBg.setVisibility(View.INVISIBLE);
                    }
                })
                .start();
        // Moves the list up by its own height so it sits just above its top edge while hidden.
        mRvStoreCategory.animate().translationY(-mRvStoreCategory.getHeight()).start();
    }

    private void loadData() {
        // Cancelling the earlier request keeps two responses from appending to mItems in mixed
        // order after a quick filter or sort change.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        String schoolId=HomeFragment.mSchoolVo.getId();
        String lat = null;
        String lng = null;
        // Coordinates are sent as strings, or as null until a location is known.
        if (mBdLocation != null) {
            lat = String.valueOf(mBdLocation.getLatitude());
            lng = String.valueOf(mBdLocation.getLongitude());
        }
        // The "all" entry's sentinel id becomes a null category, so no category filter is sent.
        ApiProvider.getShopApi().shopList(mPage, mPageSize, mStoreCategory.getShopTypeId() != Long.MIN_VALUE
                        ? Long.valueOf(mStoreCategory.getShopTypeId()) : null,
                schoolId, mSort, lat, lng, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<StoreDetailVo>>(this) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored so that the next loadData can cancel this request.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(List<StoreDetailVo> storeDetailVos) {
                        // Results are appended; refresh and reload have already cleared the list
                        // before page 1 is requested.
                        mItems.addAll(storeDetailVos);
                        mAdapter.notifyDataSetChanged();

                        mSrlStore.finishRefresh();
                        mSrlStore.finishLoadMore();
                        // With mPageSize 10, a response of 10 shops moves mPage from 1 to 2. A
                        // response of 7 leaves mPage unchanged and turns off load more.
                        if (storeDetailVos.size() == mPageSize) {
                            mPage++;
                        } else {
                            mSrlStore.setNoMoreData(true);
                        }

                        // The empty view shows only when the whole list, not just this page, is
                        // empty.
                        if (mItems.size() == 0) {
                            mEmptyErrorView.setVisibility(View.VISIBLE);
                            mEmptyErrorView.setType(EmptyErrorView.TYPE_EMPTY);
                        } else {
                            mEmptyErrorView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Both finishes are marked as failed. mPage is not advanced, so the next
                        // load more asks for the same page again.
                        mSrlStore.finishRefresh(false);
                        mSrlStore.finishLoadMore(false);

                        // Only a SocketException switches to the no-network view; other errors
                        // leave the empty view as it was.
                        if (e instanceof SocketException) {
                            mEmptyErrorView.setVisibility(View.VISIBLE);
                            mEmptyErrorView.setType(EmptyErrorView.TYPE_NO_NETWORK);
                        }

                    }
                });
    }
}
