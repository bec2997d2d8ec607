/*
 * Shows an upcoming commodity row with an image, a name, a price hint, a highlighted final price
 * and a reminder toggle. bind fills the views and sets the toggle's check state and label from
 * isSubscribe. A click on the toggle sends remindAdd or remindRemove on an io thread. On success
 * it updates the item's flag, flips the toggle and its label, and shows the returned message. A
 * click anywhere else on the row opens CommodityDetailActivity for the bound item.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseActivity;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.module.home.CommodityDetailActivity;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.ItemViewBinder;

public class ComingCommodityViewBinder extends ItemViewBinder<CommodityVo, ComingCommodityViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_coming_commodity, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CommodityVo item) {
        holder.bind(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvCommodityImage;
        private TextView mTvCommodityName;
        private TextView mTvCommodityMoreComment;
        private TextView mTvCommodityInfo;
        private CheckedTextView mCtvComingCommodityRemind;

        /**
         * Last item passed to bind; the listeners built once in the constructor read it at click
         * time, so they act on whatever this recycled row currently shows.
         */
        public CommodityVo commodityVo;

        ViewHolder(View itemView) {
            super(itemView);

            mIvCommodityImage = (ImageView) itemView.findViewById(R.id.iv_commodity_image);
            mTvCommodityName = (TextView) itemView.findViewById(R.id.tv_commodity_name);
            mTvCommodityMoreComment = (TextView) itemView.findViewById(R.id.tv_commodity_more_comment);
            mTvCommodityInfo = (TextView) itemView.findViewById(R.id.tv_commodity_info);
            mCtvComingCommodityRemind = (CheckedTextView) itemView.findViewById(R.id.ctv_coming_commodity_remind);

            // checked means "not yet subscribed": clicking adds the reminder, otherwise removes it
            mCtvComingCommodityRemind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The cast requires the list to be hosted in a BaseActivity, since any other
                    // context type throws ClassCastException on the first click.
                    final BaseActivity activity = (BaseActivity) v.getContext();
                    // When the user is not logged in this returns early, so no loading indicator
                    // is shown and no request is sent.
                    if (activity.jumpLoginFinishSelfIfNotLogin())return;

                    activity.showLoading();
                    if (mCtvComingCommodityRemind.isChecked()) {
                        // Both reminder calls are keyed by the item's special-type entity id plus
                        // its own id, so getBusProductSpcltypeEntity must be non-null here.
                        ApiProvider.getProductApi().remindAdd(commodityVo.getBusProductSpcltypeEntity().getId(),commodityVo.getId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<String>(v.getContext()) {
                                    @Override
                                    public void onNext(String obj) {
                                        commodityVo.setFlag(0);
                                        // The toggle flips only inside onNext, so the check state
                                        // changes after the server confirms; a failed request
                                        // never reaches onNext and leaves it as it was.
                                        mCtvComingCommodityRemind.toggle();
                                        Toaster.showCustomize(obj);
                                        // After adding a reminder the label switches to the cancel
                                        // text, the same label bind shows for a subscribed item.
                                        mCtvComingCommodityRemind.setText("取消提醒");
                                    }
                                });
                    } else {
                        ApiProvider.getProductApi().remindRemove(commodityVo.getBusProductSpcltypeEntity().getId(),commodityVo.getId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<String>(v.getContext()) {
                                    @Override
                                    public void onNext(String o) {
                                        // Flag 1 after removal mirrors the 0 set after adding,
                                        // keeping the model in step with the flipped toggle.
                                        commodityVo.setFlag(1);
                                        mCtvComingCommodityRemind.toggle();
                                        Toaster.showCustomize(o);
                                        mCtvComingCommodityRemind.setText("提醒我");
                                    }
                                });
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the currently bound item, which is read at click time and not
                    // captured at construction.
                    CommodityDetailActivity.start(v.getContext(), commodityVo);
                }
            });
        }

        void bind(CommodityVo commodityVo) {
            this.commodityVo = commodityVo;
            ImageLoader.load(commodityVo.getProductImgFirst(), mIvCommodityImage);
            mTvCommodityName.setText(commodityVo.getProductName());
            mTvCommodityInfo.setText(commodityVo.priceHint());
            // Builds the "到手价" prefix followed by "¥ " and the formatted price in red at 1.3 times
            // the size; for example, if formatMoney returns "99.00", the row shows 到手价¥ 99.00 with
            // only the price part enlarged and coloured.
            mTvCommodityMoreComment.setText(new SpannableStringSimplify("到手价")
                    .appendWithColorScale("¥ " + StringFormatUtils.formatMoney(commodityVo.getProductTheirPrice()), Color.parseColor("#f10000"), 1.3F));

            // Both the check state and the label are set on every bind, so a recycled row never
            // keeps the previous item's reminder state; checked means not subscribed.
            mCtvComingCommodityRemind.setChecked(!commodityVo.isSubscribe());
            if (commodityVo.isSubscribe()) {
                mCtvComingCommodityRemind.setText("取消提醒");
            }else {
                mCtvComingCommodityRemind.setText("提醒我");
            }
        }
    }
}
