/*
 * Renders a HomeCommodityItem as a card with a cover image, a name, a styled price line and a
 * progress button that adds the commodity to the shopping cart. Binding stores the item in the
 * ViewHolder, whose click listeners are set once in its constructor and read whichever item is
 * bound at tap time. Tapping the card opens CommodityDetailActivity. Tapping the button checks the
 * item, starts the button animation and calls ShoppingCartManager.addCommodity. When that call
 * succeeds or fails, the item is unchecked and its current adapter position is re-notified, so the
 * next bind reverts the animation from the checked flag.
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
import com.pelvinia.xyhuser.base.BaseActivity;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.module.home.CommodityDetailActivity;
import com.pelvinia.xyhuser.module.shopping.ShoppingCartManager;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;
import com.pelvinia.xyhuser.widget.progressbutton.CircularProgressButton2;

import me.drakeet.multitype.ItemViewBinder;

public class HomeCommodityItemViewBinder extends ItemViewBinder<HomeCommodityItem, HomeCommodityItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_commodity_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeCommodityItem mHomeCommodityItem) {
        // Kept on the holder because recycled views get new items; the listeners set up in the
        // constructor act on the last item bound here.
        holder.mHomeCommodityItem = mHomeCommodityItem;

        ImageLoader.load(mHomeCommodityItem.getCover(), holder.mIvHomeCommodityItemCover);
        holder.mTvHomeCommodityItemName.setText(mHomeCommodityItem.getName());
        // For a price string "9.9" the text becomes "到手价 " followed by "¥9.9". The second part is
        // drawn in colour 0xFFEE0000 at 1.4 times the size.
        holder.mTvHomeCommodityItemPrice.setText(
                new SpannableStringSimplify("到手价 ")
                        .appendWithColorScale("¥" + mHomeCommodityItem.getPrice(),
                                0xFFEE0000, 1.4f));

        // An extend2 value of zero or less dims the button to half opacity. The click handler
        // treats the same condition, together with a non-null effective special price, as sold
        // out.
        if (mHomeCommodityItem.getCommodityVo().getExtend2() <= 0) {
            holder.mBtnHomeCommodityRob.setAlpha(0.5f);
        } else {
            holder.mBtnHomeCommodityRob.setAlpha(1f);
        }

        // 重置商品是否在抢购中
        if (mHomeCommodityItem.isChecked()) {
            if (!holder.mBtnHomeCommodityRob.isAnimating()) {
                holder.mBtnHomeCommodityRob.startAnimation2();
            }
        } else {
            if (holder.mBtnHomeCommodityRob.isAnimating()) {
                holder.mBtnHomeCommodityRob.revertAnimation2();
            }
        }

    }

    /**
     * Non-static, so the observer callbacks in the constructor can reach the binder's
     * getAdapter().
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvHomeCommodityItemCover;
        private TextView mTvHomeCommodityItemName;
        private TextView mTvHomeCommodityItemPrice;
        private CircularProgressButton2 mBtnHomeCommodityRob;
        /**
         * Set in onBindViewHolder and null until the first bind.
         */
        private HomeCommodityItem mHomeCommodityItem;

        ViewHolder(View itemView) {
            super(itemView);
            mIvHomeCommodityItemCover = (ImageView) itemView.findViewById(R.id.iv_home_commodity_item_cover);
            mTvHomeCommodityItemName = (TextView) itemView.findViewById(R.id.tv_home_commodity_item_name);
            mTvHomeCommodityItemPrice = (TextView) itemView.findViewById(R.id.tv_home_commodity_item_price);
            mBtnHomeCommodityRob = (CircularProgressButton2) itemView.findViewById(R.id.btn_home_commodity_rob);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommodityDetailActivity.start(v.getContext(), mHomeCommodityItem.getCommodityVo());
                }
            });

            // 商品加入购物车
            mBtnHomeCommodityRob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is blocked only when an effective special price exists and extend2
                    // is zero or less. With no effective special price, the add goes ahead even
                    // when extend2 is zero.
                    if (mHomeCommodityItem.getCommodityVo().getEffectiveSpcPrice() != null
                            && mHomeCommodityItem.getCommodityVo().getExtend2() <= 0) {
                        Toaster.show("已售罄");
                        return;
                    }
                    //开启动画
                    final HomeCommodityItem storeDetailCommodity = mHomeCommodityItem;
                    storeDetailCommodity.setChecked(true);
                    mBtnHomeCommodityRob.startAnimation2();

                    // The login check and the new-person warning run only when the context is a
                    // BaseActivity. The warning is informational, and the cart call below runs
                    // whatever checkIsLogin returns.
                    if (v.getContext() instanceof BaseActivity) {
                        if (((BaseActivity) v.getContext()).checkIsLogin()) {
                            UserVo userVo = ((BaseActivity) v.getContext()).userVo;
                            if (mHomeCommodityItem.getCommodityVo().isNewPersonPrice()
                                    && !userVo.isNewPerson()) {
                                Toaster.show("非新人用户，添加后按原价购买哦！");
                            }
                        }
                    }

                    // Success and error both end in notifyItemChanged, so the button is always
                    // restored. onError first lets BaseObserver handle the error.
                    ShoppingCartManager.getInstance().addCommodity(mHomeCommodityItem.getId())
                            .subscribe(new BaseObserver<Object>(v.getContext()) {
                                @Override
                                public void onNext(Object o) {
                                    notifyItemChanged();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    notifyItemChanged();
                                }

                                // 通知Adapter恢复按钮的点击状态
                                void notifyItemChanged() {
                                    storeDetailCommodity.setChecked(false);
                                    // 按对象重新查找当前位置
                                    int position = getAdapter().getItems().indexOf(storeDetailCommodity);
                                    if (position != -1) {
                                        getAdapter().notifyItemChanged(position);
                                    }
                                }
                            });
                }
            });
        }
    }
}
