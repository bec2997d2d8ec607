/*
 * Renders a HomeFunction as a nested RecyclerView whose own MultiTypeAdapter shows each
 * FunctionItem through HomeFunctionItemViewBinder. The adapter is created and registered once per
 * ViewHolder. Each bind only swaps its item list and refreshes it.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvinia.xyhuser.R;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class HomeFunctionViewBinder extends ItemViewBinder<HomeFunction, HomeFunctionViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_function, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeFunction mHomeFunction) {
        // The whole list is replaced on every bind with no diff, so notifyDataSetChanged redraws
        // every child.
        holder.mTypeAdapter.setItems(mHomeFunction.getFunctionItems());
        holder.mTypeAdapter.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRvHomeFunction;
        private MultiTypeAdapter mTypeAdapter;

        ViewHolder(View itemView) {
            super(itemView);
            mRvHomeFunction = (RecyclerView) itemView.findViewById(R.id.rv_home_function);
            // Turned off so the inner list does not scroll by itself inside the outer home list.
            mRvHomeFunction.setNestedScrollingEnabled(false);
            mTypeAdapter = new MultiTypeAdapter();
            mTypeAdapter.register(HomeFunction.FunctionItem.class, new HomeFunctionItemViewBinder());
            mRvHomeFunction.setAdapter(mTypeAdapter);
        }
    }

}
