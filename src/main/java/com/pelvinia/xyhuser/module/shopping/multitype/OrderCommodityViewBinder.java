/*
 * Shows an OrderCommodityItem as a row as wide as the screen, with its image, name, price and
 * count, using the multitype ItemViewBinder callbacks. onCreateViewHolder inflates the row and
 * stretches it to the screen width, and onBindViewHolder passes the item to the holder's bind. A
 * tap on a row reports the adapter position and the item last bound to that holder. The click
 * listener is held on the binder and read at tap time, so it can be set or replaced after rows
 * exist.
 */
package com.pelvinia.xyhuser.module.shopping.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinia.xyhuser.App;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.multitype.OnClickItemListener;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

public class OrderCommodityViewBinder extends ItemViewBinder<OrderCommodityItem, OrderCommodityViewBinder.ViewHolder> {
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvShoppingCartCommodityImage;
        private TextView mTvShoppingCartCommodityName;
        private TextView mTvShoppingCartCommodityPrice;
        private OrderCommodityItem mOrderCommodity;
        private TextView mTvShoppingCartCommodityCount;

        ViewHolder(View view) {
            super(view);
            mIvShoppingCartCommodityImage = view.findViewById(R.id.iv_shopping_cart_commodity_image);
            mTvShoppingCartCommodityName = view.findViewById(R.id.tv_shopping_cart_commodity_name);
            mTvShoppingCartCommodityPrice = view.findViewById(R.id.tv_shopping_cart_commodity_price);
            mTvShoppingCartCommodityCount = view.findViewById(R.id.tv_shopping_cart_commodity_count);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickItemListener != null) {
                        // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) when the row
                        // is no longer in the adapter, so the listener has to accept that value.
                        mClickItemListener.onClickItem(getAdapterPosition(), mOrderCommodity);
                    }
                }
            });
        }

        void bind(OrderCommodityItem orderCommodity) {
            mOrderCommodity = orderCommodity;
            ImageLoader.load(orderCommodity.image(), mIvShoppingCartCommodityImage);
            mTvShoppingCartCommodityName.setText(orderCommodity.name());
            // Price and count are already strings on the item, so they are shown without any
            // formatting here.
            mTvShoppingCartCommodityPrice.setText(orderCommodity.price());
            mTvShoppingCartCommodityCount.setText(orderCommodity.count());
        }
    }

    private OnClickItemListener<OrderCommodityItem> mClickItemListener;
    /**
     * Read once when the binder is constructed, so every row it inflates keeps that width for the
     * binder's lifetime.
     */
    private final int mScreenWidth = DisplayUtils.getScreenWidth(App.getAppContext());

    public void setClickItemListener(OnClickItemListener<OrderCommodityItem> clickItemListener) {
        mClickItemListener = clickItemListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_order_commodity, parent, false);
        // Inflating with the parent but without attaching gives the view layout params from the
        // parent, which is why getLayoutParams() is non-null here; this width replaces the one
        // from the layout file.
        view.getLayoutParams().width = mScreenWidth;
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull OrderCommodityItem item) {
        holder.bind(item);
    }
}
