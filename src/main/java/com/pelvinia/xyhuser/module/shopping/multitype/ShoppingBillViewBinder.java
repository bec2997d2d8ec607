/*
 * Shows a store's bill row: the total of its checked cart lines, a button that either goes to
 * checkout or asks for more items, and a line saying how far the total is below the store's
 * minimum order. bind walks the store's cart lines, adds market price times quantity for checked
 * ones, and counts checked and discounted lines before picking the button label. The click handler
 * reads that label back to decide where to go, so the label strings in bind and in the click
 * handler must stay identical.
 */
package com.pelvinia.xyhuser.module.shopping.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.entity.ShoppingCartVo;
import com.pelvinia.xyhuser.module.home.StoreDetailActivity;
import com.pelvinia.xyhuser.module.shopping.ConfirmOrderActivity;
import com.pelvinia.xyhuser.module.shopping.ConfirmOrderActivity2;
import com.pelvinia.xyhuser.util.SpannableStringSimplify;
import com.pelvinia.xyhuser.util.StringFormatUtils;

import java.math.BigDecimal;

import me.drakeet.multitype.ItemViewBinder;

public class ShoppingBillViewBinder extends ItemViewBinder<ShoppingBill, ShoppingBillViewBinder.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvShoppingBillLackPrice;
        private TextView mTvShoppingBillTotalPrice;
        private Button mBtnShoppingBillBill;
        private ShoppingBill mShoppingBill;

        ViewHolder(View view) {
            super(view);
            mTvShoppingBillLackPrice = view.findViewById(R.id.tv_shopping_bill_lack_price);
            mTvShoppingBillTotalPrice = view.findViewById(R.id.tv_shopping_bill_total_price);
            mBtnShoppingBillBill = view.findViewById(R.id.btn_shopping_bill_bill);
            mBtnShoppingBillBill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checkout splits by store type: service stores open ConfirmOrderActivity2 and
                    // all others open ConfirmOrderActivity, both given the whole store cart.
                    if ("去结算".contentEquals(mBtnShoppingBillBill.getText())) {
                        if (mShoppingBill.getStoreCartVo().isShopTypeAsService()) {
                            ConfirmOrderActivity2.start(mBtnShoppingBillBill.getContext(), mShoppingBill.getStoreCartVo());
                        }else {
                            ConfirmOrderActivity.start(mBtnShoppingBillBill.getContext(), mShoppingBill.getStoreCartVo());
                        }
                    } else if ("去凑单".contentEquals(mBtnShoppingBillBill.getText())) {
                        // The add-more label opens the store's detail screen, where the user can
                        // add items.
                        StoreDetailActivity.start(v.getContext(), mShoppingBill.getStoreCartVo().getShopInfoVo());
                    }
                }
            });
        }

        void bind(ShoppingBill shoppingBill) {
            mShoppingBill = shoppingBill;
            // The total uses BigDecimal and market price only; for example, checked lines of 12.50
            // × 2 and 5.00 × 1 give 30.00, and unchecked lines add nothing.
            BigDecimal totalPrice = new BigDecimal(0);
            // checkedCommodityCounts counts checked lines, not units; secondCommodityCounts counts
            // the checked lines that the rule below treats as discounted.
            int checkedCommodityCounts = 0, secondCommodityCounts = 0;

            for (ShoppingCartVo shoppingCartVo : shoppingBill.getStoreCartVo().getCartVos()) {
                if (shoppingCartVo.isChecked()) {
                    checkedCommodityCounts++;
                    CommodityVo commodityVo = shoppingCartVo.getBusProductEntity();
                    totalPrice = totalPrice.add(commodityVo.getProductMarketPrice().multiply(BigDecimal.valueOf(shoppingCartVo.getNum())));
                    // 秒杀中的商品，或有特价且特价与新人价不同的非秒杀商品，视为优惠商品
                    if (commodityVo.isSecondKilling() ||
                            (commodityVo.getEffectiveSpcPrice() != null
                                    && !commodityVo.isSecondKill()
                                    && (commodityVo.getProductNewerPrice() == null
                                    || commodityVo.getEffectiveSpcPrice().compareTo(commodityVo.getProductNewerPrice()) != 0))) {
                        secondCommodityCounts++;
                    }
                }
            }

            mTvShoppingBillTotalPrice.setText(
                    new SpannableStringSimplify("总计：")
                            .appendWithScale(String.format("¥%s", StringFormatUtils.formatMoney(totalPrice.doubleValue())), 1.2f)
            );

            // In the test below, && binds tighter than ||, so any discounted checked line allows
            // checkout whatever the minimum is. Otherwise at least one line must be checked and
            // the total must reach the minimum. With a total of 30.00, a minimum of 50 and no
            // discounted line, the add-more label is chosen.
            BigDecimal startSendingPrice = shoppingBill.getStoreCartVo().getShopInfoVo().getStartSendMoney();

            // 有优惠商品，或者有选中商品且总价不低于起送价 显示结算按钮 否则显示去凑单
            if (secondCommodityCounts != 0 || totalPrice.compareTo(startSendingPrice) >= 0 && checkedCommodityCounts != 0) {
                mBtnShoppingBillBill.setText("去结算");
                mTvShoppingBillLackPrice.setVisibility(View.GONE);
            } else {
                mBtnShoppingBillBill.setText("去凑单");
                mTvShoppingBillLackPrice.setVisibility(View.VISIBLE);
                // A minimum of zero or less leaves no shortfall to report, so the hint stays
                // hidden even while the add-more label shows, for example when nothing is checked.
                if (startSendingPrice.doubleValue() <= 0) {
                    mTvShoppingBillLackPrice.setVisibility(View.GONE);
                } else {
                    mTvShoppingBillLackPrice.setVisibility(View.VISIBLE);
                    // The shortfall is the minimum minus the total, e.g. 50 − 30.00 = 20, shown
                    // after the minimum and both passed through formatMoney.
                    mTvShoppingBillLackPrice.setText(String.format("满¥%s起送，还差¥%s",
                            StringFormatUtils.formatMoney(startSendingPrice.doubleValue()),
                            StringFormatUtils.formatMoney(startSendingPrice.subtract(totalPrice).doubleValue())
                            )
                    );
                }
            }
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_shopping_bill, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ShoppingBill item) {
        holder.bind(item);
    }
}
