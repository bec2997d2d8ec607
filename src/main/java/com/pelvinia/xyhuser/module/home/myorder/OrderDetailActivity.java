/*
 * Shows one order's details and lets the user act on it by paying, cancelling, refunding,
 * reviewing or deleting, depending on its cycle status. The order arrives either as a parcelable
 * in the extras or as a code that onCreate fetches from the order API. showOrder then renders the
 * page from mOrderVo. It runs again whenever that object changes: after a button's API result,
 * when a refund-deadline timer fires, or when an EventBus event arrives. While the order is being
 * delivered, a map is inflated from a stub, a receiver marker is built from a composed head
 * bitmap, and the rider's latest track point is polled every ten seconds to move a rider marker.
 * The countdown, subscriptions and map are tied to the activity lifecycle and released on destroy.
 */
package com.pelvinia.xyhuser.module.home.myorder;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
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
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.model.LatLng;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.dialog.CommitTextDialog;
import com.pelvinia.xyhuser.dialog.DeliverProgressDialog;
import com.pelvinia.xyhuser.entity.DeliverVo;
import com.pelvinia.xyhuser.entity.OrderProductVo;
import com.pelvinia.xyhuser.entity.OrderVo;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.event.EventType;
import com.pelvinia.xyhuser.event.OrderEvent;
import com.pelvinia.xyhuser.event.OrderPaySuccessEvent;
import com.pelvinia.xyhuser.module.home.StoreDetailActivity;
import com.pelvinia.xyhuser.module.shopping.PayActivity;
import com.pelvinia.xyhuser.module.shopping.SendCommentActivity;
import com.pelvinia.xyhuser.module.shopping.multitype.OrderCommodityItem;
import com.pelvinia.xyhuser.module.shopping.multitype.OrderCommodityViewBinder;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.AutoDisposeUtils;
import com.pelvinia.xyhuser.util.DateUtils;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.LocationDataSource;
import com.pelvinia.xyhuser.util.ServerTimeUtils;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.TraceManager;
import com.pelvinia.xyhuser.util.imageloader.GlideApp;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every handler reads and writes the single mutable mOrderVo, and order texts and buttons are
 * refreshed through showOrder. That method must therefore tolerate being called repeatedly on the
 * same views.
 */
@SuppressWarnings("Guava")
public class OrderDetailActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Code used to fetch the order when only the code was passed. Otherwise it is copied from
     * mOrderVo in initParam.
     */
    private String mOrderCode;
    private OrderVo mOrderVo;
    /**
     * Payment-deadline countdown, created only for status 0. It is cancelled once the status
     * leaves 0 and again in onDestroy.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Stays null until the status is 2, 12 or 13 and the stub is inflated. The lifecycle
     * forwarding methods check it for that reason.
     */
    @Nullable
    private MapView mMapView;
    private TextView mTvOrderDetailTopInfo;
    private TextView mTvOrderDetailReceiverPerson;
    private TextView mTvOrderDetailReceiverPhone;
    private TextView mTvOrderDetailReceiverAddress;
    private TextView mTvOrderDetailStoreName;
    private TextView mTvOrderDetailOrderStatus;
    private RecyclerView mRvOrderDetailCommodity;
    /**
     * Backing list of the commodity adapter. showOrder clears it and refills it from the order's
     * product entities.
     */
    private Items mCommodityItems;
    private MultiTypeAdapter mCommodityAdapter;
    private TextView mTvOrderDetailTotalPrice;
    private TextView mTvOrderDetailPayMoney;
    private TextView mTvOrderDetailDeliverMethod;
    private TextView mTvOrderDetailDeliverMoney;
    private TextView mTvOrderDetailDeductionMoney;
    private TextView mTvOrderDetailCashBackMoney;
    private TextView mTvOrderDetailOrderCode;
    private TextView mTvOrderDetailOrderTime;
    private Button mBtnOrderDetailAction2;
    private Button mBtnOrderDetailAction1;
    private ImageView mIvOrderDetailReceiverArrow;
    /**
     * Obtained in setupMapView, so it exists only after the map was inflated. Every marker and
     * camera call depends on it.
     */
    private BaiduMap mBaiduMap;

    /**
     * Passes the full order as a parcelable under "vo", so the page can render without a network
     * request.
     */
    public static void start(Context context, OrderVo mOrderVo) {
        Intent starter = new Intent(context, OrderDetailActivity.class);
        starter.putExtra("vo", mOrderVo);
        context.startActivity(starter);
    }

    /**
     * Passes only the order code under "orderCode". onCreate then loads the order before
     * rendering.
     */
    public static void start(Context context, String orderCode) {
        Intent starter = new Intent(context, OrderDetailActivity.class);
        starter.putExtra("orderCode", orderCode);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // initView must run before the adapter setup below, because it binds
        // mRvOrderDetailCommodity.
        initView();
        setTitle("订单详情");

        mCommodityItems = new Items();
        mCommodityAdapter = new MultiTypeAdapter(mCommodityItems);
        mCommodityAdapter.register(OrderCommodityItem.class, new OrderCommodityViewBinder());
        mRvOrderDetailCommodity.setAdapter(mCommodityAdapter);
        // mOrderVo is non-null here only when an order object came through the extras. Otherwise
        // the order is fetched by mOrderCode, with a loading state shown until the observer
        // answers.
        if (mOrderVo == null) {
            showLoading();
            ApiProvider.getOrderApi()
                    .findOrderByIdUsingGET(mOrderCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<OrderVo>(this) {
                        @Override public void onNext(OrderVo orderVo) {
                            // A real status of 3 shows the deleted overlay instead of the order.
                            // mOrderVo then stays null and showOrder is not called.
                            if (orderVo.getRealstatus() == 3){
                                findViewById(R.id.fl_order_detail_deleted).setVisibility(View.VISIBLE);
                            }else{
                                mOrderVo = orderVo;
                                showOrder();
                            }

                        }

                        @Override public void onError(Throwable e) {
                            super.onError(e);
                            // A failed fetch leaves nothing to show, so the page closes after the
                            // base observer's own error handling.
                            finish();
                        }
                    });
        } else {
            showOrder();
        }
        // Enables the two @Subscribe handlers below, which replace or update mOrderVo and
        // re-render. The registration is removed in onDestroy.
        EventBus.getDefault().register(this);
    }

    @SuppressWarnings("Duplicates")
    private void showOrder() {
        // Must be non-null, since the switch and the == comparisons below unbox it.
        Integer status = mOrderVo.getOrderCycStatus();
        switch (status) {
            case 0:
                // Status 0 starts the payment countdown, whose ticks write the top info text
                // instead of a fixed label here.
                startCountDown();
                mTvOrderDetailOrderStatus.setText("待付款");
                break;
            case 1:
                mTvOrderDetailOrderStatus.setText("待接单");
                mTvOrderDetailTopInfo.setText("待接单");
                break;
            case 2:
            case 12:
            case 13:
                mTvOrderDetailOrderStatus.setText("配送中");
                // For a value shaped like yyyy-MM-dd HH:mm:ss, indices 11 to 15 are the HH:mm
                // part. A send time of 14:30:00 therefore shows as 14:30.
                mTvOrderDetailTopInfo.setText(String.format("配送中\n预计%s送达", mOrderVo.getSendOrderTime().substring(11, 16)));
                break;
            case 11://商家已接单
                //判断最后一次配送是什么状态
                //如果下单未分配配送
                if(mOrderVo.getBssSendorderEntities() == null || mOrderVo.getBssSendorderEntities().isEmpty()){
                    mTvOrderDetailOrderStatus.setText("商家已接单");
                    SpannableStringSimplify info1 = new SpannableStringSimplify();
                    info1
                            .appendWithScale("商家已接单", 1.1f)
                            .append(String.format("\n商品准备中，由商家配送，有问题请咨询商家\n预计%s送达", mOrderVo.getSendOrderTime().substring(11, 16)));
                    mTvOrderDetailTopInfo.setText(info1);
                }else if(mOrderVo.getBssSendorderEntities()
                        .get(mOrderVo.getBssSendorderEntities().size()-1)
                        .getSendorderStatus() == 90 ||
                        mOrderVo.getBssSendorderEntities()
                        .get(mOrderVo.getBssSendorderEntities().size()-1)
                        .getSendorderStatus() == 91 ||
                        mOrderVo.getBssSendorderEntities()
                        .get(mOrderVo.getBssSendorderEntities().size()-1)
                        .getSendorderStatus() == 95
                ){
                    //待骑手抢单
                    if(mOrderVo.getBssSendorderEntities()
                            .get(mOrderVo.getBssSendorderEntities().size()-1)
                            .getSendorderStatus() == 90){

                        // Newest record 90: the delivery job is waiting for a rider to take it.
                        mTvOrderDetailOrderStatus.setText("待骑手抢单");
                        SpannableStringSimplify info = new SpannableStringSimplify();
                        info
                                .appendWithScale("待骑手抢单", 1.1f)
                                .append(String.format("\n商品已准备完毕，等待骑手抢单\n预计%s送达", mOrderVo.getSendOrderTime().substring(11, 16)));
                        mTvOrderDetailTopInfo.setText(info);
                    //待骑手取货
                    } else if (mOrderVo.getBssSendorderEntities()
                                .get(mOrderVo.getBssSendorderEntities().size()-1)
                                .getSendorderStatus() == 91) {
                        // Newest record 91: a rider has accepted but not yet picked up the goods.
                        mTvOrderDetailOrderStatus.setText("待骑手取货");
                        SpannableStringSimplify info = new SpannableStringSimplify();
                        info
                                .appendWithScale("待骑手取货", 1.1f)
                                .append(String.format("\n骑手已接单，等待骑手取货\n预计%s送达", mOrderVo.getSendOrderTime().substring(11, 16)));
                        mTvOrderDetailTopInfo.setText(info);
                    //商家已取消配送
                    } else if (mOrderVo.getBssSendorderEntities()
                            .get(mOrderVo.getBssSendorderEntities().size()-1)
                            .getSendorderStatus() == 95) {
                        // Newest record 95: the store withdrew the delivery and still has to
                        // publish it again.
                        mTvOrderDetailOrderStatus.setText("商家已接单-待配送");
                        SpannableStringSimplify info = new SpannableStringSimplify();
                        info
                                .appendWithScale("商家已接单-待配送", 1.1f)
                                .append(String.format("\n商家已取消配送，等待发布配送\n预计%s送达", mOrderVo.getSendOrderTime().substring(11, 16)));
                        mTvOrderDetailTopInfo.setText(info);
                    }

                }

                // A newest record with any other sub-status leaves both texts as they were before
                // this call.
                break;
            case 3:
                mTvOrderDetailOrderStatus.setText("待评价");
                mTvOrderDetailTopInfo.setText("待评价");
                break;
            case 4:
                mTvOrderDetailOrderStatus.setText("交易成功");
                mTvOrderDetailTopInfo.setText("交易成功");
                break;
            case 5:
                mTvOrderDetailOrderStatus.setText("交易关闭");
                mTvOrderDetailTopInfo.setText("交易关闭");
                break;
            case 6:
                mTvOrderDetailOrderStatus.setText("已退单");
                mTvOrderDetailTopInfo.setText("已退单");
                break;
            default:
                break;
        }
        // The mMapView null check keeps a later showOrder from inflating the stub a second time. A
        // ViewStub can only be inflated once.
        if ((status == 12 || status == 13 || status == 2) && mMapView == null) {
            ((ViewStub) findViewById(R.id.map_view)).inflate();
            // The inflated map is looked up again by the same id to get the MapView itself.
            mMapView = findViewById(R.id.map_view);
            mMapView.setVisibility(View.VISIBLE);
            // Must run before startTrack or any marker code, because it assigns mBaiduMap.
            setupMapView();
            final ScrollView nestedScrollView = findViewById(R.id.sv_order_detail);

            //解决地图滚动与父控件滚动的冲突
            mMapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // While a finger is down or moving on the map, the ScrollView is told not to
                    // intercept, so the map can pan. On ACTION_UP scrolling is handed back.
                    // Returning false leaves the event to the map itself.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // 允许ScrollView截断点击事件
                        nestedScrollView.requestDisallowInterceptTouchEvent(false);
                    } else {
                        // 禁止ScrollView截断点击事件
                        nestedScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });
            // Scans delivery records from newest to oldest and tracks the first one with a rider
            // user attached. With none, no polling starts.
            if(mOrderVo.getBssSendorderEntities() != null){
                for (int i=mOrderVo.getBssSendorderEntities().size()-1;i>=0;i--) {
                    DeliverVo deliverVo =  mOrderVo.getBssSendorderEntities().get(i);
                    if (deliverVo.getUserEntity() != null){
                        deliverVoUserEntity = deliverVo.getUserEntity();
                        //获取骑手信息，开始追踪骑手位置
                        startTrack();
                        break;
                    }
                }
            }
        }

        ((ViewGroup) mBtnOrderDetailAction1.getParent()).setVisibility(View.VISIBLE);
        // The button bar was made visible just above, so each branch only toggles its buttons. The
        // final else hides the whole bar, for example for delivery statuses.
        if (status == 0) {
            // 0未付款(待付款)
            mBtnOrderDetailAction1.setVisibility(View.VISIBLE);
            mBtnOrderDetailAction1.setText("去付款");
            mBtnOrderDetailAction2.setVisibility(View.VISIBLE);
            mBtnOrderDetailAction2.setText("取消订单");

        } else if ((status == 1 || status == 11)
                && (mOrderVo.getRefundsLastDataTime() == null
                || ServerTimeUtils.getServerTime() < StringFormatUtils.dateToLong(mOrderVo.getRefundsLastDataTime()))) {
            // 1,11已付款(待接单)
            mBtnOrderDetailAction1.setVisibility(View.GONE);
            mBtnOrderDetailAction2.setVisibility(View.VISIBLE);
            mBtnOrderDetailAction2.setText("退单");
            // 若可申请退款的时间届至，则重新刷新页面
            if (mOrderVo.getOrdertype() != 1 && mOrderVo.getRefundsLastDataTime() != null) {
                Completable.timer(StringFormatUtils.dateToLong(mOrderVo.getRefundsLastDataTime()) - ServerTimeUtils.getServerTime(), TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDisposeUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                        .subscribe(new Action() {
                            @Override
                            public void run() throws Exception {
                                showOrder();
                            }
                        });
            }
        } else if (status == 3) {
            // 3已完成(待评价)
            mBtnOrderDetailAction1.setVisibility(View.VISIBLE);
            mBtnOrderDetailAction1.setText("去评价");
            mBtnOrderDetailAction2.setVisibility(View.VISIBLE);
            mBtnOrderDetailAction2.setText("删除订单");
        } else if (status == 4 || status == 5 || status == 6) {
            mBtnOrderDetailAction1.setVisibility(View.GONE);
            mBtnOrderDetailAction2.setVisibility(View.VISIBLE);
            mBtnOrderDetailAction2.setText("删除订单");
        } else {
            ((ViewGroup) mBtnOrderDetailAction1.getParent()).setVisibility(View.GONE);
        }
        // Leaving status 0, whether paid or cancelled, stops the countdown so its onFinish cannot
        // close the page later.
        if (status != 0 && mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        String sendOrderType = mOrderVo.getSendOrderType();

        if (sendOrderType != null){
            // Delivery method codes: 10000 is to the dorm room, 10001 and 10004 are to the
            // building, 10003 is self pickup. Unknown codes leave the text unchanged.
            switch (sendOrderType) {
                case "10000":
                    mTvOrderDetailDeliverMethod.setText("配送到寝");
                    break;
                case "10001":
                    mTvOrderDetailDeliverMethod.setText("配送到楼");
                    break;
                case "10004":
                    mTvOrderDetailDeliverMethod.setText("配送到楼");
                    break;
                case "10003":
                    mTvOrderDetailDeliverMethod.setText("自取");
                    break;
                default:
                    break;
            }
        }

        mTvOrderDetailStoreName.setText(mOrderVo.getShopInfoEntity().getShopname());
        mTvOrderDetailReceiverPerson.setText(String.format("收货人：%s", mOrderVo.getJoinProductUsername()));
        mTvOrderDetailReceiverPhone.setText(mOrderVo.getJoinProductMobile());
        mTvOrderDetailReceiverAddress.setText(String.format("收货地址：%s", mOrderVo.getJoinProductAddress()));

        // Cleared before refilling because showOrder runs repeatedly on the same adapter list.
        mCommodityItems.clear();
        mCommodityItems.addAll(mOrderVo.getCentreOrderProductEntities());
        mCommodityAdapter.notifyDataSetChanged();
        // Counts units, not lines: two products with quantities 2 and 3 give 5.
        int totalNum = 0;
        for (OrderProductVo vo : mOrderVo.getCentreOrderProductEntities()) {
            totalNum += vo.getProductNum();
        }
        //配送费
        BigDecimal sendMoney=mOrderVo.getSendMoney();
        //用户支付了配送费
        if(sendMoney != null && sendMoney.doubleValue() !=0){
            mTvOrderDetailDeliverMoney.setVisibility(View.VISIBLE);
            mTvOrderDetailDeliverMoney.setText(String.format("配送金额：¥%s", StringFormatUtils.formatMoney(sendMoney)));
        //用户没支付配送费
        }else{
            mTvOrderDetailDeliverMoney.setVisibility(View.GONE);
        }
        // Null lunch-box fees count as zero, so the subtraction in the total below always has a
        // value.
        BigDecimal lunchBoxFeesCount = mOrderVo.getLunchBoxFeesCount();
        if (lunchBoxFeesCount == null) {
            lunchBoxFeesCount = BigDecimal.ZERO;
        }
        // A zero fee hides the lunch-box row group; any other fee fills its price text.
        if (lunchBoxFeesCount.equals(BigDecimal.ZERO)) {
            mGroupLunchboxPrice.setVisibility(View.GONE);
        } else {
            mTvConfirmOrderLunchboxPrice.setText(String.format("¥%s", StringFormatUtils.formatMoney(lunchBoxFeesCount)));
        }

        // The goods total excludes lunch-box fees. An order sum of 25.00 with 2.00 of box fees and
        // 3 units shows 3 items and a total of 23.00, formatted by formatMoney.
        mTvOrderDetailTotalPrice.setText(String.format(Locale.getDefault(), "共%d件商品  合计：¥ %s", totalNum,
                StringFormatUtils.formatMoney(mOrderVo.getOrderSumMoney().subtract(lunchBoxFeesCount))));



        mTvOrderDetailPayMoney.setText(String.format("¥ %s", StringFormatUtils.formatMoney(mOrderVo.getUserPayMoney())));

        BigDecimal orderRelieveMoney = mOrderVo.getOrderRelieveMoney();
        // A missing or zero relief amount shows the no-deduction label instead of a price.
        if (orderRelieveMoney == null || orderRelieveMoney.doubleValue() == 0) {
            mTvOrderDetailDeductionMoney.setText("无抵扣");
        } else {
            mTvOrderDetailDeductionMoney.setText(String.format("¥ %s", StringFormatUtils.formatMoney(orderRelieveMoney)));
        }
        // For unpaid (0) and closed (5) orders, the extend5 amount is marked as not yet credited.
        if (status == 0 || status == 5) {
            mTvOrderDetailCashBackMoney.setText(String.format("¥ %s (未入账)", StringFormatUtils.formatMoney(mOrderVo.getExtend5())));
        } else {
            mTvOrderDetailCashBackMoney.setText(String.format("¥ %s", StringFormatUtils.formatMoney(mOrderVo.getExtend5())));
        }
        mTvOrderDetailOrderCode.setText(String.format("订单编号：%s", mOrderVo.getOrdercode()));
        mTvOrderDetailOrderTime.setText(String.format("订单时间：%s", mOrderVo.getCreatetime()));
    }

    /**
     * Rider whose track is polled. It is set in showOrder just before startTrack is called.
     */
    private UserVo deliverVoUserEntity ;

    /**
     * Polls the rider's latest track point at once and then every 10 seconds until ON_DESTROY,
     * with flatMap starting each query as it comes due. Every response reuses one inflated marker
     * view. The distance text is refreshed once the receiver marker exists. The rider marker is
     * added once, after the head image loads, and later points only update its icon and position.
     */
    private void startTrack() {
        TraceManager.getInstance();
        Observable
                .interval(0,10,TimeUnit.SECONDS )
                .flatMap(new Function<Long, ObservableSource<LatestPointResponse>>() {
                    @Override
                    public ObservableSource<LatestPointResponse> apply(Long aLong) throws Exception {
                        return TraceManager.getInstance().queryLatestPoint(deliverVoUserEntity.getUserid()).toObservable();
                    }
                })
                .as(AutoDisposeUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<LatestPointResponse>(this) {
                    @Override
                    public void onNext(LatestPointResponse latestPointResponse) {
                        // Responses without a point are ignored. loadingHead drops updates while
                        // the first head image is still building the rider marker, so only one
                        // marker is added.
                        if (latestPointResponse.getLatestPoint() == null) return;
                        if(loadingHead) return;
                        // The marker layout is inflated once and kept in the view field. Each icon
                        // is a snapshot of its current state.
                        if (view == null){
                            view = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.deliver_marker, null);
                        }
                        LatLng location = latestPointResponse.getLatestPoint().getLocation();
                        // Track points are converted to the map SDK's LatLng type, used for
                        // markers and distance.
                        final com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(location.latitude,location.longitude);
                        TextView textView5 = (TextView) view.findViewById(R.id.textView5);

                        // Needs the receiver marker. The camera is fitted to both points, and the
                        // straight-line distance in metres is formatted by formatDistance into the
                        // marker text.
                        if (mMarker != null){
                            com.baidu.mapapi.model.LatLng position1 = mMarker.getPosition();
                            zoomToSpan(position1,latLng);
                            double distance = DistanceUtil.getDistance(latLng, position1);
                            textView5.setText(new SpannableStringSimplify("骑手正在送货") .appendWithScale("\n距您",0.78f)
                                    .appendWithColorScale(StringFormatUtils.formatDistance((int) distance),Color.parseColor("#FF59ACFF"),0.78f));
                        }

                        // On the first point, the rider's head is loaded into the layout and the
                        // view is snapshotted with fromView. Each of the two callbacks adds the
                        // marker and clears loadingHead.
                        if (mDeliverMarker == null){
                            loadingHead  = true;
                            final ImageView head = (ImageView) view.findViewById(R.id.iv_deliver_marker_head);
                            GlideApp.with(head).load(deliverVoUserEntity.getHeadportraitimg()).circleCrop().error(R.drawable.us).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    head.setImageDrawable(resource);
                                    BitmapDescriptor deliverIcon = BitmapDescriptorFactory.fromView(view);
                                    MarkerOptions overlayOptions = new MarkerOptions()
                                            .icon(deliverIcon)

                                            .position(latLng)
                                            .yOffset(110);
                                    // setToTop draws the rider above the receiver marker.
                                    mDeliverMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
                                    mDeliverMarker.setToTop();
                                    loadingHead = false;
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    head.setImageDrawable(errorDrawable);
                                    BitmapDescriptor deliverIcon = BitmapDescriptorFactory.fromView(view);
                                    MarkerOptions overlayOptions = new MarkerOptions()
                                            .icon(deliverIcon)
                                            .position(latLng)
                                            .yOffset(110);
                                    mDeliverMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
                                    mDeliverMarker.setToTop();
                                    loadingHead = false;
                                }
                            });

                        }else{
                            // Later points rebuild the icon from the view because its distance
                            // text may have changed.
                            BitmapDescriptor deliverIcon = BitmapDescriptorFactory.fromView(view);
                            mDeliverMarker.setIcon(deliverIcon);
                            mDeliverMarker.setPosition(latLng);
                        }
                    }
                });
    }

    /**
     * Set while the rider head image loads, and read by the polling callback to skip updates.
     */
    boolean loadingHead = false;
    /**
     * Marker layout reused across polls. It is null until the first track point arrives.
     */
    public View view ;
    private Group mGroupLunchboxPrice;
    private TextView mTvConfirmOrderLunchboxPrice;

    /**
     * Converts milliseconds to seconds for formatTime, so 900000 ms becomes 900 s.
     */
    private void showCountDownTime(long time) {
        mTvOrderDetailTopInfo.setText(String.format("等待买家付款\n剩%s自动关闭", StringFormatUtils.formatTime(time / 1000)));
    }

    /**
     * Animates the camera to the smallest bounds that contain every given point. It is called with
     * the receiver and rider positions.
     */
    public void zoomToSpan(com.baidu.mapapi.model.LatLng... p) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (com.baidu.mapapi.model.LatLng latlng : p) {
            builder.include(latlng);
        }
        LatLngBounds bounds = builder.build();

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);

        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    /**
     * The duration is the order's lose time minus the server time, ticking every 60 s, so the top
     * text updates once a minute. A non-positive duration makes CountDownTimer finish as soon as
     * it starts.
     */
    private void startCountDown() {
        long time = StringFormatUtils.dateToLong(mOrderVo.getLoseOrderTime()) - ServerTimeUtils.getServerTime();
        mCountDownTimer = new CountDownTimer(time, 60000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showCountDownTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // On expiry the order is treated as closed (5), other screens are told through a
                // CHANGE event, and the page closes.
                mOrderVo.setOrderCycStatus(5);
                EventBus.getDefault().post(new OrderEvent(EventType.CHANGE, mOrderVo));
                finish();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    protected void initParam(@NonNull Bundle extras) {
        mOrderVo = extras.getParcelable("vo");
        if (mOrderVo != null) {
            mOrderCode = mOrderVo.getOrdercode();
        } else {
            mOrderCode = extras.getString("orderCode");
        }
    }

    private void initView() {
        mTvOrderDetailTopInfo = findViewById(R.id.tv_order_detail_top_info);
        mTvOrderDetailReceiverPerson = findViewById(R.id.tv_order_detail_receiver_person);
        mTvOrderDetailReceiverPhone = findViewById(R.id.tv_order_detail_receiver_phone);
        mTvOrderDetailReceiverAddress = findViewById(R.id.tv_order_detail_receiver_address);
        mTvOrderDetailStoreName = findViewById(R.id.tv_order_detail_store_name);
        mTvOrderDetailStoreName.setOnClickListener(this);
        mTvOrderDetailOrderStatus = findViewById(R.id.tv_order_detail_order_status);
        mRvOrderDetailCommodity = findViewById(R.id.rv_order_detail_commodity);
        // Nested scrolling is off, so the list moves with the outer ScrollView instead of
        // scrolling on its own.
        mRvOrderDetailCommodity.setNestedScrollingEnabled(false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.list_divider));
        mRvOrderDetailCommodity.addItemDecoration(dividerItemDecoration);
        mTvOrderDetailTotalPrice = findViewById(R.id.tv_order_detail_total_price);
        mTvOrderDetailPayMoney = findViewById(R.id.tv_order_detail_pay_money);
        mTvOrderDetailDeliverMethod = findViewById(R.id.tv_order_detail_deliver_method);
        mTvOrderDetailDeliverMoney = findViewById(R.id.tv_order_detail_deliver_money);
        mTvOrderDetailDeductionMoney = findViewById(R.id.tv_order_detail_deduction_money);
        mTvOrderDetailCashBackMoney = findViewById(R.id.tv_order_detail_cash_back_money);
        mTvOrderDetailOrderCode = findViewById(R.id.tv_order_detail_order_code);
        mTvOrderDetailOrderTime = findViewById(R.id.tv_order_detail_order_time);
        mBtnOrderDetailAction2 = findViewById(R.id.btn_order_detail_action2);
        mBtnOrderDetailAction2.setOnClickListener(this);
        mBtnOrderDetailAction1 = findViewById(R.id.btn_order_detail_action1);
        mBtnOrderDetailAction1.setOnClickListener(this);
        mTvConfirmOrderLunchboxPrice = findViewById(R.id.tv_confirm_order_lunchbox_price);
        // Tapping the top info opens the delivery progress dialog for the current mOrderVo.
        mTvOrderDetailTopInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeliverProgressDialog.newInstance(mOrderVo).show(getSupportFragmentManager(), "DeliverProgressDialog");
            }
        });
        // Group that shows or hides the lunch-box price row as one unit.
        mGroupLunchboxPrice = (Group) findViewById(R.id.group_lunchbox_price);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderPaySuccessEvent(OrderPaySuccessEvent event){
        if(mOrderVo.getOrdertype()==1){
            mOrderVo.setOrderCycStatus(3);
        }else{
            mOrderVo.setOrderCycStatus(1);
        }
        showOrder();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentSuccessEvent(OrderEvent event) {
        switch (event.what) {
            case EventType.CHANGE:
                mOrderVo = event.mOrderVo;
                showOrder();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void onClick(View v) {
        Integer status = mOrderVo.getOrderCycStatus();
        switch (v.getId()) {
            case R.id.btn_order_detail_action1:
                if (status == 0) {
                    // 0未付款(待付款)
                    String countDownTime = StringFormatUtils.dateToLong(mOrderVo.getLoseOrderTime()) - ServerTimeUtils.getServerTime() + "";
                    // The amount to pay is passed as toPlainString, so it never appears in
                    // exponent form.
                    PayActivity.start(this, 3, mOrderVo.getOrdercode(), mOrderVo.getUserPayMoney().toPlainString(), countDownTime);
                } else if (status == 3) {
                    // 3已完成(待评价)
                    SendCommentActivity.start(v.getContext(), mOrderVo);
                }
                break;
            case R.id.btn_order_detail_action2:
                if (status == 0) {
                    // 0未付款(待付款)
                    showLoading();
                    ApiProvider.getOrderApi()
                            .cancelOrderUsingPUT(mOrderVo.getOrdercode())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<Object>(this) {
                                @Override public void onNext(Object object) {
                                    // A successful cancel marks the order closed (5) and informs
                                    // listeners. It then re-renders, leaving delete as the only
                                    // action.
                                    mOrderVo.setOrderCycStatus(5);
                                    EventBus.getDefault().post(new OrderEvent(EventType.CHANGE, mOrderVo));
                                    showOrder();
                                }
                            });
                } else if (status == 1 || status == 11) {
                    // Refunding asks for a reason first. Only a committed text triggers the refund
                    // call, which then marks the order refunded (6), posts CHANGE and re-renders.
                    CommitTextDialog.newInstance("退单", "退单之后，您的钱将退回到账号余额里",
                            "请输入退单原因", new CommitTextDialog.OnCommitListener() {
                                @Override
                                public void onCommit(String text) {
                                    showLoading();
                                    ApiProvider
                                            .getOrderApi()
                                            .refund(mOrderVo.getOrdercode(), text)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new BaseObserver<Object>(OrderDetailActivity.this) {
                                                @Override
                                                public void onNext(Object o) {
                                                    mOrderVo.setOrderCycStatus(6);
                                                    EventBus.getDefault().post(new OrderEvent(EventType.CHANGE, mOrderVo));
                                                    showOrder();
                                                }
                                            });
                                }
                            })
                            .show(getSupportFragmentManager(), "CommitTextDialog");
                } else {
                    // Other statuses delete the order by its id, wrapped as a one-item list.
                    // Listeners get a REMOVE event and the page closes.
                    showLoading();
                    ApiProvider.getOrderApi()
                            .deleteOrderByIdUsingDELETE(Collections.singletonList(mOrderVo.getId().toString()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<Object>(this) {
                                @Override public void onNext(Object o) {
                                    EventBus.getDefault()
                                            .post(new OrderEvent(EventType.REMOVE, mOrderVo));
                                    finish();
                                }
                            });
                }
                break;
            case R.id.tv_order_detail_store_name:
                // extend3 is parsed as a long and passed to the store page.
                StoreDetailActivity.start(OrderDetailActivity.this, Long.parseLong(mOrderVo.getExtend3()));
                break;
            default:
                break;
        }
    }

    /**
     * Configures the map UI, then builds the receiver marker icon off the main thread. The
     * background image is copied as a mutable ARGB_8888 bitmap and a round head is drawn onto it.
     * The marker goes at the order's coordinates, or else at the device's first location fix.
     */
    private void setupMapView() {
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setBuildingsEnabled(false);
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setCompassEnabled(true);
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(true);
        mBaiduMap.setMyLocationEnabled(true);
        Bitmap compass = BitmapFactory.decodeResource(getResources(), R.drawable.ic_compass);
        mBaiduMap.setCompassIcon(compass);
        int margin = DisplayUtils.dp2px(this, 16);
        // Puts the compass centre half an icon plus the margin from the top-right corner. For
        // example, a 1080 px screen, a 60 px icon and 48 px of margin give (1002, 78).
        mBaiduMap.setCompassPosition(new Point(DisplayUtils.getScreenWidth(this) - compass.getWidth() / 2 - margin, compass.getHeight() / 2 + margin));
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // copy(..., true) gives a mutable bitmap, which the Canvas in the map step needs
                // to draw on.
                e.onNext(BitmapFactory.decodeResource(getResources(), R.drawable.bg_map_head).copy(Bitmap.Config.ARGB_8888, true));
                e.onComplete();
            }
        }).map(new Function<Bitmap, Bitmap>() {
            @SuppressWarnings("Guava")
            @Override
            public Bitmap apply(Bitmap bitmap) throws Exception {
                // Sizes scale with a background 224 units tall. A 448 px background gives scale 2,
                // a 232 px head and an 82 px inset.
                float scale = bitmap.getHeight() / (float) 224;
                int imageWidth = (int) (scale * 116);
                Bitmap overlayIcon = null;
                // submit().get() blocks, so this step relies on the io scheduler set below. A
                // failed head load falls through to the default avatar.
                if (checkIsLogin()) {
                    String headportraitimg = userVo.getHeadportraitimg();
                    try {
                        overlayIcon = GlideApp.with(OrderDetailActivity.this)
                                .asBitmap()
                                .load(headportraitimg)
                                .circleCrop()
                                .submit(imageWidth, imageWidth)
                                .get();
                    } catch (Exception e) {
                        overlayIcon = null;
                    }
                }
                // 未登录或头像加载失败时使用默认头像
                if (overlayIcon == null) {
                    overlayIcon = GlideApp.with(OrderDetailActivity.this)
                            .asBitmap()
                            .load(R.drawable.icon_default_avater_with_white)
                            .circleCrop()
                            .submit(imageWidth, imageWidth)
                            .get();
                }
                Canvas canvas = new Canvas(bitmap);
                float overlayMargin = scale * 41;
                // The head is drawn at the same inset from the left and top edges of the
                // background.
                canvas.drawBitmap(overlayIcon, overlayMargin, overlayMargin, null);
                return bitmap;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Bitmap>(this) {
                    @Override public void onNext(final Bitmap bitmap) {
                        // extend13 is read as latitude,longitude. A value that does not split into
                        // exactly two parts is skipped.
                        if (mOrderVo.getExtend13() != null) {
                            String locations[] = mOrderVo.getExtend13().split(",");
                            if (locations.length == 2) {
                                com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(Double.parseDouble(locations[0]), Double.parseDouble(locations[1]));
                                initReceiverMarker(bitmap, latLng);
                            }
                        }

                        // Without a receiver marker from the order, the first location fix from
                        // LocationDataSource is used in its place.
                        if (mMarker == null){
                            LocationDataSource.getInstance()
                                    .dataObservable()
                                    .firstElement()
                                    .as(AutoDisposeUtils.bindLifecycle(OrderDetailActivity.this, Lifecycle.Event.ON_DESTROY))
                                    .subscribe(new Consumer<BDLocation>() {
                                        @Override
                                        public void accept(BDLocation bdLocation) throws Exception {
                                            com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                                            initReceiverMarker(bitmap, latLng);
                                        }
                                    });
                        }

                    }
                });

        // Every marker click is consumed, but only the rider marker opens the delivery progress
        // dialog.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker == mDeliverMarker){
                    DeliverProgressDialog.newInstance(mOrderVo).show(getSupportFragmentManager(), "DeliverProgressDialog");
                }
                return true;
            }
        });
    }

    /**
     * Adds the receiver marker. With no rider marker yet, the camera centres on it at zoom 15;
     * otherwise it fits both markers.
     */
    private void initReceiverMarker(Bitmap bitmap, com.baidu.mapapi.model.LatLng center) {
        MarkerOptions overlayOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                .position(center)
                .yOffset(80);
        mMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);

        if (mDeliverMarker == null) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(center, 15);
            mBaiduMap.animateMapStatus(mapStatusUpdate);
        }else {
            //地图自适应两点
            zoomToSpan(mDeliverMarker.getPosition(),center);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map exists only for delivery statuses, so lifecycle calls are forwarded only after
        // inflation.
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

    /**
     * Rider marker, created from the first track point once the head image has loaded.
     */
    private Marker mDeliverMarker;
    /**
     * Receiver marker, created by initReceiverMarker. The rider distance text waits for it.
     */
    private Marker mMarker;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its onFinish cannot post an event or finish after destruction.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }
}
