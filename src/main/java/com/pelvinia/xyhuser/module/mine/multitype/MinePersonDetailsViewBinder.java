/*
 * Fills one row of the item_mine_wallet layout from a RecommendRewardEntity, even though the class
 * and item-type names suggest person details. Each bind writes three values: the date taken from
 * createtime, the payIntegral amount formatted by StringFormatUtils.formatMoney, and the title.
 * All three views are set on every bind, so a recycled row never shows values left over from its
 * previous item.
 */
package com.pelvinia.xyhuser.module.mine.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.RecommendRewardEntity;
import com.pelvinia.xyhuser.util.StringFormatUtils;

import me.drakeet.multitype.ItemViewBinder;

public class MinePersonDetailsViewBinder extends ItemViewBinder<RecommendRewardEntity, MinePersonDetailsViewBinder.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_mine_wallet, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RecommendRewardEntity item) {
        // Only the first ten characters of createtime are shown; a null value or one shorter than
        // ten characters throws.
        holder.tvMineWaalletItemDate.setText(item.getCreatetime().substring(0, 10));
        // How the amount looks depends wholly on formatMoney.
        holder.tvMineWaalletItemMoney.setText(StringFormatUtils.formatMoney(item.getPayIntegral()));
        holder.tvMineWaalletItemTitle.setText(item.getTitle());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMineWaalletItemTitle;
        private TextView tvMineWaalletItemDate;
        private TextView tvMineWaalletItemMoney;

        ViewHolder(View itemView) {
            super(itemView);

            tvMineWaalletItemTitle = (TextView) itemView.findViewById(R.id.tv_mine_waallet_item_title);
            tvMineWaalletItemDate = (TextView) itemView.findViewById(R.id.tv_mine_waallet_item_date);
            tvMineWaalletItemMoney = (TextView) itemView.findViewById(R.id.tv_mine_waallet_item_money);
        }
    }
}
