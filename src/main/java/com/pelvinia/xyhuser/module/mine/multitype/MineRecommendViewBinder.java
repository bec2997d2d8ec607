/*
 * Fills one row per UserVo from item_mine_recommend, in one of two modes fixed by the constructor
 * argument from. In both modes isWaking sets the row's state. A null or "0" value means pending,
 * and a tap calls onItemClick with the adapter position. A value of "1" removes the click handler.
 * Any other value counts as done: in mode 0 a tap calls onDetailsClick, and in the other mode taps
 * are removed. Mode 0 puts a registration date and the state label in two separate views. The
 * other mode puts the state label where the date would go and uses the status view for an action
 * label or blank text. The nickname and the circular avatar are bound in every case. A listener
 * must be set through setOnItemClickListener before any clickable row is tapped.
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
import com.pelvinia.xyhuser.entity.UserVo;
import com.pelvinia.xyhuser.util.imageloader.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

public class MineRecommendViewBinder extends ItemViewBinder<UserVo, MineRecommendViewBinder.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_mine_recommend, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Only 0 is tested, so any other value, not just 1, selects the reward-list mode.
     */
    private int from = 0;//进入方式    0推荐列表,1激活奖励列表


    public MineRecommendViewBinder(int from) {
        this.from = from;
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final UserVo userVo) {
        if (from == 0) {//推荐列表

            // For example, a createtime beginning "2020-01-02" shows as "注册：2020-01-02"; a value
            // shorter than ten characters throws.
            setText(holder.tvMineRecommendRegisterdate, "注册：" + userVo.getCreatetime().substring(0, 10));
            // The null check runs before equals, so a missing isWaking is treated like "0" rather
            // than throwing.
            if (userVo.getIsWaking() == null || userVo.getIsWaking().equals("0")) {
                setText(holder.tvMineRecommendIsok, "待唤醒");
                // A new listener is set on every bind. The position is read at click time, so it
                // follows any moves of the row, and it can be NO_POSITION if the row was removed.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                });
            } else {

                if (userVo.getIsWaking().equals("1")) {//唤醒中
                    setText(holder.tvMineRecommendIsok, "唤醒中");
                    // Clearing is needed because a recycled holder would otherwise keep the
                    // listener from its previous item.
                    holder.itemView.setOnClickListener(null);
                } else {//已唤醒
                    setText(holder.tvMineRecommendIsok, "已唤醒");
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // username and headportraitimg fill the title and url parameters of
                            // onDetailsClick.
                            onItemClickListener.onDetailsClick(holder.getAdapterPosition(), userVo.getUsername(), userVo.getHeadportraitimg());
                        }
                    });
                }

            }

        } else { //激活奖励
            // In this mode the state label goes into the register-date view; only the pending
            // state gets an action label and a click handler.
            if (userVo.getIsWaking() == null || userVo.getIsWaking().equals("0")) {
                setText(holder.tvMineRecommendIsok, "去唤醒");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                });
                setText(holder.tvMineRecommendRegisterdate, "待唤醒");
            } else {

                if (userVo.getIsWaking().equals("1")) {//唤醒中
                    // Written as an empty string so that a recycled row cannot keep "去唤醒".
                    setText(holder.tvMineRecommendIsok, "");
                    holder.itemView.setOnClickListener(null);
                    setText(holder.tvMineRecommendRegisterdate, "唤醒中");
                } else {//已唤醒
                    setText(holder.tvMineRecommendIsok, "");
                    holder.itemView.setOnClickListener(null);
                    setText(holder.tvMineRecommendRegisterdate, "已唤醒");
                }

            }

        }
        setText(holder.tvMineRecommendNickname, userVo.getUsername());
        ImageLoader.loadCircle(userVo.getHeadportraitimg(),
                holder.ivMineRecommendHead,
                R.drawable.icon_default_avater_with_white);
    }

    /**
     * A missing view is skipped and null text becomes "", so old text on a recycled row is always
     * replaced.
     */
    public void setText(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (text == null) {
            textView.setText("");
        } else {
            textView.setText(text);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMineRecommendHead;
        private TextView tvMineRecommendNickname;
        private TextView tvMineRecommendRegisterdate;
        private TextView tvMineRecommendIsok;

        ViewHolder(View itemView) {
            super(itemView);
            ivMineRecommendHead = (ImageView) itemView.findViewById(R.id.iv_mine_recommend_head);
            tvMineRecommendNickname = (TextView) itemView.findViewById(R.id.tv_mine_recommend_nickname);
            tvMineRecommendRegisterdate = (TextView) itemView.findViewById(R.id.tv_mine_recommend_registerdate);
            tvMineRecommendIsok = (TextView) itemView.findViewById(R.id.tv_mine_recommend_isok);
        }
    }

    @Override
    protected void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);


    }

    /**
     * Stays null until setOnItemClickListener is called; the click handlers read it at tap time,
     * so a tap with no listener set throws.
     */
    OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);

        /**
         * Receives the user's name as title and the avatar image value as url.
         */
        void onDetailsClick(int position, String title, String url);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
