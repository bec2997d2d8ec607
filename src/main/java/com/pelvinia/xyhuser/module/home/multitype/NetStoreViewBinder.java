/*
 * Binds a store entry into a list row with its logo, name, star rating, a favourable rate worked
 * out from the rating, the monthly-sales figure, a line with the minimum order and distance, and
 * an offline marker. When the binder is built, it takes the first location from LocationDataSource
 * and keeps it in mMy. It then asks its adapter to redraw every row, so the distance text appears
 * once the position is known. Until then, rows show only the minimum order amount. Tapping a row
 * opens the store detail screen for the store last bound to it.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.module.home.StoreDetailActivity;
import com.pelvinia.xyhuser.util.LocationDataSource;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class NetStoreViewBinder extends ItemViewBinder<StoreDetailVo, NetStoreViewBinder.ViewHolder> {

    /**
     * 我的位置
     */
    private LatLng mMy;

    public NetStoreViewBinder() {
        // firstElement() makes the stream a Maybe, so onSuccess runs at most once, with the first
        // location. Later location changes never update mMy. If the stream errors or completes
        // empty, mMy stays null and rows keep the text without a distance.
        LocationDataSource.getInstance().dataObservable().firstElement().subscribe(new MaybeObserver<BDLocation>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(BDLocation bdLocation) {
                mMy = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                // The catch covers the case where getAdapter() fails because the binder is not
                // attached to an adapter yet. The location is still stored, and the next bind uses
                // it.
                try {
                    getAdapter().notifyDataSetChanged();
                } catch (IllegalStateException ignored) {
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_net_store, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull StoreDetailVo item) {
        holder.bind(item);
    }

    /**
     * An inner, non-static class, so bind can read the outer binder's mMy.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        Group groupStoreOffline;                   //线下店铺
        ImageView mIvNetStoreImage;        //线上图片
        TextView mTvNetStoreName;          //线上名字
        MaterialRatingBar mRbNetStoreRating;         //线上评分
        TextView mTvNetStoreFavorableRate; //线上好评率
        TextView mTvNetStoreInfo;          //线上简介
        TextView mTvNetStoreMonthlySales;  //线上月销量

        /**
         * 线上店铺
         */
        StoreDetailVo mNetStore;

        ViewHolder(View itemView) {
            super(itemView);
            groupStoreOffline = itemView.findViewById(R.id.group_store_offline);
            mIvNetStoreImage = itemView.findViewById(R.id.iv_net_store_image);
            mTvNetStoreName = itemView.findViewById(R.id.tv_net_store_name);
            mRbNetStoreRating = itemView.findViewById(R.id.rb_net_store_rating);
            mTvNetStoreFavorableRate = itemView.findViewById(R.id.tv_net_store_favorable_rate);
            mTvNetStoreInfo = itemView.findViewById(R.id.tv_net_store_info);
            mTvNetStoreMonthlySales = itemView.findViewById(R.id.tv_net_store_monthly_sales);

            // mNetStore is read at click time, so a recycled row opens whichever store was bound
            // to it most recently.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreDetailActivity.start(v.getContext(), mNetStore);
                }
            });
        }

        void bind(StoreDetailVo item) {
            mNetStore = item;
            ImageLoader.load(item.getLogoimg(),mIvNetStoreImage);
            mTvNetStoreName.setText(item.getShopname());

            mRbNetStoreRating.setRating(item.getLevel());           //商家评级

            LatLng storeLocation = mNetStore.getLocation();     //店铺地址
            // A null minimum order is replaced on the item itself, so the entity is changed and
            // later binds see 0. The branches below then show it as "0元起送".
            if (item.getStartSendMoney() == null) {
                item.setStartSendMoney(new BigDecimal(0));
            }
            // There are four cases. With both locations and a negative amount, only the distance
            // shows. With both locations and a non-negative amount, the amount and distance show.
            // With no location and a non-negative amount, only the amount shows. Otherwise the
            // text is empty. intValue() truncates, so 12.8 shows as 12, and -0.5 becomes 0 and
            // counts as non-negative.
            if (storeLocation != null && mMy != null) {         //判断地址是否为空
                if (item.getStartSendMoney().intValue() < 0) {
                    // The distance from DistanceUtil is a double and is truncated to an int before
                    // formatting.
                    mTvNetStoreInfo.setText(String.format(Locale.getDefault(),
                            "距离%s",
                            StringFormatUtils.formatDistance((int) DistanceUtil.getDistance(mMy, storeLocation))
                    ));
                } else {
                    mTvNetStoreInfo.setText(String.format(Locale.getDefault(),
                            "%d元起送，距离%s",
                            item.getStartSendMoney().intValue(),
                            StringFormatUtils.formatDistance((int) DistanceUtil.getDistance(mMy, storeLocation))
                    ));
                }
            } else if(item.getStartSendMoney().intValue() >= 0){
                mTvNetStoreInfo.setText(String.format(Locale.getDefault(),
                        "%d元起送",item.getStartSendMoney().intValue()));
            } else {
                mTvNetStoreInfo.setText("");
            }
            //由0-5的评分换算好评率
            mTvNetStoreFavorableRate.setText(String.format(Locale.getDefault(),
                    "好评率 %d%%",
                    (int) (item.getLevel() * 100F / 5)
            ));

            // The number shown under the monthly-sales label comes from getInShopTodayNum.
            mTvNetStoreMonthlySales.setText(String.format(Locale.getDefault(),
                    "月销量%d",
                    mNetStore.getInShopTodayNum()
            ));
            // Visibility is set in both branches so a recycled row never keeps the marker from a
            // previous store.
            if(item.isOffline()){
                groupStoreOffline.setVisibility(View.VISIBLE);

            } else {
                groupStoreOffline.setVisibility(View.GONE);

            }
        }
    }

}
