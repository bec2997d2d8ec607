/*
 * Inflates an item_mine_collection row for each MineCollection item. The ViewHolder looks up the
 * image and text views, but binding writes nothing to them. Every row therefore shows only what
 * the layout itself defines, and a recycled row needs no reset because no item state is ever
 * written into it.
 */
package com.pelvinia.xyhuser.module.mine.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;

import me.drakeet.multitype.ItemViewBinder;

public class MineCollectionViewBinder extends ItemViewBinder<MineCollection, MineCollectionViewBinder.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_mine_collection, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Writes nothing, as MineCollection has no data to show.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MineCollection item) {
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMineCollection;
        private TextView tvMineCollection;

        /**
         * Keeps the looked-up views so a bind does not repeat findViewById.
         */
        ViewHolder(View itemView) {
            super(itemView);
            ivMineCollection = itemView.findViewById(R.id.iv_mine_collection);
            tvMineCollection = itemView.findViewById(R.id.tv_mine_collection);
        }
    }
}
