/*
 * Binds a commodity into a row with its image, its name, prepay and refund text, a highlighted
 * hand price, and an add-to-cart button. Tapping the button marks the item as checked, starts the
 * button animation and asks ShoppingCartManager to add the item by id. When the call succeeds or
 * fails, the mark is cleared and that item's row is redrawn. bind reads the checked flag to start
 * or revert the animation, so the state survives row recycling. Tapping anywhere else on the row
 * opens the commodity detail screen.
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

import me.drakeet.multitype.ItemViewBinder;

/**
 * 其他商品
 */
public class OtherCommodityViewBinder extends ItemViewBinder<CommodityVo, OtherCommodityViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_other_commodity, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CommodityVo item) {
        holder.bind(item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvOtherCommodityImg;         //普通商品图
        private TextView mTvOtherCommodityName;         //品名
        private TextView mTvOtherCommodityHandPrice;    //到手价
        private TextView mTvOtherCommodityMarketPrice;  //市场价
        private CircularProgressButton2 mBtnOtherCommodityAdd; //加购动画按钮

        /**
         * The item last bound. Both listeners read it at click time.
         */
        private CommodityVo mOtherCommodity;                    //普通商品对象

        ViewHolder(View itemView) {
            super(itemView);
            mIvOtherCommodityImg = itemView.findViewById(R.id.iv_other_commodity_img);
            mTvOtherCommodityName = itemView.findViewById(R.id.tv_other_commodity_name);
            mTvOtherCommodityHandPrice = itemView.findViewById(R.id.tv_other_commodity_hand_price);
            mTvOtherCommodityMarketPrice = itemView.findViewById(R.id.tv_other_commodity_market_price);
            mBtnOtherCommodityAdd = itemView.findViewById(R.id.btn_other_commodity_add);

            mBtnOtherCommodityAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An item counts as sold out when it has a non-null effective special price
                    // and extend2 is zero or below. bind uses the same test to dim the button, so
                    // the two must be changed together.
                    if (mOtherCommodity.getEffectiveSpcPrice() != null
                            && mOtherCommodity.getExtend2() <= 0){
                        Toaster.show("已售罄");
                        return; //商品已售罄
                    }
                    // The final local keeps the item from click time. If the row is rebound to
                    // another item while the request runs, the callback still clears and refreshes
                    // the original item.
                    final CommodityVo storeDetailCommodity = mOtherCommodity;
                    // The mark is set on the entity before the request, so a rebind during the
                    // request keeps the animation running.
                    storeDetailCommodity.setChecked(true);
                    mBtnOtherCommodityAdd.startAnimation2();


                    // The warning shows only when the context is a BaseActivity and checkIsLogin()
                    // returns true. The add request goes out either way, once the item passes the
                    // sold-out check.
                    if (v.getContext() instanceof BaseActivity) {
                        if (((BaseActivity) v.getContext()).checkIsLogin()) {
                            UserVo userVo = ((BaseActivity) v.getContext()).userVo;
                            if (storeDetailCommodity.isNewPersonPrice()
                                    && !userVo.isNewPerson()) {//非新人用户应该按原价结算
                                Toaster.show("非新人用户，添加后按原价购买哦！");
                            }
                        }
                    }
                    ShoppingCartManager.getInstance().addCommodity(storeDetailCommodity.getId()).subscribe(new BaseObserver<Object>(v.getContext()) {
                        @Override
                        public void onNext(Object o) {
                            notifyItemChanged();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The base error handling runs first, then the mark is cleared just as
                            // on success.
                            super.onError(e);
                            notifyItemChanged();
                        }

                        void notifyItemChanged() {
                            storeDetailCommodity.setChecked(false);
                            // indexOf returns -1 when the item is no longer in the adapter's list,
                            // and then nothing is refreshed. Otherwise the refresh rebinds the
                            // row, which sees the cleared flag and reverts the animation.
                            int index = getAdapter().getItems().indexOf(storeDetailCommodity);
                            if (index != -1) {
                                getAdapter().notifyItemChanged(index);
                            }
                        }
                    });
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommodityDetailActivity.start(v.getContext(), mOtherCommodity);
                }
            });
        }

        void bind(CommodityVo item) {
            mOtherCommodity = item;
            ImageLoader.load(item.getProductImgFirst(),mIvOtherCommodityImg);
            mTvOtherCommodityName.setText(item.getProductName());
            // The market price is shown as the prepay, and the market price minus the item's own
            // price as the refund. For example, 100 and 80 give a refund of 20 before formatting.
            // Both prices must be non-null.
            mTvOtherCommodityMarketPrice.setText(String.format("预付 ¥%s\n返还 ¥%s",
                    StringFormatUtils.formatMoney(item.getProductMarketPrice()),
                    StringFormatUtils.formatMoney(item.getProductMarketPrice().subtract(item.getProductTheirPrice()))));
            // The hand price is formatted from its double value, then drawn in red at 1.2 times
            // the text size after the plain "到手价 " label.
            mTvOtherCommodityHandPrice.setText(new SpannableStringSimplify("到手价 ")
                    .appendWithColorScale("¥" + StringFormatUtils.formatMoney(item.getProductTheirPrice().doubleValue()), Color.parseColor("#ee0000"), 1.2F)
            );
            // isAnimating is checked so a rebind never restarts a running animation or reverts one
            // that is already stopped.
            if (item.isChecked()) {
                if(!mBtnOtherCommodityAdd.isAnimating()){
                    mBtnOtherCommodityAdd.startAnimation2();
                }
            } else {
                if(mBtnOtherCommodityAdd.isAnimating()){
                    mBtnOtherCommodityAdd.revertAnimation2();
                }
            }

            // This is the same sold-out test as the click handler; a sold-out item's button is
            // drawn at half opacity.
            if(item.getEffectiveSpcPrice() != null && item.getExtend2() <= 0){
                mBtnOtherCommodityAdd.setAlpha(0.5F);
            } else {
                mBtnOtherCommodityAdd.setAlpha(1F);
            }
        }
    }

}
