/*
 * Shows a list of image URLs as square tiles built in code rather than inflated, and opens a photo
 * viewer on tap. The viewer receives every URL in the adapter plus the tapped position, so it can
 * page through the whole set.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.PhotoActivity;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;
import com.pelvinia.xyhuser.widget.SquareImageView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 方形图片
 *
 */
public class SquareImageViewBinder extends ItemViewBinder<SquareImage, SquareImageViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The item view is the image view itself; the holder later casts it back to ImageView.
        SquareImageView squareImageView = new SquareImageView(parent.getContext());
        squareImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        squareImageView.setBackgroundResource(R.drawable.bg_rectangle_stroke_gray);
        return new ViewHolder(squareImageView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SquareImage item) {
        holder.bind(item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;

        ViewHolder(View itemView) {
            super(itemView);

            mImageView = (ImageView)itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assumes every item in this adapter is a SquareImage; any other type makes
                    // this line or the loop fail with a ClassCastException. With three images,
                    // tapping the second passes all three URLs and position 1.
                    List<SquareImage> items = (List<SquareImage>) getAdapter().getItems();
                    ArrayList<CharSequence> images = new ArrayList<>(items.size());
                    for (SquareImage image : items) {
                        images.add(image.getUrl());
                    }
                    PhotoActivity.start(v.getContext(), images, getAdapterPosition());
                }
            });
        }

        void bind(SquareImage item) {
            ImageLoader.load(item.getUrl(), mImageView);
        }
    }
}
