/*
 * Shows one cart line (ShoppingCartVo) with a checkbox, image, name, market price and a
 * minus/count/plus stepper, and turns taps into cart changes through the ShoppingCartManager
 * singleton. Checking, on the box or anywhere on the row, posts a ShopingCarStateEvent, writes the
 * checked state into the line and tells the manager. Plus asks the manager to add one unit on an
 * io thread; minus lowers the count locally first, then syncs and puts the count back if the sync
 * fails. While a request is out the line's enable flag is false, and bind uses it to keep the
 * stepper disabled when a row is rebound.
 */
package com.pelvinia.xyhuser.module.shopping.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseActivity;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.entity.ShoppingCartVo;
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.event.ShopingCarStateEvent;
import com.pelvinia.xyhuser.module.shopping.ShoppingCartManager;
import com.pelvinia.xyhuser.util.StringFormatUtils;
import com.pelvinia.xyhuser.util.Toaster;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

public class ShoppingCommodityViewBinder extends ItemViewBinder<ShoppingCartVo, ShoppingCommodityViewBinder.ViewHolder> {

    /**
     * Inner, not static; each handler reads mShoppingCommodity at tap time, so it acts on
     * whichever line was last bound to this holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox mCbShoppingCommodityCheck;
        private ImageView mIvShoppingCommodityImage;
        private TextView mTvShoppingCommodityName;
        private TextView mTvShoppingCommodityPrice;
        private TextView mTvAdderSubtraction;
        private TextView mTvAdderNumber;
        private TextView mTvAdderAddition;
        private LinearLayout mLinearLayout;
        private ShoppingCartVo mShoppingCommodity;

        ViewHolder(View view) {
            super(view);
            mLinearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
            mCbShoppingCommodityCheck = view.findViewById(R.id.cb_shopping_commodity_check);
            mIvShoppingCommodityImage = view.findViewById(R.id.iv_shopping_commodity_image);
            mTvShoppingCommodityName = view.findViewById(R.id.tv_shopping_commodity_name);
            mTvShoppingCommodityPrice = view.findViewById(R.id.tv_shopping_commodity_price);
            mTvAdderSubtraction = view.findViewById(R.id.tv_adder_subtraction);
            mTvAdderNumber = view.findViewById(R.id.tv_adder_number);
            mTvAdderAddition = view.findViewById(R.id.tv_adder_addition);
            mCbShoppingCommodityCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ShopingCarStateEvent());
                    // The box has already flipped itself when this runs, so its new state is
                    // copied into the model as it is.
                    mShoppingCommodity.setChecked(mCbShoppingCommodityCheck.isChecked());
                    ShoppingCartManager.getInstance().commodityCheckedChange(mShoppingCommodity);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ShopingCarStateEvent());
                    // A tap on the row does not flip the box by itself, so it is toggled here
                    // before the same state is copied into the model.
                    mCbShoppingCommodityCheck.toggle();
                    mShoppingCommodity.setChecked(mCbShoppingCommodityCheck.isChecked());
                    ShoppingCartManager.getInstance().commodityCheckedChange(mShoppingCommodity);
                }
            });

            mTvAdderAddition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer commodityCount = mShoppingCommodity.getNum();
                    // For example, with 3 in the cart and a stock of 3, the limit toast shows and
                    // no request is sent.
                    Integer commodityStockCount = mShoppingCommodity.getBusProductEntity().getProductSum();
                    // -1 means unlimited stock
                    if (commodityStockCount != -1 && commodityCount >= commodityStockCount) {
                        Toaster.show("已达购买上限");
                        return;
                    }
                    // The line's enable flag and both stepper buttons are turned off before the
                    // request, so disabled buttons ignore further taps until they are enabled
                    // again; bind reapplies the flag if the row is rebound meanwhile.
                    mShoppingCommodity.setEnable(false);
                    mTvAdderAddition.setEnabled(false);
                    mTvAdderSubtraction.setEnabled(false);
                    // The new-person warning only shows when the screen is a logged-in
                    // BaseActivity, and it never stops the add.
                    if (v.getContext() instanceof BaseActivity
                            && ((BaseActivity) v.getContext()).checkIsLogin()) {
                        UserVo userVo = ((BaseActivity) v.getContext()).userVo;
                        if (mShoppingCommodity.getBusProductEntity().isNewPersonPrice() && !userVo.isNewPerson()) {
                            Toaster.show("非新人用户，添加后按原价购买哦！");
                        }
                    }

                    // Captured in a final local because the holder may be rebound to another line
                    // before the result arrives; the callbacks must change the line the request
                    // was made for.
                    final ShoppingCartVo shoppingCommodity = mShoppingCommodity;
                    ShoppingCartManager.getInstance().addCommodity(mShoppingCommodity.getBusProductEntity().getId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnDispose(new Action() {
                                @Override
                                public void run() throws Exception {
                                    // If the subscription is disposed before it finishes, the
                                    // line's enable flag is set back to true here.
                                    shoppingCommodity.setEnable(true);
                                }
                            })
                            .subscribe(new BaseObserver<Object>(v.getContext()) {
                                // On success nothing is done here; only the error path and
                                // disposal set the enable flag back to true.
                                @Override
                                public void onNext(Object value) {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // The flag is restored before notifyDataChange, so anything
                                    // redrawn from the line sees the stepper as enabled.
                                    shoppingCommodity.setEnable(true);
                                    ShoppingCartManager.getInstance().notifyDataChange();
                                }
                            });
                }
            });

            mTvAdderSubtraction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A count of zero is ignored, so this handler never takes the count below
                    // zero.
                    if (mShoppingCommodity.getNum() == 0) return;
                    // The count drops locally before syncData; for example, 2 becomes 1 at once
                    // and goes back to 2 only if the sync fails.
                    mShoppingCommodity.setNum(mShoppingCommodity.getNum() - 1);
                    mShoppingCommodity.setEnable(false);
                    mTvAdderAddition.setEnabled(false);
                    mTvAdderSubtraction.setEnabled(false);
                    final ShoppingCartVo shoppingCommodity = mShoppingCommodity;
                    ShoppingCartManager.getInstance().syncData()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnDispose(new Action() {
                                @Override
                                public void run() throws Exception {
                                    shoppingCommodity.setEnable(true);
                                }
                            })
                            .subscribe(new BaseObserver<Object>(v.getContext()) {
                                @Override
                                public void onNext(Object value) {
                                    // After a successful sync, a line whose count reached zero is
                                    // removed by its store id and its own cart id, and then the
                                    // manager is notified.
                                    shoppingCommodity.setEnable(true);
                                    if (shoppingCommodity.getNum() == 0) {
                                        List<Long> ids = new ArrayList<>(1);
                                        ids.add(shoppingCommodity.getId());
                                        ShoppingCartManager.getInstance().removeShoppingCartVo(shoppingCommodity.getBusShopInfoEntity().getId(), ids);
                                    }
                                    ShoppingCartManager.getInstance().notifyDataChange();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // Undoes the local decrement made on tap, so the count is back
                                    // to its value before the sync.
                                    shoppingCommodity.setNum(shoppingCommodity.getNum() + 1);
                                    shoppingCommodity.setEnable(true);
                                    ShoppingCartManager.getInstance().notifyDataChange();
                                }
                            });
                }
            });
        }

        void bind(ShoppingCartVo commodityShop) {
            mShoppingCommodity = commodityShop;
            // setChecked does not fire the click listeners, so binding posts no event and changes
            // no cart state.
            mCbShoppingCommodityCheck.setChecked(commodityShop.isChecked());
            mTvAdderNumber.setText(mShoppingCommodity.getNum().toString());
            CommodityVo commodityVo = commodityShop.getBusProductEntity();
            ImageLoader.load(commodityVo.getProductImgFirst(), mIvShoppingCommodityImage);
            mTvShoppingCommodityName.setText(commodityVo.getProductName());
            // The row shows the market price, put after "¥ " through formatMoney, not any special
            // or new-person price.
            mTvShoppingCommodityPrice.setText(String.format("¥ %s", StringFormatUtils.formatMoney(mShoppingCommodity.getBusProductEntity().getProductMarketPrice().doubleValue())));
            mTvAdderAddition.setEnabled(mShoppingCommodity.isEnable());
            // Plus follows only the enable flag; minus also needs a count above 1, so with a count
            // of 1 minus stays disabled.
            mTvAdderSubtraction.setEnabled(mShoppingCommodity.isEnable() && commodityShop.getNum() > 1);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_shopping_commodity, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ShoppingCartVo item) {
        holder.bind(item);
    }
}
