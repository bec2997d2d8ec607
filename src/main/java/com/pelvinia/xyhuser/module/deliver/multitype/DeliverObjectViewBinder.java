/*
 * Binds DeliverObject items into rows inflated from item_deliver_object for a MultiType list. The
 * holder looks up the name and count text views once, and each bind fills them.
 */
package com.pelvinia.xyhuser.module.deliver.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;

import me.drakeet.multitype.ItemViewBinder;

public class DeliverObjectViewBinder extends ItemViewBinder<DeliverObject, DeliverObjectViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_deliver_object, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DeliverObject item) {
        holder.bind(item);
    }

    /**
     * Static nested holder: it needs nothing from the binder, and its views are found once in the
     * constructor, so bind does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvDeliverObjectCount;
        private TextView mTvDeliverObjectName;

        private DeliverObject mDeliverObject;

        ViewHolder(View itemView) {
            super(itemView);
            mTvDeliverObjectCount = itemView.findViewById(R.id.tv_deliver_object_count);
            mTvDeliverObjectName = itemView.findViewById(R.id.tv_deliver_object_name);
        }

        /**
         * Keeps the item in mDeliverObject, then test() writes constant name and count text into
         * both views.
         */
        void bind(DeliverObject deliverObject) {
            this.mDeliverObject = deliverObject;

            test();
        }

        private void test(){
            mTvDeliverObjectName.setText("乐事薯片礼盒816g/箱休闲零食大礼包新老包装随机");
            mTvDeliverObjectCount.setText("共1件");
        }
    }
}
