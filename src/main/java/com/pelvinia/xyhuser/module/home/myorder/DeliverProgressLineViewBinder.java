/*
 * Draws the connector line for DeliverProgressLine items: a view built in code, 1 dp wide and 20
 * dp tall, set 66 dp from the left in translucent black. Binding does nothing, since the marker
 * carries no data and every line looks the same.
 */
package com.pelvinia.xyhuser.module.home.myorder;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvinia.xyhuser.util.DisplayUtils;

import me.drakeet.multitype.ItemViewBinder;

public class DeliverProgressLineViewBinder extends ItemViewBinder<DeliverProgressLine, DeliverProgressLineViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = new View(parent.getContext());
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(DisplayUtils.dp2px(parent.getContext(), 1),
                DisplayUtils.dp2px(parent.getContext(), 20));
        // The margin offsets the line so it sits at a fixed x, 66 dp from the list's left edge.
        layoutParams.leftMargin = DisplayUtils.dp2px(parent.getContext(), 66);
        view.setLayoutParams(layoutParams);
        // ARGB color: black with alpha 0x1f, about 12% opacity.
        view.setBackgroundColor(Color.parseColor("#1f000000"));
        return new ViewHolder(view);
    }

    /**
     * Nothing to set, because the item holds no fields and all lines are identical.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DeliverProgressLine item) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
