/*
 * Fills one message row from a MessageVo: the title, a content line chosen by message type, the
 * first ten characters of the create time, and a red dot next to the title while the message is
 * unread. On a tap, the listener first navigates through MessageJumpUtil. If the message's status
 * is not 1, it then sets the status to 1 on the item object itself, rebinds so the dot disappears
 * at once, and sends a detail request. The listener reads the item through mMessageVo, which bind
 * replaces on each call. Because the item object itself is changed, later rebinds of the same
 * object stay in the read state.
 */
package com.pelvinia.xyhuser.module.mine.multitype;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.entity.MessageVo;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.util.MessageJumpUtil;

import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.ItemViewBinder;

public class MessageViewBinder extends ItemViewBinder<MessageVo, MessageViewBinder.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_message, parent, false);

        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MessageVo item) {

        holder.bind(item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvMessageTitle;
        private TextView mTvMessageContent;
        private TextView mTvMessageTime;

        /**
         * Last item passed to bind; the click listener both reads it and marks it read, so it must
         * be set before any tap.
         */
        private MessageVo mMessageVo;

        ViewHolder(View itemView) {
            super(itemView);

            mTvMessageTitle = itemView.findViewById(R.id.tv_message_title);
            mTvMessageContent = itemView.findViewById(R.id.tv_message_content);
            mTvMessageTime = itemView.findViewById(R.id.tv_message_time);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageJumpUtil.jump(mMessageVo, v.getContext());
                    // Status 1 is the read state; the local flag flips before the request so the
                    // dot vanishes without waiting, and a second tap skips the request.
                    if(mMessageVo.getStatus() != 1){
                        mMessageVo.setStatus(1);
                        bind(mMessageVo);

                        // The response and any error are discarded. The request runs on the io scheduler and is
                        // sent only on the first tap of an unread message.
                        ApiProvider.getConfigApi()
                                .findMessageDetail(mMessageVo.getMessageid())
                                .subscribeOn(Schedulers.io())
                                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
                    }
                }
            });
        }

        public void bind(MessageVo messageVo) {
            mMessageVo = messageVo;
            mTvMessageTitle.setText(messageVo.getMessagetitle());

            String content;
            // 10001 sets the subheading but hides the content view, 10002 shows the subheading,
            // and 10003 and every other type show messagecontent; every branch sets visibility
            // because holders are recycled.
            switch (messageVo.getMessagetype()) {
                case 10001:
                    content = messageVo.getSubheading();
                    mTvMessageContent.setVisibility(View.GONE);
                    break;
                case 10002:
                    mTvMessageContent.setVisibility(View.VISIBLE);
                    content = messageVo.getSubheading();
                    break;
                case 10003:
                    mTvMessageContent.setVisibility(View.VISIBLE);
                    content = messageVo.getMessagecontent();
                    break;
                default:
                    mTvMessageContent.setVisibility(View.VISIBLE);
                    content = messageVo.getMessagecontent();
                    break;
            }
            mTvMessageContent.setText(content);
            // Keeps the first ten characters of createtime; a null value or one shorter than ten
            // characters throws here.
            mTvMessageTime.setText(messageVo.getCreatetime().substring(0, 10));

            if (messageVo.getStatus() == 1) {
                //已读
                mTvMessageTitle.setCompoundDrawables(null, null, null, null);
            } else {
                //未读
                Drawable drawable = ContextCompat.getDrawable(mTvMessageTitle.getContext(), R.drawable.ic_red_point);
                // setCompoundDrawables draws nothing for a drawable whose bounds are still empty,
                // so the intrinsic size is applied first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                mTvMessageTitle.setCompoundDrawables(null, null, drawable, null);
            }
        }
    }
}
