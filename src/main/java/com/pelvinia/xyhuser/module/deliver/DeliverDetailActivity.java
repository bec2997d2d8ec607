/*
 * Shows one delivery order fetched by its order id and offers the actions its status allows: grab,
 * pick up, cancel, mark delivered, publish onward or delete. start records the order id and list
 * position, and onCreate reads them back from the intent. requestData loads the order into the
 * shared deliveryDetails field, and showDetails redraws the views and rebinds both action buttons
 * from it. A successful action posts a refresh or grab event carrying the list position and closes
 * the screen. For a status "91" order whose parent order has a user id, a map is inflated that
 * polls that user's latest tracked point every ten seconds and draws it next to a marker for the
 * device location.
 */
package com.pelvinia.xyhuser.module.deliver;

import android.app.AlertDialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.trace.api.track.LatestPointResponse;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.dialog.CancelDeliverOrderDialog;
import com.pelvinia.xyhuser.entity.DeliveryDetails;
import com.pelvinia.xyhuser.entity.MyDeliverVo;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.event.DeliverRefreshEvent;
import com.pelvinia.xyhuser.event.RepostOrderEvent;
import com.pelvinia.xyhuser.event.RobRefrreshEvent;
import com.pelvinia.xyhuser.module.mine.JoinUsActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.AutoDisposeUtils;
import com.pelvinia.xyhuser.util.DateUtils;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.LocationDataSource;
import com.pelvinia.xyhuser.util.RxBus;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.util.TraceManager;
import com.pelvinia.xyhuser.util.imageloader.GlideApp;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Also serves as the click listener for the two phone icons registered in initView; the action
 * buttons get their own anonymous listeners in showDetails.
 */
public class DeliverDetailActivity extends ToolbarActivity implements View.OnClickListener {
    /**
     * Static, so they survive between start and onCreate; every reader in this class uses these
     * values, including the events posted after an action.
     */
    private static String orderId;
    private static int pos;
    /**
     * Marker layout for the tracked courier, inflated on the first tracking result and reused
     * afterwards; each update re-renders it into a new marker icon.
     */
    public View view;
    /**
     * True while the courier's avatar is loading for the first marker; tracking results that
     * arrive meanwhile are dropped so that only one courier marker is ever added.
     */
    boolean loadingHead = false;
    private Group mGroupRobOrderStores;
    private ImageView mIvRobOrderStoresImage;
    private TextView mTvRobOrderTitle;
    private TextView mTvRobOrderStoresPhone;
    private ImageView mIvRobOrderCall;
    private TextView mTvRobOrderAddress;
    private LinearLayout mLlRobOrderThing;
    private TextView mTvRobOrderReceiver;
    private TextView mTvRobOrderReceiveAddress;
    private ImageView mIvRobOrderCall2;
    private TextView mTvRobOrderRedText;
    private TextView mTvRobOrderTime;
    private TextView mTvRobOrderCode;
    private Button mBtnRobOrderRob;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Marker for the device's own location, built in setupMapView and moved by updateMyLocation.
     */
    private Marker mMarker;
    private View mDashLine1;
    private View mDashLine2;
    private TextView mTvDeliverDetailStatus;
    private TextView mTvDeliverObjectName;
    private TextView mTvDeliverDetailDeliveryTime;
    /**
     * Marker for the tracked courier; while it is null, updateMyLocation keeps recentring the map
     * on the device.
     */
    private Marker mDeliverMarker;
    /**
     * Null until the first detail response arrives; replaced on every reload, and read later by
     * click handlers, so they always act on the latest response.
     */
    private DeliveryDetails deliveryDetails;

    /**
     * Secondary action button; depending on status it cancels, publishes onward or deletes the
     * order, or it is hidden.
     */
    private Button tv_my_deliver_send_deliver3;

    /**
     * Arguments are set in static fields and also passed as intent extras, which onCreate reads
     * back, so a screen recreated by the system keeps them.
     */
    public static void start(Context context, String orderId, int pos) {
        DeliverDetailActivity.pos = pos;
        DeliverDetailActivity.orderId = orderId;
        context.startActivity(new Intent(context, DeliverDetailActivity.class)
                .putExtra("orderId", orderId).putExtra("pos", pos));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras override the static values; pos falls back to the current static value when the
        // extra is absent.
        if (getIntent().hasExtra("orderId")) {
            orderId = getIntent().getStringExtra("orderId");
            pos = getIntent().getIntExtra("pos", pos);
        }
        setContentView(R.layout.activity_deliver_detail);
        setTitle("配送详情");
        initView();
        requestData();

        // Reloads the details when a RepostOrderEvent for this same order id arrives. The
        // subscription is disposed at ON_DESTROY, so a closed screen no longer reloads.
        RxBus.flowable(RepostOrderEvent.class)
                .filter(new Predicate<RepostOrderEvent>() {
                    @Override
                    public boolean test(RepostOrderEvent repostOrderEvent) throws Exception {
                        return orderId.equals(repostOrderEvent.id);
                    }
                })
                .as(AutoDisposeUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(new Consumer<RepostOrderEvent>() {
                    @Override
                    public void accept(RepostOrderEvent repostOrderEvent) throws Exception {
                        requestData();
                    }
                });
    }

    /**
     * Each call re-runs showDetails on the result, so the views and button listeners are rebuilt
     * from scratch for the new status.
     */
    private void requestData() {
        showLoading("加载中");
        ApiProvider.getDeliveryApi().grabOrderDetails(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DeliveryDetails>(this) {
                    @Override
                    public void onNext(DeliveryDetails response) {
                        deliveryDetails = response;
                        showDetails();
                    }
                });
    }

    private void showDetails() {

        // Called before userVo is read further down for the phone masking.
        checkIsLogin();

        String sendorderStatus = "";
        // Resets the text colour because the "92" branch with a sub-order turns it white; without
        // this, a reload would keep that colour.
        tv_my_deliver_send_deliver3.setTextColor(getResources().getColor(R.color.colorBlackPrimary));

        // Status codes are compared as strings. Each branch sets the status label, which buttons
        // show and what they do; an unknown code leaves the label empty and the buttons as they
        // were.
        switch (deliveryDetails.getSendorderStatus()) {
            case "90":
                sendorderStatus = "待抢单";

                // Grabbing goes through commit, which may ask a user of type "21" to join a team
                // instead of sending the request.
                mBtnRobOrderRob.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commit();
                    }
                });
                mBtnRobOrderRob.setVisibility(View.VISIBLE);
                tv_my_deliver_send_deliver3.setVisibility(View.GONE);

                break;
            case "91":

                sendorderStatus = "待取货";
                mBtnRobOrderRob.setVisibility(View.VISIBLE);
                // Short-circuits: sendNumber is parsed only when extend2 is non-empty, and a
                // non-numeric value there throws NumberFormatException. For example, extend2 "x"
                // with sendNumber "0" shows the cancel button, while sendNumber "2" hides it.
                if (TextUtils.isEmpty(deliveryDetails.getExtend2()) || Integer.valueOf(deliveryDetails.getSendNumber()) > 0) {
                    tv_my_deliver_send_deliver3.setVisibility(View.GONE);
                } else {
                    tv_my_deliver_send_deliver3.setVisibility(View.VISIBLE);
                    tv_my_deliver_send_deliver3.setText("取消订单");
                    tv_my_deliver_send_deliver3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog hands back the entered reason, which is sent together
                            // with the order code; on success the list row at pos is told to
                            // refresh and the screen closes.
                            CancelDeliverOrderDialog.newInstance(new CancelDeliverOrderDialog.OnCommitListener() {
                                @Override
                                public void onCommit(String reason) {

                                    showLoading("加载中");
                                    ApiProvider.getDeliveryApi().cancelSender(DeliverDetailActivity.this.deliveryDetails.getSendOrdercode(),reason)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new BaseObserver<Object>(DeliverDetailActivity.this) {
                                                @Override
                                                public void onNext(Object response) {

                                                    EventBus.getDefault().post(new DeliverRefreshEvent(pos));
                                                    finish();
                                                }
                                            });


                                }
                            }).show(getSupportFragmentManager(), "CancelDeliverOrderDialog");
                        }
                    });
                }
                // Replaces the grab listener that an earlier "90" rendering may have set, so the
                // main button now triggers pickup.
                setText(mBtnRobOrderRob, "取货");
                mBtnRobOrderRob.setClickable(true);
                mBtnRobOrderRob.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading("加载中");
                        ApiProvider.getDeliveryApi().senderPickup(DeliverDetailActivity.this.deliveryDetails.getSendOrdercode())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<Object>(DeliverDetailActivity.this) {
                                    @Override
                                    public void onNext(Object response) {

                                        EventBus.getDefault().post(new DeliverRefreshEvent(pos));
                                        finish();
                                    }
                                });
                    }
                });

                MyDeliverVo parentSendOrderCodeEntity = deliveryDetails.getParentSendOrderCodeEntity();
                // The mMapView null check makes the map inflation, tracking subscription and
                // location subscription happen at most once, even when showDetails runs again
                // after a reload.
                if (mMapView == null && parentSendOrderCodeEntity != null && parentSendOrderCodeEntity.getUserid() != null){
                    // The stub and the inflated map are looked up with the same id, so the second
                    // lookup returns the MapView that replaced the stub.
                    ViewStub viewStub = findViewById(R.id.map_view);
                    viewStub.inflate();
                    mMapView = findViewById(R.id.map_view);
                    mMapView.setVisibility(View.VISIBLE);
                    startTrack();
                    // setupMapView assigns mBaiduMap, which the tracking and location callbacks
                    // draw on.
                    setupMapView();
                    final ScrollView scrollView = findViewById(R.id.scroll_deliver_detail);
                    // While a finger is down, the ScrollView is told not to intercept, so drags
                    // pan the map instead of scrolling the page. ACTION_UP lets it intercept
                    // again, and returning false leaves the event to the map.
                    mMapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                //允许ScrollView截断点击事件，ScrollView可滑动
                                scrollView.requestDisallowInterceptTouchEvent(false);
                            } else {
                                //不允许ScrollView截断点击事件，点击事件由子View处理
                                scrollView.requestDisallowInterceptTouchEvent(true);
                            }
                            return false;
                        }
                    });

                    // Every location fix moves the own-location marker and may recentre the map.
                    LocationDataSource.getInstance().dataObservable()
                            .subscribe(new BaseObserver<BDLocation>(this) {
                                @Override
                                public void onNext(BDLocation bdLocation) {
                                    updateMyLocation(bdLocation);
                                }
                            });
                }

                break;
            case "92":

                sendorderStatus = "配送中";
                mBtnRobOrderRob.setVisibility(View.VISIBLE);
                tv_my_deliver_send_deliver3.setVisibility(View.VISIBLE);
                setText(mBtnRobOrderRob, "送达");
                setText(tv_my_deliver_send_deliver3, "发布配送");
                // The flag is compared as the string "true"; any other value hides the publish
                // button.
                if (deliveryDetails.getIsForward().equals("true")) {
                    tv_my_deliver_send_deliver3.setVisibility(View.VISIBLE);
                    tv_my_deliver_send_deliver3.setClickable(true);
                    Arrays.asList(deliveryDetails.getProductName().split("-"));
                    tv_my_deliver_send_deliver3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both branches serialise the whole order to JSON and open
                            // SendDeliverActivity with it.
                            if (!TextUtils.isEmpty(deliveryDetails.getExtend2()) && deliveryDetails.getSendNumber().equals("0")) {
                                String json = new Gson().toJson(deliveryDetails);
                                SendDeliverActivity.start(DeliverDetailActivity.this, json);
                            } else {
                                String json = new Gson().toJson(deliveryDetails);
                                SendDeliverActivity.start(DeliverDetailActivity.this, json);
                            }
                        }
                    });
                } else {
                    tv_my_deliver_send_deliver3.setVisibility(View.GONE);
                }


                // When a sub-order code exists, both buttons are hidden, greyed and given empty
                // listeners, so taps do nothing. A sub-order receive flag of "1" then brings back
                // only the delivered button and switches the label.
                if (deliveryDetails.getSonSendOrderCode() != null) {
                    mBtnRobOrderRob.setClickable(false);
                    mBtnRobOrderRob.setVisibility(View.INVISIBLE);
                    mBtnRobOrderRob.setBackground(getResources().getDrawable(R.drawable.bg_corners_gray2));
                    mBtnRobOrderRob.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    tv_my_deliver_send_deliver3.setClickable(false);
                    tv_my_deliver_send_deliver3.setVisibility(View.INVISIBLE);
                    tv_my_deliver_send_deliver3.setBackground(getResources().getDrawable(R.drawable.bg_corners_gray2));
                    tv_my_deliver_send_deliver3.setTextColor(getResources().getColor(R.color.white));
                    tv_my_deliver_send_deliver3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    if (deliveryDetails.getSonSendorderReceiveFlag() != null && deliveryDetails.getSonSendorderReceiveFlag().equals("1")) {
                        mBtnRobOrderRob.setClickable(true);
                        mBtnRobOrderRob.setVisibility(View.VISIBLE);
                        mBtnRobOrderRob.setBackground(getResources().getDrawable(R.drawable.bg_corners_blue));
                        mBtnRobOrderRob.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ApiProvider.getDeliveryApi().orderSuccess(deliveryDetails.getSendOrdercode())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new BaseObserver<Object>(DeliverDetailActivity.this) {
                                            @Override
                                            public void onNext(Object response) {

                                                Toaster.show("已送达");
                                                EventBus.getDefault().post(new DeliverRefreshEvent(pos));
                                                finish();
                                            }
                                        });
                            }
                        });
                        // Overrides the "配送中" label set at the top of this branch.
                        sendorderStatus = "下级配送员已送达";
                    }
                } else {
                    // Without a sub-order, both buttons are restored to their clickable
                    // backgrounds, undoing a greyed state from an earlier rendering.
                    tv_my_deliver_send_deliver3.setClickable(true);
                    tv_my_deliver_send_deliver3.setBackground(getResources().getDrawable(R.drawable.bg_corners_stork_black));
                    mBtnRobOrderRob.setClickable(true);
                    mBtnRobOrderRob.setBackground(getResources().getDrawable(R.drawable.bg_corners_blue));
                    mBtnRobOrderRob.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            showLoading("加载中");
                            ApiProvider.getDeliveryApi().orderSuccess(deliveryDetails.getSendOrdercode())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseObserver<Object>(DeliverDetailActivity.this) {
                                        @Override
                                        public void onNext(Object response) {

                                            Toaster.show("已送达");
                                            EventBus.getDefault().post(new DeliverRefreshEvent(pos));
                                            finish();
                                        }
                                    });
                        }
                    });
                }

                break;
            case "93":

                sendorderStatus = "待发布人确认";
                // Both buttons are hidden, and the main one is also made non-clickable; its label
                // is still set for layout.
                mBtnRobOrderRob.setVisibility(View.INVISIBLE);
                tv_my_deliver_send_deliver3.setVisibility(View.INVISIBLE);
                mBtnRobOrderRob.setClickable(false);

                setText(mBtnRobOrderRob, "送达");
                break;
            case "94":
                tv_my_deliver_send_deliver3.setClickable(true);
                tv_my_deliver_send_deliver3.setBackground(getResources().getDrawable(R.drawable.bg_corners_stork_black));

                mBtnRobOrderRob.setVisibility(View.GONE);
                tv_my_deliver_send_deliver3.setVisibility(View.VISIBLE);
                sendorderStatus = "已完成";
                setText(tv_my_deliver_send_deliver3, "删除订单");
                // Deleting a completed order posts the same refresh event as the other actions and
                // closes the screen.
                tv_my_deliver_send_deliver3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading("加载中");
                        ApiProvider.getDeliveryApi().deleteSendOrder(deliveryDetails.getSendOrdercode()).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>(DeliverDetailActivity.this) {
                            @Override
                            public void onNext(Object response) {
                                EventBus.getDefault().post(new DeliverRefreshEvent(pos));
                                finish();
                            }
                        });
                    }
                });
                break;
            default:
                sendorderStatus = "";
                break;
        }
        setText(mTvDeliverDetailStatus, sendorderStatus);
        if (deliveryDetails.getExtend1() != null) {
            // Takes characters 11 through 15, which is the HH:mm part when the value is laid out
            // as yyyy-MM-dd HH:mm:ss. A value shorter than 16 characters throws
            // StringIndexOutOfBoundsException.
            setText(mTvDeliverDetailDeliveryTime, "立即送达 " + deliveryDetails.getExtend1().substring(11, 16) + "送达");
        } else {
            setText(mTvDeliverDetailDeliveryTime, "");
        }
        // The store block is shown only when extend2 is non-empty and sendNumber is exactly "0";
        // otherwise the title shows the sender name and phone.
        if (!TextUtils.isEmpty(deliveryDetails.getExtend2()) && deliveryDetails.getSendNumber().equals("0")) {
            mGroupRobOrderStores.setVisibility(View.VISIBLE);
            if (deliveryDetails.getBusShopInfoEntity() != null) {
                // Overwritten three lines later by the shop telephone, so the shop number is what
                // remains visible.
                setText(mTvRobOrderStoresPhone, deliveryDetails.getSendStartPersonMobile());
                ImageLoader.load(deliveryDetails.getBusShopInfoEntity().getLogoimg(), mIvRobOrderStoresImage);
                setText(mTvRobOrderTitle, deliveryDetails.getBusShopInfoEntity().getShopname());
                setText(mTvRobOrderStoresPhone, deliveryDetails.getBusShopInfoEntity().getShopTel());

            }
        } else {
            mGroupRobOrderStores.setVisibility(View.GONE);

            // For user type "21", the regex keeps the first three and last four of an 11-digit
            // run, e.g. 12345678901 becomes 123****8901. A number not matching the pattern is left
            // unchanged.
            setText(mTvRobOrderTitle, deliveryDetails.getSendStartPersonName() + "  " + ("21".equals(userVo.getUserTypes()) ? deliveryDetails.getSendStartPersonMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2") : deliveryDetails.getSendStartPersonMobile()));
        }

        setText(mTvRobOrderAddress, deliveryDetails.getSendStartAddress());

        if(deliveryDetails.getProductNameArray()!=null){
            StringBuilder productNames = new StringBuilder();

            // Names are joined with a blank line between them, e.g. ["a","b","c"] becomes
            // "a\n\nb\n\nc"; a single name is shown alone, and an empty list gives an empty text.
            if (deliveryDetails.getProductNameArray().size() == 1) {
                productNames.append(deliveryDetails.getProductNameArray().get(0));
            } else {
                for(int i=0 ; i < deliveryDetails.getProductNameArray().size();i++){
                    productNames.append(deliveryDetails.getProductNameArray().get(i));
                    if (i != deliveryDetails.getProductNameArray().size() - 1) {
                        productNames.append("\n\n");
                    }
                }
            }

            setText(mTvDeliverObjectName, productNames.toString());
        }

        setText(mTvRobOrderReceiver, deliveryDetails.getSendEndPersonName() + " " + "  " + ("21".equals(userVo.getUserTypes()) ? deliveryDetails.getSendEndPersonMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2") : deliveryDetails.getSendEndPersonMobile()));
        String sendEndAddress = deliveryDetails.getSendEndAddress();
        // Only an address with exactly three space-separated parts is styled. For style "10001"
        // the middle part is drawn black at 1.3 times size, otherwise the last part is; any other
        // part count is shown unchanged.
        String[] split = sendEndAddress.split(" ");
        if (split.length == 3) {
            SpannableStringSimplify spannableStringSimplify = new SpannableStringSimplify(split[0]);
            if ("10001".equals(deliveryDetails.getSendOrderStyle())) {
                spannableStringSimplify.appendWithColorScale(split[1], Color.BLACK, 1.3f).append(split[2]);
            } else {
                spannableStringSimplify.append(split[1]).appendWithColorScale(split[2], Color.BLACK, 1.3f);
            }
            mTvRobOrderReceiveAddress.setText(spannableStringSimplify);
        } else {
            mTvRobOrderReceiveAddress.setText(sendEndAddress);
        }

        String freight = "";
        // "10002" has no break and falls through the default into "10003", so "10002", "10003" and
        // any unknown style all leave freight as "10003". A null style throws a
        // NullPointerException from the string switch.
        switch (deliveryDetails.getSendOrderStyle()) {
            case "10000":
                freight = "10000";
                break;
            case "10001":
                freight = "10001";
                break;
            case "10002":
                freight = "10002";
            default:
            case "10003":
                freight = "10003";
        }
        // Maps the code to a label: "10001" gives 配送到楼, "10000" gives 呼叫骑手, and everything else
        // gives 呼叫楼长.
        switch (freight) {
            case "10001":
                freight = "配送到楼";
                break;
            case "10000":
                freight = "呼叫骑手";
                break;
            default:
            case "10003":
                freight = "呼叫楼长";
                break;
        }
        setText(mTvRobOrderRedText, freight + " ¥" + deliveryDetails.getSendMoney());
        setText(mTvRobOrderCode, "订单编号：" + deliveryDetails.getSendOrdercode());
        // Creation time is reformatted as month-day and hour:minute in the device's default locale
        // and time zone.
        Calendar calendar = DateUtils.toDate(deliveryDetails.getCreatetime());

        Date date = new Date(calendar.getTimeInMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        setText(mTvRobOrderTime, simpleDateFormat.format(date));
    }

    /**
     * Binds the views once per activity instance. Later calls to showDetails only change text,
     * visibility and listeners on these references.
     */
    private void initView() {
        mGroupRobOrderStores = findViewById(R.id.group_rob_order_stores);
        mIvRobOrderStoresImage = findViewById(R.id.iv_rob_order_stores_image);
        mTvRobOrderTitle = findViewById(R.id.tv_rob_order_title);
        mTvRobOrderStoresPhone = findViewById(R.id.tv_rob_order_stores_phone);
        mIvRobOrderCall = findViewById(R.id.iv_rob_order_call);
        mIvRobOrderCall.setOnClickListener(this);
        mTvRobOrderAddress = findViewById(R.id.tv_rob_order_address);
        mLlRobOrderThing = findViewById(R.id.ll_rob_order_thing);
        mTvRobOrderReceiver = findViewById(R.id.tv_rob_order_receiver);
        mTvRobOrderReceiveAddress = findViewById(R.id.tv_rob_order_receive_address);
        mIvRobOrderCall2 = findViewById(R.id.iv_rob_order_call_2);
        mIvRobOrderCall2.setOnClickListener(this);
        mTvRobOrderRedText = findViewById(R.id.tv_rob_order_red_text);
        mTvRobOrderTime = findViewById(R.id.tv_rob_order_time);
        mTvRobOrderCode = findViewById(R.id.tv_rob_order_code);
        tv_my_deliver_send_deliver3 = findViewById(R.id.tv_my_deliver_send_deliver3);
        mBtnRobOrderRob = findViewById(R.id.btn_rob_order_confirm);
        mTvDeliverDetailStatus = findViewById(R.id.tv_deliver_detail_status);
        mTvDeliverDetailDeliveryTime = findViewById(R.id.tv_deliver_detail_delivery_time);
        mDashLine1 = findViewById(R.id.dash_line_1);
        // Both divider views get a software layer; dash path effects are not drawn under hardware
        // acceleration on older API levels.
        mDashLine1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mDashLine2 = findViewById(R.id.dash_line_2);
        mDashLine2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mTvDeliverObjectName = findViewById(R.id.tv_deliver_object_name);

        checkIsLogin();

        // Users of type "21" get no dial icons; this pairs with the phone masking in showDetails.
        if ("21".equals(userVo.getUserTypes())) {
            mIvRobOrderCall2.setVisibility(View.INVISIBLE);
            mIvRobOrderCall.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_rob_order_call:

                // Dialling only prefills the dialer via ACTION_DIAL, so no call permission is
                // needed. The mobile is read from deliveryDetails, which is set only after the
                // first response.
                if (deliveryDetails.getSendStartPersonMobile() != null) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+deliveryDetails.getSendStartPersonMobile())));
                }

                break;
            case R.id.iv_rob_order_call_2:

                if (deliveryDetails.getSendEndPersonMobile() != null) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+deliveryDetails.getSendEndPersonMobile())));
                }
                break;
        }
    }

    private void commit() {
        // Only a logged-in user of type "21" sees the join-team prompt. Everyone else, including a
        // user for whom checkIsLogin returns false, sends the grab request directly.
        if(checkIsLogin() && "21".equals(userVo.getUserTypes())){
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("申请加入团队后即可抢单赚收益，您是否要加入团队？")
                    .setPositiveButton("去加入", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JoinUsActivity.start(DeliverDetailActivity.this);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }else{
            showLoading("加载中");
            ApiProvider.getDeliveryApi().grabOrder(deliveryDetails.getSendOrdercode())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>(DeliverDetailActivity.this) {
                        @Override
                        public void onNext(String response) {
                            // The server's reply string is shown as the toast, and the grab list
                            // row at pos is refreshed before closing.
                            Toaster.show(response);
                            EventBus.getDefault().post(new RobRefrreshEvent(pos));
                            finish();
                        }
                    });
        }
    }

    /**
     * Tracks the parent order's user id as the trace entity name. Polling starts at once and
     * repeats every ten seconds until ON_DESTROY.
     */
    private void startTrack() {
        String entityName = deliveryDetails.getParentSendOrderCodeEntity().getUserid();
        // 每10秒查询一次骑手的最新位置
        int gatherInterval = 10;
        TraceManager.getInstance();
        Observable.interval(0, gatherInterval, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<LatestPointResponse>>() {
                    @Override
                    public ObservableSource<LatestPointResponse> apply(Long aLong) throws Exception {
                        // flatMap subscribes to each query as it is emitted, so a slow query does
                        // not delay the next tick.
                        return TraceManager.getInstance().queryLatestPoint(entityName).toObservable();
                    }
                })
                .as(AutoDisposeUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<LatestPointResponse>(this) {
            @Override
            public void onNext(LatestPointResponse latestPointResponse) {
                // Responses without a point, or arriving while the first marker's avatar is still
                // loading, are skipped; the next tick retries.
                if(latestPointResponse.getLatestPoint()==null)
                    return;

                if(loadingHead)
                    return;

                if(view==null)
                    view  = LayoutInflater.from(DeliverDetailActivity.this).inflate(R.layout.deliver_marker,null);

                com.baidu.trace.model.LatLng location = latestPointResponse.getLatestPoint().getLocation();
                final com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(location.latitude,location.longitude);

                TextView tv = view.findViewById(R.id.textView5);
                BDLocation myLocation = LocationDataSource.getInstance().getLocation();
                // Without a device fix, the map is not rezoomed and the distance text keeps its
                // previous value.
                if(myLocation!=null) {
                    com.baidu.mapapi.model.LatLng loc1 = new com.baidu.mapapi.model.LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                    // 改变地图状态
                    zoomToSpan(loc1, latLng);
                    // The distance in metres is cast to int before formatting, so 1234.7 m is
                    // passed as 1234.
                    double distance = DistanceUtil.getDistance(latLng,loc1);
                    tv.setText(new SpannableStringSimplify("骑手正在送货")
                            .appendWithScale("\n距您", 0.78f)
                            .appendWithColorScale(StringFormatUtils.formatDistance((int) distance), 0xff59acff, 0.78f));

                }

                // The first point adds the marker after the avatar load finishes; later points
                // re-render the view, whose distance text may have changed, and move the marker.
                if(mDeliverMarker==null) {
                    loadingHead = true;

                    final ImageView head = view.findViewById(R.id.iv_deliver_marker_head);
                    UserVo userEntity = deliveryDetails.getParentSendOrderCodeEntity().getUserEntity();
                    String url = "";
                    if(userEntity!=null){
                        url = userEntity.getHeadportraitimg();
                    }
                    // An empty url (no user entity) ends in onLoadFailed with the fallback
                    // drawable, so a marker is still added.
                    GlideApp.with(head).load(url).circleCrop().error(R.drawable.us)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    head.setImageDrawable(resource);
                                    // fromView snapshots the view as it is now, which is why the
                                    // head image is set first.
                                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
                                    OverlayOptions overlayOptions = new MarkerOptions().icon(bitmapDescriptor).position(latLng).yOffset(110);
                                    mDeliverMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
                                    mDeliverMarker.setToTop();
                                    loadingHead = false;
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    head.setImageDrawable(errorDrawable);
                                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
                                    OverlayOptions overlayOptions = new MarkerOptions().icon(bitmapDescriptor).position(latLng).yOffset(110);
                                    mDeliverMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
                                    mDeliverMarker.setToTop();
                                    loadingHead = false;
                                }
                            });
                }else{
                        // Recreating the icon from the view is what makes the updated distance
                        // text visible; moving the position alone would keep the old image.
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
                        mDeliverMarker.setIcon(bitmapDescriptor);
                        mDeliverMarker.setPosition(latLng);
                }
            }
        });
    }

    private void setupMapView() {
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setBuildingsEnabled(false);

        //获取地图事件的设置对象
        UiSettings mUiSettings = mBaiduMap.getUiSettings();
        //设置是否显示指南针
        mUiSettings.setCompassEnabled(true);
        //设置地图是否允许俯视手势
        mUiSettings.setOverlookingGesturesEnabled(false);
        //设置地图是否允许旋转手势
        mUiSettings.setRotateGesturesEnabled(true);
        mBaiduMap.setMyLocationEnabled(true);
        Bitmap ic_compass = BitmapFactory.decodeResource(getResources(), R.drawable.ic_compass);
        mBaiduMap.setCompassIcon(ic_compass);
        int margin = DisplayUtils.dp2px(this, 16);
        // The compass centre is placed 16dp from the top-right corner. For example, a 1080px
        // screen, a 60px icon and a 48px margin give x = 1080 - 30 - 48 = 1002 and y = 30 + 48 =
        // 78.
        mBaiduMap.setCompassPosition(new Point(DisplayUtils.getScreenWidth(this) - ic_compass.getWidth() / 2 - margin, ic_compass.getHeight() / 2 + margin));

        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // decodeResource returns an immutable bitmap, and Canvas needs a mutable one,
                // hence the ARGB_8888 mutable copy.
                e.onNext(BitmapFactory.decodeResource(getResources(), R.drawable.bg_map_head).copy(Bitmap.Config.ARGB_8888, true));
                e.onComplete();
            }
        })
                .map(new Function<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap apply(Bitmap bitmap) throws Exception {

                        //按背景图高度等比缩放头像的大小和位置
                        float ratio = bitmap.getHeight() / 224f;

                        int avatarWidth = (int) (116 * ratio);
                        Bitmap avatar = null;
                        if(checkIsLogin()){
                            String headportraitimg = userVo.getHeadportraitimg();
                            try {
                                // submit().get() blocks until Glide finishes, which is why this
                                // chain runs on Schedulers.io(). Any load failure is ignored, and
                                // the default avatar is loaded instead.
                                avatar = GlideApp.with(DeliverDetailActivity.this).asBitmap().load(headportraitimg).circleCrop().submit(avatarWidth, avatarWidth).get();
                            } catch (Exception ignore) {
                            }
                        }
                        if (avatar == null) {
                            // This fallback load has no catch; a failure here reaches the observer
                            // as an error, and no marker is added.
                            avatar = GlideApp.with(DeliverDetailActivity.this).asBitmap().load(R.drawable.icon_default_avater_with_white).circleCrop().submit(avatarWidth, avatarWidth).get();
                        }

                        Canvas canvas = new Canvas(bitmap);
                        float left = ratio * (36 + 5);
                        canvas.drawBitmap(avatar, left, left, null);
                        return bitmap;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Bitmap>(DeliverDetailActivity.this) {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        BDLocation location = LocationDataSource.getInstance().getLocation();
                        com.baidu.mapapi.model.LatLng latLng;
                        if (location != null) {
                            latLng = new com.baidu.mapapi.model.LatLng(location.getLatitude(), location.getLongitude());
                        } else {
                            // Without a known location, the marker starts at (0, 0) until
                            // updateMyLocation moves it.
                            latLng = new com.baidu.mapapi.model.LatLng(0, 0);
                        }

                        MarkerOptions markerOptions = new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                .position(latLng)
                                .yOffset(80);

                        // mMarker stays null until this completes, so location fixes arriving
                        // earlier only recentre the map.
                        mMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
                    }
                });
    }

    private void updateMyLocation(BDLocation bdLocation) {

        com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        if (mMarker != null) {
            mMarker.setPosition(latLng);
        }

        // Recentring stops once the courier marker exists, because the tracking updates then fit
        // both points on screen.
        if(mDeliverMarker==null) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 14.5f));
        }
    }

    /**
     * Animates the camera to the smallest bounds containing every given point; callers pass the
     * device and courier positions.
     */
    public void zoomToSpan(com.baidu.mapapi.model.LatLng... latLngs) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (com.baidu.mapapi.model.LatLng latLng : latLngs) {
            builder.include(latLng);
        }
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map exists only after the "91" branch inflates it, so the lifecycle calls are
        // forwarded only in that case.
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

}
