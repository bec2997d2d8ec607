/*
 * Shows a CommodityImage as a list row that only loads the wrapped item's image into an ImageView,
 * using the multitype ItemViewBinder callbacks. onCreateViewHolder inflates the row and wires its
 * click handler, and onBindViewHolder hands each item to the holder's bind. A tap reports the
 * holder's adapter position together with the item last bound to it. The click listener lives on
 * the binder, so one listener serves every row it creates.
 */
package com.pelvinia.xyhuser.module.shopping.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.multitype.OnClickItemListener;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

public class CommodityImageViewBinder extends ItemViewBinder<CommodityImage, CommodityImageViewBinder.ViewHolder> {

    /**
     * Inner, not static, so its click handler reads the binder's current listener at tap time; a
     * listener set after rows exist still takes effect.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvCommodityImage;
        private CommodityImage mCommodityImage;

        ViewHolder(View view) {
            super(view);
            mIvCommodityImage = view.findViewById(R.id.iv_commodity_image);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickItemListener != null) {
                        mClickItemListener.onClickItem(getAdapterPosition(), mCommodityImage);
                    }
                }
            });
        }

        void bind(CommodityImage commodityImage) {
            mCommodityImage = commodityImage;
            ImageLoader.load(commodityImage.getItem().image(), mIvCommodityImage);
        }
    }

    private OnClickItemListener<CommodityImage> mClickItemListener;

    public void setClickItemListener(OnClickItemListener<CommodityImage> clickItemListener) {
        mClickItemListener = clickItemListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_commodity_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CommodityImage item) {
        holder.bind(item);
    }
}
