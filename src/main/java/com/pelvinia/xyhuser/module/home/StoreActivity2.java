/*
 * Shows a paged list of shops for the current school, filtered by a shop category picked from a
 * drop-down panel and optionally sorted by sales or distance, plus a scan button that leads to
 * payment. onCreate seeds the category list with a local "all" entry, fetches the real categories,
 * preselects the one matching the launch extra and only then starts the refresh layout. The
 * refresh and load-more callbacks drive loadData, which reads the shared state mPage,
 * mStoreCategory, mSort and mBdLocation. Category, sort and panel clicks change that state and
 * call reload to restart from page one. The scan button goes through the camera permission helper
 * to a capture screen, whose result is resolved by a server call before the payment screen opens.
 */
package com.pelvinia.xyhuser.module.home;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.QrCodeVo;
import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.module.home.multitype.NetStoreViewBinder2;
import com.pelvinia.xyhuser.module.home.multitype.StoreCategory;
import com.pelvinia.xyhuser.module.home.multitype.StoreCategoryViewBinder;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.module.scan.PaymentActivity;
import com.pelvinia.xyhuser.multitype.OnClickItemListener;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.LocationDataSource;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.widget.EmptyErrorView;
import com.pelvinia.xyhuser.widget.ItemSpacing;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketException;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class StoreActivity2 extends ToolbarActivity {

    /**
     * Launches the screen; categoryId is the shop type id to preselect once categories arrive, and
     * onCreate reads a missing extra as -1, which means no preselection.
     */
    public static void start(Context context, long categoryId) {
        Intent intent = new Intent(context, StoreActivity2.class);
        intent.putExtra("categoryId", categoryId);
        context.startActivity(intent);
    }

    private SmartRefreshLayout mSrlStore;
    private RecyclerView mRvStore;
    private Items mItems;
    private MultiTypeAdapter mAdapter;

    private EmptyErrorView mEmptyErrorView;

    /**
     * One-based index of the next page to request; set to 1 on refresh or reload and advanced only
     * when a full page comes back.
     */
    private int mPage = 1;
    /**
     * Page size sent to the server; a response shorter than this marks the list as complete and
     * turns off load-more.
     */
    private int mPageSize = 10;

    /**
     * Location taken once from LocationDataSource; it stays null until that value arrives, and
     * loadData then sends null coordinates.
     */
    private BDLocation mBdLocation;

    /**
     * Currently selected category; the local "all" entry carries Long.MIN_VALUE as its id, which
     * loadData turns into a null category filter.
     */
    private StoreCategory mStoreCategory;

    private TextView mTvStoreCategory;
    private FrameLayout mFlStoreCategoryBg;
    private TextView mTvStoreHot;
    private TextView mTvStoreNear;
    private RecyclerView mRvStoreCategory;
    private Items mCategoryItems;
    private MultiTypeAdapter mCategoryAdapter;

    /**
     * Shop type id from the launching intent, or -1 when the extra is absent.
     */
    public long categoryId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store2);
        initView();

        categoryId = getIntent().getLongExtra("categoryId", -1);

        // The "all" entry is added first and checked, so the list has a selection and loadData has
        // a filter even before the category request returns or if it fails.
        StoreCategory storeCategory = new StoreCategory();
        storeCategory.setChecked(true);
        storeCategory.setShopTypeName("全部");
        storeCategory.setShopTypeId(Long.MIN_VALUE);
        mStoreCategory = storeCategory;
        mCategoryItems.add(storeCategory);
        mCategoryAdapter.notifyDataSetChanged();

        // The first shop page is requested only from this onNext via autoRefresh, so it is built
        // with the preselected category; if this request fails, no automatic refresh is started
        // here.
        ApiProvider.getShopApi()
                .shopCategory(HomeFragment.mSchoolVo.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<StoreCategory>>(this) {
                    @Override
                    public void onNext(List<StoreCategory> storeCategoryList) {
                        // Example: with categoryId 5 and a returned category whose id is 5, the
                        // "all" entry is unchecked and that category becomes mStoreCategory; with
                        // no match, "all" stays selected. The break keeps only the first match.
                        if (categoryId != -1) {
                            for (StoreCategory category : storeCategoryList) {
                                if (category.getShopTypeId() == categoryId) {
                                    storeCategory.setChecked(false);
                                    category.setChecked(true);
                                    mStoreCategory = category;
                                    break;
                                }
                            }
                        }

                        mTvStoreCategory.setText(mStoreCategory.getShopTypeName());
                        // Server categories are appended after the "all" entry, which therefore
                        // stays at position 0.
                        mCategoryItems.addAll(storeCategoryList);
                        mCategoryAdapter.notifyDataSetChanged();

                        mSrlStore.autoRefresh();
                    }
                });
        // firstElement keeps only the first location emitted; a page loaded before it arrives is
        // requested without coordinates.
        addDisposable(LocationDataSource.getInstance()
                .dataObservable()
                .firstElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BDLocation>() {
                    @Override
                    public void accept(BDLocation bdLocation) throws Exception {
                        mBdLocation = bdLocation;
                    }
                }));
    }

    private void initView() {
        mSrlStore = findViewById(R.id.srl_store);
        mRvStore = findViewById(R.id.rv_store);
        mItems = new Items();
        mAdapter = new MultiTypeAdapter(mItems);
        mAdapter.register(StoreDetailVo.class, new NetStoreViewBinder2());
        mRvStore.setAdapter(mAdapter);

        // Refresh clears the list and restarts at page 1, while load-more reuses mPage, which the
        // previous onNext already advanced.
        mSrlStore.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                mItems.clear();
                mAdapter.notifyDataSetChanged();
                mPage = 1;
                // Re-enables load-more after a short page had marked the list as complete.
                mSrlStore.setNoMoreData(false);
                loadData();
            }
        });

        mRvStoreCategory = findViewById(R.id.rv_store_category);
        mRvStoreCategory.addItemDecoration(new ItemSpacing(DisplayUtils.dp2px(this, 8.0F)));
        // Without an item animator, the notifyItemChanged calls made when the check moves redraw
        // the chip without a change animation.
        mRvStoreCategory.setItemAnimator(null);
        mCategoryItems = new Items();
        mCategoryAdapter = new MultiTypeAdapter(mCategoryItems);
        mCategoryAdapter
                .register(StoreCategory.class, new StoreCategoryViewBinder(new OnClickItemListener<StoreCategory>() {
                    @Override
                    public void onClickItem(int position, StoreCategory storeCategory) {
                        mStoreCategory = storeCategory;
                        mTvStoreCategory.setText(mStoreCategory.getShopTypeName());
                        // Only the first checked entry that is not the clicked one is unchecked
                        // and redrawn, which keeps a single highlighted entry as long as at most
                        // one other entry was checked.
                        for (int i = 0; i < mCategoryItems.size(); i++) {
                            Object o = mCategoryItems.get(i);
                            if (o instanceof StoreCategory) {
                                StoreCategory c = (StoreCategory) o;
                                if (c.isChecked() && o != storeCategory) {
                                    c.setChecked(false);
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

        mEmptyErrorView = findViewById(R.id.empty_error_view);
        mEmptyErrorView.setOnRefreshClick(new EmptyErrorView.OnRefreshClick() {
            @Override
            public void onRefreshClick() {
                StoreActivity2.this.mSrlStore.autoRefresh();
            }
        });

        View viewClickable = findViewById(R.id.view_store_category_clickable);
        mTvStoreCategory = findViewById(R.id.tv_store_category);
        viewClickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header toggles the panel, using the backdrop's visibility as its open or
                // closed state.
                if (mFlStoreCategoryBg.getVisibility() == View.VISIBLE) {
                    hideCategory();
                } else {
                    showCategory();
                }
            }
        });

        mTvStoreHot = findViewById(R.id.tv_store_hot);
        mTvStoreHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the active sort clears it back to null, meaning no sort key; tapping the
                // other sort switches to it and resets the other label's color, so at most one
                // label is highlighted.
                if ("sales".equals(mSort)) {
                    mSort = null;
                    mTvStoreHot.setTextColor(0xDE000000);
                } else {
                    mSort = "sales";
                    mTvStoreHot.setTextColor(0xFF59ACFF);
                    mTvStoreNear.setTextColor(0xDE000000);
                }

                hideCategory();
                reload();
            }
        });
        mTvStoreNear = findViewById(R.id.tv_store_near);
        mTvStoreNear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("distance".equals(mSort)) {
                    mSort = null;
                    mTvStoreNear.setTextColor(0xDE000000);
                } else {
                    mSort = "distance";
                    mTvStoreNear.setTextColor(0xFF59ACFF);
                    mTvStoreHot.setTextColor(0xDE000000);
                }

                hideCategory();
                reload();
            }
        });

        // Tapping the dimmed backdrop outside the category list closes the panel.
        mFlStoreCategoryBg = findViewById(R.id.fl_store_category_bg);
        mFlStoreCategoryBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCategory();
            }
        });

        showBottomLine(false);
        setTitle("惠支付");
        findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning requires a logged-in user; otherwise the login screen is opened instead
                // of asking for the camera.
                if (checkIsLogin()) {
                    StoreActivity2PermissionsDispatcher.showCameraWithPermissionCheck(StoreActivity2.this);
                } else {
                    LoginActivity.start(v.getContext(), 1);
                }
            }
        });
    }


    /**
     * Ends any running refresh or load-more at once so autoRefresh can start a new one;
     * autoRefresh returns false when it does not start, and then the same reset as onRefresh is
     * done by hand before loading page one.
     */
    private void reload() {
        mSrlStore.finishRefresh(0);
        mSrlStore.finishLoadMore(0);
        mSrlStore.setNoMoreData(false);
        boolean b = mSrlStore.autoRefresh();
        if (!b) {//自动刷新未触发时，直接加载数据
            mPage = 1;
            mItems.clear();
            mAdapter.notifyDataSetChanged();
            loadData();
        }
    }

    /**
     * The early return keeps repeated calls from restarting the animation; the backdrop becomes
     * visible at the start of its fade-in and the category list slides back to translationY 0.
     */
    private void showCategory() {
        if (mFlStoreCategoryBg.getVisibility() == View.VISIBLE) {
            return;
        }

        Drawable drawableUp = ContextCompat.getDrawable(StoreActivity2.this, R.drawable.ic_up_arrow_black);
        drawableUp.setBounds(0, 0, drawableUp.getIntrinsicWidth(), drawableUp.getIntrinsicHeight());
        mTvStoreCategory.setCompoundDrawables(null, null, drawableUp, null);

        mFlStoreCategoryBg.animate().alpha(1f)
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        mFlStoreCategoryBg.setVisibility(View.VISIBLE);
                    }
                })
                .start();
        mRvStoreCategory.animate().translationY(0f).start();
    }

    /**
     * The backdrop is set INVISIBLE only at the end of its fade so the fade stays visible; the
     * category list slides up by its own height to hide behind the header.
     */
    private void hideCategory() {
        if (mFlStoreCategoryBg.getVisibility() != View.VISIBLE) {
            return;
        }

        Drawable drawableDown = ContextCompat.getDrawable(StoreActivity2.this, R.drawable.ic_down_arrow_black);
        drawableDown.setBounds(0, 0, drawableDown.getIntrinsicWidth(), drawableDown.getIntrinsicHeight());
        mTvStoreCategory.setCompoundDrawables(null, null, drawableDown, null);

        mFlStoreCategoryBg.animate().alpha(0f)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mFlStoreCategoryBg.setVisibility(View.INVISIBLE);
                    }
                })
                .start();
        mRvStoreCategory.animate().translationY(-mRvStoreCategory.getHeight()).start();
    }

    /**
     * Handle of the in-flight shop list request, set in onSubscribe and disposed by loadData
     * before a new request starts.
     */
    @Nullable
    private Disposable mDisposable;
    /**
     * Sort key sent to the server: "sales", "distance" or null for the default order.
     */
    private String mSort;

    private void loadData() {
        // Disposing the previous request keeps a late response for an old filter or page from
        // being appended after a reload.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        String id = HomeFragment.mSchoolVo.getId();
        String lat;
        String lng;
        // Coordinates go to the server as decimal strings, or both null when no location has
        // arrived yet.
        if (mBdLocation != null) {
            lat = String.valueOf(mBdLocation.getLatitude());
            lng = String.valueOf(mBdLocation.getLongitude());
        } else {
            lat = null;
            lng = null;
        }
        // The "all" entry's Long.MIN_VALUE id is sent as null, so no category filter is applied
        // for it.
        ApiProvider.getShopApi()
                .shopList(mPage, mPageSize,
                        mStoreCategory.getShopTypeId() == Long.MIN_VALUE ? null : mStoreCategory.getShopTypeId(),
                        id, mSort, lat, lng, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<StoreDetailVo>>(StoreActivity2.this) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(List<StoreDetailVo> list) {
                        mItems.addAll(list);
                        mAdapter.notifyDataSetChanged();

                        mSrlStore.finishRefresh();
                        mSrlStore.finishLoadMore();

                        // Example with page size 10: a full page of 10 moves mPage from 1 to 2 for
                        // the next load-more; a page of 7 leaves mPage unchanged and disables
                        // load-more.
                        if (list.size() == mPageSize) {
                            mPage++;
                        } else {
                            mSrlStore.setNoMoreData(true);
                        }

                        // The empty view depends on the accumulated list, not this page, so an
                        // empty later page does not hide earlier results.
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
                        mSrlStore.finishRefresh(false);
                        mSrlStore.finishLoadMore(false);

                        // Only socket errors switch to the no-network view; other errors just end
                        // the refresh and load-more indicators as failed and leave the empty view
                        // as it was.
                        if (e instanceof SocketException) {
                            mEmptyErrorView.setVisibility(View.VISIBLE);
                            mEmptyErrorView.setType(EmptyErrorView.TYPE_NO_NETWORK);
                        }
                    }
                });
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void showCamera() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper routes the answer to showCamera, showDeniedForCamera or
        // showNeverAskForCamera.
        StoreActivity2PermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Shown when the user refused but may still be asked; "continue" runs the permission check
     * again, which asks again.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showDeniedForCamera() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("权限申请失败")
                .setMessage("扫码二维码需要 相机 权限才能正常运行，请您授予权限。")
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StoreActivity2PermissionsDispatcher.showCameraWithPermissionCheck(StoreActivity2.this);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toaster.show("没有获取到权限");
                    }
                })
                .show();
    }

    /**
     * Shown when the system will no longer prompt, so the positive button opens this app's details
     * page in system settings instead of asking again.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showNeverAskForCamera() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("权限申请失败")
                .setMessage("扫码二维码需要 相机 权限才能正常运行，请您到设置页面手动授权。")
                .setPositiveButton("好，去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toaster.show("没有获取到权限");
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 扫描二维码/条码回传
        if (requestCode == 0 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                String result = bundle.getString(CodeUtils.RESULT_STRING);
                toPay(result);
            } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                Toaster.show("没有找到二维码");
            }
        }
    }

    /**
     * The scanned text is resolved by the scan API into a QrCodeVo, which opens the payment
     * screen; errors are left to BaseObserver.
     */
    private void toPay(String result) {
        ApiProvider.getScanApi()
                .scanningUsingGET(result)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<QrCodeVo>(this) {
                    @Override
                    public void onNext(QrCodeVo qrCodeVo) {
                        PaymentActivity.start(getContext(), qrCodeVo);
                    }
                });
    }
}
