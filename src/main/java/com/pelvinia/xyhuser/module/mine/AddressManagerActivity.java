/*
 * Shows the signed-in user's shipping addresses as a paged list with pull-to-refresh and
 * load-more. In checked mode it is opened for a result, which obtainResult reads back. onCreate
 * builds the views and listeners, then either auto-refreshes or opens login. Each refresh or
 * load-more sets page and one of the isRefresh/isLoadMore flags before requestData fetches that
 * page on an io thread. On the main thread the response appends entries to the shared mItems list,
 * clears the flag and closes the matching spinner. An EditAddressEvent on the EventBus reloads
 * from page one; the activity registers in onCreate and unregisters in onDestroy.
 */
package com.pelvinia.xyhuser.module.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.event.EditAddressEvent;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.module.mine.multitype.ShippingAddress;
import com.pelvinia.xyhuser.module.mine.multitype.ShippingAddressViewBinder;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.widget.EmptyErrorView;
import com.pelvinia.xyhuser.widget.ItemSpacing;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressManagerActivity extends ToolbarActivity implements View.OnClickListener {
    private Button mBtnAddressManagerAdd;
    private RecyclerView mRvAddressManager;
    private MultiTypeAdapter mAdapter;
    private Items mItems;
    /**
     * Read from the "checkedMode" extra in initParam. initView hands it to the item binder and
     * onCreate picks the title from it, so it must be set before both run.
     */
    private boolean mCheckedMode;
    private SmartRefreshLayout srl_mine_address_list;
    private EmptyErrorView eev_address_manager;
    /**
     * One-based page number: load-more increments it, a refresh resets it to 1, and a failed
     * load-more steps it back.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Each flag tells a response which spinner to finish. Both are cleared once a response or
     * error is handled.
     */
    private boolean isLoadMore = false;
    private boolean isRefresh = true;

    public static void start(Context context) {
        Intent starter = new Intent(context, AddressManagerActivity.class);
        context.startActivity(starter);
    }

    /**
     * obtainResult only matches requestCode 1, so a caller that reads the picked address through
     * it must pass 1 here.
     */
    public static void startWithCheckedMode(Activity activity, int requestCode) {
        Intent starter = new Intent(activity, AddressManagerActivity.class);
        starter.putExtra("checkedMode", true);
        activity.startActivityForResult(starter, requestCode);
    }

    /**
     * Returns the parcelable stored under "data" only for requestCode 1 with RESULT_OK. A
     * cancelled pick, or any other request code such as 2, yields null.
     */
    public static ShippingAddress obtainResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            return data.getParcelableExtra("data");
        }
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        initView();
        initListener();
        if (mCheckedMode) {
            setTitle("选择地址");
        } else {
            setTitle("管理收货地址");
        }
        // Runs after initListener so that autoRefresh finds the refresh listener in place and
        // actually triggers onRefresh.
        initData();
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initParam(@NonNull Bundle savedInstanceState) {
        // Defaults to false when the activity was opened through start(), which puts no extra.
        mCheckedMode = savedInstanceState.getBoolean("checkedMode", false);
    }

    private void initListener() {
        srl_mine_address_list.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                isLoadMore = true;
                // The page is bumped before the request. onError undoes it if the request fails.
                page++;
                requestData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                isRefresh = true;
                page = 1;
                // The list is emptied before the request so the reloaded first page does not land
                // after the old rows. setNoMoreData(false) turns load-more back on after an
                // earlier end of list.
                mAdapter.getItems().clear();
                mAdapter.notifyDataSetChanged();
                srl_mine_address_list.setNoMoreData(false);
                requestData();
            }
        });
        eev_address_manager.setOnRefreshClick(new EmptyErrorView.OnRefreshClick() {
            @Override
            public void onRefreshClick() {
                // Retry from the empty/error view resets to page one the same way, without the
                // pull-to-refresh spinner.
                page = 1;
                isRefresh = true;
                mItems.clear();
                mAdapter.notifyDataSetChanged();
                requestData();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditAddressEvent(EditAddressEvent event) {
        // autoRefresh goes through onRefresh, so an edited or added address shows after a full
        // reload from page one.
        srl_mine_address_list.autoRefresh();
    }

    private void initData() {
        if (checkIsLogin()) {
            srl_mine_address_list.autoRefresh();
        } else {
            LoginActivity.start(this, 2);
        }
    }

    private void requestData() {
        // page and pageSize are read when the call is made, so the listener must update page
        // before calling this.
        ApiProvider.getUserRelatedApi().adressListUsingGET(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ShippingAddress>>(AddressManagerActivity.this) {

                    @Override
                    public void onNext(List<ShippingAddress> shippingAddresses) {
                        // An empty or null page ends both spinners and marks the list as finished.
                        // The no-address view appears only when nothing is listed yet: an empty
                        // first page shows it, while an empty page 3 after 20 rows keeps the rows.
                        if (shippingAddresses == null || shippingAddresses.size() == 0) {
                            isLoadMore = false;
                            isRefresh = false;
                            mAdapter.notifyDataSetChanged();
                            srl_mine_address_list.finishLoadMore();
                            srl_mine_address_list.setNoMoreData(true);
                            srl_mine_address_list.finishRefresh();
                            if (mItems != null && mItems.size() == 0) {
                                eev_address_manager.setVisibility(View.VISIBLE);
                                eev_address_manager.setType(EmptyErrorView.TYPE_NO_ADDRESS);
                            }
                            return;
                        } else {
                            eev_address_manager.setVisibility(View.GONE);
                        }
                        // A short page means the last one: with pageSize 10, a page of 7 switches
                        // load-more off, while a page of 10 leaves it on.
                        if (shippingAddresses != null && shippingAddresses.size() < pageSize) {
                            srl_mine_address_list.finishLoadMore();
                            srl_mine_address_list.setNoMoreData(true);
                        }
                        // Both branches append the same way; they differ only in which spinner
                        // they close.
                        if (isRefresh) {
                            isRefresh = false;
                            srl_mine_address_list.finishRefresh();
                            int shippingAddressSize = shippingAddresses.size();
                            for (int i = 0; i < shippingAddressSize; i++) {
                                ShippingAddress shippingAddress = shippingAddresses.get(i);
                                String id = shippingAddress.getId();
                                // Entries whose id is "0" are not listed. The short-page check
                                // above still counts them, so a page of 10 containing one such
                                // entry adds 9 rows and keeps load-more on.
                                if (!"0".equals(id)) {
                                    mItems.add(shippingAddress);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else if (isLoadMore) {
                            isLoadMore = false;
                            srl_mine_address_list.finishLoadMore();
                            int shippingAddressSize = shippingAddresses.size();
                            for (int i = 0; i < shippingAddressSize; i++) {
                                ShippingAddress shippingAddress = shippingAddresses.get(i);
                                String id = shippingAddress.getId();
                                if (!"0".equals(id)) {
                                    mItems.add(shippingAddress);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isRefresh) {
                            isRefresh = false;
                            srl_mine_address_list.finishRefresh();
                        } else if (isLoadMore) {
                            isLoadMore = false;
                            // Steps back the increment from onLoadMore so the next load-more asks
                            // for the same page again.
                            page--;
                            srl_mine_address_list.finishLoadMore();
                        }
                        // Only a connection failure brings up the no-network view; other errors
                        // just close the spinner.
                        if (e instanceof ConnectException) {
                            eev_address_manager.setVisibility(View.VISIBLE);
                            eev_address_manager.setType(EmptyErrorView.TYPE_NO_NETWORK);
                        }
                    }
                });
    }

    private void initView() {
        mRvAddressManager = findViewById(R.id.rv_address_manager);
        srl_mine_address_list = findViewById(R.id.srl_mine_address_list);
        mRvAddressManager.setItemAnimator(null);
        mRvAddressManager.addItemDecoration(new ItemSpacing(DisplayUtils.dp2px(this, 10)));
        // mItems is the adapter's backing list. Rows change by editing it and then calling
        // notifyDataSetChanged.
        mItems = new Items();
        mAdapter = new MultiTypeAdapter(mItems);
        mAdapter.register(ShippingAddress.class, new ShippingAddressViewBinder(this, mCheckedMode));
        mRvAddressManager.setAdapter(mAdapter);
        mBtnAddressManagerAdd = findViewById(R.id.btn_address_manager_add);
        eev_address_manager = findViewById(R.id.eev_address_manager);
        mBtnAddressManagerAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_address_manager_add) {
            AddressEditActivity.start(view.getContext());
        }
    }
}
