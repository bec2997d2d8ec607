/*
 * Renders one published delivery order per row of a MultiType RecyclerView list and wires up the
 * row's actions. onCreateViewHolder inflates item_my_deliver and the ViewHolder looks up its views
 * once. onBindViewHolder then fills in the sender or shop, goods, receiver, price, time and a set
 * of buttons that depends on the order status. Each action calls the delivery API on the IO
 * scheduler and handles the result on the main thread: cancel and delete remove the order from the
 * adapter's item list, while marking an order delivered reloads the SmartRefreshLayout and posts a
 * MinePublishRefresh event. Every row shares the activity passed in, which must be a
 * MinePublishActivity for the loading indicator to work.
 */
package com.pelvinia.xyhuser.module.mine.multitype;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.entity.MyDeliverVo;
import com.pelvinia.xyhuser.event.MinePublishRefresh;
import com.pelvinia.xyhuser.module.mine.MinePublishActivity;
import com.pelvinia.xyhuser.module.mine.MyPublishDetailsActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

/**
 * Binds MyDeliverVo items; one instance serves every row, so per-row state lives only in the
 * ViewHolder and in listeners created anew on each bind.
 */
public class MyPublishViewBinder extends ItemViewBinder<MyDeliverVo, MyPublishViewBinder.ViewHolder> {

    /**
     * Host screen used to open details, start dial intents and construct each BaseObserver, and,
     * through getHomeActivity, to show the loading indicator.
     */
    public Activity activity;
    /**
     * Refresh layout around the list; only the delivered actions use it, calling autoRefresh to
     * reload the list after the server confirms.
     */
    public SmartRefreshLayout srlMyDeliver;

    public MyPublishViewBinder(Activity activity, SmartRefreshLayout srlMyDeliver) {
        this.activity = activity;
        this.srlMyDeliver = srlMyDeliver;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself; the parent is
     * passed so that the layout params from the XML apply.
     */
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_my_deliver, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, final @NonNull MyDeliverVo myDeliver) {

        holder.bind(myDeliver);

        // The listener is replaced on every bind, so it always opens the order currently shown in
        // this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is clicked rather than captured at bind time,
                // so it follows moves; RecyclerView returns NO_POSITION (-1) if the row is being
                // removed.
                MyPublishDetailsActivity.start(activity, myDeliver.getSendOrdercode(), holder.getAdapterPosition());
            }
        });

        // The shop block shows only when extend2 is non-empty and sendNumber is exactly "0"; for
        // example, extend2 "x" with sendNumber "2" takes this first branch and titles the row with
        // the sender's name and mobile.
        if (TextUtils.isEmpty(myDeliver.getExtend2()) || !myDeliver.getSendNumber().equals("0")) {
            holder.mGroupMyDeliverStores.setVisibility(View.GONE);
            // Java turns a null name or mobile into the text "null" here, because setText only
            // blanks an argument that is null as a whole.
            setText(holder.mTvMyDeliverTitle, myDeliver.getSendStartPersonName() + "  " + myDeliver.getSendStartPersonMobile());
        } else {
            holder.mGroupMyDeliverStores.setVisibility(View.VISIBLE);

            // A missing shop entity still blanks the image, title and phone, so a recycled row
            // never keeps another order's shop.
            if (myDeliver.getBusShopInfoEntity() != null) {
                ImageLoader.load(myDeliver.getBusShopInfoEntity().getLogoimg(), holder.mIvMyDeliverStoresImage);
                setText(holder.mTvMyDeliverTitle, myDeliver.getBusShopInfoEntity().getShopname());
                setText(holder.mTvMyDeliverStoresPhone, myDeliver.getBusShopInfoEntity().getShopTel());
            } else {
                ImageLoader.load(null, holder.mIvMyDeliverStoresImage);
                setText(holder.mTvMyDeliverTitle, null);
                setText(holder.mTvMyDeliverStoresPhone, null);
            }
        }

        setText(holder.mTvMyDeliverAddress, myDeliver.getSendStartAddress());
        // Shows the count and only the first product name; for example, a three-name list gives
        // "共3件" (3 items in total) plus the first name, while a null or empty list blanks both
        // views.
        if (myDeliver.getProductNameArray() != null && !myDeliver.getProductNameArray().isEmpty()) {
            setText(holder.mTvDeliverObjectCount, "共" + myDeliver.getProductNameArray().size() + "件");
            setText(holder.mTvDeliverObjectName, (String) myDeliver.getProductNameArray().get(0));
        } else {
            setText(holder.mTvDeliverObjectCount, null);
            setText(holder.mTvDeliverObjectName, null);
        }
        setText(holder.mTvMyDeliverReceiver, myDeliver.getSendEndPersonName() + "   " + myDeliver.getSendEndPersonMobile());
        setText(holder.mTvMyDeliverReceiveAddress, myDeliver.getSendEndAddress());

        String s;
        // Maps the order style to the price label: "10001" gives "配送到楼", "10000" gives "呼叫骑手", and
        // any other value falls through to "呼叫楼长".
        if (myDeliver.getSendOrderStyle().equals("10001")) {
            s = "配送到楼";
        } else if (myDeliver.getSendOrderStyle().equals("10000")) {
            s = "呼叫骑手";
        } else {
            s = "呼叫楼长";
        }

        // For example, style "10000" with money 5 renders "呼叫骑手 ¥5".
        setText(holder.mTvMyDeliverRedText, s + " ¥" + myDeliver.getSendMoney());
        // Keeps the 11 characters at indices 5 to 15; for a "yyyy-MM-dd HH:mm:ss" string that
        // drops the year and the seconds.
        setText(holder.mTvMyDeliverTime, myDeliver.getCreatetime().substring(5, 16));


        // Stays empty when no case matches the status, so the status view is blanked.
        String statusText = "";

        // Hides the courier line and its dial icon before the switch because the holder may come
        // from a row that showed them; cases "91" to "94" turn them back on.
        holder.tv_my_deliver_deliver_person.setVisibility(View.GONE);
        holder.iv_my_deliver_call_3.setVisibility(View.GONE);

        // ACTION_DIAL only opens the dialer with the number filled in; this icon dials the
        // receiver and the next one dials the sender.
        holder.mIvMyDeliverCall2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + myDeliver.getSendEndPersonMobile()));
                activity.startActivity(intent); //启动
            }
        });
        holder.mIvMyDeliverCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + myDeliver.getSendStartPersonMobile()));
                activity.startActivity(intent); //启动
            }
        });

        // Order status codes as sent by the server
        switch (myDeliver.getSendorderStatus()) {
            // Status "90" ("待抢单") hides the confirm button and offers cancellation through the
            // send-deliver text.
            case "90":
                statusText = "待抢单";

                holder.mBtnMyDeliverConfirm.setVisibility(View.GONE);
                holder.mTvMyDeliverSendDeliver.setVisibility(View.VISIBLE);

                setText(holder.mTvMyDeliverSendDeliver, "取消订单");
                holder.mTvMyDeliverSendDeliver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the loading indicator before the request; getHomeActivity casts
                        // the host, so this click requires a MinePublishActivity.
                        getHomeActivity().showLoading("加载中");
                        // The request runs on the IO scheduler and its result is observed on the
                        // main thread, which the adapter change in onNext needs.
                        ApiProvider.getDeliveryApi()
                                .deleteSendOrder(myDeliver.getSendOrdercode())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<Object>(activity) {
                                    @Override
                                    public void onNext(Object o) {
                                        // The item is removed from the list before notifying.
                                        // Its index is looked up from the order itself, so the
                                        // holder having been rebound or detached does not matter.
                                        int pos = getAdapter().getItems().indexOf(myDeliver);
                                        if (pos >= 0) {
                                            getAdapter().getItems().remove(pos);
                                            getAdapter().notifyItemRemoved(pos);
                                        }
                                    }
                                });
                    }
                });

                break;
            case "91":
                statusText = "待取货";

                // INVISIBLE rather than GONE keeps the space of both views so the row layout does
                // not shift; listeners left from an earlier bind stay attached, but an invisible
                // view receives no taps.
                holder.mBtnMyDeliverConfirm.setVisibility(View.INVISIBLE);
                holder.mTvMyDeliverSendDeliver.setVisibility(View.INVISIBLE);
                // Statuses "91" to "94" read getUserEntity() for the courier's name and mobile when
                // the courier entity is present.
                holder.tv_my_deliver_deliver_person.setVisibility(View.VISIBLE);
                holder.iv_my_deliver_call_3.setVisibility(View.VISIBLE);
                holder.iv_my_deliver_call_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a courier entity the click does nothing.
                        if (myDeliver.getUserEntity() == null) { return; }
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + myDeliver.getUserEntity().getMobile()));
                        activity.startActivity(intent); //启动
                    }
                });
                // Blank when there is no courier entity; otherwise "配送员：" followed by the
                // courier's name and mobile.
                setText(holder.tv_my_deliver_deliver_person, myDeliver.getUserEntity() == null ? null : "配送员：" + myDeliver.getUserEntity().getUsername() + " " + myDeliver.getUserEntity().getMobile());
                break;
            // Status "92" ("配送中") sets up the delivered action on the confirm button but leaves
            // the button INVISIBLE, so it cannot be tapped in this state.
            case "92":

                statusText = "配送中";

                holder.mBtnMyDeliverConfirm.setVisibility(View.INVISIBLE);
                holder.mTvMyDeliverSendDeliver.setVisibility(View.INVISIBLE);
                holder.tv_my_deliver_deliver_person.setVisibility(View.VISIBLE);
                holder.iv_my_deliver_call_3.setVisibility(View.VISIBLE);
                holder.iv_my_deliver_call_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myDeliver.getUserEntity() == null) { return; }
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + myDeliver.getUserEntity().getMobile()));
                        activity.startActivity(intent); //启动
                    }
                });
                setText(holder.mBtnMyDeliverConfirm, "送达");
                setText(holder.mTvMyDeliverSendDeliver, "发布配送");
                holder.mBtnMyDeliverConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getHomeActivity().showLoading("加载中");
                        ApiProvider.getDeliveryApi()
                                .orderSuccess(myDeliver.getSendOrdercode())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<Object>(activity) {
                                    @Override
                                    public void onNext(Object o) {
                                        Toaster.show("已送达");
                                        // On success the list is reloaded through the refresh
                                        // layout instead of being changed in place, and
                                        // MinePublishRefresh is posted to EventBus for its
                                        // subscribers.
                                        srlMyDeliver.autoRefresh();
                                        EventBus.getDefault().post(new MinePublishRefresh());
                                    }
                                });
                    }
                });
                setText(holder.tv_my_deliver_deliver_person, myDeliver.getUserEntity() == null ? null : "配送员：" + myDeliver.getUserEntity().getUsername() + " " + myDeliver.getUserEntity().getMobile());
                break;
            // Status "93" is the only one that makes the confirm button visible, labelled "送达";
            // its click marks the order delivered the same way as in "92".
            case "93":
                statusText = "配送员已确认";

                holder.mBtnMyDeliverConfirm.setVisibility(View.VISIBLE);
                holder.mTvMyDeliverSendDeliver.setVisibility(View.GONE);

                setText(holder.mBtnMyDeliverConfirm, "送达");
                setText(holder.mTvMyDeliverSendDeliver, "发布配送");

                holder.tv_my_deliver_deliver_person.setVisibility(View.VISIBLE);
                holder.iv_my_deliver_call_3.setVisibility(View.VISIBLE);
                holder.iv_my_deliver_call_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myDeliver.getUserEntity() == null) { return; }
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + myDeliver.getUserEntity().getMobile()));
                        activity.startActivity(intent); //启动
                    }
                });
                setText(holder.tv_my_deliver_deliver_person, myDeliver.getUserEntity() == null ? null : "配送员：" + myDeliver.getUserEntity().getUsername() + " " + myDeliver.getUserEntity().getMobile());


                holder.mBtnMyDeliverConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getHomeActivity().showLoading("加载中");
                        ApiProvider.getDeliveryApi()
                                .orderSuccess(myDeliver.getSendOrdercode())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<Object>(activity) {
                                    @Override
                                    public void onNext(Object o) {
                                        Toaster.show("已送达");
                                        srlMyDeliver.autoRefresh();
                                        EventBus.getDefault().post(new MinePublishRefresh());
                                    }
                                });
                    }
                });

                break;

            // Status "94" ("已完成") reuses the send-deliver text as "删除订单"; deleting calls the same
            // deleteSendOrder endpoint as cancelling and removes the row the same way.
            case "94":
                statusText = "已完成";

                holder.mBtnMyDeliverConfirm.setVisibility(View.GONE);
                holder.mTvMyDeliverSendDeliver.setVisibility(View.VISIBLE);
                setText(holder.mTvMyDeliverSendDeliver, "删除订单");
                holder.tv_my_deliver_deliver_person.setVisibility(View.VISIBLE);
                holder.iv_my_deliver_call_3.setVisibility(View.VISIBLE);
                holder.iv_my_deliver_call_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myDeliver.getUserEntity() == null) { return; }
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + myDeliver.getUserEntity().getMobile()));
                        activity.startActivity(intent); //启动
                    }
                });
                setText(holder.tv_my_deliver_deliver_person, myDeliver.getUserEntity() == null ? null : "配送员：" + myDeliver.getUserEntity().getUsername() + " " + myDeliver.getUserEntity().getMobile());
                holder.mTvMyDeliverSendDeliver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getHomeActivity().showLoading("加载中");
                        ApiProvider.getDeliveryApi()
                                .deleteSendOrder(myDeliver.getSendOrdercode())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<Object>(activity) {
                                    @Override
                                    public void onNext(Object o) {
                                        int pos = getAdapter().getItems().indexOf(myDeliver);
                                        if (pos >= 0) {
                                            getAdapter().getItems().remove(pos);
                                            getAdapter().notifyItemRemoved(pos);
                                        }
                                    }
                                });
                    }
                });
                break;
        }

        // Written after the switch so every bind overwrites the status of the previous row; for an
        // unmatched code, the confirm button, the send-deliver text and their listeners keep
        // whatever the holder's previous bind left.
        setText(holder.tv_my_deliver_status, statusText);
    }

    /**
     * A null argument clears the view to an empty string and any other value is shown as given, so
     * a recycled row never keeps stale text for a field that is now null.
     */
    public void setText(TextView tv, String text) {
        if (text == null) {
            tv.setText("");
        } else {
            tv.setText(text);
        }
    }

    /**
     * A plain cast of the constructor's activity that throws ClassCastException for any other
     * Activity type; only the API click handlers call it.
     */
    public MinePublishActivity getHomeActivity() {
        return (MinePublishActivity) activity;
    }


    /**
     * Looks up every row view once at inflation, so each bind only sets values instead of
     * searching the view hierarchy.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by bind to the item most recently bound to this holder.
         */
        private MyDeliverVo mMyDeliver;

        private Group mGroupMyDeliverStores;
        private ImageView mIvMyDeliverStoresImage;
        private TextView mTvMyDeliverTitle;
        private TextView mTvMyDeliverStoresPhone;
        private ImageView mIvMyDeliverCall;
        private TextView mTvMyDeliverAddress;
        private TextView mTvMyDeliverReceiver;
        private TextView mTvMyDeliverReceiveAddress;
        private ImageView mIvMyDeliverCall2;
        private ImageView iv_my_deliver_call_3;
        private TextView mTvMyDeliverRedText;
        private TextView mTvMyDeliverTime;
        private Button mBtnMyDeliverConfirm;
        private TextView tv_my_deliver_status;
        private TextView mTvMyDeliverSendDeliver;
        private TextView tv_my_deliver_deliver_person;
        TextView mTvDeliverObjectCount;
        TextView mTvDeliverObjectName;

        /**
         * Looks up ids from item_my_deliver; some ids differ from the field names, for example
         * mIvMyDeliverCall comes from iv_call_1 and mTvMyDeliverRedText from tv_delive_price.
         */
        ViewHolder(View view) {
            super(view);

            mGroupMyDeliverStores = view.findViewById(R.id.group_my_deliver_stores);
            mIvMyDeliverStoresImage = view.findViewById(R.id.iv_my_deliver_stores_image);
            mTvMyDeliverTitle = view.findViewById(R.id.tv_my_deliver_title);
            mTvMyDeliverStoresPhone = view.findViewById(R.id.tv_my_deliver_stores_phone);
            mIvMyDeliverCall = view.findViewById(R.id.iv_call_1);
            mTvMyDeliverAddress = view.findViewById(R.id.tv_my_deliver_address);
            mTvMyDeliverReceiver = view.findViewById(R.id.tv_receiver_info);
            mTvMyDeliverReceiveAddress = view.findViewById(R.id.tv_receiver_address);
            mIvMyDeliverCall2 = view.findViewById(R.id.iv_my_deliver_call_2);
            iv_my_deliver_call_3 = view.findViewById(R.id.iv_my_deliver_call_3);
            mTvMyDeliverRedText = view.findViewById(R.id.tv_delive_price);
            mTvMyDeliverTime = view.findViewById(R.id.tv_order_time);
            mBtnMyDeliverConfirm = view.findViewById(R.id.btn_my_deliver_confirm);
            tv_my_deliver_status = view.findViewById(R.id.tv_delive_status);
            mTvMyDeliverSendDeliver = view.findViewById(R.id.tv_my_deliver_send_deliver);
            tv_my_deliver_deliver_person = view.findViewById(R.id.tv_my_deliver_deliver_person);

            mTvDeliverObjectCount = view.findViewById(R.id.tv_deliver_object_count);
            mTvDeliverObjectName = view.findViewById(R.id.tv_deliver_object_name);
        }

        /**
         * Called first in onBindViewHolder, so the holder records which order it is showing.
         */
        void bind(MyDeliverVo myDeliver) {
            this.mMyDeliver = myDeliver;
        }

        /**
         * Writes fixed sample product text into the two goods views, replacing whatever
         * onBindViewHolder set.
         */
        void test() {
            mTvDeliverObjectName.setText("乐事薯片礼盒816g/箱休闲零食大礼包新老包装随机");
            mTvDeliverObjectCount.setText("共1件");
        }
    }
}
