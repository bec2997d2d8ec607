/*
 * Fills one message-category row of a MultiType list from a MessageCategory. The row shows a
 * circular icon, the category name as the title, the newest message text, and a red point whenever
 * the message count is not zero. Each ViewHolder sets its click listener once, in its constructor.
 * The listener reads the category stored by the latest bind and opens MessageActivity with that
 * category's name and types. Because of this, bind must run before a click can be handled.
 */
package com.pelvinia.xyhuser.module.mine.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.module.mine.MessageActivity;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

public class MessageCategoryViewBinder extends ItemViewBinder<MessageCategory, MessageCategoryViewBinder.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself;
        // passing parent still lets the layout's own layout params apply.
        View root = inflater.inflate(R.layout.item_message_category, parent, false);

        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MessageCategory item) {
        holder.bind(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private View mViewRedPoint;
        private ImageView mIvMessageIcon;
        private TextView mTvMessageTitle;
        private TextView mTvMessageContent;
        /**
         * Replaced on every bind, so a recycled holder's click opens the category it shows now,
         * not the one it first held.
         */
        private MessageCategory mMessageCategory;

        ViewHolder(View itemView) {
            super(itemView);
            mViewRedPoint = itemView.findViewById(R.id.view_red_point);
            mIvMessageIcon = itemView.findViewById(R.id.iv_message_icon);
            mTvMessageTitle = itemView.findViewById(R.id.tv_message_title);
            mTvMessageContent = itemView.findViewById(R.id.tv_message_content);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageActivity.start(v.getContext(),
                            mMessageCategory.getName(),
                            mMessageCategory.getTypes());
                }
            });
        }

        void bind(MessageCategory messageCategory) {
            mMessageCategory = messageCategory;
            ImageLoader.loadCircle(messageCategory.getIcon(), mIvMessageIcon);
            mTvMessageTitle.setText(messageCategory.getName());
            mTvMessageContent.setText(messageCategory.getNewMsg());
            // A count of zero hides the point and any other value, negative included, shows it;
            // both branches set visibility because a recycled holder keeps the state from its
            // previous item.
            if (messageCategory.getMsgCount() == 0) {
                mViewRedPoint.setVisibility(View.GONE);
            } else {
                mViewRedPoint.setVisibility(View.VISIBLE);
            }
        }
    }
}
