/*
 * Shows one store header row of a shopping-cart list from a StoreDetailVo and turns taps into
 * selection changes. The ViewHolder sets its click listeners once, at creation, and each one reads
 * whichever store bind assigned last. Ticking the store copies the new flag into the item and
 * passes it to ShoppingCartManager.storeCheckedChange, while tapping the name opens the store
 * detail screen.
 */
package com.pelvinia.xyhuser.module.shopping.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.event.ShopingCarStateEvent;
import com.pelvinia.xyhuser.module.home.StoreDetailActivity;
import com.pelvinia.xyhuser.module.shopping.ShoppingCartManager;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

public class ShoppingStoreViewBinder extends ItemViewBinder<StoreDetailVo, ShoppingStoreViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View root = inflater.inflate(R.layout.item_shopping_store, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull StoreDetailVo item) {
        holder.bind(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * This is replaced on every bind, so a recycled holder's listeners act on the store it now
         * shows.
         */
        private StoreDetailVo mShoppingStore;

        private CheckBox mCbShoppingStoreCheck;
        private TextView mTvShoppingStoreName;

        ViewHolder(View itemView) {
            super(itemView);

            mCbShoppingStoreCheck = (CheckBox) itemView.findViewById(R.id.cb_shopping_store_check);
            mTvShoppingStoreName = (TextView) itemView.findViewById(R.id.tv_shopping_store_name);

            mCbShoppingStoreCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ShopingCarStateEvent());
                    // When onClick runs, the CheckBox has already flipped its own state, so
                    // isChecked() gives the value after the tap.
                    mShoppingStore.setChecked(mCbShoppingStoreCheck.isChecked());
                    ShoppingCartManager.getInstance().storeCheckedChange(mShoppingStore);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap elsewhere on the row does not reach the CheckBox, so the state is
                    // flipped here by hand before it is copied into the item.
                    mCbShoppingStoreCheck.toggle();
                    mShoppingStore.setChecked(mCbShoppingStoreCheck.isChecked());
                    ShoppingCartManager.getInstance().storeCheckedChange(mShoppingStore);
                }
            });
            // The name view has its own click listener and so takes its own taps: tapping the name
            // opens the store and leaves the selection alone.
            mTvShoppingStoreName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreDetailActivity.start(v.getContext(), mShoppingStore);
                }
            });
        }

        void bind(StoreDetailVo shoppingStore) {
            mShoppingStore = shoppingStore;
            mTvShoppingStoreName.setText(shoppingStore.getShopname());
            // setChecked does not call the OnClickListener, so restoring the state on bind never
            // reports a change to ShoppingCartManager.
            mCbShoppingStoreCheck.setChecked(shoppingStore.isChecked());
        }
    }
}
