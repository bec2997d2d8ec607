/*
 * Shows profession entries grouped under heading rows, on a RecyclerViewAdapter base that takes
 * MineProHead groups and passes each bean to bindData. Type 1 rows show a name and report clicks
 * to the listener kept by the base class. Types 2 and 3 show a category name in the head layout,
 * and TYPE_HEAD uses the same layout but is given no data. FullSpanUtil is told about type 2 when
 * the adapter and when each view attaches.
 */
package com.pelvinia.xyhuser.module.mine.pro;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.SchoolProVo;
import com.pelvinia.xyhuser.widget.sticky.FullSpanUtil;

import java.util.List;

public class MineProAdapter extends RecyclerViewAdapter<SchoolProVo.ProfessionTypeDateBean, MineProHead<SchoolProVo.ProfessionTypeDateBean>> {
    /**
     * Used only to pick a layout; bindData's default case leaves these rows as inflated.
     */
    public static final int TYPE_HEAD = 4;

    public MineProAdapter(List<MineProHead<SchoolProVo.ProfessionTypeDateBean>> items) {
        super(items);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Both attach hooks pass the same full-span view type, so changing it means changing both
        // calls.
        super.onAttachedToRecyclerView(recyclerView);
        // view type 2 spans the full width
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, 2);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        FullSpanUtil.onViewAttachedToWindow(holder, this, 2);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, int viewType, SchoolProVo.ProfessionTypeDateBean item) {
        // Switches on the holder's own view type rather than the viewType parameter.
        switch (holder.getItemViewType()) {
            case 1:
                holder.setText(R.id.tv_simple_item_title, item.getName());
                RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.rl_mine_pro_item);
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so rows inserted or removed after
                        // binding do not give a stale index.
                        mItemClickListener.onItemClick(v, item,holder.getAdapterPosition());
                    }
                });
                break;
            case 2:
                holder.setText(R.id.tv_mine_pro_cat_name, item.getName());
                break;
            case 3:
                holder.setText(R.id.tv_mine_pro_cat_name, item.getName());
                break;
            default:
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        switch (viewType) {
            case 1:
                return R.layout.item_simple_text;
            case 2:
                return R.layout.item_pro_cat_head;
            case 3:
                return R.layout.item_pro_cat_head;
            case TYPE_HEAD:
                return R.layout.item_pro_cat_head;

            default:
        }
        // Unknown view types fall through to 0 as the layout id.
        return 0;
    }


}
