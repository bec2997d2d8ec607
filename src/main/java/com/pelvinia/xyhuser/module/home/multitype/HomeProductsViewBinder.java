/*
 * Binds HomeProducts items to product cards in a MultiType RecyclerView list, showing cover, name,
 * price, price hint and a sold-out badge, and handles two kinds of tap. Tapping the card opens the
 * commodity detail screen, either the new-person-price variant or the normal one, chosen by the
 * constructor flag. Tapping the add button marks the item checked, starts the button's progress
 * animation and asks ShoppingCartManager to add the commodity. When that request finishes, by
 * success or error, the item is unchecked and its row is refreshed, so the next bind reverts the
 * animation. Both binding and clicking cast each item to CheckableItem and CommodityVo, so every
 * HomeProducts given to this binder must also be both.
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
import com.pelvinia.xyhuser.entity.CheckableItem;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.module.home.CommodityDetailActivity;
import com.pelvinia.xyhuser.module.shopping.ShoppingCartManager;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;
import com.pelvinia.xyhuser.widget.progressbutton.CircularProgressButton2;

import me.drakeet.multitype.ItemViewBinder;

public class HomeProductsViewBinder extends ItemViewBinder<HomeProducts, HomeProductsViewBinder.ViewHolder> {
    /**
     * Called only after a successful add, and only while the button is still attached, not at x 0,
     * and still bound to the same commodity.
     */
    private StoreDetailCommodityViewBinder.OnAddClickListener onClickAddListener;
    /**
     * Fixed at construction; when true, card taps open the detail screen through startNewPriority
     * with just the item id instead of passing the whole CommodityVo.
     */
    private boolean onlyNewPersonPrice=false;
    public void setOnClickAddListener(StoreDetailCommodityViewBinder.OnAddClickListener onClickAddListener){
        this.onClickAddListener=onClickAddListener;
    }

    public HomeProductsViewBinder(){}
    public HomeProductsViewBinder(boolean onlyNewPersonPrice){
        this.onlyNewPersonPrice=onlyNewPersonPrice;
    }
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_products, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeProducts item) {
        // The click listeners are created once in the ViewHolder constructor and read this field,
        // so they always act on the item most recently bound to this recycled holder.
        holder.mHomeProducts = item;

        ImageLoader.load(item.cover(), holder.mIvHomeProductsCover);

        holder.mTvHomeProductsName.setText(item.name());

        holder.mTvHomeProductsPrice.setText(item.price());

        holder.mTvHomeProductsPriceHint.setText(item.priceHint());

        CheckableItem checkableItem = (CheckableItem) item;
        // The button is dimmed to half opacity when an effective special price exists and
        // getExtend2 is zero or less; full opacity is set explicitly in the other case because
        // holders are reused across items.
        if(item.commodityVo().getEffectiveSpcPrice()!=null&&item.commodityVo().getExtend2()<=0) {
            holder.mBtnHomeProductsAdd.setAlpha(0.5f);
        }else{
            holder.mBtnHomeProductsAdd.setAlpha(1);
        }
        // The checked flag is true while an add request is pending; the animation is started only
        // if idle and reverted only if running, so rebinding an unchanged state leaves it alone.
        if (checkableItem.isChecked()) {
            if (!holder.mBtnHomeProductsAdd.isAnimating()) {
                holder.mBtnHomeProductsAdd.startAnimation2();
            }
        } else {
            if (holder.mBtnHomeProductsAdd.isAnimating()) {
                holder.mBtnHomeProductsAdd.revertAnimation2();
            }
        }
        // Set in both branches so a recycled holder does not keep the previous item's badge.
        if (item.commodityVo().isSoldOut()) {//售罄
            holder.ivSoldOut.setVisibility(View.VISIBLE);
        } else {
            holder.ivSoldOut.setVisibility(View.GONE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private HomeProducts mHomeProducts;
        private ImageView ivSoldOut;

        private ImageView mIvHomeProductsCover;

        private TextView mTvHomeProductsName;

        private CircularProgressButton2 mBtnHomeProductsAdd;

        private TextView mTvHomeProductsPrice;

        private TextView mTvHomeProductsPriceHint;

        ViewHolder(View itemView) {
            super(itemView);
            ivSoldOut = itemView.findViewById(R.id.iv_sold_out);
            mIvHomeProductsCover = itemView.findViewById(R.id.iv_home_products_cover);

            mTvHomeProductsName = itemView.findViewById(R.id.tv_home_products_name);

            mBtnHomeProductsAdd = itemView.findViewById(R.id.btn_home_products_add);
            CircularProgressButton2 v = mBtnHomeProductsAdd;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // A sold-out commodity only shows a toast and returns, before the checked flag
                    // or the cart is touched.
                    final CommodityVo item = (CommodityVo) mHomeProducts;
                    if (item.isSoldOut()) {
                        Toaster.show("已售罄");
                        return;
                    }
                    item.setChecked(true);
                    mBtnHomeProductsAdd.startAnimation2();
                    // The login and new-person check only shows a warning; the add request below
                    // is sent whatever the result.
                    if(v.getContext() instanceof BaseActivity){
                        if(((BaseActivity)v.getContext()).checkIsLogin()){
                            UserVo user=((BaseActivity)v.getContext()).userVo;
                            if(( item.isNewPersonPrice()&&!user.isNewPerson())){
                                Toaster.show("非新人用户，添加后按原价购买哦！");
                            }
                        }

                    }
                    ShoppingCartManager.getInstance()
                            .addCommodity(item.getId())
                            .subscribe(new BaseObserver<Object>(v.getContext()) {
                                @Override
                                public void onNext(Object o) {
                                    // Unchecks and refreshes first, so the row resets even when
                                    // one of the guards below skips the listener.
                                    notifyItemChanged();
                                    // The guards skip the listener when the button has left its
                                    // parent, sits at x 0, or the holder has since been rebound to
                                    // another commodity.
                                    if (v.getParent() == null) {
                                        return;
                                    }
                                    if (v.getX() == 0) {
                                        return;
                                    }
                                    if (mHomeProducts.commodityVo() != item) {
                                        return;
                                    }
                                    if (onClickAddListener != null) {
                                        onClickAddListener.onClick(v, item);
                                    }
                                }

                                @Override
                                public void onError(Throwable ex) {
                                    super.onError(ex);
                                    notifyItemChanged();
                                }

                                // Shared by onNext and onError. The row is located by searching
                                // the adapter's items for this commodity rather than using the
                                // holder's position, so the right row is refreshed even if the
                                // holder was recycled; -1 means the item is gone and nothing is
                                // refreshed.
                                void notifyItemChanged() {
                                    item.setChecked(false);
                                    int position = getAdapter().getItems().indexOf(item);
                                    if (position == -1)
                                        return;
                                    getAdapter().notifyItemChanged(position);
                                }
                            });
                }
            });

            mTvHomeProductsPrice = itemView.findViewById(R.id.tv_home_products_price);

            mTvHomeProductsPriceHint = itemView.findViewById(R.id.tv_home_products_price_hint);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onlyNewPersonPrice){
                        CommodityDetailActivity.startNewPriority(v.getContext(),mHomeProducts.id());
                    }else{
                        CommodityDetailActivity.start(v.getContext(), (CommodityVo) mHomeProducts);
                    }

                }
            });
        }
    }

    public interface OnAddClickListener {
        void onClick(View view, CommodityVo commodityVo);
    }
}
