/*
 * Shows a NewPerson list as one row that holds a nested RecyclerView of commodities, each drawn by
 * FlexibleWidthCommodityViewBinder. Each view holder builds its own inner adapter once. Every bind
 * replaces that adapter's items with the given list and redraws the list in full, with no diffing.
 * Tapping the row opens the commodity list screen titled 新人专享, with zero ids and an empty SpcBean.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.CommodityVo;
import com.pelvinia.xyhuser.entity.HomeDataVo;
import com.pelvinia.xyhuser.module.home.CommodityListActivity;
import com.pelvinia.xyhuser.util.DisplayUtils;
import com.pelvinia.xyhuser.widget.ItemSpacing;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class NewPersonViewBinder extends ItemViewBinder<NewPerson, NewPersonViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_new_person, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NewPerson item) {
        // The NewPerson list is itself a List, so it is handed to the inner adapter directly. The
        // full notifyDataSetChanged is needed because any number of items may have changed.
        holder.adapter.setItems(item);
        holder.adapter.notifyDataSetChanged();
    }

    /**
     * Static, because it needs nothing from the outer binder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRvItemNewPerson;

        private final MultiTypeAdapter adapter;

        ViewHolder(View itemView) {
            super(itemView);
            mRvItemNewPerson = itemView.findViewById(R.id.rv_item_new_person);
            // The decoration is added in the constructor, not in bind, so each holder gets the
            // 10dp spacing once. Adding it on every bind would stack the spacing.
            mRvItemNewPerson.addItemDecoration(new ItemSpacing(DisplayUtils.dp2px(mRvItemNewPerson.getContext(), 10F)));
            adapter = new MultiTypeAdapter();
            adapter.register(CommodityVo.class, new FlexibleWidthCommodityViewBinder());
            mRvItemNewPerson.setAdapter(adapter);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeDataVo.SpcBean spcBean = new HomeDataVo.SpcBean();
                    CommodityListActivity.start(v.getContext(),"新人专享",0L,0, spcBean);

                }
            });
        }
    }

}
