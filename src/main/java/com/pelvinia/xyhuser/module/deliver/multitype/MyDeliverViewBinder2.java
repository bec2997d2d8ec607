/*
 * Renders one delivery order per row in a MultiType list and turns taps into dial intents, order
 * actions and navigation. bind fills the row from a MyDeliverVo. It picks a merged-order layout
 * when extend2 is non-empty and a single-order layout otherwise, then sets the button labels and
 * visibility from the status code. The click listeners are attached once per holder and read the
 * currently bound order. They dispatch on the same status codes to pickup, delivered, cancel,
 * republish or delete requests, which run on the io scheduler. On success they call autoRefresh on
 * the shared SmartRefreshLayout so the list reloads.
 */
package com.pelvinia.xyhuser.module.deliver.multitype;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseActivity;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.dialog.CancelDeliverOrderDialog;
import com.pelvinia.xyhuser.entity.MyDeliverVo;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.module.deliver.DeliverDetailActivity;
import com.pelvinia.xyhuser.module.deliver.SendDeliverActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Every holder shares one refresh layout, so any finished order action can reload the whole list.
 * Rows are inflated from item_my_deliver2.
 */
public class MyDeliverViewBinder2 extends ItemViewBinder<MyDeliverVo, MyDeliverViewBinder2.ViewHolder> {

    /**
     * The layout whose autoRefresh is called after each successful pickup, delivered, cancel or
     * delete request.
     */
    private final SmartRefreshLayout srlMyDeliver;

    public MyDeliverViewBinder2(SmartRefreshLayout srlMyDeliver) {
        this.srlMyDeliver = srlMyDeliver;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_my_deliver2, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MyDeliverVo item) {
        holder.bind(item);
    }

    /**
     * Non-static inner class so the listeners can reach srlMyDeliver of the enclosing binder.
     * Views are looked up once in the constructor; bind only changes their content and visibility.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private CardView mCardNum;
        private ImageView mIvLeftIcon1;
        private View mLeftLine1;
        private Group mGroupIsStore;
        private Group mGroupIsPersonOrRepost;
        private TextView mTvCommodityCount;
        private TextView mTvCommodityNames;
        private TextView mTvTodayNum;
        private TextView mTvDeliveTime;
        private TextView mTvDeliveStatus;
        private TextView mTvDelivePrice;
        private ImageView mTvStoreImage;
        private TextView mTvStoreName;
        private TextView mTvStorePhone;
        private ImageView mIvCall1;
        private TextView mTvStoreAddress;
        private TextView mTvSenderPersonInfo;
        private TextView mTvSenderPersonAddress;
        private ImageView mIvMyDeliverCall2;
        private TextView mTvReceiverInfo;
        private TextView mTvReceiverAddress;
        private ImageView mIvMyDeliverCall3;
        private TextView mTvDetailCommodityCount;
        private TextView mTvOrderTime;
        private ImageView mIvMyDeliverCall4;
        private Button mTvMyDeliverSendDeliver;
        private Button mBtnMyDeliverConfirm;
        private TextView mTvRobberInfo;
        private Group mGroupRobber;

        /**
         * Order currently shown by this holder. It is replaced on each bind, and the listeners
         * read it at click time, so they act on the row's present order and not on the one bound
         * when they were created.
         */
        private MyDeliverVo mMyDeliver;

        /**
         * Finds every view and attaches all listeners once; the listeners assume bind has already
         * set mMyDeliver.
         */
        ViewHolder(View itemView) {
            super(itemView);
            mCardNum = itemView.findViewById(R.id.card_num);
            mLeftLine1 = itemView.findViewById(R.id.left_line_1);
            mTvTodayNum = itemView.findViewById(R.id.tv_today_num);
            mTvRobberInfo = itemView.findViewById(R.id.tv_robber_info);
            mIvMyDeliverCall4 = itemView.findViewById(R.id.iv_my_deliver_call_4);
            mGroupRobber = itemView.findViewById(R.id.group_robber);
            mTvDeliveTime = itemView.findViewById(R.id.tv_delive_time);
            mTvDeliveStatus = itemView.findViewById(R.id.tv_delive_status);
            mTvDelivePrice = itemView.findViewById(R.id.tv_delive_price);
            mTvStoreImage = itemView.findViewById(R.id.tv_store_image);
            mTvStoreName = itemView.findViewById(R.id.tv_store_name);
            mTvStorePhone = itemView.findViewById(R.id.tv_store_phone);
            mIvCall1 = itemView.findViewById(R.id.iv_call_1);
            mTvStoreAddress = itemView.findViewById(R.id.tv_store_address);
            mTvSenderPersonInfo = itemView.findViewById(R.id.tv_sender_person_info);
            mTvSenderPersonAddress = itemView.findViewById(R.id.tv_sender_person_address);
            mIvMyDeliverCall2 = itemView.findViewById(R.id.iv_my_deliver_call_2);
            mTvReceiverInfo = itemView.findViewById(R.id.tv_receiver_info);
            mTvReceiverAddress = itemView.findViewById(R.id.tv_receiver_address);
            mIvMyDeliverCall3 = itemView.findViewById(R.id.iv_my_deliver_call_3);
            mTvDetailCommodityCount = itemView.findViewById(R.id.tv_detail_commodity_count);
            mTvCommodityNames = itemView.findViewById(R.id.tv_commodity_names);
            mTvOrderTime = itemView.findViewById(R.id.tv_order_time);
            mBtnMyDeliverConfirm = itemView.findViewById(R.id.btn_my_deliver_confirm);
            mTvMyDeliverSendDeliver = itemView.findViewById(R.id.tv_my_deliver_send_deliver);

            mIvLeftIcon1 = itemView.findViewById(R.id.iv_left_icon_1);
            mGroupIsStore = itemView.findViewById(R.id.group_is_store);
            mGroupIsPersonOrRepost = itemView.findViewById(R.id.group_is_person_or_repost);
            mTvCommodityCount = itemView.findViewById(R.id.tv_commodity_count);

            // Dials the shop phone shown in the merged-order store section; does nothing when the
            // order has no shop entity.
            mIvCall1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //用intent启动拨打电话
                    MyDeliverVo.BusShopInfoEntityBean shop = mMyDeliver.getBusShopInfoEntity();
                    if (shop == null) {
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shop.getShopTel()));
                    v.getContext().startActivity(intent);
                }
            });
            // Dials the sender's mobile, the same number bind shows in mTvSenderPersonInfo.
            mIvMyDeliverCall2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //用intent启动拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mMyDeliver.getSendStartPersonMobile()));
                    v.getContext().startActivity(intent);
                }
            });
            // Dials the receiver's mobile, the same number bind shows in mTvReceiverInfo.
            mIvMyDeliverCall3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //用intent启动拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mMyDeliver.getSendEndPersonMobile()));
                    v.getContext().startActivity(intent);
                }
            });
            // Dials the mobile of the user on the sub-order entity, the same user bind shows in
            // mTvRobberInfo.
            mIvMyDeliverCall4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //用intent启动拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mMyDeliver.getSonSendOrderCodeEntity().getUserEntity().getMobile()));
                    v.getContext().startActivity(intent);
                }
            });
            // Primary action keyed by the order code: status 91 sends a pickup request and 92
            // marks the order delivered. For any other status the click does nothing. bind labels
            // this button 取货 or 送达 to match.
            mBtnMyDeliverConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host context is cast to BaseActivity to show the loading indicator; a
                    // host of any other type would throw ClassCastException.
                    if ("91".equals(mMyDeliver.getSendorderStatus())) { //取货
                        ((BaseActivity) v.getContext()).showLoading("加载中");
                        // The request runs on the io scheduler and its result is observed on the
                        // main thread, so onNext can touch views and call autoRefresh.
                        ApiProvider.getDeliveryApi()
                                .senderPickup(mMyDeliver.getSendOrdercode())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<Object>(v.getContext()) {
                                    @Override
                                    public void onNext(Object o) {
                                        //取货成功
                                        srlMyDeliver.autoRefresh();
                                    }
                                });
                    } else if ("92".equals(mMyDeliver.getSendorderStatus())) { //送达
                        ((BaseActivity) v.getContext()).showLoading("加载中");
                        ApiProvider.getDeliveryApi()
                                .orderSuccess(mMyDeliver.getSendOrdercode())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<Object>(v.getContext()) {
                                    @Override
                                    public void onNext(Object o) {
                                        //送达
                                        Toaster.show("已送达");
                                        // Refreshing reloads the list, which rebinds this row with
                                        // the order's new status.
                                        srlMyDeliver.autoRefresh();
                                    }
                                });
                    }
                }
            });

            // Secondary action, dispatched on the same status codes bind uses to show this button.
            // 91 opens the cancel dialog, 92 opens SendDeliverActivity and 94 deletes the finished
            // order; 90 and 93 do nothing.
            mTvMyDeliverSendDeliver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("91".equals(mMyDeliver.getSendorderStatus())) { //取消订单
                        // The confirm button sits in the same item view, so its context is the
                        // same host activity as v's. It is kept final for use inside the dialog
                        // callback.
                        final BaseActivity baseActivity = ((BaseActivity) mBtnMyDeliverConfirm.getContext());
                        // The request starts only after the user commits in the dialog, and the
                        // reason type chosen there is sent along with the order code.
                        CancelDeliverOrderDialog.newInstance(new CancelDeliverOrderDialog.OnCommitListener() {
                            @Override
                            public void onCommit(String type) {
                                baseActivity.showLoading("加载中");
                                ApiProvider.getDeliveryApi()
                                        .cancelSender(mMyDeliver.getSendOrdercode(), type)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new BaseObserver<Object>(baseActivity) {
                                            @Override
                                            public void onNext(Object o) {
                                                //已取消
                                                srlMyDeliver.autoRefresh();
                                            }
                                        });
                            }
                        }).show(baseActivity.getSupportFragmentManager(), "CancelDeliverOrderDialog");
                    } else if ("92".equals(mMyDeliver.getSendorderStatus())) { // 发布配送

                        // Every branch here, merged or not and whatever sendNumber holds,
                        // serializes the whole bound order to JSON with Gson and passes it to
                        // SendDeliverActivity.
                        if (!TextUtils.isEmpty(mMyDeliver.getExtend2())) { // 该订单是合并单
                            if (mMyDeliver.getSendNumber().equals("0")) { // 我是发布配送的人
                                String data = new Gson().toJson(mMyDeliver);
                                SendDeliverActivity.start(v.getContext(),data);
                            } else { // 我是被发布配送的人

                                String data = new Gson().toJson(mMyDeliver);
                                SendDeliverActivity.start(v.getContext(),data);
                            }
                        } else { // 该订单不是合并单
                            String data = new Gson().toJson(mMyDeliver);
                            SendDeliverActivity.start(v.getContext(),data);
                        }

                    } else if ("94".equals(mMyDeliver.getSendorderStatus())) { // 删除取消订单
                        ((BaseActivity) v.getContext()).showLoading("加载中");
                        ApiProvider.getDeliveryApi()
                                .deleteSendOrder(mMyDeliver.getSendOrdercode())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<Object>(v.getContext()) {
                                    @Override
                                    public void onNext(Object o) {
                                        //已删除
                                        srlMyDeliver.autoRefresh();
                                    }
                                });
                    }
                }
            });

            // Hidden until bind finds a sub-order taker on a status 92 order.
            mGroupRobber.setVisibility(View.GONE);

            // Opens the detail screen with the order code and this row's adapter position.
            // RecyclerView reports that position as NO_POSITION (-1) while the row is being
            // removed or is not yet laid out.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeliverDetailActivity.start(v.getContext(), mMyDeliver.getSendOrdercode(), getAdapterPosition());
                }
            });
        }

        /**
         * Fills the row in four steps: the header and sender/shop section chosen by merged or
         * single order, the product list, the receiver section, then price, time and the
         * status-driven buttons. Holders are recycled and may still show a previous order's
         * layout, so each branch sets visibility both ways.
         */
        void bind(MyDeliverVo myDeliverVo) {
            mMyDeliver = myDeliverVo;

            // The today-number card is made visible only for merged orders below.
            mTvTodayNum.setText(String.valueOf(myDeliverVo.getNewTimeFirstPushTime()));
            // extend1 must hold at least 16 characters. For text shaped yyyy-MM-dd HH:mm:ss,
            // substring(11, 16) yields the HH:mm part; shorter text throws
            // StringIndexOutOfBoundsException.
            mTvDeliveTime.setText(String.format("立即送达（%s送达）", myDeliverVo.getExtend1().substring(11, 16)));
            // A non-empty extend2 marks a merged order, which shows the shop section and the
            // today-number card. A null or empty extend2 takes the single-order layout with the
            // sender's name, mobile and address.
            if (!TextUtils.isEmpty(myDeliverVo.getExtend2())) { // 是合并单

                mGroupIsStore.setVisibility(View.VISIBLE);
                mCardNum.setVisibility(View.VISIBLE);
                // 填充配送信息的商家信息
                MyDeliverVo.BusShopInfoEntityBean busShopInfoEntityBean = myDeliverVo.getBusShopInfoEntity();
                if (busShopInfoEntityBean != null) {
                    ImageLoader.load(busShopInfoEntityBean.getLogoimg(), mTvStoreImage);
                    mTvStoreName.setText(busShopInfoEntityBean.getShopname());
                    mTvStorePhone.setText(busShopInfoEntityBean.getShopTel());
                    mTvStoreAddress.setText(busShopInfoEntityBean.getAddress());
                } else {
                    // Clears the shop views so a recycled row does not keep the previous order's
                    // shop.
                    ImageLoader.load(null, mTvStoreImage);
                    mTvStoreName.setText("");
                    mTvStorePhone.setText("");
                    mTvStoreAddress.setText("");
                }

                // sendNumber is parsed as an integer, so null or non-numeric text throws. Above
                // zero shows the sender line with the store icon and hides left_line_1. Zero or
                // below shows the pickup icon and the line, and hides the sender group.
                if (Integer.valueOf(myDeliverVo.getSendNumber()) > 0) { // 显示发送人的信息
                    mLeftLine1.setVisibility(View.GONE);
                    mIvLeftIcon1.setImageResource(R.drawable.ic_store);

                    mGroupIsPersonOrRepost.setVisibility(View.VISIBLE);
                    mTvSenderPersonInfo.setText(String.format("%s  %s", myDeliverVo.getSendStartPersonName(), myDeliverVo.getSendStartPersonMobile()));
                } else { // 不显示发送人的信息
                    mLeftLine1.setVisibility(View.VISIBLE);
                    mIvLeftIcon1.setImageResource(R.drawable.ic_get);

                    mGroupIsPersonOrRepost.setVisibility(View.GONE);

                }
                // Merged orders never show the sender's address, whichever branch ran above.
                mTvSenderPersonAddress.setVisibility(View.GONE);
            } else { // 不是合并单

                mCardNum.setVisibility(View.GONE);
                mLeftLine1.setVisibility(View.GONE);
                mGroupIsStore.setVisibility(View.GONE);
                mGroupIsPersonOrRepost.setVisibility(View.VISIBLE);

                mTvSenderPersonInfo.setText(String.format("%s  %s", myDeliverVo.getSendStartPersonName(), myDeliverVo.getSendStartPersonMobile()));
                mTvSenderPersonAddress.setVisibility(View.VISIBLE);
                mTvSenderPersonAddress.setText(myDeliverVo.getSendStartAddress());
            }

            // Count and names come from the same list: ["A", "B"] gives 共2件 and "A\nB". A null
            // list clears both views.
            if (myDeliverVo.getProductNameArray() != null) {
                mTvCommodityCount.setText(String.format(Locale.getDefault(), "共%d件", myDeliverVo.getProductNameArray().size()));

                StringBuilder builder = new StringBuilder();
                for (String str : myDeliverVo.getProductNameArray()) {
                    builder.append(str);
                    builder.append("\n");
                }
                // Drops the newline appended after the last name; an empty list leaves the builder
                // empty and skips this step.
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                mTvCommodityNames.setText(builder.toString());
            } else {
                mTvCommodityCount.setText("");
                mTvCommodityNames.setText("");
            }

            mTvReceiverInfo.setText(String.format("%s   %s", myDeliverVo.getSendEndPersonName(), myDeliverVo.getSendEndPersonMobile()));
            String sendEndAddress = myDeliverVo.getSendEndAddress();
            // Splits on single spaces, and a null address throws here. "X Y Z" gives three parts
            // and the styled path. Two parts, four parts or doubled spaces (which yield empty
            // parts) fall back to the plain address.
            String[] addressArray = sendEndAddress.split(" ");
            if (addressArray.length != 3) {
                mTvReceiverAddress.setText(sendEndAddress);
            } else {
                // The first part is always plain; the emphasized part is drawn black and scaled
                // 1.3 times.
                SpannableStringSimplify stringSimplify = new SpannableStringSimplify(addressArray[0]).append(" ");
                // Style 10002 emphasizes the third part; every other style emphasizes the second.
                if ("10002".equals(myDeliverVo.getSendOrderStyle())) { // 叫楼长 显示4栋6005
                    stringSimplify.append(addressArray[1]).append(" ").appendWithColorScale(addressArray[2], Color.BLACK, (float) 1.3);
                } else {
                    stringSimplify.appendWithColorScale(addressArray[1], Color.BLACK, (float) 1.3).append(" ").append(addressArray[2]);
                }
                mTvReceiverAddress.setText(stringSimplify);
            }

            String sendOrderStyle="";
            // Maps the style code to a label that prefixes the price, so style 10000 with money 5
            // gives 呼叫骑手 ¥5. Unknown codes leave the label empty, giving " ¥" plus the amount. A
            // null code throws NullPointerException from the string switch.
            switch (myDeliverVo.getSendOrderStyle()) {
                case "10000": // 叫骑手
                     sendOrderStyle = "呼叫骑手";
                    break;
                case "10001": // 配送到楼
                     sendOrderStyle = "配送到楼";
                    break;
                case "10002": // 叫楼长
                     sendOrderStyle = "呼叫楼长";
                    break;

            }

            mTvDelivePrice.setText(sendOrderStyle+" ¥"+myDeliverVo.getSendMoney());
            // On yyyy-MM-dd HH:mm:ss text, substring(5, 16) drops the year and the seconds,
            // leaving MM-dd HH:mm. A createtime shorter than 16 characters throws.
            mTvOrderTime.setText(myDeliverVo.getCreatetime().substring(5, 16));

            String type = "";
            // Reset before the switch so only the status 92 path with a sub-order taker can show
            // the taker row.
            mGroupRobber.setVisibility(View.GONE);
            // The status sets the label and both buttons. Codes outside 90 to 94 leave the label
            // empty and keep whatever button state this recycled holder last had.
            switch (myDeliverVo.getSendorderStatus()) {
                case "90": // 待抢单
                    type = "待抢单";
                    mBtnMyDeliverConfirm.setVisibility(View.GONE);
                    mTvMyDeliverSendDeliver.setVisibility(View.GONE);
                    break;
                case "91": // 待取货
                    type = "待取货";
                    mBtnMyDeliverConfirm.setVisibility(View.VISIBLE);
                    mBtnMyDeliverConfirm.setText("取货");
                    // Cancel is offered only on merged orders whose sendNumber is zero or less;
                    // the click listener then opens the cancel dialog for status 91.
                    if (!TextUtils.isEmpty(myDeliverVo.getExtend2()) && (Integer.valueOf(myDeliverVo.getSendNumber()) <= 0)) { // 合并单 并且 为取货，我是发布者
                        mTvMyDeliverSendDeliver.setVisibility(View.VISIBLE);
                        mTvMyDeliverSendDeliver.setText("取消订单");
                    } else {
                        mTvMyDeliverSendDeliver.setVisibility(View.GONE);
                    }
                    break;
                case "92": // 配送中
                    type = "配送中";
                    // Confirm visibility is set in both branches below. The publish button stays
                    // visible only when isForward is the string "true" and no sub-order code
                    // exists.
                    mBtnMyDeliverConfirm.setText("送达");
                    mTvMyDeliverSendDeliver.setText("发布配送");
                    if (myDeliverVo.isForward().equals("true")) { // 是我发布的
                        mTvMyDeliverSendDeliver.setVisibility(View.VISIBLE);
                    } else { // 我被人发布的
                        mTvMyDeliverSendDeliver.setVisibility(View.GONE);
                    }
                    // A non-empty sub-order code means another courier took this delivery. Confirm
                    // becomes INVISIBLE, keeping its space, and publish is removed, so both
                    // actions are blocked for this row.
                    if (!TextUtils.isEmpty(myDeliverVo.getSonSendOrderCode())) { // 有抢了我订单的人
                        if (myDeliverVo.getSonSendOrderCodeEntity() != null) {
                            UserVo userEntity = myDeliverVo.getSonSendOrderCodeEntity().getUserEntity();
                            if (userEntity != null) {
                                mGroupRobber.setVisibility(View.VISIBLE);
                                mTvRobberInfo.setText(String.format("%s  %s", userEntity.getUsername(), userEntity.getMobile()));
                            } else {
                                mGroupRobber.setVisibility(View.GONE);
                            }
                        } else {
                            mGroupRobber.setVisibility(View.GONE);
                        }
                        mBtnMyDeliverConfirm.setVisibility(View.INVISIBLE); // 确认送达没法点
                        mTvMyDeliverSendDeliver.setVisibility(View.GONE); // 发布配送去掉

                        // A receive flag of "1" on the sub-order replaces the 配送中 label.
                        if (myDeliverVo.getSonSendorderReceiveFlag() != null) {
                            if (myDeliverVo.getSonSendorderReceiveFlag().equals("1")) {
                                type = "下级配送员已送达";
                            }
                        }
                    } else {  // 没人抢单
                        mBtnMyDeliverConfirm.setVisibility(View.VISIBLE);
                    }

                    break;
                // INVISIBLE rather than GONE hides both buttons while keeping their space in the
                // layout.
                case "93": // 待发布人确认
                    type = "待发布人确认";
                    mTvMyDeliverSendDeliver.setVisibility(View.INVISIBLE);
                    mBtnMyDeliverConfirm.setVisibility(View.INVISIBLE);
                    break;
                // Finished orders offer deletion; for status 94 the listener sends deleteSendOrder
                // with the order code.
                case "94": // 已完成
                    type = "已完成";
                    mBtnMyDeliverConfirm.setVisibility(View.GONE);
                    mTvMyDeliverSendDeliver.setVisibility(View.VISIBLE);
                    mTvMyDeliverSendDeliver.setText("删除订单");
                    break;
            }
            mTvDeliveStatus.setText(type);
        }
    }
}
