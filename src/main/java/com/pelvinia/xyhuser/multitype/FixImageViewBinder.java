/*
 * Shows each FixedImage in an ImageView built in code, sized by the constructor's width and
 * height, and loads the image through ImageLoader on bind.
 */
package com.pelvinia.xyhuser.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvinia.xyhuser.util.imageloader.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

public class FixImageViewBinder extends ItemViewBinder<FixedImage, FixImageViewBinder.ViewHolder> {
    /**
     * Both values go straight into ViewGroup.LayoutParams, so they are pixel sizes or the
     * MATCH_PARENT/WRAP_CONTENT constants, and every row uses the same pair.
     */
    private final int width;
    private final int height;

    public FixImageViewBinder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ImageView root = new ImageView(parent.getContext());
        // CENTER_CROP scales the picture to cover the whole box and trims the overflow, so a
        // different aspect ratio leaves no empty bands.
        root.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull FixedImage item) {
        // The cast works because onCreateViewHolder returns the ImageView itself as the item view,
        // with no wrapping layout.
        ImageLoader.load(item.getImg(), (ImageView) holder.itemView);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);

        }
    }
}
