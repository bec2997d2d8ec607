/*
 * Shows one delivery order, loaded by its order code, and offers the actions its status allows.
 * start() passes the order code and list position, and onCreate binds the views and then calls
 * requestDetails, which fetches the order on an IO thread and handles it on the main thread. The
 * result is kept in deliveryDetails, which showDetails and every click handler read, so a handler
 * acts on the last loaded order. Cancelling or deleting posts MinePublishRemoved with the list
 * position, marking delivered posts MinePublishRefresh, and each then finishes the activity.
 */
package com.pelvinia.xyhuser.module.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.DeliveryDetails;
import com.pelvinia.xyhuser.event.MinePublishRefresh;
import com.pelvinia.xyhuser.event.MinePublishRemoved;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DateUtils;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.widget.EmptyErrorView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class MyPublishDetailsActivity extends ToolbarActivity {
    /**
     * start() writes the order code to this static field and to the Intent. A request uses the
     * Intent's code and falls back to this field only when the Intent carries none.
     */
    public static String orderCode = "";
    private TextView tvPublishDetailsStatus;
    private TextView tvPublishDetailsGettimetip;
    private TextView tvPublishDetailsText1;
    private TextView tvPublishDetailsGoodsList;
    private TextView tvPublishDetailsQuName;
    private TextView tvPublishDetailsQuPhone;
    private TextView tvPublishDetailsQuAddress;
    private TextView tvPublishDetailsShouName;
    private TextView tvPublishDetailsShouPhone;
    private TextView tvPublishDetailsShouAddress;
    private TextView tvPublishDetailsTargetType;
    private TextView tv_mpd_createtime;//发单时间
    private TextView tvPublishDetailsOrderId;
    private TextView tv_publish_details_gettimetip_time;
    private EmptyErrorView eev_publish_details;
    private TextView tv_mpd__deliver_person;//配送员
    private View view14;

    private Button btnPublishDetailsFunction;
    private Button btn_publish_details_function2;

    /**
     * Set only in the response callback of requestDetails; showDetails and the click handlers it
     * attaches read this field when they run, not a copy taken when they were attached.
     */
    private DeliveryDetails deliveryDetails;

    private ImageView iv_call_deliver;

    /**
     * Index of this order in the list that opened the page, read from the "pos" extra; it is sent
     * back in MinePublishRemoved so the list can drop that row.
     */
    private int position = 0;

    /**
     * Writes the code to both the static field and the Intent before starting, so requestDetails
     * finds it in either place.
     */
    public static void start(Context context, String orderCode , int pos) {
        MyPublishDetailsActivity.orderCode = orderCode;
        Intent intent = new Intent(context, MyPublishDetailsActivity.class);
        intent.putExtra("pos", pos);
        intent.putExtra("orderCode", orderCode);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publish_details);
        // Falls back to 0 when the Intent has no "pos" extra.
        position = getIntent().getIntExtra("pos",0);

        setTitle("配送详情");

        // initView must run first: the response handler and showDetails dereference the view
        // fields it fills, and would throw on null views otherwise.
        initView();
        initListener();
        requestDetails();
    }

    private void requestDetails() {
        showLoading("加载中...");
        // The Intent's "orderCode" extra wins whenever present, even if its value is null; the
        // static field is used only for an Intent without that extra.
        ApiProvider.getDeliveryApi()
                .myPublishDetails(getIntent().hasExtra("orderCode") ? getIntent().getStringExtra("orderCode") : orderCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DeliveryDetails>(this) {
                    @Override
                    public void onNext(DeliveryDetails mineDeliveryDetails) {
                        deliveryDetails = mineDeliveryDetails;

                        // Chooses which flag to check: when the inherited userVo's id matches the
                        // publisher id, the publisher's real status is used, otherwise the
                        // sender's. A null publisher id always takes the sender branch.
                        if (deliveryDetails.getPublishUserId() != null && deliveryDetails.getPublishUserId().equals(userVo.getUserid())) {
                            // A status of "1" replaces the details with the EmptyErrorView in its
                            // deliver-is-delete type, and showDetails is never called, so buttons
                            // and texts keep their layout defaults.
                            if (deliveryDetails.getPublishPersonRealstatus().equals("1")) {
                                eev_publish_details.setType(EmptyErrorView.TYPE_DELIVER_IS_DELETE);
                                eev_publish_details.setVisibility(View.VISIBLE);
                            } else {
                                //订单详情
                                showDetails();
                            }
                        } else {
                            if (deliveryDetails.getSendPersonRealstatus().equals("1")) {
                                eev_publish_details.setType(EmptyErrorView.TYPE_DELIVER_IS_DELETE);
                                eev_publish_details.setVisibility(View.VISIBLE);
                            } else {
                                //订单详情
                                showDetails();
                            }
                        }
                    }
                });

    }

    private void showDetails() {
        String str = "";
        // Each case sets the status label in str and configures the two buttons, the courier row
        // and its handlers. A status matching no case leaves str empty and leaves views as the
        // layout defines them; the status must be non-null, since a string switch on null throws
        // NullPointerException.
        switch (deliveryDetails.getSendorderStatus()) {
            case "90"://待抢单
                str = "待抢单";
                btn_publish_details_function2.setVisibility(View.GONE);
                btnPublishDetailsFunction.setVisibility(View.VISIBLE);
                // Status "90" offers only cancellation, which calls the same deleteSendOrder
                // endpoint as the delete action of status "94".
                setText(btnPublishDetailsFunction, "取消订单");
                //添加按钮事件
                btnPublishDetailsFunction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading("加载中");
                        ApiProvider.getDeliveryApi()
                                .deleteSendOrder(deliveryDetails.getSendOrdercode())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<Object>(MyPublishDetailsActivity.this) {
                                    @Override
                                    public void onNext(Object object) {
                                        // Carries the position given to start() so the list
                                        // removes the matching row without reloading.
                                        MinePublishRemoved minePublishRemoved = new MinePublishRemoved();
                                        minePublishRemoved.pos = position;
                                        EventBus.getDefault().post(minePublishRemoved);
                                        finish();
                                    }
                                });

                    }
                });
                break;
            case "91"://待取货
                str = "待取货";
                btn_publish_details_function2.setVisibility(View.GONE);
                btnPublishDetailsFunction.setVisibility(View.GONE);

                view14.setVisibility(View.VISIBLE);
                tv_mpd__deliver_person.setVisibility(View.VISIBLE);
                iv_call_deliver.setVisibility(View.VISIBLE);

                //显示配送人信息
                if (deliveryDetails.getUserEntity() == null) {
                    break;
                }
                // Only this case prefixes the courier line with a label; the other statuses show
                // the bare name and mobile.
                setText(tv_mpd__deliver_person, "配送员：" + deliveryDetails.getUserEntity().getUsername() + " " + deliveryDetails.getUserEntity().getMobile());

                //点击图片打电话
                iv_call_deliver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + deliveryDetails.getUserEntity().getMobile()));
                        startActivity(intent);
                    }
                });
                break;
            case "92"://配送中
                str = "配送中";
                // INVISIBLE hides both buttons while keeping their space in the layout; their
                // labels and the delivered handler below are still set.
                btn_publish_details_function2.setVisibility(View.INVISIBLE);
                btnPublishDetailsFunction.setVisibility(View.INVISIBLE);
                setText(btn_publish_details_function2, "送达");
                setText(btnPublishDetailsFunction, "发布配送");
                view14.setVisibility(View.VISIBLE);
                tv_mpd__deliver_person.setVisibility(View.VISIBLE);
                iv_call_deliver.setVisibility(View.VISIBLE);
                //显示配送人信息
                if (deliveryDetails.getUserEntity() != null) {
                    setText(tv_mpd__deliver_person, deliveryDetails.getUserEntity().getUsername() + " " + deliveryDetails.getUserEntity().getMobile());
                }
                //点击图片打电话
                iv_call_deliver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The courier entity is read again at click time, so this guard covers a
                        // response that arrived without one.
                        if (deliveryDetails.getUserEntity() == null) { return; }
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + deliveryDetails.getUserEntity().getMobile()));
                        startActivity(intent);
                    }
                });
                //送达
                btn_publish_details_function2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading("加载中");
                        ApiProvider.getDeliveryApi()
                                .orderSuccess(deliveryDetails.getSendOrdercode())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<Object>(MyPublishDetailsActivity.this) {
                                    @Override
                                    public void onNext(Object object) {
                                        Toaster.show("已送达");
                                        // Unlike cancel and delete, a delivered order stays in the
                                        // list, so a general refresh event is posted instead of a
                                        // removal with a position.
                                        EventBus.getDefault().post(new MinePublishRefresh());
                                       finish();
                                    }
                                });

                    }
                });


                break;
            case "93"://配送员确认
                str = "配送员确认";
                // Same handling as status "92" except that the delivered button is shown, so the
                // publisher can confirm delivery here.
                btn_publish_details_function2.setVisibility(View.VISIBLE);
                btnPublishDetailsFunction.setVisibility(View.GONE);
                setText(btn_publish_details_function2, "送达");
                setText(btnPublishDetailsFunction, "发布配送");
                view14.setVisibility(View.VISIBLE);
                tv_mpd__deliver_person.setVisibility(View.VISIBLE);
                iv_call_deliver.setVisibility(View.VISIBLE);
                //显示配送人信息
                if (deliveryDetails.getUserEntity() != null) {
                    setText(tv_mpd__deliver_person, deliveryDetails.getUserEntity().getUsername() + " " + deliveryDetails.getUserEntity().getMobile());
                }
                //点击图片打电话
                iv_call_deliver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deliveryDetails.getUserEntity() == null) { return; }
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + deliveryDetails.getUserEntity().getMobile()));
                        startActivity(intent);
                    }
                });
                //送达
                btn_publish_details_function2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading("加载中");
                        ApiProvider.getDeliveryApi()
                                .orderSuccess(deliveryDetails.getSendOrdercode())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<Object>(MyPublishDetailsActivity.this) {
                                    @Override
                                    public void onNext(Object object) {
                                        Toaster.show("已送达");
                                        EventBus.getDefault().post(new MinePublishRefresh());
                                       finish();
                                    }
                                });

                    }
                });
                break;
            case "94"://已完成
                str = "已完成";
                // A finished order keeps the courier details and offers deletion as its only
                // action.
                btn_publish_details_function2.setVisibility(View.GONE);
                btnPublishDetailsFunction.setVisibility(View.VISIBLE);
                setText(btnPublishDetailsFunction, "删除订单");

                view14.setVisibility(View.VISIBLE);
                tv_mpd__deliver_person.setVisibility(View.VISIBLE);
                iv_call_deliver.setVisibility(View.VISIBLE);
                //显示配送人信息
                if (deliveryDetails.getUserEntity() != null) {
                    setText(tv_mpd__deliver_person, deliveryDetails.getUserEntity().getUsername() + " " + deliveryDetails.getUserEntity().getMobile());
                }
                //点击图片打电话
                iv_call_deliver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deliveryDetails.getUserEntity() == null) { return; }
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + deliveryDetails.getUserEntity().getMobile()));
                        startActivity(intent);
                    }
                });

                //删除订单
                btnPublishDetailsFunction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading("加载中");
                        ApiProvider.getDeliveryApi()
                                .deleteSendOrder(deliveryDetails.getSendOrdercode())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<Object>(MyPublishDetailsActivity.this) {
                                    @Override
                                    public void onNext(Object object) {
                                       //通知列表页进行删除
                                        MinePublishRemoved minePublishRemoved = new MinePublishRemoved();
                                        minePublishRemoved.pos = position;
                                        EventBus.getDefault().post(minePublishRemoved);
                                        //关闭当前页面
                                        finish();
                                    }
                                });

                    }
                });
                break;
        }
        // Written after the switch so every case, including an unmatched one, ends with the label
        // it chose.
        setText(tvPublishDetailsStatus, str);


        // Maps the order style to a label: "10001" and "10000" get their own labels and every
        // other value, null excepted, gets the third. The style must be non-null, or equals
        // throws.
        if (deliveryDetails.getSendOrderStyle().equals("10001")) {//送到到楼
            str = "配送到楼";
        } else if (deliveryDetails.getSendOrderStyle().equals("10000")) {
            str = "呼叫骑手";
        } else {
            str = "呼叫楼长";
        }
        // For style "10000" and a money value of 5 the text reads "呼叫骑手 ¥5".
        setText(tvPublishDetailsTargetType, str + " ¥" + deliveryDetails.getSendMoney());

        //获取时间，取其中的时:分
        String time = deliveryDetails.getExtend1();
        DateUtils.toDate(time);
        // Keeps characters 11 to 15 (end index 16 is exclusive); for a value laid out as
        // yyyy-MM-dd HH:mm:ss that is HH:mm. A value shorter than 16 characters throws
        // StringIndexOutOfBoundsException.
        time = deliveryDetails.getExtend1().substring(11, 16);
        setText(tv_publish_details_gettimetip_time,time  + "送达");

        //取货人信息
        setText(tvPublishDetailsQuName, deliveryDetails.getSendStartPersonName());
        setText(tvPublishDetailsQuPhone, deliveryDetails.getSendStartPersonMobile());
        setText(tvPublishDetailsQuAddress, deliveryDetails.getSendStartAddress());
        //收货人信息
        setText(tvPublishDetailsShouName, deliveryDetails.getSendEndPersonName());
        setText(tvPublishDetailsShouPhone, deliveryDetails.getSendEndPersonMobile());
        setText(tvPublishDetailsShouAddress, deliveryDetails.getSendEndAddress());

        //显示订单号
        setText(tvPublishDetailsOrderId, "订单编号：" + deliveryDetails.getSendOrdercode());

        //显示商品选择
        //商品数组
        if (deliveryDetails.getProductNameArray() != null) {
            // A null product list leaves the goods text as the layout has it; an empty list sets
            // an empty string. Each element is cast to String, so any other element type throws
            // ClassCastException.
            StringBuffer sb = new StringBuffer();
            if (deliveryDetails.getProductNameArray().size() == 1) {
                sb.append((String) deliveryDetails.getProductNameArray().get(0));
            } else {
                for (int i = 0; i < deliveryDetails.getProductNameArray().size(); i++) {
                    sb.append((String) deliveryDetails.getProductNameArray().get(i));
                    // A blank line separates items but none follows the last: names A, B and C
                    // give "A\n\nB\n\nC". A single name takes the branch above and comes out
                    // alone, as the loop would produce too.
                    if (i != deliveryDetails.getProductNameArray().size() - 1) {
                        sb.append("\n\n");
                    }
                }
            }
            setText(tvPublishDetailsGoodsList, sb.toString());
        }
        //显示发单时间
        setText(tv_mpd_createtime, deliveryDetails.getCreatetime().substring(5, 16));
    }

    /**
     * Each cast assumes the layout declares that id with that view type; an id missing from
     * activity_my_publish_details yields null, which surfaces only when showDetails touches it.
     */
    private void initView() {
        tvPublishDetailsStatus = (TextView) findViewById(R.id.tv_publish_details_status);
        tvPublishDetailsGettimetip = (TextView) findViewById(R.id.tv_publish_details_gettimetip);
        tvPublishDetailsText1 = (TextView) findViewById(R.id.tv_publish_details_text1);
        tvPublishDetailsGoodsList = (TextView) findViewById(R.id.tv_publish_details_goods_list);
        tvPublishDetailsQuName = (TextView) findViewById(R.id.tv_publish_details_qu_name);
        tvPublishDetailsQuPhone = (TextView) findViewById(R.id.tv_publish_details_qu_phone);
        tvPublishDetailsQuAddress = (TextView) findViewById(R.id.tv_publish_details_qu_address);
        tvPublishDetailsShouName = (TextView) findViewById(R.id.tv_publish_details_shou_name);
        tvPublishDetailsShouPhone = (TextView) findViewById(R.id.tv_publish_details_shou_phone);
        tvPublishDetailsShouAddress = (TextView) findViewById(R.id.tv_publish_details_shou_address);
        eev_publish_details = (EmptyErrorView) findViewById(R.id.eev_publish_details);
        tv_mpd_createtime = (TextView) findViewById(R.id.tv_mpd_createtime);
        tvPublishDetailsTargetType = (TextView) findViewById(R.id.tv_publish_details_target_type);
        view14 = findViewById(R.id.view14);
        tv_mpd__deliver_person = (TextView) findViewById(R.id.tv_mpd__deliver_person);
        tvPublishDetailsOrderId = (TextView) findViewById(R.id.tv_publish_details_order_id);
        tv_publish_details_gettimetip_time = (TextView) findViewById(R.id.tv_publish_details_gettimetip_time);
        btnPublishDetailsFunction = (Button) findViewById(R.id.btn_publish_details_function);
        btn_publish_details_function2 = (Button) findViewById(R.id.btn_publish_details_function2);
        iv_call_deliver = (ImageView) findViewById(R.id.iv_call_deliver);
    }

    /**
     * Runs between initView and the request in onCreate and registers nothing; every button and
     * dial listener is attached in showDetails once the order status is known.
     */
    private void initListener() {
    }


}
