/*
 * Shows the products of one flash-sale entry passed in as a parcelable, paging them from the
 * product API and choosing per row between a buyable layout and a coming-soon layout by comparing
 * server time with the sale start. init reads the entry, registers the two binders and schedules
 * one or two one-shot timers that refresh the whole list at the sale start and end, so rows switch
 * layout without user action. Timer subscriptions are kept in a shared CompositeDisposable. The
 * EventBus registration made in init is undone, together with the timers, in onDestroyView.
 */
package com.pelvinia.xyhuser.module.home;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.pelvinia.xyhuser.base.BaseActivity;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.SimpleListFragment;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.entity.HomeDataVo;
import com.pelvinia.xyhuser.event.RemindEvent;
import com.pelvinia.xyhuser.module.home.multitype.ComingCommodityViewBinder;
import com.pelvinia.xyhuser.module.home.multitype.CommodityViewBinder;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.ServerTimeUtils;
import com.pelvinia.xyhuser.util.StringFormatUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.Linker;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 秒杀
 */
public class SecondKillFragment extends SimpleListFragment {
  /**
   * Flash-sale entry read from the arguments in init; its extends1 and extends2 strings are parsed
   * as the sale start and end times, and its id selects the products to load.
   */
  private HomeDataVo.SpcBean spcBean;

  /**
   * Holds every pending countdown timer so onDestroyView can cancel them; clear rather than
   * dispose leaves the container usable if init runs again for a new view.
   */
  private final CompositeDisposable mTimerDisposables = new CompositeDisposable();

  /**
   * Passed to doOnSubscribe so each timer chain registers its Disposable here as soon as it is
   * subscribed, before any delay elapses.
   */
  private Consumer<Disposable> trackTimer() {
    return new Consumer<Disposable>() {
      @Override
      public void accept(Disposable disposable) throws Exception {
        mTimerDisposables.add(disposable);
      }
    };
  }

  /**
   * Stores the entry under the spcBean key, the same key init reads back.
   */
  public static SecondKillFragment newInstance(HomeDataVo.SpcBean spcBean) {

    Bundle args = new Bundle();
    args.putParcelable("spcBean", spcBean);
    SecondKillFragment fragment = new SecondKillFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void init(MultiTypeAdapter mAdapter) {
    spcBean = getArguments().getParcelable("spcBean");

    int padding = DisplayUtils.dp2px(getContext(), 16);

    mRvFragmentList.setPadding(padding, 0, padding, 0);
    // With no item animator, the full refreshes triggered by the timers redraw rows directly
    // instead of running change animations.
    mRvFragmentList.setItemAnimator(null);

    //秒杀开始后显示为可购买商品，开始前显示为即将开始
    mAdapter.register(CommodityVo.class)
        .to(new CommodityViewBinder(mLoadMoreAdapter), new ComingCommodityViewBinder())
        .withLinker(new Linker<CommodityVo>() {
          // Index 0 picks CommodityViewBinder and 1 picks ComingCommodityViewBinder; the check
          // runs at each bind, so a notifyDataSetChanged after the start time moves every row to
          // the buyable layout.
          @Override
          public int index(int position, @NonNull CommodityVo commodityVo) {
            return ServerTimeUtils.getServerTime() > StringFormatUtils.dateToLong(spcBean.getExtends1()) ? 0 : 1;
          }
        });

    //刷新时间倒计时
    long spcStartTime = StringFormatUtils.dateToLong(spcBean.getExtends1());
    long spcEndTime = StringFormatUtils.dateToLong(spcBean.getExtends2());
    long serverTime = ServerTimeUtils.getServerTime();
    // Example: start 10:00:00 and server time 09:58:00 make the first timer wait 120000 ms; once
    // the start has passed only the end timer is set, and after the end none is set.
    if (serverTime < spcStartTime) {
      Observable.timer(spcStartTime - serverTime, TimeUnit.MILLISECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .flatMap(new Function<Long, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(Long aLong)
                throws Exception {
              // Rebinds all rows at the sale start so the linker now returns 0, then chains a
              // second wait measured from a fresh server time up to the sale end.
              mLoadMoreAdapter.notifyDataSetChanged();
              return Observable.timer(spcEndTime - ServerTimeUtils.getServerTime(), TimeUnit.MILLISECONDS);
            }
          }).observeOn(AndroidSchedulers.mainThread())
          .doOnSubscribe(trackTimer())
          .subscribe(new BaseObserver<Long>(getContext()) {
            @Override
            public void onNext(Long aLong) {
              // Rebinds all rows once the sale end is reached.
              mLoadMoreAdapter.notifyDataSetChanged();
            }
          });
    } else if (serverTime < spcEndTime) {
      Observable.timer(spcEndTime - serverTime, TimeUnit.MILLISECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .doOnSubscribe(trackTimer())
          .subscribe(new BaseObserver<Long>(getContext()) {
            @Override
            public void onNext(Long aLong) {
              mLoadMoreAdapter.notifyDataSetChanged();
            }
          });
    }

    // Registered here and unregistered in onDestroyView, so RemindEvent updates only arrive while
    // the list view exists.
    EventBus.getDefault().register(this);
  }

  @Override
  protected Observable<? extends List<?>> onLoadData(final int page, int pageSize) {
    // Passes null as the user id when nobody is logged in; otherwise the logged-in user's id is
    // parsed from the user object.
    Long userId = ((BaseActivity) getActivity()).checkIsLogin() ? Long.valueOf(((BaseActivity) getActivity()).userVo.getUserid()) : null;
    return ApiProvider.getProductApi()
        .spcltProductList(spcBean.getId(), Long.parseLong(HomeFragment.mSchoolVo.getId()), null, 0, page, pageSize, userId)
        .doOnNext(new Consumer<List<CommodityVo>>() {
          @Override
          public void accept(List<CommodityVo> commodityVos) throws Exception {
            for (CommodityVo commodityVo : commodityVos) {
              // Attaches the flash-sale entry to each fetched product before the page reaches the
              // adapter.
              commodityVo.setBusProductSpcltypeEntity(spcBean);
            }
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }


  @Subscribe
  public void onEvent(RemindEvent event) {
    // Finds the first row whose id matches the event's product, copies its flag and refreshes only
    // that row; every item is cast to CommodityVo, so the list must hold nothing else.
    for (int i = 0; i < mItems.size(); i++) {
      CommodityVo commodityVo = (CommodityVo) mItems.get(i);
      if (commodityVo.getId().equals(event.commodityVo.getId())) {
        commodityVo.setFlag(event.commodityVo.getFlag());
        mLoadMoreAdapter.notifyItemChanged(i);
        break;
      }
    }
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cancels pending timers so no refresh runs against the destroyed view.
    mTimerDisposables.clear();
    //取消注册
    EventBus.getDefault().unregister(this);
  }
}
