/*
 * Renders one commodity row in a store's product list: image, name, a prepay and return price
 * line, a red hand price, and an add button that animates while a cart request runs. Each holder
 * keeps the CommodityVo it last bound, and bind replaces it when the holder is recycled. Tapping
 * add marks the item checked and calls ShoppingCartManager. On success or error it clears the flag
 * and asks the adapter to rebind that item, so bind's check of the flag decides whether the button
 * keeps animating. The optional OnAddClickListener hears of a successful add only while the holder
 * still shows the same item.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseActivity;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.module.home.CommodityDetailActivity;
import com.pelvinia.xyhuser.module.shopping.ShoppingCartManager;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;
import com.pelvinia.xyhuser.widget.progressbutton.CircularProgressButton2;

import io.reactivex.functions.Action;

import me.drakeet.multitype.ItemViewBinder;

public class StoreDetailCommodityViewBinder extends ItemViewBinder<CommodityVo, StoreDetailCommodityViewBinder.ViewHolder> {

    /**
     * Called with the tapped add button and its commodity, only after the cart add succeeded and
     * the guards in onNext pass.
     */
    public interface OnAddClickListener {
        void onClick(View v, CommodityVo commodityVo);
    }

    /**
     * Stays null until set; a null listener only skips the notification after a successful add.
     */
    private OnAddClickListener onClickAddListener;

    public void setOnClickAddListener(OnAddClickListener onClickAddListener) {
        this.onClickAddListener = onClickAddListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_store_detail_commodity, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CommodityVo item) {
        holder.bind(item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Item bound most recently; both click handlers read it at click time, so they act on
         * whatever item the recycled holder shows now.
         */
        private CommodityVo mStoreDetailCommodity;

        private ImageView mIvStoreDetailCommodityImage;

        private TextView mTvStoreDetailCommodityName;

        private TextView mTvStoreDetailCommodityMarketPrice;

        private TextView mTvStoreDetailCommodityHandPrice;

        private CircularProgressButton2 mBtnStoreDetailCommodityAdd;

        /**
         * Overlay whose visibility follows isSoldOut, separate from the half-alpha rule applied to
         * the add button.
         */
        private ImageView ivSoldOut;

        ViewHolder(View itemView) {
            super(itemView);
            mIvStoreDetailCommodityImage = (ImageView) itemView.findViewById(R.id.iv_store_detail_commodity_image);
            mTvStoreDetailCommodityName = (TextView) itemView.findViewById(R.id.tv_store_detail_commodity_name);
            mTvStoreDetailCommodityMarketPrice = (TextView) itemView.findViewById(R.id.tv_store_detail_commodity_market_price);
            mTvStoreDetailCommodityHandPrice = (TextView) itemView.findViewById(R.id.tv_store_detail_commodity_hand_price);
            mBtnStoreDetailCommodityAdd = (CircularProgressButton2) itemView.findViewById(R.id.btn_store_detail_commodity_add);
            ivSoldOut = (ImageView) itemView.findViewById(R.id.iv_sold_out);

            mBtnStoreDetailCommodityAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Same rule that dims the button in bind: with a special price present,
                    // extend2 of 0 or below shows the toast, and nothing is flagged or sent.
                    if (mStoreDetailCommodity.getEffectiveSpcPrice() != null &&
                            mStoreDetailCommodity.getExtend2() <= 0) {
                        Toaster.show("已售罄");
                        return;
                    }

                    // Captured so the callbacks below still refer to the clicked item, even if the
                    // holder is rebound to another item before the request finishes.
                    final CommodityVo storeDetailCommodity = mStoreDetailCommodity;
                    // bind reads this flag, so a rebind during the request keeps the button
                    // animating instead of resetting it.
                    storeDetailCommodity.setChecked(true);//添加状态标识
                    mBtnStoreDetailCommodityAdd.startAnimation2();

                    // Only a logged-in user inside a BaseActivity can get the new-person price
                    // warning; the add is sent either way.
                    if (v.getContext() instanceof BaseActivity
                            && ((BaseActivity) v.getContext()).checkIsLogin()) {
                        UserVo userVo = ((BaseActivity) v.getContext()).userVo;
                        if (storeDetailCommodity.isNewPersonPrice()
                                && !userVo.isNewPerson()) {
                            Toaster.show("非新人用户，添加后按原价购买哦！");
                        }

                    }

                    // If the subscription is disposed while the button is still animating,
                    // doOnDispose reverts it, so the button is not left spinning.
                    ShoppingCartManager.getInstance().addCommodity(mStoreDetailCommodity.getId())
                            .doOnDispose(new Action() {
                                @Override
                                public void run() throws Exception {
                                    if (mBtnStoreDetailCommodityAdd.isAnimating()) {
                                        mBtnStoreDetailCommodityAdd.revertAnimation2();
                                    }
                                }
                            })
                            .subscribe(new BaseObserver<Object>(v.getContext()) {
                                @Override
                                public void onNext(Object o) {
                                    // Clears the flag and rebinds first, which stops the animation
                                    // through bind's else branch.
                                    notifyItemChanged();
                                    // The listener runs only while the button is attached with a
                                    // nonzero x, and only if this holder still shows the clicked
                                    // item; a recycled holder skips it.
                                    if (v.getParent() != null && v.getX() != 0) {
                                        if (mStoreDetailCommodity == storeDetailCommodity && onClickAddListener != null) {
                                            onClickAddListener.onClick(v, storeDetailCommodity);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    notifyItemChanged();
                                }

                                // Finds the item with indexOf in the adapter's current list rather
                                // than by holder position, because the holder may have moved or
                                // been recycled; -1 means the item is gone, and nothing is
                                // redrawn.
                                void notifyItemChanged() {
                                    storeDetailCommodity.setChecked(false);
                                    int index = getAdapter().getItems().indexOf(storeDetailCommodity);
                                    if (index != -1) {
                                        getAdapter().notifyItemChanged(index);
                                    }
                                }
                            });
                }
            });

            // Tapping anywhere else on the row opens the detail screen for the item bound at that
            // moment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommodityDetailActivity.start(v.getContext(), mStoreDetailCommodity);
                }
            });
        }

        void bind(CommodityVo item) {
            mStoreDetailCommodity = item;

            ImageLoader.load(mStoreDetailCommodity.getProductImgFirst(), mIvStoreDetailCommodityImage);
            mTvStoreDetailCommodityName.setText(mStoreDetailCommodity.getProductName());
            // The return amount is market price minus their price; for example, 100 and 80 give
            // "预付 ¥100  返还 ¥20" in formatMoney's format, and it goes negative if their price is
            // higher.
            mTvStoreDetailCommodityMarketPrice.setText(String.format("预付 ¥%s  返还 ¥%s",
                    StringFormatUtils.formatMoney(mStoreDetailCommodity.getProductMarketPrice()),
                    StringFormatUtils.formatMoney(mStoreDetailCommodity.getProductMarketPrice().subtract(mStoreDetailCommodity.getProductTheirPrice()))));
            // The label keeps its default style; only the appended price is red and scaled to 1.2
            // times.
            mTvStoreDetailCommodityHandPrice.setText(new SpannableStringSimplify("到手价 ")
                    .appendWithColorScale(String.format("¥%s", StringFormatUtils.formatMoney(mStoreDetailCommodity.getProductTheirPrice())), Color.parseColor("#ee0000"), 1.2f));

            // Brings the button in line with the flag, because a recycled holder's button may
            // still be animating for a previous item; the isAnimating checks avoid restarting or
            // reverting an animation already in the wanted state.
            if (mStoreDetailCommodity.isChecked()) {
                if (!mBtnStoreDetailCommodityAdd.isAnimating()) {
                    mBtnStoreDetailCommodityAdd.startAnimation2();
                }
            } else {
                if (mBtnStoreDetailCommodityAdd.isAnimating()) {
                    mBtnStoreDetailCommodityAdd.revertAnimation2();
                }
            }

            // Half alpha marks the same special-price stock case that the click handler refuses.
            if (mStoreDetailCommodity.getEffectiveSpcPrice() != null &&
                    mStoreDetailCommodity.getExtend2() <= 0) {
                mBtnStoreDetailCommodityAdd.setAlpha(0.5f);
            } else {
                mBtnStoreDetailCommodityAdd.setAlpha(1f);
            }

            if (mStoreDetailCommodity.isSoldOut()) {
                ivSoldOut.setVisibility(View.VISIBLE);
            } else {
                ivSoldOut.setVisibility(View.GONE);
            }
        }
    }
}
