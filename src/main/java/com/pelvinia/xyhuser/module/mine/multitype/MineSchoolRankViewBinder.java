/*
 * Fills one ranking row per SchoolRankVo from item_mine_school_rank. The rank comes from the row's
 * adapter position, not from any field of the item. The first three positions show the no_1 to
 * no_3 images and hide the number; every later position shows position plus one. The amount column
 * depends on the type passed to the constructor. Type 1 shows "¥ " followed by the formatted
 * teamIncomeSum, and type 2 shows orderNumber followed by "个". Any other type never writes the
 * amount view. The school name is set on every bind.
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
import com.pelvinia.xyhuser.entity.SchoolRankVo;
import com.pelvinia.xyhuser.util.StringFormatUtils;

import me.drakeet.multitype.ItemViewBinder;

public class MineSchoolRankViewBinder extends ItemViewBinder<SchoolRankVo, MineSchoolRankViewBinder.ViewHolder> {

    /**
     * Fixed for the binder's lifetime; only 1 and 2 touch the amount view, so with other values a
     * recycled row keeps the amount it had before.
     */
    private int type;

    public MineSchoolRankViewBinder(int type) {
        this.type = type;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_mine_school_rank, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SchoolRankVo item) {

        // Both the image and the number view get an explicit visibility in every branch, since a
        // recycled holder may come from a different rank.
        if (holder.getAdapterPosition() == 0) {
            holder.iv_school_rank_item.setVisibility(View.VISIBLE);
            holder.tv_mine_sr_no.setVisibility(View.GONE);
            holder.iv_school_rank_item.setImageResource(R.drawable.no_1);
        } else if (holder.getAdapterPosition() == 1) {
            holder.iv_school_rank_item.setVisibility(View.VISIBLE);
            holder.tv_mine_sr_no.setVisibility(View.GONE);
            holder.iv_school_rank_item.setImageResource(R.drawable.no_2);
        } else if (holder.getAdapterPosition() == 2) {
            holder.iv_school_rank_item.setVisibility(View.VISIBLE);
            holder.tv_mine_sr_no.setVisibility(View.GONE);
            holder.iv_school_rank_item.setImageResource(R.drawable.no_3);
        } else {
            holder.iv_school_rank_item.setVisibility(View.GONE);
            holder.tv_mine_sr_no.setVisibility(View.VISIBLE);
            // For example, position 3 shows "4"; the empty-string concatenation turns the int into
            // text.
            holder.tv_mine_sr_no.setText("" + (holder.getAdapterPosition() + 1));
        }

        // A null or empty value leaves the amount blank for this row.
        if (type == 1 || type == 2) {
            // Cleared first so that a recycled holder does not keep the previous row's amount.
            holder.tv_school_rank_money.setText("");
        }
        // For example, type 1 with teamIncomeSum "1200" shows "¥ " followed by whatever
        // formatMoney returns for "1200".
        if (type == 1 && item.getTeamIncomeSum() != null && !"".equals(item.getTeamIncomeSum())) {
            holder.tv_school_rank_money.setText("¥ " + StringFormatUtils.formatMoney(item.getTeamIncomeSum()));
        }
        if (type == 2 && item.getOrderNumber() != null && !"".equals(item.getOrderNumber())) {
            holder.tv_school_rank_money.setText(item.getOrderNumber() + "个");
        }
        // Set on every bind, so a recycled holder never keeps the previous row's school name.
        holder.tv_school_rank_name.setText(item.getSchoolname());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_school_rank_item;
        private TextView tv_school_rank_name;
        private TextView tv_school_rank_money;
        private TextView tv_mine_sr_no;

        ViewHolder(View itemView) {
            super(itemView);
            iv_school_rank_item = itemView.findViewById(R.id.iv_school_rank_item);
            tv_school_rank_name = itemView.findViewById(R.id.tv_school_rank_name);
            tv_school_rank_money = itemView.findViewById(R.id.tv_school_rank_money);
            tv_mine_sr_no = itemView.findViewById(R.id.tv_mine_sr_no);
        }
    }
}
