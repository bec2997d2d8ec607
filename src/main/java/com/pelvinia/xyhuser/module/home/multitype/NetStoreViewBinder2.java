/*
 * Binds a store entry into a compact row with its logo, its name and an optional discount line for
 * scanning in store, written in Chinese numerals. The discount is one minus the store's rate
 * string, times ten. The line is hidden when the rate is empty, exactly 1, or gives a value
 * outside 0 to below 10. Tapping a row opens the store detail screen for the store last bound to
 * it.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.module.home.StoreDetailActivity;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;

import java.math.BigDecimal;

import me.drakeet.multitype.ItemViewBinder;

public class NetStoreViewBinder2 extends ItemViewBinder<StoreDetailVo, NetStoreViewBinder2.ViewHolder> {
    //折扣用的中文数字零到九
    private static final String[] num_lower = new String[]{
            "零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_net_store2, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull StoreDetailVo item) {
        holder.bind(item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mIvNetStoreImage;        //线上图片
        TextView mTvNetStoreName;          //线上名字
        TextView mTvNetStoreInfo;          //线上简介

        /**
         * 线上店铺
         */
        StoreDetailVo mNetStore;

        ViewHolder(View itemView) {
            super(itemView);
            mIvNetStoreImage = itemView.findViewById(R.id.iv_net_store_image);
            mTvNetStoreName = itemView.findViewById(R.id.tv_net_store_name);
            mTvNetStoreInfo = itemView.findViewById(R.id.tv_net_store_info);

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

            String qrInRate = item.getQrInRate();
            // A non-numeric rate string makes parseDouble throw, and nothing here catches it. A
            // rate of exactly 1 gives no discount line.
            if (!TextUtils.isEmpty(qrInRate)
                    &&(Double.parseDouble(qrInRate)!=1)){
                mTvNetStoreInfo.setVisibility(View.VISIBLE);
                // For example, a rate of "0.15" gives (1 - 0.15) * 10 = 8.50, and a rate of "0.2"
                // gives 8.0.
                BigDecimal result = BigDecimal.ONE.subtract(new BigDecimal(qrInRate)).multiply(BigDecimal.TEN);
                // A rate above 1 gives a negative result, and a rate of 0 gives 10 (十折, no
                // discount); both hide the line.
                if(result.doubleValue()>=0 && result.doubleValue()<10){
                    String discount;
                    // A whole result such as 8.0 maps straight to one numeral, giving "八折".
                    if(result.doubleValue()%1==0){
                        discount = num_lower[result.intValue()];
                    } else {
                        // substring(2, 3) takes the first digit after the decimal point. This
                        // relies on the range check above, which keeps the integer part to a
                        // single digit. Further decimals are dropped. For example, 8.50 becomes
                        // 八五, 8.55 also becomes 八五, and a rate of 0.95 gives 0.50, which becomes
                        // 零五.
                        discount = num_lower[result.intValue()]+ num_lower[Integer.parseInt(result.toPlainString().substring(2, 3))];
                    }
                    mTvNetStoreInfo.setText(String.format("线下扫码 %s折 优惠",discount));
                    mTvNetStoreInfo.setVisibility(View.VISIBLE);
                } else {
                    mTvNetStoreInfo.setVisibility(View.GONE);
                }
            } else {
                mTvNetStoreInfo.setVisibility(View.GONE);
            }
        }
    }

}
