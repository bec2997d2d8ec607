package com.pelvinia.xyhuser.module.home;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseFragment;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.entity.AdvDetailVo;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.entity.HomeDataVo;
import com.pelvinia.xyhuser.entity.SchoolVo;
import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.entity.TopicVo;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.module.HomeActivity;
import com.pelvinia.xyhuser.module.home.multitype.ClassmatePiece;
import com.pelvinia.xyhuser.module.home.multitype.ClassmatePieceViewBinder;
import com.pelvinia.xyhuser.module.home.multitype.Countdown;
import com.pelvinia.xyhuser.module.home.multitype.HomeBanner;
import com.pelvinia.xyhuser.module.home.multitype.HomeBannerViewBinder;
import com.pelvinia.xyhuser.module.home.multitype.HomeCategoryImage;
import com.pelvinia.xyhuser.module.home.multitype.HomeCategoryImageViewBinder;
import com.pelvinia.xyhuser.module.home.multitype.HomeCategoryTitle;
import com.pelvinia.xyhuser.module.home.multitype.HomeCategoryTitleViewBinder;
import com.pelvinia.xyhuser.module.home.multitype.HomeFunction;
import com.pelvinia.xyhuser.module.home.multitype.HomeFunctionViewBinder;
import com.pelvinia.xyhuser.module.home.multitype.HomeHorizontalList;
import com.pelvinia.xyhuser.module.home.multitype.HomeHorizontalListViewBinder;
import com.pelvinia.xyhuser.module.home.multitype.HomeProductsViewBinder;
import com.pelvinia.xyhuser.module.home.multitype.NewPerson;
import com.pelvinia.xyhuser.module.home.multitype.NewPersonViewBinder;
import com.pelvinia.xyhuser.module.home.multitype.SecondKill;
import com.pelvinia.xyhuser.module.home.multitype.SecondKillViewBinder;
import com.pelvinia.xyhuser.module.login.LoginActivity;
import com.pelvinia.xyhuser.module.mine.MessageCategoryActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.net.ErrorHandlers;
import com.pelvinia.xyhuser.util.AutoDisposeUtils;
import com.pelvinia.xyhuser.util.LocationDataSource;
import com.pelvinia.xyhuser.util.PreferenceUtils;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.widget.EmptyErrorView;

import io.paperdb.Paper;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 主页
 **/
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 当前选择的学校
     */
    public static SchoolVo mSchoolVo;

    private ImageView mIvHomeMessage;
    private View mIvHomeSearch;
    private TextView mTvHomeLocation;
    private RecyclerView mRvHome;
    private SwipeRefreshLayout mSrlHome;
    private Items mItems;
    private MultiTypeAdapter mAdapter;
    private CompositeDisposable mHomeCompositeDisposable;
    private BaseObserver<HomeDataVo> mHomeDataVoBaseObserver;
    private TextView mViewHomeRedPoint;
    private EmptyErrorView mEmptyErrorView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);

        //RecyclerView multitype适配器
        mItems = new Items();
        mAdapter = new MultiTypeAdapter(mItems);
        // Every class added to mItems needs a binder registered here, or the adapter fails when it
        // meets that item.
        mAdapter.register(HomeBanner.class, new HomeBannerViewBinder());
        mAdapter.register(HomeFunction.class, new HomeFunctionViewBinder());
        mAdapter.register(HomeHorizontalList.class, new HomeHorizontalListViewBinder());
        mAdapter.register(HomeCategoryImage.class, new HomeCategoryImageViewBinder());
        mAdapter.register(CommodityVo.class, new HomeProductsViewBinder());
        mAdapter.register(HomeCategoryTitle.class, new HomeCategoryTitleViewBinder());
        mAdapter.register(SecondKill.class, new SecondKillViewBinder());
        mAdapter.register(NewPerson.class, new NewPersonViewBinder());
        mAdapter.register(ClassmatePiece.class, new ClassmatePieceViewBinder());
        mRvHome.setAdapter(mAdapter);

        //加载首页数据 观察者
        mHomeCompositeDisposable = new CompositeDisposable();
        mHomeDataVoBaseObserver = new BaseObserver<HomeDataVo>(getActivity()) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Every home request joins this composite, so the clear() in loadData cancels a
                // request that is still running. A late response can't then append a second set of
                // sections to the rebuilt list. The same observer instance is reused for every
                // load.
                mHomeCompositeDisposable.add(d);

            }

            @Override
            public void onNext(HomeDataVo value) {
                // Sections are appended after the banner and functions in this order: seckill,
                // new-user, discount, shop, topics. A single notifyDataSetChanged at the end
                // redraws them.
                mSrlHome.setRefreshing(false);
                //显示当前定位的学校
                if (null != value.getSchool() && value.getSchool().size() != 0) {
                    // The first school counts as the current one. Its banner is loaded only here,
                    // so without a school the placeholder banner stays.
                    mSchoolVo = value.getSchool().get(0);
                    //根据学校id查询banner
                    loadBanner(mSchoolVo.getId());
                    if (null != mSchoolVo.getName()) {
                        if (mSchoolVo.getName().length() > 4) {
                            // Names longer than four characters are cut and marked, for example
                            // "ABCDEFG" becomes "ABCD...".
                            mTvHomeLocation.setText(mSchoolVo.getName().substring(0, 4) + "...");
                        } else {
                            mTvHomeLocation.setText(mSchoolVo.getName());
                        }
                    }
                }

                //秒杀
                if (null != value.getSecKillLsit()) {
                    // Sessions with no products are skipped. Each product keeps a reference to its
                    // own session.
                    for (HomeDataVo.SpcBean spc : value.getSecKillLsit()) {
                        List<CommodityVo> busProductEntityList = spc.getBusProductEntityList();
                        if (busProductEntityList == null || busProductEntityList.isEmpty()) {
                            continue;
                        }
                        for (CommodityVo product : busProductEntityList) {
                            product.setBusProductSpcltypeEntity(spc);
                        }

                        SecondKill secondKill = new SecondKill();
                        secondKill.setCommodityVos(busProductEntityList);
                        // The countdown is built from two date strings converted with
                        // StringFormatUtils.dateToLong.
                        secondKill.setCountdown(new Countdown(StringFormatUtils.dateToLong(spc.getExtends1()),
                                StringFormatUtils.dateToLong(spc.getExtends2())));
                        mItems.add(secondKill);
                    }
                }

                //新人专享
                if (null != value.getNewUser() && value.getNewUser().size() > 0) {
                    mItems.add(value.getNewUser());
                }

                //优惠商品
                if (null != value.getDiscountList()) {
                    // Pieces with an empty product list add no row. Each product is linked back to
                    // its piece.
                    for (ClassmatePiece classmatePiece : value.getDiscountList()) {
                        if (classmatePiece.getBusProductEntityList() == null
                                || classmatePiece.getBusProductEntityList().isEmpty()) {
                            continue;
                        }
                        for (CommodityVo commodityVo : classmatePiece.getBusProductEntityList()) {
                            commodityVo.setBusProductSpcltypeEntity(classmatePiece);
                        }
                        mItems.add(classmatePiece);
                    }
                }

                //商家推荐 线上在前，线下在后
                if (null != value.getShop() && !value.getShop().isEmpty()) {
                    HomeCategoryTitle shopTitle = new HomeCategoryTitle("商家推荐");
                    mItems.add(shopTitle);
                    HomeHorizontalList homeHorizontalList = new HomeHorizontalList();
                    // Online shops go before offline ones. Collections.sort is stable, so server
                    // order is kept inside each group. The server's list is sorted in place.
                    Collections.sort(value.getShop(), new Comparator<StoreDetailVo>() {
                        @Override
                        public int compare(StoreDetailVo o1, StoreDetailVo o2) {
                            if (o1.isOffline() && !o2.isOffline()) {
                                return 1;
                            } else if (!o1.isOffline() && o2.isOffline()) {
                                return -1;
                            }
                            return 0;
                        }
                    });
                    homeHorizontalList.setItems(value.getShop());
                    mItems.add(homeHorizontalList);
                }

                //专题商品
                if (null != value.getTopic()) {
                    for (TopicVo topic : value.getTopic()) {
                        if (topic.getBusProductVoList() == null || topic.getBusProductVoList().size() == 0) {
                            continue;
                        }

                        HomeCategoryImage homeCategoryImage = new HomeCategoryImage();
                        homeCategoryImage.setType(1);
                        homeCategoryImage.setId(topic.getId());
                        homeCategoryImage.setActionName("more");
                        homeCategoryImage.setTitle(topic.getTopicName());
                        homeCategoryImage.setCenterTitle(topic.getKeywordDesc());
                        homeCategoryImage.setBg(topic.getTopicImg());
                        mItems.add(homeCategoryImage);

                        // Each topic product becomes its own row below the topic header.
                        mItems.addAll(topic.getBusProductVoList());
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mSrlHome.setRefreshing(false);
                // Only a connection failure shows the full-screen error view. Other errors just
                // stop the spinner after the base handling.
                if (e instanceof ConnectException) {
                    mEmptyErrorView.setType(EmptyErrorView.TYPE_NO_NETWORK);
                    mEmptyErrorView.setVisibility(View.VISIBLE);
                }
            }
        };

        //从本地读取学校信息
        mSchoolVo = Paper.book().read("last_school");

        //加载数据
        loadData();
        return view;
    }

    /**
     * 加载首页数据
     */
    private void loadData() {
        // loadData only appends and never empties mItems. Callers must clear the list first, as
        // the refresh, retry and reloadHomeData paths do.
        mSrlHome.setRefreshing(true);
        //取消之前的请求
        mHomeCompositeDisposable.clear();
        //首页banner
        HomeBanner bannerItem = new HomeBanner();
        // The placeholder banner must be the first item ever added after the list is cleared.
        // loadBanner later casts mItems.get(0) to HomeBanner and swaps in the real ads, so nothing
        // may be inserted ahead of it.
        AdvDetailVo temp = new AdvDetailVo();
        temp.setJumptype(-1);
        bannerItem.setBannerItems(Collections.singletonList(temp));
        mItems.add(bannerItem);
        //首页功能
        loadFunctions();
        //首页数据
        loadHomeData();
    }

    /**
     * 根据学校id加载banner
     */
    private void loadBanner(String schoolId) {
        //查询banner
        ApiProvider.getConfigApi().findAdvertisementList(1,
                Integer.MAX_VALUE,
                schoolId,
                "TYPE_BANNER_ADVERTISING_HOME")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<AdvDetailVo>>(getActivity()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mHomeCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<AdvDetailVo> value) {
                        // An empty ad list leaves the placeholder banner in place rather than
                        // showing an empty carousel.
                        if (value.size() == 0) {
                            return;
                        }
                        ((HomeBanner) mItems.get(0)).setBannerItems(value);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandlers.handlerError(getContext(), e);
                        // ConnectException is a SocketException, so banner errors show the error
                        // view for a wider set of failures than home-data errors do.
                        if (e instanceof SocketException) {
                            mEmptyErrorView.setType(EmptyErrorView.TYPE_NO_NETWORK);
                            mEmptyErrorView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 加载首页数据（商品、商家、专题）
     */
    private void loadHomeData() {
        Observable<HomeDataVo> resultObservable;
        // A saved school skips location entirely. That includes one restored from Paper in
        // onCreateView or one picked on the map. The id must be a numeric string for Long.valueOf.
        if (mSchoolVo != null) {
            resultObservable = ApiProvider.getProductApi().shouYeBySchool(Long.valueOf(mSchoolVo.getId()));
        } else {
            // Without a school, the request waits for the first location fix and queries by
            // longitude and latitude. firstElement keeps it to one request even if the location
            // source keeps emitting. If no fix ever arrives, nothing loads.
            resultObservable = LocationDataSource.getInstance().dataObservable().firstElement().toObservable()
                    .flatMap(new Function<BDLocation, ObservableSource<HomeDataVo>>() {
                        @Override
                        public ObservableSource<HomeDataVo> apply(BDLocation location) throws Exception {
                            return ApiProvider.getProductApi()
                                    .homeData(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()))
                                    .subscribeOn(Schedulers.io());
                        }
                    });
        }
        resultObservable
                .doAfterNext(new Consumer<HomeDataVo>() {
                    @Override
                    public void accept(HomeDataVo homeDataVo) throws Exception {
                        List<SchoolVo> schools = homeDataVo.getSchool();
                        if (schools == null || schools.isEmpty()) {
                            return;
                        }
                        SchoolVo school = schools.get(0);// 当前地址所属学校
                        Paper.book().write("last_school", school);// 保存当前获取到的学校数据到本地
                        String userStr = PreferenceUtils.getDefaultSharedPreferences().getString("userVo", "");
                        if (userStr.isEmpty()) {
                            return;
                        }
                        UserVo userVo = new Gson().fromJson(userStr, UserVo.class);
                        // The account is updated only when a saved user exists, its type is "21"
                        // and its school is empty. Every other user keeps the school they have.
                        if (!"21".equals(userVo.getUserTypes()) || !TextUtils.isEmpty(userVo.getSchool())) {// 仅用户类型为21且未设置学校时更新
                            return;
                        }
                        userVo.setSchool(school.getId());// 用户的学校设为定位学校
                        userVo.setSchoolName(school.getName());
                        // This is a one-off request whose result is not observed.
                        ApiProvider.getUserApi().editUserInfo(
                                userVo.getHeadportraitimg(),
                                userVo.getUsername(),
                                userVo.getSchool(),
                                userVo.getProfessional(),
                                userVo.getStudyHotel(),
                                userVo.getStudyHotelRoomNum(),
                                userVo.getStudyHotelRoomNumId(),
                                userVo.getExtends5(),
                                userVo.getExtends7()
                        ).subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mHomeDataVoBaseObserver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When switched with show/hide, the fragment gets no onStart, so the badge is refreshed
        // here instead.
        if (!hidden) {
            checkMessage();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Covers first display and returning from another activity.
        checkMessage();
    }

    private void checkMessage() {
        ApiProvider.getConfigApi().messageCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDisposeUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer value) throws Exception {
                        // 0 or less hides the badge. 1 to 98 show the number at size 10, and 99 or
                        // more show "99+" at size 8. For example, 150 shows "99+".
                        if (value > 0) {
                            if (value < 99) {
                                mViewHomeRedPoint.setText(value.toString());
                                mViewHomeRedPoint.setTextSize(10);
                            } else {
                                mViewHomeRedPoint.setTextSize(8);
                                mViewHomeRedPoint.setText("99+");
                            }
                            mViewHomeRedPoint.setVisibility(View.VISIBLE);
                        } else {
                            mViewHomeRedPoint.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void initView(View contentView) {
        mIvHomeMessage = contentView.findViewById(R.id.iv_home_message);
        mIvHomeMessage.setOnClickListener(this);

        mIvHomeSearch = contentView.findViewById(R.id.iv_home_search);
        mIvHomeSearch.setOnClickListener(this);

        mTvHomeLocation = contentView.findViewById(R.id.tv_home_location);
        mTvHomeLocation.setOnClickListener(this);

        mRvHome = contentView.findViewById(R.id.rv_home);
        mRvHome.setHasFixedSize(true);
        mRvHome.setLayoutManager(new LinearLayoutManager(mRvHome.getContext()));
        mRvHome.setItemAnimator(null);

        mSrlHome = contentView.findViewById(R.id.srl_home);
        // The spinner's start position is moved down by 80 pixels from its default. The end
        // position is unchanged.
        mSrlHome.setProgressViewOffset(false, mSrlHome.getProgressViewStartOffset() + 80, mSrlHome.getProgressViewEndOffset());
        mSrlHome.setColorSchemeColors(ContextCompat.getColor(mSrlHome.getContext(), R.color.colorAccent));
        mSrlHome.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The error view is hidden and the list emptied before reloading, because loadData
                // appends to mItems.
                mEmptyErrorView.setVisibility(View.GONE);
                mItems.clear();
                mAdapter.notifyDataSetChanged();
                loadData();
            }
        });

        mViewHomeRedPoint = contentView.findViewById(R.id.view_home_red_point);

        mEmptyErrorView = contentView.findViewById(R.id.empty_error_view);
        mEmptyErrorView.setOnRefreshClick(new EmptyErrorView.OnRefreshClick() {
            @Override
            public void onRefreshClick() {
                // This retry follows the same steps as pull-to-refresh.
                mEmptyErrorView.setVisibility(View.GONE);
                mItems.clear();
                mAdapter.notifyDataSetChanged();

                loadData();
            }
        });
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_home_message) {
            // This assumes the host activity is HomeActivity. Guests are sent to login instead of
            // messages.
            if (((HomeActivity) getActivity()).checkIsLogin()) {
                MessageCategoryActivity.start(v.getContext());
            } else {
                LoginActivity.start(getContext(), 1);
            }
        } else if (viewId == R.id.iv_home_search) {
            // Search opens only once a school is known.
            if (mSchoolVo != null) {
                SearchCommodityActivity.start(v.getContext());
            }
        } else if (viewId == R.id.tv_home_location) {
            MapActivity.startForResult(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result is ignored and the current school and list stay as they are.
        SchoolVo tmpSchool = MapActivity.obtainResult(requestCode, resultCode, data);
        if (tmpSchool != null) {
            mSchoolVo = tmpSchool;
            if (null != mSchoolVo.getName()) {
                if (mSchoolVo.getName().length() > 4) {
                    mTvHomeLocation.setText(mSchoolVo.getName().substring(0, 4) + "...");
                } else {
                    mTvHomeLocation.setText(mSchoolVo.getName());
                }
            }

            // A different school means every section must be rebuilt for it.
            reloadHomeData();
        }
    }

    /**
     * 清空列表 重新获取数据
     */
    private void reloadHomeData() {
        mItems.clear();
        mAdapter.notifyDataSetChanged();

        loadData();
    }

    /**
     * 添加功能项
     */
    private void loadFunctions() {
        // The functions row is added right after the banner and before any server data.
        HomeFunction homeFunction = new HomeFunction();
        List<HomeFunction.FunctionItem> items = new ArrayList<>();
        items.add(new HomeFunction.FunctionItem(21, R.drawable.ic_function1, "便利超市"));
        items.add(new HomeFunction.FunctionItem(22, R.drawable.ic_function2, "拼餐到寝"));
        items.add(new HomeFunction.FunctionItem(23, R.drawable.ic_function3, "惠支付"));
        items.add(new HomeFunction.FunctionItem(24, R.drawable.ic_function4, "美发洗浴"));
        items.add(new HomeFunction.FunctionItem(25, R.drawable.ic_function5, "灯塔"));
        items.add(new HomeFunction.FunctionItem(26, R.drawable.ic_function6, "酒店住宿"));
        items.add(new HomeFunction.FunctionItem(27, R.drawable.ic_function7, "配送"));
        items.add(new HomeFunction.FunctionItem(28, R.drawable.ic_function8, "药店"));
        items.add(new HomeFunction.FunctionItem(29, R.drawable.ic_function9, "娱乐"));
        items.add(new HomeFunction.FunctionItem(210, R.drawable.ic_function10, "其他商家"));
        homeFunction.setFunctionItems(items);
        mItems.add(homeFunction);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHomeCompositeDisposable != null) {
            mHomeCompositeDisposable.dispose();
        }

        // The static school outlives the fragment. Clearing it makes a new instance read the saved
        // school from Paper instead of keeping this one.
        mSchoolVo = null;
    }

}
