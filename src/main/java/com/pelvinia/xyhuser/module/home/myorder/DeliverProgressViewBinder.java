/*
 * Shows one delivery-progress entry per row in a multitype RecyclerView list: an icon, a time, an
 * info text and a call button. The binder inflates the row layout and passes each item to its
 * ViewHolder's bind method, which fills the views and stores the item. The call button's listener
 * is set once per holder and reads that stored item when tapped, so it dials the number of
 * whichever item was bound last. Checked items get highlighted text colors.
 */
package com.pelvinia.xyhuser.module.home.myorder;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

public class DeliverProgressViewBinder extends ItemViewBinder<DeliverProgressItem, DeliverProgressViewBinder.ViewHolder>{
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false for attachToRoot uses the parent only for layout params, because
        // RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_deliver_progress, parent, false);

        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DeliverProgressItem item) {
        holder.bind(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvDeliverProgressIcon;
        private TextView mTvDeliverProgressTime;
        private TextView mTvDeliverProgressInfo;
        private ImageView mDeliverProgressCall;
        /**
         * Written by bind and read by the click listener at tap time, so it is null until the
         * first bind.
         */
        private DeliverProgressItem mDeliverProgressItem;

        ViewHolder(View itemView) {
            super(itemView);
            mTvDeliverProgressTime = itemView.findViewById(R.id.tv_deliver_progress_time);
            mIvDeliverProgressIcon = itemView.findViewById(R.id.iv_deliver_progress_icon);
            mTvDeliverProgressInfo = itemView.findViewById(R.id.tv_deliver_progress_info);
            mDeliverProgressCall = itemView.findViewById(R.id.deliver_progress_call);

            // The listener is created once per holder and not per bind, so it reads the field
            // rather than a captured item; a recycled row therefore dials the new item's phone.
            mDeliverProgressCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mDeliverProgressItem.getPhone()));
                    v.getContext().startActivity(intent);
                }
            });
        }

        public void bind(final DeliverProgressItem deliverProgressItem) {
            this.mDeliverProgressItem = deliverProgressItem;
            ImageLoader.load(deliverProgressItem.getIcon(), mIvDeliverProgressIcon);

            mTvDeliverProgressTime.setText(deliverProgressItem.getTime());
            mTvDeliverProgressInfo.setText(deliverProgressItem.getInfo());

            // Both branches set visibility because holders are reused; GONE also frees the
            // button's space, so rows without a phone have no tappable button.
            if (deliverProgressItem.getPhone() != null) {
                mDeliverProgressCall.setVisibility(View.VISIBLE);
            } else {
                mDeliverProgressCall.setVisibility(View.GONE);
            }

            // Each branch sets both colors so a recycled row never keeps the previous item's
            // colors: a checked row gets an accent time and primary info, an unchecked row gets
            // secondary for both.
            if (deliverProgressItem.isChecked()) {
                mTvDeliverProgressTime.setTextColor(ContextCompat.getColor(mTvDeliverProgressTime.getContext(), R.color.colorAccent));
                mTvDeliverProgressInfo.setTextColor(ContextCompat.getColor(mTvDeliverProgressTime.getContext(), R.color.colorBlackPrimary));
            } else {
                mTvDeliverProgressTime.setTextColor(ContextCompat.getColor(mTvDeliverProgressTime.getContext(), R.color.colorBlackSecondary));
                mTvDeliverProgressInfo.setTextColor(ContextCompat.getColor(mTvDeliverProgressTime.getContext(), R.color.colorBlackSecondary));
            }
        }
    }
}
