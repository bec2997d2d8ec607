/*
 * Draws a HomeCategoryImage tile with its background, title and optional center caption, and opens
 * CommodityListActivity for that category on tap. onBindViewHolder stores the tile in the holder,
 * so the click listener created once in the constructor uses whichever tile is bound at tap time.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.home.CommodityListActivity;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

public class HomeCategoryImageViewBinder extends ItemViewBinder<HomeCategoryImage, HomeCategoryImageViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_home_category_image2, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeCategoryImage homeCategoryImage) {
        holder.mHomeCategoryImage = homeCategoryImage;
        ImageLoader.load(homeCategoryImage.getBg(), holder.mIvHomeCategoryBg);
        holder.mTvHomeCategoryTitle.setText(homeCategoryImage.getTitle());
        String centerTitle = homeCategoryImage.getCenterTitle();
        // TextUtils.isEmpty covers both null and zero-length text, so a tile without a caption
        // hides the view. The else branch sets VISIBLE again because the holder may have hidden it
        // for an earlier tile.
        if (TextUtils.isEmpty(centerTitle)) {
            holder.mTvHomeCategoryCenterTitle.setVisibility(View.GONE);
        } else {
            holder.mTvHomeCategoryCenterTitle.setText(centerTitle);
            holder.mTvHomeCategoryCenterTitle.setVisibility(View.VISIBLE);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvHomeCategoryBg;

        private TextView mTvHomeCategoryCenterTitle;

        private TextView mTvHomeCategoryTitle;

        private HomeCategoryImage mHomeCategoryImage;

        ViewHolder(View itemView) {
            super(itemView);
            mIvHomeCategoryBg = itemView.findViewById(R.id.iv_home_category_bg);
            mTvHomeCategoryCenterTitle = itemView.findViewById(R.id.tv_home_category_center_title);
            mTvHomeCategoryTitle = itemView.findViewById(R.id.tv_home_category_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The title is converted with toString, so a tile needs a non-null title
                    // before it can be tapped. The id, the fixed value 0 and the SpcBean are
                    // passed along with it.
                    CommodityListActivity.start(itemView.getContext(), mHomeCategoryImage.getTitle().toString(),mHomeCategoryImage.getId(),0,mHomeCategoryImage.getSpcBean());
                }
            });
        }
    }
}
