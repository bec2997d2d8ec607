/*
 * Shows the shopping cart as a pull-to-refresh list of store headers, their items and per-store
 * bill rows, rebuilt from each emission of ShoppingCartManager's data observable. The select-all
 * control sets every store's checked flag through the manager, and ShopingCarStateEvent posts
 * bring the select-all icon back in line with the list. Edit mode reveals a bottom bar whose
 * delete button sends the checked item ids to the shop API and then removes them from the manager.
 * The fragment is registered on EventBus only while resumed and not hidden, so cart state and
 * ShoppingCartError events reach it only while it is on screen.
 */
package com.pelvinia.xyhuser.module.shopping;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseFragment;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.dialog.IOSAlertDialog;
import com.pelvinia.xyhuser.entity.CheckableItem;
import com.pelvinia.xyhuser.entity.ShoppingCartVo;
import com.pelvinia.xyhuser.entity.StoreCartVo;
import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.event.ShopingCarStateEvent;
import com.pelvinia.xyhuser.event.ShoppingCartError;
import com.pelvinia.xyhuser.module.shopping.multitype.ShoppingBill;
import com.pelvinia.xyhuser.module.shopping.multitype.ShoppingBillViewBinder;
import com.pelvinia.xyhuser.module.shopping.multitype.ShoppingCommodityViewBinder;
import com.pelvinia.xyhuser.module.shopping.multitype.ShoppingStoreViewBinder;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.net.ErrorHandlers;
import com.pelvinia.xyhuser.util.BaseAppManager;
import com.pelvinia.xyhuser.util.StatusBarUtils;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.widget.EmptyErrorView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购物车
 */

public class ShoppingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Backed by mItems, so code that reads getItems() sees the same rows that onNext builds: store
     * headers, items with a non-zero count, and ShoppingBill rows.
     */
    private MultiTypeAdapter mAdapter;
    private RecyclerView mRvShoppingCart;
    private SwipeRefreshLayout mSrlShoppingCart;
    //数据源
    private Items mItems;
    private EmptyErrorView mEmptyErrorView;
    //购物车信息变化计数器
    int stateChangeCount = 0;
    private ProgressBar mPbShopCary;
    private Disposable mDisposable;
    private TextView cbSelectAll, tv_check_all;
    private Button tvShopingDeleteSelect;
    private TextView tv_shoping_edit;
    private RelativeLayout rl_shoping_bottom_bar;
    private boolean isEdit = false;
    private boolean isNeedCheckAll = true;
    private IOSAlertDialog iosAlertDialog;
    private View view_to_stop_click;
    private TextView tvLeftControl;
    private LinearLayout llShopingSelectall;

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {//点击监听

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {//isChecked 根据这个来决定状态

            if (!isNeedCheckAll) {
                isNeedCheckAll = true;
                return;
            }
            //将CheckBox的状态通知所有子控件，使子控件更改checkbox的状态
            List<?> dataList = mAdapter.getItems();
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i) instanceof StoreDetailVo) {
                    if (isChecked) {
                        ((StoreDetailVo) dataList.get(i)).setChecked(true);
                    } else {
                        ((StoreDetailVo) dataList.get(i)).setChecked(false);
                    }
                    ShoppingCartManager.getInstance().storeCheckedChange((StoreDetailVo) dataList.get(i));
                }
            }
        }
    };

    /**
     * Holds the select-all state shown by tv_check_all: uncheck3 when true, unchecked_2 when
     * false. Clicks flip it, and state events and onNext recompute it from the list.
     */
    private boolean isCheckAll = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initListener, because the listeners are attached to the views
        // that initView looks up.
        View view = inflater.inflate(R.layout.fragment_shopping, container, false);
        StatusBarUtils.setFakeViewHeight(view.findViewById(R.id.fake_statusbar_view));
        initView(view);
        initListener();

        // All three row types are registered before the adapter is attached, so that every object
        // onNext adds has a binder.
        mItems = new Items();
        mAdapter = new MultiTypeAdapter(mItems);
        mAdapter.register(StoreDetailVo.class, new ShoppingStoreViewBinder());
        mAdapter.register(ShoppingCartVo.class, new ShoppingCommodityViewBinder());
        mAdapter.register(ShoppingBill.class, new ShoppingBillViewBinder());
        mRvShoppingCart.setAdapter(mAdapter);
        mSrlShoppingCart.setOnRefreshListener(this);
        // The spinner is turned on before the first load, and onNext turns it off when the first
        // cart emission arrives.
        mSrlShoppingCart.setRefreshing(true);
        onRefresh();
        return view;
    }

    private void initListener() {
        //屏蔽点击的view
        view_to_stop_click.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The select-all text, the check icon and the row around them all run the same toggle, so
        // a tap on any of the three flips the state exactly once.
        cbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkboxclick();

            }
        });
        tv_check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkboxclick();
            }
        });
        llShopingSelectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkboxclick();
            }
        });


        // Gathers the ids of checked items only; store headers and bill rows are skipped even when
        // they are checked.
        tvShopingDeleteSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List ids = new ArrayList<>();//存储需要删除的商品id
                List<?> dataList = mAdapter.getItems();//总的列表集合

                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i) instanceof ShoppingCartVo) {
                        if (((ShoppingCartVo) dataList.get(i)).isChecked()) {
                            ids.add(((ShoppingCartVo) dataList.get(i)).getId());
                        }

                    }
                }
                // With nothing checked, a toast is shown and no dialog or request is made.
                if (ids.size() == 0) {
                    Toaster.show("你还没有选中任何商品");
                    return;
                }

                iosAlertDialog = new IOSAlertDialog(getContext());
                iosAlertDialog.setMessage("确认删除选中商品吗？");
                iosAlertDialog.setMessageTextSizeDp(15);
                iosAlertDialog.setCancelable(false);
                iosAlertDialog.setLeftButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iosAlertDialog.dismiss();
                    }
                });
                iosAlertDialog.setRightButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Joins the ids with commas and no trailing separator, e.g. ids 12, 15 and
                        // 20 become "12,15,20".
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < ids.size(); i++) {
                            buffer.append(ids.get(i));
                            if (i != ids.size() - 1) {
                                buffer.append(",");
                            }
                        }
                        // The request runs on the io scheduler and its result is delivered on the
                        // main thread, so onNext can touch views directly.
                        ApiProvider.getShopApi().shopDelete(buffer.toString())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<Object>(getContext()) {
                                    @Override
                                    public void onNext(Object o) {
                                        try {
                                            // Exceptions from the local removal are printed and
                                            // swallowed, so the UI check below still runs when the
                                            // removal fails.
                                            ShoppingCartManager.getInstance().removeShopingCarVo(ids);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // When the removal leaves no rows, edit mode is exited and
                                        // the bottom bar is hidden, so the bar never stays over an
                                        // empty cart.
                                        if (mAdapter.getItems().size() == 0) {
                                            isEdit = false;
                                            rl_shoping_bottom_bar.setVisibility(View.GONE);
                                            tv_shoping_edit.setText("编辑");
                                            tv_check_all.setSelected(false);
                                        }


                                    }
                                });
                    }
                });

                iosAlertDialog.show();// 显示 dialog
            }

        });
        // A tap on an empty cart is ignored, so edit mode cannot be entered when there is nothing
        // to delete.
        tv_shoping_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mAdapter.getItems().size() == 0)
                    return;

                // The button text itself holds the mode: "编辑" means edit mode is off and the tap
                // turns it on, while any other text turns it off.
                if (tv_shoping_edit.getText().equals("编辑")) {
                    isEdit = true;
                    tv_shoping_edit.setText("完成");
                    rl_shoping_bottom_bar.setVisibility(View.VISIBLE);
                } else {
                    isEdit = false;
                    tv_shoping_edit.setText("编辑");
                    rl_shoping_bottom_bar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Used by all three select-all views. It flips isCheckAll and the icon first, then pushes the
     * new state to every store header.
     */
    private void checkboxclick() {
        isCheckAll = !isCheckAll;
        boolean b = isCheckAll;
        if (isCheckAll){
            tv_check_all.setBackgroundResource(R.drawable.uncheck3);
        }else{
            tv_check_all.setBackgroundResource(R.drawable.unchecked_2);
        }

        // When the flag is false, this call changes only the icon, skips the propagation below and
        // sets the flag back to true, so only one call is skipped.
        if (!isNeedCheckAll) {
            isNeedCheckAll = true;
            return;
        }
        //将CheckBox的状态通知所有子控件，使子控件更改checkbox的状态
        List<?> dataList = mAdapter.getItems();
        // Only StoreDetailVo rows are set here. Each store is then passed to storeCheckedChange,
        // and the manager carries the change on to that store's items.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i) instanceof StoreDetailVo) {
                if (b) {
                    ((StoreDetailVo) dataList.get(i)).setChecked(true);
                } else {
                    ((StoreDetailVo) dataList.get(i)).setChecked(false);
                }
                ShoppingCartManager.getInstance().storeCheckedChange((StoreDetailVo) dataList.get(i));
            }
        }

    }


    /**
     * Has no thread mode, so EventBus calls it on the thread that posted the event. Bill rows are
     * skipped, and every other row is cast to CheckableItem, so store headers and items must
     * implement it. A single unchecked row, e.g. one item in a store of three, makes the icon
     * unchecked.
     */
    @Subscribe
    public void onShopingCarStateChange(ShopingCarStateEvent event) {
        // Recomputes the select-all icon after any checked state changes. As in onNext, an empty
        // list is treated as not all checked.
        stateChangeCount++;
        List<?> list = mAdapter.getItems();

        // Starts as true because the loop can only clear it. An empty list never enters the loop,
        // which is why size 0 is handled separately below.
        boolean isAllChecked = true;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ShoppingBill) {
                continue;
            }
            if (!((CheckableItem) list.get(i)).isChecked()) {
                isAllChecked = false;
                break;
            }
        }
        if (list.size() == 0) {
            isAllChecked = false;
        }

        if (isAllChecked) {
            isCheckAll = true;
            tv_check_all.setBackgroundResource(R.drawable.uncheck3);
        } else {
            isCheckAll = false;
            tv_check_all.setBackgroundResource(R.drawable.unchecked_2);
        }

        int count = stateChangeCount;
        stateChangeCount--;
    }

    /**
     * Hiding and showing the fragment (for example when switching tabs) does not call onPause or
     * onResume, so this mirrors their EventBus and edit-mode handling.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden it stops receiving cart events, and edit mode is reset so that the fragment
        // is shown again with the bottom bar closed.
        if (hidden) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            isEdit = false;
            tv_shoping_edit.setText("编辑");
            rl_shoping_bottom_bar.setVisibility(View.GONE);

        } else {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        // The back control is shown only when BaseAppManager tracks more than two activities.
        // Tapping it finishes the host activity; otherwise it is hidden and its listener cleared.
        if (BaseAppManager.getInstance().getActivities().size() > 2) {
            tvLeftControl.setVisibility(View.VISIBLE);
            tvLeftControl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            tvLeftControl.setVisibility(View.GONE);
            tvLeftControl.setOnClickListener(null);
        }


    }

    public void showSmallLoading() {
    }

    public void hideSmallLoading() {
    }


    /**
     * Delivered on the main thread because it changes views. Every error stops the spinner and
     * goes to ErrorHandlers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onError(ShoppingCartError e) {
        mSrlShoppingCart.setRefreshing(false);
        ErrorHandlers.handlerError(getActivity(), e.mThrowable);
        // Only a ConnectException shows the no-network view. Its retry hides the view, shows the
        // spinner and reloads through onRefresh.
        if (e.mThrowable instanceof ConnectException) {
            mEmptyErrorView.setVisibility(View.VISIBLE);
            mEmptyErrorView.setOnRefreshClick(new EmptyErrorView.OnRefreshClick() {
                @Override
                public void onRefreshClick() {
                    mEmptyErrorView.setVisibility(View.GONE);
                    mSrlShoppingCart.setRefreshing(true);
                    onRefresh();
                }
            });
            mEmptyErrorView.setType(EmptyErrorView.TYPE_NO_NETWORK);
        }
    }

    /**
     * Looks up every view used by the fragment's listeners and callbacks, and sets the list's
     * linear layout manager and the refresh spinner's accent color.
     */
    private void initView(View view) {
        view_to_stop_click = view.findViewById(R.id.view_to_stop_click);
        mRvShoppingCart = (RecyclerView) view.findViewById(R.id.rv_shopping_cart);
        //设置LinearLayoutManager
        mRvShoppingCart.setLayoutManager(new LinearLayoutManager(mRvShoppingCart.getContext()));
        mSrlShoppingCart = (SwipeRefreshLayout) view.findViewById(R.id.srl_shopping_cart);
        mSrlShoppingCart.setColorSchemeColors(ContextCompat.getColor(mSrlShoppingCart.getContext(), R.color.colorAccent));
        mEmptyErrorView = (EmptyErrorView) view.findViewById(R.id.empty_error_view);
        mPbShopCary = (ProgressBar) view.findViewById(R.id.pb_shop_cary);
        cbSelectAll = (TextView) view.findViewById(R.id.cb_select_all);
        tv_check_all = (TextView) view.findViewById(R.id.tv_check_all);
        tvShopingDeleteSelect = (Button) view.findViewById(R.id.tv_shoping_delete_select);
        tv_shoping_edit = (TextView) view.findViewById(R.id.tv_shoping_edit);
        rl_shoping_bottom_bar = (RelativeLayout) view.findViewById(R.id.rl_shoping_bottom_bar);
        tvLeftControl = view.findViewById(R.id.tv_left_control);
        llShopingSelectall = view.findViewById(R.id.ll_shoping_selectall);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is checked first because EventBus throws when an already registered
        // subscriber registers again, and onHiddenChanged can register the fragment as well.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Same back-control rule as in onHiddenChanged and onPause, re-evaluated because the
        // activity count can change while the fragment is away.
        if (BaseAppManager.getInstance().getActivities().size() > 2) {
            tvLeftControl.setVisibility(View.VISIBLE);
            tvLeftControl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            tvLeftControl.setVisibility(View.GONE);
            tvLeftControl.setOnClickListener(null);
        }
    }

    @Override
    public void onPause() {//移除onResume里的注册
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clears the spinner and edit mode so the fragment comes back in a plain state. The load
        // subscription in mDisposable is kept until onDestroyView.
        mSrlShoppingCart.setRefreshing(false);
        isEdit = false;
        tv_shoping_edit.setText("编辑");
        rl_shoping_bottom_bar.setVisibility(View.GONE);
        if (BaseAppManager.getInstance().getActivities().size() > 2) {
            tvLeftControl.setVisibility(View.VISIBLE);
            tvLeftControl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            tvLeftControl.setVisibility(View.GONE);
            tvLeftControl.setOnClickListener(null);
        }
    }

    /**
     * Disposes the cart subscription so that its onNext cannot touch views after they are gone.
     */
    @Override
    public void onDestroyView() {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onDestroyView();
    }

    /**
     * Both a pull-to-refresh and the retry on the no-network view call this.
     */
    @Override
    public void onRefresh() {
        // The previous subscription is disposed first, so only one observer rebuilds mItems at a
        // time.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }

        ShoppingCartManager.getInstance()
                .dataObservable()
                .subscribe(new BaseObserver<List<StoreCartVo>>(getActivity()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The disposable is saved here because it is the only handle to this
                        // subscription, and onRefresh and onDestroyView use it to cancel.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(List<StoreCartVo> cartVos) {
                        if (mSrlShoppingCart.isRefreshing()) {
                            mSrlShoppingCart.setRefreshing(false);
                        }
                        // Each emission replaces the whole list rather than merging into it.
                        if (mItems.size() != 0) {
                            mItems.clear();
                        }
                        // Per store this adds the header, then items with a non-zero count, then
                        // the bill. Example: store A with counts 2 and 0 and store B with only 0
                        // give [A header, A item, A bill]; B's header is added and then removed.
                        for (StoreCartVo storeCartVo : cartVos) {
                            mItems.add(storeCartVo.getShopInfoVo());
                            boolean isEmptyData = true;
                            for (ShoppingCartVo cartVo : storeCartVo.getCartVos()) {//跳过数量为0的商品
                                if (cartVo.getNum() != 0) {
                                    mItems.add(cartVo);
                                    isEmptyData = false;
                                }

                            }
                            // The header is the last element when no item was added, so removing
                            // the last index drops exactly that store's header.
                            if (isEmptyData) {//如果店铺详细数据下的店内所有数据列表数据为空，则移除此店铺详细数据
                                mItems.remove(mItems.size() - 1);
                                continue;
                            }
                            // The bill row is added only for stores that kept at least one item,
                            // so bill rows never follow a removed header.
                            mItems.add(storeCartVo.getShoppingBill());//店铺小计
                        }
                        mAdapter.notifyDataSetChanged();
                        // An empty result shows the empty view and hides both the edit button and
                        // the bottom bar, which leaves no way into edit mode.
                        if (mItems.size() == 0) {
                            mEmptyErrorView.setType(EmptyErrorView.TYPE_EMPTY);
                            mEmptyErrorView.setVisibility(View.VISIBLE);
                            tv_shoping_edit.setVisibility(View.GONE);
                            rl_shoping_bottom_bar.setVisibility(View.GONE);
                        } else {
                            tv_shoping_edit.setVisibility(View.VISIBLE);
                            mEmptyErrorView.setVisibility(View.GONE);
                        }
                        // Skipped when the manager sends no stores, which leaves the icon as it
                        // was. When stores arrive but all their items have a count of 0, the list
                        // is empty and the icon is set to unchecked.
                        if (cartVos.size() != 0) {
                            boolean isAllChecked = true;
                            List<?> dataList = mAdapter.getItems();
                            for (int i = 0; i < dataList.size(); i++) {
                                if (dataList.get(i) instanceof ShoppingBill) {
                                    continue;
                                }
                                // As in onShopingCarStateChange, every row except ShoppingBill
                                // must be a CheckableItem, or this cast throws.
                                if (!((CheckableItem) dataList.get(i)).isChecked()) {
                                    isAllChecked = false;
                                    break;
                                }
                            }
                            if (dataList.size() == 0) {
                                isAllChecked = false;
                            }
                            if (isAllChecked) {
                                isCheckAll = true;
                                tv_check_all.setBackgroundResource(R.drawable.uncheck3);
                            } else {
                                isCheckAll = false;
                                tv_check_all.setBackgroundResource(R.drawable.unchecked_2);
                            }
                        }
                    }
                });


    }

}
