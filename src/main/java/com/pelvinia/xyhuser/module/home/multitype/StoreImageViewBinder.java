/*
 * Shows store pictures as 84 by 64 dp center-cropped images, built in code without a layout.
 * Tapping one gathers the URLs of every adapter item in order and opens PhotoActivity at the
 * tapped position. Because the URL list follows the adapter order, the tapped position indexes its
 * own picture.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvinia.xyhuser.base.PhotoActivity;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class StoreImageViewBinder extends ItemViewBinder<StoreImage, StoreImageViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected StoreImageViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The ImageView is itself the item view, which is what makes the cast in bind valid.
        ImageView view = new ImageView(parent.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dp2px(parent.getContext(), 84), DisplayUtils.dp2px(parent.getContext(), 64)));
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull StoreImageViewBinder.ViewHolder holder, @NonNull StoreImage item) {
        holder.bind(item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        StoreImage mStoreImage;

        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every adapter item is cast to StoreImage, so this adapter must hold only
                    // StoreImage items; any other type throws ClassCastException in the loop.
                    List<?> items = getAdapter().getItems();
                    ArrayList<CharSequence> urls = new ArrayList<>(items.size());
                    for (StoreImage si : (List<StoreImage>) items) {
                        urls.add(si.getUrl());
                    }
                    PhotoActivity.start(v.getContext(), urls, getAdapterPosition());
                }
            });
        }

        void bind(StoreImage item) {
            mStoreImage = item;
            // itemView is the ImageView created in onCreateViewHolder, so this cast holds.
            ImageLoader.load(item.getUrl(), (ImageView) itemView);
        }
    }
}
