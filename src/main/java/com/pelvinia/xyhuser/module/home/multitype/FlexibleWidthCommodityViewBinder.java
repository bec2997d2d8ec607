/*
 * Binds a compact product card showing image, name, the item's own price and a struck-through
 * market price. The card width is fixed when the view is created: the constructor's width is
 * written into the inflated layout params of every holder, defaulting to MATCH_PARENT. bind then
 * fills the fields from the CommodityVo.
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

public class FlexibleWidthCommodityViewBinder extends ItemViewBinder<CommodityVo, FlexibleWidthCommodityViewBinder.ViewHolder> {

    /**
     * Layout width in pixels or a LayoutParams constant such as MATCH_PARENT, applied to every
     * inflated card.
     */
    private final int width;

    public FlexibleWidthCommodityViewBinder() {
        this(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public FlexibleWidthCommodityViewBinder(int width) {
        this.width = width;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_flexible_width_commodity, parent, false);
        // Inflating with the parent but attachToRoot false gives the view layout params generated
        // by the parent, so they can be edited here before the holder is built.
        view.getLayoutParams().width = width;
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CommodityVo item) {
        holder.bind(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Item last bound to this holder.
         */
        CommodityVo commodityVo;

        private ImageView mIvHomeCommodityImg;

        private TextView mTvHomeCommodityName;

        private TextView mTvHomeCommodityHeadPrice;

        private TextView mTvHomeCommodityOldPrice;

        ViewHolder(View itemView) {
            super(itemView);
            mIvHomeCommodityImg = itemView.findViewById(R.id.iv_home_commodity_img);

            mTvHomeCommodityName = itemView.findViewById(R.id.tv_home_commodity_name);

            mTvHomeCommodityHeadPrice = itemView.findViewById(R.id.tv_home_commodity_head_price);
            mTvHomeCommodityOldPrice = itemView.findViewById(R.id.tv_home_commodity_old_price);
        }

        void bind(CommodityVo item) {
            commodityVo = item;
            ImageLoader.load(item.getProductImgFirst(), mIvHomeCommodityImg);

            mTvHomeCommodityName.setText(item.getProductName());
            // Both prices go through StringFormatUtils.formatMoney and get a ¥ prefix; only the
            // market price is wrapped in a StrikethroughSpan.
            mTvHomeCommodityHeadPrice.setText(String.format("¥%s", StringFormatUtils.formatMoney(item.getProductTheirPrice())));
            mTvHomeCommodityOldPrice.setText(new SpannableStringSimplify(
                    "¥" + StringFormatUtils.formatMoney(item.getProductMarketPrice()),
                    new StrikethroughSpan()));
        }
    }
}
