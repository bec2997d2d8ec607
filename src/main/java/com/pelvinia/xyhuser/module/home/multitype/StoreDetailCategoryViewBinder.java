/*
 * Shows commodity types as a single-choice list of text tabs. A tap clears the previously checked
 * item in the adapter, checks the tapped one and notifies an optional OnCheckedListener with the
 * item and its position. On bind, the selected state of the text view mirrors the item's checked
 * flag.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.CheckableItem;
import com.pelvinia.xyhuser.entity.CommodityTypeVo;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class StoreDetailCategoryViewBinder extends ItemViewBinder<CommodityTypeVo, StoreDetailCategoryViewBinder.ViewHolder> {

    /**
     * Optional; when null, a tap only changes the check state.
     */
    private OnCheckedListener mOnCheckedListener;

    public OnCheckedListener getOnCheckedListener() {
        return mOnCheckedListener;
    }

    public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
        this.mOnCheckedListener = onCheckedListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_store_detail_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CommodityTypeVo item) {
        holder.bind(item);
    }

    public interface OnCheckedListener {
        void onChecked(CommodityTypeVo storeDetailCategory, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CommodityTypeVo mStoreDetailCategory;
        private TextView mTvStoreDetailName;

        ViewHolder(View itemView) {
            super(itemView);

            mTvStoreDetailName =  itemView.findViewById(R.id.tv_store_detail_name);
            mTvStoreDetailName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current choice is ignored.
                    if (mStoreDetailCategory.isChecked()) {
                        return;
                    }

                    // Every adapter item must be a CheckableItem. The scan stops at the first
                    // checked item and relies on at most one being checked. For example, with A
                    // checked, tapping C unchecks A, refreshes position 0, checks C and reports
                    // (C, 2).
                    List<?> items = getAdapter().getItems();
                    for (int i = 0; i < items.size(); i++) {

                        CheckableItem checkableItem = (CheckableItem) items.get(i);
                        if (checkableItem.isChecked()) {
                            checkableItem.setChecked(false);
                            getAdapter().notifyItemChanged(i);
                            break;
                        }

                    }

                    mStoreDetailCategory.setChecked(true);
                    // This row is updated directly rather than through notifyItemChanged.
                    mTvStoreDetailName.setSelected(true);

                    if (mOnCheckedListener != null) {
                        mOnCheckedListener.onChecked(mStoreDetailCategory, getAdapterPosition());
                    }
                }
            });
        }

        void bind(CommodityTypeVo item) {
            mStoreDetailCategory = item;
            mTvStoreDetailName.setSelected(item.isChecked());
            mTvStoreDetailName.setText(item.getTypename());
        }
    }
}
