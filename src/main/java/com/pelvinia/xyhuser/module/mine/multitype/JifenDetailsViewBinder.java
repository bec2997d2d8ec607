/*
 * Binds JifenVo records as wallet rows that show the title, a ten-character date and a signed
 * amount in yuan.
 */
package com.pelvinia.xyhuser.module.mine.multitype;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.JifenVo;
import com.pelvinia.xyhuser.util.StringFormatUtils;

import me.drakeet.multitype.ItemViewBinder;

public class JifenDetailsViewBinder extends ItemViewBinder<JifenVo, JifenDetailsViewBinder.ViewHolder> {

  private Activity activity;

  public JifenDetailsViewBinder(Activity activity) {
    this.activity = activity;
  }

  @NonNull
  @Override
  protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    View itemView = inflater.inflate(R.layout.item_jifen_details, parent, false);
    return new ViewHolder(itemView);
  }

  @Override protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull JifenVo item) {

    // Takes the first ten characters of createtime as the date, so a shorter or null value makes
    // the bind throw.
    holder.tvMineWaalletItemDate.setText(item.getCreatetime().substring(0,10));

    // Type "1" is shown as income with a plus sign. Any other type gets a minus sign and the
    // absolute value, so a stored -12.5 and a stored 12.5 both print as "-" followed by
    // formatMoney(12.5). getIeType must not be null.
    if (item.getIeType().equals("1")){
      holder.tvMineWaalletItemMoney.setText("+" + StringFormatUtils.formatMoney(item.getPayIntegral()) + "元");
    }else {
      holder.tvMineWaalletItemMoney.setText("-" + StringFormatUtils.formatMoney(Math.abs(Double.parseDouble(item.getPayIntegral()))) + "元");
    }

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
