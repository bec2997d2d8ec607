/*
 * Shows a section header with a title and an optional more link, and routes a tap on that link by
 * the header's more value. The holder keeps the bound HomeCategoryTitle, so the listener set in
 * the constructor reads the current header.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.module.home.CommodityListActivity;
import com.pelvinia.xyhuser.module.home.NetStoreActivity;

import me.drakeet.multitype.ItemViewBinder;

public class HomeCategoryTitleViewBinder extends ItemViewBinder<HomeCategoryTitle, HomeCategoryTitleViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_home_category_title, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeCategoryTitle homeCategoryTitle) {
        holder.mHomeCategoryTitle = homeCategoryTitle;
        holder.mTvHomeHorizontalListTitle.setText(homeCategoryTitle.getTitle());
        // Both visibility states are set because holders are reused between headers with and
        // without a more value.
        if (homeCategoryTitle.getMore() != null) {
            holder.mTvHomeHorizontalListMore.setVisibility(View.VISIBLE);
        } else {
            holder.mTvHomeHorizontalListMore.setVisibility(View.GONE);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        HomeCategoryTitle mHomeCategoryTitle;

        TextView mTvHomeHorizontalListTitle;

        TextView mTvHomeHorizontalListMore;

        ViewHolder(View itemView) {
            super(itemView);
            mTvHomeHorizontalListTitle = itemView.findViewById(R.id.tv_home_category_title_name);
            mTvHomeHorizontalListMore = itemView.findViewById(R.id.tv_home_category_title_more);
            mTvHomeHorizontalListMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compared by identity against class objects. NetStore opens NetStoreActivity
                    // with 2, and CommodityVo opens CommodityListActivity with the SpcBean's id
                    // and 1, so that path needs a non-null SpcBean. Anything else is ignored.
                    if (mHomeCategoryTitle.getMore() == NetStore.class) {
                        NetStoreActivity.start(v.getContext(),2);
                    } else if (mHomeCategoryTitle.getMore() == CommodityVo.class) {
                        CommodityListActivity.start(v.getContext(), mHomeCategoryTitle.getTitle(), mHomeCategoryTitle.getSpcBean().getId(), 1,mHomeCategoryTitle.getSpcBean());
                    }
                }
            });
        }
    }
}
