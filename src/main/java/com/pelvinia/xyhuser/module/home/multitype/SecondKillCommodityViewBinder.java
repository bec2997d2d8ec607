/*
 * Binds a commodity into a compact home row with its image, its current price, and its market
 * price struck through, using the item_home_commodity layout. There is no click handling and the
 * holder keeps no item, so each bind just rewrites the three views from the item.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

public class SecondKillCommodityViewBinder extends ItemViewBinder<CommodityVo, SecondKillCommodityViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_commodity, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CommodityVo item) {
        holder.bind(item);
    }

    /**
     * Static, and it holds only views, so nothing from a previous item stays on a recycled row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvHomeCommodityImg;
        private TextView mTvHomeCommodityHeadPrice;
        private TextView mTvHomeCommodityOldPrice;

        ViewHolder(View itemView) {
            super(itemView);
            mIvHomeCommodityImg = itemView.findViewById(R.id.iv_home_commodity_img);
            mTvHomeCommodityHeadPrice = itemView.findViewById(R.id.tv_home_commodity_head_price);
            mTvHomeCommodityOldPrice = itemView.findViewById(R.id.tv_home_commodity_old_price);
        }

        void bind(CommodityVo item) {
            ImageLoader.load(item.getProductImgFirst(),mIvHomeCommodityImg);
            // The item's own price, prefixed with ¥, is shown as the head price.
            mTvHomeCommodityHeadPrice.setText(String.format("¥%s",
                    StringFormatUtils.formatMoney(item.getProductTheirPrice())));
            // A StrikethroughSpan is passed along with the ¥-prefixed market price, so the old
            // price shows crossed out next to the current one.
            mTvHomeCommodityOldPrice.setText(new SpannableStringSimplify("¥" + StringFormatUtils.formatMoney(item.getProductMarketPrice()), new StrikethroughSpan()));
        }
    }

}
