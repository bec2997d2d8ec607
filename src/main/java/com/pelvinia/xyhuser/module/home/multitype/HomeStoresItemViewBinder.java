/*
 * Binds StoreDetailVo entries to store cards showing logo, star rating, name, a monthly-sales line
 * and an info line, and opens StoreDetailActivity with the bound store when a card is tapped. The
 * constructor takes only the first location emitted by LocationDataSource, stores it in mMy and
 * redraws the whole adapter. Cards bound before that fix therefore lack the distance part and gain
 * it on the redraw. Offline stores show an overlay and a resting message instead of the
 * minimum-order and distance text.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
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

public class HomeStoresItemViewBinder extends ItemViewBinder<StoreDetailVo, HomeStoresItemViewBinder.ViewHolder> {
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set on every bind so the card's click listener opens whichever store the recycled holder
         * currently shows.
         */
        StoreDetailVo mHomeStoresItem;

        ImageView mIvHomeStoresCover;

        TextView mTvHomeStoresName;

        RatingBar mRbHomeStores;

        TextView mTvHomeStoresMonthSales;

        TextView mTvHomeStoresInfo;

        View offlineBg;

        ViewHolder(View itemView) {
            super(itemView);
            offlineBg = itemView.findViewById(R.id.offline_bg);
            mIvHomeStoresCover = itemView.findViewById(R.id.iv_home_stores_cover);

            mTvHomeStoresName = itemView.findViewById(R.id.tv_home_stores_name);

            mRbHomeStores = itemView.findViewById(R.id.rb_home_stores);

            mTvHomeStoresMonthSales = itemView.findViewById(R.id.tv_home_stores_month_sales);

            mTvHomeStoresInfo = itemView.findViewById(R.id.tv_home_stores_info);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreDetailActivity.start(v.getContext(), mHomeStoresItem);
                }
            });
        }
    }

    /**
     * Null until the first location arrives; onBindViewHolder leaves out the distance while it is
     * null.
     */
    private LatLng mMy;

    public HomeStoresItemViewBinder() {
        LocationDataSource.getInstance().dataObservable()
                .firstElement()
                .subscribe(new MaybeObserver<BDLocation>() {
                               @Override
                               public void onSubscribe(Disposable d) {

                               }

                               @Override
                               public void onSuccess(BDLocation bdLocation) {
                                   // firstElement means this runs at most once per binder, so
                                   // later position changes do not update distances.
                                   mMy = new LatLng(bdLocation.getLatitude(),
                                           bdLocation.getLongitude());
                                   try {
                                       // getAdapter() can throw IllegalStateException here; the
                                       // empty catch drops it, and the stored location is still
                                       // used by later binds.
                                       getAdapter().notifyDataSetChanged();
                                   }catch (IllegalStateException ex){}
                               }

                               @Override
                               public void onError(Throwable e) {

                               }

                               @Override
                               public void onComplete() {

                               }
                           }
                );
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_stores_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull StoreDetailVo item) {
        holder.mHomeStoresItem = item;

        ImageLoader.load(item.getLogoimg(), holder.mIvHomeStoresCover);

        holder.mRbHomeStores.setRating(item.getLevel());

        holder.mTvHomeStoresName.setText(item.getShopname());

        // The sales label is filled from getInShopTodayNum.
        holder.mTvHomeStoresMonthSales.setText(String.format(Locale.getDefault(),
                "月销量%d", item.getInShopTodayNum()));
        if (item.isOffline()) {
            holder.offlineBg.setVisibility(View.VISIBLE);
            holder.mTvHomeStoresInfo.setText("休息中...");
        } else {
            holder.offlineBg.setVisibility(View.GONE);
            // Builds the info line from optional parts, such as "20元起送，距离" plus a formatted
            // distance when both parts are present.
            final StringBuilder builder = new StringBuilder();

            BigDecimal startSendMoney = item.getStartSendMoney();
            // A missing minimum order counts as zero, so it still shows as "0元起送".
            if (startSendMoney == null) {
                startSendMoney = BigDecimal.ZERO;
            }
            // intValue truncates any fraction, so 20.5 is shown as 20; a negative value leaves out
            // the minimum-order part and its separator.
            int startPeiSong = startSendMoney.intValue();// 起送
            if (startPeiSong >= 0) {
                builder.append(String.format(Locale.getDefault(), "%d元起送", startPeiSong));
            }
            LatLng location = item.getLocation();
            if (location != null && mMy != null) {
                if (startPeiSong >= 0) {
                    builder.append("，");
                }
                builder.append("距离");
                // Straight-line distance in metres, truncated to an int before StringFormatUtils
                // turns it into display text.
                int meters = (int) DistanceUtil.getDistance(mMy, location);
                builder.append(StringFormatUtils.formatDistance(meters));
            }
            holder.mTvHomeStoresInfo.setText(builder.toString());
        }
    }
}
