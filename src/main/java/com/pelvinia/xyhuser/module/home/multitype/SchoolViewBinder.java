/*
 * Shows each school as a full-width row of black text with 16dp padding on every side, built in
 * code rather than from a layout file. A tap reports the row's adapter position and the school
 * bound to it to an optional listener, which can be set through the constructor or the setter.
 * With no listener set, taps do nothing.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinia.xyhuser.entity.SchoolVo;
import com.pelvinia.xyhuser.multitype.OnClickItemListener;
import com.pelvinia.xyhuser.util.DisplayUtils;

import me.drakeet.multitype.ItemViewBinder;

public class SchoolViewBinder extends ItemViewBinder<SchoolVo, SchoolViewBinder.ViewHolder> {

    /**
     * May be null. It is read at click time, so calling the setter also takes effect for rows that
     * already exist.
     */
    private OnClickItemListener<SchoolVo> mOnClickItemListener;

    public SchoolViewBinder() {
    }

    public SchoolViewBinder(OnClickItemListener<SchoolVo> onClickItemListener) {
        mOnClickItemListener = onClickItemListener;
    }

    public void setOnClickItemListener(OnClickItemListener<SchoolVo> onClickItemListener) {
        mOnClickItemListener = onClickItemListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextColor(Color.BLACK);
        textView.setPadding(DisplayUtils.dp2px(parent.getContext(), 16F),
                DisplayUtils.dp2px(parent.getContext(), 16F),
                DisplayUtils.dp2px(parent.getContext(), 16F),
                DisplayUtils.dp2px(parent.getContext(), 16F));
        // These params make the row span the parent's width. Without them the layout manager would
        // apply its own defaults.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new ViewHolder(textView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SchoolVo item) {
        holder.bind(item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;
        private SchoolVo mSchool;

        ViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder passes the TextView itself as the row's
            // root view.
            mTextView = (TextView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickItemListener != null) {
                        // getAdapterPosition() can return RecyclerView.NO_POSITION (-1) when the
                        // item was removed and layout has not yet run, so the listener may receive
                        // -1.
                        mOnClickItemListener.onClickItem(ViewHolder.this.getAdapterPosition(), mSchool);
                    }
                }
            });
        }

        void bind(SchoolVo school) {
            mSchool = school;
            mTextView.setText(mSchool.getName());
        }
    }

}
