/*
 * Renders a service commodity as an image, a name and a price, and opens a web page for it when
 * tapped. The holder keeps the last bound CommodityVo, so the click listener, created once per
 * holder, uses whichever item the holder currently shows.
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
import com.pelvinia.xyhuser.base.WebViewActivity;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 服务商品
 **/
public class ServiceProductViewBinder extends ItemViewBinder<CommodityVo, ServiceProductViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ServiceProductViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_service_product, parent, false);
        return new ServiceProductViewBinder.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CommodityVo item) {
        holder.bind(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvServiceProduct;
        private TextView mTvServiceProductName;
        private TextView mTvServiceProductPrice;
        /**
         * Latest bound item; the click listener reads it, so its value changes each time a
         * recycled holder is rebound.
         */
        private CommodityVo mCommodityVo;


        ViewHolder(View itemView) {
            super(itemView);

            mIvServiceProduct =itemView. findViewById(R.id.iv_service_product);
            mTvServiceProductName =itemView. findViewById(R.id.tv_service_product_name);
            mTvServiceProductPrice =itemView.findViewById(R.id.tv_service_product_price);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the product name and the getExtend3 value to WebViewActivity.start.
                    WebViewActivity.start(view.getContext(), mCommodityVo.getProductName(), mCommodityVo.getExtend3());

                }
            });
        }

        void bind(CommodityVo item) {
            mCommodityVo =item;
            ImageLoader.load(item.getProductImgFirst(), mIvServiceProduct);
            mTvServiceProductName.setText(item.getProductName());
            // The market price is formatted by StringFormatUtils and put behind a ¥ sign, so a
            // formatted value of 12.00 displays as ¥12.00.
            mTvServiceProductPrice.setText(String.format("¥%s", StringFormatUtils.formatMoney(mCommodityVo.getProductMarketPrice())));
        }
    }
}
