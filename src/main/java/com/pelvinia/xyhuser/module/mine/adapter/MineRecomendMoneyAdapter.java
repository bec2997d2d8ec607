/*
 * Binds a list of wallet rows and month headers into a RecyclerView and lets the user jump to a
 * month. bindData fills type 1 rows with name, money and the first ten characters of the tip.
 * Types 2 and 3 get a seven-character month label and a calendar icon that opens showDateSelect.
 * showDateSelect lists every non-type-1 entry of getData() in a bottom sheet and records their
 * positions in poss, so a picked row reaches the listener as an adapter position.
 * setOnItemClickListener must be called before any sheet row is chosen.
 */
package com.pelvinia.xyhuser.module.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.dialog.BottomSheetListDialog2;
import com.pelvinia.xyhuser.widget.sticky.FullSpanUtil;

import java.util.ArrayList;
import java.util.List;

public class MineRecomendMoneyAdapter extends RecyclerViewAdapter<MineWallet.MineWalletItem, MineWalletHead<MineWallet.MineWalletItem>> {
    private String form = "";

    public static final int TYPE_HEAD = 4;

    public MineRecomendMoneyAdapter(List<MineWalletHead<MineWallet.MineWalletItem>> data,String form) {
        super(data);
        this.form = form;
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Both attach hooks pass view type 2 and this adapter to FullSpanUtil; keep the two calls
        // in step if that type changes.
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, 2);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        FullSpanUtil.onViewAttachedToWindow(holder, this, 2);
    }

    @Override
    public void bindData(final RecyclerViewHolder holder, int position, int viewType, MineWallet.MineWalletItem objectMineWalletHead) {
        // Switches on the holder's own view type, not the viewType argument; TYPE_HEAD and unknown
        // types fall to default and get nothing bound.
        switch (holder.getItemViewType()) {
            case 1:
                holder.setText(R.id.tv_mine_waallet_item_title, objectMineWalletHead.getName());
                holder.setText(R.id.tv_mine_waallet_item_money, objectMineWalletHead.getMoney());
                // substring(0,10) needs a tip of at least ten characters, else
                // StringIndexOutOfBoundsException is thrown; the date column shows the tip, not
                // getDate().
                holder.setText(R.id.tv_mine_waallet_item_date, objectMineWalletHead.getTip().substring(0,10));
                break;
            case 2:
                holder.setText(R.id.tv_mine_wallet_sticky_date, objectMineWalletHead.getDate().substring(0,7));
                // Type 2 hides the money label before setting its text, and type 3 sets it and
                // then hides it, so both header kinds end with money hidden.
                holder.getView(R.id.tv_mine_wallet_sticky_money).setVisibility(View.GONE);
                holder.setText(R.id.tv_mine_wallet_sticky_money, objectMineWalletHead.getMoney());//money
                holder.getView(R.id.iv_head_calendar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click listener is replaced on every bind, so a recycled header opens
                        // the sheet with the current holder's context.
                        showDateSelect(holder.mContext);
                    }
                });
                break;
            case 3:
                holder.setText(R.id.tv_mine_wallet_sticky_date, objectMineWalletHead.getDate().substring(0,7));
                holder.setText(R.id.tv_mine_wallet_sticky_money, objectMineWalletHead.getMoney());//money
                holder.getView(R.id.tv_mine_wallet_sticky_money).setVisibility(View.GONE);//money
                holder.getView(R.id.iv_head_calendar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDateSelect(holder.mContext);
                    }
                });
                break;
            default:

        }
    }

    /**
     * Maps each bottom-sheet row to an adapter position; it is cleared and rebuilt on every
     * showDateSelect call, so it only matches the most recent sheet.
     */
    private List<Integer> poss= new ArrayList();
    public void showDateSelect(Context context){
        poss.clear();
        BottomSheetListDialog2 dialog = new BottomSheetListDialog2(context);
        for(int i=0;i<getData().size();i++){
            // Example: item types [2,1,1,3,1] give poss [0,3] and two sheet rows; picking row 1
            // reports position 3.
            if(getData().get(i).getItemType()!=1){
                poss.add(i);
                dialog.addItem(getData().get(i).getDate().substring(0,7));
            }
        }
        dialog.setOnItemClickListener(new BottomSheetListDialog2.OnItemClickListener() {
            @Override
            public void onItemClick(int item, String text) {
                // Throws NullPointerException if no listener was set.
                onItemClickListener.onCalendarClick(poss.get(item));
            }
        });
        dialog.show();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Types 2, 3 and TYPE_HEAD share the sticky header layout; any other type yields 0.
        switch (viewType) {
            case 1:
                return R.layout.item_mine_wallet;
            case 2:
                return R.layout.item_stock_sticky_head;
            case 3:
                return R.layout.item_stock_sticky_head;
            case TYPE_HEAD:
                return R.layout.item_stock_sticky_head;
            default:
                break;

        }
        return 0;
    }
    OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onCalendarClick(int pos);
    }
}
