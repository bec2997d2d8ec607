/*
 * Renders a HomeHorizontalList as a horizontal RecyclerView with 16dp spacing that holds
 * HomeCommodityItem and StoreDetailVo entries. Each ViewHolder owns one Items list and one
 * MultiTypeAdapter built over it. Binding copies the row's items into that list and refreshes the
 * adapter.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.StoreDetailVo;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.widget.ItemSpacing;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class HomeHorizontalListViewBinder extends ItemViewBinder<HomeHorizontalList, HomeHorizontalListViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_horizontal_list, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeHorizontalList mHomeHorizontalList) {
        holder.mHomeHorizontalList = mHomeHorizontalList;

        // The holder's list is reused across binds, so it is emptied first; otherwise a recycled
        // row would show the previous row's items followed by the new ones. getItems() must not be
        // null, since addAll dereferences it.
        if (holder.mItems.size() != 0) {
            holder.mItems.clear();
        }
        holder.mItems.addAll(mHomeHorizontalList.getItems());
        holder.mMultiTypeAdapter.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView mRvHomeHorizontalList;
        private HomeHorizontalList mHomeHorizontalList;
        private Items mItems;
        private MultiTypeAdapter mMultiTypeAdapter;

        ViewHolder(View itemView) {
            super(itemView);
            mRvHomeHorizontalList = (RecyclerView) itemView.findViewById(R.id.rv_home_horizontal_list);
            // With no item animator, the notifyItemChanged calls from HomeCommodityItemViewBinder
            // redraw a card without the default change animation.
            mRvHomeHorizontalList.setItemAnimator(null);

            LinearLayoutManager layoutManager = new LinearLayoutManager(mRvHomeHorizontalList.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRvHomeHorizontalList.setLayoutManager(layoutManager);
            // dp2px converts the 16dp gap to pixels for the current screen density before
            // ItemSpacing applies it.
            mRvHomeHorizontalList.addItemDecoration(new ItemSpacing(DisplayUtils.dp2px(mRvHomeHorizontalList.getContext(), 16.0f)));
            mItems = new Items();
            mMultiTypeAdapter = new MultiTypeAdapter(mItems);
            // Each element's class selects its binder: HomeCommodityItem gets
            // HomeCommodityItemViewBinder and StoreDetailVo gets HomeStoresItemViewBinder.
            mMultiTypeAdapter.register(HomeCommodityItem.class, new HomeCommodityItemViewBinder());
            mMultiTypeAdapter.register(StoreDetailVo.class, new HomeStoresItemViewBinder());
            mRvHomeHorizontalList.setAdapter(mMultiTypeAdapter);
        }
    }

}
