/*
 * Renders one grabbable order as a row of a multitype list, and lets the user call the sender or
 * receiver, open the order's detail page, or grab the order. onCreateViewHolder inflates the row
 * and reloads the signed-in user from stored JSON into a field. The holder constructor and
 * onBindViewHolder both read that field: user type "21" hides the call icons, masks phone numbers
 * and turns the grab button into a join-team prompt. Grabbing calls the delivery API with the
 * order code. On success the order is removed from the adapter's list and events are posted so
 * other screens can refresh.
 */
package com.pelvinia.xyhuser.module.deliver.multitype;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.google.gson.Gson;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseActivity;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.event.DeliverRefreshEvent;
import com.pelvinia.xyhuser.event.EventRefreshRobOrder;
import com.pelvinia.xyhuser.module.deliver.DeliverDetailActivity;
import com.pelvinia.xyhuser.module.deliver.DeliverOrderIds;
import com.pelvinia.xyhuser.module.mine.JoinUsActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DateUtils;
import com.pelvinia.xyhuser.util.PreferenceUtils;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

public class RobOrderViewBinder extends ItemViewBinder<RobOrder, RobOrderViewBinder.ViewHolder> {

    /**
     * Host screen used to start the dial intents and other screens, to build the dialog, and as
     * the context of the grab request's observer. The grab path casts it to BaseActivity, so it
     * must be one.
     */
    public Activity activity;
    /**
     * Set in onCreateViewHolder from the stored user JSON, and null when nothing is stored. It is
     * shared by every holder and every bind call, so the most recently parsed value is the one in
     * effect.
     */
    private UserVo userVo;

    public RobOrderViewBinder(Activity activity) {
        this.activity = activity;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        Group mGroupRobOrderStores;
        ImageView mIvRobOrderStoresImage;
        TextView mTvRobOrderTitle;
        TextView mTvRobOrderStoresPhone;
        ImageView mIvRobOrderCall;
        TextView mTvRobOrderAddress;
        TextView mTvRobOrderReceiver;
        TextView mTvRobOrderReceiveAddress;
        ImageView mIvRobOrderCall2;
        TextView mTvRobOrderRedText;
        TextView mTvRobOrderTime;
        Button mBtnRobOrderRob;
        /**
         * Order last bound to this holder. The call-icon listeners read it at click time, so a
         * recycled holder dials the numbers of its current order.
         */
        RobOrder mRobOrder;
        TextView mTvDeliverObjectCount;
        TextView mTvDeliverObjectName;

        ViewHolder(View view) {
            super(view);
            mGroupRobOrderStores = (Group) view.findViewById(R.id.group_rob_order_stores);
            mIvRobOrderStoresImage = (ImageView) view.findViewById(R.id.iv_rob_order_stores_image);
            mTvRobOrderTitle = (TextView) view.findViewById(R.id.tv_rob_order_title);
            mTvRobOrderStoresPhone = (TextView) view.findViewById(R.id.tv_rob_order_stores_phone);
            mIvRobOrderCall = (ImageView) view.findViewById(R.id.iv_rob_order_call);
            mIvRobOrderCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens when the sender has no mobile number. ACTION_DIAL only opens
                    // the dialer with the number filled in and does not place the call.
                    if (mRobOrder.getSendStartPersonMobile() != null) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mRobOrder.getSendStartPersonMobile()));
                        activity.startActivity(intent);
                    }
                }
            });

            mTvRobOrderAddress = (TextView) view.findViewById(R.id.tv_rob_order_address);
            mTvRobOrderReceiver = (TextView) view.findViewById(R.id.tv_rob_order_receiver);
            mTvRobOrderReceiveAddress = (TextView) view.findViewById(R.id.tv_rob_order_receive_address);
            mIvRobOrderCall2 = (ImageView) view.findViewById(R.id.iv_rob_order_call_2);
            mIvRobOrderCall2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRobOrder.getSendEndPersonMobile() != null) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mRobOrder.getSendEndPersonMobile()));
                        activity.startActivity(intent);
                    }
                }
            });
            mTvRobOrderRedText = (TextView) view.findViewById(R.id.tv_rob_order_red_text);
            mTvRobOrderTime = (TextView) view.findViewById(R.id.tv_rob_order_time);
            mBtnRobOrderRob = (Button) view.findViewById(R.id.btn_rob_order_confirm);
            mTvDeliverObjectCount = (TextView) view.findViewById(R.id.tv_deliver_object_count);
            mTvDeliverObjectName = (TextView) view.findViewById(R.id.tv_deliver_object_name);
            // This runs during construction, so it relies on onCreateViewHolder having parsed
            // userVo first. The icons' visibility is fixed per holder and stays at the layout's
            // default when no user is stored.
            if (userVo != null) {
                if ("21".equals(userVo.getUserTypes())) {
                    mIvRobOrderCall2.setVisibility(View.INVISIBLE);
                    mIvRobOrderCall.setVisibility(View.INVISIBLE);
                } else {
                    mIvRobOrderCall2.setVisibility(View.VISIBLE);
                    mIvRobOrderCall.setVisibility(View.VISIBLE);
                }
            }
        }

        void test() {
            mTvDeliverObjectName.setText("乐事薯片礼盒816g/箱休闲零食大礼包新老包装随机");
            mTvDeliverObjectCount.setText("共2件");
        }

        /**
         * Must run before the call icons are tapped, since their listeners read mRobOrder.
         */
        void bind(RobOrder robOrder) {
            mRobOrder = robOrder;
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_rob_order, parent, false);
        // Read on every holder creation so a new login is picked up. Gson turns the empty default
        // into null, which the null checks on userVo then cover.
        String json = PreferenceUtils.getDefaultSharedPreferences().getString("userVo", "");
        Gson gson = new Gson();
        userVo = gson.fromJson(json, UserVo.class);
        return new ViewHolder(root);
    }

    /**
     * Casts without checking, so callers depend on the activity passed to the constructor being a
     * BaseActivity.
     */
    public BaseActivity getHomeActivity() {
        return (BaseActivity) this.activity;
    }


    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final RobOrder robOrder) {
        holder.bind(robOrder);
        // The shop block shows only when extend2 has text and sendNumber is exactly "0". Otherwise
        // the title line shows the sender's name and phone instead.
        if (!TextUtils.isEmpty(robOrder.getExtend2())
                && robOrder.getSendNumber().equals("0")) {
            holder.mGroupRobOrderStores.setVisibility(View.VISIBLE);
            if (null != robOrder.getBusShopInfoEntity()) {
                // The shop telephone set two lines below overwrites this, so the shop phone is
                // what stays shown.
                setText(holder.mTvRobOrderStoresPhone, robOrder.getSendStartPersonMobile());
                ImageLoader.load(robOrder.getBusShopInfoEntity().getLogoimg(), holder.mIvRobOrderStoresImage);
                setText(holder.mTvRobOrderTitle, robOrder.getBusShopInfoEntity().getShopname());
                setText(holder.mTvRobOrderStoresPhone, robOrder.getBusShopInfoEntity().getShopTel());
            } else {
                // Clearing the image and texts keeps a recycled row from showing a previous
                // order's shop.
                ImageLoader.load(null, holder.mIvRobOrderStoresImage);
                setText(holder.mTvRobOrderTitle, null);
                setText(holder.mTvRobOrderStoresPhone, null);
            }
        } else {
            holder.mGroupRobOrderStores.setVisibility(View.GONE);
            String sendStartPersonMobile = robOrder.getSendStartPersonMobile();
            if (userVo != null && "21".equals(userVo.getUserTypes())) {
                // For user type "21" the middle four digits of an 11-digit run are hidden, e.g.
                // "12345678901" becomes "123****8901". Strings without such a run pass through
                // unchanged.
                sendStartPersonMobile = robOrder.getSendStartPersonMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }
            setText(holder.mTvRobOrderTitle, robOrder.getSendStartPersonName() + "  " + sendStartPersonMobile);
        }

        // The count is the list size, for example 3 entries show "共3件".
        if (robOrder.getProductNameArray() != null && !robOrder.getProductNameArray().isEmpty()) {
            setText(holder.mTvDeliverObjectCount, "共" + robOrder.getProductNameArray().size() + "件");
            setText(holder.mTvDeliverObjectName, robOrder.getProductNameArray().get(0));
        } else {
            setText(holder.mTvDeliverObjectCount, null);
            setText(holder.mTvDeliverObjectName, null);
        }
        setText(holder.mTvRobOrderAddress, robOrder.getSendStartAddress());
        String sendEndPersonMobile = robOrder.getSendEndPersonMobile();
        if (userVo != null && "21".equals(userVo.getUserTypes())) {
            sendEndPersonMobile = robOrder.getSendEndPersonMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        setText(holder.mTvRobOrderReceiver, robOrder.getSendEndPersonName() + "   " + sendEndPersonMobile);
        setText(holder.mTvRobOrderReceiveAddress, robOrder.getSendEndAddress());
        // Style code "10001" maps to the first label, "10000" to the second, and any other code to
        // the third. For example, style "10000" with sendMoney 5 gives "呼叫骑手 ¥5".
        String text = robOrder.getSendOrderStyle().equals("10001") ?
                "配送到楼" : robOrder.getSendOrderStyle().equals("10000") ?
                "呼叫骑手" : "呼叫楼长";
        setText(holder.mTvRobOrderRedText, text + " ¥" + robOrder.getSendMoney());
        DateUtils.toDate(robOrder.getCreatetime());
        // Keeps characters 5 through 15 of the creation time. For a "yyyy-MM-dd HH:mm:ss" string
        // that is the "MM-dd HH:mm" part; a string shorter than 16 characters throws.
        setText(holder.mTvRobOrderTime, robOrder.getCreatetime().substring(5, 16));
        holder.mBtnRobOrderRob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in type "21" user gets the join-team prompt. Everyone else goes
                // straight to the grab request, including when checkIsLogin returns false.
                if (getHomeActivity().checkIsLogin()
                        && "21".equals(getHomeActivity().userVo.getUserTypes())) {
                    // The dialog is not cancelable, so it closes only through one of its two
                    // buttons.
                    new AlertDialog.Builder(activity)
                            .setTitle("提示")
                            .setMessage("申请加入团队后即可抢单赚收益，您是否要加入团队？")
                            .setPositiveButton("去加入", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    JoinUsActivity.start(activity);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(false).show();
                } else {
                    ((BaseActivity) activity).showLoading("加载中");
                    // The request runs on the io scheduler and its result is handled on the main
                    // thread, where the adapter list can be changed.
                    ApiProvider.getDeliveryApi().grabOrder(robOrder.getSendOrdercode())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<String>(activity) {
                                @Override
                                public void onNext(String o) {
                                    // Records the grabbed order's id before its row is removed
                                    // from the list.
                                    DeliverOrderIds.add(robOrder.getId());
                                    Toaster.show(o);
                                    // The row's index is looked up from the order itself, so the
                                    // holder having been rebound or detached does not matter.
                                    final int position = getAdapter().getItems().indexOf(robOrder);
                                    if (position >= 0) {
                                        getAdapter().getItems().remove(position);
                                        getAdapter().notifyItemRangeRemoved(position, 1);
                                    }
                                    // Once the last row is gone, EventRefreshRobOrder is posted so
                                    // the list can be loaded again.
                                    if (getAdapter().getItems() != null && getAdapter().getItems().size() == 0) {
                                        EventBus.getDefault().post(new EventRefreshRobOrder());
                                    }
                                    // Posted for every successful grab, even when the order was no
                                    // longer in the list and position is -1.
                                    EventBus.getDefault().post(new DeliverRefreshEvent(position));
                                }
                            });
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read at click time, so it reflects the row's current
                // place after earlier removals.
                DeliverDetailActivity.start(
                        v.getContext(),
                        robOrder.getSendOrdercode(),
                        holder.getAdapterPosition());
            }
        });
    }


    /**
     * Null becomes an empty string, so a recycled row never keeps the previous order's text.
     */
    public void setText(TextView textView, String text) {
        if (text == null) {
            textView.setText("");
        } else {
            textView.setText(text);
        }
    }
}
