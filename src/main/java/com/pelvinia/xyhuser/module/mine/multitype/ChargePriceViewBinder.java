/*
 * Binds ChargePrice items as tappable price tiles that act as a single choice. Each tile shows
 * showPrice, drawn blue with white text when selected and white-outlined with black text
 * otherwise. A tap marks only the tapped item selected and then redraws the list. The selection is
 * stored in the items themselves, so each tile's style is rebuilt from its item on every bind.
 */
package com.pelvinia.xyhuser.module.mine.multitype;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;

import me.drakeet.multitype.ItemViewBinder;

public class ChargePriceViewBinder extends ItemViewBinder<ChargePrice, ChargePriceViewBinder.ViewHolder> {
  @NonNull
  @Override
  protected ChargePriceViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    View itemView = inflater.inflate(R.layout.item_charge_price, parent, false);
    return new ChargePriceViewBinder.ViewHolder(itemView);
  }

  @Override protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull ChargePrice item) {

    holder.tvChargePriceText.setText(item.getShowPrice());

    if (item.isSelect()){
      holder.clChargePriceParent.setBackground(getContxt(holder).getResources().getDrawable(R.drawable.row_click_blue_with_radius_16));
      holder.tvChargePriceText.setTextColor(getContxt(holder).getResources().getColor(R.color.white));
    }else {
      holder.tvChargePriceText.setTextColor(getContxt(holder).getResources().getColor(R.color.black));
      holder.clChargePriceParent.setBackground(getContxt(holder).getResources().getDrawable(R.drawable.row_click_white_stoke_with_radius_16));
    }

    holder.clChargePriceParent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Walks every adapter item, selecting the tapped position and unselecting the rest;
        // tapping the second of three gives false, true, false. Every item must be a ChargePrice
        // because getI casts each one.
        for (int i = 0; i < getAdapter().getItems().size(); i++) {
          if (i == holder.getAdapterPosition()){
            getI(i).setSelect(true);
          }else {
            getI(i).setSelect(false);
          }
        }

        // A full refresh is needed because the tile that was selected before, anywhere in the
        // list, must be restyled too.
        getAdapter().notifyDataSetChanged();
      }
    });


  }

  public Context getContxt(ChargePriceViewBinder.ViewHolder holder){
    return holder.itemView.getContext();
  }

  public ChargePrice getI(int position){
    return (ChargePrice) getAdapter().getItems().get(position);
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    private ConstraintLayout clChargePriceParent;
    private TextView tvChargePriceText;

    ViewHolder(View itemView) {
      super(itemView);
      clChargePriceParent = (ConstraintLayout) itemView.findViewById(R.id.cl_charge_price_parent);
      tvChargePriceText = (TextView) itemView.findViewById(R.id.tv_charge_price_text);

    }
  }
}
