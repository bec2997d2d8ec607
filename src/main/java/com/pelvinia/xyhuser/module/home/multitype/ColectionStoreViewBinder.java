/*
 * Binds NetStore items to item_net_store rows in a MultiType list. onCreateViewHolder inflates the
 * row, and the holder's constructor looks up the image, name, rating bar, favorable-rate, info and
 * monthly-sales views once per row. onBindViewHolder passes each item to the holder's bind, which
 * keeps it in mNetStore for that row.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;

import me.drakeet.multitype.ItemViewBinder;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ColectionStoreViewBinder extends ItemViewBinder<NetStore, ColectionStoreViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_net_store, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NetStore item) {
        holder.bind(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mIvNetStoreImage;
        TextView mTvNetStoreName;
        MaterialRatingBar mRbNetStoreRating;
        TextView mTvNetStoreFavorableRate;
        TextView mTvNetStoreInfo;
        TextView mTvNetStoreMonthlySales;
        /**
         * Item most recently passed to bind; it stays null until the holder is bound for the first
         * time.
         */
        NetStore mNetStore;

        ViewHolder(View itemView) {
            super(itemView);

            mIvNetStoreImage = (ImageView) itemView.findViewById(R.id.iv_net_store_image);
            mTvNetStoreName = (TextView) itemView.findViewById(R.id.tv_net_store_name);
            mRbNetStoreRating = (MaterialRatingBar) itemView.findViewById(R.id.rb_net_store_rating);
            mTvNetStoreFavorableRate = (TextView) itemView.findViewById(R.id.tv_net_store_favorable_rate);
            mTvNetStoreInfo = (TextView) itemView.findViewById(R.id.tv_net_store_info);
            mTvNetStoreMonthlySales = (TextView) itemView.findViewById(R.id.tv_net_store_monthly_sales);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        /**
         * Runs on every onBindViewHolder, including when a recycled row is reused for a different
         * store, and replaces the kept reference each time.
         */
        void bind(NetStore netStore) {
            mNetStore = netStore;

        }
    }

}
