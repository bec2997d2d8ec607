/*
 * Shows one order card in a MultiType list. onCreateViewHolder inflates the card, and the holder
 * wires every click listener once. bind then fills in the status text, the action buttons and a
 * nested product list each time a row is reused. The holder keeps the bound order in a field that
 * the listeners read when clicked, so a recycled card acts on its current order. The action
 * buttons call order API endpoints with RxJava on the io scheduler. On success they post an
 * OrderEvent on EventBus, and the cancel and refund paths first change the order's status in
 * place.
 */
package com.pelvinia.xyhuser.module.home.myorder;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseActivity;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.dialog.CommitTextDialog;
import com.pelvinia.xyhuser.entity.DeliverVo;
import com.pelvinia.xyhuser.entity.OrderProductVo;
import com.pelvinia.xyhuser.entity.OrderVo;
import com.pelvinia.xyhuser.event.EventType;
import com.pelvinia.xyhuser.event.OrderEvent;
import com.pelvinia.xyhuser.module.shopping.OrderCommodityActivity;
import com.pelvinia.xyhuser.module.shopping.PayActivity;
import com.pelvinia.xyhuser.module.shopping.SendCommentActivity;
import com.pelvinia.xyhuser.module.shopping.multitype.CommodityImage;
import com.pelvinia.xyhuser.module.shopping.multitype.CommodityImageViewBinder;
import com.pelvinia.xyhuser.module.shopping.multitype.OrderCommodityItem;
import com.pelvinia.xyhuser.module.shopping.multitype.OrderCommodityViewBinder;
import com.pelvinia.xyhuser.multitype.OnClickItemListener;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.AutoDisposeUtils;
import com.pelvinia.xyhuser.util.BaseAppManager;
import com.pelvinia.xyhuser.util.DateUtils;
import com.pelvinia.xyhuser.util.ServerTimeUtils;
import com.pelvinia.xyhuser.util.StringFormatUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * Item binder for OrderVo rows. Its getAdapter() is the outer list adapter, which bind refreshes
 * when a refund deadline expires.
 */
public class MyOrderViewBinder extends ItemViewBinder<OrderVo, MyOrderViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected MyOrderViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates with attachToRoot false, because the RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.item_my_order, parent, false);
        return new MyOrderViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull MyOrderViewBinder.ViewHolder holder, @NonNull OrderVo item) {
        // All per-item work happens in the holder, which keeps the bound order for its listeners.
        holder.bind(item);

    }

    /**
     * Kept as an inner, non-static class so the timer callback in bind can reach
     * MyOrderViewBinder.this.getAdapter().
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final View mLineItemMyOrder;
        private final TextView mTvMyOrderCommodityTotalCount;
        private final TextView mTvMyOrderCode;
        private final TextView mTvMyOrderStatus;
        private final RecyclerView mRvMyOrderCommodity;
        private final Items mItems;
        private final MultiTypeAdapter mCommodityAdapter;
        private final TextView mTvMyOrderPrice;
        private final Button mBtnMyOrderAction1;
        private final Button mBtnMyOrderAction2;
        /**
         * Set only by bind. Every listener reads this field at click time instead of capturing an
         * order, so a rebound holder always acts on the order it now shows.
         */
        private OrderVo mOrderVo;

        ViewHolder(View itemView) {
            super(itemView);

            mLineItemMyOrder = itemView.findViewById(R.id.line_item_my_order);
            mTvMyOrderCommodityTotalCount = itemView.findViewById(R.id.tv_my_order_commodity_total_count);
            mTvMyOrderCode = itemView.findViewById(R.id.tv_my_order_code);

            mTvMyOrderStatus = itemView.findViewById(R.id.tv_my_order_status);

            mRvMyOrderCommodity = itemView.findViewById(R.id.rv_my_order_commodity);
            // Turns off nested scrolling so the inner product list does not take scroll gestures
            // from the outer order list.
            mRvMyOrderCommodity.setNestedScrollingEnabled(false);
            // mItems is the adapter's backing list; bind clears and refills it in place, then
            // notifies the adapter.
            mItems = new Items();
            mCommodityAdapter = new MultiTypeAdapter(mItems);
            OrderCommodityViewBinder orderCommodityViewBinder = new OrderCommodityViewBinder();
            // Routing rule shared by product clicks, image clicks and whole-card clicks: ordertype
            // 1 opens OrderDetailActivity2, and any other value opens OrderDetailActivity.
            orderCommodityViewBinder.setClickItemListener((position, item) -> {
                if (mOrderVo.getOrdertype() == 1) {

                    OrderDetailActivity2.start(mRvMyOrderCommodity.getContext(), mOrderVo);
                } else {
                    OrderDetailActivity.start(mRvMyOrderCommodity.getContext(), mOrderVo);

                }

            });
            // Handles entries of class OrderCommodityItem, used for the single-product layout;
            // orders with several products are shown as CommodityImage entries instead.
            mCommodityAdapter.register(OrderCommodityItem.class, orderCommodityViewBinder);


            CommodityImageViewBinder commodityImageViewBinder = new CommodityImageViewBinder();
            commodityImageViewBinder.setClickItemListener(new OnClickItemListener<CommodityImage>() {
                @Override
                public void onClickItem(int position, CommodityImage item) {
                    if (mOrderVo.getOrdertype() == 1) {
                        OrderDetailActivity2.start(mRvMyOrderCommodity.getContext(), mOrderVo);
                    } else {
                        OrderDetailActivity.start(mRvMyOrderCommodity.getContext(), mOrderVo);
                    }

                }
            });

            // CommodityImage entries are the wrappers bind creates when an order has more than one
            // product.
            mCommodityAdapter.register(CommodityImage.class, commodityImageViewBinder);

            mRvMyOrderCommodity.setAdapter(mCommodityAdapter);
            mTvMyOrderPrice = itemView.findViewById(R.id.tv_my_order_price);
            mBtnMyOrderAction1 = itemView.findViewById(R.id.btn_my_order_action_1);
            mBtnMyOrderAction2 = itemView.findViewById(R.id.btn_my_order_action_2);

            mTvMyOrderCommodityTotalCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a screen listing all of this order's products; the count label is
                    // visible only for orders with several products.
                    OrderCommodityActivity.start2(v.getContext(), (ArrayList<OrderProductVo>) mOrderVo.getCentreOrderProductEntities());
                }
            });
            mBtnMyOrderAction1.setOnClickListener(view -> {
                // Status 0 is unpaid. The remaining payment window is the loss time minus server
                // time in milliseconds. For example, with a loss time of 10:30:00 and a server
                // time of 10:15:00, validTime is 900000, passed as the string "900000". The value
                // is negative once the time has passed.
                if (mOrderVo.getOrderCycStatus() == 0) { // 支付
                    long orderTime = DateUtils.toDate(mOrderVo.getLoseOrderTime()).getTimeInMillis();
                    long now = ServerTimeUtils.getServerTime();
                    long validTime = orderTime - now;
                    String orderValidTimeStr = validTime + "";
                    PayActivity.start(mBtnMyOrderAction1.getContext(), 3, mOrderVo.getOrdercode(), mOrderVo.getUserPayMoney().toPlainString(), orderValidTimeStr);
                } else if (mOrderVo.getOrderCycStatus() == 3) { // 去评价
                    SendCommentActivity.start(view.getContext(), mOrderVo);
                }
            });

            mBtnMyOrderAction2.setOnClickListener(view -> {
                // Takes a snapshot of the bound order so that the asynchronous callbacks below
                // update the order that was clicked, even if the holder is rebound before the
                // server replies.
                final OrderVo orderVo = mOrderVo;
                final Integer status = orderVo.getOrderCycStatus();
                // Cancel path. On success the status becomes 5, which bind shows as closed, and a
                // CHANGE event carries the changed order to subscribers.
                if (status == 0) { //取消订单
                    ApiProvider.getOrderApi().cancelOrderUsingPUT(orderVo.getOrdercode())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<Object>(mBtnMyOrderAction2.getContext()) {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    super.onSubscribe(d);
                                    // The loading indicator is shown only when the button's
                                    // context is a BaseActivity; otherwise the request runs
                                    // without it.
                                    if (mBtnMyOrderAction2.getContext() instanceof BaseActivity) {
                                        ((BaseActivity) mBtnMyOrderAction2.getContext()).showLoading();
                                    }
                                }

                                @Override
                                public void onNext(Object o) {
                                    orderVo.setOrderCycStatus(5);
                                    EventBus.getDefault().post(new OrderEvent(EventType.CHANGE, orderVo));
                                }
                            });
                } else if (status == 1 || status == 11) { // 退单
                    // The dialog is shown through the activity's support fragment manager, so the
                    // context is used as a BaseActivity here.
                    BaseActivity baseActivity = (BaseActivity) mBtnMyOrderAction2.getContext();
                    CommitTextDialog.newInstance("退单", "退单之后，您的钱将退回到账号余额里", "请输入退单原因", new CommitTextDialog.OnCommitListener() {
                        @Override
                        public void onCommit(String text) {
                            ApiProvider.getOrderApi().refund(orderVo.getOrdercode(), text)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseObserver<Object>(mBtnMyOrderAction2.getContext()) {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            super.onSubscribe(d);
                                            if (mBtnMyOrderAction2.getContext() instanceof BaseActivity) {
                                                ((BaseActivity) mBtnMyOrderAction2.getContext()).showLoading();
                                            }
                                        }

                                        @Override
                                        public void onNext(Object o) {
                                            // Status 6 makes bind show the refunded text and offer
                                            // only the delete button once the list rebinds.
                                            orderVo.setOrderCycStatus(6);
                                            EventBus.getDefault().post(new OrderEvent(EventType.CHANGE, orderVo));
                                        }
                                    });
                        }
                    }).show(baseActivity.getSupportFragmentManager(), "CommitTextDialog");

                } else { //删除订单
                    // Delete path for any other status. The order id goes as a single-element
                    // list, and success posts a REMOVE event, not a CHANGE.
                    ApiProvider.getOrderApi().deleteOrderByIdUsingDELETE(Collections.singletonList(mOrderVo.getId().toString()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<Object>(mBtnMyOrderAction2.getContext()) {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    super.onSubscribe(d);
                                    if (mBtnMyOrderAction2.getContext() instanceof BaseActivity) {
                                        ((BaseActivity) mBtnMyOrderAction2.getContext()).showLoading();
                                    }
                                }

                                @Override
                                public void onNext(Object o) {
                                    EventBus.getDefault().post(new OrderEvent(EventType.REMOVE, orderVo));
                                }
                            });

                }
            });

            // Tapping anywhere else on the card uses the same ordertype routing as the product
            // clicks.
            itemView.setOnClickListener(v -> {
                if (mOrderVo.getOrdertype() == 1) {
                    OrderDetailActivity2.start(mRvMyOrderCommodity.getContext(), mOrderVo);
                } else {
                    OrderDetailActivity.start(mRvMyOrderCommodity.getContext(), mOrderVo);
                }

            });
        }

        /**
         * Runs in a fixed order: it stores the order for the listeners, then sets the status text,
         * the buttons, the product list and finally the price line, which uses the product total
         * computed earlier.
         */
        void bind(OrderVo orderVo) {
            this.mOrderVo = orderVo;
            mTvMyOrderCode.setText(String.format("订单编号：%s", orderVo.getOrdercode()));
            int status = orderVo.getOrderCycStatus();
            switch (status) {
                case 0:
                    mTvMyOrderStatus.setText("待付款");    //支付   取消
                    break;
                case 1:
                    if (mOrderVo.getOrdertype() == 1) {

                        mTvMyOrderStatus.setText("待使用");
                    } else {
                        mTvMyOrderStatus.setText("待接单");
                    }
                    break;
                // Statuses 2, 12 and 13 all show the same in-delivery text.
                case 2:
                case 12:
                case 13:

                    mTvMyOrderStatus.setText("配送中");
                    break;
                case 11:
                    // For status 11 the text depends on delivery records. With no records it shows
                    // merchant accepted. Otherwise the last record's sendorderStatus picks between
                    // 90, 91 and 95, and any other value sets no text.
                    if (mOrderVo.getBssSendorderEntities() == null || mOrderVo.getBssSendorderEntities().isEmpty()) {
                        mTvMyOrderStatus.setText("商家已接单");
                    } else {
                        // status of the latest delivery record decides the text
                        DeliverVo lastDeliver = (DeliverVo) mOrderVo.getBssSendorderEntities()
                                .get(mOrderVo.getBssSendorderEntities().size() - 1);
                        int sendorderStatus = lastDeliver.getSendorderStatus();
                        if (sendorderStatus == 90 || sendorderStatus == 91 || sendorderStatus == 95) {
                            if (sendorderStatus == 90) {
                                mTvMyOrderStatus.setText("待骑手抢单");
                            } else if (sendorderStatus == 91) {
                                mTvMyOrderStatus.setText("待骑手取货");
                            } else if (sendorderStatus == 95) {
                                mTvMyOrderStatus.setText("商家已接单-待配送");
                            }
                        }
                    }
                    break;
                case 3:
                    mTvMyOrderStatus.setText("待评价");   //    删除 去评价
                    break;
                case 4:
                    mTvMyOrderStatus.setText("交易成功");  //  删除
                    break;
                case 5:
                    mTvMyOrderStatus.setText("交易关闭");
                    break;
                case 6:
                    mTvMyOrderStatus.setText("已退单");
                    break;
                // Unknown statuses set no text, so the label keeps whatever the view held before.
                default:
            }

            // The divider is made visible again on every bind, because a recycled view may have
            // hidden it and the branches below hide it only where needed.
            mLineItemMyOrder.setVisibility(View.VISIBLE);
            if (status == 0) {
                mBtnMyOrderAction1.setVisibility(View.VISIBLE);
                mBtnMyOrderAction1.setText("去付款");

                mBtnMyOrderAction2.setVisibility(View.VISIBLE);
                mBtnMyOrderAction2.setText("取消订单");
            } else if (status == 1 || status == 11) {
                // Refund stays available while no deadline is set or server time is still before
                // the deadline. After the deadline, both buttons and the divider are hidden.
                if (mOrderVo.getRefundsLastDataTime() == null || ServerTimeUtils.getServerTime() < StringFormatUtils.dateToLong(mOrderVo.getRefundsLastDataTime())) {
                    mBtnMyOrderAction1.setVisibility(View.GONE);
                    mBtnMyOrderAction2.setVisibility(View.VISIBLE);
                    mBtnMyOrderAction2.setText("退单");

                    // For orders whose ordertype is not 1 and that have a deadline, a one-shot
                    // timer waits deadline minus now milliseconds. For example, 60000 ms before
                    // the deadline it fires after one minute. It then refreshes the outer adapter,
                    // so the rebind takes the hide branch. The timer is disposed when the current
                    // activity reaches ON_DESTROY, and each bind starts another one.
                    if (mOrderVo.getOrdertype() != 1 && mOrderVo.getRefundsLastDataTime() != null) {
                        // refresh the list once the refund deadline has passed
                        Completable.timer(StringFormatUtils.dateToLong(mOrderVo.getRefundsLastDataTime()) - ServerTimeUtils.getServerTime(), TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDisposeUtils.bindLifecycle(((LifecycleOwner) BaseAppManager.getInstance().currentActivity()),
                                        Lifecycle.Event.ON_DESTROY))
                                .subscribe(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        MyOrderViewBinder.this.getAdapter().notifyDataSetChanged();
                                    }
                                });

                    }

                } else {
                    mBtnMyOrderAction1.setVisibility(View.GONE);
                    mBtnMyOrderAction2.setVisibility(View.GONE);
                    mLineItemMyOrder.setVisibility(View.GONE);

                }
            } else if (status == 3) {
                mBtnMyOrderAction1.setVisibility(View.VISIBLE);
                mBtnMyOrderAction1.setText("去评价");

                mBtnMyOrderAction2.setVisibility(View.VISIBLE);
                mBtnMyOrderAction2.setText("删除订单");

            } else if (status == 4 || status == 5 || status == 6) {
                mBtnMyOrderAction1.setVisibility(View.GONE);
                mBtnMyOrderAction2.setVisibility(View.VISIBLE);
                mBtnMyOrderAction2.setText("删除订单");
            } else {
                mBtnMyOrderAction1.setVisibility(View.GONE);
                mBtnMyOrderAction2.setVisibility(View.GONE);
                mLineItemMyOrder.setVisibility(View.GONE);
            }

            // Orientation is switched per order below, so the layout manager must be a
            // LinearLayoutManager.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRvMyOrderCommodity.getLayoutManager();


            // The holder is reused across orders, so the previous order's products are dropped
            // first.
            if (mItems.size() != 0) mItems.clear();
            int productTotalCount = 0;
            // An exception thrown while reading the product list, such as a null list, lands in
            // the catch. It hides the count label, and the total keeps what was summed so far,
            // often 0.
            try {
                for (OrderProductVo centreOrderProductEntity : mOrderVo.getCentreOrderProductEntities()) {

                    productTotalCount += centreOrderProductEntity.getProductNum();
                }

                // A single product shows as one full vertical row. Several products show as a
                // horizontal strip of images with a count label; for example, quantities 2 and 3
                // give "共5件".
                if (mOrderVo.getCentreOrderProductEntities().size() == 1) {
                    mTvMyOrderCommodityTotalCount.setVisibility(View.GONE);
                    mItems.addAll(mOrderVo.getCentreOrderProductEntities());
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                } else {
                    mTvMyOrderCommodityTotalCount.setVisibility(View.VISIBLE);
                    for (OrderProductVo centreOrderProductEntity : mOrderVo.getCentreOrderProductEntities()) {
                        mItems.add(new CommodityImage(centreOrderProductEntity));
                    }
                    mTvMyOrderCommodityTotalCount.setText(String.format(Locale.CHINA, "共%d件", productTotalCount));
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                }
            } catch (Exception e) {
                mTvMyOrderCommodityTotalCount.setVisibility(View.GONE);
            }

            // Refreshes the inner list after it has been rebuilt in place.
            mCommodityAdapter.notifyDataSetChanged();


            // The price line repeats the summed quantity next to the formatted paid amount, using
            // the default locale for the number.
            mTvMyOrderPrice.setText(String.format(Locale.getDefault(), "共%d件商品   小计：¥ %s", productTotalCount, StringFormatUtils.formatMoney(mOrderVo.getUserPayMoney())));

        }
    }
}
