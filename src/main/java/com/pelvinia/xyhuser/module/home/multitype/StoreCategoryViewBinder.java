/*
 * Shows store categories as checkable text rows and reports a newly chosen one to a listener given
 * at construction. The binder passes that listener to each holder. The holder stores the bound
 * StoreCategory and, on tap, marks both the item and its view as checked before calling the
 * listener with the adapter position.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.multitype.OnClickItemListener;

import me.drakeet.multitype.ItemViewBinder;

public class StoreCategoryViewBinder extends ItemViewBinder<StoreCategory, StoreCategoryViewBinder.ViewHolder> {

    /**
     * May be null; in that case a tap only updates the check state.
     */
    private final OnClickItemListener<StoreCategory> mClickItemListener;

    public StoreCategoryViewBinder(OnClickItemListener<StoreCategory> listener) {
        this.mClickItemListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_store_category, parent, false);
        return new ViewHolder(view, mClickItemListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull StoreCategory item) {
        holder.bind(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        StoreCategory mStoreCategory;
        OnClickItemListener<StoreCategory> mClickItemListener;
        CheckedTextView mCheckedTextView;

        ViewHolder(View itemView, final OnClickItemListener<StoreCategory> listener) {
            super(itemView);

            this.mClickItemListener = listener;
            // The root of the inflated layout must be a CheckedTextView, or this cast fails.
            this.mCheckedTextView = (CheckedTextView) itemView;
            this.mCheckedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an already checked category does nothing, so the listener fires only
                    // when an item changes to checked. Only this item's state is set here; this
                    // class does not uncheck other items.
                    if (mStoreCategory.isChecked()) {
                        return;
                    }
                    mStoreCategory.setChecked(true);
                    mCheckedTextView.setChecked(true);

                    if (mClickItemListener != null) {
                        mClickItemListener.onClickItem(getAdapterPosition(), mStoreCategory);
                    }
                }
            });
        }

        void bind(StoreCategory item) {
            mStoreCategory = item;
            mCheckedTextView.setText(item.getShopTypeName());
            mCheckedTextView.setChecked(item.isChecked());
        }
    }
}
